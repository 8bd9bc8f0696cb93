/*
 * Runs the single-channel live screen, reached by tapping a grid quadrant, against the stub DVR:
 * frames, title, time stamp and resolution, switching channels from the list popup, the menu key
 * and flings, falling back when the tapped channel is locked, PTZ commands from touches and
 * buttons, and frame time stamp formatting. The PTZ test checks the exact requests the stub logs.
 */
package com.garrario.mobileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelViewTest extends AppDriver {

	private static String text(View_Channel view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the title by prefix because a PTZ channel's title ends in " (PTZ)".
	 */
	private static void waitForChannel(View_Channel view, String state, int ch) throws InterruptedException {
		waitFor(state + " on CH." + ch, () -> state.equals(stateOf(view))
				&& view.getTitle().toString().startsWith("HomeLive [CH." + ch + "/8]"));
	}

	/**
	 * Chooses a channel by its label in the channel list of the latest dialog shown.
	 */
	private static void pick(String channel) {
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_channel_list))
				.clickFirstItemContainingText(channel);
	}

	@Test
	public void showsTheTappedChannelLive() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8");
		openGrid("Home", "127.0.0.1", dvr.port, "admin", "1234");
		// Quadrant 1 is the top-right cell: column 1 % 2 = 1, row 1 / 2 = 0, so channel index 1,
		// titled CH.2.
		View_Channel view = openChannel(1);
		ImageView video = view.findViewById(R.id.ImageView_Video);
		waitFor("CH.2's frames", () -> channelOf(((BitmapDrawable) video.getDrawable()).getBitmap()) == 1);
		assertEquals("HomeLive [CH.2/8]", view.getTitle().toString());
		// The stamp is the frame's date and time as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(view, R.id.label_time_stamp).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("352 X 240", text(view, R.id.label_resolution));

		// Stopping the stub drops the connection, and the label must report it.
		dvr.stop();
		waitFor("Disconnected", () -> "Disconnected".equals(stateOf(view)));
	}

	@Test
	public void switchesChannelsFromTheListTheMenuKeyAndFlings() throws Exception {
		// For the guest account these stub options leave CH.3 locked and CH.4 without a camera, as
		// the later waits show.
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8", "user=guest:pw:3", "nocamera=4");
		openGrid("Home", "127.0.0.1", dvr.port, "guest", "pw");
		View_Channel view = openChannel(0);

		view.findViewById(R.id.show_channel_list).performClick();
		pick("CH. 2");
		waitForChannel(view, "Connected", 2);

		View video = view.findViewById(R.id.video_wrapper);
		// Flinging left moves to the next channel even when it is locked; flinging right comes
		// back.
		fling(video, 250, 50, 100);
		waitForChannel(view, "No Permission", 3);
		fling(video, 50, 250, 100);
		waitForChannel(view, "Connected", 2);

		// The menu key opens the same channel list popup as the list button.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pick("CH. 4");
		waitForChannel(view, "No Camera", 4);
	}

	@Test
	public void opensTheFirstChannelToViewWhenTheTappedOneIsLocked() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8", "user=guest:pw:3");
		openGrid("Home", "127.0.0.1", dvr.port, "guest", "pw");
		// Quadrant 2 is the bottom-left cell, CH.3, which this guest may not view, so the screen
		// opens CH.1 instead.
		View_Channel view = openChannel(2);
		waitForChannel(view, "Connected", 1);
		ImageView video = view.findViewById(R.id.ImageView_Video);
		waitFor("CH.1's frames", () -> channelOf(((BitmapDrawable) video.getDrawable()).getBitmap()) == 0);
	}

	@Test
	public void sendsPtzCommandsFromTouchesAndButtons() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8", "ptz=1");
		openGrid("Home", "127.0.0.1", dvr.port, "admin", "1234");
		View_Channel view = openChannel(0);
		View toggle = view.findViewById(R.id.btn_view_control_pannel);
		waitFor("the PTZ toggle", () -> toggle.getVisibility() == View.VISIBLE);
		assertEquals("HomeLive [CH.1/8] (PTZ)", view.getTitle().toString());
		toggle.performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.TableLayoutControlPannel).getVisibility());

		View video = view.findViewById(R.id.video_wrapper);
		// One finger moving 70 right and 5 up, then a second finger spreading from 150 to 250,
		// then both lifting must give RIGHT, ZOOM_IN and a single STOP.
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 170, 95));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 250, 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));

		// Pressing a PTZ button sends its command and releasing it sends STOP.
		View focusIn = view.findViewById(R.id.btn_ptz_focus_in);
		focusIn.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		focusIn.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		// The toast counts presets from 1 while the request the stub logs carries 0.
		View presetIn = view.findViewById(R.id.btn_ptz_preset_in);
		presetIn.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		presetIn.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		assertEquals("Preset : 1", ShadowToast.getTextOfLatestToast());

		// The stub logs each request it receives as one line; waiting for six lets all arrive
		// before the order is compared.
		waitFor("the commands at the DVR", () -> dvr.lines().size() >= 6);
		assertEquals(Arrays.asList("PTZ CH.1 RIGHT", "PTZ CH.1 ZOOM_IN", "PTZ CH.1 STOP", "PTZ CH.1 FOCUS_IN",
				"PTZ CH.1 STOP", "PRESET CH.1 0"), dvr.lines());
	}

	@Test
	public void stampsFramesAtHourMinuteAndSecondZero() {
		// Only created, with no DVR connection, so DrawFrame just formats the date and time fields
		// set below.
		View_Channel view = Robolectric.buildActivity(View_Channel.class, new Intent().putExtra("site_name", "Home")).create().get();
		TextView stamp = view.findViewById(R.id.label_time_stamp);
		view.currDate = 20261216;
		// Each row is currTime then the expected hour, minute and second: 100005 is 10:00:05, and
		// 5 must come out padded as 00:00:05.
		for (int[] time : new int[][] { { 5, 0, 0, 5 }, { 100005, 10, 0, 5 }, { 101500, 10, 15, 0 } }) {
			view.currTime = time[0];
			view.DrawFrame();
			assertEquals(String.format("2026-12-16 %02d:%02d:%02d", time[1], time[2], time[3]), stamp.getText().toString());
		}
	}
}
