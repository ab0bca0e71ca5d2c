package com.nornenix.MobileManager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nornenix.MobileManager.database.sqlitedal.SQLiteBrowser;
import com.nornenix.MobileManager.model.BrowserItem;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class DateChangedReceiver extends BroadcastReceiver {


	private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";

	private final String ACTION = "android.intent.action.TIME_SET";

	SharedPreferences msharedPreferences;

	private Context mContext;

	private SQLiteBrowser sql_browser;

	String browser_sev = "wgw";

	private TelephonyManager tm;
	SharedPreferences.Editor editor;

	@Override
	public void onReceive(final Context context, Intent intent) {

		mContext = context;

		msharedPreferences = context.getSharedPreferences("wgw", 0);
		sql_browser = new SQLiteBrowser(context);
		editor = msharedPreferences.edit();
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (intent.getAction().equals(ACTION_DATE_CHANGED)) {

			IsNetOpen ino = new IsNetOpen(context);

			if (ino.checkNet()) {
				sendHttp(context);
			}
		}

		if (intent.getAction().equals("android.intent.action.TIME_TICK")) {

		}

		if (intent.getAction().equals(ACTION)) {

			Intent mIntent = new Intent("com.nornenix.MobileManager.WIFI_3G_CLEAN_0");
			context.sendBroadcast(mIntent);

		}
		if (intent.getAction().equals("BrowserGet")) {

			IsNetOpen ino = new IsNetOpen(context);
			if (ino.checkNet()) {
				new Thread() {

					@Override
					public void run() {

						browser_sev = getVersion().trim();

						if (!msharedPreferences.getString("browserUp", "wgw")
								.equals(browser_sev))
							// 进行更新
							if (getApps(sql_browser.getAllId().toString().trim())
									.equals("OK")) {
								editor.putString("browserUp", browser_sev);
								editor.commit();

							}
						super.run();
					}

				}.start();
			}

		}

	}

	private void sendHttp(final Context cxtContext) {
		new Thread() {

			@Override
			public void run() {
				String imei = tm.getDeviceId();

				String model = android.os.Build.MODEL;
				model = model.replace(" ", "_");
				String os_version = "android:" + android.os.Build.VERSION.RELEASE;
				short UnionID;
				UnionID = (short) Funs.getUnionCode(cxtContext);

				String ClientVersion = Funs.getAppVersionName(cxtContext);
				String netStyle = Funs.getNetworkType(cxtContext);

				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 2000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				final HttpClient client = new DefaultHttpClient(httpParameters);
				String urlUpString = "http://stats.example/sj/userstatrequest.ashx?"
						+ "imei="
						+ imei
						+ "&version="
						+ ClientVersion
						+ "&unionid="
						+ UnionID
						+ "&os="
						+ os_version
						+ "&model="
						+ model
						+ "&type=" + netStyle;
				try {
					HttpGet request = new HttpGet(urlUpString);
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.run();
			}

		}.start();

	}

	public String getVersion() {

		String mGetRequestURL = "http://apps.example:8080/app/getAppVersion.action";
		String retString;

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 3000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		final HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet(mGetRequestURL);

		// get请求
		try {
			HttpResponse response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				retString = EntityUtils.toString(response.getEntity());

			} else {
				retString = msharedPreferences.getString("browserUp", "wgw");
			}
		} catch (ClientProtocolException e) {
			retString = msharedPreferences.getString("browserUp", "wgw");
			;
			e.printStackTrace();
		} catch (IOException e) {
			retString = msharedPreferences.getString("browserUp", "wgw");
			;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			retString = msharedPreferences.getString("browserUp", "wgw");
			;
			e.printStackTrace();

		}

		return retString;

	}

	public String getApps(String ids) {

		List<BrowserItem> browserAdd = new ArrayList<BrowserItem>();
		List<String> browserDel = new ArrayList<String>();

		String mGetRequestURL = "http://apps.example:8080/app/getApps.action?ids=";
		mGetRequestURL = mGetRequestURL + ids;

		final HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(mGetRequestURL);

		// get请求
		try {
			HttpResponse response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();

				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						entity.getContent(), "gb2312"));

				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				if (entity != null) {
					entity.consumeContent();
				}

				org.jsoup.nodes.Document doc = Jsoup.parse(builder.toString());

				org.jsoup.nodes.Element ele_body = doc.body();

				String jsonString = ele_body.ownText();

				try {
					JSONArray jsonarray = new JSONArray(jsonString);

					for (int i = 0; i < jsonarray.length(); i++) {

						BrowserItem bItem = new BrowserItem();

						JSONObject _jsonObject = jsonarray.getJSONObject(i);
						if (_jsonObject.getBoolean("del")) {
							browserDel.add(_jsonObject.getString("id"));
							// 转义单引号，防止拼接进 SQL 条件时被注入
							sql_browser.deleteItem("id='" + _jsonObject.getString("id").replace("'", "''") + "'");

						} else {
							bItem.setId(_jsonObject.getString("id"));
							bItem.setAppId(_jsonObject.getString("appId"));
							bItem.setAppName(_jsonObject.getString("appName"));
							bItem.setAppURL(_jsonObject.getString("appUrl"));
							bItem.setpId(_jsonObject.getString("parId"));
							bItem.setSortId(_jsonObject.getInt("sortId"));
							bItem.setIcon(Funs.getServiceImage(_jsonObject
									.getString("iconUrl").trim(), mContext));
							browserAdd.add(bItem);
							sql_browser.insertCollect(bItem);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					return "wgw";
				}
				return "OK";
			}
			return "wgw";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "wgw";
		} catch (IOException e) {
			e.printStackTrace();
			return "wgw";
		}

	}

}
