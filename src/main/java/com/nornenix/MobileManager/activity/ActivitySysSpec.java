/*
 * Shows a list of device specifications: a background thread builds the rows, and the UI thread
 * then replaces single rows by index. Index 0 holds phone and signal info, 3 the screen, 5 the
 * battery and 6 the wifi and bluetooth row. onCreate loads the list and the screen row off the
 * main thread, then messages sysSpecHandler, which fills the wifi row, attaches the adapter and
 * registers the broadcast receiver. A phone state listener, active between onResume and onPause,
 * rebuilds row 0 on each signal change. Values that are read once are cached in the "sysspec_text"
 * preferences, and each update assigns the list to AdapterSysSpec.list before calling
 * notifyDataSetChanged.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterSysSpec;
import com.nornenix.MobileManager.business.BusinessSysSpec;
import com.nornenix.MobileManager.model.SysSpec;
import com.nornenix.MobileManager.utility.Funs;

import java.util.List;

/**
 * <p>Title: 系统配置</p>
 * <p>Description: ActivitySysSpec</p>
 */
public class ActivitySysSpec extends Activity {
	/**
	 * 显示所有系统配置项目
	 */
	private ListView _listview = null;
	/**
	 * 系统配置列表数据
	 */
	private List<SysSpec> list = null;
	/**
	 * 当前上下文
	 */
	private Context context = this;
	/**
	 * 系统配置类
	 */
	private SysSpec sysSpec = null;
	/**
	 * 适配器
	 */
	private AdapterSysSpec adapter = null;
	/**
	 * 事件注册用
	 */
	private MySysSpecBroadcastReceiver mySysSpecBroadcastReceiver = null;
	/**
	 * wifi状态变化计时器
	 */
	private Handler wifiUpdHandler = new Handler();
	/**
	 * wifi信息数组变量
	 */
	private String[] result = null;
	private int inti = 0;
	/**
	 * 实例化消息盒子
	 */
	private Handler sysSpecHandler = new Handler() {
		// Runs on the main thread once the loader thread has filled the list, since the Handler
		// was created during the activity's construction. Until this runs the adapter is null, so
		// earlier updates in the signal listener end in its empty catch.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroy has nulled the list when the screen was left first: nothing to show then.
			if (list == null)
				return;
			// 声明StringBuffer变量
			StringBuffer sb = new StringBuffer();

			// 获取wifi信息
			result = BusinessSysSpec.getWifiInfo(context);
			sb.delete(0, sb.toString().length());
			// 取WIFI名
			sb.append(context.getText(R.string.WifiName) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			// 取WIFI IP地址
			sb.append(context.getText(R.string.WifiIP) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			// 联网速度
			sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			// 取WIFIMAC地址
			sb.append(context.getText(R.string.MacAddress) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");

			// 蓝牙是否已开启
			sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ BusinessSysSpec.getBluetoothIsOpen(context) + "</font>");

			SysSpec ssw = new SysSpec(R.drawable.sys_wifi, sb.toString());
			// Row 6 is the wifi and bluetooth row, so the list returned by getSysSpecs must hold
			// at least seven entries.
			list.set(6, ssw);

			adapter = new AdapterSysSpec(ActivitySysSpec.this, list);
			_listview.setAdapter(adapter);

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// 监听蓝牙变化
			filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
			// 监听wifi变化
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

			if (mySysSpecBroadcastReceiver == null)// 事件注册
				mySysSpecBroadcastReceiver = new MySysSpecBroadcastReceiver();
			// Registration happens only after the adapter exists, because every receiver branch
			// calls adapter.notifyDataSetChanged. ACTION_BATTERY_CHANGED is a sticky broadcast, so
			// the battery row is filled as soon as this call returns.
			registerReceiver(mySysSpecBroadcastReceiver, filter);
		}
	};

	/**
	 * 通过控制Runnable从而更新UI
	 */
	final Runnable mUpdateUIRunable = new Runnable() {
		public void run() {
			adapter = new AdapterSysSpec(ActivitySysSpec.this, list);
			_listview.setAdapter(adapter);

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// 监听蓝牙变化
			filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
			// 监听wifi变化
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

			if (mySysSpecBroadcastReceiver == null)// 事件注册
				mySysSpecBroadcastReceiver = new MySysSpecBroadcastReceiver();
			registerReceiver(mySysSpecBroadcastReceiver, filter);
		}
	};

	/**
	 * Rebuilds the wifi row in place from fresh wifi info; the receiver posts it after a wifi
	 * state change. Any exception is swallowed, so a run after onDestroy has nulled the list or
	 * adapter does not crash.
	 */
	final Runnable mRunable = new Runnable() {
		public void run() {
			// 声明StringBuffer变量
			StringBuffer sb = new StringBuffer();

			// 获取wifi信息
			result = BusinessSysSpec.getWifiInfo(context);
			sb.delete(0, sb.toString().length());
			// 取WIFI名
			sb.append(context.getText(R.string.WifiName) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			// 取WIFI IP地址
			sb.append(context.getText(R.string.WifiIP) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			// 联网速度
			sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			// 取WIFIMAC地址
			sb.append(context.getText(R.string.MacAddress) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");

			// 蓝牙是否已开启
			sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ BusinessSysSpec.getBluetoothIsOpen(context) + "</font>");

			SysSpec ssw = new SysSpec(R.drawable.sys_wifi, sb.toString());
			try {
				list.set(6, ssw);
				// The adapter's static list is pointed at this list before notifying, so the
				// redraw uses the row just set.
				AdapterSysSpec.list = list;
				adapter.notifyDataSetChanged();// 更新Ui
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 要存储数据管理器
	 */
	private SharedPreferences msharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * 手机状态监听对象
	 */
	TelephonyManager Tel;

	/**
	 * 信号状态监听器
	 */
	MyPhoneStateListener MyListener;

	@Override
	protected void onResume() {// 在onResume时注册listener，监听手机状态
		// Tel and MyListener are set in onCreate, which always runs before onResume.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		super.onResume();
	}

	@Override
	protected void onPause() {// 在onPause时注销listener
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver is only non-null once handleMessage has registered it, so this guard skips
		// unregistering a receiver that was never registered.
		if (mySysSpecBroadcastReceiver != null) {
			unregisterReceiver(mySysSpecBroadcastReceiver);
			mySysSpecBroadcastReceiver = null;
		}
		// A null list makes a handler message that is still pending return early.
		if (list != null) {
			list = null;
		}
		if (sysSpec != null) {
			sysSpec = null;
		}
		if (adapter != null) {
			adapter = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysspec_layout);

		// 变量初始化
		initVariable();

		MyListener = new MyPhoneStateListener();

		// 获取系统电话服务
		Tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// getSysSpecs and getScreenInfo run off the main thread; only the message hand-off brings
		// the result back to sysSpecHandler on the UI thread.
		new Thread() {
			public void run() {
				list = BusinessSysSpec.getSysSpecs(ActivitySysSpec.this);
				getScreenInfo();

				Message msg = new Message();
				sysSpecHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 变量初始化
	 */
	private void initVariable() {
		_listview = (ListView) findViewById(R.id.sysspec_listview);
		_listview.setSelector(R.drawable.sysspec_listview_selector);// 设置ListView选中时的背景

	}

	@Override
	protected void onStop() {
		// Removes pending mRunable posts only from wifiUpdHandler; the one-second post in the
		// receiver uses its own local Handler and is not removed here.
		wifiUpdHandler.removeCallbacks(mRunable);
		super.onStop();
	}

	/**
	 * 获取屏幕配置信息
	 */
	public void getScreenInfo() {
		// Preferences are opened lazily, either here or in the signal listener, whichever runs
		// first; both share this field and the editor.
		if (msharedPreferences == null) {
			msharedPreferences = context.getSharedPreferences(
					"sysspec_text", Context.MODE_PRIVATE);

			editor = msharedPreferences.edit();
		}

		// 读取屏幕配置信息
		String sysspec_screen = msharedPreferences.getString(
				"sysspec_screen", null);
		// A non-empty cached string is reused as the whole row; otherwise the row is built from
		// the display metrics and saved, so later launches skip the measuring.
		if (sysspec_screen != null && !"".equals(sysspec_screen)) {
			sysSpec = new SysSpec(R.drawable.sys_screen, sysspec_screen);
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			int densityDpi = metric.densityDpi; // 屏幕密度dpi（120 /
												// 160 / 240）

			StringBuffer sb = new StringBuffer();
			// 屏幕分辩率
			sb.append(context.getText(R.string.ScreenResolution) + " : ");
			// For example, a 720 by 1280 display at 320 dpi yields "720 * 1280" and "320 DPI".
			sb.append("<font color=\"#007A9C\">" + width + " * " + height
					+ "</font>");
			sb.append("<br>");

			// 屏幕DPI
			sb.append(context.getText(R.string.ScreenDPI) + " : ");
			sb.append("<font color=\"#007A9C\">" + densityDpi + " DPI"
					+ "</font>");
			sb.append("<br>");

			// 是否支持多点触摸
			sb.append(context.getText(R.string.MultiTouch) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ BusinessSysSpec.getMultiTouch(context) + "</font>");

			sysSpec = new SysSpec(R.drawable.sys_screen, sb.toString());
			editor.putString("sysspec_screen", sb.toString());
			editor.commit();
		}

		// Row 3 is the screen row; the list must already be loaded, so a call before getSysSpecs
		// would throw.
		list.set(3, sysSpec);
	}

	/**
	 * 获取运营商
	 * 
	 * @param tm
	 * @param context
	 * @return
	 */
	private String getOperators(TelephonyManager tm, Context context) {
		// SIM卡运营商代码（MCC+MNC）
		String imsi = tm.getSimOperator();
		// Maps the SIM's MCC+MNC code to a string resource; a null code or any code other than the
		// four listed returns R.string.null_.
		if (imsi != null) {
			// 中国移动 46000 46002 中国联通 46001 中国电信 46003
			if ("46001".equals(imsi)) {
				return (String) context.getText(R.string.Operators_2);
			}
			if ("46000".equals(imsi) || "46002".equals(imsi)) {
				return (String) context.getText(R.string.Operators_1);
			}
			if ("46003".equals(imsi)) {
				return (String) context.getText(R.string.Operators_3);
			}
		}

		return (String) context.getText(R.string.null_);
	}

	/**
	 * 获取当前上网的网络模式
	 * 
	 * @param tm
	 * @return
	 */
	private String getNetType(TelephonyManager tm, Context context) {
		String nets;
		int net_style = tm.getNetworkType();
		// Known types give a label plus the raw code, for example 13 gives "LTE:13"; 0 and any
		// value above 15 give R.string.null_.
		switch (net_style) {
		case 0://NETWORK_TYPE_UNKNOWN
			nets = (String) context.getText(R.string.null_);
			break;
		case 1://NETWORK_TYPE_GPRS
			nets = "GPRS:" + net_style;
			break;
		case 2://NETWORK_TYPE_EDGE
			nets = "EDGE:" + net_style;
			break;
		case 3://NETWORK_TYPE_UMTS
			nets = "UMTS:" + net_style;
			break;
		case 4://NETWORK_TYPE_CDMA
			nets = "CDMA:" + net_style;
			break;
		case 5://NETWORK_TYPE_EVDO_0
			nets = "EVDO:" + net_style;
			break;
		case 6://NETWORK_TYPE_EVDO_A
			nets = "EVDO revision A:" + net_style;
			break;
		case 7://NETWORK_TYPE_1xRTT
			nets = "1xRTT:" + net_style;
			break;
		case 8://NETWORK_TYPE_HSDPA
			nets = "HSDPA:" + net_style;
			break;
		case 9://NETWORK_TYPE_HSUPA
			nets = "HSUPA:" + net_style;
			break;
		case 10://NETWORK_TYPE_HSPA
			nets = "HSPA:" + net_style;
			break;
		case 11://NETWORK_TYPE_IDEN
			nets = "iDen:" + net_style;
			break;
		case 12://NETWORK_TYPE_EVDO_B
			nets = "EVDO revision B:" + net_style;
			break;
		case 13://NETWORK_TYPE_LTE
			nets = "LTE:" + net_style;
			break;
		case 14://NETWORK_TYPE_EHRPD
			nets = "eHRPD:" + net_style;
			break;
		case 15://NETWORK_TYPE_HSPAP
			nets = "HSPA+:" + net_style;
			break;
		default:
			nets = (String) context.getText(R.string.null_);
			break;
		}
		return nets;
	}

	/**
	 * 根据信号强度，输出强度描述
	 * 
	 * @param dbm
	 * @return
	 */
	private String StrengthDivide(int dbm) {
		String divide;
		// Thresholds in dBm: -83 gives 强, -95 gives 一般, -105 gives 弱, and anything below -112,
		// such as -113, gives 很弱.
		if (dbm >= -87) {
			divide = "强";
		} else if (dbm >= -100) {
			divide = "一般";
		} else if (dbm >= -112) {
			divide = "弱";
		} else {
			divide = "很弱";
		}
		return divide;
	}

	/**
	 * 信号状态监听
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		/* 得到信号强度 */
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			if (msharedPreferences == null) {
				msharedPreferences = context.getSharedPreferences(
						"sysspec_text", Context.MODE_PRIVATE);

				editor = msharedPreferences.edit();
			}

			// 信号_强度
			int strength;
			// In GSM signal strength, 99 means the value is unknown; mapping it to -1 routes it to
			// the "无" branch below.
			if (signalStrength.getGsmSignalStrength() == 99) {
				strength = -1;
			} else {
				strength = signalStrength.getGsmSignalStrength();
			}

			StringBuffer sb = new StringBuffer();

			// 读取手机型号和安卓版本和手机编号
			String sysspec_info = msharedPreferences.getString(
					"sysspec_info", null);

			// Only the first event builds the model, Android version and device id lines and saves
			// them; later events append the cached text and rebuild only the remaining lines.
			if (sysspec_info == null) {
				// 手机型号
				sb.append(context.getText(R.string.MobileModel) + " : ");
				sb.append("<font color=\"#007A9C\">" + Build.MODEL + "</font>");
				sb.append("<br>");

				// 安卓版本
				sb.append(context.getText(R.string.SysVer) + " : ");
				sb.append("<font color=\"#007A9C\">" + "Android "
						+ Build.VERSION.RELEASE + "</font>");
				sb.append("<br>");

				// 手机编号
				sb.append(context.getText(R.string.MobileNumber) + " : ");
				sb.append("<font color=\"#007A9C\">" + Tel.getDeviceId()
						+ "</font>");
				sb.append("<br>");

				// 保存手机型号和安卓版本和手机编号
				editor.putString("sysspec_info", sb.toString());
				editor.commit();
			} else {
				sb.append(sysspec_info);
			}

			// 运营商
			sb.append(context.getText(R.string.Operators) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ getOperators(Tel, context) + "</font>");
			sb.append("<br>");

			// 网络类型
			sb.append(context.getText(R.string.NetType) + " : ");
			sb.append("<font color=\"#007A9C\">" + getNetType(Tel, context)
					+ "</font>");
			sb.append("<br>");

			// 是否已root
			sb.append("是否已root : ");
			// The root check is re-run on every signal change because the whole row is rebuilt
			// each time.
			sb.append("<font color=\"#007A9C\">" + Funs.runRootCommand("ls")
					+ "</font>");
			sb.append("<br>");

			// 信号强度
			if (strength > 0) {
				sb.append("信号强度 : ");
				sb.append("<font color=\"#007A9C\">"
						+ String.valueOf((strength * 2 - 113) + "dBm"
								+ "(" + StrengthDivide(strength * 2 - 113) + ")")
						+ "</font>");
			} else {
				sb.append("信号强度 : ");
				sb.append("<font color=\"#007A9C\">无</font>");
			}

			SysSpec ss = new SysSpec(R.drawable.sys_info, sb.toString());
			try {
				// The empty catch covers callbacks that arrive before the loader thread has filled
				// the list or before handleMessage has created the adapter.
				list.set(0, ss);
				AdapterSysSpec.list = list;
				adapter.notifyDataSetChanged();// 更新Ui
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Handles the three actions registered in handleMessage; each branch rebuilds one row (5 for
	 * battery, 6 for bluetooth and wifi) and notifies the adapter.
	 */
	class MySysSpecBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// If the list is missing, it is reloaded together with the screen row, so the list.set
			// calls below find their rows.
			if (list == null) {
				list = BusinessSysSpec.getSysSpecs(ActivitySysSpec.this);
				getScreenInfo();
			}

			StringBuffer sb = new StringBuffer();

			// 监听电池变化
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Each missing extra defaults to 0, or to null for technology, which then prints
				// as "null".
				int level = intent.getIntExtra("level", 0); // 电池剩余量/
															// 100%
				int voltage = intent.getIntExtra("voltage", 0); // 电池当前电压（3.7V）
				int temperature = intent.getIntExtra("temperature", 0); // 电池温度
				String technology = intent.getStringExtra("technology"); // 电池类型（Li-on）

				// 电池剩余量
				sb.append(context.getText(R.string.Power) + " : ");
				sb.append("<font color=\"#007A9C\">" + String.valueOf(level)
						+ "%" + "</font>");
				sb.append("<br>");

				// 电池当前电压
				sb.append(context.getText(R.string.Voltage) + " : ");
				sb.append("<font color=\"#007A9C\">"
						+ (voltage / 1000.0f < 1 ? voltage : voltage / 1000.0f)
						+ "V" + "</font>");
				sb.append("<br>");

				// 电池温度
				sb.append(context.getText(R.string.Temperature) + " : ");
				// Temperature arrives in tenths of a degree, so 315 becomes 31.5℃.
				sb.append("<font color=\"#007A9C\">" + temperature / 10.0f
						+ "℃" + "</font>");
				sb.append("<br>");

				// 电池类型
				sb.append(context.getText(R.string.BatteryType) + " : ");
				sb.append("<font color=\"#007A9C\">" + technology + "</font>");

				SysSpec ss = new SysSpec(R.drawable.sys_power, sb.toString());
				list.set(5, ss);
				AdapterSysSpec.list = list;
				adapter.notifyDataSetChanged();// 更新Ui

			} else if (action
					.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED")) {// 监听蓝牙变化
				// A bluetooth scan mode change reuses the wifi values last stored in result; only
				// the bluetooth state is queried again.
				sb.delete(0, sb.toString().length());
				// 取WIFI名
				sb.append(context.getText(R.string.WifiName) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
				sb.append("<br>");
				// 取WIFI IP地址
				sb.append(context.getText(R.string.WifiIP) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
				sb.append("<br>");
				// 联网速度
				sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
				sb.append("<br>");
				// 取WIFIMAC地址
				sb.append(context.getText(R.string.MacAddress) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
				sb.append("<br>");

				// 蓝牙是否已开启
				sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
				sb.append("<font color=\"#007A9C\">"
						+ BusinessSysSpec.getBluetoothIsOpen(context)
						+ "</font>");

				SysSpec ssw = new SysSpec(R.drawable.sys_wifi, sb.toString());
				list.set(6, ssw);
				AdapterSysSpec.list = list;
				adapter.notifyDataSetChanged();// 更新Ui
			} else if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {// 监听WIFI变化
				Bundle _bundle = intent.getExtras();
				// In WifiManager's state codes, 1 is disabled and 3 is enabled. Disabled refreshes
				// the row after 1 second, enabled after 8 seconds, and every other state
				// (enabling, disabling, unknown) shows loading placeholders at once.
				int newInt = _bundle.getInt("wifi_state");
				if (newInt == 1) {

					Handler mHandler = new Handler();
					mHandler.postDelayed(mRunable, 1 * 1000);// 延迟1秒刷新信息
				} else if (newInt == 3) {
					wifiUpdHandler.postDelayed(mRunable, 8 * 1000);
				} else {
					// result is replaced as well, so a bluetooth event that arrives before the
					// next refresh also shows the placeholders.
					result = new String[] { "正在加载", "正在加载", "正在加载", "正在加载" };
					sb.delete(0, sb.toString().length());
					// 取WIFI名
					sb.append(context.getText(R.string.WifiName) + " : ");
					sb.append("<font color=\"#007A9C\">" + "正在加载" + "</font>");
					sb.append("<br>");
					// 取WIFI IP地址
					sb.append(context.getText(R.string.WifiIP) + " : ");
					sb.append("<font color=\"#007A9C\">" + "正在加载" + "</font>");
					sb.append("<br>");
					// 联网速度
					sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
					sb.append("<font color=\"#007A9C\">" + "正在加载" + "</font>");
					sb.append("<br>");
					// 取WIFIMAC地址
					sb.append(context.getText(R.string.MacAddress) + " : ");
					sb.append("<font color=\"#007A9C\">" + "正在加载" + "</font>");
					sb.append("<br>");

					// 蓝牙是否已开启
					sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
					sb.append("<font color=\"#007A9C\">"
							+ BusinessSysSpec.getBluetoothIsOpen(context)
							+ "</font>");

					SysSpec ssw = new SysSpec(R.drawable.sys_wifi, sb
							.toString());
					list.set(6, ssw);
					AdapterSysSpec.list = list;
					adapter.notifyDataSetChanged();// 更新Ui
				}
			}
		}

	}
}
