package com.nornenix.MobileManager.utility;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.activity.ActivityWelcome;
import com.nornenix.MobileManager.business.BusinessUpSpeed;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 公用方法：版本、渠道、前台应用、网络、悬浮窗等
 */
public class Funs {

	/** 渠道号，取自R.string.unicode */
	public static int getUnionCode(Context context) {
		// Throws NumberFormatException when the resource is not an integer.
		return Integer.parseInt(context.getString(R.string.unicode).trim());
	}

	/** 服务器版本比本地新时返回true，按分隔后的各段数字依次比较，缺的段按0算 */
	public static boolean compareVersion(String local, String server, String splitRegex) {
		// splitRegex is a regex, so a dot must be passed as "\\.".
		String[] l = local.split(splitRegex), s = server.split(splitRegex);
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			// e.g. local 1.2 and server 1.2.1: the third part is 0 vs 1, so true. With "1.10" vs
			// "1.9", 10 is greater than 9, so false.
			long a = i < l.length ? toNum(l[i]) : 0, b = i < s.length ? toNum(s[i]) : 0;
			if (a != b) return b > a;
		}
		return false;
	}

	private static long toNum(String part) {
		// Non-digits are stripped: "3b" gives 3, "beta" gives 0, "1a2" gives 12.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/** 把点分版本号打包成long，每段16位，最多4段，如1.2.3 -> 0x0001000200030000 */
	public static long GetVersion(String versionName) {
		String[] parts = versionName.split("\\.");
		long version = 0;
		for (int i = 0; i < 4; i++) {
			// Each part is masked to 16 bits, so 65536 wraps to 0, and parts after the fourth are
			// ignored. e.g. 2.0.10 gives 0x00020000000A0000.
			version = (version << 16) | ((i < parts.length ? toNum(parts[i]) : 0) & 0xFFFF);
		}
		return version;
	}

	/** 桌面快捷方式，指向欢迎页 */
	public static void createShortcut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// false asks the launcher not to add a second icon with the same name.
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, ActivityWelcome.class.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		context.sendBroadcast(shortcut);
	}

	public static void SetPrefUpdateVersion(Context context, boolean updated) {
		// commit writes synchronously.
		context.getSharedPreferences("wgw", 0).edit().putBoolean("UpdateVersion", updated).commit();
	}

	private static ActivityManager.RunningTaskInfo getTopTask(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
	}

	/** 前台应用包名，无任务时为"" */
	public static String getTopPkg(Context context) {
		ActivityManager.RunningTaskInfo task = getTopTask(context);
		// Assumes the top task has a topActivity.
		return task == null ? "" : task.topActivity.getPackageName();
	}

	/** 前台Activity类名，无任务时为"" */
	public static String getTopActivity(Context context) {
		ActivityManager.RunningTaskInfo task = getTopTask(context);
		return task == null ? "" : task.topActivity.getClassName();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Gives an empty name when the lookup fails, so callers show only "V".
			return "";
		}
	}

	/** 下载到files目录的安装包与本应用签名相同时返回true */
	public static boolean hasSameSigner(Context context, String fileName) {
		try {
			PackageManager pm = context.getPackageManager();
			// getFileStreamPath is the same files directory that openFileOutput writes to.
			PackageInfo archive = pm.getPackageArchiveInfo(context.getFileStreamPath(fileName).getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Signatures are compared as sets, ignoring order. An empty or missing set on either
			// side gives false.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null && installed.signatures.length > 0
					&& new HashSet<Signature>(Arrays.asList(archive.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 当前网络类型：wifi、2g、3g、4g，无网络为none */
	public static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A network that is still connecting also counts as none.
		if (info == null || !info.isConnected()) return "none";
		// Any other connection, including subtype 0 (unknown), falls through to "3g".
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "3g";
		}
	}

	/** 应用名称，找不到时返回包名 */
	public static String getProName(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
			return pkg;
		}
	}

	/** 字节数转文字，保留一位小数 */
	public static String getAppSize(long size) {
		return formatSize(size, 1);
	}

	/** 字节数转文字，保留两位小数 */
	public static String getAppSize1(long size) {
		return formatSize(size, 2);
	}

	private static String formatSize(long size, int scale) {
		// Binary units: 1536 gives 1.5K, and 1048575 gives 1024.0K after rounding.
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return AppInfoGetter.myRound2(size / 1024.0, scale) + "K";
		// 1024*1024*1024 is 2^30, which still fits in an int.
		if (size < 1024 * 1024 * 1024) return AppInfoGetter.myRound2(size / (1024.0 * 1024), scale) + "M";
		return AppInfoGetter.myRound2(size / (1024.0 * 1024 * 1024), scale) + "G";
	}

	/** 安装包大小，KB或MB */
	public static String getSize(double size) {
		// Input is in bytes, e.g. 524288 is under 1 MB and shows as 512.0KB.
		double mb = size / (1024 * 1024);
		return mb >= 1 ? AppInfoGetter.myRound2(mb, 2) + "MB" : AppInfoGetter.myRound2(size / 1024, 2) + "KB";
	}

	/** 应用是否申请了联网权限 */
	public static boolean isNetPermission(Context context, String pkg) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the app requests none.
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (android.Manifest.permission.INTERNET.equals(permission)) return true;
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 应用的uid，找不到时为-1 */
	public static int getUIDByPackageName(Context context, String pkg) {
		try {
			return context.getPackageManager().getApplicationInfo(pkg, 0).uid;
		} catch (NameNotFoundException e) {
			// -1 is never a valid uid.
			return -1;
		}
	}

	/** 能打开http链接的应用包名 */
	public static Set<String> getAllBrowser(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		Set<String> pkgs = new HashSet<String>();
		for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent, 0)) {
			pkgs.add(ri.activityInfo.packageName);
		}
		return pkgs;
	}

	/** 屏幕是否亮着 */
	public static boolean isCreenOn(Context context) {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}

	/** 是否已解锁(没有显示锁屏) */
	public static boolean isScreen(Context context) {
		// inKeyguardRestrictedInputMode is true while the lock screen is shown.
		return !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}

	/** 悬浮加速窗：显示内存占用，点击后加速并关闭 */
	public static void createViewFloat(Context context) {
		final Context ctx = context.getApplicationContext();
		final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		final SharedPreferences sp = ctx.getSharedPreferences("wgw", 0);
		final View view = LayoutInflater.from(ctx).inflate(R.layout.float_view, null);
		long total = MemroyUtil.getTotalMemory_long(ctx);
		// avail is divided by 1024 to match total's unit, and integer math truncates: avail/1024 =
		// 300 with total 1000 gives 100 - 30 = 70%. A total of 0 shows 0%.
		long used = total == 0 ? 0 : 100 - MemroyUtil.getAvailMemory(ctx) / 1024 * 100 / total;
		((TextView) view.findViewById(R.id.tv_Float)).setText(used + "%");
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Kills first, then closes the window and clears the flag.
				new BusinessUpSpeed(ctx).killAllApps();
				wm.removeView(view);
				// FloatViewStatus is shared by the float and switch windows and marks that one is
				// showing.
				sp.edit().putBoolean("FloatViewStatus", false).commit();
			}
		});
		// TYPE_PHONE windows need the SYSTEM_ALERT_WINDOW permission.
		WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.TYPE_PHONE);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		wm.addView(view, params);
		sp.edit().putBoolean("FloatViewStatus", true).commit();
	}

	private static WindowManager.LayoutParams newParams(int type) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = type;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys go to the window behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	/**
	 * The three arrays are parallel. Index i matches the cases of getSwitch and setSwitch, and the
	 * last one, shake, is their default branch.
	 */
	private static final int[] SWITCH_IDS = { R.id.tv_Wifi, R.id.tv_Ring, R.id.tv_Bluetooth, R.id.tv_Screen, R.id.tv_Shake };
	private static final int[] SWITCH_OPEN = { R.drawable.wifi_open, R.drawable.ring_open, R.drawable.bluetooth_open, R.drawable.screen_open, R.drawable.shake_open };
	private static final int[] SWITCH_CLOSE = { R.drawable.wifi_close, R.drawable.ring_close, R.drawable.bluetooth_close, R.drawable.screen_close, R.drawable.shake_close };

	/** 桌面快捷开关面板：WiFi、铃声、蓝牙、自动亮度、摇一摇，点击切换并提示新状态，点面板外关闭 */
	public static void createViewSwitch(Context context) {
		final Context ctx = context.getApplicationContext();
		final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		final SharedPreferences sp = ctx.getSharedPreferences("wgw", 0);
		final View view = LayoutInflater.from(ctx).inflate(R.layout.float_switch, null);
		OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				// Only views in SWITCH_IDS get this listener, so -1 is not reached here.
				int i = indexOf(v.getId());
				boolean open = !getSwitch(ctx, i);
				// State is read from the system on every tap and flipped; nothing is cached.
				setSwitch(ctx, i, open);
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, open ? SWITCH_OPEN[i] : SWITCH_CLOSE[i], 0, 0);
				View toastView = LayoutInflater.from(ctx).inflate(R.layout.toast_switch, null);
				((ImageView) toastView.findViewById(R.id.toast_icon)).setImageResource(open ? SWITCH_OPEN[i] : SWITCH_CLOSE[i]);
				((TextView) toastView.findViewById(R.id.toast_text)).setText(((TextView) v).getText() + (open ? "已开启" : "已关闭"));
				Toast toast = new Toast(ctx);
				toast.setView(toastView);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		};
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			TextView tv = (TextView) view.findViewById(SWITCH_IDS[i]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, getSwitch(ctx, i) ? SWITCH_OPEN[i] : SWITCH_CLOSE[i], 0, 0);
			tv.setOnClickListener(click);
		}
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH is set below.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					wm.removeView(view);
					sp.edit().putBoolean("FloatViewStatus", false).commit();
					return true;
				}
				return false;
			}
		});
		WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.gravity = Gravity.CENTER;
		wm.addView(view, params);
		sp.edit().putBoolean("FloatViewStatus", true).commit();
	}

	private static int indexOf(int id) {
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			if (SWITCH_IDS[i] == id) return i;
		}
		return -1;
	}

	private static boolean getSwitch(Context ctx, int i) {
		switch (i) {
		case 0:
			return ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		case 1:
			return ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		case 2:
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			return bt != null && bt.isEnabled();
		case 3:
			// A missing setting reads as 0, which is manual mode.
			return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		default:
			// Shake is on when never stored.
			return ctx.getSharedPreferences("wgw", 0).getBoolean("shake_key", true);
		}
	}

	private static void setSwitch(Context ctx, int i, boolean open) {
		switch (i) {
		case 0:
			((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(open);
			break;
		case 1:
			((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(open ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
			break;
		case 2:
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			// enable and disable return before Bluetooth has actually changed state.
			if (bt != null && open) bt.enable();
			else if (bt != null) bt.disable();
			break;
		case 3:
			Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, open ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			break;
		default:
			ctx.getSharedPreferences("wgw", 0).edit().putBoolean("shake_key", open).commit();
		}
	}

	/** 按名称取R.drawable中的图片id，没有时为0 */
	public static int getImageRes(String name) {
		try {
			// The name must match a drawable field exactly. Any failure gives 0, which is not a
			// resource id.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 下载图片，失败返回null */
	public static Bitmap getServiceImage(String url, Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and reading give up after 5 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Only status 200 is accepted.
			if (conn.getResponseCode() != 200) return null;
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data it cannot decode, so null also means an unreadable
			// image.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 通过su执行命令，成功返回true；没有su(未root)返回false */
	public static boolean runRootCommand(String command) {
		Process process = null;
		try {
			// With no su binary, exec throws and the result is false.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		} finally {
			// The su process is destroyed on every path.
			if (process != null) process.destroy();
		}
	}

	/** 打开系统的应用详情页：2.3以上用ACTION_APPLICATION_DETAILS_SETTINGS，以下用设置中的InstalledAppDetails */
	public static void showInstalledAppDetails(Context context, String pkg) throws SecurityException,
			IllegalArgumentException, NoSuchMethodException, ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, InstantiationException {
		Intent intent = new Intent();
		// GINGERBREAD is API 9.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", pkg, null));
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			// 2.2用"pkg"，2.1及以下用"com.android.settings.ApplicationPkgName"
			intent.putExtra(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName", pkg);
		}
		context.startActivity(intent);
	}

	/**
	 * Must stay ascending. On a tie the smaller value wins, because the comparison is strict: 165
	 * is 35 from both 130 and 200, so it gives 130.
	 */
	private static final int[] CAM_NOMINAL = { 8, 30, 130, 200, 300, 500, 800, 1000, 1300, 1600, 2000 };

	/** 像素数(万)对应的标称值，如 3264*2448/10000=799 -> "800"，取最接近的常见规格，2000以上按百取整 */
	public static String getRealCamDip(int dip) {
		// Values above 2000 round to the nearest hundred: 2049 gives 2000, 2050 gives 2100.
		// Exactly 2000 goes through the table.
		if (dip > 2000) return String.valueOf((dip + 50) / 100 * 100);
		int nominal = CAM_NOMINAL[0];
		for (int n : CAM_NOMINAL) {
			if (Math.abs(n - dip) < Math.abs(nominal - dip)) nominal = n;
		}
		return String.valueOf(nominal);
	}
}
