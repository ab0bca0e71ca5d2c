package com.nornenix.MobileManager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nornenix.MobileManager.business.BusinessUpSpeed;

/**
 * 监听屏幕点亮、熄灭与解锁
 */

public class ScreenLockUnlockMonitor {

	BroadcastReceiver mLockUnlockReceiver;
	Context mContext;
	static Handler mmHandler;
	public final static int ACTION_SCREEN_LOCKUNLOCK = 1001;
	public final static String KEY_SCREEN_LOCKUNLOCK = "Key_Screen_LockUnlock";
	public ScreenLockUnlockMonitor(Context context) {
		mContext = context;
	}

	public void setObserver(Handler mHandler) {
		mmHandler = mHandler;
	}

	public void openMonitor() {
		if (mLockUnlockReceiver == null) {

			mLockUnlockReceiver = new ScreenOnReceiver();
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mLockUnlockReceiver, mFilter);
	}

	public void closeMonitor() {
		if (mLockUnlockReceiver != null) {
			mContext.unregisterReceiver(mLockUnlockReceiver);
			;
		}
	}

	public static class ScreenOnReceiver extends BroadcastReceiver {

		private static final String TAG = "ScreenOnReceiver";

		SharedPreferences msharedPreferences;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Message _msg = Message.obtain();
			_msg.what = ACTION_SCREEN_LOCKUNLOCK;
			Bundle _bundle = new Bundle();

			msharedPreferences = context.getSharedPreferences("wgw", 0);
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				_bundle.putString(KEY_SCREEN_LOCKUNLOCK, Intent.ACTION_SCREEN_ON);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				_bundle.putString(KEY_SCREEN_LOCKUNLOCK, Intent.ACTION_USER_PRESENT);
			} else {
				
				if (msharedPreferences!=null) if (msharedPreferences.getBoolean("close_key", false)) {
					
					_bundle.putString(KEY_SCREEN_LOCKUNLOCK, Intent.ACTION_SCREEN_OFF);

					BusinessUpSpeed mBSpeed = new BusinessUpSpeed(context);

					mBSpeed.killAllApps();

					Toast.makeText(context.getApplicationContext(), "加速完成",
							Toast.LENGTH_SHORT).show();
					
					
				}
				
				
				
			}

			_msg.setData(_bundle);
			if (mmHandler != null) {
				mmHandler.sendMessage(_msg);
			}

		}
	}
}
