/*
 * Finds a push server, connects to it, registers the device and logs in over a native protocol
 * handle. Discovery `a(Context)` sends a fixed 128-byte UDP request to each host in `a_3` and
 * parses the first usable reply into a `cn.jiguang.b.b.j`. That result feeds `a(g, long, j)`,
 * which tries addresses in turn through `connect` and `connectToFallbackHosts` and records the one
 * that succeeds. After connecting, `a(Context, long)` sends a register packet and stores the
 * returned identity, and `b(Context, long)` sends a login packet and stores the session. Both
 * share the decoded text table `z` and host map `a_3`, filled once by the static initializer.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JResponse;
import cn.jiguang.api.SdkType;
import cn.jiguang.api.utils.OutputDataUtil;
import cn.jiguang.api.utils.ProtocolUtil;
import cn.jiguang.b.a_2;
import cn.jiguang.service.Protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {
  /**
   * Decoded text table used for log messages, keys and request fields; it holds the first 89
   * decoded entries, indices 0 to 88.
   */
  private static final String[] z;
  /**
   * Discovery hosts mapped to a flag that picks direct resolution. LinkedHashMap keeps insertion
   * order, so discovery tries hosts in the order they were decoded.
   */
  private static final LinkedHashMap<String, Boolean> a_3;

  static {
    // Encoded string table followed by the three discovery hosts; every entry is
    // XOR-decoded with a rolling five-value key.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "",
      "", "", ""
    };
    // Only the first 89 decoded entries fit here; every later entry becomes a key of the host map
    // instead.
    String[] table = new String[89];
    LinkedHashMap<String, Boolean> hosts = new LinkedHashMap<>();
    for (int entry = 0; entry < encoded.length; entry++) {
      char[] chars = encoded[entry].toCharArray();
      int index = 0;
      do {
        int key;
        // The key depends only on the character position modulo 5, so position 7 (7 % 5 = 2) uses
        // 47 and position 10 starts the cycle again with 14.
        switch (index % 5) {
          case 0:
            key = 14;
            break;
          case 1:
            key = 93;
            break;
          case 2:
            key = 47;
            break;
          case 3:
            key = 73;
            break;
          default:
            key = 5;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      } while (index < chars.length);
      // Interning lets equal decoded strings share one instance with matching string literals.
      String value = new String(chars).intern();
      if (entry < table.length) {
        table[entry] = value;
      } else {
        // false: resolve through the time-limited lookup instead of InetAddress directly
        hosts.put(value, false);
      }
    }
    z = table;
    a_3 = hosts;
  }

  /**
   * Returns 0 on success, otherwise the last connect code or -1. It tries the records returned by
   * `f.a` first. If none are returned, it tries one resolved host on the nine fixed ports. If all
   * of those fail, it tries the stored default address, and it stores any address that connects.
   */
  private static int connectToFallbackHosts(cn.jiguang.b.b.g connection, long handle) {
    int result = -1;
    int port = 0;
    String host = null;
    try {
      List<cn.jiguang.b.c.p> list = cn.jiguang.b.c.f.a(z[49]);
      if (list.size() > 0) {
        Iterator<cn.jiguang.b.c.p> iterator = list.iterator();
        while (iterator.hasNext()) {
          cn.jiguang.b.c.p record = iterator.next();
          // Records with an empty target are skipped, and so are those whose target cannot be
          // resolved in time, so one bad record does not end the loop.
          if (TextUtils.isEmpty(record.i().toString()))
            continue;
          InetAddress address = null;
          try {
            address = resolve(record.i().toString());
          } catch (Exception ignored) {
          }
          if (address == null)
            continue;
          host = address.getHostAddress();
          port = record.h();
          cn.jiguang.c.d.d(z[1], z[48] + host + z[45] + port);
          // A connection is tried only when `j.a` rejects neither the host nor a zero port; the
          // stored default below is filtered by the same test.
          if (!cn.jiguang.e.j.a(host) && port != 0) {
            result = connect(connection, handle, host, port);
            if (result == 0)
              break;
          }
        }
      } else {
        InetAddress address = resolve(z[44]);
        if (address == null)
          return -1;
        host = address.getHostAddress();
        if (TextUtils.isEmpty(host))
          return -1;
        // The ports are tried in array order until one returns 0; after a full miss, `result`
        // keeps the code of port 7009.
        int[] ports = new int[] { 7000, 7002, 7003, 7004, 7005, 7006, 7007, 7008, 7009 };
        for (int index = 0; index < ports.length; index++) {
          port = ports[index];
          cn.jiguang.c.d.d(z[1], z[47] + host + z[45] + port);
          result = connect(connection, handle, host, port);
          if (result == 0)
            break;
        }
      }
    } catch (Exception e) {
      // Any exception leaves `result` at its last value, -1 if nothing was tried, so the
      // stored-default attempt below still runs.
      cn.jiguang.c.d.c(z[1], z[50]);
    }
    // Last resort: the stored default address.
    if (result != 0) {
      host = cn.jiguang.b.a.a.l();
      port = cn.jiguang.b.a.a.m();
      cn.jiguang.c.d.d(z[1], z[46] + host + z[45] + port);
      if (cn.jiguang.e.j.a(host) || port == 0) {
        cn.jiguang.c.d.d(z[1], z[51]);
        return -1;
      }
      result = connect(connection, handle, host, port);
    }
    // The address that connected is written back through `a.a.a(host, port)` whichever branch
    // produced it.
    if (result == 0) {
      cn.jiguang.b.a.a.a(host, port);
      cn.jiguang.c.d.f(z[1], z[52] + host + z[45] + port);
    }
    return result;
  }

  /**
   * Returns -991 without connecting when `connection.d()` is already true; otherwise it returns
   * the `InitPush` code, where 0 means connected. The second `d()` check only changes the log
   * level.
   */
  private static int connect(cn.jiguang.b.b.g connection, long handle, String host, int port) {
    if (connection.d()) {
      cn.jiguang.c.d.g(z[1], z[75]);
      return -991;
    }
    int code = Protocol.InitPush(handle, host, port);
    if (code == 0)
      return code;
    if (connection.d()) {
      cn.jiguang.c.d.a(z[1], z[74] + code);
      return code;
    }
    cn.jiguang.c.d.d(z[1], z[74] + code);
    return code;
  }

  // Asks the discovery hosts over UDP for the server list.
  public static synchronized cn.jiguang.b.b.j a(Context context) {
    // When both checks are false, the network is skipped and the cached reply from `a.a.n()` is
    // parsed instead; this can still return null if that cache does not parse.
    if (!cn.jiguang.b.a.a.a(cn.jiguang.e.l.a(context)) && !cn.jiguang.b.a.a.e()) {
      cn.jiguang.c.d.e(z[1], z[66]);
      return parseServerInfo(cn.jiguang.b.a.a.n());
    }
    String host = "";
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      // The request is built once and resent unchanged to each host.
      byte[] request = buildDiscoveryRequest(context, cn.jiguang.b.a.d.i(context), cn.jiguang.b.a.d.e(context));
      for (Map.Entry<String, Boolean> entry : a_3.entrySet()) {
        host = entry.getKey();
        cn.jiguang.c.d.d(z[1], z[70] + host + z[65]);
        Boolean direct = entry.getValue();
        InetAddress address;
        // Every host is put in the map with false, so discovery goes through the three-second
        // `resolve` rather than the unbounded `getByName`.
        if (direct != null && direct) {
          address = InetAddress.getByName(host);
        } else {
          address = resolve(host);
        }
        if (address == null) {
          cn.jiguang.c.d.d(z[1], z[73] + host, new Exception(z[71] + host));
          continue;
        }
        // Exactly 128 bytes are sent, the full size of the buffer built by
        // `buildDiscoveryRequest`, to UDP port 19000.
        DatagramPacket packet = new DatagramPacket(request, 128, address, 19000);
        String reply;
        try {
          // With a 6000 ms timeout, a silent host makes `receive` throw SocketTimeoutException, an
          // IOException, so the loop moves on to the next host.
          socket.setSoTimeout(6000);
          socket.send(packet);
          byte[] receiveBuffer = new byte[1024];
          DatagramPacket received = new DatagramPacket(receiveBuffer, 1024);
          cn.jiguang.c.d.d(z[1], z[69]);
          socket.receive(received);
          // Only the received length is copied, so unused buffer bytes stay out of the reply,
          // which is decoded with the platform default charset.
          byte[] data = new byte[received.getLength()];
          System.arraycopy(received.getData(), 0, data, 0, data.length);
          reply = new String(data);
          cn.jiguang.c.d.e(z[1], z[72] + reply);
        } catch (IOException e) {
          cn.jiguang.c.d.d(z[1], z[64] + host, e);
          continue;
        }
        // The first host whose reply parses wins and triggers `a.a.f()`; a reply that does not
        // parse is logged and the next host is tried.
        cn.jiguang.b.b.j serverInfo = parseServerInfo(reply);
        if (serverInfo != null) {
          cn.jiguang.c.d.f(z[1], z[68] + host);
          cn.jiguang.b.a.a.f();
          return serverInfo;
        }
        cn.jiguang.c.d.h(z[1], z[64] + host);
      }
      return null;
    } catch (Throwable e) {
      cn.jiguang.c.d.d(z[1], z[73] + host, e);
      return null;
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (AssertionError e) {
          cn.jiguang.c.d.i(z[1], z[67] + e.toString());
        }
      }
    }
  }

  /**
   * Feeds the same text to both `a` and `b` of the server info and accepts it only when `e()` is
   * false; it returns null when `e()` is true or when parsing throws.
   */
  private static cn.jiguang.b.b.j parseServerInfo(String reply) {
    try {
      cn.jiguang.b.b.j serverInfo = new cn.jiguang.b.b.j();
      serverInfo.a(reply);
      serverInfo.b(reply);
      if (!serverInfo.e())
        return serverInfo;
    } catch (Exception e) {
      cn.jiguang.c.d.d(z[1], z[76], e);
    }
    return null;
  }

  /**
   * Handles a non-zero server result code. Codes 1005, 1006 and 1009 send a message through
   * `a_2.a` and then run `c()`. Codes 1008 and 10001 only send a message, 1007 is only logged, and
   * any other code falls through to the final log line.
   */
  public static void a(Context context, int code, boolean logDetails) {
    if (logDetails) {
      cn.jiguang.c.d.j(z[1], z[78] + code);
      String description = cn.jiguang.e.h.a(code);
      if (!TextUtils.isEmpty(description))
        cn.jiguang.c.d.h(z[1], z[81] + description);
    }
    String registrationId = cn.jiguang.b.a.d.i(context);
    if (1006 == code) {
      cn.jiguang.e.a_2.a(context, z[77] + a_2.c_3 + z[83], -1);
      c();
      return;
    }
    if (1007 == code) {
      cn.jiguang.c.d.e(z[1], z[88]);
      return;
    }
    if (1005 == code) {
      cn.jiguang.e.a_2.a(context, z[77] + a_2.c_3 + z[87] + registrationId + z[82], -1);
      c();
      return;
    }
    if (1009 == code) {
      cn.jiguang.e.a_2.a(context, z[84] + registrationId + z[86], -1);
      c();
      return;
    }
    if (1008 == code) {
      cn.jiguang.e.a_2.a(context, z[84] + registrationId + z[79], -1);
      return;
    }
    if (10001 == code) {
      cn.jiguang.e.a_2.a(context, z[85], -1);
      return;
    }
    cn.jiguang.c.d.e(z[1], z[80] + code);
  }

  /**
   * Does nothing when the mode equals the stored one. Otherwise it stores the mode first and then
   * broadcasts a bundle whose boolean is true only when the mode name equals `z[20]`.
   */
  public static void a(Context context, cn.jiguang.b.b.a mode) {
    cn.jiguang.c.d.d(z[1], z[18]);
    if (mode == cn.jiguang.b.a.d.j(context)) {
      cn.jiguang.c.d.a(z[1], z[17] + mode);
      return;
    }
    cn.jiguang.b.a.d.a(context, mode);
    Bundle bundle = new Bundle();
    bundle.putBoolean(z[21], mode.name().equals(z[20]));
    cn.jiguang.e.a_2.a(context, z[19], bundle);
  }

  /**
   * Replaces the message's data with a one-entry bundle and dispatches it, so the message must
   * already have a target handler.
   */
  public static void a(Message message, long value) {
    Bundle bundle = new Bundle();
    bundle.putLong(z[43], value);
    message.setData(bundle);
    message.sendToTarget();
  }

  public static boolean a() {
    return cn.jiguang.b.a.a.k();
  }

  /**
   * Sends a register request and waits for its reply. It returns true only for a register response
   * with code 0, after storing the identity fields; every send, receive or decode failure returns
   * false.
   */
  public static boolean a(Context context, long handle) {
    byte[] buffer = new byte[128];
    String firstField = cn.jiguang.b.f.b.e().a();
    String secondField = cn.jiguang.b.f.b.e().d();
    String thirdField = cn.jiguang.b.f.b.e().b();
    String lastField = cn.jiguang.b.f.b.e().c();
    short trailingFlag = h.a().d();
    cn.jiguang.c.d.c(z[1], z[16] + firstField + z[9] + secondField + z[15] + thirdField + z[7] + lastField + z[5] + trailingFlag);
    long headerValue = cn.jiguang.b.a.a.g();
    int requestId = Math.abs(new Random().nextInt());
    // The random request id is handed to `f.a.a.a` before the packet that carries it is built.
    cn.jiguang.b.f.a.a.a(requestId);
    OutputDataUtil output = new OutputDataUtil(20480);
    // The header begins with a two-byte length placeholder, then command 13 and a version byte of
    // 0. The placeholder is overwritten with the final size through `writeU16At` once every field
    // has been written.
    output.writeU16(0);
    output.writeU8(13);
    output.writeU8(0);
    output.writeU64(headerValue);
    output.writeU32(requestId);
    output.writeU64(0L);
    output.writeByteArrayincludeLength(firstField.getBytes());
    output.writeByteArrayincludeLength(secondField.getBytes());
    output.writeByteArrayincludeLength(thirdField.getBytes());
    output.writeU8(0);
    output.writeByteArrayincludeLength(lastField.getBytes());
    h.a().e();
    output.writeU8(trailingFlag);
    output.writeU16At(output.current(), 0);
    // The raw bytes go through `b.a` with mode 0 before sending; a null result aborts the
    // registration.
    byte[] packet = cn.jiguang.b.e.a.a.b.a(output.toByteArray(), 0);
    if (packet == null)
      return false;
    if (Protocol.SendData(handle, packet, 0) == -991)
      return false;
    // Up to 128 bytes of reply are read into `buffer`; 0 or a negative count is logged and returns
    // false.
    int received = Protocol.RecvPush(handle, buffer, 30);
    if (received > 0) {
      JResponse response = cn.jiguang.b.e.a.a.a.a(buffer);
      if (response == null) {
        cn.jiguang.c.d.i(z[1], z[12]);
        return false;
      }
      cn.jiguang.c.d.c(z[1], response.toString());
      // Command 0 marks a register response; any other command is logged as unexpected and returns
      // false.
      if (response.getCommand() == 0) {
        cn.jiguang.b.e.a.d registerResponse = (cn.jiguang.b.e.a.d) response;
        int code = registerResponse.code;
        // The result code is passed to `a.a.a` and `e.a().b` before success is checked, so
        // failures are recorded too.
        cn.jiguang.b.a.a.a(context, code);
        cn.jiguang.b.b.e.a().b(code);
        if (code == 0) {
          long juid = registerResponse.getJuid();
          String firstValue = registerResponse.a();
          String registrationId = registerResponse.b();
          String thirdValue = registerResponse.c();
          cn.jiguang.c.d.f(z[1], z[4] + juid + z[11] + registrationId + z[14] + thirdValue);
          cn.jiguang.c.d.a(z[1], z[10] + firstValue);
          // A blank registration id or a zero juid is only logged; the values are still stored and
          // the method still returns true.
          if (cn.jiguang.e.j.a(registrationId) || 0L == juid)
            cn.jiguang.c.d.j(z[1], z[13]);
          cn.jiguang.e.a_2.g(context, thirdValue);
          cn.jiguang.b.a.d.a(context, juid, firstValue, registrationId, thirdValue);
          cn.jiguang.e.a_2.a(context, z[8], z[2], registrationId);
          return true;
        }
        // A non-zero code goes to the code handler with details enabled and registration reports
        // false.
        a(context, code, true);
        return false;
      }
      cn.jiguang.c.d.i(z[1], z[6]);
      return false;
    }
    cn.jiguang.c.d.j(z[1], z[3] + received);
    return false;
  }

  /**
   * Connection order with discovery data is the primary host and port, then each listed
   * alternative, then the fallback hosts. Without discovery data it tries the saved host and port
   * and then the fallback hosts. Returns true on the first code of 0.
   */
  public static synchronized boolean a(cn.jiguang.b.b.g connection, long handle, cn.jiguang.b.b.j serverInfo) {
    if (serverInfo == null) {
      String savedHost = cn.jiguang.b.a.a.c();
      int savedPort = cn.jiguang.b.a.a.d();
      if (savedHost != null) {
        cn.jiguang.c.d.d(z[1], z[58] + savedHost + z[45] + savedPort);
        if (connect(connection, handle, savedHost, savedPort) == 0)
          return true;
      }
      return connectToFallbackHosts(connection, handle) == 0;
    }
    String host = serverInfo.a();
    int port = serverInfo.b();
    cn.jiguang.c.d.d(z[1], z[59] + host + z[45] + port);
    int result;
    if (host != null && port != 0) {
      result = connect(connection, handle, host, port);
    } else {
      cn.jiguang.c.d.h(z[1], z[55]);
      // A missing host or zero port counts as a failed attempt, so the alternatives are still
      // tried.
      result = -1;
    }
    if (result != 0) {
      Iterator<String> iterator = serverInfo.c().iterator();
      int index = 0;
      while (iterator.hasNext()) {
        host = iterator.next();
        // Hosts from `c()` and ports from `d()` are paired by position, so the third alternative
        // host uses `d().get(2)`. `d()` must therefore have at least as many entries as `c()`.
        port = (Integer) serverInfo.d().get(index);
        cn.jiguang.c.d.d(z[1], z[54] + host + z[45] + port + z[57] + index);
        result = connect(connection, handle, host, port);
        if (result == 0)
          break;
        index++;
      }
    }
    if (result == 0) {
      cn.jiguang.b.a.a.a(host, port);
      cn.jiguang.c.d.f(z[1], z[52] + host + z[45] + port);
      return true;
    }
    if (result != 0)
      result = connectToFallbackHosts(connection, handle);
    if (result == 0)
      return true;
    cn.jiguang.c.d.h(z[1], z[56]);
    return false;
  }

  /**
   * Builds the fixed 128-byte UDP request. It has two zero bytes, a string at offset 2, the
   * operator code at 34, the low 31 bits of the session id at 38, the registration id at 42, the
   * text `z[61]` at 92 and a zero int at 102.
   */
  private static byte[] buildDiscoveryRequest(Context context, String registrationId, long sessionId) {
    String suffix = cn.jiguang.e.a_2.c(context);
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(z[60]);
    String networkOperator;
    try {
      // If reading the operator throws, an empty value is used and the operator code below stays
      // 0.
      networkOperator = telephonyManager.getNetworkOperator();
    } catch (Exception e) {
      e.printStackTrace();
      networkOperator = "";
    }
    String combined = h.a().b() + suffix;
    int operatorCode = 0;
    try {
      // An operator string of digits such as 46000 gives 46000; an empty or non-numeric value
      // leaves 0.
      operatorCode = Integer.valueOf(networkOperator);
    } catch (Exception ignored) {
    }
    byte[] packet = new byte[128];
    System.arraycopy(new byte[2], 0, packet, 0, 2);
    ProtocolUtil.fillStringData(packet, combined, 2);
    ProtocolUtil.fillIntData(packet, operatorCode, 34);
    // Masking keeps the value non-negative, so a session id of 0x100000005 is sent as 5.
    ProtocolUtil.fillIntData(packet, Integer.parseInt("" + (int) (sessionId & 0x7fffffffL)), 38);
    // An id longer than 50 characters is cut to its first 49, so a 60-character id sends 49
    // characters; an id of exactly 50 is sent whole.
    ProtocolUtil.fillStringData(packet, registrationId.length() > 50 ? registrationId.substring(0, 49) : registrationId, 42);
    ProtocolUtil.fillStringData(packet, z[61], 92);
    ProtocolUtil.fillIntData(packet, 0, 102);
    return packet;
  }

  /**
   * Sends a login request and returns the server code, or -1 when the packet cannot be built or
   * the reply is not a login response. Code 10000 is also returned as -1. On code 0 it stores the
   * session id and server time and broadcasts both times as JSON.
   */
  public static int b(Context context, long handle) {
    byte[] buffer = new byte[128];
    long sessionId = cn.jiguang.b.a.d.e(context);
    String sessionKey = cn.jiguang.e.j.b(cn.jiguang.b.a.d.g(context));
    if (sessionKey == null)
      sessionKey = "";
    String registrationId = cn.jiguang.b.a.d.i(context);
    b.a();
    // Each of the four component values is turned into an int through `a_2.c`, or 0 when `b.d`
    // returns an empty string.
    String coreInfo = b.d(SdkType.JCORE.name(), "");
    int coreCode;
    if (!TextUtils.isEmpty(coreInfo)) {
      coreCode = cn.jiguang.e.a_2.c(coreInfo);
    } else {
      coreCode = 0;
    }
    b.a();
    String analyticsInfo = b.d(SdkType.JANALYTICS.name(), "");
    int analyticsCode;
    if (!TextUtils.isEmpty(analyticsInfo)) {
      analyticsCode = cn.jiguang.e.a_2.c(analyticsInfo);
    } else {
      analyticsCode = 0;
    }
    b.a();
    String shareInfo = b.d(SdkType.JSHARE.name(), "");
    int shareCode;
    if (!TextUtils.isEmpty(shareInfo)) {
      shareCode = cn.jiguang.e.a_2.c(shareInfo);
    } else {
      shareCode = 0;
    }
    b.a();
    String pushInfo = b.d(SdkType.JPUSH.name(), "");
    int pushCode;
    if (!TextUtils.isEmpty(pushInfo)) {
      pushCode = cn.jiguang.e.a_2.c(pushInfo);
    } else {
      pushCode = 0;
    }
    byte extraFlag = cn.jiguang.b.f.b.e().c(context);
    cn.jiguang.c.d.f(z[1], z[23] + sessionId + z[22] + registrationId + z[26] + coreCode + z[28] + pushCode + z[34] + analyticsCode + z[33] + shareCode + z[29] + extraFlag);
    long startTime = System.currentTimeMillis();
    short statusFlag = h.a().e();
    cn.jiguang.c.d.c(z[1], z[25] + sessionId + z[41] + statusFlag);
    long headerValue = cn.jiguang.b.a.a.g();
    OutputDataUtil output = new OutputDataUtil(20480);
    // Same header layout as registration but with command 17 and version byte 1; the length
    // placeholder is again patched at the end.
    output.writeU16(0);
    output.writeU8(17);
    output.writeU8(1);
    output.writeU64(headerValue);
    output.writeU32(0L);
    output.writeU64(sessionId);
    output.writeU8(97);
    int failed = 0;
    output.writeU8(0);
    output.writeU16(0);
    output.writeByteArrayincludeLength(sessionKey.getBytes());
    output.writeU32(pushCode);
    output.writeU32(analyticsCode);
    output.writeU32(shareCode);
    output.writeU32(coreCode);
    output.writeByteArrayincludeLength(registrationId.getBytes());
    output.writeU8(0);
    output.writeU8(statusFlag);
    output.writeU8(extraFlag);
    output.writeU16At(output.current(), 0);
    byte[] packet = cn.jiguang.b.e.a.a.b.a(output.toByteArray(), 1);
    if (packet != null) {
      // An empty packet returns -1 before anything is sent, so no timing statistics are recorded.
      if (packet.length <= 0)
        return -1;
      int code = Protocol.LogPush(handle, buffer, packet, 0);
      long endTime = System.currentTimeMillis();
      // Only codes 0 and 9999 lead to decoding the buffer; any other transport code is logged,
      // marked failed and returned as-is.
      if (code != 0 && code != 9999) {
        cn.jiguang.c.d.h(z[1], z[37] + code);
        failed = 1;
      } else {
        JResponse response = cn.jiguang.b.e.a.a.a.a(buffer);
        cn.jiguang.b.e.a.c loginResponse;
        if (response instanceof cn.jiguang.b.e.a.c) {
          loginResponse = (cn.jiguang.b.e.a.c) response;
        } else {
          loginResponse = null;
        }
        if (loginResponse == null) {
          cn.jiguang.c.d.h(z[1], z[37] + code + z[30]);
          // An undecodable reply is recorded with its elapsed time and failure flag 1 before
          // returning -1.
          cn.jiguang.b.f.c.a(context, code, endTime - startTime, 1);
          return -1;
        }
        cn.jiguang.c.d.c(z[1], loginResponse.toString());
        code = loginResponse.code;
        cn.jiguang.b.b.e.a().a(code);
        if (code == 0) {
          int sid = loginResponse.getSid();
          // The reply's time value is multiplied by 1000, so 1500 becomes 1500000.
          long serverTime = loginResponse.a() * 1000L;
          cn.jiguang.b.a.d.a(context, sid);
          cn.jiguang.b.a.a.b(serverTime);
          cn.jiguang.c.d.f(z[1], z[36] + sid + z[38] + serverTime);
          cn.jiguang.c.d.d(z[1], z[40]);
          try {
            Bundle bundle = new Bundle();
            JSONObject object = new JSONObject();
            object.put(z[24], serverTime);
            object.put(z[27], System.currentTimeMillis());
            bundle.putString(z[32], object.toString());
            cn.jiguang.e.a_2.a(context, z[31], bundle);
          } catch (JSONException e) {
            cn.jiguang.c.d.g(z[1], z[39] + e.getMessage());
          }
        } else if (code == 10000) {
          cn.jiguang.c.d.h(z[1], z[42] + code);
          code = -1;
          failed = 1;
        } else {
          cn.jiguang.c.d.h(z[1], z[35] + cn.jiguang.e.h.a(code));
        }
      }
      // Statistics are recorded here for successful logins and for every failure that reached this
      // point, with the elapsed milliseconds of the `LogPush` call.
      cn.jiguang.b.f.c.a(context, code, endTime - startTime, failed);
      return code;
    }
    return -1;
  }

  // Resolves the host on a separate thread, waiting at most three seconds.
  private static InetAddress resolve(String host) {
    d resolver = new d(host);
    try {
      resolver.start();
      // The value is read from `a()` once the join returns, after at most 3000 ms whether or not
      // the thread has finished.
      resolver.join(3000L);
      return resolver.a();
    } catch (InterruptedException e) {
      cn.jiguang.c.d.i(z[1], z[63]);
      return null;
    } catch (Exception e) {
      cn.jiguang.c.d.i(z[1], z[62] + e);
      return null;
    }
  }

  /**
   * Logs and calls `a.a.i()`; it reads no arguments and changes no state of this class.
   */
  public static void b() {
    cn.jiguang.c.d.c(z[1], z[53]);
    cn.jiguang.b.a.a.i();
  }

  /**
   * Run by the code handler after result codes 1005, 1006 and 1009.
   */
  private static void c() {
    cn.jiguang.c.d.c(z[1], z[0]);
    cn.jiguang.b.a.a.j();
  }
}
