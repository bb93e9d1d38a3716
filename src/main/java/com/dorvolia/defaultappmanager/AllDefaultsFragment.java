/*
 * Shows the packages returned by DefaultAppHandler.getAllDefaultApps as two-line rows, label above
 * summary, and a tap starts the handler's details-page intent for that package. The handler is
 * rebuilt and the list reloaded in every onResume, so onListItemClick relies on onResume having
 * run first and always sees a current list.
 */
package com.dorvolia.defaultappmanager;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.handler.DefaultAppHandler;
import com.dorvolia.defaultappmanager.handler.PackageInfo;

/**
 * Lists every package that holds a preferred activity, with a summary of what it is the default
 * for. A tap opens the package's details page, where its defaults are cleared.
 */
public class AllDefaultsFragment extends ListFragment {
	
	private DefaultAppHandler handler;
	
	@Override
	public void onResume() {
		super.onResume();
		handler = new DefaultAppHandler(getActivity());
		setEmptyText(getString(R.string.no_defaults_set));
		// Given simple_list_item_2 and text1, ArrayAdapter first writes each item's toString()
		// into text1; getView then overwrites both lines, so toString's text never shows.
		setListAdapter(new ArrayAdapter<PackageInfo>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
				handler.getAllDefaultApps()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				PackageInfo info = getItem(position);
				((TextView)row.findViewById(android.R.id.text1)).setText(info.getLabel());
				((TextView)row.findViewById(android.R.id.text2)).setText(info.toSimpleString());
				return row;
			}
		});
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		PackageInfo info = (PackageInfo)l.getItemAtPosition(position);
		startActivity(handler.getIntentForApplicationInfo(info.getPackageName()));
	}
}
