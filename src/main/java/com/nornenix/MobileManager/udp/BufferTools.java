/*
 * Converts between Java integers and little-endian byte arrays, and between strings and UTF-8
 * bytes, for the UDP packet classes.
 */
package com.nornenix.MobileManager.udp;

public class BufferTools {

	/**
	 * The lowest byte goes first, so 0x0102 yields {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
	 */
	public static byte[] LongToArray(long x) {
		byte[] b = new byte[8];
		b[0] = (byte) (x & 0xFF);
		b[1] = (byte) ((x >> 8) & 0xFF);
		b[2] = (byte) ((x >> 16) & 0xFF);
		b[3] = (byte) ((x >> 24) & 0xFF);
		b[4] = (byte) ((x >> 32) & 0xFF);
		b[5] = (byte) ((x >> 40) & 0xFF);
		b[6] = (byte) ((x >> 48) & 0xFF);
		b[7] = (byte) ((x >> 56) & 0xFF);
		return b;
	}

	public static byte[] IntToByteArray(int x) {
		byte[] b = new byte[4];
		b[0] = (byte) (x & 0xFF);
		b[1] = (byte) ((x >> 8) & 0xFF);
		b[2] = (byte) ((x >> 16) & 0xFF);
		b[3] = (byte) ((x >> 24) & 0xFF);
		return b;
	}

	public static byte[] ShortToByteArray(short x) {
		byte[] b = new byte[2];
		b[0] = (byte) (x & 0xFF);
		b[1] = (byte) ((x >> 8) & 0xFF);
		return b;
	}

	/**
	 * Reads b[0..7] as little-endian. The cast to long binds before the shift, so shifts of 32 and
	 * up do not wrap as int shifts would.
	 */
	public static long ByteArrayToLong(byte[] b) {
		long s = 0;
		for (int i = 0; i < 8; i++) {
			s += (long) (b[i] & 0xFF) << (8 * i);
		}
		return s;
	}

	public static int ByteArrayToInt(byte[] b) {
		int s = 0;
		for (int i = 0; i < 4; i++) {
			s += (b[i] & 0xFF) << (8 * i);
		}
		return s;
	}

	/**
	 * The compound assignment narrows to short, so bytes {0xFF, 0xFF} give -1, not 65535. Index
	 * startIndx+1 must lie inside b.
	 */
	public static short ByteArrayToShort(byte[] b, int startIndx) {
		short s = 0;
		for (int i = 0; i < 2; i++) {
			s += (b[startIndx + i] & 0xFF) << (8 * i);
		}
		return s;
	}

	public static String ByteArrayToString(byte[] b) {
		String d = "";
		try {
			d = new String(b, "UTF-8");
		} catch (Exception ex) {

		}
		// trim() also drops leading and trailing characters at or below space, so zero padding
		// from a fixed-size buffer disappears. A decoding failure returns an empty string.
		return d.trim();
	}

	public static byte[] StringToByteArray(String s) {

		byte[] result = null;
		try {
			// Null input or any failure leaves result null, because the catch takes every
			// exception.
			result = s.getBytes("UTF-8");
		} catch (Exception ex) {

		}
		return result;
	}

}
