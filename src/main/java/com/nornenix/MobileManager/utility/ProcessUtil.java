/*
 * Reads running app processes, up to 1000 tasks and up to 1000 services from ActivityManager, and
 * kills a package's processes. killProcess uses restartPackage below API level 8 and
 * killBackgroundProcesses from that level on. killProcessWithRoot instead writes a kill -9 command
 * for the pid and an exit into the input of a Process the caller has already started. On an
 * IOException it falls back to killProcess.
 */
package com.nornenix.MobileManager.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtil {

	public static List<ActivityManager.RunningAppProcessInfo> getprocesses(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses();
	}
	public static List<ActivityManager.RunningTaskInfo> getTasks(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningTasks(1000);
	}
	public static List<ActivityManager.RunningServiceInfo> getServices(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
		return services;
	}
	public static void killProcess(Context context, String packageName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Build.VERSION.SDK holds the API level as text; killBackgroundProcesses exists from level
		// 8.
		if(Integer.parseInt(Build.VERSION.SDK) < 8){
			am.restartPackage(packageName);
		}else{
			am.killBackgroundProcesses(packageName);
		}
	}
	public static void killProcessWithRoot(int pid, Process process,Context context, String packageName){
		DataOutputStream os = null;
		try {
			long startTime = System.currentTimeMillis();
			boolean processFinished = false;
			// Retries for up to five seconds, one second apart, while writing throws
			// IllegalThreadStateException. The first successful pair of writes ends the loop, and
			// the finally block flushes and closes the stream to deliver them.
			do {
				try {
					os = new DataOutputStream(process.getOutputStream());

					os.writeBytes("/system/bin/kill -9 " + pid + "\n");
					os.writeBytes("exit\n");


					processFinished = true;
				} catch (IllegalThreadStateException e) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			} while (System.currentTimeMillis() - startTime < 5000 && !processFinished);

		} catch (IOException e) {
			killProcess(context, packageName);
			e.printStackTrace();
			return;
		} finally {
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
