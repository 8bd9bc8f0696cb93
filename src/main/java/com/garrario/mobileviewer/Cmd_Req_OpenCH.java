/*
 * Asks the DVR to open a channel; the three-byte body is access mode, channel number and video
 * type, in that order.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_OpenCH extends HeaderPacket {
	public byte _AccessMode;
	public byte _ChannelNo;
	public byte _VideoType;

	public Cmd_Req_OpenCH() {
		_Protocol_ID = PacketIdentifier.ID_REQ_OPENCHANNEL;
	}

	@Override
	protected byte[] Body() {
		return new byte[] { _AccessMode, _ChannelNo, _VideoType };
	}
}
