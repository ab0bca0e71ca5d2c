package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.utility.Funs;

/**
 * 关于：显示软件名称和版本号
 */
public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature requested after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_about);
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "  V" + Funs.getAppVersionName(this));
	}
}
