package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityAbout;
import com.nornenix.MobileManager.activity.ActivityAdvice;
import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivitySetting;
import com.nornenix.MobileManager.activity.ActivityTrafficMonitoring;
import com.nornenix.MobileManager.activity.ScrollLayout;
import com.nornenix.MobileManager.receiver.ShakeListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Parallel tables indexed by page 0..2: header, underline, normal icon and pressed icon.
	 */
	private static final int[] TABS = { R.id.first_button, R.id.second_button, R.id.third_button };
	private static final int[] LINES = { R.id.image_line1, R.id.image_line2, R.id.image_line3 };
	private static final int[] ICONS = { R.drawable.up_bg, R.drawable.app_bg, R.drawable.sysspec_bg };
	private static final int[] PRESSED = { R.drawable.up_bgpressed, R.drawable.app_bgpressed,
			R.drawable.sysspec_bgpressed };

	/** Runs posted work and, frame by frame, the scroll animation (Robolectric draws no frames). */
	private static void settle(ScrollLayout root) {
		// 50 × 20 ms = 1 s of simulated time. computeScroll advances the scroll one frame per
		// step.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.computeScroll();
		}
	}

	/** Page {@code page} is shown and only its header is marked. */
	private static void assertOnPage(ActivityMain main, int page) {
		ScrollLayout root = (ScrollLayout) main.findViewById(R.id.root);
		// A width of 0 would make every page expect scrollX 0 and pass vacuously.
		assertTrue(root.getWidth() > 0);
		// Page n sits at n × width, so page 2 on a 480 px screen is at 960.
		assertEquals(page * root.getWidth(), root.getScrollX());
		for (int i = 0; i < 3; i++) {
			TextView tab = (TextView) main.findViewById(TABS[i]);
			Spanned text = (Spanned) tab.getText();
			// Only the first colour span decides the mark: cyan for the current page, white for
			// the others.
			int color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
			assertEquals(i == page ? 0xff00ccff : 0xffffffff, color);
			assertEquals(i == page ? PRESSED[i] : ICONS[i],
					shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			assertEquals(i == page ? R.drawable.title_bm_rude : R.drawable.title_bm_line,
					shadowOf(main.findViewById(LINES[i]).getBackground()).getCreatedFromResId());
		}
	}

	private static void swipe(ScrollLayout root, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = root.getHeight() / 2f;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			// 慢速拖动(每步 100ms)，松手时不算快滑，只看拖过的距离
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		// The drag spans 1000 ms of moves, and the release comes 100 ms after the last one.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, toX, y, 0));
		settle(root);
	}

	private static void press(ActivityMain main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Key handling may post work, so the looper is drained after each press.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean menuShown(ActivityMain main) {
		boolean shown = main.gvAppGrid.getVisibility() == View.VISIBLE;
		// The grid and its divider line are always shown or hidden together.
		assertEquals(shown, main.ivLine.getVisibility() == View.VISIBLE);
		return shown;
	}

	private static SharedPreferences wgw() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wgw", Context.MODE_PRIVATE);
	}

	@Test
	public void headerTapSnapsToItsPageMarksItAndHidesMenu() throws Exception {
		ActivityMain main = StartTest.launch();
		ScrollLayout root = (ScrollLayout) main.findViewById(R.id.root);
		settle(root);
		assertOnPage(main, 0);
		// Visiting 2, 1, 0 makes every tap move the page. Opening the menu first checks that the
		// tap hides it.
		for (int page : new int[] { 2, 1, 0 }) {
			press(main, KeyEvent.KEYCODE_MENU);
			main.findViewById(TABS[page]).performClick();
			settle(root);
			assertOnPage(main, page);
			assertFalse(menuShown(main));
		}
	}

	@Test
	public void swipePastHalfSettlesOnNextPageAndShortSwipeSnapsBack() throws Exception {
		ActivityMain main = StartTest.launch();
		ScrollLayout root = (ScrollLayout) main.findViewById(R.id.root);
		settle(root);
		int w = root.getWidth();
		// Dragging 0.7 of a width left is past half, so the next page follows.
		swipe(root, w * 0.9f, w * 0.2f);
		assertOnPage(main, 1);
		swipe(root, w * 0.2f, w * 0.8f);
		assertOnPage(main, 0);
		// Dragging 0.3 of a width is under half, so the page snaps back.
		swipe(root, w * 0.9f, w * 0.6f);
		assertOnPage(main, 0);
	}

	@Test
	public void menuKeyTogglesGridAndBackHidesIt() throws Exception {
		ActivityMain main = StartTest.launch();
		assertFalse(menuShown(main));
		press(main, KeyEvent.KEYCODE_MENU);
		assertTrue(menuShown(main));
		press(main, KeyEvent.KEYCODE_MENU);
		assertFalse(menuShown(main));
		press(main, KeyEvent.KEYCODE_MENU);
		// Back with the menu open only closes the menu. The activity and process stay alive.
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(menuShown(main));
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void gridListsSixItemsEachOpeningItsTarget() throws Exception {
		ActivityMain main = StartTest.launch();
		press(main, KeyEvent.KEYCODE_MENU);
		GridView grid = main.gvAppGrid;
		int[] labels = { R.string.flowMonitoring, R.string.menuUpVersion, R.string.menuSetting,
				R.string.menuCmtMsg, R.string.menuAbout, R.string.menuExit };
		assertEquals(labels.length, grid.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			View item = grid.getChildAt(i);
			assertEquals(main.getString(labels[i]),
					((TextView) item.findViewById(R.id.tvName)).getText().toString());
			assertNotNull(((ImageView) item.findViewById(R.id.ivIcon)).getDrawable());
		}
		// Index 1, update check, opens a dialog instead of an activity. Exit, index 5, is left out
		// because it ends the process.
		Class<?>[] targets = { ActivityTrafficMonitoring.class, null, ActivitySetting.class,
				ActivityAdvice.class, ActivityAbout.class };
		for (int i = 0; i < targets.length; i++) {
			press(main, KeyEvent.KEYCODE_MENU);
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertFalse(menuShown(main));
			if (targets[i] != null) {
				assertEquals(targets[i].getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			} else {
				// 检查更新：弹出"正在检测版本"对话框
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertTrue(dialog.isShowing());
				TextView text = (TextView) dialog.getWindow().findViewById(R.id.dialog_text);
				assertEquals("正在检测版本", text.getText().toString());
				dialog.dismiss();
			}
		}
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		// Two spaces separate the app name from "V" and the version name.
		assertEquals(main.getString(R.string.app_name) + "  V" + version,
				((TextView) about.findViewById(R.id.about_text)).getText().toString());
	}

	@Test
	public void exitItemMarksUserExitCancelsNotificationStopsShakeAndEndsProcess() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before launch, or the shake listener is never registered.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityMain main = StartTest.launch();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShakeListener shake = new ShakeListener(app); // 如 UserUploadService 所注册
		assertTrue(shadowOf(sm).hasListener(shake));
		// Defaults are chosen so that a missing key fails the check. Launch writes User_exit =
		// false.
		assertFalse(wgw().getBoolean("User_exit", true));
		press(main, KeyEvent.KEYCODE_MENU);
		main.gvAppGrid.performItemClick(main.gvAppGrid.getChildAt(5), 5, 5);
		assertTrue(wgw().getBoolean("User_exit", false));
		// Exit cancels notification id 0.
		assertNull(shadowOf(nm).getNotification(0));
		assertFalse(shadowOf(sm).hasListener(shake));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backWithoutMenuSetsNoticeExitAndEndsApp() throws Exception {
		ActivityMain main = StartTest.launch();
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(wgw().getBoolean("notice_exit", false));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void welcomeClearsNoticeExitInWgw() throws Exception {
		// Read back with default true, so removing the key would fail instead of passing.
		wgw().edit().putBoolean("notice_exit", true).commit();
		StartTest.launch();
		assertFalse(wgw().getBoolean("notice_exit", true));
	}
}
