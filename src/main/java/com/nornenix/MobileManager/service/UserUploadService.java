/*
 * Runs as a long-lived background service that keeps its flags in the "wgw" shared preferences and
 * acts on device state. On creation it registers a receiver for date, time and "BrowserGet"
 * broadcasts. A background thread seeds a browser table on first run, schedules a repeating
 * BrowserGet alarm and starts a WiFi heartbeat timer. Each onStart call advances a counter that
 * periodically posts an ongoing memory-usage notification, starts or stops BrowserService
 * depending on whether the foreground package is a known browser, and kills background apps when
 * the screen turns from on to off. A shake listener opens a floating view, then ignores further
 * shakes for 11 seconds.
 */
package com.nornenix.MobileManager.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Xml;
import android.widget.RemoteViews;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.activity.ActivityWelcome;
import com.nornenix.MobileManager.business.BusinessUpSpeed;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteBrowser;
import com.nornenix.MobileManager.model.BrowserItem;
import com.nornenix.MobileManager.receiver.DateChangedReceiver;
import com.nornenix.MobileManager.receiver.ShakeListener;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.utility.HeartWifiTask;
import com.nornenix.MobileManager.utility.MemroyUtil;
import com.nornenix.MobileManager.utility.ProcessUtil;
import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务，计算内存占用率，检测锁屏则杀应用进程
 */
public class UserUploadService extends Service {
	private SQLiteBrowser aqlBrowser;
	private AlarmManager am;//定时器
	private Timer time;//
	/**
	 * 1 × 1000 × 60 × 20 = 1,200,000 ms, used as the period of the WiFi heartbeat timer.
	 */
	private long time_return = 1* 1000 * 60 * 20;// 20分钟
	/**
	 * Paired with currentScreenStatus to detect an on-to-off transition; both start true, so the
	 * first onStart that sees the screen off also counts as a transition.
	 */
	private boolean lastScreenStatus= true;//上一个屏幕状态
	private boolean currentScreenStatus= true;//现在屏幕状态
	private BusinessUpSpeed mBusinessUpSpeed = null;//加速对象，用于锁屏后的后台进程管理时使用。
	private Funs mFuns= new Funs();
	/**
	 * onStart calls contains on this set, so onCreate must have filled it first; onDestroy sets it
	 * back to null.
	 */
	public static Set<String> brower_pkg=null;
	DateChangedReceiver dateChangedReceiver= null;
	ShakeListener shakeListener;// 摇一摇监听
	Vibrator vibrator;// 震动
	/**
	 * Gates the shake handler; it is false from a handled shake until the delayed runnable 11
	 * seconds later.
	 */
	private boolean viewStatus= true;
	SharedPreferences msharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Counts onStart calls while the user has not exited: from 0, the ninth call sees 8, notifies
	 * and leaves the counter at 1, so every eighth call after that notifies again.
	 */
	public static int progress= 0;

	private static Context context = null;

	/**
	 * Filled by getRunCount and cleared before it returns.
	 */
	private List<ActivityManager.RunningAppProcessInfo> mprocessInfos = null;

	/**
	 * Read later on the sendHttp thread to get the device ID.
	 */
	private TelephonyManager tm;

	public IBinder onBind(Intent intent) {
		return null;
	};

	public void onCreate() {
		aqlBrowser= new SQLiteBrowser(this);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 注册此广播程序，广播监听日期变化
		IntentFilter filter= new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// The custom action is the same one the repeating alarm below broadcasts, so
		// DateChangedReceiver gets both system time changes and the periodic alarm.
		filter.addAction("BrowserGet");
		if(dateChangedReceiver== null)
			dateChangedReceiver= new DateChangedReceiver();
		this.registerReceiver(dateChangedReceiver, filter);

		// The static set is recreated here and then replaced after setSensor by the
		// installed-browser query or the asset list.
		brower_pkg=null;
		brower_pkg= new HashSet<String>();

		mBusinessUpSpeed= new BusinessUpSpeed(getApplicationContext());
		
		tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// 重置悬浮窗状态
		msharedPreferences = this.getSharedPreferences("wgw", Context.MODE_PRIVATE);
		editor  = msharedPreferences.edit();
		// Both floating flags start false on each service creation; onShake refuses to open a view
		// while FloatViewStatus is true.
		editor.putBoolean("FloatViewStatus", false);
		editor.putBoolean("FloatBrowerStatus", false);
		editor.commit();
		// The database query, bitmap decoding, network check and alarm setup run off the main
		// thread.
		new Thread(){
			public void run() {
				//首次打开，向数据库写入默认浏览器信息
				if(aqlBrowser.getCollectByWhere("").size()== 0){
					IsNetOpen netopen= new IsNetOpen(UserUploadService.this);
					// The statistics request is sent only on this first-run path and only when a
					// network is available; sendHttp starts its own thread.
					if(netopen.checkNet())
						sendHttp(UserUploadService.this);
					List<BrowserItem> browserAdd= new ArrayList<BrowserItem>();
					// Each default entry repeats its id code, carries an icon file name plus the
					// decoded drawable bitmap, and all eight are inserted in one batch.
					browserAdd.add(new BrowserItem("0001", 1, "0001", "百度一下", "http://m.baidu.com", "0", "browerfloat_baidu.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_baidu)));
					browserAdd.add(new BrowserItem("0002", 1, "0002", "宜搜", "http://ad2.easou.com:8080/j10ad/ea2.jsp", "0", "browerfloat_yisou.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_yisou)));
					browserAdd.add(new BrowserItem("0003", 1, "0003", "新浪", "http://3g.sina.com", "0", "browerfloat_sina.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_sina)));
					browserAdd.add(new BrowserItem("0004", 1, "0004", "搜狐", "http://m.sohu.com/?_trans_=000018_160sjzs", "0", "browerfloat_souhu.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_souhu)));
					browserAdd.add(new BrowserItem("0005", 1, "0005", "腾讯", "http://3g.qq.com", "0", "browerfloat_qq_main.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_qq_main)));
					browserAdd.add(new BrowserItem("0006", 1, "0006", "凤凰网", "http://3g.ifeng.com", "0", "browerfloat_fenghuang.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_fenghuang)));
					browserAdd.add(new BrowserItem("0007", 1, "0007", "网易", "http://3g.163.com/touch/", "0", "browerfloat_wy.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_wy)));
					browserAdd.add(new BrowserItem("0008", 1, "0008", "Hao123", "http://www.hao123.com/?tn=62002018_10_hao_pg", "0", "browerfloat_hao.png", BitmapFactory.decodeResource(getResources(), R.drawable.browerfloat_hao)));
					aqlBrowser.insertaddItem(browserAdd);
				}

				// 每4小时发送一次BrowserGet广播
				Intent mintent1= new Intent("BrowserGet");
				PendingIntent sender= PendingIntent.getBroadcast(UserUploadService.this, 0, mintent1, 0);
				long firstime1= SystemClock.elapsedRealtime();
				// The first broadcast fires at the current elapsed time, then every 4 × 60 × 60 ×
				// 1000 = 14,400,000 ms.
				am.setRepeating(3,firstime1,4*60*60*1000 ,sender);
				// 每20分钟执行一次WiFi心跳任务
				HeartWifiTask task1= new HeartWifiTask(getBaseContext());
				time= new Timer();
				// The heartbeat first runs after 1 second, then every time_return milliseconds.
				time.schedule(task1, 1*1000, time_return);
				//检查前台应用是否为160，是的话清除退出通知栏缓存
				if(!Funs.getTopPkg(getApplicationContext()).toString().equals("com.nornenix.MobileManager")){
					editor.putBoolean("notice_exit", true);
					editor.commit();
				}else{
					editor.putBoolean("notice_exit", false);
					editor.commit();
				}


			};
		}.start();

		setSensor();	
		// Uses the installed-browser query first and falls back to the bundled XML list only when
		// that returns null or an empty set.
		brower_pkg= Funs.getAllBrowser(this);
		if(brower_pkg== null || brower_pkg.isEmpty()){
		    brower_pkg=  getXmlBrower();
		}
		
		
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if(dateChangedReceiver!= null)
			this.unregisterReceiver(dateChangedReceiver);
		// Stopping the listener ends shake callbacks; cancelling the timer below ends the
		// heartbeat task.
		shakeListener.stop();
		if (time != null)
			time.cancel();
		if (mBusinessUpSpeed!= null)
			mBusinessUpSpeed= null;
		if (brower_pkg!= null)
			brower_pkg= null;
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		context = getApplicationContext(); 
		
		//计数到8或12时发送内存通知并重置计数
		if(!msharedPreferences.getBoolean("User_exit", false)){
		if(progress== 8 || progress== 12){
			 // Dividing by 1024 puts free memory in the unit of the total; for example free
			 // 1,048,576 / 1024 = 1024 against a total of 4096 gives (1 − 0.25) × 100 = 75
			 // percent.
			 long availMem= MemroyUtil.getAvailMemory(this) / 1024;//空闲内存      
			 long totalMem= MemroyUtil.getTotalMemory_long(this);//总内存
			 double mem_per= (1 - (double)availMem / totalMem) * 100;     //内存占用率
			 int count= getRunCount();
			 // The cast truncates, so 75.9 percent is shown as 75.
			 sendNotiFication((int)mem_per, count);
		 }
		 if(progress== 8|| progress== 12)
		     progress= 0;
		progress++;
		}
		currentScreenStatus = mFuns.isCreenOn(
				getBaseContext());
		Intent intent1= new Intent(UserUploadService.this,BrowserService.class);
		// A browser in the foreground starts BrowserService only if browser_key allows it (default
		// true); any other foreground package stops it; a browser with the key off leaves the
		// service as it is.
		if(brower_pkg.contains(Funs.getTopPkg(this)) && msharedPreferences.getBoolean("browser_key", true)){
			startService(intent1);
		}else if(!brower_pkg.contains(Funs.getTopPkg(this))){
			stopService(intent1);
		}
		//开启屏幕优化功能，才会执行下面的语句
		if (lastScreenStatus == true && currentScreenStatus == false) {
			// close_key defaults to false, so killing apps on screen-off happens only after the
			// user enables it.
			if(msharedPreferences.getBoolean("close_key", false) && msharedPreferences!= null){
				if(!msharedPreferences.getBoolean("User_exit", false))
				    mBusinessUpSpeed.killAllApps();
			}
		}
		// Saved so the next onStart can compare against it.
		lastScreenStatus = currentScreenStatus;		
		super.onStart(intent, startId);
	}



	/**
	 * 摇一摇手机悬浮窗
	 */
	@SuppressWarnings("static-access")
	private void setSensor(){
		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// Handles a shake only outside the cooldown, when shake_key is on (default true),
				// the user has not exited, isScreen holds and the screen is on.
				if(viewStatus== true && msharedPreferences!= null && msharedPreferences.getBoolean("shake_key", true) && !msharedPreferences.getBoolean("User_exit", false)&& mFuns.isScreen(getApplicationContext()) && mFuns.isCreenOn(getBaseContext())){
				// Also skipped while a floating view is already marked as shown or this app is in
				// the foreground.
				if(!msharedPreferences.getBoolean("FloatViewStatus", false) && !Funs.getTopPkg(getApplicationContext()).toString().equals("com.nornenix.MobileManager")){
					// The cooldown begins before the view is created, so repeated shake events
					// during creation are ignored.
					viewStatus= false;
					// On a launcher screen the switch view is created; over any other app the
					// floating view is.
					if(isHome()){
						mFuns.createViewSwitch(getApplicationContext());
					}else{
						mFuns.createViewFloat(getApplicationContext());
					}					
					vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					long [] pattern= {100,100,100,50};   // 停止 开启 停止 开启  
					if(msharedPreferences.getBoolean("shake_back_key", true))
						vibrator.vibrate(pattern,-1);					
					Runnable runnable = new Runnable(){  
						public void run() {  							
							if(vibrator!= null)
								vibrator.cancel();
							viewStatus= true;
						}
					}; 
					// After 11,000 ms the runnable cancels any vibration and re-enables shake
					// handling.
					new Handler().postDelayed(runnable, 11 * 1000);
				}
				}
			}

		});
	}

	/**
	 * 通过xml文件获取浏览器包名的集合
	 */
	public Set<String> getXmlBrower(){
		// This local shadows the static field; the caller assigns the returned set.
		Set<String> brower_pkg=null;
		InputStream ins = null;
		try {
			ins= getApplication().getResources().getAssets().open("apk.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(ins,"UTF-8");
			int event = parser.getEventType();//获取第一个事件
			while(event != XmlPullParser.END_DOCUMENT){//直到文档的结尾
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The set is created only at START_DOCUMENT, so a failure before parsing
					// starts returns null.
					brower_pkg = new HashSet<String>();
					break;
				case XmlPullParser.START_TAG:
					if("apk".equals(parser.getName())){
						int id = new Integer(parser.getAttributeValue(0)).intValue();
					}
					if("packageName".equals(parser.getName())){
						// nextText returns the element's text and moves the parser to its end tag.
						String packageName= parser.nextText();
						brower_pkg.add(packageName);
					}
					if("name".equals(parser.getName())){
						String name= parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if("apk".equals(parser.getName())){
					}
					break;
				}
				event = parser.next();//触发下一个事件
			}

		} catch (XmlPullParserException e1) {
			// Parse and read errors are printed, and whatever was collected so far is returned.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally{
			try {
				if(ins != null)
					ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return brower_pkg;
	}

	/**
	 * 状态栏 进度条
	 * @param rate 内存占用率
	 * @param count 闲置进程数
	 */
	private void sendNotiFication(int rate, int count) {  
		NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);   
		Notification n = new Notification(R.drawable.up_bgpressed, "160手机助手", System.currentTimeMillis());   
		// The notification is ongoing and cannot be cleared by the user.
		n.flags = Notification.FLAG_NO_CLEAR|Notification.FLAG_INSISTENT|Notification.FLAG_ONGOING_EVENT;  

		Intent notificationIntent = new Intent(getApplicationContext(), ActivityWelcome.class);
		Bundle bundle= new Bundle();
		//通知栏标记
		bundle.putBoolean("isNotifa", true);
		bundle.putBoolean("wel_in", true);
		notificationIntent.putExtras(bundle);
		// NEW_TASK is required because the activity is started from a service context rather than
		// an activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  

		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notice_up);  
		rv.setTextViewText(R.id.app_num,Html.fromHtml("有<font color=\"#ff0000\">"+count+"</font>个闲置进程"));
		rv.setTextViewText(R.id.app_mem,"摇动手机立即加速");
		// 设置进度  
		rv.setTextViewText(R.id.notice_bar_tv1, rate + "%");  
		// A maximum of 100 makes rate read directly as a percentage.
		rv.setProgressBar(R.id.notice_bar, 100, rate, false);  
		n.contentView = rv;  
		n.contentIntent = pi;   
		// Always uses id 0, so each call replaces the previous notification.
		nm.notify(0, n);  
	}

	/**
	 *闲置后台进程数量
	 * @return
	 */
	private int getRunCount() {
		mprocessInfos = ProcessUtil.getprocesses(this);		
		int count = 0;
		// Locale.US forces a point as decimal separator so that Double.valueOf can parse the
		// formatted text.
		DecimalFormat df=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		List<String> listPkgName = new ArrayList<String>();
		// Only packages with a launcher activity are candidates.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = getPackageManager()
				.queryIntentActivities(resolveIntent, 0);
		for (ResolveInfo ri : apps) {
			ActivityInfo info = ri.activityInfo;
			String packageName = info.packageName;
			if (packageName.equals("com.nornenix.MobileManager")) // 过滤掉自己
				continue;
			// Only counted packages are added, so a package with several launcher activities is
			// counted at most once.
			if (listPkgName.contains(packageName))
				continue;
			
			// 排除不能跳转的 android 系统的应用进入手机加速
			if((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0){
				if(packageName.startsWith("com.android") && (!packageName.startsWith("com.android.vending"))){														
					if((packageName.indexOf("browser")>-1) || (packageName.indexOf("music")>-1) || (packageName.indexOf("media")>-1)){					
					}else{					
						continue;
					}					
				}										
			}
			
			for (ActivityManager.RunningAppProcessInfo running_info : mprocessInfos) {
				// The prefix match also catches sub-processes of the package; only the first
				// matching process is measured.
				if (running_info.processName.startsWith(info.processName)) {
					// Total PSS in kB divided by 1024 and rounded to one decimal: 30 kB gives
					// 0.029, formatted as "0.0", so such a process is not counted.
					double memSize=Double.valueOf(df.format(getAppMerid(running_info.pid)/1024));
					if (Double.compare(memSize,0)!=0){
						listPkgName.add(packageName);
						count++;
					}
					break;
				}
			}
		}
		mprocessInfos = null;
		return count;
	}

	/**
	 * 返回总pss内存大小
	 * @param pid
	 * @return
	 */
	private double getAppMerid(int pid) {
		int[] memPid=new int[]{pid};
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfo=am.getProcessMemoryInfo(memPid);
		// A one-element pid array yields one MemoryInfo; getTotalPss reports kilobytes.
		Debug.MemoryInfo pidMemoryInfo=memoryInfo[0];
		double memSize= pidMemoryInfo.getTotalPss();
		return memSize;
	}
	
	/**
	 * 判断该界面是否为桌面
	 * @return
	 */
	public boolean isHome(){
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		// Compares the package of the top running task with every package that handles the HOME
		// intent.
		return getAllTheLauncher().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * 获取桌面的包名
	 * @return
	 */
	private List<String> getAllTheLauncher(){
		List<String> names = null;
		PackageManager pkgMgt = getPackageManager();
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> ra = pkgMgt.queryIntentActivities(it,0);
		if(ra.size() == 0){
			// Returns null, not an empty list, when no home activity resolves; otherwise the list
			// may repeat a package with several home activities.
			return names;
		}else{
			names = new ArrayList<String>();
		}
		for(int i = 0; i < ra.size(); i++){
			String packageName = ra.get(i).activityInfo.packageName;
			names.add(packageName);
		}
		return names;
	}
	
	/**
	 *服务启动时发送统计请求
	 */
	private void sendHttp(final Context cxtContext) {
		new Thread() {
			public void run() {
				String imei = tm.getDeviceId();
				String model = Build.MODEL;
				// Spaces in the model become underscores because the values are concatenated into
				// the query string without encoding.
				model = model.replace(" ", "_");// 空格替换为_
				String os_version = "android:" + Build.VERSION.RELEASE;

				// The union code is narrowed to a short before being sent.
				short UnionID = (short) Funs.getUnionCode(cxtContext);
				String ClientVersion = Funs.getAppVersionName(cxtContext);
				String netStyle = Funs.getNetworkType(cxtContext);// 网络类型

				HttpParams httpParameters = new BasicHttpParams();
				// The connection timeout is 1 second and the read timeout is 2 seconds.
				int timeoutConnection = 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 2000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters); 
				String urlUpString = "http://int.nornenix.example/sj/userstatrequest.ashx?imei="
						+ imei
						+ "&version="
						+ ClientVersion
						+ "&unionid="
						+ UnionID
						+ "&os="
						+ os_version
						+ "&model=" + model + "&type=" + netStyle;

				try {				
					HttpGet request = new HttpGet(urlUpString); 				
					HttpResponse response = client.execute(request);					
					// Only a 200 response has its body read; other statuses are ignored, and any
					// exception, including a timeout, is printed without retry.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String retSrc = EntityUtils.toString(response  
								.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

}
