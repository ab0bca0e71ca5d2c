package com.nornenix.MobileManager.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存与手机存储容量
 */
public class MemroyUtil {

	/** 可用内存，单位KB */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1024 gives KB. For example, 2 GB free becomes
		// 2,097,152.
		return mi.availMem / 1024;
	}

	/** 总内存，单位MB，取自/proc/meminfo第一行 "MemTotal: N kB" */
	public static long getTotalMemory_long(Context context) {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String line = br.readLine();
			br.close();
			// Every non-digit is stripped from the first line, so "MemTotal: 3882924 kB" becomes
			// 3882924 kB. Dividing by 1024 then gives 3791 MB, with the remainder truncated.
			return Long.parseLong(line.replaceAll("\\D", "")) / 1024;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 手机内部存储 {总容量, 剩余容量}，单位字节 */
	public static long[] getRomMemroy() {
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = sf.getBlockSize();
		// blockSize is held as a long, so both products are computed in long and stay exact on
		// large partitions.
		return new long[] { sf.getBlockCount() * blockSize, sf.getAvailableBlocks() * blockSize };
	}
}
