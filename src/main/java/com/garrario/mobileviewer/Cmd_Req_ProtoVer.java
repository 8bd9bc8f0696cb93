/*
 * Asks for the protocol version with a bare 12-byte header.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_ProtoVer extends HeaderPacket {

	public Cmd_Req_ProtoVer() {
		_Protocol_ID = PacketIdentifier.ID_REQ_PROTO_VER;
	}
}
