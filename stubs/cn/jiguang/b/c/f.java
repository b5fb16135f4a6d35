// Stand-in for the JPush SDK's cn.jiguang.b.c.f (not served here): DNS service-record lookup; Android has no resolver for it, so none are found.
package cn.jiguang.b.c;

import java.util.ArrayList;
import java.util.List;

public final class f {

    public static List<p> a(String name) {
        return new ArrayList<>();
    }
}
