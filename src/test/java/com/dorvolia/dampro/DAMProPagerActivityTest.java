/*
 * Drives DAMProPagerActivity under Robolectric with apps installed through Phone, checking tab
 * order and tab and pager sync, the Categories rows and dialog, the All Defaults list and the
 * launch-count rating prompt. The helpers click a row, press a dialog button and idle the main
 * looper, and tell whether a dialog shows a button. Results are read back from Robolectric's
 * record of started activities and latest dialogs.
 */
package com.dorvolia.dampro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAMProPagerActivityTest {
	
	/**
	 * Row positions of these categories in the Categories tab; reordering the categories array
	 * breaks these tests.
	 */
	private static final int EMAIL = 1, BROWSER = 4, CAMERA = 11;
	
	private DAMProPagerActivity launch() {
		return Robolectric.buildActivity(DAMProPagerActivity.class).setup().get();
	}
	
	private AlertDialog click(ListView list, int position) {
		// The row view is built through the adapter so the click passes a real view, as a user tap
		// would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the button's handler, which AlertDialog posts, so the started intent is
		// recorded before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private boolean offers(AlertDialog dialog, int button) {
		// AlertDialog hides a button that was never given text, so visibility tells whether it was
		// offered.
		return dialog.getButton(button).getVisibility() == View.VISIBLE;
	}
	
	@Test
	public void tabsComeInOrderAndTabAndPagerKeepInStep() {
		DAMProPagerActivity activity = launch();
		TabHost tabHost = (TabHost)activity.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager)activity.findViewById(R.id.pager);
		String[] tags = new String[pager.getAdapter().getCount()];
		for (int tab = 0; tab < tags.length; tab++) {
			tabHost.setCurrentTab(tab);
			assertEquals(tab, pager.getCurrentItem());
			tags[tab] = tabHost.getCurrentTabTag();
		}
		assertArrayEquals(new String[] { "Categories", "All Defaults", "Uninstaller" }, tags);
		pager.setCurrentItem(1);
		assertEquals(1, tabHost.getCurrentTab());
	}
	
	@Test
	public void categoriesShowTheDefaultOrNoDefaultSet() throws Exception {
		Phone.install("com.example.mail, Mail, Email, default", "com.example.webmail, Web Mail, Email",
				"com.example.browser, Browser, Browser", "com.example.web, Web, Browser");
		List<String> rows = Phone.rows(launch(), 0);
		// 25 rows, one per category; Phone.rows joins a row's texts with " | ", so "Email | Mail"
		// is the category name, then the default's label.
		assertEquals(25, rows.size());
		assertEquals("Email | Mail", rows.get(EMAIL));
		// Two browsers with none preferred make the package manager answer with the chooser, which
		// the fragment shows as no default.
		assertEquals("Browser | No default set", rows.get(BROWSER));
	}
	
	@Test
	public void setDefaultStartsTheCategoryIntentAndClearDefaultTheDetailsPage() throws Exception {
		Phone.install("com.example.mail, Mail, Email, default", "com.example.webmail, Web Mail, Email");
		DAMProPagerActivity activity = launch();
		AlertDialog dialog = click(Phone.page(activity, 0), EMAIL);
		assertEquals("Email", shadowOf(dialog).getTitle().toString());
		assertEquals(Arrays.asList("Mail", "Web Mail"), Arrays.asList(shadowOf(dialog).getItems()));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("mailto:"), started.getData());
		// The dialog is opened again because pressing a button dismissed the first one.
		press(click(Phone.page(activity, 0), EMAIL), AlertDialog.BUTTON_NEGATIVE);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals(Uri.parse("package:com.example.mail"), started.getData());
	}
	
	@Test
	public void onlyADefaultCanBeClearedAndACategoryWithoutAppsOffersNeither() throws Exception {
		Phone.install("com.example.browser, Browser, Browser", "com.example.web, Web, Browser");
		DAMProPagerActivity activity = launch();
		AlertDialog dialog = click(Phone.page(activity, 0), BROWSER);
		assertTrue(offers(dialog, AlertDialog.BUTTON_POSITIVE));
		// With two browsers and no preference there is nothing to clear, so only the Set button
		// shows.
		assertTrue(!offers(dialog, AlertDialog.BUTTON_NEGATIVE));
		// No installed app handles the camera category, so the dialog shows the message and no
		// buttons.
		dialog = click(Phone.page(activity, 0), CAMERA);
		assertEquals(activity.getString(R.string.no_application_for_category), shadowOf(dialog).getMessage().toString());
		assertTrue(!offers(dialog, AlertDialog.BUTTON_POSITIVE) && !offers(dialog, AlertDialog.BUTTON_NEGATIVE));
	}
	
	@Test
	public void allDefaultsShowsEachPackageWithADefaultAndATapOpensItsDetails() throws Exception {
		Phone.install("com.example.mail, Mail, Email, default", "com.example.browser, Browser, Browser");
		DAMProPagerActivity activity = launch();
		assertEquals(Arrays.asList("Mail | Email"), Phone.rows(activity, 1));
		ListView list = Phone.page(activity, 1);
		// A null view is enough because AllDefaultsFragment reads the item from the list, not from
		// the view.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals(Uri.parse("package:com.example.mail"), started.getData());
	}
	
	@Test
	public void everyThirdLaunchAsksForARating() {
		launch();
		launch();
		// The first two launches show no dialog; only the third asks for a rating.
		assertNull(ShadowDialog.getLatestDialog());
		DAMProPagerActivity activity = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Support Us !!", shadowOf(dialog).getTitle().toString());
		dialog.findViewById(R.id.rate_dam_lite_button).performClick();
		assertEquals(Uri.parse("https://market.android.com/details?id=com.dorvolia.defaultappmanager"),
				shadowOf(activity).getNextStartedActivity().getData());
	}
}
