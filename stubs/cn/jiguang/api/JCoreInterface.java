// Stand-in for the JPush SDK's JCoreInterface (not served here): the app key and the next request id.
package cn.jiguang.api;

import cn.jiguang.cache2.IdGenerator;
import cn.jiguang.core.ContextHolder;
import cn.jiguang.util.DeviceUtils;

public final class JCoreInterface {

    public static String getAppKey() {
        return DeviceUtils.getAppKey(ContextHolder.appContext);
    }

    public static long getNextRid() {
        return IdGenerator.generateId();
    }
}
