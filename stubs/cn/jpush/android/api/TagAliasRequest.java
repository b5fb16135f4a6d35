// Stand-in for the JPush SDK's TagAliasRequest (not served here): one tag/alias request (type 0 tags and alias, 1 tags, 2 alias).
package cn.jpush.android.api;

import java.util.Set;

public final class TagAliasRequest {
    public final int sequence;
    public final String alias;
    public final Set<String> tags;
    public final TagAliasCallback callback;
    public final long time;
    public final int requestType;
    public final int protocol;

    public TagAliasRequest(int sequence, String alias, long time, int requestType, int protocol) {
        this(sequence, alias, null, null, time, requestType, protocol);
    }

    public TagAliasRequest(int sequence, Set<String> tags, long time, int requestType, int protocol) {
        this(sequence, null, tags, null, time, requestType, protocol);
    }

    public TagAliasRequest(String alias, Set<String> tags, TagAliasCallback callback, long time, int requestType, int protocol) {
        this(0, alias, tags, callback, time, requestType, protocol);
    }

    private TagAliasRequest(int sequence, String alias, Set<String> tags, TagAliasCallback callback, long time, int requestType, int protocol) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
        this.time = time;
        this.requestType = requestType;
        this.protocol = protocol;
    }
}
