// Stand-in for the JPush SDK's ServiceInterface (not served here): the push service has no connection, so a tag/alias request fails.
package cn.jpush.android.service;

import android.content.Context;

import cn.jiguang.cache2.CacheStore;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasRequest;

import java.util.Set;

public final class ServiceInterface {

    public static boolean isPushStopped(Context context) {
        return CacheStore.getFlag(context);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, long rid, TagAliasRequest request) {
        ServiceRouter.getInstance().onResult(context, JPushInterface.ErrorCode.FAILED, rid, request);
    }
}
