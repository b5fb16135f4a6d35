// Stand-in for the JPush SDK's PushMessage (not served here): a request for the push server (protocol version, command, request id, app key, JSON content).
package cn.jpush.protocol;

public final class PushMessage {
    public final int version;
    public final int command;
    public final long rid;
    public final String appKey;
    public final String content;

    public PushMessage(int version, int command, long rid, String appKey, String content) {
        this.version = version;
        this.command = command;
        this.rid = rid;
        this.appKey = appKey;
        this.content = content;
    }

    @Override
    public String toString() {
        return "PushMessage{version=" + version + ", command=" + command + ", rid=" + rid + ", appKey=" + appKey + ", content=" + content + "}";
    }
}
