// Stand-in for Umeng share's Config (not served here): the debug-log switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
