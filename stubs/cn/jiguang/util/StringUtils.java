// Stand-in for the JPush SDK's StringUtils (not served here): string checks, one class for both packages that name it.
package cn.jiguang.util;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isValid(String s) {
        return !isEmpty(s) && !s.trim().matches("0*");
    }

    public static boolean isValidMac(String s) {
        return !isEmpty(s) && s.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}") && !s.matches("[0:]*");
    }

    public static String encode(String s) {
        return CommonUtils.digest(s);
    }
}
