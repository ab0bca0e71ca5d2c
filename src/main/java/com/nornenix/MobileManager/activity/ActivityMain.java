/*
 * Hosts three child activities (speed-up, app management, system check) as pages of a
 * ScrollLayout, and keeps a top tab bar's icons, text colours and indicator lines in step with the
 * current page. Tab clicks go straight to changeTopLinearLayout and snapToView, while page changes
 * reported by the layout come back through OnViewChange and mHandler. A GridView menu, toggled
 * with the Menu key, opens other screens, starts a manual update check or ends the process. Update
 * checking has two routes: a background check on the first resume that passes the server's package
 * address to UpdateManager through myMessageHandler, and a manual check that drives one reusable
 * dialog through its stages and downloads the package with UpdateVersionAsyncTask before handing
 * it to the installer.
 */
package com.nornenix.MobileManager.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterAppGrid;
import com.nornenix.MobileManager.constans.SysConstans;
import com.nornenix.MobileManager.listener.OnViewChangeListener;
import com.nornenix.MobileManager.receiver.ShakeListener;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.utility.MyApplication;
import com.nornenix.MobileManager.utility.UpdateManager;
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

/**
 * Extends ActivityGroup so getLocalActivityManager can run the child activities whose windows
 * become the pages. It is also the click listener for the three tab labels and the ScrollLayout's
 * page-change listener.
 */
public class ActivityMain extends ActivityGroup implements OnClickListener,
		OnViewChangeListener {

	/**
	 * Created in initVariable. It receives the package address from the background check, and owns
	 * noticeDialog, downloadDialog and completeDialog, which onStop, onDestroy, mHandler and the
	 * Back key close through exit_up.
	 */
	private UpdateManager updateManager;

	/**
	 * checkUpVersion sets this before posting its delayed runnable, and the runnable reads it to
	 * choose between failConectNet1 and sucConectNet.
	 */
	boolean netConStatus = false;

	private Context mContext;

	private ProgressBar mProgressBar;

	private TextView update_Msg;

	/**
	 * Only checkUpdate assigns this, from the second line of the server reply, and
	 * myMessageHandler reads it. sucConectNet declares a local variable with the same name, so the
	 * manual route leaves this field untouched.
	 */
	private String apkURL = "";

	/**
	 * Assigned only inside the isWel branch of onResume. The Exit menu item and the Back and Home
	 * handling in dispatchKeyEvent write their flags through it.
	 */
	private SharedPreferences msharedPreferences;

	/**
	 * One dialog reused by the manual update route; its content view is swapped for each stage
	 * (checking, no network, up to date, downloading, timeout). onPostExecute sets it back to null
	 * when a download ends.
	 */
	private AlertDialog upload_diaLog;// 升级提示
	private AlertDialog return_dialog;
	
	private LayoutInflater mInflater;
	
	/**
	 * True while no manual download is running. sucConectNet clears it when a download starts and
	 * onPostExecute sets it again. While it is false, the update menu item re-shows the existing
	 * dialog instead of starting a new check.
	 */
	private boolean updateStatus = true;

	/** 手机加速*/
	public static final int UPSPEED_VIEW = 0;
	/** 应用管理*/
	public static final int APPMAN_VIEW = 1;
	/** 系统检测*/
	public static final int SYSSPEC_VIEW = 2;
	/** 关闭GridView菜单*/
	public static final int STOP_GRIDVIEW=3;

	/**
	 * Passed as ids to LocalActivityManager.startActivity in initView, and also set as the tag of
	 * each page view.
	 */
	public static final String UPSPEED_INTENT_TAG = "first";
	public static final String APPMAN_INTENT_TAG = "second";
	public static final String SYSSPEC_INTENT_TAG = "third";

	/**
	 * Holds the three page views in the order initView adds them, so a child's index equals
	 * UPSPEED_VIEW, APPMAN_VIEW or SYSSPEC_VIEW.
	 */
	ScrollLayout mRootLayout;
	//手机加速(左)
	private TextView mUpSpeedTextView;
	//应用管理(左)
	private TextView mAppManTextView;
	//系统检测(左)
	private TextView mSysSpecTextView;
	
	private ImageView mUpSpeedImageView;
	
	private ImageView mAppManImageView;

	private ImageView mSysSpecImageView;
	
	private View mUpSpeedView;

	private View mAppManView;

	private View mSysSpecView;

	public GridView gvAppGrid;

	public ImageView ivLine;
	
	/**加速按钮选中图标*/
	private Drawable up_bgpressed;
	
	private Drawable app_bg;
	
	private Drawable sysspec_bg;
	
	private Drawable app_bgpressed;
	
	private Drawable up_bg;
	
	private Drawable sysspec_bgpressed;
	
	/**
	 * onClick sets this to true. For one page-change message mHandler then skips the tab repaint
	 * and clears the flag; OnViewChange also clears it before posting.
	 */
	private boolean isSet=false;
	
	/**
	 * Set in onCreate and cleared on the first onResume, so the background update thread starts
	 * once per activity instance.
	 */
	private boolean isStartUpdateThread=false;
	/**
	 * Static; reset to 0 in onDestroy and when Home is released.
	 */
	public static int isRefiesh=0;
	
	protected LocalActivityManager mLocalActivityManager; 

	/**
	 * Static; onCreate loads it from the "wel_in" intent extra. onResume builds the pages only
	 * while it is true and then sets it to false, so later resumes keep the existing pages.
	 */
	public static boolean isWel=false;
	/**
	 * Created on the main thread with the activity, so its messages run there. STOP_GRIDVIEW hides
	 * the menu and closes UpdateManager's dialogs. Any other what value is treated as a page index
	 * from OnViewChange.
	 */
	public Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOP_GRIDVIEW:
				cancelGridViewMenu();
				updateManager.exit_up();
				break;

			default:
				if(!isSet){
						changeTopLinearLayout(msg.what);	
				}
				isSet=false;
				break;
			}
		};
	};
	
	/**
	 * For the chosen tab this sets the pressed icon, #00ccff text and the title_bm_rude indicator;
	 * the other two tabs get their normal icon, white text and title_bm_line. A value outside 0–2
	 * matches no case and changes nothing.
	 */
	private void changeTopLinearLayout(int tab){
		switch (tab) {
		case UPSPEED_VIEW:
			mUpSpeedTextView.setCompoundDrawablesWithIntrinsicBounds(null, up_bgpressed, null, null);
			mAppManTextView.setCompoundDrawablesWithIntrinsicBounds(null, app_bg, null, null);
			mSysSpecTextView.setCompoundDrawablesWithIntrinsicBounds(null, sysspec_bg, null, null);
			mUpSpeedTextView.setText(Html.fromHtml("<font color=\"#00ccff\">手机加速</font>"));
			mAppManTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">应用管理</font>"));
			mSysSpecTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">系统检测</font>"));
			mUpSpeedImageView.setBackgroundResource(R.drawable.title_bm_rude);
			mAppManImageView.setBackgroundResource(R.drawable.title_bm_line);
			mSysSpecImageView.setBackgroundResource(R.drawable.title_bm_line);
			break;

		case APPMAN_VIEW:
			mAppManTextView.setCompoundDrawablesWithIntrinsicBounds(null, app_bgpressed, null, null);
			mUpSpeedTextView.setCompoundDrawablesWithIntrinsicBounds(null, up_bg, null, null);
			mSysSpecTextView.setCompoundDrawablesWithIntrinsicBounds(null, sysspec_bg, null, null);
			mUpSpeedTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">手机加速</font>"));
			mAppManTextView.setText(Html.fromHtml("<font color=\"#00ccff\">应用管理</font>"));
			mSysSpecTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">系统检测</font>"));
			mUpSpeedImageView.setBackgroundResource(R.drawable.title_bm_line);
			mAppManImageView.setBackgroundResource(R.drawable.title_bm_rude);
			mSysSpecImageView.setBackgroundResource(R.drawable.title_bm_line);
			break;

		case SYSSPEC_VIEW:
			mSysSpecTextView.setCompoundDrawablesWithIntrinsicBounds(null, sysspec_bgpressed, null, null);
			mUpSpeedTextView.setCompoundDrawablesWithIntrinsicBounds(null, up_bg, null, null);
			mAppManTextView.setCompoundDrawablesWithIntrinsicBounds(null, app_bg, null, null);
			mUpSpeedTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">手机加速</font>"));
			mAppManTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">应用管理</font>"));
			mSysSpecTextView.setText(Html.fromHtml("<font color=\"#00ccff\">系统检测</font>"));
			mUpSpeedImageView.setBackgroundResource(R.drawable.title_bm_line);
			mAppManImageView.setBackgroundResource(R.drawable.title_bm_line);
			mSysSpecImageView.setBackgroundResource(R.drawable.title_bm_rude);
			break;
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cancels notification id 8 on every resume, whether or not the pages are rebuilt.
		NotificationManager nm = (NotificationManager) getApplicationContext()
		.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(8);
		// Resets the stored "User_exit" flag to false, rebuilds the pages and the menu adapter,
		// registers with MyApplication, selects the first tab and hides the menu if it is showing.
		if(isWel){
		msharedPreferences = this.getSharedPreferences("wgw", 0);
		Editor editor = msharedPreferences.edit();
		editor.putBoolean("User_exit", false);
		editor.commit();
		
		initView();
		bindDate();
		MyApplication.addActivity(this);
		// The tab bar is repainted directly here. snapToView needs the children that initView has
		// just added.
		changeTopLinearLayout(UPSPEED_VIEW);
		mRootLayout.snapToView(UPSPEED_VIEW);
		isWel=false;
		if(gvAppGrid.getVisibility() == View.VISIBLE){
			cancelGridViewMenu();
		}
		}
		// Runs checkUpdate on a worker thread because it makes a blocking HTTP request. On a
		// positive result it posts to myMessageHandler with a 1000 ms delay, and apkURL has
		// already been set by then.
		if(isStartUpdateThread){
			isStartUpdateThread=!isStartUpdateThread;
			new Thread(){
				public void run() {
					String packageName=getApplicationInfo().packageName;
					String mVersionName=null;
					try {
						PackageInfo packInfo = getPackageManager().getPackageInfo(packageName, 0);
						mVersionName = packInfo.versionName;
						int unionCode=Funs.getUnionCode(ActivityMain.this);
						if(checkUpdate(mVersionName,unionCode)){
								Message m = new Message();
								myMessageHandler.sendMessageDelayed(m, 1000);
							}
					} catch (NameNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			 }.start();
		}
	}

	/**
	 * Order matters: initVariable must look up the views before initListener attaches listeners to
	 * them. The pages themselves are built later, in onResume, and only if isWel is read here as
	 * true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		isStartUpdateThread=true;
		initVariable();
		initListener();
		isWel=getIntent().getBooleanExtra("wel_in", false);
		}

	/**
	 * Looks up the tab labels, indicator lines, menu grid and divider from the main layout. It
	 * keeps the application context for adapters, network checks and file storage.
	 */
	public void initVariable() {
		mRootLayout=(ScrollLayout)findViewById(R.id.root);
		// 手机加速(左)
		mUpSpeedTextView = (TextView) findViewById(R.id.first_button);
		// 应用管理(左)
		mAppManTextView = (TextView) findViewById(R.id.second_button);
		// 系统检测(左)
		mSysSpecTextView = (TextView) findViewById(R.id.third_button);
		//菜单
		gvAppGrid=(GridView)findViewById(R.id.gvAppGrid);
		//菜单虚线
		ivLine = (ImageView) findViewById(R.id.ivMenuLine);
		//标签下方的指示线
		mUpSpeedImageView=(ImageView)findViewById(R.id.image_line1);
		mAppManImageView=(ImageView)findViewById(R.id.image_line2);
		mSysSpecImageView=(ImageView)findViewById(R.id.image_line3);
		
		mContext = this.getApplicationContext();
		mInflater = LayoutInflater.from(this);
		Resources resources= this.getResources();
		// The pressed and normal icons for each tab are loaded once here, so changeTopLinearLayout
		// only swaps cached drawables.
		up_bgpressed=resources.getDrawable(R.drawable.up_bgpressed);
		app_bg=resources.getDrawable(R.drawable.app_bg);
		sysspec_bg=resources.getDrawable(R.drawable.sysspec_bg);
		app_bgpressed=resources.getDrawable(R.drawable.app_bgpressed);
		up_bg=resources.getDrawable(R.drawable.up_bg);
		sysspec_bgpressed=resources.getDrawable(R.drawable.sysspec_bgpressed);
		
		updateManager = new UpdateManager(this);
	}

	public void initListener() {
		mUpSpeedTextView.setOnClickListener(this);
		mAppManTextView.setOnClickListener(this);
		mSysSpecTextView.setOnClickListener(this);
		// 设置GridView中button的单击事件
		gvAppGrid.setOnItemClickListener(new OnAppGridItemClickListener());
	}

	/**
	 * The adapter supplies the menu item names that OnAppGridItemClickListener compares against
	 * string resources.
	 */
	public void bindDate() {
		// 给GridView创建数据源
		gvAppGrid.setAdapter(new AdapterAppGrid(mContext));
	}

	public void initView() {
		// Clearing first keeps a repeated build from stacking duplicate pages. The three pages are
		// then added in the order 0, 1, 2 to match the view constants, and the change listener is
		// registered last.
		mRootLayout.removeAllViews();
		Intent firstIntent = new Intent(this, ActivityUpSpeed.class);
		mUpSpeedView = activityToView(this,firstIntent, UPSPEED_INTENT_TAG);
		mUpSpeedView.setTag(UPSPEED_INTENT_TAG);
		mRootLayout.addView(mUpSpeedView);
		
		Intent secondIntent = new Intent(this, ActivityAppMan.class);
		mAppManView=activityToView(this,secondIntent, APPMAN_INTENT_TAG);
		mAppManView.setTag(APPMAN_INTENT_TAG);
		mRootLayout.addView(mAppManView);
		
		Intent thirdIntent = new Intent(this, ActivitySysSpec.class);
		mSysSpecView=activityToView(this,thirdIntent, SYSSPEC_INTENT_TAG);
		mSysSpecView.setTag(SYSSPEC_INTENT_TAG);
		mRootLayout.addView(mSysSpecView);
		
		mRootLayout.SetOnViewChangeListener(this);
	}


	// 点击按钮，关闭按钮菜单，打开相应的窗口
	private class OnAppGridItemClickListener implements OnItemClickListener {
		/**
		 * Hides the menu before acting on the choice. Traffic monitoring and the update item are
		 * matched with equals and the rest with endsWith. Choosing Exit stores "User_exit" as
		 * true, cancels notification id 0, calls stop on a new ShakeListener and kills this
		 * process.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			/** 选择关闭应用管理Menu */
			cancelGridViewMenu();
			String menuName = (String) ((Adapter) parent.getAdapter())
					.getItem(position);
			if (menuName.equals(getString(R.string.flowMonitoring))) {
				openActivity(ActivityTrafficMonitoring.class);
			} else if (menuName.equals(getString(R.string.menuUpVersion))) {
				// While a download is running (updateStatus false) the existing progress dialog is
				// shown again, so a second check or download does not start.
				if(upload_diaLog != null&&!updateStatus){
					upload_diaLog.show();
				}else{
				checkUpVersion();
				}
			} else if (menuName.endsWith(getString(R.string.menuSetting))) {
				openActivity(ActivitySetting.class);
			} else if (menuName.endsWith(getString(R.string.menuCmtMsg))) {
				openActivity(ActivityAdvice.class);
			} else if (menuName.endsWith(getString(R.string.menuAbout))) {
				openActivity(ActivityAbout.class);
			} else if (menuName.endsWith(getString(R.string.menuExit))) {
				Editor editor = msharedPreferences.edit();
				editor.putBoolean("User_exit", true);
				editor.commit();
				NotificationManager nm = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(0);
				ShakeListener sl = new ShakeListener(ActivityMain.this);
				sl.stop();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}


	protected void openActivity(Class<?> pClass) {
		Intent _Intent = new Intent();
		_Intent.setClass(ActivityMain.this, pClass);
		startActivity(_Intent);
	}

	/**
	 * Replaces any previous dialog with a new one showing a spinner and "checking" text. The
	 * dialog is shown before its window content is replaced, because an AlertDialog installs its
	 * own content when it is first shown. The network state is read immediately, and the runnable
	 * posted to a main-thread Handler acts on it after 888 ms.
	 */
	public void checkUpVersion() {
		Builder update_buider = new AlertDialog.Builder(ActivityMain.this);
		if (upload_diaLog != null) {
			upload_diaLog.dismiss();
		}
		
		upload_diaLog = update_buider.create();
		upload_diaLog.show();
		View returnView = mInflater.inflate(R.layout.dialog_bj, null);
		((TextView)returnView.findViewById(R.id.dialog_text)).setText("正在检测版本");
		((TextView)returnView.findViewById(R.id.dialog_text2)).setVisibility(View.GONE);
		ProgressBar progressBar=(ProgressBar)returnView.findViewById(R.id.checkProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		upload_diaLog.getWindow().setContentView(returnView);
		upload_diaLog.setCanceledOnTouchOutside(false);
		IsNetOpen networkManager = new IsNetOpen(mContext);
		netConStatus = networkManager.checkNet();
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (!netConStatus) {
					failConectNet1();
				} else {
					sucConectNet();
				}
			}
		}, 888);
	}

	/**
	 * 将Activity 转换成View
	 */
	public View activityToView(Context parent, Intent intent, String strTag) {
		// Starts or resumes the child activity under strTag in this group's LocalActivityManager
		// and returns its window's decor view, which is then embedded as a page. The result is
		// null when no window comes back. FOCUS_AFTER_DESCENDANTS lets controls inside the page
		// take focus before the decor view itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 Window _window = getLocalActivityManager().startActivity(strTag, intent);
         final View decorView =
         _window != null ? _window.getDecorView() : null;
         if (decorView != null) {
             decorView.setVisibility(View.VISIBLE);
             decorView.setFocusableInTouchMode(true);
             ((ViewGroup) decorView).setDescendantFocusability(
                 ViewGroup.FOCUS_AFTER_DESCENDANTS);
         }
         return decorView;
	}

	/**
	 * Every tab click hides the menu and sets isSet. The page index comes from indexOfChild, which
	 * matches the tab constant because of the order in initView.
	 */
	public void onClick(View v) {
		cancelGridViewMenu();
		isSet=true;
		switch (v.getId()) {
		case R.id.first_button:
			int currentView = mRootLayout.indexOfChild(mUpSpeedView);
			changeTopLinearLayout(currentView);
			mRootLayout.snapToView(currentView);
			break;
		case R.id.second_button:
			int currentView2 = mRootLayout.indexOfChild(mAppManView);
			changeTopLinearLayout(currentView2);
			mRootLayout.snapToView(currentView2);
			break;
		case R.id.third_button:
			int currentView3 = mRootLayout.indexOfChild(mSysSpecView);
			changeTopLinearLayout(currentView3);
			mRootLayout.snapToView(currentView3);
			break;
		}
	}

	private void failConectNet1() {
		// Swaps the dialog content for a no-network message with two actions: open the wireless
		// settings screen as a new task, or just dismiss. Both actions close the dialog, and the
		// spit_button divider between them is made visible.
		View updateView = mInflater.inflate(R.layout.dialog_bj, null);
		TextView tv_text = (TextView) updateView.findViewById(R.id.dialog_text);
		TextView tv_text1 = (TextView) updateView.findViewById(R.id.dialog_text2);
		TextView tv_text2 = (TextView) updateView.findViewById(R.id.dialog_text3);
		ImageView iv_spit = (ImageView) updateView.findViewById(R.id.spit_button);
		tv_text.setText("无法连接到网络,请在系统中设置正确的网络!");
		tv_text1.setText("设置网络");
		tv_text1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent ie = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				ie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity( // 启动设置界面
						ie);
				upload_diaLog.dismiss();
			}
		});
		tv_text2.setText("取消");
		tv_text2.setVisibility(View.VISIBLE);
		iv_spit.setVisibility(View.VISIBLE);
		tv_text2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				upload_diaLog.dismiss();
			}
		});
		upload_diaLog.getWindow().setContentView(updateView);
		upload_diaLog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Runs on the main thread from checkUpVersion's delayed runnable. It sends a GET with a 1000
	 * ms connect timeout and a 2000 ms read timeout. The reply is split on CRLF:
	 * "Version:1.3\r\nUrl:a\\b.apk" gives version "1.3" and URL "a/b.apk". A non-200 status or
	 * fewer than two lines just closes the dialog.
	 */
	public void sucConectNet() {
		try {
		   HttpParams httpParameters = new BasicHttpParams(); 
			// 设置连接超时时间 
			int timeoutConnection = 1000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); 
			// 设置读超时时间 
			int timeoutSocket = 2000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
			HttpClient client = new DefaultHttpClient(httpParameters);
			String urlUpString = "http://update.example/service/SJUpdate.aspx?u="
					+ Funs.getUnionCode(mContext);
			HttpGet request = new HttpGet(urlUpString);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				String[] strArray = strResult.split("\r\n");
				if (strArray.length >= 2) {
					String strVersion = strArray[0].replaceAll("Version:", "");
					String apkURL = strArray[1].replaceAll("Url:", "");
					apkURL = apkURL.replace('\\', '/');
					String versionName = getPackageManager().getPackageInfo(
							getApplicationInfo().packageName, 0).versionName;
					String splitChar = "\\.";
					boolean bResult = Funs.compareVersion(versionName,
							strVersion.trim(), splitChar);
					// A false result from Funs.compareVersion is shown as already up to date, and
					// any touch on that view dismisses the dialog.
					if (!bResult) { 
						// 检查升级成功，已经是最新版本
						View sameView = mInflater.inflate(R.layout.dialog_bj,null);
						TextView tv_text =(TextView) sameView.findViewById(R.id.dialog_text);
						tv_text.setText("检查更新");
						TextView tv_text2 =(TextView) sameView.findViewById(R.id.dialog_text2);
						tv_text2.setText("您的软件已经是最新版本!");
							sameView.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									upload_diaLog.dismiss();
									return false;
								}
							});
						upload_diaLog.getWindow().setContentView(sameView);
						upload_diaLog.setCanceledOnTouchOutside(false);
					} else {
						// Starts a download only if none is running. It clears updateStatus, swaps
						// in a progress view whose bar and percentage label onProgressUpdate later
						// fills, and passes the trimmed URL to a new UpdateVersionAsyncTask.
						if(updateStatus){
							updateStatus=!updateStatus;
							upload_diaLog.setTitle("检查更新");
							upload_diaLog.show();
							View uploadView = mInflater
							.inflate(R.layout.dialog_bj, null);
							TextView update_title = (TextView) uploadView
									.findViewById(R.id.dialog_text);
							update_title.setText("正在下载更新");
							update_Msg = (TextView) uploadView
									.findViewById(R.id.dialog_text2);
							update_Msg.setWidth(58);
							mProgressBar = (ProgressBar) uploadView
									.findViewById(R.id.checkProgressBar);
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressBar.setProgress(0);
							upload_diaLog.getWindow().setContentView(uploadView);
							upload_diaLog.setCanceledOnTouchOutside(false);
							UpdateVersionAsyncTask uva = new UpdateVersionAsyncTask();
							uva.execute(apkURL.trim());
						}
					}
				} else {
					upload_diaLog.dismiss();
				}
			} else {
				upload_diaLog.dismiss();
			}
		} catch (ClientProtocolException e) {
			upload_diaLog.dismiss();
			Toast.makeText(mContext, "超时", 1).show();
			e.printStackTrace();
		} catch (IOException e) {
			View timeoutView = mInflater.inflate(R.layout.dialog_bj,null);
			TextView tv_text_timeout =(TextView) timeoutView.findViewById(R.id.dialog_text);
			tv_text_timeout.setText("更新超时");
			TextView tv_text_ok =(TextView) timeoutView.findViewById(R.id.dialog_text2);
			tv_text_ok.setText("确定");
			tv_text_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					upload_diaLog.dismiss();
					}
			});
			if(return_dialog != null){
				return_dialog.dismiss();
			}
			upload_diaLog.getWindow().setContentView(timeoutView);
			upload_diaLog.setCanceledOnTouchOutside(false);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Closes the manual update dialog whenever the activity leaves the foreground.
		if (upload_diaLog != null) {
			upload_diaLog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Besides the manual dialog, this also closes any dialog UpdateManager holds, so none
		// stays attached to a stopped activity.
		if (upload_diaLog != null) {
			upload_diaLog.dismiss();
		}
		if(updateManager.noticeDialog != null||updateManager.downloadDialog != null||updateManager.completeDialog != null){
			updateManager.exit_up();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(updateManager.noticeDialog != null||updateManager.downloadDialog != null||updateManager.completeDialog != null){
			updateManager.exit_up();
		}
		
		isRefiesh=0;
	}

	/**
	 * 关闭应用管理菜单
	 */
	public void cancelGridViewMenu() {
		// INVISIBLE hides the menu and its dashed line but keeps their space in the layout.
		gvAppGrid.setVisibility(View.INVISIBLE);
		ivLine.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key-up events; key-down events of every key fall to the final else and
		// reach super. A Back release first closes the menu or a showing UpdateManager dialog and
		// returns false. If neither was open, Back, like Home, stores "notice_exit" as true,
		// finishes and kills the process. Menu toggles the grid and its line together.
		boolean isflag=true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if(gvAppGrid.getVisibility() == View.VISIBLE){
				
				if(gvAppGrid.getVisibility() == View.VISIBLE){
					cancelGridViewMenu();
					isflag=false;
				}
			}
			if((updateManager.noticeDialog!=null&&updateManager.noticeDialog.isShowing())||(updateManager.downloadDialog!=null&&updateManager.downloadDialog.isShowing())||(updateManager.completeDialog!=null&&updateManager.completeDialog.isShowing())){
				updateManager.exit_up();
				isflag=false;
			}
		}
		
		if(isflag){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_UP) {
				Editor editor = msharedPreferences.edit();
				editor.putBoolean("notice_exit", true);
				editor.commit();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
					&& event.getAction() == KeyEvent.ACTION_UP) {
				isRefiesh=0;
				Editor editor = msharedPreferences.edit();
				editor.putBoolean("notice_exit", true);
				editor.commit();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				isflag=true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU
					&& event.getAction() == KeyEvent.ACTION_UP){
				// 菜单和虚线跟随菜单当前的显示状态一起切换
				int visibility = gvAppGrid.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
				gvAppGrid.setVisibility(visibility);
				ivLine.setVisibility(visibility);
				isflag=true;
			}else{
		       isflag=super.dispatchKeyEvent(event);
			}
		}
        return isflag;
	}

	@Override
	public void onAttachedToWindow() {
		// From Android 4.0 on, the window type can't be changed once attached: it throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/**
	 * 从服务器上获取版本号, 和apk地址 并于本版本比较
	 * 
	 * @param versionName
	 *            本版本的版本号
	 * @param unionCode
	 *            渠道号
	 * @return 服务器上有更新版本时返回true
	 */
	public boolean checkUpdate(String versionName, int unionCode) {
		// Returns false with no network, on a non-200 status, on a reply of fewer than two lines,
		// when the version strings are equal, or on an I/O error. Otherwise it returns
		// Funs.compareVersion's result. As a side effect it stores the reply's package address in
		// apkURL for myMessageHandler.
		boolean bResult = false;
		IsNetOpen _isnetOpen = new IsNetOpen(this);
		if (!_isnetOpen.checkNet()) {
			return false;
		}
		String versionURL = "http://update.example/service/SJUpdate.aspx?u="
				+ unionCode;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(versionURL);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				String[] strArray = strResult.split("\r\n");
				if (strArray.length >= 2) {
					String strVersion = strArray[0].replaceAll("Version:", "");
					apkURL = strArray[1].replaceAll("Url:", "");
					apkURL = apkURL.replace('\\', '/');// 反斜杠替换为斜杠
					// Only the local version is trimmed before this equality test. A server value
					// such as "1.2 " therefore skips this branch, and compareVersion receives it
					// trimmed.
					if (strVersion.equals(versionName.trim())) {
						// 恭喜您，您的软件已经是最新版本！
						bResult = false;
					} else {
						String splitChar = "\\.";
						return Funs.compareVersion(versionName,
								strVersion.trim(), splitChar);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	int updateNum = 0;

	/**
	 * Performs the same check as the thread started in onResume, but posts to myMessageHandler
	 * without a delay.
	 */
	final Thread upDateVersionRunable = new Thread() {

		public void run() {
			String packageName=getApplicationInfo().packageName;
			String mVersionName=null;
			try {
				PackageInfo packInfo = getPackageManager()
						.getPackageInfo(
								packageName, 0);
				mVersionName = packInfo.versionName;
				int unionCode=Funs.getUnionCode(ActivityMain.this);
				if (checkUpdate(mVersionName,unionCode)) {
					Message m = new Message();
					myMessageHandler.sendMessage(m);
				}
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}
		};

	};

	/**
	 * Built on the main thread as a field initializer, so updateNewVersion runs there. Every
	 * message triggers it regardless of its content, using whatever apkURL holds at that moment.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			updateManager.updateNewVersion(apkURL);
			super.handleMessage(msg);
		}
	};

	/**
	 * ScrollLayout calls this with the new page index. It clears isSet and posts the index to
	 * mHandler after 30 ms, which repaints the tab bar.
	 */
	@Override
	public void OnViewChange(int view) {
		Message msg=new Message();
		msg.what=view;
		isSet=false;
		mHandler.sendMessageDelayed(msg, 30);
	}
	
	/**
	 * 异步下载版本更新软件
	 */
	private class UpdateVersionAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Reads the whole body into one buffer sized by Content-Length and writes it to a private
		 * file opened world-readable. Before each read it publishes a percentage: with length 2000
		 * and 500 bytes read, it sends 25. A Content-Length of -1 makes the allocation throw,
		 * which the Throwable catch turns into false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();// 获取文件并创建输入流
				mContext.deleteFile("NornenixFastLifePhone.apk");
				FileOutputStream outStream = mContext.openFileOutput(
						"NornenixFastLifePhone.apk", Context.MODE_WORLD_READABLE);
				int count = 0;
				int numread = 0;
				byte[] buf = new byte[length];
				// 循环读取，直到读满length字节或流结束，避免网络不稳定导致下载不全
				while (count < length && numread >= 0) {
					publishProgress((int) (((float) count / length) * 100));
					// When read returns -1, count drops below length and the loop ends, and the
					// check after the loop then reports failure.
					numread = is.read(buf, count, length - count);
					count += numread;
				}
				outStream.write(buf);
				outStream.flush();
				outStream.close();
				is.close();
				// 流提前结束或安装包签名与本应用不同，都算下载失败
				if (count < length || !Funs.hasSameSigner(mContext, SysConstans.SAVEAPK_NAME)) {
					mContext.deleteFile(SysConstans.SAVEAPK_NAME);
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
			upload_diaLog.dismiss();
			upload_diaLog = null;

			updateStatus = true;
			if (result) {
				installApk(); // 下载APK成功并安装
			} else {
				// 弹出对话框让用户选择重新下载或者忽略此次更新
				Builder buider_error = new AlertDialog.Builder(ActivityMain.this);
				final AlertDialog diaLog_error = buider_error.create();
				diaLog_error.setTitle("检查更新");
				diaLog_error.show();
				View sameView3 = mInflater.inflate(R.layout.dialog_bj, null);
				TextView tv_text3 = (TextView) sameView3.findViewById(R.id.dialog_text);
				TextView text_retry = (TextView) sameView3.findViewById(R.id.dialog_text2);
				text_retry.setText("重试");
				TextView text_cancel = (TextView) sameView3.findViewById(R.id.dialog_text3);
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消");
				ImageView iv_blank = (ImageView) sameView3.findViewById(R.id.spit_button);
				iv_blank.setVisibility(View.VISIBLE);
				tv_text3.setText("下载过程有异常，下载失败!");
				text_retry.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						diaLog_error.dismiss();
						checkUpVersion();
					}
				});
				text_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
							diaLog_error.dismiss();
					}
				});
				diaLog_error.getWindow().setContentView(sameView3);
			}
			super.onPostExecute(result);
		}
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressBar.setProgress(progress[0]);
			update_Msg.setText(progress[0] + "%");
			super.onProgressUpdate(progress);
		}

		/**
		 * 安装新安装包
		 */
		private boolean installApk() {
			// Looks for the downloaded file among the app's private files, ignoring case, and
			// returns false if it is not there. Otherwise it opens that file by its path under the
			// app's files directory with the package-archive MIME type, so the system installer
			// handles it. onPostExecute ignores the returned value.
			String[] files = mContext
					.fileList();
			boolean isExist = false;
			for (int i = 0; i < files.length; i++) {
				if (files[i].equalsIgnoreCase("NornenixFastLifePhone.apk")) {
					isExist = true;
					break;
				}
			}
			if (isExist == false) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String filePath = "file:///data/data/" + getApplicationInfo().packageName
					+ "/files/NornenixFastLifePhone.apk";
			intent.setDataAndType(Uri.parse(filePath),
					"application/vnd.android.package-archive");
			startActivity(intent);
			return true;
		}
	}
}
