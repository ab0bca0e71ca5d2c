/*
 * Opens ActivityBrowser with custom enter and exit animations and finishes itself at once, so it
 * never shows a layout of its own.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornenix.MobileManager.R;

public class ActivityBrowserNull extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent =new Intent(ActivityBrowserNull.this,ActivityBrowser.class);
		startActivity(intent);
		// Must follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.browser_anim1, R.anim.browser_anim2);
		
		finish();
	}
}
