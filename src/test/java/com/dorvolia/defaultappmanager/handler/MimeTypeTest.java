/*
 * Checks MimeType's lookup: a bare major type, a full type falling back to its major part, an
 * exact application type, and unmapped types. Types come as a TreeSet, so they are tried in sorted
 * order.
 */
package com.dorvolia.defaultappmanager.handler;

import static org.junit.Assert.assertEquals;

import com.dorvolia.defaultappmanager.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;

public class MimeTypeTest {
	
	private int categoryOf(String... types) {
		return MimeType.getSingleton().getCategoryResId(new TreeSet<String>(Arrays.asList(types)));
	}
	
	@Test
	public void wildcardTypeMapsByItsMajorPart() {
		assertEquals(R.string.mimetype_category_audio, categoryOf("audio"));
	}
	
	@Test
	public void fullTypeMapsByItsMajorPartAndTheFirstMappedTypeWins() {
		// Sorted order puts "image/png" before "video/mp4", and "text/html" maps to nothing, so
		// images wins.
		assertEquals(R.string.mimetype_category_images, categoryOf("text/html", "image/png", "video/mp4"));
	}
	
	@Test
	public void applicationTypeMapsOnlyExactly() {
		assertEquals(R.string.mimetype_category_docx, categoryOf("application/vnd.openxmlformats-officedocument.wordprocessingml.document"));
	}
	
	@Test
	public void typesThatMapToNothingGiveMinusOne() {
		assertEquals(-1, categoryOf("application/zip", "text/html"));
	}
}
