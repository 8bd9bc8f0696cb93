package com.garrario.mobileviewer;

/**
 * The 12-byte header that starts every message: protocol id, result and the length of the body
 * that follows. A request carries result 0; an answer carries 1 for OK or an error code.
 * Requests extend it with their Body(); answers override ParseData to read theirs.
 */
public class HeaderPacket {
	public static final int HEADER_LEN = 12;

	public int _Protocol_ID;
	public int _Result;
	public int _AppendedDataLen;

	// A request's body; a bare header has none.
	protected byte[] Body() {
		return new byte[0];
	}

	// Length of the whole message: 12 for a bare header.
	public int GetLength() {
		return HEADER_LEN + Body().length;
	}

	public boolean ParseData(byte [] PacketData) {
		_Protocol_ID = ByteArrayUtil.byteArrayToInt(PacketData, 0);
		_Result = ByteArrayUtil.byteArrayToInt(PacketData, 4);
		_AppendedDataLen = ByteArrayUtil.byteArrayToInt(PacketData, 8);
		return true;
	}

	// Writes the message, header then body, into buf of len bytes.
	public void MakePacketData(byte [] buf, int len) {
		byte[] body = Body();
		ByteArrayUtil.intToByteArray(_Protocol_ID, buf, 0);
		ByteArrayUtil.intToByteArray(_Result, buf, 4);
		ByteArrayUtil.intToByteArray(body.length, buf, 8);
		System.arraycopy(body, 0, buf, HEADER_LEN, Math.min(body.length, len - HEADER_LEN));
	}

	public void Clear() {
		_Protocol_ID = 0;
		_Result = 0;
		_AppendedDataLen = 0;
	}
}
