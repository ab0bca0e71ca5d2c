package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityDialog;
import com.nornenix.MobileManager.activity.ActivityTrafficMonitoring;
import com.nornenix.MobileManager.business.BusinessApp;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteIsNetApps;
import com.nornenix.MobileManager.model.tfcInfo;
import com.nornenix.MobileManager.receiver.AlarmReceiver;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.service.UserUploadService;
import com.nornenix.MobileManager.vo.AppNetRecordes;
import com.nornenix.MobileManager.vo.IsNetApps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	/**
	 * setUp installs both packages with uids 10001 and 10002 and 1000 and 500 received bytes.
	 */
	private static final String WEB = "com.example.web", MAIL = "com.example.mail";
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		// the service keeps its cache and DAOs in statics; a test starts like a new process
		for (String name : new String[] { "sqLiteIsNetApps", "sqLiteAppNetRecordes", "_IsNetApps" }) {
			// Clearing the statics makes the service reload from the database, as a new process
			// would.
			field(PackageNetConnInfoService.class, name).set(null, null);
		}
		// Type 0 clears the network remembered from an earlier test.
		field(PackageNetConnInfoService.class, "netConnectivityType").set(null, 0);
		install(WEB, 10001, 1000);
		install(MAIL, 10002, 500);
	}

	@After
	public void restoreZone() {
		// Tests move the default zone to change the calendar day, so it is restored after each
		// one.
		TimeZone.setDefault(zone);
	}

	@Test
	public void samplingBooksWifiAndMobileBytes() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		ServiceController<PackageNetConnInfoService> sc = Robolectric.buildService(PackageNetConnInfoService.class,
				new Intent()).create().startCommand(0, 1);
		((Thread) field(PackageNetConnInfoService.class, "thread").get(sc.get())).join(10000);
		ShadowUidTrafficStats.setUidRxBytes(10001, 4000);
		// WEB starts at 1000 bytes, so reading 4000 on Wi-Fi books 3000. After that, 4700 on
		// mobile books 700 and MAIL's 500 to 700 books 200. Each idleFor moves the looper clock so
		// the posted sampling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE"); // the platform's name
		ShadowUidTrafficStats.setUidRxBytes(10001, 4700);
		ShadowUidTrafficStats.setUidRxBytes(10002, 700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertBooked(WEB, 3000, 700);
		assertBooked(MAIL, 0, 200);
	}

	@Test
	public void statusTwoOnAFreshStartResetsStartValues() throws Exception {
		AppNetRecordes rec = new AppNetRecordes();
		rec.setCreateDate(new Date());
		rec.setUpdateDate(new Date());
		rec.setStartValue(700);
		new SQLiteAppNetRecordes(app).insertAppNetRecordes(rec);
		ServiceController<PackageNetConnInfoService> sc = Robolectric.buildService(PackageNetConnInfoService.class,
				new Intent().putExtra("status", 2)).create().startCommand(0, 1);
		((Thread) field(PackageNetConnInfoService.class, "thread").get(sc.get())).join(10000);
		// Status 2 resets the stored start value of 700 to 0.
		assertEquals(0, new SQLiteAppNetRecordes(app).getAppNetRecordes(" and id=" + rec.getId()).get(0).getStartValue());
	}

	@Test
	public void connectivityChangeBooksBytesToTheNetworkThatWasActive() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		connectivity();
		ShadowUidTrafficStats.setUidRxBytes(10001, 1300);
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		connectivity(); // the 300 bytes were counted on Wi-Fi
		ShadowUidTrafficStats.setUidRxBytes(10001, 1350);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		connectivity(); // lost: the 50 bytes go to mobile
		// WEB went 1000 to 1300 on Wi-Fi, which is 300, then 1300 to 1350 after the switch, which
		// is 50 on mobile.
		assertBooked(WEB, 300, 50);
	}

	@Test
	public void addedNetAppIsStoredAndBrowserListed() throws Exception {
		PackageNetConnInfoService.addIsNetApps(app);
		PackageNetConnInfoService.setIsNetApps(app);
		// A fresh set keeps browsers seen by other tests out of the check.
		UserUploadService.brower_pkg = new HashSet<String>();
		install("com.example.browser", 10003, 800);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		// An ACTION_VIEW filter for http is what lets this package resolve as a browser.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.browser", false);
		AppNetRecordes rec = records("com.example.browser").get(0);
		// The start value is the byte count at install, 800, so earlier traffic is not booked to
		// it.
		assertEquals(800, rec.getStartValue());
		assertEquals(1, rec.getStateValue());
		assertEquals(1, cached("com.example.browser").getAppNetRecordes().size());
		assertTrue(UserUploadService.brower_pkg.contains("com.example.browser"));
	}

	@Test
	public void removedPackageLosesItsRowsButAnUpdatedOneKeepsThem() throws Exception {
		PackageNetConnInfoService.addIsNetApps(app);
		PackageNetConnInfoService.setIsNetApps(app);
		int mail = cached(MAIL).getAppId();
		// With EXTRA_REPLACING true, a remove followed by an add is an update, and appId and rows
		// survive.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, MAIL, true); // an update
		broadcast(Intent.ACTION_PACKAGE_ADDED, MAIL, true);
		assertEquals(mail, cached(MAIL).getAppId());
		assertEquals(1, new SQLiteIsNetApps(app).getIsNetAppss(" and packageName='" + MAIL + "'").size());
		assertEquals(1, records(MAIL).size());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, MAIL, false);
		assertEquals(null, cached(MAIL));
		assertEquals(0, new SQLiteIsNetApps(app).getIsNetAppss(" and appId=" + mail).size());
		assertEquals(0, new SQLiteAppNetRecordes(app).getAppNetRecordes(" and appId=" + mail).size());
		assertEquals(1, records(WEB).size());
	}

	@Test
	public void firstSampleOfTheDayGoesToEachAppWhateverTheStoredOrder() throws Exception {
		List<IsNetApps> installed = BusinessApp.getAllIsNetApps(app);
		// Rows are stored in reverse order so the result cannot depend on matching install order.
		for (int i = installed.size() - 1; i >= 0; i--) new SQLiteIsNetApps(app).insertIsNetApps(installed.get(i));
		PackageNetConnInfoService.addIsNetApps(app); // no record yet today
		assertEquals(1000, records(WEB).get(0).getStartValue());
		assertEquals(500, records(MAIL).get(0).getStartValue());
	}

	@Test
	public void alarmOnANewDayStartsNewRecords() throws Exception {
		// Etc/GMT+12 and Etc/GMT-14 are 26 hours apart, so the same instant falls on different
		// dates.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		PackageNetConnInfoService.addIsNetApps(app);
		Intent alarm = new Intent("arui.alarm.action");
		new AlarmReceiver().onReceive(app, alarm);
		assertEquals(1, records(WEB).size());
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14")); // 26 hours later: another day
		new AlarmReceiver().onReceive(app, alarm); // a manifest receiver is new for each broadcast
		assertEquals(2, records(WEB).size());
		assertEquals(2, cached(WEB).getAppNetRecordes().size());
	}

	@Test
	public void trafficTabShowsTotalsAndWhatIsLeftOfTheLimit() throws Exception {
		record(1, new Date(), 200 * 1024, 5000);
		record(2, new Date(), 100 * 1024, 0);
		// Only the mobile column counts: 200K + 100K = 300.0K. The 5000 Wi-Fi bytes and this
		// 32-day-old row are left out.
		record(1, new Date(System.currentTimeMillis() - 32L * 24 * 3600 * 1000), 999999, 0); // last period
		ActivityController<ActivityTrafficMonitoring> screen = Robolectric.buildActivity(ActivityTrafficMonitoring.class).setup();
		final Activity tab = screen.get().getLocalActivityManager().getActivity("Module1");
		StartTest.await(() -> tab.findViewById(R.id.traffic_progress).getVisibility() == View.GONE);
		assertEquals("今日已用 : 300.0K", text(tab, R.id.today_text));
		assertEquals("本月已用 : 300.0K", text(tab, R.id.monthY_text));
		assertEquals("未设置", text(tab, R.id.topname_text2));
		tab.findViewById(R.id.settrafficButton).performClick();
		Intent set = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityDialog.class.getName(), set.getComponent().getClassName());
		ActivityDialog dialog = Robolectric.buildActivity(ActivityDialog.class, set).setup().get();
		((TextView) dialog.findViewById(R.id.month_count)).setText("1");
		dialog.findViewById(R.id.set_button1).performClick();
		// Pausing and resuming makes the tab reload the limit.
		screen.pause().resume();
		StartTest.await(() -> text(tab, R.id.monthS_text).equals("本月剩余 : 724.0K")); // 1 MB - 300 KB
		screen.get().findViewById(R.id.traffic_linear_back).performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void rankingOrdersAppsByTrafficOrSaysThereIsNone() throws Exception {
		ActivityTrafficMonitoring screen = Robolectric.buildActivity(ActivityTrafficMonitoring.class).setup().get();
		final Activity empty = openRanking(screen);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.traffic_text).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.traffic_list).getVisibility());
		PackageNetConnInfoService.addIsNetApps(app);
		PackageNetConnInfoService.setIsNetApps(app);
		record(cached(MAIL).getAppId(), new Date(), 100, 100);
		// Totals are WEB 5000 and MAIL 200, so WEB ranks first.
		record(cached(WEB).getAppId(), new Date(), 0, 5000);
		screen.findViewById(R.id.traffic_linear1).performClick();
		ListView list = (ListView) openRanking(screen).findViewById(R.id.traffic_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(WEB, ((tfcInfo) list.getAdapter().getItem(0)).getPackageName());
		assertEquals(MAIL, ((tfcInfo) list.getAdapter().getItem(1)).getPackageName());
	}

	@Test
	public void failedBatchIsRolledBackAndAnotherVersionBumpKeepsTheTables() throws Exception {
		SQLiteIsNetApps dal = new SQLiteIsNetApps(app);
		try {
			// An app with an empty record list makes the batch throw. The count of 1 below shows
			// none of that batch was kept.
			dal.batchInsertIsNetApps(Arrays.asList(netApp(WEB, new ArrayList<AppNetRecordes>())));
			fail();
		} catch (IndexOutOfBoundsException noRecord) {
		}
		AppNetRecordes rec = new AppNetRecordes();
		rec.setCreateDate(new Date());
		rec.setUpdateDate(new Date());
		assertTrue(dal.batchInsertIsNetApps(Arrays.asList(netApp(MAIL, Arrays.asList(rec)))));
		// A separate connection only sees committed rows, so it sees MAIL and not the failed WEB.
		SQLiteDatabase other = SQLiteDatabase.openDatabase(app.getDatabasePath("MobileManagerDatabase").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		Cursor c = other.rawQuery("Select packageName From IsNetApps", null);
		assertTrue(c.moveToFirst());
		assertEquals(MAIL, c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
		// Running onUpgrade again on an existing database keeps the row inserted above.
		new SQLiteAppNetRecordes(app).onUpgrade(other);
		other.close();
		assertEquals(1, new SQLiteAppNetRecordes(app).getAppNetRecordes("").size());
	}

	private static IsNetApps netApp(String pkg, List<AppNetRecordes> records) {
		IsNetApps a = new IsNetApps();
		a.setPackageName(pkg);
		a.setAppNetRecordes(records);
		return a;
	}

	private Activity openRanking(ActivityTrafficMonitoring screen) throws Exception {
		screen.findViewById(R.id.traffic_linear2).performClick();
		final Activity tab = screen.getLocalActivityManager().getActivity("Module1");
		StartTest.await(() -> tab.findViewById(R.id.traffic_progress).getVisibility() == View.GONE);
		return tab;
	}

	private void install(String pkg, int uid, long bytes) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.requestedPermissions = new String[] { android.Manifest.permission.INTERNET };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		shadowOf(app.getPackageManager()).installPackage(info);
		ShadowUidTrafficStats.setUidRxBytes(uid, bytes);
		ShadowUidTrafficStats.setUidTxBytes(uid, 0);
	}

	private void network(int type, String name) throws Exception {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		field(NetworkInfo.class, "mTypeName").set(info, name); // the shadow leaves the name empty
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private void connectivity() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(String action, String pkg, boolean replacing) {
		// Robolectric registers the manifest receiver without its "package" scheme, so it is handed
		// the broadcast as Android hands it to a manifest receiver: to a new instance
		new PackageNetConnInfoService.NetConnectivityReceiver().onReceive(app,
				new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
	}

	private void record(int appId, Date day, long net3G, long netWifi) {
		AppNetRecordes rec = new AppNetRecordes();
		rec.setAppId(appId);
		rec.setCreateDate(day);
		rec.setUpdateDate(day);
		rec.setNet3G(net3G);
		rec.setNetWifi(netWifi);
		new SQLiteAppNetRecordes(app).insertAppNetRecordes(rec);
	}

	private static IsNetApps cached(String pkg) {
		for (IsNetApps a : PackageNetConnInfoService._IsNetApps) {
			if (a.getPackageName().equals(pkg)) return a;
		}
		return null;
	}

	private List<AppNetRecordes> records(String pkg) {
		// get(0) throws if the package has no IsNetApps row. pkg goes into the SQL
		// unquoted-escaped, as given.
		int appId = new SQLiteIsNetApps(app).getIsNetAppss(" and packageName='" + pkg + "'").get(0).getAppId();
		return new SQLiteAppNetRecordes(app).getAppNetRecordes(" and appId=" + appId + " order by id");
	}

	private void assertBooked(String pkg, long wifi, long mobile) {
		List<AppNetRecordes> recs = records(pkg);
		// Only the newest record for the package is checked.
		AppNetRecordes last = recs.get(recs.size() - 1);
		assertEquals(wifi, last.getNetWifi());
		assertEquals(mobile, last.getNet3G());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
