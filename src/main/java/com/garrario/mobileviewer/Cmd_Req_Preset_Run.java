/*
 * Asks a channel to run a preset; the three-byte body is channel, preset number and auto mode, in
 * that order.
 */
package com.garrario.mobileviewer;

public class Cmd_Req_Preset_Run extends HeaderPacket {
	public byte _ChannelNo;
	public byte _PresetNo;
	public byte _AutoMode;

	public Cmd_Req_Preset_Run() {
		_Protocol_ID = PacketIdentifier.ID_REQ_PRESET_RUN;
	}

	@Override
	protected byte[] Body() {
		return new byte[] { _ChannelNo, _PresetNo, _AutoMode };
	}
}
