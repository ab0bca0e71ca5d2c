package com.nornenix.MobileManager;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTrafficStats;

/** Per-uid byte counters, which Robolectric's ShadowTrafficStats leaves at -1 (unsupported). */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
	/**
	 * Bytes keyed by uid. A uid that was never set reads -1, the value the platform gives when
	 * counting is unsupported.
	 */
	private static final Map<Integer, Long> rx = new HashMap<Integer, Long>(), tx = new HashMap<Integer, Long>();

	public static void setUidRxBytes(int uid, long bytes) {
		rx.put(uid, bytes);
	}

	public static void setUidTxBytes(int uid, long bytes) {
		tx.put(uid, bytes);
	}

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return rx.containsKey(uid) ? rx.get(uid) : -1;
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return tx.containsKey(uid) ? tx.get(uid) : -1;
	}

	@Resetter
	public static void reset() {
		rx.clear();
		tx.clear();
		// Both maps are emptied before the parent's defaults come back, so no test sees another
		// test's counters.
		restoreDefaults();
	}
}
