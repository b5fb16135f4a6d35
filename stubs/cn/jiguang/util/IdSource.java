// Stand-in for the JPush SDK's IdSource (not served here): where the device id came from, numbered from 1.
package cn.jiguang.util;

public final class IdSource {
    public static final int CACHE = 1;
    public static final int SETTINGS = 2;
    public static final int STORAGE = 3;
    public static final int GENERATED = 4;
}
