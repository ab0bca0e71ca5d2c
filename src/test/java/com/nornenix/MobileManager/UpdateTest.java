package com.nornenix.MobileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivityNoticeUpdate;
import com.nornenix.MobileManager.activity.ActivityUpdateVersion;
import com.nornenix.MobileManager.utility.HeartWifiTask;
import com.nornenix.MobileManager.utility.UpdateManager;
import com.nornenix.MobileManager.utility.UpdateVersionTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Http;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final String APK = "NornenixFastLifePhone.apk";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final byte[] apk = new byte[5000];
	private Application app;
	private File release;
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		new Random(8).nextBytes(apk);
		release = tmp.newFolder("release");
		server = UpdateServer.start(release);
		sign("0a0b0c", "0a0b0c");
	}

	private void publish(String version, boolean withApk) throws Exception {
		Files.write(new File(release, "version").toPath(), version.getBytes("UTF-8"));
		Files.write(new File(release, "notes.txt").toPath(), "修复若干问题".getBytes("UTF-8"));
		if (withApk) Files.write(new File(release, "release.apk").toPath(), apk);
	}

	/** Runs the main looper (advancing its clock) until the call gives non-null. */
	private static <T> T await(Callable<T> call) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = call.call();
			if (t != null) return t;
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError("timed out");
	}

	/** A showing dialog holding the view id, with the text if one is given. */
	private static Dialog dialog(int id, String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.isShowing() ? d.findViewById(id) : null;
			if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) return d;
		}
		return null;
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the install intent and checks it and the saved package. */
	private void assertInstalled() throws Exception {
		Intent install = await(() -> {
			for (Intent i; (i = nextStarted()) != null;) if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
			return null;
		});
		assertEquals("file:///data/data/com.nornenix.MobileManager/files/" + APK, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(app.getFileStreamPath(APK).toPath()));
	}

	private static void menuUpVersion(ActivityMain main) {
		GridView grid = main.gvAppGrid;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (main.getString(R.string.menuUpVersion).equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
	}

	@Test
	public void menuCheckSaysLatest() throws Exception {
		publish("1.0.0", true);
		menuUpVersion(StartTest.launch());
		assertNotNull(await(() -> dialog(R.id.dialog_text2, "您的软件已经是最新版本!")));
		assertFalse(server.requests.contains("/download/release.apk"));
	}

	@Test
	public void menuCheckDownloadsNewerAndInstalls() throws Exception {
		publish("2.0.1", true);
		menuUpVersion(StartTest.launch());
		assertInstalled();
		// 下载很快，进度对话框可能在看到之前就已关闭：在显示过的对话框里找它
		boolean progressShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.findViewById(R.id.dialog_text);
			progressShown |= v != null && "正在下载更新".equals(((TextView) v).getText().toString());
		}
		assertTrue(progressShown);
	}

	@Test
	public void menuCheckAndNoticeDialogRefusePackageOfAnotherSigner() throws Exception {
		publish("2.0.1", true);
		sign("0a0b0c", "0d0e0f");
		ActivityMain main = StartTest.launch();
		menuUpVersion(main);
		await(() -> dialog(R.id.dialog_text, "下载过程有异常，下载失败!"));
		assertFalse(app.getFileStreamPath(APK).exists());
		UpdateManager manager = new UpdateManager(main);
		manager.updateNewVersion("http://update.example/download/release.apk");
		manager.noticeDialog.findViewById(R.id.dialog_button1).performClick();
		await(() -> dialog(R.id.dialog_text, "升级失败,请检查网络是否正常或存储空间最否足够!")).findViewById(R.id.dialog_button1).performClick();
		for (Intent i; (i = nextStarted()) != null;) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
	}

	@Test
	public void menuCheckRefusesADownloadCutShort() throws Exception {
		publish("2.0.1", true);
		Http.on(80).createContext("/download/release.apk", ex -> { // the connection drops after 2000 of 5000 bytes
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk, 0, 2000);
			ex.getResponseBody().flush();
			ex.close();
		});
		try {
			menuUpVersion(StartTest.launch());
			await(() -> dialog(R.id.dialog_text, "下载过程有异常，下载失败!"));
			assertFalse(app.getFileStreamPath(APK).exists());
		} finally {
			Http.on(80).removeContext("/download/release.apk");
		}
	}

	@Test
	public void checkingDialogsCloseWhenTheServerHasNoRelease() throws Exception { // it answers 404
		menuUpVersion(StartTest.launch());
		assertNotNull(dialog(R.id.dialog_text, "正在检测版本"));
		await(() -> dialog(R.id.dialog_text, null) == null ? true : null); // closed, not another message
		Robolectric.buildActivity(ActivityNoticeUpdate.class).setup().get().findViewById(R.id.notice_button1).performClick();
		assertNotNull(dialog(R.id.dialog_text, "正在检测版本..."));
		await(() -> dialog(R.id.dialog_text, null) == null ? true : null);
	}

	@Test
	public void menuCheckWithoutNetworkOffersSettings() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menuUpVersion(StartTest.launch());
		Dialog d = await(() -> dialog(R.id.dialog_text2, "设置网络"));
		assertEquals("取消", ((TextView) d.findViewById(R.id.dialog_text3)).getText().toString());
		d.findViewById(R.id.dialog_text2).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void failedDownloadOffersRetryWhichDownloads() throws Exception {
		publish("2.0.1", false);
		menuUpVersion(StartTest.launch());
		Dialog failed = await(() -> dialog(R.id.dialog_text, "下载过程有异常，下载失败!"));
		assertEquals("取消", ((TextView) failed.findViewById(R.id.dialog_text3)).getText().toString());
		publish("2.0.1", true);
		failed.findViewById(R.id.dialog_text2).performClick();
		assertInstalled();
	}

	@Test
	public void resumeCheckShowsNoticeThenDownloadsAndInstalls() throws Exception {
		publish("2.0.1", true);
		StartTest.launch();
		await(() -> dialog(R.id.dialog_button2, null)).findViewById(R.id.dialog_button1).performClick();
		assertNotNull(dialog(R.id.download_progress, null));
		await(() -> dialog(R.id.dialog_text, "下载完成,将进行安装!")).findViewById(R.id.dialog_button1).performClick();
		assertInstalled();
	}

	@Test
	public void downloadAfterACancelledOneCompletes() throws Exception {
		publish("2.0.1", true);
		UpdateManager manager = new UpdateManager(Robolectric.buildActivity(ActivityMain.class).create().get());
		manager.updateNewVersion("http://update.example/download/release.apk");
		manager.noticeDialog.findViewById(R.id.dialog_button1).performClick();
		manager.downloadDialog.findViewById(R.id.dialog_button1).performClick();
		manager.updateNewVersion("http://update.example/download/release.apk");
		manager.noticeDialog.findViewById(R.id.dialog_button1).performClick();
		await(() -> dialog(R.id.dialog_text, "下载完成,将进行安装!")).findViewById(R.id.dialog_button1).performClick();
		assertInstalled();
	}

	/** The installed app's signer and the signer that the downloaded package states. */
	private void sign(String installed, String archive) {
		PackageInfo info = new PackageInfo();
		info.signatures = new Signature[] { new Signature(archive) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(app.getFileStreamPath(APK).getAbsolutePath(), info);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(installed) };
	}

	@Test
	public void heartbeatNotifiesAndNoticeScreenDownloadsAndInstalls() throws Exception {
		publish("2.0.1", true);
		new HeartWifiTask(app).run();
		Notification n = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()[0].getNotification();
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityNoticeUpdate.class.getName(), open.getComponent().getClassName());
		ActivityNoticeUpdate notice = Robolectric.buildActivity(ActivityNoticeUpdate.class, open).setup().get();
		assertEquals("\n\n修复若干问题", ((TextView) notice.findViewById(R.id.notice_text)).getText().toString());
		notice.findViewById(R.id.notice_button1).performClick();
		assertInstalled();
	}

	@Test
	public void noticeScreenRefusesPackageOfAnotherSignerAndRetries() throws Exception {
		publish("2.0.1", true);
		sign("0a0b0c", "0d0e0f");
		ActivityNoticeUpdate notice = Robolectric.buildActivity(ActivityNoticeUpdate.class).setup().get();
		notice.findViewById(R.id.notice_button1).performClick();
		Dialog failed = await(() -> dialog(R.id.dialog_text, "下载过程有异常，下载失败!"));
		assertFalse(app.getFileStreamPath(APK).exists());
		assertNull(nextStarted());
		sign("0a0b0c", "0a0b0c");
		failed.findViewById(R.id.dialog_text2).performClick();
		assertInstalled();
	}

	@Test
	public void updateVersionTaskOpensUpdateScreenWhichDownloadsAndInstalls() throws Exception {
		publish("2.0.1", true);
		new Timer().schedule(new UpdateVersionTask(Robolectric.buildActivity(ActivityMain.class).create().get()), 0);
		Intent open = await(() -> nextStarted());
		assertEquals("http://www.updates.example/download/release.apk", open.getStringExtra("download_version_url"));
		ActivityUpdateVersion screen = Robolectric.buildActivity(ActivityUpdateVersion.class, open).setup().get();
		screen.findViewById(R.id.udpate_version).performClick();
		assertNotNull(screen.findViewById(R.id.pb_version));
		assertInstalled();
	}
}
