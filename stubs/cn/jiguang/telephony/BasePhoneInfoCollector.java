// Stand-in for the JPush SDK's BasePhoneInfoCollector (not served here): a way of reading the SIM slots.
package cn.jiguang.telephony;

import android.content.Context;

import cn.jiguang.device.telephony.PhoneInfo;

import java.util.ArrayList;

public abstract class BasePhoneInfoCollector {

    public abstract boolean isSupported(Context context);

    public abstract ArrayList<PhoneInfo> getPhoneInfos(Context context);
}
