// Stand-in for the JPush SDK's JResponse (not served here): a server response's command, code, device (juid) and session (sid).
package cn.jiguang.api;

public class JResponse {
    private final int command;
    public int code;
    private final long juid;
    private final int sid;

    public JResponse(int command, int code, long juid, int sid) {
        this.command = command;
        this.code = code;
        this.juid = juid;
        this.sid = sid;
    }

    public int getCommand() {
        return command;
    }

    public long getJuid() {
        return juid;
    }

    public int getSid() {
        return sid;
    }

    @Override
    public String toString() {
        return "JResponse{command=" + command + ", code=" + code + ", juid=" + juid + ", sid=" + sid + "}";
    }
}
