/*
 * Ranks apps by network traffic used in the current accounting period. initView prepares the
 * views, the DAL objects and empty lists. A worker thread then runs bindData, which sums each
 * app's mobile and Wi-Fi bytes from the records in the period that getDate builds as an SQL
 * fragment. It sorts the totals and sends a message to handler, which fills the list on the UI
 * thread or shows the empty-state text. The list fields are written by the worker and read by the
 * handler only after the message is sent.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterCountTfc;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteIsNetApps;
import com.nornenix.MobileManager.model.tfcInfo;
import com.nornenix.MobileManager.utility.DateTools;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.utility.TFCcomparator;
import com.nornenix.MobileManager.vo.AppNetRecordes;
import com.nornenix.MobileManager.vo.IsNetApps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 流量统计
 */
public class StatisticsRankingClass extends Activity {
	private ListView tfc_list;
	private TextView traffic_text;
	private LinearLayout traffic_progress;
	private List<tfcInfo> tfc_countInfos = null;
	private List<IsNetApps> tfc_pkgApps = null;
	private List<AppNetRecordes> tfc_all = null;
	private SharedPreferences msharedPreferences = null;
	private SQLiteIsNetApps isNetAppsDal;
	private SQLiteAppNetRecordes netInfo;
	
	boolean creat = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_ranking_class);
		initView();
		creat = true;
		new Thread(){
			public void run() {
				bindData();
				super.run();
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The Handler is created when the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ListAdapter adapter = new AdapterCountTfc(StatisticsRankingClass.this, tfc_countInfos);
			tfc_list.setAdapter(adapter);
			// A null or empty result hides the list and shows the text view instead; the progress
			// bar is hidden in both cases.
			if (tfc_countInfos != null && tfc_countInfos.size()!=0) {
				tfc_list.setVisibility(View.VISIBLE);
				traffic_text.setVisibility(View.GONE);
			}else{
				tfc_list.setVisibility(View.GONE);
				traffic_text.setVisibility(View.VISIBLE);
			}
			traffic_progress.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	/**
	 * 获取流量信息
	 */
	private void bindData(){
		tfc_pkgApps = isNetAppsDal.getIsNetAppss("");
		tfc_all = netInfo.getAppNetRecordes(getDate());
		for (int i = 0; i < tfc_pkgApps.size(); i++) {
			// Packages whose names start with this app's own prefix are left out of the ranking.
			if (tfc_pkgApps.get(i).getPackageName().startsWith("com.nornenix.MobileManager")) continue;
			tfcInfo tfcInfo = new tfcInfo();
			int apid = tfc_pkgApps.get(i).getAppId();
			String pkgString = tfc_pkgApps.get(i).getPackageName();
			tfcInfo.setPackageName(pkgString);
			tfcInfo.setName(Funs.getProName(this, pkgString));
			tfcInfo.setIvIcon(getProName(pkgString));
			tfcInfo.setmAppId(apid);
			long g = 0;
			long wifi = 0;
			// Each app's totals are summed over all period records with a matching app id, which
			// is a nested scan of apps times records.
			for (int j = 0; j < tfc_all.size(); j++) {
				if (tfc_all.get(j).getAppId() == apid) {
					g += tfc_all.get(j).getNet3G();
					wifi += tfc_all.get(j).getNetWifi();
				}
			}
			tfcInfo.setApp3G(g);
			tfcInfo.setAppWifi(wifi);
			tfcInfo.setAppSum(g+wifi);
			// Apps with no traffic are dropped; for example, 3G 1200 and Wi-Fi 800 give a sum of
			// 2000, so that app is kept.
			if (g+wifi != 0) {
				tfc_countInfos.add(tfcInfo);
			}
		}
		// The ranking order is whatever TFCcomparator defines.
		Collections.sort(tfc_countInfos,new TFCcomparator());
		Message msg = new Message();
		handler.sendMessage(msg);
	}
	
	private void initView(){
		msharedPreferences = getSharedPreferences(
				"wgw", MODE_PRIVATE);
		tfc_list = (ListView) findViewById(R.id.traffic_list);
		tfc_list.setVisibility(View.GONE);
		traffic_progress = (LinearLayout) findViewById(R.id.traffic_progress);
		traffic_text = (TextView) findViewById(R.id.traffic_text);
		isNetAppsDal = new SQLiteIsNetApps(this);
		netInfo = new SQLiteAppNetRecordes(this);
		tfc_countInfos = new ArrayList<tfcInfo>();
		tfc_pkgApps = new ArrayList<IsNetApps>();
		tfc_all = new ArrayList<AppNetRecordes>();
	}
	
	/**
	 * 获取应用程序图标 
	 * @param packageName
	 * @return
	 */
	private Drawable getProName(String packageName){
		Drawable drawable = null;
		PackageManager _packageManager = getPackageManager();
		try {
			PackageInfo _packageInfo = _packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			// If the package is not found, the exception is printed and null is returned as the
			// icon.
			drawable = _packageInfo.applicationInfo.loadIcon(_packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	/**
	 * 获取流量统计时间段的查询条件
	 * @return
	 */
	private String getDate() {
		Calendar cal = Calendar.getInstance(); 
		// Date.getYear returns the year minus 1900 and getMonth is zero-based, which is why the
		// strings below add 1900 and 1.
		int year = new Date().getYear();
		int month = new Date().getMonth();
		cal.set(Calendar.YEAR, year);  
		cal.set(Calendar.MONTH, month);  
		cal.getActualMaximum(Calendar.DATE);
		int day_accounts = msharedPreferences.getInt("day_accounts", 1);
		msharedPreferences.getLong("clear_date", 0L);
		String mouth_time = "";
		/**********手机清零时间**************/
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// With the "day_accounts" setting at its default of 1, the period is the calendar month as
		// given by DateTools.
		if (day_accounts == 1) {
			SimpleDateFormat dfss = new SimpleDateFormat("yyyy-MM-dd");
			DateTools.getNextMonthDays(dfss.format(new Date()));
			mouth_time = "and createDate>'"+DateTools.DayOfMonth()+"' and createDate<'"+DateTools.lastDayOfMonth()+"'";
		}else{
			// The reset day has been reached, so the period runs from this month's reset day to
			// the day before it next month. For example, reset day 15, month index 4 (May) and
			// today the 20th give a range from the 15th of month 05 to the 14th of month 06; in
			// December, month+2 is 13, which wraps to month 1 of the next year.
			if (day_accounts <= new Date().getDate()) {
				int year1 = year;
				int month1 = month+2;
				
				if ((month+2) > 12) {
					year1 = year+1;
					month1 = (month+2) - 12;
				}
				mouth_time = "and createDate>'"+(year+1900)+"-"+(getDayStr(month+1))+"-"+(getDayStr(day_accounts))+" 00:00:00' and createDate<'"+(year1+1900)+"-"+(getDayStr(month1))+"-"+(getDayStr(day_accounts -1))+" 23:59:59'";
			}else {
				// The reset day is still ahead, so the period starts at the previous month's reset
				// day. The zero-based current month equals the one-based previous month, and
				// January (0) becomes 12 of the previous year.
				cal.set(Calendar.MONTH, new Date().getMonth()-1);  
				cal.getActualMaximum(Calendar.DATE);
				int year1 = year;
				int month1 = month;
				if ((month) <= 0) {
					year1 = year-1;
					month1 = 12;
				}
				mouth_time = "and createDate>'"+(year1+1900)+"-"+(getDayStr(month1))+"-"+(getDayStr(day_accounts))+" 00:00:00' and createDate<'"+(year+1900)+"-"+(getDayStr(month+1))+"-"+(getDayStr(day_accounts -1))+" 23:59:59'";
			}
		}
		return mouth_time;
	}
	/**
	 * 获取补零后的两位数字符串
	 * @param month
	 * @return
	 */
	private String getDayStr(int month){
		// Pads to two digits: 7 gives "07" and 12 gives "12".
		if (month >= 10) {
			return new StringBuilder().append(month).toString();
		}else{
			return "0"+month;
		}
	}
}
