package com.garrario.mobileviewer;

/**
 * Body: the camera, PTZ, permission and function masks, then 8 reserved bytes. Channel i is bit
 * 31-i of a mask; a set permission bit locks that channel.
 */
public class Cmd_Ans_Login extends HeaderPacket {
	public int _Mask_Camera;
	public int _Mask_PTZ;
	public int _Mask_Permission;
	public int _Mask_Function;

	@Override
	public boolean ParseData(byte [] PacketData) {
		_Mask_Camera = ByteArrayUtil.byteArrayToInt(PacketData, 0);
		_Mask_PTZ = ByteArrayUtil.byteArrayToInt(PacketData, 4);
		_Mask_Permission = ByteArrayUtil.byteArrayToInt(PacketData, 8);
		_Mask_Function = ByteArrayUtil.byteArrayToInt(PacketData, 12);
		return true;
	}
}
