// Stand-in for the JPush SDK's TagValidator (not served here): tag and alias rules and error codes of JPush's Android documentation.
package cn.jpush.android.util;

import java.nio.charset.StandardCharsets;
import java.util.Set;

public final class TagValidator {
    private static final String ALLOWED = "[\\w\\u4e00-\\u9fa5@!#$&*+=.|]*";

    public static boolean isValidTag(String tag) {
        return tag.matches(ALLOWED);
    }

    public static int checkAlias(String alias) {
        if (!alias.matches(ALLOWED)) {
            return 6003;
        }
        return alias.getBytes(StandardCharsets.UTF_8).length > 40 ? 6004 : 0;
    }

    public static int checkTags(Set<String> tags) {
        if (tags.size() > 1000) {
            return 6007;
        }
        for (String tag : tags) {
            if (!isValidTag(tag)) {
                return 6005;
            }
            if (tag.getBytes(StandardCharsets.UTF_8).length > 40) {
                return 6006;
            }
        }
        return 0;
    }
}
