/*
 * Reads and writes big-endian integers at a given offset in a byte array, the byte order of every
 * header and mask field. Masking each byte with 0xFF stops sign extension, so bytes 0,0,1,2 read
 * as 258.
 */
package com.garrario.mobileviewer;

/**
 * Big-endian integer reads and writes for the DVR's messages.
 */
public class ByteArrayUtil {

	public static short byteArrayToShort(byte[] src, int pos) {
		return (short)(((src[pos] & 0xFF) << 8) | (src[pos + 1] & 0xFF));
	}

	public static int byteArrayToInt(byte[] src, int pos) {
		return ((src[pos] & 0xFF) << 24) | ((src[pos + 1] & 0xFF) << 16)
				| ((src[pos + 2] & 0xFF) << 8) | (src[pos + 3] & 0xFF);
	}

	public static void intToByteArray(int value, byte[] dst, int pos) {
		dst[pos]     = (byte)(value >>> 24);
		dst[pos + 1] = (byte)(value >>> 16);
		dst[pos + 2] = (byte)(value >>> 8);
		dst[pos + 3] = (byte)value;
	}
}
