package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityBrowser;
import com.nornenix.MobileManager.activity.ActivityDialog;
import com.nornenix.MobileManager.activity.ActivitySetting;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.vo.AppNetRecordes;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. This is the same "wgw" file the main screen writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("wgw", 0);
	}

	/** Opened as ActivityMain.openActivity opens it: a plain explicit intent. */
	private static ActivityController<ActivitySetting> open() {
		return Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup();
	}

	private static boolean checked(ActivitySetting a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		ActivityController<ActivitySetting> c = open();
		ActivitySetting a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.check5).getVisibility());
		// check5 is clicked before check3, because turning check3 off hides row check5.
		for (int row : new int[] { R.id.check1, R.id.check2, R.id.check5, R.id.check3, R.id.check4 })
			a.findViewById(row).performClick();
		// The sixth switch has no row, so its box is clicked directly.
		a.findViewById(R.id.cbCheck6).performClick();
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("open_key", false));
		assertTrue(p.getBoolean("close_key", false));
		assertFalse(p.getBoolean("shake_back_key", true));
		assertFalse(p.getBoolean("shake_key", true));
		assertEquals(View.GONE, a.findViewById(R.id.check5).getVisibility());
		assertFalse(p.getBoolean("browser_key", true));
		// clean_key is only written once the screen is paused and stopped.
		c.pause().stop();
		assertFalse(p.getBoolean("clean_key", true));

		ActivitySetting b = open().get();
		assertTrue(checked(b, R.id.cbCheck1) && checked(b, R.id.cbCheck2));
		assertFalse(checked(b, R.id.cbCheck3) || checked(b, R.id.cbCheck5) || checked(b, R.id.cbCheck4)
				|| checked(b, R.id.cbCheck6));
		assertEquals(View.GONE, b.findViewById(R.id.check5).getVisibility());
	}

	private static void limitDialog(ActivitySetting a, String typed) {
		a.findViewById(R.id.check7).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ActivityDialog d = Robolectric.buildActivity(ActivityDialog.class, next).setup().get();
		((EditText) d.findViewById(R.id.month_count)).setText(typed);
		d.findViewById(R.id.set_button1).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void limitDialogStoresTypedLimitAndIgnoresEmptyEntry() {
		ActivityController<ActivitySetting> c = open();
		ActivitySetting a = c.get();
		// Pausing and then resuming around ActivityDialog makes ActivitySetting reread its
		// preferences on return.
		c.pause();
		limitDialog(a, "");
		c.resume();
		// An empty entry stores no limit, and the clear row stays hidden.
		assertFalse(prefs().contains("month_sum"));
		assertEquals(View.GONE, a.findViewById(R.id.check11).getVisibility());

		c.pause();
		limitDialog(a, "300");
		c.resume();
		assertEquals(300, prefs().getLong("month_sum", -1));
		// The limit is stored in MB and shown with an "M" suffix.
		assertEquals("300M", ((TextView) a.findViewById(R.id.tfc_set1)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.check8).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.check11).getVisibility());
	}

	@Test
	public void settlementDayIsKeptOnOkWithoutNewPick() {
		// The check reads with default 1, so a kept 15 cannot come from the default.
		prefs().edit().putInt("day_accounts", 15).commit();
		ActivitySetting a = open().get();
		a.findViewById(R.id.check8).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, prefs().getInt("day_accounts", 1));
		assertEquals("15日", ((TextView) a.findViewById(R.id.tfc_set2)).getText().toString());
	}

	@Test
	public void clearingRetiresThePeriodsRecords() throws Exception {
		PackageNetConnInfoService._IsNetApps = null;// 应用启动时该服务类已在主线程载入
		prefs().edit().putLong("month_sum", 100).commit();
		SQLiteAppNetRecordes records = new SQLiteAppNetRecordes(RuntimeEnvironment.getApplication());
		// 70L keeps the product in long range: 70 × 86,400,000 = 6,048,000,000, more than int can
		// hold.
		AppNetRecordes old = record(records, new Date(System.currentTimeMillis() - 70L * 86400000L));
		record(records, new Date());
		ActivitySetting a = open().get();
		a.findViewById(R.id.check11).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.set_button1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs().getLong("clear_date", 0) > 0);

		ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		StartTest.await(() -> browser.isFinishing());
		// Only the record from before the current period survives the clear.
		List<AppNetRecordes> left = records.getAppNetRecordes(" and appId=9001");
		assertEquals(1, left.size());
		assertEquals(old.getId(), left.get(0).getId());
		// The clear pass fills _IsNetApps again after it was nulled above.
		assertNotNull(PackageNetConnInfoService._IsNetApps);
	}

	private static AppNetRecordes record(SQLiteAppNetRecordes records, Date created) {
		AppNetRecordes r = new AppNetRecordes();
		r.setAppId(9001);
		r.setCreateDate(created);
		r.setUpdateDate(created);
		r.setNet3G(1024);
		records.insertAppNetRecordes(r);
		return r;
	}
}
