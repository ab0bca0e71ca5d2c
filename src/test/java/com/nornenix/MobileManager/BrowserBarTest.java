package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityBrowser;
import com.nornenix.MobileManager.activity.ActivityBrowserNull;
import com.nornenix.MobileManager.activity.AddCollectActivity;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteBrowser;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteCollect;
import com.nornenix.MobileManager.model.BrowserItem;
import com.nornenix.MobileManager.model.Collect;
import com.nornenix.MobileManager.service.BrowserService;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.vo.AppNetRecordes;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StatsServer;

/**
 * Tests share the "wgw" preferences, the SQLite stores and the process-killed flag of one
 * application, so each test states the setup it relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBarTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<BrowserService> service;

	/** Stores two root bookmarks and one in folder 1, then starts the bar as UserUploadService does. */
	private View startBar() {
		// Folder field "0" puts two items on the root grid; the third item's "1" puts it under tab
		// tv_1 only.
		new SQLiteBrowser(app).insertaddItem(Arrays.asList(
				new BrowserItem("1", 1, "101", "百度", "http://www.baidu.example/", "0", null, null),
				new BrowserItem("2", 2, "102", "新浪新闻中心全部新闻", "http://news.sina.example/", "0", null, null),
				new BrowserItem("3", 1, "103", "微博", "http://weibo.example/", "1", null, null)));
		// Starts the service with flags 0 and start id 1.
		service = Robolectric.buildService(BrowserService.class, new Intent(app, BrowserService.class))
				.create().startCommand(0, 1);
		WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
		// The service must attach exactly one view, the bar. A second view would mean it was added
		// twice.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertEquals(1, views.size());
		return views.get(0);
	}

	@After
	public void stopBar() {
		// Tests that never start the bar leave service null and skip the teardown.
		if (service != null) {
			service.destroy();
			// Destroying the bar service also ends the process.
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		}
	}

	@Test
	public void rootGridListsTopLevelBookmarks() {
		View bar = startBar();
		GridView root = (GridView) bar.findViewById(R.id.mrcontent);
		assertEquals(2, root.getAdapter().getCount());
		View cell = root.getAdapter().getView(1, null, root);
		// A 10-character title is cut to its first 9 characters plus "...".
		assertEquals("新浪新闻中心全部新...", ((TextView) cell.findViewById(R.id.ItemText)).getText().toString());
		// The panel starts collapsed until the handle is tapped.
		assertEquals(View.GONE, bar.findViewById(R.id.panelContent).getVisibility());
	}

	@Test
	public void tabShowsItsFolderAndEmptyTabToasts() {
		View bar = startBar();
		TextView tv1 = (TextView) bar.findViewById(R.id.tv_1);
		tv1.performClick();
		GridView tab = (GridView) bar.findViewById(R.id.tbcontent);
		assertEquals(View.VISIBLE, tab.getVisibility());
		assertEquals(1, tab.getAdapter().getCount());
		assertEquals(R.drawable.bg_frame_left, shadowOf(tab.getBackground()).getCreatedFromResId());
		// The selected tab's label is white and the other labels are grey.
		assertEquals(0xFFFFFFFF, tv1.getCurrentTextColor());
		assertEquals(0xFFCCCCCC, ((TextView) bar.findViewById(R.id.tv_7)).getCurrentTextColor());

		// An empty tab only toasts. The tab already open stays shown and selected.
		bar.findViewById(R.id.tv_2).performClick();
		assertEquals("视频文件夹暂无内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab.getVisibility());
		assertEquals(0xFFFFFFFF, tv1.getCurrentTextColor());
	}

	@Test
	public void bookmarkOpensInFrontBrowserAndReportsClick() throws Exception {
		StatsServer stats = StatsServer.start();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The bookmark goes to whatever activity is on top of the front task, here the stock
		// browser.
		task.topActivity = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// The device id is reported as "pid" in the click report.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		View bar = startBar();
		bar.findViewById(R.id.panelHandle).performClick();
		GridView root = (GridView) bar.findViewById(R.id.mrcontent);
		root.getAdapter().getView(0, null, root).performClick();

		assertEquals(View.GONE, bar.findViewById(R.id.panelContent).getVisibility());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(task.topActivity, open.getComponent());
		assertEquals("http://www.baidu.example/", open.getDataString());
		// The click report arrives asynchronously. Poll up to 100 × 50 ms = 5 s before reading it.
		for (int i = 0; i < 100 && stats.clicks.isEmpty(); i++)
			Thread.sleep(50);
		Map<String, String> click = stats.clicks.get(0);
		assertEquals("101", click.get("uid"));
		assertEquals("860000000000001", click.get("pid"));
		assertEquals("int.vendor.example", click.get("host"));
	}

	@Test
	@Config(qualifiers = "land")
	public void outsideTouchFoldsTheBar() {
		View bar = startBar();
		View handle = bar.findViewById(R.id.panelHandle);
		handle.performClick();
		assertEquals(View.VISIBLE, bar.findViewById(R.id.panelContent).getVisibility());
		assertEquals(R.drawable.left_switcher_expanded, shadowOf(handle.getBackground()).getCreatedFromResId());
		bar.findViewById(R.id.tv_1).performClick();
		assertEquals(View.VISIBLE, bar.findViewById(R.id.tbcontent).getVisibility());

		// A touch outside the bar folds it. The fold is posted, so the looper is idled before
		// checking.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.findViewById(R.id.panelContent).getVisibility());
		assertEquals(R.drawable.left_switcher_collapsed, shadowOf(handle.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, bar.findViewById(R.id.tbcontent).getVisibility());
		// Folding also resets every tab label to white, including the ones that were grey.
		assertEquals(0xFFFFFFFF, ((TextView) bar.findViewById(R.id.tv_2)).getCurrentTextColor());
	}

	@Test
	public void favouriteIsSavedToCollect() {
		AddCollectActivity add = Robolectric.buildActivity(AddCollectActivity.class).setup().get();
		((EditText) add.findViewById(R.id.editName)).setText("示例");
		((EditText) add.findViewById(R.id.editLPath)).setText("http://www.example.com/");
		add.findViewById(R.id.buttonAdd).performClick();

		// An empty where clause returns every saved favourite.
		List<Collect> saved = new SQLiteCollect(app).getCollectByWhere("");
		assertEquals(1, saved.size());
		assertEquals("示例", saved.get(0).getName());
		assertEquals("http://www.example.com/", saved.get(0).getLpath());
		// A favourite saved without an icon gets the default icon file.
		assertEquals("default_ico.png", saved.get(0).getIpath());
		// Saving a favourite ends the process as well.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void browserNullClearsEveryActiveRecord() throws Exception {
		// A record dated at the epoch for app 99 that the browser pass must clear.
		AppNetRecordes old = new AppNetRecordes();
		old.setAppId(99);
		old.setCreateDate(new Date(0));
		old.setUpdateDate(new Date(0));
		SQLiteAppNetRecordes records = new SQLiteAppNetRecordes(app);
		records.insertAppNetRecordes(old);
		// the app's process has loaded the traffic service on its main thread at launch
		PackageNetConnInfoService._IsNetApps = null;

		ActivityBrowserNull nul = Robolectric.buildActivity(ActivityBrowserNull.class).setup().get();
		ShadowActivity shadowNull = shadowOf(nul);
		// ActivityBrowserNull finishes at once with its own transition and forwards to
		// ActivityBrowser.
		assertTrue(nul.isFinishing());
		assertEquals(R.anim.browser_anim1, shadowNull.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.browser_anim2, shadowNull.getPendingTransitionExitAnimationResourceId());
		Intent next = shadowNull.getNextStartedActivity();
		assertEquals(ActivityBrowser.class.getName(), next.getComponent().getClassName());

		ActivityController<ActivityBrowser> browser = Robolectric.buildActivity(ActivityBrowser.class, next).setup();
		// Clearing runs in the background; wait until ActivityBrowser finishes before querying.
		StartTest.await(() -> browser.get().isFinishing());
		// The query takes a clause that starts with " and ".
		assertTrue(records.getAppNetRecordes(" and appId=99").isEmpty());
	}
}
