package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivityWelcome;
import com.nornenix.MobileManager.activity.ScrollLayout;
import com.nornenix.MobileManager.service.PackageNetConnInfoService;
import com.nornenix.MobileManager.service.UserUploadService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Launches ActivityWelcome as the launcher does and follows the intent it starts. */
	public static ActivityMain launch() throws InterruptedException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ActivityWelcome.class);
		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class, launcher).setup().get();
		ShadowActivity.IntentForResult next = null;
		// This polls at most 100 times at 50 ms, about 5 s. If nothing was started, next is still
		// null on the next line.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivityForResult();
		}
		assertEquals(ActivityMain.class.getName(), next.intent.getComponent().getClassName());
		// ActivityMain is built from the intent ActivityWelcome sent, so any extras in it arrive.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper until done holds; fails after about 5 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The same 100 x 50 ms bound applies. done is evaluated once more for the assert.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void launcherPostsNotificationStartsServicesAndShowsMainPages() throws Exception {
		ActivityMain main = launch();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
		// Services come out in start order, PackageNetConnInfoService before UserUploadService.
		assertEquals(PackageNetConnInfoService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UserUploadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		ScrollLayout root = (ScrollLayout) main.findViewById(R.id.root);
		// The pages are checked by tag, in order.
		assertEquals(3, root.getChildCount());
		assertEquals("first", root.getChildAt(0).getTag());
		assertEquals("second", root.getChildAt(1).getTag());
		assertEquals("third", root.getChildAt(2).getTag());
	}
}
