package com.nornenix.MobileManager;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's ActivityManager answers getProcessMemoryInfo with null; this answers it for the
 * processes that a test sets up, with the PSS (KB) that the test gives each pid (0 if none).
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemoryActivityManager extends ShadowActivityManager {
	public static final Map<Integer, Integer> PSS = new HashMap<Integer, Integer>();

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer pss = PSS.get(pids[i]);
			infos[i].otherPss = pss == null ? 0 : pss;
		}
		return infos;
	}
}
