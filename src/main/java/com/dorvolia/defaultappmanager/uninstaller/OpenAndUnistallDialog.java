/*
 * Shows a small dialog-styled activity for one app, whose package name arrives as the
 * "packageName" intent extra, offering to launch that app or hand it to the system uninstaller.
 * onCreate looks up the package's label for the title and routes clicks on both text views to this
 * activity. onClick compares the clicked view by identity to pick the action, and finishes the
 * activity only when starting it succeeds.
 */
package com.dorvolia.defaultappmanager.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolia.defaultappmanager.R;

public class OpenAndUnistallDialog extends Activity implements View.OnClickListener {
	

	/** Member variables */
	private TextView openApplication;
	
	private TextView uninstallApplication;
	
	private PackageManager pm;
	
	private String packageName;
	
	private ApplicationInfo appInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_long_press_dialog);
		// getExtras() returns null when the starting intent carries no extras, so every caller
		// must supply "packageName".
		packageName = getIntent().getExtras().getString("packageName");
		openApplication = (TextView)findViewById(R.id.openApplication_textView);
		uninstallApplication = (TextView)findViewById(R.id.uninstallApplication_textView);
		pm = this.getPackageManager();
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not installed, appInfo stays null and the dialog still opens, just
			// without a title.
			e.printStackTrace();
		}
		// The package may no longer be installed; only show its label when known
		if (appInfo != null) {
			setTitle(pm.getApplicationLabel(appInfo));
		}
		openApplication.setOnClickListener(this);
		uninstallApplication.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		/**
		 * If the selected view is the open Application 
		 */
		if(v == openApplication) {
			try {
		        // This returns null for a package with no launchable activity; any exception from
		        // starting it lands in the catch, which keeps the dialog open and shows a toast.
		        Intent i = pm.getLaunchIntentForPackage(packageName);
		        startActivity(i);
		        this.finish();
		    } catch (Exception e) {
		        Toast t = Toast.makeText(this, "Couldn't launch the application.", Toast.LENGTH_SHORT);
		        t.show();
		    }
		} else if(v == uninstallApplication) {
			try {
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
	            // The "package:" scheme tells ACTION_DELETE which app to remove; the system then
	            // asks the user to confirm.
	            uninstallIntent.setData(Uri.parse("package:" + packageName));
	            startActivity(uninstallIntent);
	            this.finish();
			} catch(Exception e) {
				Toast t = Toast.makeText(this, "This application cannot be unistalled.", Toast.LENGTH_SHORT);
		        t.show();
			}
		}
	}
}
