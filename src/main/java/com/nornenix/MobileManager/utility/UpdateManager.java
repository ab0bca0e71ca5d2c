/*
 * Walks the user through an app update in three dialogs: a notice asking whether to update, a
 * download dialog with a progress bar, and a result dialog that offers installation or reports
 * failure. updateNewVersion stores the APK address and opens the notice. Accepting it starts a
 * background thread that streams the file into app-private storage and posts numbered messages to
 * a Handler, which moves the bar or opens the result dialog on the thread that built this object.
 * The progress, interceptFlag and canInstalled fields carry state between that thread, the handler
 * and the click listeners.
 */
package com.nornenix.MobileManager.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.constans.SysConstans;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 升级提示、下载与安装
 */
public class UpdateManager {
	/* 上下文引用 */
	private Context mContext;
	/* 下载进度条 */
	private ProgressBar mProgress;
	/* 设置对话框 */
	public Dialog completeDialog;
	public Dialog downloadDialog;
	public Dialog noticeDialog;
	/* 进度值 */
	private int progress;
	/**
	 * Set by updateNewVersion and read only by the download thread, so it must be set before the
	 * notice is accepted.
	 */
	private String apkUrl;
	private Thread downLoadThread;
	/* 是否取消下载 */
	private boolean interceptFlag = false;
	/**
	 * Set true only by message 2 and false by messages 3 and 4; the result dialog's button
	 * installs only when it is true.
	 */
	private boolean canInstalled = false;

	/* 结束UpdateManager对话框 */
	public void exit_up() {
		// Each dialog is dismissed and its field cleared, so calling this again, or before any
		// dialog exists, does nothing more.
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
		noticeDialog = null;
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		downloadDialog = null;
		if (completeDialog != null) {
			completeDialog.dismiss();
		}
		completeDialog = null;
	}

	/* 设置下载地址 */
	public void updateNewVersion(String strURL) {
		this.apkUrl = strURL;
		showNoticeDialog();// 提示更新版本
	}

	/* 提示更新版本 */
	public void showNoticeDialog() {
		// Closes dialogs left from an earlier run so only the new notice remains on screen.
		exit_up();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update_manager, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		Button button1 = (Button) view.findViewById(R.id.dialog_button1);
		Button button2 = (Button) view.findViewById(R.id.dialog_button2);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting replaces the notice with the download dialog, and showDownloadDialog
				// starts the download at once.
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});

		noticeDialog = builder.create();
		noticeDialog.show();
		// The custom layout is put in the window only after show(), because AlertDialog installs
		// its own content when first shown.
		noticeDialog.getWindow().setContentView(view);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// 按返回键去消除提示框
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back event acts; key repeats are ignored, and returning false
				// still lets the dialog's default back handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					dialog.dismiss();
				}

				return false;
			}
		});
	}

	/* 构造函数 */
	public UpdateManager(Context context) {
		mContext = context;
	}

	/* 显示下载进度对话框 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update_download, null);
		Button button1 = (Button) view.findViewById(R.id.dialog_button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				// The download loop checks this after each chunk and stops; a cancel seen there
				// ends the loop without sending a result message, so no result dialog follows.
				interceptFlag = true;
			}
		});
		mProgress = (ProgressBar) view.findViewById(R.id.download_progress);
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(view);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					// Back here ends the whole app process, download thread included, not just
					// this dialog.
					android.os.Process.killProcess(android.os.Process.myPid());
					dialog.dismiss();
				}

				return false;
			}
		});
		// Started last so mProgress already exists when the first progress message arrives.
		downloadApk();
	}

	/* 显示版本下载完毕对话框 */
	private void showCompleteDialog(String msg) {
		// The result dialog replaces the download dialog rather than stacking on it.
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_update_download_over, null);
		Button button1 = (Button) view.findViewById(R.id.dialog_button1);
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setText(msg);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (completeDialog != null) {
					completeDialog.dismiss();
				}
				// Only a download that passed the length and signer check is installed; after a
				// failure the button just closes the dialog.
				if (canInstalled)
					installApk();
			}
		});

		completeDialog = builder.create();
		try {
			completeDialog.show();
			completeDialog.getWindow().setContentView(view);
			completeDialog.setCanceledOnTouchOutside(false);
			completeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						android.os.Process.killProcess(android.os.Process.myPid());
						dialog.dismiss();
					}

					return false;
				}
			});
		} catch (Exception ex) {

		}

	}

	/**
	 * Runs on the download thread: deletes any earlier copy, writes 1 KB chunks to the private
	 * file, and reports through mHandler after each chunk and once at the end.
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				mContext.deleteFile("NornenixFastLifePhone.apk");
				FileOutputStream outStream = mContext.openFileOutput(
						"NornenixFastLifePhone.apk", Context.MODE_WORLD_READABLE);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					// For a 2048-byte body read as 1024, 1024 and then -1, count ends at 2047, so
					// count + 1 equals length and the file counts as complete.
					count += numread;
					if (numread <= 0) {
						// 流已结束(count含末次的-1)：下载完整且签名与本应用相同时通知安装，否则按失败处理
						mHandler.sendEmptyMessage(count + 1 >= length
								&& Funs.hasSameSigner(mContext, SysConstans.SAVEAPK_NAME) ? 2 : 4);
						break;
					}
					// 更新进度
					progress = (int) (((float) count / length) * 100);
					outStream.write(buf, 0, numread);
					mHandler.sendEmptyMessage(1);
					outStream.flush();
				} while (!interceptFlag);
				outStream.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Message 3 is handled the same way as 4, with the failure text.
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			} catch (Throwable e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}

		}
	};

	/**
	 * Created with the Looper of the thread that builds this object, so UpdateManager must be
	 * built on the UI thread for the dialog and progress calls below.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case 1:
				mProgress.setProgress(progress);
				break;
			case 2:
				canInstalled = true;
				showCompleteDialog("下载完成,将进行安装!");
				break;
			case 3:
			case 4:
				canInstalled = false;
				showCompleteDialog("升级失败,请检查网络是否正常或存储空间最否足够!");
				break;
			default:
				break;
			}
		};
	};

	/* 下载文件 */
	private void downloadApk() {
		// Cleared on each start so an earlier cancel does not stop the new download after its
		// first chunk.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/* 安装下载文件 */
	private void installApk() {
		// 先查找文件是否存在
		String[] files = mContext.fileList();
		boolean isExist = false;
		for (int i = 0; i < files.length; i++) {
			// Looks for the file the download thread wrote; the match ignores case.
			if (files[i].equalsIgnoreCase("NornenixFastLifePhone.apk")) {
				isExist = true;
				break;
			}
		}
		if (isExist) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The URI is built by hand from the package name to reach the files folder that
			// openFileOutput writes to.
			String filePath = "file:///data/data/"
					+ this.mContext.getApplicationInfo().packageName
					+ "/files/NornenixFastLifePhone.apk";
			i.setDataAndType(Uri.parse(filePath),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
			// The preference is set true only after the installer has been launched;
			// UpdateVersionTask sets it false when it finds a new version.
			Funs.SetPrefUpdateVersion(mContext, true);
		}
	}
}
