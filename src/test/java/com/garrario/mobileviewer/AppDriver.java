package com.garrario.mobileviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garrario.mobileviewer.MobileViewerDB.TableInfo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would, from the launcher activity on. */
abstract class AppDriver {
	protected MobileViewer main;
	protected StubProcess dvr;
	protected ActivityController<View_Channel_List> grid;
	protected ActivityController<View_Channel> single;

	@After
	public void stopAll() {
		if (single != null) single.pause().stop().destroy();
		if (grid != null) grid.pause().stop().destroy();
		if (dvr != null) dvr.stop();
	}

	protected static void saveSite(String name, String ip, int port, String user, String pwd) {
		ContentValues values = new ContentValues();
		values.put(TableInfo.TITLE_SITE_NAME, name);
		values.put(TableInfo.TITLE_SITE_IP, ip);
		values.put(TableInfo.TITLE_SITE_PORT, port);
		values.put(TableInfo.TITLE_USER_ID, user);
		values.put(TableInfo.TITLE_USER_PWD, pwd);
		SQLiteDatabase db = new MobileViewerDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insert(TableInfo.TABLE_NAME, null, values);
		db.close();
	}

	/** Each row of the table in _ID order, as "name ip port user pwd". */
	protected static List<String> tableRows() {
		SQLiteDatabase db = new MobileViewerDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.query(TableInfo.TABLE_NAME, null, null, null, null, null, TableInfo._ID);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			rows.add(c.getString(1) + " " + c.getString(2) + " " + c.getInt(3) + " " + c.getString(4) + " " + c.getString(5));
		}
		c.close();
		db.close();
		return rows;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, as the app's threads and timers post to it, until done holds. */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * The channel, from 0, whose colour the stand-in DVR paints the lower part of a frame in; -1
	 * for the grey "no video" picture.
	 */
	protected static int channelOf(Bitmap frame) {
		float[] hsv = new float[3];
		Color.colorToHSV(frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 3 / 4), hsv);
		return hsv[1] < 0.5f ? -1 : Math.round(hsv[0] / 45) % 8;
	}

	protected static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A quick swipe from one x to another along y, as the gesture detector sees a fling. */
	protected static void fling(View view, float fromX, float toX, float y) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, y));
		for (int i = 1; i <= 4; i++) {
			SystemClock.sleep(10);
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y));
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, y));
	}

	protected static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	protected void startMain() {
		main = Robolectric.buildActivity(MobileViewer.class).setup().get();
	}

	protected List<String> shownNames() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = main.getListView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		return names;
	}

	/** Taps the site's row and then the popup's button with the given id. */
	protected void tapRowThen(String name, int buttonId) {
		shadowOf(main.getListView()).clickFirstItemContainingText(name);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(buttonId).performClick();
	}

	/** Saves a site, taps it in the launcher activity and connects: the channel grid starts. */
	protected View_Channel_List openGrid(String name, String ip, int port, String user, String pwd) {
		saveSite(name, ip, port, user, pwd);
		startMain();
		tapRowThen(name, R.id.connect);
		if (grid != null) grid.pause().stop().destroy();
		grid = Robolectric.buildActivity(View_Channel_List.class, started()).setup();
		return grid.get();
	}

	/** Taps a quadrant of the connected grid: the grid goes to the back and View_Channel starts. */
	protected View_Channel openChannel(int quadrant) throws InterruptedException {
		View_Channel_List list = grid.get();
		waitFor("Connected", () -> "Connected".equals(stateOf(list)));
		int half = list.getLayoutWidth() / 2;
		tap(list.findViewById(R.id.channel_list_1), half * (quadrant % 2) + half / 2, half * (quadrant / 2) + half / 2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		grid.pause().stop().destroy();
		grid = null;
		single = Robolectric.buildActivity(View_Channel.class, intent).setup();
		View_Channel view = single.get();
		waitFor("Connected", () -> "Connected".equals(stateOf(view)));
		return view;
	}

	protected static String stateOf(Activity activity) {
		return ((TextView) activity.findViewById(R.id.label_connstate)).getText().toString();
	}

	/** The intent of the activity that the launcher activity started last. */
	protected Intent started() {
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}
}
