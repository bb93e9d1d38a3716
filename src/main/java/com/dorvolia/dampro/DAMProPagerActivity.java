/*
 * Adds an uninstaller tab, labelled from the uninstaller string resource, after the tabs the
 * inherited pager sets up, showing the uninstaller fragment.
 */
package com.dorvolia.dampro;

import com.dorvolia.defaultappmanager.FragmentTabsPager;
import com.dorvolia.defaultappmanager.uninstaller.UninstallerActivity;

public class DAMProPagerActivity extends FragmentTabsPager {
	@Override
	protected void setupTabs(){
		super.setupTabs();

		mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.uninstaller)).setIndicator(getResources().getString(R.string.uninstaller)),
				UninstallerActivity.UninstallerFragment.class, null);
	}
}
