package com.garrario.mobileviewer;

/**
 * Body: hardware type and camera count, one byte each.
 */
public class Cmd_Ans_HWInfo extends HeaderPacket {
	public int _HWType;
	public int _CameraCount;

	@Override
	public boolean ParseData(byte [] PacketData) {
		_HWType = PacketData[0] & 0xFF;
		_CameraCount = PacketData[1] & 0xFF;
		return true;
	}
}
