/*
 * Holds one lazily built, shared table from data types to category string resources, and
 * getCategoryResId looks a filter's types up in it. Keys are either a major type such as "image",
 * which catches any subtype, or a full type, used for text and application types whose subtypes
 * mean different things.
 */
package com.dorvolia.defaultappmanager.handler;

import com.dorvolia.defaultappmanager.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Maps the data types of an intent filter to the category they show. IntentFilter keeps a wildcard
 * type such as "audio/*" as its major part "audio", so a full type matches by its major part too.
 */
public class MimeType {
	
	private static MimeType mSingleton = null;
	private HashMap<String, Integer> mCategories = new HashMap<String, Integer>();
	
	private MimeType() {
		mCategories.put("audio", R.string.mimetype_category_audio);
		mCategories.put("video", R.string.mimetype_category_video);
		mCategories.put("image", R.string.mimetype_category_images);
		mCategories.put("text/plain", R.string.mimetype_category_textfiles);
		mCategories.put("application/pdf", R.string.mimetype_category_pdf);
		mCategories.put("application/epub+zip", R.string.mimetype_category_epub);
		mCategories.put("application/x-mobipocket-ebook", R.string.mimetype_category_mobi);
		mCategories.put("application/msword", R.string.mimetype_category_doc);
		mCategories.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.string.mimetype_category_docx);
		mCategories.put("application/vnd.ms-powerpoint", R.string.mimetype_category_ppt);
		mCategories.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.string.mimetype_category_pptx);
		mCategories.put("application/vnd.ms-excel", R.string.mimetype_category_xls);
		mCategories.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.string.mimetype_category_xlsx);
		mCategories.put("vnd.android.cursor.item/event", R.string.mimetype_category_calendar);
	}
	
	/**
	 * synchronized keeps two first callers from each building a table.
	 */
	public static synchronized MimeType getSingleton() {
		if (mSingleton == null) {
			mSingleton = new MimeType();
		}
		return mSingleton;
	}
	
	/**
	 * Returns the string resource of the category shown by the first type, in the set's order,
	 * that maps to one, or -1 when none does.
	 */
	public int getCategoryResId(Set<String> dataTypes) {
		for (String type : dataTypes) {
			Integer resId = mCategories.get(type);
			// slash > 0 keeps a type without a slash, or one starting with '/', from a second
			// lookup; e.g. "image/png" misses exactly, then hits "image".
			int slash = type.indexOf('/');
			if (resId == null && slash > 0) {
				resId = mCategories.get(type.substring(0, slash));
			}
			if (resId != null) {
				return resId;
			}
		}
		// Callers must check for -1 before using the result as a resource.
		return -1;
	}
}
