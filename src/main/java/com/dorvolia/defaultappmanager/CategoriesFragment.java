/*
 * Lists the names of the categories string array, each row with the category's icon and the name
 * and icon of its current default, and a tap shows a dialog of the apps that can handle that
 * category. All lookups go through a DefaultAppHandler rebuilt in onResume. getDefault turns the
 * system chooser's answer into null, so rows and dialog treat several matching apps with none
 * preferred the same as no default. The dialog's buttons only start intents (the category's own
 * intent, or the default package's details page); nothing is changed here directly.
 */
package com.dorvolia.defaultappmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.handler.DefaultAppHandler;

import java.util.List;

/**
 * Lists every category with its icon and its current default app, and lets the user set or clear
 * a category's default.
 */
public class CategoriesFragment extends ListFragment {
	
	private DefaultAppHandler handler;
	
	@Override
	public void onResume() {
		super.onResume();
		// Read again on each return, so a default set or cleared elsewhere shows.
		handler = new DefaultAppHandler(getActivity());
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.category_row, R.id.category_name,
				getResources().getStringArray(R.array.categories)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				String category = getItem(position);
				ResolveInfo info = getDefault(category);
				((ImageView)row.findViewById(R.id.category_icon)).setImageResource(handler.getIconForFunction(category));
				TextView name = (TextView)row.findViewById(R.id.default_app_name);
				ImageView icon = (ImageView)row.findViewById(R.id.default_app_icon);
				// The drawable must be cleared because rows are recycled: a reused row would
				// otherwise keep the app icon of the category it showed before.
				if (info == null) {
					name.setText(R.string.no_default_set);
					icon.setImageDrawable(null);
				} else {
					name.setText(handler.getApplicationNameFromresolveInfo(info));
					icon.setImageDrawable(handler.getApplicationIconFromresolveInfo(info));
				}
				return row;
			}
		});
	}
	
	/*
	 * Returns the category's default app, or null when there is none: the system's chooser
	 * (package "android") answers when several apps match and none is the default
	 */
	private ResolveInfo getDefault(String category) {
		ResolveInfo info = handler.getCurrentDefaultAppForFunction(category);
		if (info == null || "android".equals(info.activityInfo.packageName)) {
			return null;
		}
		return info;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final String category = (String)l.getItemAtPosition(position);
		List<ResolveInfo> apps = handler.getApplicationsForFunction(category);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(category);
		// With no app for the category the dialog gets only a message and neither button, so
		// nothing can be set or cleared from it.
		if (apps.isEmpty()) {
			builder.setMessage(R.string.no_application_for_category);
		} else {
			String[] names = new String[apps.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = handler.getApplicationNameFromresolveInfo(apps.get(i));
			}
			// A null listener leaves the names for display only; no app is chosen from this list.
			builder.setItems(names, null);
			builder.setPositiveButton(R.string.set_default, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(handler.getIntentForFunction(category));
				}
			});
			// The Clear button is added only when a real default exists, because it opens that
			// default package's details page.
			final ResolveInfo info = getDefault(category);
			if (info != null) {
				builder.setNegativeButton(R.string.clear_default, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(handler.getIntentForApplicationInfo(info.activityInfo.packageName));
					}
				});
			}
		}
		builder.show();
	}
}
