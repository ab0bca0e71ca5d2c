package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornenix.MobileManager.activity.ActivityMain;
import com.nornenix.MobileManager.activity.ActivitySysSpec;
import com.nornenix.MobileManager.business.BusinessSysSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class SysSpecTest {
	private Application app;
	private Activity sys;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// BusinessSysSpec的偏好是静态的，留着前一个测试的Application和它缓存的串号等：换成本测试的
		ReflectionHelpers.setStaticField(BusinessSysSpec.class, "msharedPreferences", null);
		app = RuntimeEnvironment.getApplication();
		// The broadcast is sticky, so the battery receiver registered later during launch still
		// gets level 76.
		app.sendStickyBroadcast(battery(76));
		WifiInfo wi = ShadowWifiInfo.newInstance();
		shadowOf(wi).setSSID("home");
		shadowOf(wi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wi).setLinkSpeed(54);
		shadowOf(wi).setMacAddress("00:11:22:33:44:55");
		wifi(NetworkInfo.State.CONNECTED);
		// 每个Activity有自己的TelephonyManager、WifiManager：在onCreate之前给它们设好SIM卡和所连的WiFi
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (p, m, a) -> {
					// Every other callback method is void and gets null. wi is shared by each
					// activity's WifiManager.
					if (m.getName().equals("onActivityPreCreated")) {
						ShadowTelephonyManager tm = shadowOf(phone((Context) a[0]));
						// Card 0 expects this same device id.
						tm.setDeviceId("860000000000001");
						tm.setSimOperator("46001");
						tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
						shadowOf((WifiManager) ((Context) a[0]).getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
					}
					return null;
				}));
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY })
			shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
		// Two cameras, so card 4 lists both a rear and a front one.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		// With 4096-byte blocks, 1000 blocks are 4096000 B, shown as 3.9 MB, and 400 free blocks
		// are 1638400 B, shown as 1.6 MB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 524288 blocks of 4096 B are 2.0GB, and 262144 free blocks are 1.0GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);

		ActivityMain main = StartTest.launch();
		// ActivitySysSpec is hosted as the "third" page of the main screen.
		sys = main.getLocalActivityManager().getActivity("third");
		list = (ListView) sys.findViewById(R.id.sysspec_listview);
		// The cards are filled off the main thread. This waits up to 500 x 20 ms, 10 s, without
		// asserting, so a timeout surfaces later as a null adapter.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static TelephonyManager phone(Context c) {
		return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static Intent battery(int level) {
		// Voltage in mV and temperature in tenths of a degree: 4012 gives 4.012V and 305 gives
		// 30.5℃.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("voltage", 4012)
				.putExtra("temperature", 305).putExtra("technology", "Li-ion");
	}

	private void wifi(NetworkInfo.State state) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private String card(int i) {
		TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sysspecText);
		return tv.getText().toString();
	}

	@Test
	public void showsEightCardsOfTheDevice() throws Exception {
		assertEquals(8, list.getAdapter().getCount());
		// 是否已root随主机有无su而定，不比它的值
		assertTrue(card(0), card(0).startsWith("手机型号 : " + Build.MODEL + "\n系统版本 : Android " + Build.VERSION.RELEASE
				+ "\n手机串号 : 860000000000001\n运营商 : 中国联通\n网络类型 : LTE:13\n是否已root : "));
		// CPU型号取/proc/cpuinfo首行，频率取BogoMIPS行（Arm第2行、x86的bogomips行）；本机无cpufreq可读时最高频率即此值
		BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"));
		// The first cpuinfo line is "key : value", and the part after the colon is the model.
		String model = r.readLine().split(":")[1].trim(), line;
		while (!(line = r.readLine()).toLowerCase().startsWith("bogomips"));
		// The value is truncated to whole MHz. For example, "bogomips : 38.40" gives 38.
		int mhz = (int) Float.parseFloat(line.split(":")[1].trim());
		r.close();
		assertTrue(card(1), card(1).startsWith("CPU型号 : " + model + " \nCPU核数 : "));
		assertTrue(card(1), card(1).endsWith("最高频率 : " + mhz + "Mhz\n当前频率 : " + mhz + "Mhz"));
		BufferedReader m = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first meminfo line is MemTotal in kB. For example, "MemTotal: 16384 kB" becomes
		// 16384 * 1024 bytes before formatting.
		long kb = Long.parseLong(m.readLine().split("\\s+")[1]);
		m.close();
		assertEquals("运行内存 : " + Formatter.formatFileSize(app, kb * 1024) + "\n机身存储(MB) : 3.9(剩余1.6)\nSD卡 : 2.0GB(剩余1.0GB)", card(2));
		// The qualifiers give 320x480 dp at hdpi, a factor of 1.5, so the screen is 480 * 720 px
		// at 240 DPI.
		assertEquals("屏幕分辨率 : 480 * 720\n屏幕密度 : 240 DPI\n多点触控 : 支持", card(3));
		assertEquals("后置摄像头像素 : 30万像素\n后置照片尺寸 : 600*800\n闪光灯 : 有\n前置摄像头像素 : 30万像素\n前置照片尺寸 : 600*800", card(4));
		assertEquals("电量 : 76%\n电压 : 4.012V\n温度 : 30.5℃\n电池类型 : Li-ion", card(5));
		// The SSID keeps the quotes WifiInfo puts around it.
		assertEquals("WiFi名称 : \"home\"\nIP地址 : 192.168.1.23\n连接速度 : 54 Mbps\nMAC地址 : 00:11:22:33:44:55\n蓝牙 : 已关闭", card(6));
		assertEquals("方向传感器 : 无\n加速度传感器 : 有\n环境光传感器 : 有\n磁场传感器 : 无\n近距离传感器 : 有\n陀螺仪传感器 : 无\n温度传感器 : 无", card(7));
	}

	@Test
	public void batteryChangeUpdatesBatteryCard() {
		app.sendStickyBroadcast(battery(20));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(card(5), card(5).startsWith("电量 : 20%\n"));
	}

	@Test
	public void wifiStateChangeUpdatesWifiCard() {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("wifi_state", WifiManager.WIFI_STATE_DISABLING));
		shadowOf(Looper.getMainLooper()).idle();
		// While Wi-Fi is disabling, the card shows the loading text, before any network change.
		assertTrue(card(6), card(6).startsWith("WiFi名称 : 正在加载\n"));
		wifi(NetworkInfo.State.DISCONNECTED);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("wifi_state", WifiManager.WIFI_STATE_DISABLED));
		// idle alone runs nothing posted with a delay. Advancing 1 s lets the card's delayed
		// refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("WiFi名称 : 无\nIP地址 : 无\n连接速度 : 无\nMAC地址 : 无\n蓝牙 : 已关闭", card(6));
	}

	@Test
	public void signalChangeRebuildsPhoneCard() {
		shadowOf(phone(sys)).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
		// A GSM RSSI of -73 dBm is shown as strong.
		assertTrue(card(0), card(0).endsWith("\n信号强度 : -73dBm(强)"));
	}

	@Test
	public void leavingBeforeTheCardsAreReadIsNoCrash() throws Exception {
		ActivityController<ActivitySysSpec> screen = Robolectric.buildActivity(ActivitySysSpec.class).create();
		// The loop stops once list is set and the main looper still has work pending. That means
		// the cards are still loading when the screen is destroyed.
		for (int i = 0; i < 500 && (ReflectionHelpers.getField(screen.get(), "list") == null
				|| shadowOf(Looper.getMainLooper()).isIdle()); i++)
			Thread.sleep(20);
		screen.destroy();
		// Running the pending results after destroy must not throw.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
