// Stand-in for the JPush SDK's cn.jiguang.e.j (not served here): the obfuscated twin of StringUtils.isEmpty and CommonUtils.digest.
package cn.jiguang.e;

import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.StringUtils;

public final class j {

    public static boolean a(String s) {
        return StringUtils.isEmpty(s);
    }

    public static String b(String s) {
        return CommonUtils.digest(s);
    }
}
