/*
 * Draws a bar chart of daily traffic values over a billing cycle that starts on a settlement day
 * stored in SharedPreferences. The list-taking constructor or setListData first builds the ordered
 * cycle days with getDate. It then scales text offsets by density, stores the values, computes the
 * vertical full-scale value and requests a redraw. onSizeChanged records the view size, and onDraw
 * uses it to place a date label, a size label and a bar for each of the first m_day_num days.
 */
package com.nornenix.MobileManager.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nornenix.MobileManager.utility.Funs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 程序流量统计特制的线框图
 * 
 */
public class TrafficDrawView extends View {

	private float dpi_density = 1;

	private int height = 0;

	/**
	 * Static, so it holds the width of whichever instance was sized last.
	 */
	public static int width = 0;

	private int lineColor = Color.parseColor("#C8ffffff"); // 横轴线条的颜色

	private int lineColor1 = Color.parseColor("#C833ccff"); // 线条颜色

	private int lineColor2 = Color.parseColor("#ff0599ff"); // 文字的颜色

	private int int_y = 20;

	private int int_b = 0; // 横轴距底部的距离

	private int text_b = 30; // 下边文字的位置

	private int h_line_num = 4; // 横轴交叉的数量

	/**
	 * Number of bars drawn, which is today's position in bTexts plus one, so the bars cover the
	 * cycle up to and including today.
	 */
	private int m_day_num = 0; // 日期的数量

	private List<Long> listData = null; // 保存数据

	private int maxNum = 0; // 保存最大的值

	private int t_value = 350; // 纵轴满刻度的值

	/**
	 * Cycle days in display order; a value of 100 or more marks a day of the adjacent month, which
	 * getDateText decodes.
	 */
	private List<Integer> bTexts = new ArrayList<Integer>();

	private Context context;

	private int dateMode = 0; // 1=结算日不晚于今天、2=结算日晚于今天(从上月开始)

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public TrafficDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrafficDrawView(Context context, List<Integer> intList) {
		super(context);

	}

	public TrafficDrawView(Context context, List<Long> list, float density) {
		super(context);
		this.context = context;
		getDate();

		// Today is always present unshifted in bTexts. For example, with settlement day 5 and
		// today the 10th, the index is 5, giving 6.
		m_day_num = bTexts.indexOf(new Date().getDate()) + 1;

		// Only this constructor enforces a seven-bar minimum; setListData does not.
		if (m_day_num < 7) {
			m_day_num = 7;
		}
		// Halving makes values tuned for density 2 appear as written. For example, density 3 gives
		// a factor of 1.5, so int_y becomes 30.
		this.dpi_density = density / 2;

		int_y *= dpi_density;

		text_b *= dpi_density;

		listData = list;

		// Collections.max throws on an empty list, so the list must hold at least one value, and
		// at least m_day_num values for onDraw.
		maxNum = (int) (Collections.max(listData) + 0);

		// A maximum of 700 gives 800, so the tallest bar reaches 7/8 of the plot height; a maximum
		// below 7 gives 0, and onDraw then divides by 1.
		t_value = setTvalue(Collections.max(listData));

		invalidate();
	}

	public void setListData(List<Long> list, float density, Context context) {
		this.context = context;

		getDate();

		m_day_num = bTexts.indexOf(new Date().getDate()) + 1;

		dpi_density = density / 2;

		// These are recomputed from base values instead of multiplied, so repeated calls do not
		// compound the scaling.
		int_y = (int) (20 * dpi_density);

		text_b = (int) (30 * dpi_density);

		listData = list;

		maxNum = (int) (Collections.max(listData) + 0);

		t_value = setTvalue(Collections.max(listData));

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/*----------画实线----------*/
		Paint paint_line = new Paint();
		paint_line.setStyle(Paint.Style.FILL);
		paint_line.setAntiAlias(true); // 防锯齿
		paint_line.setColor(lineColor);
		canvas.drawLine(0, height - int_b, width, height - int_b, paint_line);

		// Of the loop's lines, only the one at i == 4 is drawn, at roughly the bottom of the plot
		// area.
		int lines = (height - (text_b + int_b)) / h_line_num;
		for (int i = 0; i <= h_line_num; i++) {
			if (i == 4) {
				canvas.drawLine(0, lines * i, width, lines * i, paint_line);
			}
		}

		paint_line.setPathEffect(null);

		paint_line.setTextSize(20 * dpi_density);

		// Bar i spans from 52 to 32 density units left of i * m_width, and its labels start 62
		// units left.
		int m_width = width / m_day_num;

		// 画线和文字
		for (int i = 1; i <= m_day_num; i++) {
			// 画日期
			paint_line.setColor(lineColor2);
			canvas.drawText(getDateText(bTexts.get(i - 1)), i * m_width
					- 62 * dpi_density, height - (text_b + int_b) + 20
					* dpi_density, paint_line);

			paint_line.setColor(lineColor);
			// 上端文字
			String strSize = Funs.getAppSize(listData.get(i - 1));
			// For example, with t_value 800, a value of 400 and a plot height of 300, the bar top
			// sits at 147 and this label 10 density units above 150.
			canvas.drawText(
					strSize,
					i * m_width - 62 * dpi_density,
					(int) ((1 - (float) listData.get(i - 1)
							/ (t_value == 0 ? 1 : t_value))
							* (height - (text_b + int_b))) - 10 * dpi_density,
					paint_line);

			paint_line.setColor(lineColor1);
			// 画柱条
			canvas.drawRect(i * m_width - 52 * dpi_density,
					(1 - (float) listData.get(i - 1) / (t_value == 0 ? 1 : t_value))
							* (height - (text_b + int_b)) - 3, i * m_width - 32
							* dpi_density, height - (text_b + int_b) - 3,
					paint_line);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
	}

	/**
	 * 获取并保存日期
	 */
	private void getDate() {
		bTexts.clear();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, new Date().getYear());
		calendar.set(Calendar.MONTH, new Date().getMonth());
		int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		SharedPreferences preferences = context.getSharedPreferences("wgw",
				Context.MODE_PRIVATE);
		// This defaults to day 1 when no settlement day is saved.
		int day_accounts = preferences.getInt("day_accounts", 1);
		if (day_accounts <= (new Date().getDate())) {

			dateMode = 1; // 从本月结算日开始，之前的日期属于下月

			// For example, with settlement day 25, today the 28th and a 30-day month, the list is
			// 25..30, then 101..124 for next month's days.
			for (int i = 0; i <= maxDate - day_accounts; i++) {
				bTexts.add((day_accounts + i));
			}
			for (int i = 1; i < day_accounts; i++) {
				bTexts.add((i + 100));
			}

		} else {

			dateMode = 2; // 从上月结算日开始

			// For example, with settlement day 25, today the 10th and a 31-day previous month, the
			// list is 125..131, then 1..24.
			calendar.set(Calendar.MONTH, new Date().getMonth() - 1);
			maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i <= maxDate - day_accounts; i++) {
				bTexts.add((day_accounts + i + 100));
			}
			for (int i = 1; i < day_accounts; i++) {
				bTexts.add(i);
			}

		}

	}

	/**
	 * 根据X轴的值获取正确的日期
	 * 
	 * @param xValue
	 * @return
	 */
	private String getDateText(int xValue) {
		int monthOfYear = new Date().getMonth() + 1;
		if (xValue >= 100 && dateMode == 1) {
			xValue = xValue - 100;
			monthOfYear += 1;
		} else if (xValue >= 100 && dateMode == 2) {
			xValue = xValue - 100;
			monthOfYear -= 1;
		}
		// For example, 103 in mode 1 during December gives month 13, which wraps here to 1, so the
		// method returns "1.03".
		if (monthOfYear > 12) {
			monthOfYear = 1;
		} else if (monthOfYear < 1) {
			monthOfYear = 12;
		}
		return xValue < 10 ? monthOfYear + ".0" + xValue : monthOfYear + "."
				+ xValue;
	}

	/**
	 * 根据最大值计算纵轴满刻度的值
	 * 
	 * @param maxNum
	 */
	private int setTvalue(long maxNum) {
		int tt_value = (int) (maxNum / 7);

		return tt_value * 8;
	}

}
