package com.nornenix.MobileManager.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.activity.ActivityWelcome;
import com.nornenix.MobileManager.utility.Funs;

public class PWReceiver extends BroadcastReceiver {

	private final String ACTION = "android.intent.action.USER_PRESENT";

	private final String ACTION2 = "android.intent.action.BOOT_COMPLETED";

	private final String NS = Context.NOTIFICATION_SERVICE;

	SharedPreferences msharedPreferences;

	View view;

	ImageView iv;

	WindowManager wm = null;
	WindowManager.LayoutParams wmParams = null;
	Funs funs;

	@Override
	public void onReceive(Context context, Intent intent) {

		Context appContext = context.getApplicationContext();

		msharedPreferences = appContext.getSharedPreferences("wgw", 0);

		view = LayoutInflater.from(appContext).inflate(R.layout.app_item, null);
		funs = new Funs();

		if (intent.getAction().equals(ACTION)
				|| intent.getAction().equals(ACTION2)||intent.getAction().equals("com.nornenix.firstcomming.action")) {
			if (intent.getAction().equals(ACTION2)) {
				sendNotiFication(appContext);
			}
			if (intent.getAction().equals(ACTION)) {
				if (msharedPreferences != null) {
					if (msharedPreferences.getBoolean("open_key", false)
							&&!msharedPreferences.getBoolean("User_exit", false)) {
						if (!Funs.getTopPkg(appContext).toString()
								.equals("com.nornenix.MobileManager")) {
							funs.createViewFloat(appContext);
							funs = null;
						}
					}
					
				}
			}
			
			Intent _intent = new Intent("arui.alarm.action");
			
			PendingIntent sender = PendingIntent.getBroadcast(appContext, 0,
					_intent, 0); // 构建定时器
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) appContext
					.getSystemService(Context.ALARM_SERVICE);

			// 每两秒运行一次定时器

			am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime,
					2000, sender);

		}

	}

	public void sendNotiFication(Context ct) {
		Context appContext = ct.getApplicationContext();
		NotificationManager _notiNotificationManager = (NotificationManager) appContext
				.getApplicationContext().getSystemService(
						android.content.Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.up_bgpressed,
				"160手机助手", System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;
		Intent _intent = new Intent(appContext.getApplicationContext(),
				ActivityWelcome.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotifa", true);
		_intent.putExtras(bundle);

		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pIntent = PendingIntent.getActivity(appContext
				.getApplicationContext(), 0, _intent, 0);

		notification.setLatestEventInfo(appContext.getApplicationContext(),
				"160手机助手", "手机系统管理专家", pIntent);
		_notiNotificationManager.notify(0, notification);
	}

}
