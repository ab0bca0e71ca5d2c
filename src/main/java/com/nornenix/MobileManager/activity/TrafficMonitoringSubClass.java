/*
 * Shows mobile data use for the current billing cycle: a per-day chart, today's total, the cycle's
 * total, what remains against a monthly limit, and a pie of used against remaining. On each
 * resume, init binds the views and calls getDate on the main thread, which builds the ordered list
 * of cycle days and the SQL date filter. A worker thread then runs getListData, which sums each
 * record's 3G bytes per day into listData. When the worker finishes it sends an empty message, and
 * the handler draws everything from listData, bTexts and the stored preferences, then hides the
 * loading view.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.utility.DateTools;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.view.PieView;
import com.nornenix.MobileManager.view.TrafficDrawView;
import com.nornenix.MobileManager.vo.AppNetRecordes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrafficMonitoringSubClass extends Activity {
	private SharedPreferences msharedPreferences = null;// 数据保存类

	private TrafficDrawView trafficDrawView = null;// 流量柱状折线图对象

	private TextView today_text;// 今日流量
	private TextView monthY_text;// 本月流量
	private TextView monthS_text;// 本月剩余
	private LinearLayout traffic_progress;// 流量数据加载等待

	private float density = (float) 1.0;// 分辨率像素比例值
	private LinearLayout linearLayout = null;// 柱状折线图容器

	private Context context = this;// 当前类指代

	private LayoutInflater mInflater;// 布局加载器

	private LinearLayout lnt_pie;// 扇状图形区

	private Button settrafficButton;// 设置流量警戒

	private TextView topname_text2;// 顶上提示

	/**
	 * Built by the field initializer on the thread that creates the activity, so handleMessage
	 * runs there. The message carries nothing; it only signals that listData is complete.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 消息处理事件
			// m_day_num is the number of cycle days up to and including today, raised to at least
			// 7, so only that share of a 1600-per-density span is drawn. With density 2, f is
			// 3200.5; in a 31-day cycle with today at position 10, width is 3200.5 * 10 / 31 =
			// 1032, and at position 3 the floor of 7 gives 722.
			int m_day_num = bTexts.indexOf((int) (new Date().getDate())) + 1;
			float f = 1600 * density + (float) 0.5;
			if (m_day_num < 7) {
				m_day_num = 7;
			}
			int width = (int) (f * ((float) m_day_num / bTexts.size()));// 动态计算柱状折线图表长度
			linearLayout.removeAllViews();
			TrafficDrawView trafficDrawView = new TrafficDrawView(context, listData, density);
			trafficDrawView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT));
			linearLayout.addView(trafficDrawView);// 填充折线图表区

			// bTexts and listData share the cycle order rather than calendar order, so today's
			// position in bTexts is its slot in listData.
			int index = bTexts.indexOf(new Date().getDate());
			today_text.setText(Html.fromHtml("<font color=\"#ffffff\">今日已用 : </font>"
					+ "<font color=\"#99bbff\">" + Funs.getAppSize((long) (listData.get(index))) + "</font>"));// 更新今日流量

			long s_month = 0;
			for (int i = 0; i < listData.size(); i++) {
				s_month = s_month + (long) (listData.get(i));
			}
			monthY_text.setText(Html.fromHtml("<font color=\"#ffffff\">本月已用 : </font>"
					+ "<font color=\"#99bbff\">" + Funs.getAppSize(s_month) + "</font>"));// 更新本月已用流量

			// month_sum is the limit in megabytes, where 0 means unset, and it is scaled to bytes
			// to compare with the totals. Because s_month_1 is a long, the multiplication is done
			// in long. The remaining amount is clamped at 0 once usage passes the limit.
			long s_month_1 = msharedPreferences.getLong("month_sum", (long) 0);
			monthS_text.setText(Html.fromHtml("<font color=\"#ffffff\">本月剩余 : </font>"
					+ "<font color=\"#99bbff\">" + (Funs.getAppSize1((s_month_1 * 1024 * 1024) - (s_month)>0? (s_month_1 * 1024 * 1024) - (s_month):0)) + "</font>"));// 更新本月剩余流量

			// The pie area is emptied first because this handler runs again on every resume.
			lnt_pie = (LinearLayout) findViewById(R.id.lnt_pie);
			lnt_pie.removeAllViews();
			mInflater = LayoutInflater.from(context);
			int lastdegress = 0;
			int currentdegress = 0;
			int coloross[] = null, shade_colors[] = null;
			// With no limit, the whole 360 degrees goes to the first angle in grey tones.
			if (s_month_1 == 0) {// 流量警戒为0,则表示没有设置
				lastdegress = 360;
				coloross = new int[] { Color.rgb(134, 122, 122),
						Color.rgb(192, 192, 192) };
				shade_colors = new int[] { Color.rgb(72, 68, 68),
						Color.rgb(14, 58, 100) };
				topname_text2.setText(Html.fromHtml("<font color=\"#484444\">"
						+ "未设置" + "</font>"));// 更新顶上提示
			} else if (s_month == 0 || s_month < (s_month_1 * 1024 * 1024)) {// 还有剩余流量
				// The used share becomes degrees: a 100 MB limit with 25 MB used gives 0.25 * 360
				// = 90 degrees used and 270 remaining. The first angle holds the remaining part,
				// matching the blue first color and legend, and the second holds the used part in
				// red.
				currentdegress = (int) (((float) s_month / (s_month_1 * 1024 * 1024)) * 360);
				lastdegress = 360 - currentdegress;
				coloross = new int[] { Color.rgb(0, 114, 255),
						Color.rgb(199, 14, 0) };
				shade_colors = new int[] { Color.rgb(1, 105, 233),
						Color.rgb(184, 14, 1) };
				topname_text2
						.setText(Html
								.fromHtml("<font color=\"#0072ff\">   --剩余</font>  <font color=\"#c70e00\">   --已用</font>"));// 更新顶上提示
			} else if (s_month >= (s_month_1 * 1024 * 1024)) {// 流量已超支
				// Once usage reaches the limit, the full circle goes to the used angle and the
				// remaining angle stays 0.
				currentdegress = 360;
				coloross = new int[] { Color.rgb(0, 114, 255),
						Color.rgb(199, 14, 0) };
				shade_colors = new int[] { Color.rgb(1, 105, 233),
						Color.rgb(184, 14, 1) };
				topname_text2
						.setText(Html
								.fromHtml("<font color=\"#0072ff\">   --剩余</font>  <font color=\"#c70e00\">   --已用</font>"));// 更新顶上提示
			}
			PieView pv = new PieView(context, coloross, shade_colors, new int[] { lastdegress, currentdegress });
			pv.setThickness((int)(20 * density));
			lnt_pie.addView(pv);

			// The loading view is hidden only after all values and views are in place.
			traffic_progress.setVisibility(View.GONE);
			super.handleMessage(msg);
		}

	};

	private List<Long> listData;// 流量数据列表
	private List<Integer> bTexts = new ArrayList<Integer>();;// 底部控件区日期显示
	private String whereStr = null;// 检索语句

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trafficmonitor_subclass);
		// These preferences hold the billing day and the monthly limit, which are read by getDate,
		// the button listener and the handler.
		msharedPreferences = getSharedPreferences("wgw", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		// init runs on every resume, so after the limit dialog closes, the days, the filter and
		// the drawing are rebuilt from the new settings.
		init();
		super.onResume();
	}

	private void init() {
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

		traffic_progress = (LinearLayout) findViewById(R.id.traffic_progress);
		today_text = (TextView) findViewById(R.id.today_text);
		monthY_text = (TextView) findViewById(R.id.monthY_text);
		monthS_text = (TextView) findViewById(R.id.monthS_text);
		topname_text2 = (TextView) findViewById(R.id.topname_text2);
		settrafficButton = (Button) findViewById(R.id.settrafficButton);

		settrafficButton.setOnClickListener(new View.OnClickListener() {// 提示是否设置流量警戒

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TrafficMonitoringSubClass.this, ActivityDialog.class);
						// Here an unset billing day (-1) makes the dialog ask for it too. getDate
						// reads the same key with a default of 1, so an unset day is drawn as a
						// cycle starting on the 1st.
						int day_accounts = msharedPreferences.getInt("day_accounts", -1);// 计费日期
						if (day_accounts != -1) {
							intent.putExtra("setDayAccounts", false);
						} else {
							intent.putExtra("setDayAccounts", true);
						}
						startActivity(intent);

					}
				});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Scales both the chart width and the pie thickness to the screen.
		density = (float) metric.density;

		getDate();// 周期日期先在主线程备好，下面计算滚动宽度要用
		// The database read runs off the main thread, on its own copy of the days. The empty
		// message hands drawing back to the handler on the main thread after listData is complete.
		final List<Integer> days = new ArrayList<Integer>(bTexts);
		new Thread() {
			public void run() {// 读取数据
				getListData(days);
				Message msg = new Message();
				handler.sendMessage(msg);
				super.run();
			}
		}.start();

		// Same width formula as the handler, so the scroll moves toward the end of the drawn part,
		// where today is. The scroll is posted so it runs later on the main thread instead of
		// during init.
		int m_day_num = bTexts.indexOf((int) (new Date().getDate())) + 1;
		float f = 1600 * density + (float) 0.5;
		if (m_day_num < 7) {
			m_day_num = 7;
		}
		final int width = (int) (f * ((float) m_day_num / bTexts.size()));// 动态计算柱状折线图表长度
		horizontalScrollView.post(new Runnable() {// 根据当前天数滚动横轴
			@Override
			public void run() {
				horizontalScrollView.scrollTo(width, 0);
			}
		});

	}

	/**
	 * 从数据库中获取流量数据
	 */
	private void getListData(List<Integer> bTexts) {
		// Filled with one zero per cycle day so set(index) below can add to any day's total. It is
		// built apart and handed to the field whole, so a redraw never reads a half-filled list.
		List<Long> listData = new ArrayList<Long>();
		listData.clear();
		// One slot per cycle day, in the same order as bTexts.
		int day = bTexts.size();// 获取要统计日
		for (int i = 0; i < day; i++) {
			listData.add((long) 0);
		}

		SQLiteAppNetRecordes msqLiteAppNetRecordes = new SQLiteAppNetRecordes(
				TrafficMonitoringSubClass.this);
		List<AppNetRecordes> templist = msqLiteAppNetRecordes
				.getAppNetRecordes(whereStr);
		// whereStr limits records to the current cycle, and each day number appears only once in
		// bTexts. Its position maps a record's calendar day to a slot: with billing day 15, a
		// record from the 16th lands in slot 1.
		for (AppNetRecordes appNetRecordes : templist) {
			int wd_date = appNetRecordes.getCreateDate().getDate();
			int index = bTexts.indexOf(wd_date);
			listData.set(index, listData.get(index) + appNetRecordes.getNet3G());
		}
		this.listData = listData;
	}

	/**
	 * 获取日期单位集合
	 */
	private void getDate() {
		// Clearing first keeps repeated resumes from appending a second cycle.
		bTexts.clear();
		Calendar cal = Calendar.getInstance();
		// Date.getYear counts years since 1900 and getMonth is 0-based. That is why the filter
		// strings add 1900 and use month + 1.
		int year = new Date().getYear();
		int month = new Date().getMonth();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);// 位数为0-11

		int MaxDay = cal.getActualMaximum(Calendar.DATE);// 本月天数
		// The default of 1 means a plain calendar-month cycle.
		int day_accounts = msharedPreferences.getInt("day_accounts", 1);// 计费日期
		long clear_date = msharedPreferences.getLong("clear_date", 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

		if (day_accounts == 1) {
			String LastDayOfMonth = DateTools.lastDayOfMonth();
			// Characters 8 and 9 of the returned string are read as the last day number.
			int LastDay = Integer.parseInt(LastDayOfMonth.substring(8, 10));
			for (int j = 1; j <= LastDay; j++) {
				bTexts.add(j);
			}
			whereStr = "and createDate>'" + DateTools.DayOfMonth() + "'" + " and createDate<'" + DateTools.lastDayOfMonth() + "'";

			return;
		}

		// The billing day has been reached this month, so the cycle runs to the day before it next
		// month. Billing day 15 in a 30-day month lists 15..30 and then 1..14, 30 entries in all.
		if (day_accounts <= new Date().getDate()) {// 本月到下个月
			for (int j = 0; j <= MaxDay - day_accounts; j++) {
				bTexts.add(day_accounts + j);// 添加日期
			}
			for (int j = 1; j < day_accounts; j++) {
				bTexts.add(j);// 添加日期
			}

			int ny = year;
			// nm is next month counted from 1. In December (month 11) it would be 13, so it wraps
			// to January of the next year, and billing day 15 then filters from the 15th of
			// December to the 14th of January.
			int nm = month + 2;
			if (month + 2 > 12) {
				ny = year + 1;
				nm = 1;
			}
			whereStr = "and createDate>'" + (1900 + year) + "-"+ getDayStr(month + 1) + "-"+ getDayStr(day_accounts) + " 00:00:00'"
					 + " and createDate<'"+ (1900 + ny) + "-"+ getDayStr(nm) + "-" + getDayStr(day_accounts - 1)+ " 23:59:59'";
		} else {// 上个月到本月
			cal.set(Calendar.MONTH, new Date().getMonth() - 1);// 位数为0-11
			MaxDay = cal.getActualMaximum(Calendar.DATE);// 上个月天数
			for (int j = 0; j <= MaxDay - day_accounts; j++) {
				bTexts.add(day_accounts + j);// 添加日期
			}
			for (int j = 1; j < day_accounts; j++) {
				bTexts.add(j);// 添加日期
			}
			// The billing day is still ahead, so the cycle began last month and uses last month's
			// length. pm is last month counted from 1, which equals the 0-based current month; in
			// January it wraps to 12 of the previous year.
			int py = year;
			int pm = month;
			if (month <= 0) {
				py = year - 1;
				pm = 12;
			}
			whereStr = "and createDate>'" + (1900 + py) + "-"+ getDayStr(pm) + "-"+ getDayStr(day_accounts) + " 00:00:00'"
					 + " and createDate<'"+ (1900 + year) + "-"+ getDayStr(month + 1) + "-" + getDayStr(day_accounts - 1)+ " 23:59:59'";
		}
	}

	/**
	 * Pads to two digits for the date literals: 5 gives "05", while 12 stays "12".
	 */
	private String getDayStr(int i) {
		if (i >= 10) {
			return i + "";
		} else {
			return "0" + i;
		}
	}
}
