package com.garrario.mobileviewer;

/**
 * _Cmd is one of View_Channel's PTZ_CONTROL_* codes.
 */
public class Cmd_Req_PTZCommand extends HeaderPacket {
	public byte _ChannelNo;
	public byte _Cmd;

	public Cmd_Req_PTZCommand() {
		_Protocol_ID = PacketIdentifier.ID_REQ_CONTROL_PTZ;
	}

	@Override
	protected byte[] Body() {
		return new byte[] { _ChannelNo, _Cmd };
	}
}
