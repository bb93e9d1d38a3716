/*
 * Hosts a list fragment of the installed applications without the system flag and hands a
 * long-pressed one to OpenAndUnistallDialog by its package name. The fragment rebuilds the list on
 * every resume and registers itself there as the long-press listener; plain taps do nothing.
 */
package com.dorvolia.defaultappmanager.uninstaller;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the installed applications that are not system apps. A long press on one opens the
 * Open / Uninstall dialog for it.
 */
public class UninstallerActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on a fresh start; after a recreation the fragment manager restores the
		// existing fragment, and adding again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UninstallerFragment()).commit();
		}
	}
	
	public static class UninstallerFragment extends ListFragment implements AdapterView.OnItemLongClickListener {
		
		@Override
		public void onResume() {
			super.onResume();
			// Read again on each return, so an uninstalled app drops out.
			final PackageManager pm = getActivity().getPackageManager();
			ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
				// Apps with FLAG_SYSTEM set, updated system apps among them, are left out.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					apps.add(appInfo);
				}
			}
			setListAdapter(new ArrayAdapter<ApplicationInfo>(getActivity(), android.R.layout.simple_list_item_1, apps) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView row = (TextView)super.getView(position, convertView, parent);
					// loadLabel replaces ArrayAdapter's toString text with the app's visible name.
					row.setText(getItem(position).loadLabel(pm));
					return row;
				}
			});
			getListView().setOnItemLongClickListener(this);
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), OpenAndUnistallDialog.class);
			intent.putExtra("packageName", ((ApplicationInfo)parent.getItemAtPosition(position)).packageName);
			startActivity(intent);
			// Returning true consumes the press, so no ordinary item click follows.
			return true;
		}
	}
}
