/*
 * Asks for the OS version with a bare 12-byte header.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_OSInfo extends HeaderPacket {

	public Cmd_Req_OSInfo() {
		_Protocol_ID = PacketIdentifier.ID_REQ_OSINFO;
	}
}
