/*
 * Sets up a screen with no title bar that shows the main layout. The title feature is requested
 * before setContentView because Android rejects window features requested after content is set.
 */
package com.nornenix.MobileManager.activity.base;

import android.os.Bundle;
import android.view.Window;

import com.nornenix.MobileManager.R;

public class ActivityFrame extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
	}
}
