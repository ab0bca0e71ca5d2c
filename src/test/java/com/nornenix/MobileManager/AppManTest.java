package com.nornenix.MobileManager;

import static com.nornenix.MobileManager.StartTest.await;
import static com.nornenix.MobileManager.UpSpeedTest.install;
import static com.nornenix.MobileManager.UpSpeedTest.uninstall;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AppManTest {
	Activity appMan;
	ListView lv;

	/** Three user apps (APKs of 500 KB, 3 MB, 2.5 MB) and a system app; the app-manager tab loaded. */
	@Before
	public void launch() throws Exception {
		install("com.example.map", "Map", false, 512000);
		// 3 << 20 is 3,145,728 bytes, shown as 3.0MB. 5 << 19 is 2,621,440 bytes (2.5MB), and
		// 512000 bytes is 500.0KB.
		install("com.example.chat", "Chat", false, 3 << 20);
		install("com.example.game", "Game", false, 5 << 19);
		// A system app, which must not appear among the rows.
		install("com.android.phone", "Phone", true, 4 << 20);
		// The app-manager screen is the activity of the "second" tab.
		appMan = StartTest.launch().getLocalActivityManager().getActivity("second");
		lv = (ListView) appMan.findViewById(R.id.Lv_app);
		await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
	}

	/** The rows of the user apps installed here, as "name version size" (this app's own row, last, left out). */
	List<String> rows() {
		// Runs pending main-thread work so the list shows the adapter's current rows.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tv_AppName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_verName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_Size)).getText());
		}
		// Drops the last row, which is this app's own.
		return rows.subList(0, rows.size() - 1);
	}

	void tap(int row) {
		shadowOf(lv).performItemClick(row);
	}

	@Test
	public void listsUserAppsLargestFirst() {
		assertEquals(Arrays.asList("Chat 1.4 3.0MB", "Game 1.4 2.5MB", "Map 1.3 500.0KB"), rows());
	}

	@Test
	public void tapOpensDetailsOfThatPackage() {
		// After sorting by size, row 1 is Game.
		tap(1);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:com.example.game"), details.getData());
	}

	@Test
	public void addedPackageTakesItsPlaceBySize() throws Exception {
		// 11 << 18 is 2,883,584 bytes, shown as 2.75MB, which falls between Chat and Game.
		install("com.example.news", "News", false, 11 << 18);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
		// Five rows: Chat, News, Game, Map and this app. Phone is left out.
		await(() -> lv.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("Chat 1.4 3.0MB", "News 1.4 2.75MB", "Game 1.4 2.5MB", "Map 1.3 500.0KB"), rows());
	}

	/** Map goes while Chat's details page is open (ActivityAppMan:158-162 took the tapped row); then Chat. */
	@Test
	public void removedPackageTakesItsOwnRow() throws Exception {
		// Chat is tapped first, so removing Map must drop Map's row and not the tapped row.
		tap(0);
		uninstall("com.example.map");
		// Three rows remain: Chat, Game and this app.
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Chat 1.4 3.0MB", "Game 1.4 2.5MB"), rows());
		uninstall("com.example.chat");
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Game 1.4 2.5MB"), rows());
	}
}
