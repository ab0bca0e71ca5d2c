/*
 * Shows an empty layout while a worker thread updates stored net records, filtered by an optional
 * whereSql extra. The thread also rebuilds PackageNetConnInfoService's set of networked apps, then
 * has the handler finish the screen.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;

public class ActivityBrowser extends Activity {
	private SQLiteAppNetRecordes execSQL;
	private String whereSql = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_null);
		execSQL = new SQLiteAppNetRecordes(this);
		// Without the extra, whereSql stays the empty string.
		if (getIntent().hasExtra("whereSql"))
			whereSql = this.getIntent().getStringExtra("whereSql");
	}

	@Override
	protected void onResume() {
		// Starts on every resume, so the update runs again if the screen resumes before it has
		// finished.
		new Thread() {
			public void run() {
				execSQL.updateStateValueAll(whereSql);
				PackageNetConnInfoService._IsNetApps = null;
				PackageNetConnInfoService.addIsNetApps(ActivityBrowser.this);
				PackageNetConnInfoService.setIsNetApps(ActivityBrowser.this); 
				Message msg = new Message(); 
				handler.sendMessage(msg);
				super.run();
			}
		}.start();

		super.onResume();
	}

	/**
	 * finish is called here so that it happens on the main thread once the work is done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling the superclass skips the default Back handling, so Back
		// cannot close the screen before the update finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
