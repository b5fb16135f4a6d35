// Stand-in for the JPush SDK's PhoneInfo (not served here): what the telephony collectors read for one SIM slot.
package cn.jiguang.device.telephony;

public final class PhoneInfo {
    public String extraId;
    public String deviceId;
    public String simSerialNumber;
    public String networkOperatorName;
    public String simOperatorName;
    public String subscriberId;
    public String imsi;
    public String iccId;
    public String operatorInfo;
    public String simInfo;
    public int phoneType;
    public int state;

    @Override
    public String toString() {
        return "PhoneInfo{extraId=" + extraId + ", deviceId=" + deviceId + ", simSerialNumber=" + simSerialNumber
                + ", networkOperatorName=" + networkOperatorName + ", simOperatorName=" + simOperatorName
                + ", subscriberId=" + subscriberId + ", imsi=" + imsi + ", iccId=" + iccId + ", operatorInfo=" + operatorInfo
                + ", simInfo=" + simInfo + ", phoneType=" + phoneType + ", state=" + state + "}";
    }
}
