package com.nornenix.MobileManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.BookmarkServer;
import stubs.FeedbackServer;
import stubs.KeepAliveServer;
import stubs.StatsServer;
import stubs.UpdateServer;

/**
 * The start run (README): brings up the stand-ins, launches the app as the launcher does, prints
 * the main screen's texts and writes its screenshot to target/start-screen.png. Not a test: its
 * name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		File release = new File("target/release");
		// The release directory and its version file must exist before UpdateServer is started on
		// it.
		release.mkdirs();
		FileWriter version = new FileWriter(new File(release, "version"));
		version.write("1.0.0");
		version.close();
		UpdateServer.start(release);
		FeedbackServer.start();
		StatsServer.start();
		BookmarkServer.start();
		KeepAliveServer.start();
		// Total memory comes from the machine's /proc/meminfo, so free memory does too.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			// MemAvailable is in kB, and stripping non-digits leaves only the number. For example,
			// "MemAvailable: 2048 kB" gives 2048 * 1024 = 2097152 bytes. Without that line,
			// availMem stays 0.
			if (line.startsWith("MemAvailable:")) memory.availMem = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		ActivityMain main = StartTest.launch();
		// Background work started at launch gets time to post its results before the main looper
		// is drained.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		View decor = main.getWindow().getDecorView();
		print(decor);
		// The decor view is laid out at exactly 480x800, the same size as the bitmap it is drawn
		// into.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start-screen.png");
	}

	private static void print(View view) {
		// Only shown, non-empty texts are printed, depth-first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
