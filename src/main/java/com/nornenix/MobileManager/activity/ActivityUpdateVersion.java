package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.constans.SysConstans;
import com.nornenix.MobileManager.utility.Funs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发现新版本时的升级界面：确认后下载download_version_url并安装
 */
public class ActivityUpdateVersion extends Activity {

	private ProgressBar pb_version;
	private TextView tv_pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the setContentView inside showAsk; a window feature cannot be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showAsk();
	}

	/** 询问是否升级 */
	private void showAsk() {
		setContentView(R.layout.update_main);
		((TextView) findViewById(R.id.tvw_version)).setText("发现新版本");
		((TextView) findViewById(R.id.tv_version)).setText("当前版本 " + Funs.getAppVersionName(this) + "，是否下载升级？");
		findViewById(R.id.udpate_version).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swapping the layout replaces every view, so the progress views are looked up
				// again after each setContentView.
				setContentView(R.layout.updateversion_process);
				pb_version = (ProgressBar) findViewById(R.id.pb_version);
				tv_pb = (TextView) findViewById(R.id.tv_pb);
				// The URL comes only from the download_version_url extra and is trimmed before
				// use.
				new DownloadTask().execute(getIntent().getStringExtra("download_version_url"));
			}
		});
	}

	/**
	 * 下载新版本，进度显示在进度条上
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0].trim()).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Removes any earlier download so a leftover file with the same name is never
				// reused.
				deleteFile(SysConstans.SAVEAPK_NAME);
				FileOutputStream outStream = openFileOutput(SysConstans.SAVEAPK_NAME, Context.MODE_WORLD_READABLE);
				byte[] buf = new byte[length];
				int count = 0, numread = 0;
				// 读满length字节或流结束为止
				while (count < length && numread >= 0) {
					// Progress is published before each read, so the bar shows 0 up to just under
					// 100.
					publishProgress((int) (((float) count / length) * 100));
					numread = is.read(buf, count, length - count);
					count += numread;
				}
				outStream.write(buf);
				outStream.close();
				is.close();
				// 流提前结束或签名不同的安装包不安装
				return count >= length && Funs.hasSameSigner(ActivityUpdateVersion.this, SysConstans.SAVEAPK_NAME);
			} catch (Throwable e) {
				// Any failure, including an Error, becomes false and leads back to the ask screen.
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			pb_version.setProgress(progress[0]);
			tv_pb.setText("正在下载 " + progress[0] + "%");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Points the installer at the files directory, the same place openFileOutput wrote
				// SAVEAPK_NAME.
				intent.setDataAndType(Uri.parse("file:///data/data/" + getApplicationInfo().packageName
						+ "/files/" + SysConstans.SAVEAPK_NAME), "application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(ActivityUpdateVersion.this, "下载过程有异常，下载失败!", Toast.LENGTH_SHORT).show();
				showAsk();// 回到询问界面，可重试
			}
		}
	}
}
