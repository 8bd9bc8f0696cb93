/*
 * Runs the channel grid screen against a stub DVR process or a scripted socket peer: four live
 * channels per page, refused logins, an unreachable site, a short login answer and paging by
 * flings. Each test saves a site, connects through AppDriver, then polls the main looper until the
 * connection label or the grid cells show the expected state.
 */
package com.garrario.mobileviewer;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class ChannelGridTest extends AppDriver {

	/** Waits until the grid shows the given page's four channels, each with its own frames. */
	private void waitForPage(View_Channel_List list, int page) throws InterruptedException {
		GridView cells = list.findViewById(R.id.channel_list_1);
		waitFor("page " + page, () -> {
			// Before the connection is up or the grid has built its four cells, the check keeps
			// returning false.
			if (!"Connected".equals(stateOf(list)) || cells.getChildCount() != 4) return false;
			for (int i = 0; i < 4; i++) {
				View cell = cells.getChildAt(i);
				// Page p's cell i shows channel (p-1)*4+i from 0, labelled one higher: on page 2,
				// cell 1 is channel 5, labelled "CH. 6", and its frame must carry channel 5's
				// colour.
				int ch = (page - 1) * 4 + i;
				if (!("CH. " + (ch + 1)).equals(((TextView) cell.findViewById(R.id.channel_num)).getText().toString())
						|| channelOf(((BitmapDrawable) cell.getBackground()).getBitmap()) != ch) return false;
			}
			return true;
		});
		// Eight channels at four per page give two pages.
		assertEquals("Home Live [" + page + "/2] page", list.getTitle().toString());
	}

	/**
	 * Plays a DVR, on a thread of its own, for the next connection to the server: sends the
	 * answers, each a protocol id and a body with result OK, then hangs up.
	 */
	private static void playDvr(ServerSocket server, Object... answers) {
		Thread peer = new Thread(() -> {
			try (Socket socket = server.accept()) {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// Answers come in pairs, an Integer protocol id followed by its byte[] body.
				for (int i = 0; i < answers.length; i += 2) {
					byte[] body = (byte[]) answers[i + 1];
					// DataOutputStream writes big-endian, matching HeaderPacket's 12-byte header:
					// id, result 1 for OK, then body length.
					out.writeInt((Integer) answers[i]);
					out.writeInt(1);
					out.writeInt(body.length);
					out.write(body);
				}
				// Half-closing lets the app read end of stream after the last answer, while the
				// drain loop holds the socket until the app closes its side.
				socket.shutdownOutput();
				while (socket.getInputStream().read() != -1) { }
			} catch (IOException e) {
				// the app closed the connection
			}
		});
		peer.setDaemon(true);
		peer.start();
	}

	@Test
	public void connectsAndShowsTheFirstPageLive() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8");
		waitForPage(openGrid("Home", "127.0.0.1", dvr.port, "admin", "1234"), 1);
	}

	@Test
	public void showsARefusedLoginOrAnUnreachableSite() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "user=admin:1234");
		// Password 4321 against the stub's admin:1234 account ends with the wrong-password
		// message.
		View_Channel_List list = openGrid("Wrong", "127.0.0.1", dvr.port, "admin", "4321");
		waitFor("Wrong Password", () -> "Wrong Password".equals(stateOf(list)));

		View_Channel_List unknown = openGrid("Unknown", "127.0.0.1", dvr.port, "nobody", "1234");
		waitFor("Unregistered User", () -> "Unregistered User".equals(stateOf(unknown)));

		// Binding port 0 picks a free port; closing it at once leaves nothing listening there, so
		// the connect fails.
		int closed;
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		View_Channel_List nowhere = openGrid("Nowhere", "127.0.0.1", closed, "admin", "1234");
		waitFor("Disconnected", () -> "Disconnected".equals(stateOf(nowhere)));
	}

	@Test
	public void outlastsAnOldLoginAnswerUntilTheDvrHangsUp() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// An old DVR's 20-byte login answer leaves no channel to view; it opens a channel all the same.
			playDvr(server, PacketIdentifier.ID_ANS_HWINFO, new byte[] { 0, 4 }, PacketIdentifier.ID_ANS_PROTO_VER,
					new byte[] { 2, 0, 3, 4 }, PacketIdentifier.ID_ANS_LOGIN, new byte[20], PacketIdentifier.ID_ANS_OPENCHANNEL, new byte[0]);
			// The peer hangs up after its four answers, so the label ends Disconnected.
			View_Channel_List list = openGrid("Old", "127.0.0.1", server.getLocalPort(), "guest", "pw");
			waitFor("Disconnected", () -> "Disconnected".equals(stateOf(list)));
		}
	}

	@Test
	public void flingsToTheNextAndBackToThePreviousPage() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8");
		View_Channel_List list = openGrid("Home", "127.0.0.1", dvr.port, "admin", "1234");
		waitForPage(list, 1);
		View cells = list.findViewById(R.id.channel_list_1);
		// A leftward swipe, x from 250 to 50, goes to the next page; the rightward one comes back.
		fling(cells, 250, 50, 100);
		waitForPage(list, 2);
		fling(cells, 50, 250, 100);
		waitForPage(list, 1);
	}

	@Test
	public void staysOnTheOnlyPage() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=4");
		View_Channel_List list = openGrid("Home", "127.0.0.1", dvr.port, "admin", "1234");
		waitFor("Connected", () -> "Connected".equals(stateOf(list)));
		View cells = list.findViewById(R.id.channel_list_1);
		// With four channels there is only one page, so neither direction changes the title or
		// drops the connection.
		fling(cells, 250, 50, 100);
		fling(cells, 50, 250, 100);
		assertEquals("Connected", stateOf(list));
		assertEquals("Home Live [1/1] page", list.getTitle().toString());
	}
}
