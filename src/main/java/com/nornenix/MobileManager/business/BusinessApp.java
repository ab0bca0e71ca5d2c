package com.nornenix.MobileManager.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.nornenix.MobileManager.business.base.BusinessBase;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.vo.AppNetRecordes;
import com.nornenix.MobileManager.vo.IsNetApps;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

//应用管理与联网应用
public class BusinessApp extends BusinessBase {

	public BusinessApp(Context pContext) {
		super(pContext);
	}

	/**
	 * 已安装的用户程序；appsize 为安装包字节数。
	 */
	public List<ModelApplication> getAllApp(Context pContext) {
		PackageManager _PackageManager = pContext.getPackageManager();
		List<ModelApplication> _List = new ArrayList<ModelApplication>();
		for (PackageInfo _PackageInfo : _PackageManager.getInstalledPackages(0)) {
			ApplicationInfo _AppInfo = _PackageInfo.applicationInfo;
			// Apps flagged FLAG_SYSTEM are skipped.
			if ((_AppInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
			ModelApplication _App = new ModelApplication();
			_App.setIvIcon(_PackageManager.getApplicationIcon(_AppInfo));
			_App.setName(_PackageManager.getApplicationLabel(_AppInfo).toString());
			_App.setPackageName(_PackageInfo.packageName);
			_App.setVerName(_PackageInfo.versionName);
			// Prefers publicSourceDir and falls back to sourceDir. The size is 0 when neither is
			// set.
			String _Apk = _AppInfo.publicSourceDir != null ? _AppInfo.publicSourceDir : _AppInfo.sourceDir;
			// File.length() gives 0 for a missing file.
			_App.setAppsize(_Apk == null ? 0.0 : (double) new File(_Apk).length());
			_List.add(_App);
		}
		return _List;
	}

	/**
	 * 每个申请了联网权限的已安装程序一条，各带一条当前流量记录（startValue 为其 uid 的收发总字节）。
	 */
	public static List<IsNetApps> getAllIsNetApps(Context pContext) {
		List<IsNetApps> _List = new ArrayList<IsNetApps>();
		for (PackageInfo _PackageInfo : pContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			// Packages that request no permissions, or not INTERNET, are left out.
			if (_PackageInfo.requestedPermissions == null
					|| !Arrays.asList(_PackageInfo.requestedPermissions).contains(android.Manifest.permission.INTERNET)) continue;
			int _Uid = _PackageInfo.applicationInfo.uid;
			AppNetRecordes _Recordes = new AppNetRecordes();
			_Recordes.setCreateDate(new Date());
			_Recordes.setUpdateDate(new Date());
			// Cumulative received plus sent bytes of the uid, so packages sharing a uid share this
			// value. Where per-uid stats are unsupported each call returns
			// TrafficStats.UNSUPPORTED (-1).
			_Recordes.setStartValue(TrafficStats.getUidRxBytes(_Uid) + TrafficStats.getUidTxBytes(_Uid));
			List<AppNetRecordes> _RecordesList = new ArrayList<AppNetRecordes>();
			_RecordesList.add(_Recordes);
			IsNetApps _IsNetApps = new IsNetApps();
			_IsNetApps.setPackageName(_PackageInfo.packageName);
			_IsNetApps.setAppNetRecordes(_RecordesList);
			_List.add(_IsNetApps);
		}
		return _List;
	}
}
