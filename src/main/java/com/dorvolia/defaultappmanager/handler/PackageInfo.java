/*
 * Collects the intent filters one package registers and turns them into sorted display summaries:
 * categories, URI schemes, authorities, path patterns and MIME types. init must run first, because
 * it creates the filter list and the PackageManager reference; add then appends filters. Each
 * summary set is built from all filters on first request and cached, so filters added after a
 * getter ran are not reflected. Path patterns depend on the merged scheme and authority sets, and
 * category detection may fill the data types too.
 */
package com.dorvolia.defaultappmanager.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PatternMatcher;

import com.dorvolia.defaultappmanager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class PackageInfo {
	
	/**
	 * Used to resolve the category label string resources.
	 */
	private Context mContext = null;
	private PackageManager mPm = null;
	private ArrayList<IntentFilter> mIntentFilters = null;
	private String mPackageName = null;
	/**
	 * Set by init; falls back to the package name when the package cannot be found.
	 */
	private String mLabel = null;
	/**
	 * Null means not yet loaded; once loaded it is never null.
	 */
	private String mDescription = null;
	/**
	 * These sets stay null until a getter or toSimpleString builds them from every filter; TreeSet
	 * keeps entries sorted and free of duplicates.
	 */
	private TreeSet<String> mCategories = null;
	private TreeSet<String> mSchemes = null;
	private TreeSet<String> mAuthorities = null;
	private TreeSet<String> mDataPaths = null;
	private TreeSet<String> mDataTypes = null;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean mClearFlag = false;
	
	public void init(Context context, String packageName) {
		mContext = context;
		mPm = context.getPackageManager();
		mPackageName = packageName;
		// Calling add before init fails here because the list would still be null.
		mIntentFilters = new ArrayList<IntentFilter>();
		try {
			ApplicationInfo appInfo = mPm.getApplicationInfo(packageName, 0);
			mLabel = appInfo.loadLabel(mPm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			mLabel = packageName;
		}
	}
	
	/**
	 * Filters are appended as given; duplicates are kept.
	 */
	public void add(IntentFilter intentFilter) {
		mIntentFilters.add(intentFilter);
	}
	
	public boolean getClearFlag() {
		return mClearFlag;
	}
	
	public void setClearFlag(boolean isClear) {
		mClearFlag = isClear;
	}
	
	/**
	 * Returns the live list, so callers' changes affect later summaries.
	 */
	public ArrayList<IntentFilter> getIntentFilters() {
		return mIntentFilters;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getLabel() {
		return mLabel;
	}
	
	/**
	 * Loaded once; an unknown package or a missing description both cache "", so later calls skip
	 * the lookup.
	 */
	public String getDescription() {
		if (mDescription != null) {
			return mDescription;
		}
		try {
			ApplicationInfo appInfo = mPm.getApplicationInfo(mPackageName, 0);
			CharSequence cs = appInfo.loadDescription(mPm);
			mDescription = (cs == null ? "" : cs.toString());
		} catch (PackageManager.NameNotFoundException e) {
			mDescription = "";
		}
		return mDescription;
	}
	
	/**
	 * One checkDetails call fills categories, schemes and authorities together, so whichever of
	 * the three is requested first builds all of them.
	 */
	public TreeSet<String> getCategories() {
		if (mCategories == null) {
			checkDetails();
		}
		return mCategories;
	}
	
	public TreeSet<String> getSchemes() {
		if (mSchemes == null) {
			checkDetails();
		}
		return mSchemes;
	}
	
	public TreeSet<String> getAuthorities() {
		if (mAuthorities == null) {
			checkDetails();
		}
		return mAuthorities;
	}
	
	public TreeSet<String> getDataPaths() {
		if (mDataPaths == null) {
			checkPatterns();
		}
		return mDataPaths;
	}
	
	public TreeSet<String> getDataTypes() {
		if (mDataTypes == null) {
			checkDataTypes();
		}
		return mDataTypes;
	}
	
	/**
	 * Joins categories, or schemes only when there are no categories, then authorities after " -
	 * "; categories {"Car Dock","Desk Dock"} with authority "h:8080" give "Car Dock,Desk Dock -
	 * h:8080".
	 */
	public String toSimpleString() {
		if (mCategories == null || mSchemes == null || mAuthorities == null) {
			checkDetails();
		}
		String retVal = "";
		int count = 0;
		int i;
		Iterator<String> it = null;
		if (mCategories.size() > 0) {
			count = mCategories.size();
			it = mCategories.iterator();
		} else if (mSchemes.size() > 0) {
			count = mSchemes.size();
			it = mSchemes.iterator();
		}
		if (it != null) {
			// Writes count-1 items with a trailing comma and then the last without one, so commas
			// fall only between items.
			for (i = 0; i < count-1; i++) {
				retVal += it.next()+",";
			}
			retVal += it.next();
		}
		String strAuthority = "";
		if (mAuthorities.size() > 0) {
			count = mAuthorities.size();
			it = mAuthorities.iterator();
			for (i = 0; i < count-1; i++) {
				strAuthority += it.next()+",";
			}
			strAuthority += it.next();
		}
		if (strAuthority.length() > 0) {
			retVal += " - " + strAuthority;
		}
		return retVal;
	}
	
	/**
	 * Fills local sets across all filters and assigns them only at the end.
	 */
	private void checkDetails() {
		TreeSet<String> categories = new TreeSet<String>();
		TreeSet<String> schemes = new TreeSet<String>();
		TreeSet<String> authorities = new TreeSet<String>();
		for (IntentFilter intentFilter : mIntentFilters) {
			checkDetails(intentFilter, categories, schemes, authorities);
		}
		mCategories = categories;
		mSchemes = schemes;
		mAuthorities = authorities;
	}
	
	private void checkDetails(IntentFilter aIntentFilter, TreeSet<String> categories, TreeSet<String> schemes, TreeSet<String> authorities) {
		// Only filters with the DEFAULT or BROWSABLE category have their schemes and authorities
		// read; others contribute just home and dock categories.
		boolean isBrowsable = false;
		Iterator<String> it = aIntentFilter.categoriesIterator();
    	if (it != null) {
    		while (it.hasNext()) {
    			String cat = it.next();
    			if (cat.equals(Intent.CATEGORY_HOME)) {
    				categories.add(mContext.getString(R.string.mimetype_category_homelauncher));
    			} else if (cat.equals(Intent.CATEGORY_DEFAULT)) {
    				// The web search category is added when a DEFAULT filter also declares
    				// ACTION_WEB_SEARCH.
    				if (aIntentFilter.countActions() > 0) {
    					Iterator<String> it1 = aIntentFilter.actionsIterator();
    					if (it1 != null) {
    						while(it1.hasNext()) {
    							String aAction = it1.next();
    							if (aAction.equals(Intent.ACTION_WEB_SEARCH)) {
    								categories.add(mContext.getString(R.string.mimetype_category_websearch));
    							}
    						}
    					}
    				}
    				isBrowsable = true;
    			} else if (cat.equals(Intent.CATEGORY_BROWSABLE)) {
    				isBrowsable = true;
    			} else if (cat.equals(Intent.CATEGORY_CAR_DOCK)) {
    				categories.add("Car Dock");
    			} else if (cat.equals(Intent.CATEGORY_DESK_DOCK)) {
    				categories.add("Desk Dock");
    			}
    		}
    	}
		if (isBrowsable) {
			Iterator<IntentFilter.AuthorityEntry> authIt = aIntentFilter.authoritiesIterator();
    		if (authIt != null) {
        		while (authIt.hasNext()) {
        			IntentFilter.AuthorityEntry entry = authIt.next();
        			String authority = entry.getHost();
        			int port = entry.getPort();
        			// A negative port means none; host "h" with port 8080 becomes "h:8080".
        			if (port >= 0) {
        				authority += ":"+port;
        			}
        			authorities.add(authority);
        		}
    		}
			Iterator<String> schemeIt = aIntentFilter.schemesIterator();
			if (schemeIt != null) {
			    while (schemeIt.hasNext()) {
			    	String scheme = schemeIt.next();
			    	schemes.add(scheme);
			    	// Only a MIME type equal to "audio" or "video", ignoring case, marks
			    	// streaming, so "audio/mpeg" does not; without one the scheme counts as a web
			    	// browser.
			    	if (scheme.equals("http") || scheme.equals("https")) {
			    		Iterator<String> typeIt = aIntentFilter.typesIterator();
			    		boolean bIsStreaming = false;
			    		if (typeIt != null) {
			    			while (typeIt.hasNext()) {
			    				String aType = typeIt.next();
			    				if (aType.equalsIgnoreCase("audio")) {
			    					categories.add("Audio Streaming");
			    					bIsStreaming = true;
			    				}
			    				if (aType.equalsIgnoreCase("video")) {
			    					categories.add("Video Streaming");
			    					bIsStreaming = true;
			    				}
			    			}
			    		}
			    		if (!bIsStreaming) {
			    			categories.add(mContext.getString(R.string.mimetype_category_webbrowser));
			    		}
			    	} else if (scheme.equals("ftp")) {
			    		categories.add(mContext.getString(R.string.mimetype_category_ftpclient));
			    	} else if (scheme.equals("ssh")) {
			    		categories.add(mContext.getString(R.string.mimetype_category_sshclient));
			    	} else if (scheme.equals("mailto")) {
			    		categories.add(mContext.getString(R.string.mimetype_category_mailer));
			    	} else if (scheme.equals("tel")) {
			    		categories.add(mContext.getString(R.string.mimetype_category_phonedialer));
			    	} else {
			    		// Calendar event data is told by the filter's MIME type, not its scheme.
			    		TreeSet<String> types = new TreeSet<String>();
			    		checkDataTypes(aIntentFilter, types);
			    		if (types.contains("vnd.android.cursor.item/event")) {
			    			categories.add("Calendar");
			    		}
			    	}
			    }
			}
			// This set accumulates across filters, so the MIME-type fallback runs only while no
			// filter processed so far has declared a scheme.
			if (schemes.size() == 0) {
				// Rebuilds the data types from every filter, not just this one.
				checkDataTypes();
				MimeType mimetype = MimeType.getSingleton();
				int rsrcId = mimetype.getCategoryResId(mDataTypes);
				// A negative id means no matching category, so nothing is added.
				if (rsrcId >= 0) {
					categories.add(mContext.getString(rsrcId));
				}
			}
		}
	}
	
	private void checkPatterns() {
		TreeSet<String> patterns = new TreeSet<String>();
		for (IntentFilter intentFilter : mIntentFilters) {
			checkPatterns(intentFilter,patterns);
		}
		mDataPaths = patterns;
	}
	
	/**
	 * Builds the merged details first because every path of this filter is combined with every
	 * scheme and authority of all filters; with no schemes, no patterns are produced.
	 */
	private void checkPatterns(IntentFilter aIntentFilter, TreeSet<String> patterns) {
		if (mCategories == null || mSchemes == null || mAuthorities == null) {
			checkDetails();
		}
		if (mSchemes.size() > 0) {
			Iterator<PatternMatcher> it = aIntentFilter.pathsIterator();
			if (it != null) {
				while (it.hasNext()) {
					PatternMatcher pm = it.next();
					String dataPath = pm.getPath();
					// Literal paths are shown wrapped in wildcards
					switch(pm.getType()) {
					case PatternMatcher.PATTERN_LITERAL:
						dataPath = "*"+dataPath+"*";
						break;
					}
					Iterator<String> schemeIt = mSchemes.iterator();
					if (schemeIt != null) {
						while (schemeIt.hasNext()) {
							String pattern = schemeIt.next()+"://";
							if (mAuthorities.size() == 0) {
								if (dataPath.startsWith("*"))
									patterns.add(pattern+"*/"+dataPath);
								else
									patterns.add(pattern+"*"+dataPath);
							} else {
								Iterator<String> authIt = mAuthorities.iterator();
								if (authIt != null) {
									while (authIt.hasNext()) {
										patterns.add(pattern+authIt.next()+dataPath);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Replaces any cached set with a fresh merge of all filters' types.
	 */
	private void checkDataTypes() {
		TreeSet<String> dataTypes = new TreeSet<String>();
		for (IntentFilter intentFilter : mIntentFilters) {
			checkDataTypes(intentFilter,dataTypes);
		}
		mDataTypes = dataTypes;
	}
	
	/**
	 * Types are added exactly as the filter declares them, without normalisation.
	 */
	private void checkDataTypes(IntentFilter aIntentFilter, TreeSet<String> dataTypes) {
		Iterator<String> it = aIntentFilter.typesIterator();
		if (it != null) {
			while (it.hasNext()) {
				dataTypes.add(it.next());
			}
		}
	}
	
}
