// Stand-in for the JPush SDK's TelephonyInfoProvider (not served here): a vendor's way of reading the SIM slots.
package cn.jiguang.telephony;

import android.content.Context;

import cn.jiguang.device.telephony.PhoneInfo;

import java.util.ArrayList;

public abstract class TelephonyInfoProvider {

    public abstract ArrayList<PhoneInfo> getPhoneInfos(Context context);

    public abstract boolean supportsMultiSim(Context context);
}
