// Stand-in for the JPush SDK's cn.jiguang.b.b.j (not served here): server addresses from a discovery reply, one "host:port" a line.
package cn.jiguang.b.b;

import java.util.ArrayList;
import java.util.List;

public final class j {
    private String host;
    private int port;
    private final List<String> hosts = new ArrayList<>();
    private final List<Integer> ports = new ArrayList<>();

    public void a(String reply) {
        String first = reply.split("\n")[0].trim();
        int colon = first.lastIndexOf(':');
        host = first.substring(0, colon);
        port = Integer.parseInt(first.substring(colon + 1));
    }

    public void b(String reply) {
        String[] lines = reply.split("\n");
        for (int index = 1; index < lines.length; index++) {
            String line = lines[index].trim();
            int colon = line.lastIndexOf(':');
            hosts.add(line.substring(0, colon));
            ports.add(Integer.parseInt(line.substring(colon + 1)));
        }
    }

    public boolean e() {
        return host == null || host.isEmpty() || port == 0;
    }

    public String a() {
        return host;
    }

    public int b() {
        return port;
    }

    public List<String> c() {
        return hosts;
    }

    public List<Integer> d() {
        return ports;
    }
}
