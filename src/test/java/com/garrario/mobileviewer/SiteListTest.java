/*
 * Covers the launcher's saved-site list: rows from the database in id order or an empty-text
 * prompt, adding through the site form from the empty text or the menu, refusing duplicate names
 * and incomplete fields, and modifying and deleting a tapped site. Form submissions run the form
 * activity separately and hand its result back to the launcher by hand; checks read both the shown
 * names and the table rows.
 */
package com.garrario.mobileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SiteListTest extends AppDriver {

	/** Fills the started form, taps OK and hands its result back. */
	private View_SiteInfo submitForm(Intent intent, String... fields) {
		// Fields are given in form order: name, IP, port, user id, password.
		View_SiteInfo form = Robolectric.buildActivity(View_SiteInfo.class, intent).setup().get();
		int[] ids = { R.id.edit_sitename, R.id.edit_siteip, R.id.edit_siteport, R.id.edit_userid, R.id.edit_userpwd };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
		form.findViewById(R.id.btn_add_list).performClick();
		// The form finishes only when it accepts the entry, and only then is its result passed
		// back through receiveResult.
		if (form.isFinishing()) {
			shadowOf(main).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		}
		return form;
	}

	private static CharSequence alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private void startWithHomeAndShop() {
		saveSite("Home", "127.0.0.1", 9011, "admin", "1234");
		// Empty user and password make this row end with two spaces in tableRows.
		saveSite("Shop", "127.0.0.3", 9013, "", "");
		startMain();
	}

	/** Taps the site's row, then Delete, then the given button of the confirmation. */
	private void deleteAnswering(String name, int button) {
		tapRowThen(name, R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper lets work posted by the click run before the list is read.
		idle();
	}

	@Test
	public void listsSavedSitesInIdOrderOrTheEmptyText() {
		startMain();
		TextView empty = main.findViewById(R.id.empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, main.getListView().getVisibility());
		assertTrue(empty.getText().toString().contains("add"));

		saveSite("Zulu", "127.0.0.1", 9011, "admin", "1234");
		saveSite("Alpha", "127.0.0.2", 9012, "guest", "");
		startMain();
		// Zulu stays before Alpha because rows come in id order, not by name.
		assertEquals(Arrays.asList("Zulu", "Alpha"), shownNames());
		assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void addsASiteFromTheEmptyTextOrTheMenu() {
		startMain();
		main.findViewById(R.id.empty_view).performClick();
		submitForm(started(), "Home", "127.0.0.1", "9011", "admin", "1234");
		assertEquals(Collections.singletonList("Home"), shownNames());

		shadowOf(main).clickMenuItem(0);
		submitForm(started(), "Shop", "127.0.0.3", "9013", "", "");
		assertEquals(Arrays.asList("Home 127.0.0.1 9011 admin 1234", "Shop 127.0.0.3 9013  "), tableRows());

		shadowOf(main).clickMenuItem(0);
		Intent intent = started();
		View_SiteInfo form = Robolectric.buildActivity(View_SiteInfo.class, intent).setup().get();
		((EditText) form.findViewById(R.id.edit_sitename)).setText("Lost");
		// Cancel still hands back a result, which must leave the list as it was.
		form.findViewById(R.id.btn_add_cancel).performClick();
		shadowOf(main).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(Arrays.asList("Home", "Shop"), shownNames());
	}

	@Test
	public void refusesADuplicateNameAndAnEmptyField() {
		saveSite("Home", "127.0.0.1", 9011, "admin", "1234");
		startMain();

		shadowOf(main).clickMenuItem(0);
		// Reusing a saved name with other details raises the duplicate alert and leaves the first
		// row unchanged.
		submitForm(started(), "Home", "127.0.0.9", "9019", "", "");
		assertEquals("The Site already exist.", alertMessage().toString());
		assertEquals(Collections.singletonList("Home 127.0.0.1 9011 admin 1234"), tableRows());

		// An empty name, IP or port, and a port beyond the int range, each get the same
		// empty-property alert while the form stays open.
		for (String[] fields : new String[][] {
				{ "", "127.0.0.2", "9012", "", "" }, { "New", "", "9012", "", "" }, { "New", "127.0.0.2", "", "", "" },
				{ "New", "127.0.0.2", "99999999999", "", "" } }) {
			shadowOf(main).clickMenuItem(0);
			View_SiteInfo form = submitForm(started(), fields);
			assertFalse(form.isFinishing());
			assertEquals("There is empty property for registration.", alertMessage().toString());
		}
		assertEquals(Collections.singletonList("Home"), shownNames());
	}

	@Test
	public void modifiesATappedSite() {
		startWithHomeAndShop();

		tapRowThen("Home", R.id.modify);
		Intent intent = started();
		View_SiteInfo form = Robolectric.buildActivity(View_SiteInfo.class, intent).setup().get();
		// The form opened by Modify starts filled with the tapped site's values.
		assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.edit_siteip)).getText().toString());
		assertEquals("9011", ((EditText) form.findViewById(R.id.edit_siteport)).getText().toString());
		submitForm(intent, "Office", "127.0.0.5", "9015", "boss", "pw");

		// The edit replaces Home in place, so Office keeps the first row.
		assertEquals(Arrays.asList("Office", "Shop"), shownNames());
		assertEquals(Arrays.asList("Office 127.0.0.5 9015 boss pw", "Shop 127.0.0.3 9013  "), tableRows());
	}

	@Test
	public void deletesATappedSiteOnlyOnYes() {
		startWithHomeAndShop();

		// No leaves the site; Yes removes it from both the list and the table.
		deleteAnswering("Home", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Home", "Shop"), shownNames());

		deleteAnswering("Home", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("Shop"), shownNames());
		assertEquals(Collections.singletonList("Shop 127.0.0.3 9013  "), tableRows());

		// Deleting the last site brings back the empty text and hides the list.
		deleteAnswering("Shop", DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, main.getListView().getVisibility());
	}
}
