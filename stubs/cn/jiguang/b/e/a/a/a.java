// Stand-in for the JPush SDK's cn.jiguang.b.e.a.a.a (not served here): reads a response laid out like c.java's big-endian requests.
package cn.jiguang.b.e.a.a;

import cn.jiguang.api.JResponse;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class a {

    public static JResponse a(byte[] buffer) {
        ByteBuffer in = ByteBuffer.wrap(buffer);
        try {
            in.getShort();
            in.get();
            int command = in.get();
            in.getLong();
            int sid = in.getInt();
            long juid = in.getLong();
            int code = in.getShort();
            if (command == 0) {
                return new cn.jiguang.b.e.a.d(code, juid, readString(in), readString(in), readString(in));
            }
            if (command == 1) {
                return new cn.jiguang.b.e.a.c(code, juid, sid, in.getInt());
            }
            return new JResponse(command, code, juid, sid);
        } catch (BufferUnderflowException e) {
            return null;
        }
    }

    private static String readString(ByteBuffer in) {
        byte[] bytes = new byte[in.getShort() & 0xffff];
        in.get(bytes);
        return new String(bytes);
    }
}
