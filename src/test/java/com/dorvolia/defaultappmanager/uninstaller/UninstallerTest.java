/*
 * Checks the uninstaller flow under Robolectric: a long press on a listed app starts
 * OpenAndUnistallDialog with that package, its open view launches the app and finishes, its
 * uninstall view starts a delete intent, and opening a package that is not installed shows a toast
 * and leaves the dialog open. An app is installed through Phone before each test.
 */
package com.dorvolia.defaultappmanager.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dorvolia.dampro.DAMProPagerActivity;
import com.dorvolia.dampro.Phone;
import com.dorvolia.defaultappmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UninstallerTest {
	
	/**
	 * Index of the Uninstaller tab, third after Categories and All Defaults.
	 */
	private static final int UNINSTALLER = 2;
	
	@Before
	public void installApps() throws Exception {
		Phone.install("com.example.player, Player, Audio");
	}
	
	private OpenAndUnistallDialog dialogFor(String packageName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenAndUnistallDialog.class).putExtra("packageName", packageName);
		return Robolectric.buildActivity(OpenAndUnistallDialog.class, intent).setup().get();
	}
	
	@Test
	public void longPressOnAListedAppOpensItsDialog() {
		DAMProPagerActivity activity = Robolectric.buildActivity(DAMProPagerActivity.class).setup().get();
		// The row is found by its label rather than a fixed position, since the list holds every
		// non-system app present.
		int row = Phone.rows(activity, UNINSTALLER).indexOf("Player");
		ListView list = Phone.page(activity, UNINSTALLER);
		// The listener is called directly with a null view, which onItemLongClick never reads.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpenAndUnistallDialog.class.getName(), started.getComponent().getClassName());
		assertEquals("com.example.player", started.getStringExtra("packageName"));
	}
	
	@Test
	public void openLaunchesTheAppAndUninstallAsksToDeleteIt() {
		OpenAndUnistallDialog dialog = dialogFor("com.example.player");
		dialog.findViewById(R.id.openApplication_textView).performClick();
		assertEquals("com.example.player", shadowOf(dialog).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(dialog.isFinishing());
		// A fresh dialog is built because the first one finished after opening the app.
		dialog = dialogFor("com.example.player");
		dialog.findViewById(R.id.uninstallApplication_textView).performClick();
		Intent started = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals(Uri.parse("package:com.example.player"), started.getData());
	}
	
	@Test
	public void openingAGonePackageSaysSo() {
		OpenAndUnistallDialog dialog = dialogFor("com.example.gone");
		dialog.findViewById(R.id.openApplication_textView).performClick();
		assertEquals("Couldn't launch the application.", ShadowToast.getTextOfLatestToast());
		// isFinishing being false shows that the failure path skips finish().
		assertFalse(dialog.isFinishing());
	}
}
