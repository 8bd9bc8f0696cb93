/*
 * Asks for hardware information with a bare 12-byte header.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_HWInfo extends HeaderPacket {

	public Cmd_Req_HWInfo() {
		_Protocol_ID = PacketIdentifier.ID_REQ_HWINFO;
	}
}
