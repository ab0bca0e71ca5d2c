/*
 * Shows a screen offering an app update, and on confirmation runs a check-and-download flow inside
 * one reused dialog. checkUpVersion shows a checking spinner, tests connectivity, and after a
 * short delay hands off to either the offline view or sucConectNet. sucConectNet fetches a
 * two-line version reply, compares it with the installed versionName, and either reports the app
 * is current or starts UpdateVersionAsyncTask. The task writes the APK to app-private storage and
 * reports progress into the dialog, then verifies the signer and launches the installer. The
 * shared isOnUpdate flag lets onStop halt the download loop and keeps onPostExecute from acting
 * after the screen has stopped.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.utility.AppInfoGetter;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.utility.MyApplication;
import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ActivityNoticeUpdate extends Activity{

	private static boolean down_up = true;
	/**
	 * Opened in onCreate from the "wgw" preferences file; supplies the notice text and receives
	 * the notice_exit flag.
	 */
	SharedPreferences msharedPreferences;
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler = null;
	private ProgressBar mProgressBar;
	private TextView update_Msg;

	/**
	 * One dialog is shared by every step (checking, offline, up to date, downloading, timeout);
	 * each step swaps its content view rather than opening a new dialog, so a stale reference is
	 * dismissed before a new one is created.
	 */
	private AlertDialog upload_diaLog ;
	private AlertDialog return_dialog;

	UpdateVersionAsyncTask uva;
	/**
	 * Set true only once a download starts; onStop clears it, which ends the read loop in
	 * doInBackground and makes onPostExecute skip installing or showing errors.
	 */
	private boolean isOnUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.notice_update);
		// Created here so onStop always has a task to cancel, even if no download was ever
		// started.
		uva = new UpdateVersionAsyncTask();
		MyApplication.addActivity(this);
		
		//清除notice栏
		((NotificationManager)ActivityNoticeUpdate.this.getApplicationContext().getSystemService(ActivityNoticeUpdate.NOTIFICATION_SERVICE)).cancel(8);
		
		// Mode 0 is Context.MODE_PRIVATE; notice_exit is reset to false each time this screen
		// opens.
		msharedPreferences = getSharedPreferences("wgw", 0);
		SharedPreferences.Editor editor = msharedPreferences.edit();
		editor.putBoolean("notice_exit", false);
		editor.commit();
		
		mContext = ActivityNoticeUpdate.this;
		mInflater = LayoutInflater.from(mContext);
		
		
		Button notice_button1 = (Button)findViewById(R.id.notice_button1);
		notice_button1.setOnClickListener(new butOnclickListener());
		Button notice_button2 = (Button)findViewById(R.id.notice_button2);
		notice_button2.setOnClickListener(new butOnclickListener());
		
		TextView notice_text = (TextView)findViewById(R.id.notice_text);
		getIntent();
		// Falls back to the built-in text when no "Content" value has been stored; the two
		// newlines push the text down in the view.
		notice_text.setText("\n\n"+msharedPreferences.getString("Content", "功能更强大"));
		

	}
	
    
	@Override
	protected void onStop() {
		// Clearing the flag before cancel(true) matters: the loop in doInBackground checks
		// isOnUpdate, so the download stops at its next read even if the interrupt does not end
		// the blocking read.
		isOnUpdate = false;
		if(uva != null)
		{
			uva.cancel(true);
		}
		if(return_dialog != null)
		{
			return_dialog.dismiss();
		}
		
		if(upload_diaLog != null)
		{
			upload_diaLog.dismiss();
		}
		// The screen finishes whenever it leaves the foreground, so each update flow lives only
		// while it is visible.
		ActivityNoticeUpdate.this.finish();
		super.onStop();
	}

	
	public void checkUpVersion()
	{
		AlertDialog.Builder update_buider = new AlertDialog.Builder(ActivityNoticeUpdate.this);
		
		// Dismissing first keeps a retry from onPostExecute from stacking a second dialog over the
		// first.
		if(upload_diaLog != null)
		{
			upload_diaLog.dismiss();
		}
		upload_diaLog = update_buider.create();
		upload_diaLog.show();
		// Consuming every key, Back included, means the user cannot dismiss the checking dialog;
		// only the flow's own buttons or outcome close it.
		upload_diaLog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		

		View returnView = mInflater.inflate(R.layout.dialog_bj, null);
		TextView tv_text = (TextView)returnView.findViewById(R.id.dialog_text);
		tv_text.setText("正在检测版本...");
		
		TextView tv_text2 = (TextView)returnView.findViewById(R.id.dialog_text2);
		tv_text2.setVisibility(View.GONE);
		ProgressBar progressbar = (ProgressBar)returnView.findViewById(R.id.checkProgressBar);
		progressbar.setVisibility(View.VISIBLE);
		
		// The content view is set after show(), because the dialog's window is only filled in once
		// it is shown.
		upload_diaLog.getWindow().setContentView(returnView);
		upload_diaLog.setCanceledOnTouchOutside(false);
		
		IsNetOpen networkManager = new IsNetOpen(mContext);
		final boolean netConStatus = networkManager.checkNet();

		mHandler = new Handler();
		// The connectivity result is captured before the delay; after 888 ms on the main thread,
		// the offline branch rebuilds the dialog with a settings link while the online branch runs
		// the HTTP check.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!netConStatus)
				{
					failConectNet1();
				}
				else {
					sucConectNet();
				}
			}

		}, 888);
	}
	
	/**
	 * Replaces the spinner in upload_diaLog with a message plus two actions: open wireless
	 * settings, or cancel.
	 */
	private void failConectNet1() {

		View returnView = mInflater.inflate(R.layout.dialog_bj, null);
		TextView tv_text = (TextView)returnView.findViewById(R.id.dialog_text);
		TextView tv_text2 = (TextView)returnView.findViewById(R.id.dialog_text2);
		TextView tv_text3 = (TextView)returnView.findViewById(R.id.dialog_text3);
		ImageView iv_spit = (ImageView)returnView.findViewById(R.id.spit_button);
		tv_text.setText("无法连接到网络,请在系统中设置正确的网络!");
		tv_text2.setText("设置网络");
		tv_text2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent ie = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task; the dialog is
				// dismissed right after launching it.
				ie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ie);
                if(upload_diaLog != null)
        		{
        			upload_diaLog.dismiss();
        		}
			}
		});
		tv_text3.setText("取消");
		tv_text3.setVisibility(View.VISIBLE);
		iv_spit.setVisibility(View.VISIBLE);
		tv_text3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(upload_diaLog != null)
				{
					upload_diaLog.dismiss();
				}
			}
		});
		
		upload_diaLog.getWindow().setContentView(returnView);
		upload_diaLog.setCanceledOnTouchOutside(false);

	}
	
	/**
	 * Runs the version check on the calling thread, so it blocks until the request completes or
	 * times out (1 s to connect, 2 s per socket read).
	 */
	public void sucConectNet() {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			int timeoutConnection = 1 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 2000;						//超时毫秒数，0为无限等待
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			// 参数
			String urlUpString = "http://www.appvendor.example/service/SJUpdate.aspx?u=" + Funs.getUnionCode(mContext);
			HttpGet request = new HttpGet(urlUpString);
			// 发送请求，得到返回值
			HttpResponse response = client.execute(request);
			// Any status other than 200 just closes the dialog with no message.
			if (response.getStatusLine().getStatusCode() == 200) {
				// HTTP访问成功
				String strResult = EntityUtils.toString(response.getEntity());
				String[] strArray = strResult.split("\r\n");
				if (strArray.length >= 2) {
					String strVersion = strArray[0].replaceAll("Version:", "");
					String apkURL = strArray[1].replaceAll("Url:", "");
					apkURL = apkURL.replace('\\', '/');
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getApplicationInfo().packageName, 0);
					String versionName = pi.versionName;
					String splitChar = "\\.";
					// Both versions are split on a literal dot (the regex "\\."); a true result
					// takes the download branch below, and false shows the up-to-date view.
					boolean bResult = Funs.compareVersion(versionName,
									strVersion.trim(), splitChar);
					if (!bResult) {// 不需要更新版本
						
						
						View sameView = mInflater.inflate(R.layout.dialog_bj, null);
						TextView tv_text = (TextView)sameView.findViewById(R.id.dialog_text);
						tv_text.setText("检查更新");
						TextView tv_text2 = (TextView)sameView.findViewById(R.id.dialog_text2);
						tv_text2.setText("您的软件已经是最新版本!");
						// Returning false from onTouch leaves the event to the view; any touch on
						// it closes the dialog.
						sameView.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(upload_diaLog != null)
								{
									upload_diaLog.dismiss();
								}
								return false;
							}
						});
						upload_diaLog.getWindow().setContentView(sameView);
						upload_diaLog.setCanceledOnTouchOutside(false);
					} else {	// update
						
						
						
						upload_diaLog.setTitle("检查更新");
						upload_diaLog.show();
						upload_diaLog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
								return true;
							}
						});
						View uploadView = mInflater.inflate(R.layout.dialog_bj, null);
						TextView update_title = (TextView)uploadView.findViewById(R.id.dialog_text);
						update_title.setText("正在下载更新");
						update_Msg = (TextView)uploadView.findViewById(R.id.dialog_text2);
						mProgressBar = (ProgressBar)uploadView.findViewById(R.id.checkProgressBar);
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(0);
						
						upload_diaLog.getWindow().setContentView(uploadView);
						upload_diaLog.setCanceledOnTouchOutside(false);
						// Set before execute so the first pass of the task's read loop already
						// sees true.
						isOnUpdate = true;
						uva = new UpdateVersionAsyncTask();
						uva.execute(apkURL.trim());
					}
				} else {
					upload_diaLog.dismiss();
				}
			} else {
				upload_diaLog.dismiss();
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught first to get the
			// toast instead of the timeout view.
			upload_diaLog.dismiss();
			Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e1) {
			// Covers connect and read timeouts from the limits above, replacing the spinner with a
			// message and an OK action.
			View timeoutView = mInflater.inflate(R.layout.dialog_bj, null);
			TextView tv_text = (TextView)timeoutView.findViewById(R.id.dialog_text);
			tv_text.setText("更新超时");
			TextView tv_text2 = (TextView)timeoutView.findViewById(R.id.dialog_text2);
			tv_text2.setText("确定");
			tv_text2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(upload_diaLog != null)
					{
						upload_diaLog.dismiss();
					}
				}
			});
			if(return_dialog != null)
			{
				return_dialog.dismiss();
			}
			upload_diaLog.getWindow().setContentView(timeoutView);
			upload_diaLog.setCanceledOnTouchOutside(false);
		} catch (NameNotFoundException e1) {
			// Only logged here, so the checking dialog stays on screen.
			e1.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			upload_diaLog.dismiss();
		}

	}
	

	/**
	 * Takes the APK URL as its only argument and returns true only when the full body was written
	 * and Funs.hasSameSigner accepts the saved file.
	 */
	private class UpdateVersionAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		
		
		String[] param;
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				param = params;
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Deletes any earlier copy so a failed download cannot leave a stale APK for
				// installApk to find.
				mContext.deleteFile("NornenixFastLifePhone.apk");
				FileOutputStream oup = mContext.openFileOutput("NornenixFastLifePhone.apk", 1);
				int count = 0;
				// The whole body is held in memory, sized from Content-Length, and written in one
				// call after the loop ends.
				byte buf[] = new byte[length];
				int numread = 0;
				// 进度在每次读取前发布，读到流末尾或取消时停止
				while (count < length && numread >= 0 && isOnUpdate) {
					// Progress is published before each read, e.g. 250 of 1000 bytes gives 25, so
					// the bar shows the share read so far, not counting the read about to happen.
					int procent = (int) (((float) count / length) * 100);
					publishProgress(procent);
					numread = is.read(buf, count, length - count);
					count += numread;
				}
				oup.write(buf);
				oup.flush();
				oup.close();
				is.close();
				// A short read, whether from the stream ending early or from isOnUpdate turning
				// false, or a signer mismatch, deletes the file and reports failure.
				if (count < length || !Funs.hasSameSigner(mContext, "NornenixFastLifePhone.apk")) {
					mContext.deleteFile("NornenixFastLifePhone.apk");
					return false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(Boolean result) {
			try
			{
				// Wrapped in try because the activity may already be finishing by the time the
				// result arrives.
				if(upload_diaLog != null) {
					upload_diaLog.dismiss();
				}
			}
			catch (Exception e) {
			}
			// Skipped entirely once onStop has cleared the flag, so no installer or error dialog
			// appears for a stopped screen.
			if(isOnUpdate)
			{

				if (result == true)
				{
					installApk();
					isOnUpdate = false;
					ActivityNoticeUpdate.this.finish();
				}
				else {
					
					AlertDialog.Builder buider_error = new AlertDialog.Builder(ActivityNoticeUpdate.this);
					final AlertDialog diaLog_error = buider_error.create();
					
					diaLog_error.setTitle("检查更新");
					diaLog_error.show();
					diaLog_error.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return true;
						}
					});

					
					View sameView3 = mInflater.inflate(R.layout.dialog_bj, null);
					TextView tv_text3 = (TextView)sameView3.findViewById(R.id.dialog_text);
					TextView text_retry = (TextView)sameView3.findViewById(R.id.dialog_text2);
					text_retry.setText("重试");
					TextView text_cancel = (TextView)sameView3.findViewById(R.id.dialog_text3);
					text_cancel.setVisibility(View.VISIBLE);
					text_cancel.setText("取消");
					ImageView iv_blank = (ImageView)sameView3.findViewById(R.id.spit_button);
					iv_blank.setVisibility(View.VISIBLE);
				
					tv_text3.setText("下载过程有异常，下载失败!");
					
					text_retry.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {

							diaLog_error.dismiss();
							// Retry reruns the whole flow from the connectivity check, which
							// dismisses upload_diaLog and builds a fresh one.
							checkUpVersion();
						}
					});
					
					text_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {

							diaLog_error.dismiss();
						}
					});
					
					diaLog_error.getWindow().setContentView(sameView3);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the main thread; mProgressBar and update_Msg are the views from the latest
			// download dialog built in sucConectNet.
			mProgressBar.setProgress(progress[0]);
			update_Msg.setText(progress[0] + "%");
			super.onProgressUpdate(progress);
		}

		/**
		 * Returns false without launching anything when the APK is missing from the app's file
		 * list; matching ignores case.
		 */
		private boolean installApk() {
			boolean result;
			String fileText[] = mContext.fileList();
			boolean blnFlag = false;
			for (int i = 0; i < fileText.length; i++) {
				if (fileText[i].equalsIgnoreCase("NornenixFastLifePhone.apk")) {
					blnFlag = true;
					break;
				}
			}

			if (!blnFlag) {
				result = false;
			} else {
				Intent intent = new Intent("android.intent.action.VIEW");
				String str = (new StringBuilder("file:///data/data/")).append(
						getApplicationInfo().packageName).append(
						"/files/NornenixFastLifePhone.apk").toString();
				intent.setDataAndType(Uri.parse(str),
						"application/vnd.android.package-archive");
				startActivity(intent);
				result = true;
			}
			return result;
		}
	}
	
	/**
	 * Formats a byte count with one decimal place via AppInfoGetter.myRound2, e.g. 2097152 becomes
	 * "2.0M" territory, 100 gives "100B", and 5120 gives 5.0 plus "K"; anything from 111 bytes up
	 * to just under 1 MiB is shown in K.
	 */
	private String getSize(long size) {
		double megabytes = ((double) size) / 1048576;
		String sizeText;
		if (megabytes >= 1.0D)
			sizeText = (new StringBuilder(String.valueOf(AppInfoGetter
					.myRound2(megabytes,1)))).append("M")
					.toString();
		else if (size <=110)
			sizeText = (new StringBuilder(String.valueOf(size))).append("B")
					.toString();
		else
			sizeText = (new StringBuilder(String.valueOf(AppInfoGetter.myRound2(size/1024.00,1)))).append("K").toString();
		return sizeText;
	}
	
	/**
	 * Button 1 starts the update flow and button 2 closes the screen; clicks from any other view
	 * are ignored.
	 */
	private class butOnclickListener implements OnClickListener{

	
		 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.notice_button1:
				down_up = false;
				checkUpVersion();
				break;
			case R.id.notice_button2:
				ActivityNoticeUpdate.this.finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	public String getVersion() {
		String versionName = "0.0.0.0";
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}
	
	
}
