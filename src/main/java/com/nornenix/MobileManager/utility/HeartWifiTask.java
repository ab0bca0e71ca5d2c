/*
 * Periodic timer job that reports device statistics over HTTP and checks an update service,
 * posting a notification when an update is offered. The statistics request repeats on each run
 * until one succeeds, then again after the day of month changes. The "wgw" preferences file
 * carries state between runs. g_KeepLive gates both requests, Date records the day the flag was
 * last reset, notice_exit gates the update check, and Version and Content cache the offered
 * version and its description. run() resets the flag on a new day, starts the statistics thread,
 * then performs the update check on the timer thread.
 */
package com.nornenix.MobileManager.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.activity.ActivityNoticeUpdate;
import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HeartWifiTask extends TimerTask {

	private TelephonyManager tm;
	private Context context;

	/**
	 * Both handles refer to the same preferences file. The editor field is shared by run() and the
	 * update check.
	 */
	SharedPreferences msharedPreferences;
	SharedPreferences.Editor editor; // 用editor来对配置文件进行相应修改

	public HeartWifiTask(Context context) {
		super();
		this.context = context;

		// Mode 0 is Context.MODE_PRIVATE.
		msharedPreferences = context.getSharedPreferences("wgw", 0);
		editor = msharedPreferences.edit();
	}

	@Override
	public void run() {
		// getDate() returns the day of month, so the flag is reset whenever that differs from the
		// stored day. The default of today minus one makes the first run with no stored day reset
		// the flag.
		if (new Date().getDate() != msharedPreferences.getInt("Date",
				new Date().getDate() - 1)) {
			editor.putBoolean("g_KeepLive", true);
			editor.putInt("Date", new Date().getDate());
			editor.commit();
		}

		IsNetOpen ino = new IsNetOpen(context);
		// The flag is read before the statistics thread can clear it, so the update check below
		// runs on every run where the flag was still true.
		if (ino.checkNet() && msharedPreferences.getBoolean("g_KeepLive", true)) {
			sendHttp(context);

			// notice_exit defaults to true and is set false once an update notice is posted.
			// Nothing in this class sets it back, so later runs then skip the check.
			if (msharedPreferences.getBoolean("notice_exit", true)) {
				sucConectNet();
			}
		}

	}

	// 检查更新
	public void sucConectNet() {
		// This runs synchronously on the timer thread. The 1 s connect and 2 s read limits bound
		// how long each request through this client can stall a run.
		try {
			// 添加请求地址
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 2000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient client = new DefaultHttpClient(httpParameters);
			// The union code is the only query parameter of the update request.
			String urlUpString = "http://update.vendor.example/service/SJUpdate.aspx?u="
					+ Funs.getUnionCode(context);
			HttpGet request = new HttpGet(urlUpString);

			HttpResponse response = client.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				String strResult = EntityUtils.toString(response.getEntity());

				// The body is expected as CRLF-separated lines: the version after a "Version:"
				// prefix, then the package URL after a "Url:" prefix. With fewer than two lines
				// the check ends.
				String[] strArray = strResult.split("\r\n");
				if (strArray.length >= 2) {
					String strVersion = strArray[0].replaceAll("Version:", "");
					String apkURL = strArray[1].replaceAll("Url:", "");
					apkURL = apkURL.replace('\\', '/');

					// The connection is used only for its content length, which is -1 when the
					// server sends none. That value is passed to the notification as the download
					// size.
					HttpURLConnection conn = (HttpURLConnection) new URL(apkURL)
							.openConnection();
					conn.connect();
					long length = conn.getContentLength();
					conn.disconnect();
					String versionName = context.getPackageManager()
							.getPackageInfo(
									context.getApplicationInfo().packageName, 0).versionName;
					String splitChar = "\\.";
					String str_Version = msharedPreferences.getString("Version",
							"0.0.0.0");
					msharedPreferences.getString("Content", "功能更强大");
					// 如果可升级版本大于当前版本则更新
					if (Funs.compareVersion(versionName, strVersion.trim(),
							splitChar)) {
						// 获取升级内容
						String urlUpContent = "http://update.vendor.example/service/SJUpdateDiscription.aspx";
						// The description comes from a second endpoint and reuses the same client
						// and timeouts.
						HttpGet requestContent = new HttpGet(urlUpContent);

						HttpResponse responseContent = client
								.execute(requestContent);
						if (responseContent.getStatusLine().getStatusCode() == 200) {
							String contentResult = EntityUtils
									.toString(responseContent.getEntity());
							// The cached version and description are overwritten only when
							// Funs.compareVersion accepts the stored version against the offered
							// one.
							if (Funs.compareVersion(str_Version,
									strVersion.trim(), splitChar)) {
								editor.putString("Version", strVersion.trim());
								editor.putString("Content", contentResult);
								editor.commit();
							}

						}

						// 本应用不在前台时在通知栏提示升级，否则取消升级通知
						if (!Funs.getTopPkg(context.getApplicationContext())
								.toString()
								.equals("com.nornenix.MobileManager")) {
							// When another package is reported on top, the notice is posted and
							// notice_exit is cleared. When this app is on top, any earlier notice
							// with the same id 8 is removed instead.
							sendNotiFication(strVersion.trim(), length);
							editor.putBoolean("notice_exit", false);
							editor.commit();
						} else {
							NotificationManager _notiNotificationManager = (NotificationManager) context
									.getApplicationContext().getSystemService(
											Context.NOTIFICATION_SERVICE);
							_notiNotificationManager.cancel(8);
						}

					}
				}
			}
		} catch (ClientProtocolException e) {
			// Protocol and missing-package errors print a stack trace. An IOException, including a
			// timeout from the limits above, ends the check without output.
			e.printStackTrace();
		} catch (IOException e) {
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the update notice with a custom layout under id 8. Tapping it opens
	 * ActivityNoticeUpdate with the offered version as the intent action and the size under the
	 * "lengh" extra.
	 */
	private void sendNotiFication(String vertion, long lengh) {
		// 获取通知管理器对象
		NotificationManager _notiNotificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.up_notice,
				"检测到160手机助手有更新", System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除此通知

		Intent _intent = new Intent(context.getApplicationContext(),
				ActivityNoticeUpdate.class);
		_intent.setAction(vertion);// 设置intent事件的action
		_intent.putExtra("lengh", lengh);
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(context
				.getApplicationContext(), 0, _intent, 0);

		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.notice_item);
		notification.contentView = rv;
		notification.contentIntent = pIntent;

		// 把Notification传递给NotificationManager
		_notiNotificationManager.notify(8, notification);

	}

	/**
	 * Synchronous check that returns whether an update is offered. It returns false when offline,
	 * on a non-200 reply, on fewer than two lines, when the untrimmed offered text equals the
	 * trimmed installed version, or on an IO or protocol error. Otherwise it returns
	 * Funs.compareVersion for installed against offered. Unlike sucConectNet, it sets no timeouts.
	 */
	public boolean checkUpdate(String versionName, int unionCode, String apkURL) {
		IsNetOpen _isnetOpen = new IsNetOpen(context);
		if (!_isnetOpen.checkNet()) {
			return false;
		}
		// 添加请求地址
		String versionURL = "http://update.vendor.example/service/SJUpdate.aspx?u="
				+ unionCode;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(versionURL);

			HttpResponse response = client.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				String strResult = EntityUtils.toString(response.getEntity());

				String[] strArray = strResult.split("\r\n");
				if (strArray.length >= 2) {
					String strVersion = strArray[0].replaceAll("Version:", "");
					strArray[1].replaceAll("Url:", "").replace('\\', '/');
					// 如果可升级版本大于当前版本则更新
					if (!strVersion.equals(versionName.trim())) {
						String splitChar = "\\.";
						return Funs.compareVersion(versionName, strVersion.trim(),
								splitChar);

					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送心跳统计包
	 * 
	 */
	private void sendHttp(Context cxtContext) {
		// The request runs on its own thread, so run() continues at once and reads g_KeepLive
		// before this thread can update it.
		Thread t = new Thread() {

			@Override
			public void run() {

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				String model = Build.MODEL;
				// Replacing spaces keeps the model value free of spaces in the query string.
				model = model.replace(" ", "_");
				String os_version = "android:" + Build.VERSION.RELEASE;
				// The union code is narrowed to short, so 40000 would be sent as -25536.
				short UnionID = (short) Funs.getUnionCode(cxtContext);
				String ClientVersion = Funs.getAppVersionName(cxtContext);

				String netStyle = Funs.getNetworkType(cxtContext);

				// 添加请求地址
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 2000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);
				StringBuilder urlUp = new StringBuilder();
				urlUp.append("http://stats.vendor.example/sj/userstatrequest.ashx");
				urlUp.append("?imei=");
				urlUp.append(imei);
				urlUp.append("&version=");
				urlUp.append(ClientVersion);
				urlUp.append("&unionid=");
				urlUp.append(UnionID);
				urlUp.append("&os=");
				urlUp.append(os_version);
				urlUp.append("&model=");
				urlUp.append(model);
				urlUp.append("&type=");
				urlUp.append(netStyle);
				String urlUpString = urlUp.toString();
				try {
					HttpGet request = new HttpGet(urlUpString);
					HttpResponse response = client.execute(request);
					// 判断是否请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// Only a 200 reply clears g_KeepLive. Any exception is ignored and leaves
						// the flag true, so the next run sends again.
						SharedPreferences.Editor editor = msharedPreferences
								.edit();
						editor.putBoolean("g_KeepLive", false);
						editor.commit();
					}
				} catch (Exception e) {

				}
				// Thread.run() does nothing here, because the thread was created without a
				// Runnable.
				super.run();
			}
		};

		t.start();

	}
}
