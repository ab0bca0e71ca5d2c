package com.nornenix.MobileManager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.service.UserUploadService;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	private Intent mIntent = new Intent();
	private static int dateDay = -1;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("arui.alarm.action")) {

				if (Build.VERSION.SDK_INT >= 8) {

					mIntent.setClass(context, PackageNetConnInfoService.class);

					context.startService(mIntent);
				}
				mIntent.setClass(context, UserUploadService.class);

				context.startService(mIntent);

		}

		if (dateDay == -1) {
			dateDay = new Date().getDate();
		} else if (dateDay != new Date().getDate()) {
			dateDay = new Date().getDate();

			PackageNetConnInfoService._IsNetApps = null;
			PackageNetConnInfoService.addIsNetApps(context);
			PackageNetConnInfoService.setIsNetApps(context);

		}

		mIntent = null;

	}
}
