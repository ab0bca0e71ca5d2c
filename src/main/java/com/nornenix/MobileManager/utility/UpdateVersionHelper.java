/*
 * Asks the update server, when the network is up, for the latest version and its download address,
 * and decides whether the running version needs updating. The reply is read as two CRLF-separated
 * lines, a Version: line and a Url: line.
 */
package com.nornenix.MobileManager.utility;

import android.content.Context;

import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 版本更新帮助类
 */
public class UpdateVersionHelper {
	
	/**
	 * Stays null until a reply parses, and is filled even when no update is needed.
	 */
	private String apkURL;
	private IsNetOpen networkManager;
	private Context mContext;

	public UpdateVersionHelper(Context context) {
		mContext = context;
		networkManager = new IsNetOpen(mContext);
	}
	
	public String getAPKURL(){
		return apkURL;
	}

	/**
	 * Returns true only after a 200 reply with at least two lines whose version string differs
	 * from the trimmed current one and for which Funs.compareVersion, splitting on dots, returns
	 * true; any network error leaves it false.
	 */
	public boolean checkUpdate(String currentVersion, int unionCode) {

		boolean needUpdate = false;
		if (networkManager.checkNet()) {
			String versionURL = "http://www.updates.example/service/SJUpdate.aspx?u=" + unionCode;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(versionURL);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils.toString(response.getEntity());
					String strarray[] = str.split("\r\n");
					if (strarray.length >= 2) {
						String strVersion = strarray[0].replaceAll("Version:",
								"");
						apkURL = strarray[1].replaceAll("Url:", "");
						// Backslashes in the served address become forward slashes, so
						// "Url:a\b.apk" yields "a/b.apk".
						apkURL = apkURL.replace('\\', '/');
						if (!strVersion.equals(currentVersion.trim())) {
							needUpdate = Funs.compareVersion(currentVersion, strVersion.trim(), "\\.");
						}
					}
				}
				client.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return needUpdate;
	}
}
