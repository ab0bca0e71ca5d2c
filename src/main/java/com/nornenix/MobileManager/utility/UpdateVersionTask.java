/*
 * A TimerTask that on each run asks UpdateVersionHelper whether a newer version exists. The first
 * time one is found it clears the update preference and opens ActivityUpdateVersion, passing the
 * download address under the key download_version_url.
 */
package com.nornenix.MobileManager.utility;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivityUpdateVersion;

import java.util.TimerTask;

/**
 * 检查更新任务，发现新版本时打开升级界面
 */
public class UpdateVersionTask extends TimerTask {
	private ActivityMain mActivityMain;
	private UpdateVersionHelper mVersionHelper;
	private String mVersionName;
	private int unionCode = 1111;
	/**
	 * Once true, later timer runs skip the network check entirely.
	 */
	boolean mHasUpdated = false;

	public UpdateVersionTask(ActivityMain activity) {
		mActivityMain = activity;
		mVersionHelper = new UpdateVersionHelper(mActivityMain);
		// Reads versionName once at construction; it stays null if the package lookup fails.
		getPackageName();
	}

	private void getPackageName() {

		try {
			String packgeName = mActivityMain.getApplicationInfo().packageName;
			mVersionName = mActivityMain.getPackageManager().getPackageInfo(
					packgeName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		// Refreshed from Funs on every run, replacing the field's starting value.
		unionCode = Funs.getUnionCode(mActivityMain);
		
		if (mHasUpdated==false && mVersionHelper.checkUpdate(mVersionName, unionCode)) {
			
			mHasUpdated = true;
			
			Funs.SetPrefUpdateVersion(mActivityMain, false);
			
			String apkURL = mVersionHelper.getAPKURL();
			Bundle bundle = new Bundle();
			bundle.putString("download_version_url", apkURL);

			Intent in = new Intent(mActivityMain, ActivityUpdateVersion.class);
			in.putExtras(bundle);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivityMain.startActivity(in);
		}
	}
}
