/*
 * Builds a PackageInfo for one package from hand-made intent filters and checks the text it gives
 * through toSimpleString and getDataPaths. viewFilter makes a VIEW filter in the default category
 * with a scheme and, only when a host is given, an authority.
 */
package com.dorvolia.defaultappmanager.handler;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.PatternMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoTest {
	
	private PackageInfo packageOf(IntentFilter... filters) {
		PackageInfo info = new PackageInfo();
		info.init(RuntimeEnvironment.getApplication(), "com.example.app");
		for (IntentFilter filter : filters) {
			info.add(filter);
		}
		return info;
	}
	
	private IntentFilter viewFilter(String scheme, String host, String port) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		if (host != null) {
			filter.addDataAuthority(host, port);
		}
		return filter;
	}
	
	@Test
	public void simpleStringListsCategoriesOrElseSchemesThenAuthorities() {
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		IntentFilter web = viewFilter("https", "a.com", "8080");
		web.addDataAuthority("b.com", null);
		// The expected text lists the category names, here from the home filter and the https
		// scheme, then " - " and each authority, with the port after a colon and a null port left
		// out.
		assertEquals("Browser,Home Launcher - a.com:8080,b.com", packageOf(home, web).toSimpleString());
		// A scheme with no known category and no authority shows as the bare scheme.
		assertEquals("geo", packageOf(viewFilter("geo", null, null)).toSimpleString());
	}
	
	@Test
	public void filtersWithoutSchemesFallBackOnTheirDataTypes() throws Exception {
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		assertEquals("PDF", packageOf(pdf).toSimpleString());
		IntentFilter stream = viewFilter("http", null, null);
		stream.addDataType("video/*");
		// A filter with both an http scheme and a video type is expected under a category of its
		// own rather than Browser or Video.
		assertEquals("Video Streaming", packageOf(stream).toSimpleString());
	}
	
	@Test
	public void dataPathsJoinEverySchemeAndAuthorityWithEachPath() {
		IntentFilter web = viewFilter("http", "a.com", null);
		web.addDataPath("/x", PatternMatcher.PATTERN_LITERAL);
		web.addDataPath("/y", PatternMatcher.PATTERN_PREFIX);
		// Each path is joined to every scheme and authority; whole sets are compared, so the order
		// of the results does not matter.
		assertEquals(new TreeSet<String>(Arrays.asList("http://a.com*/x*", "http://a.com/y")), packageOf(web).getDataPaths());
		IntentFilter file = viewFilter("file", null, null);
		file.addDataPath("/x", PatternMatcher.PATTERN_LITERAL);
		file.addDataPath("/y", PatternMatcher.PATTERN_PREFIX);
		assertEquals(new TreeSet<String>(Arrays.asList("file://*/*/x*", "file://*/y")), packageOf(file).getDataPaths());
	}
}
