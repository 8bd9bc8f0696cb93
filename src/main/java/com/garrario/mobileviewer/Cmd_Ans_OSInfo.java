/*
 * Copies the four version bytes of an answer's body as they stand, without masking, so a byte
 * above 127 reads negative.
 */
package com.garrario.mobileviewer;

/**
 * Body: a version as four bytes, release.major.minor.revision.
 */
public class Cmd_Ans_OSInfo extends HeaderPacket {
	public byte _byRelease;
	public byte _byMajor;
	public byte _byMinor;
	public byte _byRevision;

	@Override
	public boolean ParseData(byte [] PacketData) {
		_byRelease = PacketData[0];
		_byMajor = PacketData[1];
		_byMinor = PacketData[2];
		_byRevision = PacketData[3];
		return true;
	}
}
