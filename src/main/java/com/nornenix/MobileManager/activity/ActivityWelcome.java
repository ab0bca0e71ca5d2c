/*
 * Shows a splash screen, then opens ActivityMain for a result and finishes itself when
 * ActivityMain returns. When it is started with the boolean extra "isNotifa" set to true, which
 * the notification built here carries, it skips the splash and opens ActivityMain at once. On the
 * splash path, saveThread posts a persistent notification, sends a broadcast, waits one second and
 * then starts ActivityMain. On both paths, a background thread creates the shortcut on first run,
 * resets "notice_exit" in the "wgw" preferences and starts the background services.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.service.UserUploadService;
import com.nornenix.MobileManager.utility.Funs;

/**
 * 欢迎界面
 */
public class ActivityWelcome extends Activity{
	private SharedPreferences msharedPreferences = null;
	SharedPreferences.Editor editor = null;
	/**
	 * Starts as true and is replaced by the stored "shotCut" value, so the shortcut is created
	 * only until the flag has been written as false.
	 */
	private boolean shotCut = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent _intent = getIntent();
		Bundle _bundle = _intent.getExtras();
		if (_bundle != null 
				&& _bundle.getBoolean("isNotifa")) {
			Intent intent = new Intent(ActivityWelcome.this, ActivityMain.class);
			intent.putExtra("wel_in", true);
			// Request code 1 is returned to onActivityResult, which finishes this activity
			// whatever the result.
			startActivityForResult(intent, 1);
		}else{
			setContentView(R.layout.wel_login);
			// saveThread is a single Thread field, so start() may only be called once on this
			// instance; a second call would throw IllegalThreadStateException.
			saveThread.start();
		}
		ActivityMain.isWel = true;
		new Thread(){
			public void run() {
				msharedPreferences = getSharedPreferences("wgw", MODE_PRIVATE);
				editor = msharedPreferences.edit();
				// The default of true means a fresh install creates the shortcut once, and the
				// false written below stops it on later launches.
				shotCut = msharedPreferences.getBoolean("shotCut", true);
				Intent mIntent = new Intent();
				if (shotCut) {
					Funs.createShortcut(ActivityWelcome.this);
					editor.putBoolean("shotCut", false);
				}
				editor.putBoolean("notice_exit", false);
				editor.commit(); 
				// PackageNetConnInfoService is started only on API level 8 or higher, while
				// UserUploadService is started on every level.
				if (Build.VERSION.SDK_INT >= 8) {
					mIntent.setClass(ActivityWelcome.this, PackageNetConnInfoService.class);
					startService(mIntent);
              }
				// The same Intent is reused, and setClass replaces its target component.
				mIntent.setClass(ActivityWelcome.this, UserUploadService.class);
				startService(mIntent);
				super.run();
			}
		}.start();
		super.onCreate(savedInstanceState);
	}
    /**
     * Runs off the UI thread, so the one-second sleep delays ActivityMain without blocking the
     * splash layout.
     */
    private Thread saveThread = new Thread(){
    	public void run(){
    		sendNotiFication();
    		//发送广播
			Intent _intent = new Intent("com.nornenix.firstcomming.action");
			sendBroadcast(_intent);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		Intent intent = new Intent(ActivityWelcome.this, ActivityMain.class);
    		intent.putExtra("wel_in", true);
			startActivityForResult(intent, 1);
    	}
    };
	private void sendNotiFication(){
		NotificationManager _notiNotificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    	Notification notification = new Notification(R.drawable.up_bgpressed,"160手机助手",System.currentTimeMillis());
    	// Ongoing plus no-clear keeps the notification in place when the user clears
    	// notifications.
    	notification.flags= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    	Intent _intent = new Intent(getApplicationContext(), ActivityWelcome.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotifa",true);
		bundle.putBoolean("wel_in",true);
		_intent.putExtras(bundle);
		// NEW_TASK is needed because the PendingIntent starts the activity from outside an
		// activity context.
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, _intent, 0);
        notification.setLatestEventInfo(getApplicationContext(), "160手机助手", "手机系统管理专家", pIntent);
        // Id 0 is fixed, so each call replaces the same notification rather than adding another.
        _notiNotificationManager.notify(0,notification);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled without calling super.onKeyDown, so the back key does not
		// close the splash there.
		if (keyCode == KeyEvent.KEYCODE_BACK) return false;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
