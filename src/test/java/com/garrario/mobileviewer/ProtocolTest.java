/*
 * Checks message encoding and decoding without a network: requests written by MakePacketData,
 * headers and answers parsed from fixed bytes, frames accepted only when whole, and each result
 * code's message.
 */
package com.garrario.mobileviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * Sizing the buffer by GetLength, header plus body, lets the whole body be copied.
	 */
	private static byte[] packet(HeaderPacket request) {
		byte[] buf = new byte[request.GetLength()];
		request.MakePacketData(buf, buf.length);
		return buf;
	}

	@Test
	public void writesRequestsAsABigEndianHeaderAndZeroPaddedFields() {
		Cmd_Req_Login login = new Cmd_Req_Login();
		login._UserID = "admin";
		login._Password = "a-password-longer-than-16";
		login._oemInfo = 1;
		byte[] buf = packet(login);
		// The login body is two 16-byte fields and one OEM byte, 33 in all, after the 12-byte
		// header, whose last four bytes hold 33.
		assertEquals(12 + 33, buf.length);
		assertArrayEquals(new byte[] { 0x0B, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 33 }, Arrays.copyOf(buf, 12));
		// The short user id is zero padded to 16 bytes and the long password cut to its first 16.
		assertEquals("admin\0\0\0\0\0\0\0\0\0\0\0", new String(buf, 12, 16));
		assertEquals("a-password-longe", new String(buf, 28, 16));
		assertEquals(1, buf[44]);

		Cmd_Req_OpenCH open = new Cmd_Req_OpenCH();
		open._ChannelNo = 5;
		// The body is access mode 0, channel 5, video type 0, and the header's length field reads
		// 3.
		assertArrayEquals(new byte[] { 0x0B, 1, 0, 3, 0, 0, 0, 0, 0, 0, 0, 3, 0, 5, 0 }, packet(open));
	}

	@Test
	public void readsHeadersAnswersAndOnlyWholeFrames() {
		HeaderPacket header = new HeaderPacket();
		header.ParseData(new byte[] { (byte) 0xAB, 1, 0, 1, (byte) 0xF0, 1, 0, 3, 0, 0, 1, 2 });
		assertEquals(PacketIdentifier.ID_ANS_LOGIN, header._Protocol_ID);
		assertEquals(0xF0010003, header._Result);
		// Length bytes 0,0,1,2 read big-endian as 1*256+2 = 258; GetLength still gives 12 because
		// a bare header has no body.
		assertEquals(258, header._AppendedDataLen);
		assertEquals(12, header.GetLength());

		Cmd_Ans_Login login = new Cmd_Ans_Login();
		login.ParseData(new byte[] { (byte) 0x80, 0, 0, 1, 0x40, 0, 0, 0, 0, 0, 0, 0, 0x20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		assertEquals(0x80000001, login._Mask_Camera);
		assertEquals(0x40000000, login._Mask_PTZ);
		assertEquals(0x20000000, login._Mask_Function);

		byte[] frame = { 2, 0, 1, 96, 0, (byte) 240, 1, 53, 41, 96, 0, 1, (byte) 226, 64, 0, 0, 0, 14,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 8, 9 };
		TransportedVideo video = new TransportedVideo();
		assertTrue(video.ParseData(frame));
		assertEquals(352, video._VideoWidth);
		assertEquals(20261216, video._VideoDate);
		assertEquals(123456, video._VideoTime);
		assertArrayEquals(new byte[] { 7, 8, 9 }, video._VideoData);
		// One byte short of a whole frame, ParseData returns false.
		assertFalse(new TransportedVideo().ParseData(Arrays.copyOf(frame, frame.length - 1)));
	}

	@Test
	public void namesEachResultCode() {
		ErrorCode error = new ErrorCode();
		assertEquals("Unregistered User", error.ShowMessage(0xF0010001));
		assertEquals("Wrong Password", error.ShowMessage(0xF0010003));
		assertEquals("No Camera", error.ShowMessage(0xF0030002));
		assertEquals("CH OverFlow", error.ShowMessage(0xF00B0003));
		// 0xF0010002 has no case of its own, so it falls to the default message.
		assertEquals("Unknown Error", error.ShowMessage(0xF0010002));
	}
}
