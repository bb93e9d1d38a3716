/*
 * Checks how DefaultAppHandler builds the intent for an app's details page: by action and package
 * URI on current SDKs, and by an explicit Settings component with a "pkg" extra when SDK_INT reads
 * 8.
 */
package com.dorvolia.defaultappmanager.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DefaultAppHandlerTest {
	
	private final DefaultAppHandler handler = new DefaultAppHandler(RuntimeEnvironment.getApplication());
	
	@Test
	public void detailsPageIsOpenedByItsActionFromApi9() {
		Intent intent = handler.getIntentForApplicationInfo("com.example.app");
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals(Uri.parse("package:com.example.app"), intent.getData());
		assertNull(intent.getComponent());
	}
	
	@Test
	public void detailsPageIsOpenedBySettingsComponentOnApi8() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static final field, so it is set by reflection and restored in finally;
		// otherwise later tests in the same run would see API 8.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try {
			Intent intent = handler.getIntentForApplicationInfo("com.example.app");
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("com.android.settings.InstalledAppDetails", intent.getComponent().getClassName());
			assertEquals("com.example.app", intent.getStringExtra("pkg"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
