package com.garrario.mobileviewer;

/**
 * Body: user id and password, each a 16-byte zero-padded field, then the OEM code.
 */
public class Cmd_Req_Login extends HeaderPacket {
	public static final int FIELD_LEN = 16;

	public String _UserID = "";
	public String _Password = "";
	public byte _oemInfo;

	public Cmd_Req_Login() {
		_Protocol_ID = PacketIdentifier.ID_REQ_LOGIN;
	}

	@Override
	protected byte[] Body() {
		byte[] body = new byte[FIELD_LEN * 2 + 1];
		byte[] id = _UserID.getBytes();
		byte[] pwd = _Password.getBytes();
		System.arraycopy(id, 0, body, 0, Math.min(id.length, FIELD_LEN));
		System.arraycopy(pwd, 0, body, FIELD_LEN, Math.min(pwd.length, FIELD_LEN));
		body[FIELD_LEN * 2] = _oemInfo;
		return body;
	}
}
