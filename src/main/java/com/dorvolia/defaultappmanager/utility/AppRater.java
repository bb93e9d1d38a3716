/*
 * Counts app launches in the private "apprater" preferences and, on every third launch, shows a
 * dialog whose two buttons open store listing pages. app_launched is the entry point, and
 * showRateDialog builds and shows the dialog. A true "dontshowagain" flag stops both counting and
 * prompting.
 */
package com.dorvolia.defaultappmanager.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.dorvolia.defaultappmanager.R;

public class AppRater 
{

	/**
	 * Starting from 0, launches 1 and 2 store counts 1 and 2, and launch 3 reaches 3, resets the
	 * count to 0 and prompts, so the cycle repeats.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	/**
	 * These static fields hold the buttons of the most recently built dialog, and each
	 * showRateDialog call overwrites them.
	 */
	private static Button rate_lite;
	private static Button buy_pro;
	
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
		{
			// This replaces the incremented value put above, so the saved count restarts at zero.
			editor.putLong("launch_count", 0);
			// The reset is committed synchronously before the dialog is built.
			editor.commit();
			showRateDialog(mContext);
		}
		else
		{
			editor.commit();
		}
	}
	

	public static void showRateDialog(final Context mContext) {
		// A Dialog needs a context that can host a window, so mContext should be an Activity.
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.rate_buy_dam);
		dialog.setTitle("Support Us !!");
		
		rate_lite = (Button) dialog.findViewById(R.id.rate_dam_lite_button);
		buy_pro = (Button) dialog.findViewById(R.id.buy_dam_pro_button);
		
		rate_lite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	            String dam_url = "https://market.android.com/details?id=com.dorvolia.defaultappmanager";
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(dam_url));
				// This uses the context captured from showRateDialog, and the dialog is not
				// dismissed, so it remains when the user returns.
				mContext.startActivity(intent);
			}
		});
		
		buy_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	            // The flow matches the rate button but targets the listing for the paid package.
	            String dam_url = "https://market.android.com/details?id=com.dorvolia.defaultappmanagerpaid";
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(dam_url));
				mContext.startActivity(intent);
			}
		});
		
		dialog.show();
	}

}
