/*
 * Builds a tab host over a ViewPager and links them through TabsAdapter, which is the pager's
 * adapter and listens to both widgets: a tab change moves the pager to the same index and a page
 * selection moves the tab. Tab i and page i stay paired because addTab appends to the class and
 * argument lists and to the tab host in one call. onCreate must set up the tab host and make the
 * adapter before setupTabs adds anything.
 */
package com.dorvolia.defaultappmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.dorvolia.defaultappmanager.utility.AppRater;

import java.util.ArrayList;

/**
 * Tabs above a pager: each tab has one fragment page, and choosing a tab or swiping the pager
 * keeps the other in step. Subclasses add their tabs after the base ones in setupTabs.
 */
public class FragmentTabsPager extends FragmentActivity {
	
	protected TabHost mTabHost;
	protected TabsAdapter mTabsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_pager);
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		// TabHost.setup() must run before any tab is added, since this host is found by id in a
		// layout rather than provided by a TabActivity.
		mTabHost.setup();
		ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, viewPager);
		setupTabs();
		AppRater.app_launched(this);
	}
	
	/*
	 * Adds the base tabs: Categories, then All Defaults
	 */
	protected void setupTabs(){
		String categories = getResources().getString(R.string.categories);
		mTabsAdapter.addTab(mTabHost.newTabSpec(categories).setIndicator(categories), CategoriesFragment.class, null);
		String allDefaults = getResources().getString(R.string.all_defaults);
		mTabsAdapter.addTab(mTabHost.newTabSpec(allDefaults).setIndicator(allDefaults), AllDefaultsFragment.class, null);
	}
	
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * Parallel lists indexed by page position: entry i holds the fragment class and arguments
		 * for tab i.
		 */
		private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
		
		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}
		
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// The pager shows the page, so the tab itself gets an empty view.
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(mContext);
				}
			});
			mClasses.add(clss);
			mArgs.add(args);
			// The pager is told of the new page before the tab is added, because adding the first
			// tab makes the tab host select it, which fires onTabChanged and moves the pager.
			notifyDataSetChanged();
			mTabHost.addTab(tabSpec);
		}
		
		@Override
		public int getCount() {
			return mClasses.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for that position
			// yet, so each call makes a new instance from the stored class name and arguments.
			return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
		}
		
		@Override
		public void onTabChanged(String tabId) {
			mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		}
		
		@Override
		public void onPageSelected(int position) {
			mTabHost.setCurrentTab(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
