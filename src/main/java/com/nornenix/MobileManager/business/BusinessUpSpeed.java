package com.nornenix.MobileManager.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nornenix.MobileManager.business.base.BusinessBase;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteWhiteApps;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.utility.AppInfoGetter;
import com.nornenix.MobileManager.utility.PMcomparator;
import com.nornenix.MobileManager.utility.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//手机加速：后台运行的用户程序
public class BusinessUpSpeed extends BusinessBase {
	/**
	 * 最近一次列表中每个下标的勾选状态，true 为勾选。
	 */
	public HashMap<Integer, Boolean> mHashMap;
	// 按 importance/100-1 取：前台、可见、服务、后台、空进程
	private static final String[] IMPORTANCE = { "前台运行", "界面可见", "服务运行", "后台运行", "空进程" };

	public BusinessUpSpeed(Context pContext) {
		super(pContext);
	}

	/**
	 * 正在运行的用户程序（不含本程序、系统程序与白名单），按内存(MB)从大到小排列。
	 */
	public List<ModelApplication> getApplications(Context pContext) {
		ActivityManager _ActivityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager _PackageManager = pContext.getPackageManager();
		List<String> _WhiteApps = new ArrayList<String>();
		for (ModelApplication _WhiteApp : new SQLiteWhiteApps(pContext).getWhiteApps("")) {
			_WhiteApps.add(_WhiteApp.getPackageName());
		}
		HashMap<String, ModelApplication> _Apps = new HashMap<String, ModelApplication>();
		for (ActivityManager.RunningAppProcessInfo _Info : ProcessUtil.getprocesses(pContext)) {
			// One process can host several packages; each one is counted against this process.
			for (String _PackageName : _Info.pkgList) {
				// Neither this app nor whitelisted packages are ever listed or killed.
				if (_PackageName.equals(pContext.getPackageName()) || _WhiteApps.contains(_PackageName)) continue;
				ApplicationInfo _AppInfo;
				try {
					_AppInfo = _PackageManager.getApplicationInfo(_PackageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				if ((_AppInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
				// getTotalPss 单位为 KB
				double _Mem = _ActivityManager.getProcessMemoryInfo(new int[] { _Info.pid })[0].getTotalPss() / 1024.0;
				// A package seen in several processes gets its memory summed. Its pid and state
				// come from the first process seen.
				ModelApplication _App = _Apps.get(_PackageName);
				if (_App == null) {
					_App = new ModelApplication();
					_App.setName(_PackageManager.getApplicationLabel(_AppInfo).toString());
					_App.setIvIcon(_PackageManager.getApplicationIcon(_AppInfo));
					_App.setPackageName(_PackageName);
					_App.setpId(_Info.pid);
					// importance/100-1, clamped to the table: 100 gives index 0, 400 gives 3, and
					// 500 or more gives 4.
					_App.setAppinfo(IMPORTANCE[Math.max(0, Math.min(IMPORTANCE.length - 1, _Info.importance / 100 - 1))]);
					_Apps.put(_PackageName, _App);
				} else {
					_Mem += _App.getUseMerrory();
				}
				// Rounded to one decimal after each sum, so totals add up already-rounded values.
				_App.setUseMerrory(AppInfoGetter.myRound2(_Mem, 1));
			}
		}
		List<ModelApplication> _List = new ArrayList<ModelApplication>(_Apps.values());
		Collections.sort(_List, new PMcomparator());
		// Rebuilt on every call with every index checked. Its indices follow the order of the
		// returned list.
		mHashMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < _List.size(); i++) {
			mHashMap.put(i, true);
		}
		return _List;
	}

	/**
	 * 结束勾选的程序。
	 */
	public void killUpApps(List<ModelApplication> pApps, HashMap<Integer, Boolean> pHashMap) {
		for (int i = 0; i < pApps.size(); i++) {
			// Every index of pApps needs an entry in pHashMap, because the value is unboxed.
			if (pHashMap.get(i)) {
				ProcessUtil.killProcess(mContext, pApps.get(i).getPackageName());
			}
		}
	}

	/**
	 * 结束列表中的全部程序（锁屏、悬浮窗加速）。
	 */
	public void killAllApps() {
		// Queries the list again and kills all of it, whatever the check states are. Self and
		// whitelist stay excluded.
		for (ModelApplication _App : getApplications(mContext)) {
			ProcessUtil.killProcess(mContext, _App.getPackageName());
		}
	}
}
