// Stand-in for the JPush SDK's ProtocolUtil (not served here): puts a string's bytes or a big-endian int into a packet at an offset.
package cn.jiguang.api.utils;

public final class ProtocolUtil {

    public static void fillStringData(byte[] packet, String value, int offset) {
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, packet, offset, bytes.length);
    }

    public static void fillIntData(byte[] packet, int value, int offset) {
        packet[offset] = (byte) (value >>> 24);
        packet[offset + 1] = (byte) (value >>> 16);
        packet[offset + 2] = (byte) (value >>> 8);
        packet[offset + 3] = (byte) value;
    }
}
