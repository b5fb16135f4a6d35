// Stand-in for the JPush SDK's ServiceCore (not served here): the core service; the push server is not rebuilt, so its connection never opens.
package cn.jiguang.push.control;

import android.content.Context;

import cn.jiguang.service.Protocol;

final class ServiceCore {
    Context context;
    Connection connection;

    void refresh() {
        connection = Connection.open(cn.jiguang.b.a.a.c(), cn.jiguang.b.a.a.d());
    }

    static void access$2600(ServiceCore core, long handle) {
        if (core.connection != null && core.connection.handle == handle) {
            core.connection.check();
        }
    }

    static void access$2700(ServiceCore core, long handle, int code) {
        access$3200(core, handle);
    }

    static void access$2800(ServiceCore core, boolean networkUp) {
        if (networkUp) {
            core.refresh();
        } else {
            core.connection = null;
        }
    }

    static void access$2900(ServiceCore core) {
        core.refresh();
    }

    static void access$3000(ServiceCore core, long handle) {
        core.connection = new Connection(handle);
    }

    static void access$3200(ServiceCore core, long handle) {
        if (core.connection != null && core.connection.handle == handle) {
            core.connection = null;
        }
    }

    static void access$3300(ServiceCore core) {
        core.connection = null;
    }

    static final class Connection {
        final long handle;
        boolean alive = true;

        Connection(long handle) {
            this.handle = handle;
        }

        static Connection open(String host, int port) {
            long handle = System.nanoTime();
            return Protocol.InitPush(handle, host, port) == 0 ? new Connection(handle) : null;
        }

        void check() {
            alive = Protocol.SendData(handle, new byte[0], 0) >= 0;
        }
    }
}
