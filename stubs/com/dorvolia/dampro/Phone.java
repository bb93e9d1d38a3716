/*
 * Stand-in phone, not part of the app: Robolectric is the app's host here. It installs the stand-in
 * apps of a text file on Robolectric's package manager, starts DAMProPagerActivity and prints each
 * tab's title and rows. Started alone with `mvn -q test -Dtest=Phone` (-Dapps=FILE names another
 * apps file than stubs/apps.txt); the tests install their apps through install() too.
 */
package com.dorvolia.dampro;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.handler.DefaultAppHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	
	@Test
	public void start() throws Exception {
		install(Files.readAllLines(Paths.get(System.getProperty("apps", "stubs/apps.txt"))));
		FragmentActivity activity = Robolectric.buildActivity(DAMProPagerActivity.class).setup().get();
		TabHost tabHost = (TabHost)activity.findViewById(android.R.id.tabhost);
		int tabs = ((ViewPager)activity.findViewById(R.id.pager)).getAdapter().getCount();
		for (int tab = 0; tab < tabs; tab++) {
			List<String> rows = rows(activity, tab);
			System.out.println("== " + tabHost.getCurrentTabTag());
			for (String row : rows) {
				System.out.println("   " + row);
			}
		}
	}
	
	public static void install(String... lines) throws Exception {
		install(Arrays.asList(lines));
	}
	
	/*
	 * Each line: package, label, one of DefaultAppHandler's category names, and "default" to make
	 * the app that category's default. Blank lines and lines starting with # are passed over.
	 */
	public static void install(List<String> lines) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager phone = shadowOf(pm);
		// Where several apps match and none is preferred, a phone answers with its chooser.
		phone.setShouldShowActivityChooser(true);
		DefaultAppHandler handler = new DefaultAppHandler(RuntimeEnvironment.getApplication());
		for (String line : lines) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			String[] fields = line.split(",");
			String packageName = fields[0].trim();
			ComponentName activity = new ComponentName(packageName, packageName + ".Main");
			try {
				pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				PackageInfo info = new PackageInfo();
				info.packageName = packageName;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = packageName;
				info.applicationInfo.nonLocalizedLabel = fields[1].trim();
				ActivityInfo activityInfo = new ActivityInfo();
				activityInfo.name = activity.getClassName();
				activityInfo.packageName = packageName;
				activityInfo.applicationInfo = info.applicationInfo;
				phone.installPackage(info);
				phone.addOrUpdateActivity(activityInfo);
				IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
				launcher.addCategory(Intent.CATEGORY_LAUNCHER);
				phone.addIntentFilterForActivity(activity, launcher);
			}
			Intent intent = handler.getIntentForFunction(fields[2].trim());
			IntentFilter filter = new IntentFilter(intent.getAction());
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			if (intent.getCategories() != null) {
				for (String category : intent.getCategories()) {
					filter.addCategory(category);
				}
			}
			if (intent.getScheme() != null) {
				filter.addDataScheme(intent.getScheme());
			}
			if (intent.getType() != null) {
				filter.addDataType(intent.getType());
			}
			phone.addIntentFilterForActivity(activity, filter);
			if (fields.length > 3 && fields[3].trim().equals("default")) {
				pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, activity);
			}
		}
	}
	
	/*
	 * Turns to the tab and returns the list on its page
	 */
	public static ListView page(FragmentActivity activity, int tab) {
		((TabHost)activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListFragment)activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)).getListView();
	}
	
	/*
	 * Turns to the tab and returns the text of each row on its page
	 */
	public static List<String> rows(FragmentActivity activity, int tab) {
		ListView list = page(activity, tab);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}
	
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView)view).getText().toString();
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				String child = text(((ViewGroup)view).getChildAt(i));
				if (!child.isEmpty()) {
					text += (text.isEmpty() ? "" : " | ") + child;
				}
			}
		}
		return text;
	}
}
