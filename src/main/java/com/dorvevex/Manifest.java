/*
 * Declares one permission-name string constant inside a nested permission class.
 */
package com.dorvevex;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorvevex.permission.JPUSH_MESSAGE";
    }
}
