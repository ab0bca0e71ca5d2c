package com.nornenix.MobileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornenix.MobileManager.database.sqlitedal.SQLiteBrowser;
import com.nornenix.MobileManager.receiver.ScreenLockUnlockMonitor;
import com.nornenix.MobileManager.service.BrowserService;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.service.UserUploadService;
import com.nornenix.MobileManager.utility.HeartWifiTask;
import com.nornenix.MobileManager.utility.HeartloadTask;
import com.nornenix.MobileManager.utility.MemroyUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.BookmarkServer;
import stubs.KeepAliveServer;
import stubs.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * A fixed IMEI lets the tests match the imei field of each ping.
	 */
	private static final String IMEI = "860000000000001", IDLE = "com.example.idle", HOME = "com.example.home";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("wgw", 0);
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Saved so a test that switches the default locale cannot affect later tests.
	 */
	private final Locale locale = Locale.getDefault();
	private StatsServer stats;

	@Before
	public void setUp() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Static state outlives a single test in the same JVM, so it is reset before each one.
		ShadowMemoryActivityManager.pssKb.clear();
		UserUploadService.progress = 0;
		stats = StatsServer.start();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		// Polls up to 200 × 50 ms, about 10 s. The main looper is idled before each check so
		// posted work has run.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	private List<String> pingHosts() {
		List<String> hosts = new ArrayList<String>();
		// Iterates over a copy, so pings added by the server thread meanwhile do not disturb the
		// loop.
		for (Map<String, String> ping : new ArrayList<Map<String, String>>(stats.pings)) hosts.add(ping.get("host"));
		return hosts;
	}

	/** Creates the service and waits for the first run of its HeartWifiTask (1 s), so that no ping of it comes later. */
	private ServiceController<UserUploadService> createService() throws Exception {
		ServiceController<UserUploadService> service = Robolectric.buildService(UserUploadService.class).create();
		await("the HeartWifiTask ping", () -> pingHosts().contains("stats.vendor.example"));
		return service;
	}

	private ScheduledAlarm alarm(long interval) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Alarms are told apart by their repeat interval. The first match wins, and null means
			// none was set.
			if (alarm.interval == interval) return alarm;
		}
		return null;
	}

	private void setTop(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		// A single task whose top activity is pkg's Main.
		shadowOf(am).setTasks(Arrays.asList(task));
	}

	/** Installs a user app with a launcher activity, running in the background with 10 MB. */
	private void addIdleApp() {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = IDLE;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = IDLE;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve(IDLE, pkg.applicationInfo));
		// pid 4242 ties this process to its PSS entry below, 10240 KB or 10 MB.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(IDLE, 4242, new String[] { IDLE })));
		ShadowMemoryActivityManager.pssKb.put(4242, 10240);
	}

	private static ResolveInfo resolve(String pkg, ApplicationInfo appInfo) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.processName = pkg;
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.applicationInfo = appInfo;
		return info;
	}

	private View windowWith(int id) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Searches the views added through WindowManager. Null means no window contains the id.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view.findViewById(id) != null) return view;
		}
		return null;
	}

	@Test
	public void serviceFirstRunPingsStoresDefaultBookmarksAndArmsItsJobs() throws Exception {
		createService();
		await("the first-run ping", () -> pingHosts().contains("int.nornenix.example"));
		assertEquals(IMEI, stats.pings.get(pingHosts().indexOf("int.nornenix.example")).get("imei"));
		assertEquals("0001,0002,0003,0004,0005,0006,0007,0008", new SQLiteBrowser(app).getAllId().toString());
		// 4 h is 14,400,000 ms.
		ScheduledAlarm browserGet = alarm(4 * 60 * 60 * 1000L);
		assertEquals(AlarmManager.ELAPSED_REALTIME, browserGet.type);
		assertEquals("BrowserGet", shadowOf(browserGet.operation).getSavedIntent().getAction());
		// no browser resolves http here, so the packages come from assets/apk.xml
		assertTrue(UserUploadService.brower_pkg.contains("com.android.browser"));
	}

	@Test
	public void serviceTicksNotifyMemoryStartStopBrowserServiceAndKillOnScreenOff() throws Exception {
		// Any decimal the service formats with the default locale would come out with a comma
		// here.
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		addIdleApp();
		long totalMb = MemroyUtil.getTotalMemory_long(app);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// totalMb / 2 is integer division. With 3791 MB total this gives 1895 MB free, given in
		// bytes.
		memory.availMem = totalMb / 2 * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		setTop("com.android.browser");
		ServiceController<UserUploadService> service = createService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the ninth start command posts the notification. Ticks 1 to 8 post nothing.
		for (int tick = 1; tick <= 9; tick++) {
			service.startCommand(0, tick);
			assertEquals(tick == 9, shadowOf(nm).getNotification(0) != null);
		}
		Notification notice = shadowOf(nm).getNotification(0);
		assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View content = notice.contentView.apply(app, null);
		assertEquals("有1个闲置进程", ((TextView) content.findViewById(R.id.app_num)).getText().toString());
		// Used percent truncated to an int. With 1895 MB free of 3791 MB, (1 - 0.49987) × 100
		// gives 50%.
		assertEquals((int) ((1 - (double) (totalMb / 2) / totalMb) * 100) + "%",
				((TextView) content.findViewById(R.id.notice_bar_tv1)).getText().toString());
		// The browser is on top, so BrowserService was started.
		assertEquals(BrowserService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Another app on top makes the next tick stop BrowserService.
		setTop(IDLE);
		service.startCommand(0, 10);
		assertEquals(BrowserService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		prefs.edit().putBoolean("close_key", true).commit();
		// With close_key set and the screen off, the next tick kills background processes, and
		// IDLE is one of them.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		service.startCommand(0, 11);
		assertEquals(IDLE, shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void shakeShowsSwitchPanelOnHomeScreenElseFloatViewAndVibrates() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolve(HOME, new ApplicationInfo()));
		setTop(HOME);
		createService();

		shake(sensors, accelerometer);
		assertNotNull(windowWith(R.id.tv_Wifi));
		assertArrayEquals(new long[] { 100, 100, 100, 50 }, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

		// the panel is closed; after 11 s the next shake counts again
		prefs.edit().putBoolean("FloatViewStatus", false).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		setTop(IDLE);
		shake(sensors, accelerometer);
		assertNotNull(windowWith(R.id.tv_Float));
		assertTrue(prefs.getBoolean("FloatViewStatus", false));
	}

	private static void shake(SensorManager sensors, Sensor accelerometer) throws InterruptedException {
		// Two readings 100 ms apart that jump from 0 to 30 on every axis, which the listener takes
		// as a shake.
		for (float value : new float[] { 0, 30 }) {
			Thread.sleep(100); // ShakeListener measures the wall clock
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { value, value, value }).build());
		}
	}

	@Test
	public void bootPostsNotificationUserPresentShowsFloatAndAlarmStartsServices() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue((shadowOf(nm).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The 2000 ms repeating alarm armed on boot.
		ScheduledAlarm tick = alarm(2000);
		assertEquals("arui.alarm.action", shadowOf(tick.operation).getSavedIntent().getAction());
		shadowOf(alarms).fireAlarm(tick);
		shadowOf(Looper.getMainLooper()).idle();
		// PackageNetConnInfoService is started before UserUploadService.
		assertEquals(PackageNetConnInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UserUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With open_key set and a non-home app on top, unlocking shows the float view.
		prefs.edit().putBoolean("open_key", true).commit();
		setTop(IDLE);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(windowWith(R.id.tv_Float));
	}

	@Test
	public void dateChangePingsAndTimeSetCleansTraffic() throws Exception {
		createService();
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		await("the date-change ping", () -> pingHosts().contains("stats.example"));
		assertEquals(IMEI, stats.pings.get(pingHosts().indexOf("stats.example")).get("imei"));

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) sent.add(intent.getAction());
		// The time change is relayed as the clean broadcast with suffix _0.
		assertTrue(sent.contains("com.nornenix.MobileManager.WIFI_3G_CLEAN_0"));
	}

	@Test
	public void browserGetAlarmSyncsBookmarksAndStoresVersion() throws Exception {
		BookmarkServer books = BookmarkServer.start();
		books.version = "2";
		// 0001 to 0007 are served and kept. 0008 is not served, so it is dropped. 0100 is new and
		// comes with an icon.
		for (int i = 1; i <= 7; i++) books.entries.put("000" + i, new String[] { "000" + i, "b" + i, "http://b" + i + ".example", "0", "1" });
		books.entries.put("0100", new String[] { "0100", "新书签", "http://new.example", "0", "2" });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 5 × 5 PNG serves as the icon bytes for 0100.
		ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		books.icons.put("0100", png.toByteArray());
		createService();

		shadowOf(alarms).fireAlarm(alarm(4 * 60 * 60 * 1000L));
		await("the stored version", () -> "2".equals(prefs.getString("browserUp", null)));
		assertEquals("0001,0002,0003,0004,0005,0006,0007,0100", new SQLiteBrowser(app).getAllId().toString());
		assertEquals("新书签", new SQLiteBrowser(app).getCollectByWhere("and id='0100'").get(0).getAppName());
		// The request lists the ids stored before the sync, the eight defaults.
		assertTrue(books.requests.contains("/app/getApps.action?ids=0001,0002,0003,0004,0005,0006,0007,0008"));
		assertTrue(books.requests.contains("/icon/0100.png"));
	}

	@Test
	public void failedBookmarkSyncKeepsStoredVersion() throws Exception {
		BookmarkServer books = BookmarkServer.start();
		books.version = "2";
		books.failing = true;
		prefs.edit().putString("browserUp", "1").commit();
		createService();

		shadowOf(alarms).fireAlarm(alarm(4 * 60 * 60 * 1000L));
		await("the changes request", () -> books.requests.toString().contains("/app/getApps.action"));
		// Gives the failed sync time to finish before checking that nothing was written.
		Thread.sleep(300);
		assertEquals("1", prefs.getString("browserUp", null));
		// All eight default bookmarks remain after the failure.
		assertEquals(8, new SQLiteBrowser(app).getCollectByWhere("").size());
	}

	@Test
	public void heartWifiTaskPingsOnceADay() throws Exception {
		prefs.edit().putBoolean("notice_exit", false).commit();
		Timer timer = new Timer(true);
		timer.schedule(new HeartWifiTask(app), 0);
		// g_KeepLive turning false marks that the day's ping was sent.
		await("the heartbeat ping", () -> !prefs.getBoolean("g_KeepLive", true));
		timer.schedule(new HeartWifiTask(app), 0); // the next run, the same day
		Thread.sleep(500);
		timer.cancel();
		// The second run on the same day sent nothing, so exactly one ping arrived.
		assertEquals(Arrays.asList("stats.vendor.example"), pingHosts());
		assertEquals(IMEI, stats.pings.get(0).get("imei"));
	}

	@Test
	public void keepAliveIsDecodedAndAcked() throws Exception {
		KeepAliveServer server = KeepAliveServer.start();
		new Timer(true).schedule(new HeartloadTask(app, null), 0);
		await("the keep-alive", () -> server.received.size() == 1);
		// The fields in the order the server decodes them, ending with the IMEI.
		assertArrayEquals(new Object[] { (short) 1, (short) 1111, 0x0001000000000000L, IMEI }, server.received.get(0));
		Thread.sleep(1500); // acked: no retry
		assertEquals(1, server.received.size());
	}

	@Test
	public void unansweredKeepAliveIsRetried() throws Exception {
		KeepAliveServer server = KeepAliveServer.start();
		server.silent = true;
		new Timer(true).schedule(new HeartloadTask(app, null), 0);
		await("the first try", () -> server.received.size() == 1);
		server.silent = false;
		// the first try waits 5 s for an answer, pauses 1 s, then tries again
		await("the retry", () -> server.received.size() == 2);
		// The retry was answered, so no third try follows.
		Thread.sleep(1500);
		assertEquals(2, server.received.size());
	}

	@Test
	public void screenMonitorRelaysScreenEventsAndKillsAppsOnScreenOff() throws Exception {
		addIdleApp();
		prefs.edit().putBoolean("close_key", true).commit();
		final List<String> seen = new ArrayList<String>();
		ScreenLockUnlockMonitor monitor = new ScreenLockUnlockMonitor(app);
		monitor.setObserver(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				seen.add(msg.getData().getString(ScreenLockUnlockMonitor.KEY_SCREEN_LOCKUNLOCK));
			}
		});
		monitor.openMonitor();
		// Each broadcast must reach the observer once and in this order.
		for (String action : new String[] { Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_OFF }) {
			app.sendBroadcast(new Intent(action));
		}
		shadowOf(Looper.getMainLooper()).idle();
		monitor.closeMonitor();
		assertEquals(Arrays.asList(Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_OFF), seen);
		// close_key is set, so screen off kills the idle app and ends with the "加速完成" toast.
		assertEquals(IDLE, shadowOf(am).getBackgroundPackage());
		assertEquals("加速完成", ShadowToast.getTextOfLatestToast());
	}
}
