/*
 * Asks the DVR to close one channel; the body is that channel number alone.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_CloseCH extends HeaderPacket {
	public byte _ChannelNo;

	public Cmd_Req_CloseCH() {
		_Protocol_ID = PacketIdentifier.ID_REQ_CLOSECHANNEL;
	}

	@Override
	protected byte[] Body() {
		return new byte[] { _ChannelNo };
	}
}
