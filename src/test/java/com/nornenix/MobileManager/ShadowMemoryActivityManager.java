package com.nornenix.MobileManager;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric answers getProcessMemoryInfo with null and leaves a killed package's processes
 * running. This answers each pid with the PSS (KB) set in {@link #pssKb} and ends the processes
 * of a package killed in the background, as the device does.
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {
	/**
	 * PSS in KB keyed by pid. The map is static, so entries set by one test stay for the next
	 * unless they are cleared.
	 */
	public static final Map<Integer, Integer> pssKb = new HashMap<Integer, Integer>();

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// A pid without an entry reports 0 KB.
			infos[i].otherPss = pssKb.containsKey(pids[i]) ? pssKb.get(pids[i]) : 0;
		}
		return infos;
	}

	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		// The parent call runs first. The list below is then rebuilt from whatever processes it
		// left.
		super.killBackgroundProcesses(packageName);
		List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses()) {
			// Only processes whose package list lacks the killed package are kept.
			if (!Arrays.asList(info.pkgList).contains(packageName)) left.add(info);
		}
		setProcesses(left);
	}
}
