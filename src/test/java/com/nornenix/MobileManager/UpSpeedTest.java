package com.nornenix.MobileManager;

import static com.nornenix.MobileManager.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivityUpSpeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UpSpeedTest {
	static final String OWN = "com.nornenix.MobileManager";
	final Application app = RuntimeEnvironment.getApplication();
	final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	final List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
	ActivityMain main;

	/** Installs pkg with an APK of apkBytes bytes. */
	static void install(String pkg, String label, boolean system, long apkBytes) throws Exception {
		File apk = File.createTempFile(pkg, ".apk");
		apk.deleteOnExit();
		new RandomAccessFile(apk, "rw").setLength(apkBytes);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1." + label.length();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Removes pkg as the system does on an uninstall and tells the apps. */
	static void uninstall(String pkg) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
	}

	void run(String pkg, int pid, int pssKb) {
		processes.add(new RunningAppProcessInfo(pkg, pid, new String[] { pkg }));
		ShadowMemoryActivityManager.pssKb.put(pid, pssKb);
	}

	/** Three user apps running (120, 60.5, 30 MB), a system app and this one; 400.3 MB free. */
	@Before
	public void device() throws Exception {
		install("com.example.map", "Map", false, 1000);
		install("com.example.chat", "Chat", false, 3000);
		install("com.example.game", "Game", false, 2000);
		install("com.android.phone", "Phone", true, 500);
		run("com.example.chat", 102, 61952);
		run("com.example.map", 101, 122880);
		run("com.android.phone", 104, 90000);
		run(OWN, 105, 20000);
		run("com.example.game", 103, 30720);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 409907L * 1024;
		shadowOf(am).setMemoryInfo(mi);
	}

	ActivityUpSpeed launch() throws Exception {
		shadowOf(am).setProcesses(processes);
		main = StartTest.launch();
		final ActivityUpSpeed up = (ActivityUpSpeed) main.getLocalActivityManager().getActivity("first");
		await(() -> text(up, R.id.tvShowNum).startsWith("当前有"));
		return up;
	}

	static String text(ActivityUpSpeed up, int id) {
		return ((TextView) up.findViewById(id)).getText().toString();
	}

	/** The rows shown, as "name memory", after the list has been laid out. */
	static List<String> rows(ActivityUpSpeed up) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) up.findViewById(R.id.listapp);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tvAppName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvMoney)).getText());
		}
		return rows;
	}

	static int check(ActivityUpSpeed up, int row) {
		View iv = ((ListView) up.findViewById(R.id.listapp)).getChildAt(row).findViewById(R.id.ivCheck);
		return shadowOf(iv.getBackground()).getCreatedFromResId();
	}

	static void tap(ActivityUpSpeed up, int row) {
		shadowOf((ListView) up.findViewById(R.id.listapp)).performItemClick(row);
	}

	@Test
	public void loadListsRunningUserAppsByMemoryAllChecked() throws Exception {
		ActivityUpSpeed up = launch();
		assertEquals(Arrays.asList("Map 120.0MB", "Chat 60.5MB", "Game 30.0MB"), rows(up));
		for (int i = 0; i < 3; i++) assertEquals(R.drawable.icon_checked, check(up, i));
		assertTrue(text(up, R.id.tvShowNum).startsWith("当前有3个程序在后台运行\n内存使用率为"));
		assertEquals("400MB", text(up, R.id.tvNOUsedMer));
	}

	@Test
	public void tapFlipsCheck() throws Exception {
		ActivityUpSpeed up = launch();
		tap(up, 1);
		assertEquals(R.drawable.icon_unchecked, check(up, 1));
		tap(up, 1);
		assertEquals(R.drawable.icon_checked, check(up, 1));
	}

	/** Also catches free memory creeping up by 0.5 MB at each redraw (ActivityUpSpeed:270). */
	@Test
	public void speedUpKillsCheckedAppsAndKeepsUnchecked() throws Exception {
		ActivityUpSpeed up = launch();
		tap(up, 1);
		up.findViewById(R.id.ibUpSpeed).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("Chat 60.5MB"), rows(up));
		Set<String> running = new TreeSet<String>();
		for (RunningAppProcessInfo p : am.getRunningAppProcesses()) running.add(p.processName);
		assertEquals("[com.android.phone, com.example.chat, " + OWN + "]", running.toString());
		assertEquals("加速完成,关掉2个后台应用程序\n释放内存150.0MB", text(up, R.id.tvShowNum));
		assertEquals("550MB", text(up, R.id.tvNOUsedMer));
		assertEquals(View.VISIBLE, up.findViewById(R.id.showMsgLinear).getVisibility());
	}

	@Test
	public void speedUpWithNothingRunningToasts() throws Exception {
		processes.clear();
		run(OWN, 105, 20000);
		ActivityUpSpeed up = launch();
		up.findViewById(R.id.ibUpSpeed).performClick();
		assertEquals("没有可优化选项", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speedUpWithNothingCheckedToasts() throws Exception {
		ActivityUpSpeed up = launch();
		for (int i = 0; i < 3; i++) tap(up, i);
		up.findViewById(R.id.ibUpSpeed).performClick();
		assertEquals("没有选择优化选项", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(up).size());
	}

	/** The uninstall that the app-manager tab reports (updateUpSpeedUI) refreshes the list. */
	@Test
	public void uninstallRefreshesList() throws Exception {
		ActivityUpSpeed up = launch();
		final ListView apps = (ListView) main.getLocalActivityManager().getActivity("second").findViewById(R.id.Lv_app);
		await(() -> apps.getAdapter() != null);
		processes.removeIf(p -> p.processName.equals("com.example.game"));
		shadowOf(am).setProcesses(processes);
		uninstall("com.example.game");
		await(() -> rows(up).size() == 2);
		assertEquals(Arrays.asList("Map 120.0MB", "Chat 60.5MB"), rows(up));
	}
}
