/*
 * Collects device specifications into a list of SysSpec entries, each pairing an icon resource
 * with an HTML fragment of "label : value" lines. getSysSpecs is the entry point. It calls the
 * private readers in a fixed order: telephony, /proc/cpuinfo and cpufreq, memory and storage,
 * camera, Wi-Fi and sensors. It appends their results to one reused StringBuffer, clearing it
 * between entries. Device info, CPU details and sensors are cached as HTML in a private
 * SharedPreferences file and reused on later calls, while operator, network type, current
 * frequency, memory, camera and Wi-Fi are read again on every call. The static preferences and
 * editor are shared by all calls, and pending writes are committed once at the end of getSysSpecs.
 */
package com.nornenix.MobileManager.business;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.MotionEvent;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.business.base.BusinessBase;
import com.nornenix.MobileManager.model.SysSpec;
import com.nornenix.MobileManager.utility.AppInfoGetter;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.utility.MemroyUtil;
import com.nornenix.MobileManager.utility.ParamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

//系统运行状态
public class BusinessSysSpec extends BusinessBase {
	protected BusinessSysSpec(Context pContext) {
		super(pContext);
	}

	private static String[] powerInfo = { "", "", "", "" };

	/**
	 * Created lazily on the first getSysSpecs call and kept static, so later calls reuse the same
	 * preferences file and editor whatever Context they pass.
	 */
	private static SharedPreferences msharedPreferences = null;
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * The returned list holds eight entries in a fixed order: info, CPU, memory, screen, camera,
	 * power, Wi-Fi and sensors.
	 */
	public static List<SysSpec> getSysSpecs(Context context) {
		
		if(msharedPreferences == null) {
			msharedPreferences = context.getSharedPreferences("sysspec_text",Context.MODE_PRIVATE);
			editor = msharedPreferences.edit();
		}

		// A null value means that section has never been cached; a non-null value is appended
		// verbatim as ready-made HTML.
		String sysspec_info = msharedPreferences.getString("sysspec_info", null);
		String sysspec_cpu = msharedPreferences.getString("sysspec_cpu", null);
		String sysspec_camera = msharedPreferences.getString("sysspec_camera", null);
		String sysspec_sensor = msharedPreferences.getString("sysspec_sensor", null);
		
		List<SysSpec> sysSpecs = new ArrayList<SysSpec>();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		// One buffer serves every section: each entry is made from toString before the buffer is
		// cleared with delete(0, length) for the next section.
		StringBuffer sb = new StringBuffer();
		
		// Model, system version and device id are read only on the first call; afterwards the
		// cached HTML takes their place, and the operator and network type are appended fresh
		// after it.
		if(sysspec_info == null) {
			sb.append(context.getText(R.string.MobileModel) + " : ");
			sb.append("<font color=\"#007A9C\">" + getMobileModel() + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SysVer) + " : ");
			sb.append("<font color=\"#007A9C\">" + getSysVer() + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MobileNumber) + " : ");
			sb.append("<font color=\"#007A9C\">" + getMobileNumber(tm) + "</font>");
			sb.append("<br>");
			editor.putString("sysspec_info", sb.toString());
		} else {
			sb.append(sysspec_info);
		}
		sb.append(context.getText(R.string.Operators) + " : ");
		sb.append("<font color=\"#007A9C\">" + getOperators(tm, context) + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.NetType) + " : ");
		sb.append("<font color=\"#007A9C\">" + getNetType(tm, context) + "</font>");
		
		sb.append("<br>");
		sb.append("是否已root : ");
		sb.append("<font color=\"#007A9C\">" + Funs.runRootCommand("ls") + "</font>");
		SysSpec ss = new SysSpec(R.drawable.sys_info, sb.toString());
		sysSpecs.add(ss);
		
		
		// getCpuInfo returns two strings, and index 1 is either parseable or "0", so the
		// Float.parseFloat calls on strs[1] below don't throw.
		String[] strs = getCpuInfo();
		sb.delete(0, sb.toString().length());

		if(sysspec_info == null) {
			sb.append(context.getText(R.string.CPUModel) + " : ");
			sb.append("<font color=\"#007A9C\">" + strs[0] + "</font>");
			sb.append("<br>");
			
			// getCPUCoreNum scans the directory again on each call here; a count of 0 leaves out
			// the core line entirely.
			if(getCPUCoreNum() != 0) {
				sb.append(context.getText(R.string.CPUCoreNum) + " : ");
				sb.append("<font color=\"#007A9C\">" + ParamUtil.digitToString(getCPUCoreNum()) + "核</font>");
				sb.append("<br>");
			}
			sb.append(context.getText(R.string.MaxSpeed) + " : ");
			// Example: getMaxSpeed returning "0" with strs[1] "38.40" prints 38Mhz, while
			// getMaxSpeed returning "1512" prints 1512Mhz.
			sb.append("<font color=\"#007A9C\">" + (Integer.parseInt(getMaxSpeed()) == 0?(int)Float.parseFloat(strs[1]):getMaxSpeed()) + "Mhz" + "</font>");
			
			sb.append("<br>");
			// Example: min 384 with strs[1] "0" shows the line; min 384 with strs[1] "38.40" hides
			// it because 384 > 38; min 0 hides it in every case. The try keeps a failed parse of
			// the minimum from aborting the whole list.
			try {
				if (((int)Float.parseFloat(strs[1]) == 0 || Integer.parseInt(getMinSpeed()) <= (int)Float.parseFloat(strs[1]))
					&& Integer.parseInt(getMinSpeed()) != 0) {
					sb.append(context.getText(R.string.MinSpeed) + " : ");
					sb.append("<font color=\"#007A9C\">" + getMinSpeed() + "Mhz</font>");
					sb.append("<br>");
				}
			} catch (Exception e) {
				System.out.println("取最低频率异常了");
			}
			editor.putString("sysspec_cpu", sb.toString());
		} else {
			sb.append(sysspec_cpu);
		}
		sb.append(context.getText(R.string.CurrFre) + " : ");
		// The current frequency falls back to the max speed when /proc/cpuinfo gives 0.
		sb.append("<font color=\"#007A9C\">" + 
				((int)Float.parseFloat(strs[1]) == 0?Integer.parseInt(getMaxSpeed()):(int)Float.parseFloat(strs[1])) +
				"Mhz" + "</font>");
		SysSpec ss1 = new SysSpec(R.drawable.sys_cpu, sb.toString());
		sysSpecs.add(ss1);
		
		
		strs = getTotalMemory(context);
		// ls[0] and ls[1] are shown as total and remaining, each divided by 1024² and rounded to
		// one decimal by AppInfoGetter.myRound1.
		long[] ls = MemroyUtil.getRomMemroy();
		sb.delete(0, sb.toString().length());
		sb.append(context.getText(R.string.RunMemoryTotal) + " : ");
		sb.append("<font color=\"#007A9C\">" + strs[0] + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.MobileMemoryTotal) + " : ");
		sb.append("<font color=\"#007A9C\">" + AppInfoGetter.myRound1(ls[0] / (1024f*1024f), 1) + "(剩余"
				+ AppInfoGetter.myRound1(ls[1] / (1024f*1024f), 1) + ")</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.MaxMemory) + " : ");
		sb.append("<font color=\"#007A9C\">" + getMaxMemory(context) + "</font>");
		SysSpec ss2 = new SysSpec(R.drawable.sys_mem, sb.toString());
		sysSpecs.add(ss2);
		sb.delete(0, sb.toString().length());
		sb.append(context.getText(R.string.ScreenResolution) + " : ");
		sb.append("<font color=\"#007A9C\">" + "0" + " * " + "0" + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.ScreenDPI) + " : ");
		sb.append("<font color=\"#007A9C\">" + "0 DPI" + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.MultiTouch) + " : ");
		sb.append("<font color=\"#007A9C\">无</font>");
		SysSpec ss3 = new SysSpec(R.drawable.sys_screen, "");
		
		sysSpecs.add(ss3);
		String[] result = getCameraInfo(context);
		sb.delete(0, sb.toString().length());
		// getCameraInfo yields null when there are no cameras or on a failure. It yields 3 values
		// for one camera or below API 9, and 5 values for two or more. The branches below follow
		// those shapes.
		if (result != null) {
			if (result.length == 3) {
				sb.append(context.getText(R.string.camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.flashlight) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			} else if(result.length == 5) {
				sb.delete(0, sb.toString().length());
				sb.append(context.getText(R.string.m_camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.m_camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.flashlight) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
				sb.append("<br>");
				
				sb.append(context.getText(R.string.v_camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
				sb.append("<br>");
				sb.append(context.getText(R.string.v_camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[4] + "</font>");
			}
		} else {
			sb.append(context.getText(R.string.camera_pixel) + " : ");
			sb.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.camera_size) + " : ");
			sb.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.flashlight) + " : ");
			sb.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
		}
		SysSpec ss4 = new SysSpec(R.drawable.sys_camera, sb.toString());
		sysSpecs.add(ss4);
		editor.putString("sysspec_camera", sb.toString());
		sb.delete(0, sb.toString().length());
		sb.append(context.getText(R.string.Power) + " : ");
		sb.append("<font color=\"#007A9C\">0%</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.Voltage) + " : ");
		sb.append("<font color=\"#007A9C\">0V</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.Temperature) + " : ");
		sb.append("<font color=\"#007A9C\">0℃</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.BatteryType) + " : ");
		sb.append("<font color=\"#007A9C\">无</font>");
		SysSpec ss5 = new SysSpec(R.drawable.sys_power, "");
		sysSpecs.add(ss5);
		
		// getWifiInfo always returns four strings, each holding the null_ label unless Wi-Fi is
		// connected.
		result = getWifiInfo(context);
		sb.delete(0, sb.toString().length());
		sb.append(context.getText(R.string.WifiName) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.WifiIP) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.MacAddress) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
		sb.append("<br>");
		sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
		sb.append("<font color=\"#007A9C\"></font>");
		SysSpec ss6 = new SysSpec(R.drawable.sys_wifi, sb.toString());
		sysSpecs.add(ss6);
		
		// Sensor presence is probed only once; later calls wrap the stored HTML in the entry
		// directly.
		if(sysspec_sensor == null) {
			result = getSensorStatus(context);
			sb.delete(0, sb.toString().length());
			sb.append(context.getText(R.string.SensorStatus_1) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_2) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_3) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_4) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_5) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[4] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_6) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[5] + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.SensorStatus_7) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[6] + "</font>");
			SysSpec ss7 = new SysSpec(R.drawable.sys_sensor, sb.toString());
			sysSpecs.add(ss7);
			editor.putString("sysspec_sensor", sb.toString());
		} else {
			SysSpec ss7 = new SysSpec(R.drawable.sys_sensor, sysspec_sensor);
			sysSpecs.add(ss7);
		}
		sb.delete(0, sb.length());
		// Every putString from this call reaches the preferences file only through this commit,
		// which writes them together synchronously.
		editor.commit();
		return sysSpecs;
	}

	private static String getMobileModel() {
		return android.os.Build.MODEL;
	}

	private static String getSysVer() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Returns TelephonyManager.getDeviceId(), the device identifier, which is what the
	 * MobileNumber line displays.
	 */
	private static String getMobileNumber(TelephonyManager tm) {
		return tm.getDeviceId();
	}

	private static String getOperators(TelephonyManager tm,Context context) {
		// The SIM operator code is compared as a string against four fixed codes that map onto
		// three operator labels; any other value falls to the null_ label.
		String imsi = tm.getSimOperator();
		if ("46001".equals(imsi)) {
			return (String) context.getText(R.string.Operators_2);
		} else if ("46000".equals(imsi) || "46002".equals(imsi)) {
			return (String) context.getText(R.string.Operators_1);
		} else if ("46003".equals(imsi)) {
			return (String) context.getText(R.string.Operators_3);
		} else {
			return (String) context.getText(R.string.null_);
		}
	}

	private static String getNetType(TelephonyManager tm,Context context) {
		// Each listed type shows its name followed by the raw constant, e.g. LTE gives "LTE:13";
		// NETWORK_TYPE_UNKNOWN and any unlisted type show the null_ label.
		int net_style = tm.getNetworkType();
		String nets = "";
		switch (net_style) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			nets = (String) context.getText(R.string.null_);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			nets = "GPRS:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			nets = "EDGE:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			nets = "UMTS:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			nets = "CDMA:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			nets = "EVDO:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			nets = "EVDO revision A:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			nets = "1xRTT:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			nets = "HSDPA:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			nets = "HSUPA:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			nets = "HSPA:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			nets = "iDen:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			nets = "EVDO revision B:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			nets = "LTE:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			nets = "eHRPD:"+net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			nets = "HSPA+:"+net_style;
			break;
		default:
			nets = (String) context.getText(R.string.null_);
		}
		return nets;
	}
	/**
	 * Reads the first line and the BogoMIPS line of /proc/cpuinfo. Index 0 takes every token from the third onward,
	 * joined with a trailing space. Index 1 takes the third token of the BogoMIPS line. For example,
	 * "BogoMIPS : 38.40" gives "38.40".
	 */
	private static String[] getCpuInfo() {
		String path = "/proc/cpuinfo";
		String line = "";
		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] parts;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			// On an empty file readLine returns null and split throws; the empty catch swallows it
			// and both slots stay "".
			line = reader.readLine();
			parts = line.split("\\s+");
			for (int i = 2; i < parts.length; i++) {
				cpuInfo[0] = cpuInfo[0] + parts[i] + " ";
			}
			while (!(line = reader.readLine()).toLowerCase().startsWith("bogomips"));// Arm上是第2行，x86上在后面
			parts = line.split("\\s+");
			cpuInfo[1] += parts[2];
			reader.close();
		} catch (Exception e) {
		}
		// A speed that can't be read, or isn't a number, counts as 0.
		try {
			Float.parseFloat(cpuInfo[1]);
		} catch (NumberFormatException e) {
			cpuInfo[1] = "0";
		}
		return cpuInfo;
	}
	
    /**
     * Counts entries under /sys/devices/system/cpu whose name contains "cpu", except cpufreq and
     * cpuidle. Example: cpu0 to cpu3, cpufreq, cpuidle and online give 4. A missing directory
     * gives 0. A null listing throws on files.length, and the catch returns the count so far,
     * which is 0.
     */
    private static int getCPUCoreNum() {
        int cpuCount = 0;
        File cpuDir = new File("/sys/devices/system/cpu/");
        try {
            if (cpuDir.exists()) {
                File[] files = cpuDir.listFiles();
                int fileCount = files.length;
                for (int k = 0;k < fileCount;k++) {

                    // files[k] already holds a full path, so concatenating it again still leaves
                    // getName returning only the last component.
                    File cpuFile = new File("/sys/devices/system/cpu/"
                            + files[k]);
                    String fileName = cpuFile.getName();
                    if (fileName.indexOf("cpu") > -1 && !fileName.equals("cpufreq")
                            && !fileName.equals("cpuidle")) {
                        cpuCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }
	/**
	 * Runs cat on cpu0's cpuinfo_max_freq, which holds kHz, and converts to MHz by integer
	 * division: "1512000" gives "1512". An IOException gives "N/A" and so "0". Output that isn't a
	 * plain integer makes parseInt throw NumberFormatException out of this method.
	 */
	private static String getMaxSpeed() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] b = new byte[24];
			// Each 24-byte chunk is decoded whole, including zero bytes left unfilled by a short
			// read; trim removes those NULs and the newline before parsing.
			while (in.read(b) != -1) {
				result += new String(b);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "N/A";
		}
		int res = 0;
		if (result != null && !"".equals(result) && !"N/A".equals(result)) {
			res = Integer.parseInt(result.trim()) / 1000;
		}
		return String.valueOf(res);
	}
	
	/**
	 * Same steps as getMaxSpeed applied to cpuinfo_min_freq: "384000" gives "384".
	 */
	private static String getMinSpeed() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] b = new byte[24];
			while (in.read(b) != -1) {
				result += new String(b);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "N/A";
		}
		int res = 0;
		if (result != null && !"".equals(result) && !"N/A".equals(result)) {
			res = Integer.parseInt(result.trim()) / 1000;
		}
		return String.valueOf(res);
	}
	
	/**
	 * result[0] is total RAM from /proc/meminfo, result[1] is available memory from
	 * ActivityManager, and result[2] is their difference; each is formatted by
	 * Formatter.formatFileSize. getSysSpecs uses only result[0].
	 */
	private static String[] getTotalMemory(Context context) {
		ActivityManager
		mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String[] result=new String[]{"","",""};
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		
		long mTotalMem = 0;
		long mAvailMem = mi.availMem;
		String path = "/proc/meminfo";// 系统内存信息文件
		String line;
		
		String[] parts;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader,
					8192);
			line = reader.readLine();// 读取meminfo第一行，系统总内存大小
			parts = line.split("\\s+");
			// A first line such as "MemTotal: 1893456 kB" splits into three tokens; parts[1] times
			// 1024L gives 1,938,898,944 bytes, and the long literal keeps the product from
			// overflowing int.
			mTotalMem = Integer.valueOf(parts[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			
			reader.close();
		} catch (IOException e) {
			// If the file can't be read the total stays 0, so result[0] shows zero and result[2]
			// is computed from 0 minus the available memory.
			e.printStackTrace();
		}
		result[0]=Formatter.formatFileSize(context, mTotalMem);
		result[1]=Formatter.formatFileSize(context, mAvailMem);
		result[2]=Formatter.formatFileSize(context, mTotalMem-mAvailMem);
		return result;
	}
	/**
	 * Reports total and available external storage from StatFs, dividing by 1024³ and rounding to
	 * two places with AppInfoGetter.myRound2. Example: 4096-byte blocks × 7,864,320 blocks gives
	 * 30 GB. Storage that isn't mounted gives the null_ label.
	 */
	private static String getMaxMemory(Context context) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String CardMemory = "";
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			CardMemory = AppInfoGetter.myRound2((blockSize * totalBlocks/(1024d*1024d*1024d)),2)+"GB(剩余"+
					AppInfoGetter.myRound2((blockSize * availableBlocks/(1024d*1024d*1024d)),2)+"GB)";
		} else {
			CardMemory =(String) context.getText(R.string.null_);
		}
		return CardMemory;
	}
	/**
	 * Multi-touch counts as supported only when reflection finds both getPointerCount and
	 * getPointerId declared on MotionEvent.
	 */
	public static String getMultiTouch(Context context) {
		Method[] methods = MotionEvent.class.getDeclaredMethods();
		boolean multiTouchAvailable1 = false;
		boolean multiTouchAvailable2 = false;
		for (Method m : methods) {
			if (m.getName().equals("getPointerCount")) {
				multiTouchAvailable1 = true;
			}
			if (m.getName().equals("getPointerId")) {
				multiTouchAvailable2 = true;
			}
		}
		if (multiTouchAvailable1 && multiTouchAvailable2) {
			return (String) context.getText(R.string.support);
		} else {
			return (String) context.getText(R.string.not_support);
		}
	}
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	/**
	 * Slots are SSID, IP, link speed and MAC; all keep the null_ label unless ConnectivityManager
	 * reports the Wi-Fi network both available and connected.
	 */
	public static String[] getWifiInfo(Context context) {
		String[] result = { "", "", "", "" };
		result[0] = (String) context.getText(R.string.null_);
		result[1] = (String) context.getText(R.string.null_);
		result[2] = (String) context.getText(R.string.null_);
		result[3] = (String) context.getText(R.string.null_);
		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi != null) {
				if (mWifi.isAvailable() && mWifi.isConnected()) {
					result[0] = info.getSSID();	
					result[1] = intToIp(info.getIpAddress());
					result[2] = info.getLinkSpeed() + " Mbps";
					result[3] = info.getMacAddress();
				}
			}
	    }
		return result;
	}
	/**
	 * Gives the open or closed label from the default Bluetooth adapter, or the null_ label when
	 * the device has no adapter.
	 */
	public static String getBluetoothIsOpen(Context context) {
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (adapter.isEnabled()) {
				return (String) context.getText(R.string.sysspec_open);
			}else{
				return (String) context.getText(R.string.sysspec_close);
			}
		} else {
			return (String) context.getText(R.string.null_);
		}
	}
	/**
	 * Result index i answers for sensor type ins[i], which getSysSpecs prints under
	 * SensorStatus_(i+1). Every sensor on the device is compared against all seven types. A match
	 * sets that slot to the have_ label, other types change nothing, and repeated types just set
	 * the same label again.
	 */
	private static String[] getSensorStatus(Context context) {
			/*
			 * 一个Sensor的type值
			 * 	TYPE_ACCELEROMETER 加速度传感器 		 	1
			 *  TYPE_GYROSCOPE 	   陀螺仪传感器   	    4
			 *	TYPE_LIGHT		   环境光传感器 	     5
			 *	TYPE_MAGNETIC_FIELD 磁场传感器		    2
			 *	TYPE_ORIENTATION    方向传感器			3
			 *	TYPE_PROXIMITY 		近距离传感器		  8
			 *	TYPE_TEMPERATURE	温度传感器			7
			 */
			
			int[] ins = {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LIGHT,
					     Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_TEMPERATURE	
			};
			String[] result = { "", "", "", "", "", "", "" };
			
			result[0] = (String) context.getText(R.string.null_);//方向传感器
			result[1] = (String) context.getText(R.string.null_);//加速度传感器
			result[2] = (String) context.getText(R.string.null_);//环境光传感器
			result[3] = (String) context.getText(R.string.null_);//磁场传感器
			result[4] = (String) context.getText(R.string.null_);//近距离传感器
			result[5] = (String) context.getText(R.string.null_);//陀螺仪传感器
			result[6] = (String) context.getText(R.string.null_);//温度传感器
			
			SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> all_sensors = sm.getSensorList(Sensor.TYPE_ALL);

			for (Sensor sensor : all_sensors) {
				int type = sensor.getType();
				for (int i = 0; i < 7; i++) {
					if (ins[i] == type) {
						result[i] = (String) context.getText(R.string.have_);
					}
				}
			}
		
		return result;
	}
	
	/**
	 * count stays -1 below API 9 and is treated like a single camera. Camera.open() reads the
	 * default camera, and camera id 1 is opened only on API 9 or later when two or more cameras
	 * exist. A failure outside the inner try returns null, which getSysSpecs renders as null_
	 * values.
	 */
	private static String[] getCameraInfo(Context context) {
		int count = -1;
		Camera camera;
		try {
			if (Build.VERSION.SDK_INT >= 9) {
				count = Camera.getNumberOfCameras();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(count - 1, cameraInfo);
			}
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			String[] result = null;
			// No cameras gives null, which getSysSpecs prints as three null_ values.
			if (count == 0) {
				return result;
			}
			if (count == 1 || count == -1) {
				result = new String[] { (String) context.getText(R.string.null_),
						(String) context.getText(R.string.null_), (String) context.getText(R.string.null_) };
			} else if (count >= 2) {
				result = new String[] { (String) context.getText(R.string.null_),
						(String) context.getText(R.string.null_), (String) context.getText(R.string.null_),
						(String) context.getText(R.string.null_), (String) context.getText(R.string.null_) };
			}
			// Compares the first and last supported picture sizes and takes the larger width and
			// the larger height separately. Example: first 3264x2448 and last 320x240 give
			// 3264*2448/10000 = 799 for Funs.getRealCamDip, and result[1] becomes "2448*3264",
			// height first.
			int height_1 = parameters.getSupportedPictureSizes()
					.get(parameters.getSupportedPictureSizes().size() - 1).height;
			int height_2 = parameters.getSupportedPictureSizes().get(0).height;
			int width_1 = parameters.getSupportedPictureSizes()
					.get(parameters.getSupportedPictureSizes().size() - 1).width;
			int width_2 = parameters.getSupportedPictureSizes().get(0).width;
			// With three or more cameras, " * " and count − 1 are appended to the main pixel text,
			// so 3 cameras add " * 2".
			if (count >= 3) {
				result[0] = Funs.getRealCamDip((width_1 > width_2 ? width_1 : width_2)
						* (height_1 > height_2 ? height_1 : height_2) / 10000)
						+ (String) context.getText(R.string.camera_pix)
						+ " * " + (count - 1);
			} else {
				result[0] = Funs.getRealCamDip((width_1 > width_2 ? width_1 : width_2)
						* (height_1 > height_2 ? height_1 : height_2) / 10000)
						+ (String) context.getText(R.string.camera_pix);
			}
			result[1] = (height_1 > height_2 ? height_1 : height_2) + "*" + (width_1 > width_2 ? width_1 : width_2);
			// A null flash mode is shown as the null_ label; any non-null mode counts as having a
			// flash.
			if (parameters.getFlashMode() == null) {
				// 没有闪光灯
				result[2] = (String) context.getText(R.string.null_);
			} else {
				result[2] = (String) context.getText(R.string.have_);
			}

			// The main camera is released before camera 1 is opened, so only one Camera object is
			// held at a time.
			if (camera != null) {
				camera.release();
			}
			if (Build.VERSION.SDK_INT >= 9) {
				if (count >= 2) {
					try {
						camera = Camera.open(1);
						parameters = camera.getParameters();
						height_1 = parameters.getSupportedPictureSizes()
								.get(parameters.getSupportedPictureSizes()
										.size() - 1).height;
						height_2 = parameters.getSupportedPictureSizes().get(0).height;
						width_1 = parameters.getSupportedPictureSizes()
								.get(parameters.getSupportedPictureSizes()
										.size() - 1).width;
						width_2 = parameters.getSupportedPictureSizes().get(0).width;
						result[3] = Funs.getRealCamDip(
								(width_1 > width_2 ? width_1 : width_2) * (height_1 > height_2 ? height_1 : height_2)
										/ 10000)
								+ (String) context.getText(R.string.camera_pix);
						result[4] = (height_1 > height_2 ? height_1 : height_2) + "*" + (width_1 > width_2 ? width_1 : width_2);
					} catch (Exception e) {
						// If camera 1 can't be opened or read, slots 3 and 4 show "无" instead of
						// failing the whole method.
						result[3] = "无";
						result[4] = "无";
					}
					if (camera != null) {
						camera.release();
					}
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
