/*
 * Runs a floating overlay window that shows stored browser items in drag grids; init builds it
 * from onCreate and onDestroy tears it down. init adds a system-level window to the WindowManager
 * and fills the main grid with root items from SQLiteBrowser. It also wires seven tab labels so
 * that each click loads that tab's items into one of three expandable grids. The tab text colors
 * act as shared selection state: white means the tab is open or everything is reset, grey means
 * another tab is open. A Timer, outside touches and key events all post messages to one Handler,
 * which animates or collapses the panel on the thread that created it.
 */
package com.nornenix.MobileManager.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterBrowerItem;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteBrowser;
import com.nornenix.MobileManager.model.BrowserItem;
import com.nornenix.MobileManager.view.DragGrid;
import com.nornenix.MobileManager.view.Panel_browser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrowserService extends Service {

	/**
	 * Window manager that owns the overlay, kept so onDestroy can remove the same view that init
	 * added.
	 */
	private WindowManager wm_brower = null;
	/**
	 * Layout parameters for the overlay, filled in once in init before addView.
	 */
	private WindowManager.LayoutParams wmParams_brower = null;
	/**
	 * Root of the inflated overlay layout; every other view field is looked up inside it.
	 */
	private View view_brower;
	private Panel_browser panel = null;
	/**
	 * Grid filled once in init with the items whose parent id is "0".
	 */
	private DragGrid mrContent = null;
	/**
	 * Expandable grid shared by tabs 1 to 3; tb2Content serves tabs 4 to 6 and tb3Content serves
	 * tab 7. Each click that opens one of them hides the other two, so at most one is visible at a
	 * time.
	 */
	private DragGrid tbContent = null;
	private DragGrid tb2Content = null;
	private DragGrid tb3Content = null;
	private SQLiteBrowser sqlBrowser = null;
	private Resources resources = null;
	/**
	 * Tab labels whose text color is read back to tell which tab is open, so selected or reset
	 * tabs must stay 0xFFFFFFFF and unselected ones 0xFFCCCCCC.
	 */
	TextView tv_1;
	TextView tv_2;
	TextView tv_3;
	TextView tv_4;
	TextView tv_5;
	TextView tv_6;
	TextView tv_7;
	/**
	 * Drives the periodic panel animation; onDestroy cancels it so no more messages reach the
	 * handler.
	 */
	private Timer mTimer;
	/**
	 * Scroll view that tabs 5 to 7 move downward whenever they are clicked with content.
	 */
	private ScrollView scrollbar = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() {
		// sqlBrowser and resources must exist before init, which queries the database right away
		// and builds click handlers that load drawables through resources.
		sqlBrowser = new SQLiteBrowser(BrowserService.this);
		resources = getResources(); // 获取Resources对象 
		init();
		super.onCreate();
	}

	/**
	 * Only delegates to the superclass; all setup happens once in onCreate.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Only delegates, so the layout chosen by orientation in init stays in place after a rotation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		// The timer is stopped before the view goes away so its task can no longer post animation
		// messages for a removed panel.
		mTimer.cancel();
		try {
			wm_brower.removeView(view_brower);
			// killProcess ends the app's process, so the field clearing below runs only when
			// removeView throws, which also skips this call.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
		// Drops references so the views, grids and database helper can be collected.
		if (sqlBrowser != null)
			sqlBrowser = null;
		if (wm_brower != null)
			wm_brower = null;
		if (wmParams_brower != null)
			wmParams_brower = null;
		if (view_brower != null)
			view_brower = null;
		if (panel != null)
			panel = null;
		if (tbContent != null)
			tbContent = null;
		if (tb2Content != null)
			tb2Content = null;
		if (tb3Content != null)
			tb3Content = null;
		super.onDestroy();
	}

	/**
	 * Called once from onCreate; it builds the overlay, attaches it, fills the main grid and wires
	 * all listeners and the timer.
	 */
	private void init() {
		wm_brower = (WindowManager) getSystemService(WINDOW_SERVICE);
		wmParams_brower = new WindowManager.LayoutParams();
		DisplayMetrics metric = new DisplayMetrics();
		wm_brower.getDefaultDisplay().getMetrics(metric);
		// TYPE_PHONE places the panel as a system overlay above ordinary app windows.
		wmParams_brower.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type

		// NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the panel reach the windows behind
		// it. WATCH_OUTSIDE_TOUCH still reports those touches here as ACTION_OUTSIDE, which the
		// touch listener turns into a collapse message.
		wmParams_brower.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		// Pinned to the left edge with zero offsets; WRAP_CONTENT lets the window size follow
		// whichever grids are visible.
		wmParams_brower.gravity = Gravity.LEFT;
		// 设置x、y初始值

		wmParams_brower.x = 0;
		wmParams_brower.y = 0;

		// 设置悬浮窗口长宽数据
		wmParams_brower.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams_brower.height = WindowManager.LayoutParams.WRAP_CONTENT;

		wmParams_brower.format = 1;

		// Orientation decides the layout. When it is neither landscape nor portrait, the hard
		// keyboard state decides instead, with an exposed keyboard treated like landscape.
		if (view_brower == null) {
			Configuration config = getResources().getConfiguration();
		      if (config.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
		          //land
		    	  view_brower = LayoutInflater.from(getBaseContext()).inflate(R.layout.brower_main_left2, null);
		      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
		          //port
		    	  view_brower = LayoutInflater.from(getBaseContext()).inflate(R.layout.brower_main_left, null);
		      }else if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
		    	  //land
		    	  view_brower = LayoutInflater.from(getBaseContext()).inflate(R.layout.brower_main_left2, null);
		      }else if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
		    	  //port
		    	  view_brower = LayoutInflater.from(getBaseContext()).inflate(R.layout.brower_main_left, null);
		      }
			
		}
		// These ids are looked up the same way whichever layout was inflated, so both layouts must
		// define them.
		scrollbar = (ScrollView) view_brower.findViewById(R.id.scrollView);
		panel = (Panel_browser) view_brower.findViewById(R.id.leftPanel1);
		mrContent = (DragGrid) view_brower.findViewById(R.id.mrcontent);
		tbContent = (DragGrid) view_brower.findViewById(R.id.tbcontent);
		// All three expandable grids start hidden, leaving only the tab row and the main grid.
		tbContent.setVisibility(View.GONE);
		tb2Content = (DragGrid) view_brower.findViewById(R.id.tb2_content);
		tb2Content.setVisibility(View.GONE);
		tb3Content = (DragGrid) view_brower.findViewById(R.id.tb3_content);
		tb3Content.setVisibility(View.GONE);

		tv_1 = (TextView) view_brower.findViewById(R.id.tv_1);
		tv_2 = (TextView) view_brower.findViewById(R.id.tv_2);
		tv_3 = (TextView) view_brower.findViewById(R.id.tv_3);
		tv_4 = (TextView) view_brower.findViewById(R.id.tv_4);
		tv_5 = (TextView) view_brower.findViewById(R.id.tv_5);
		tv_6 = (TextView) view_brower.findViewById(R.id.tv_6);
		tv_7 = (TextView) view_brower.findViewById(R.id.tv_7);

		LinearLayout panelContent = (LinearLayout) view_brower
				.findViewById(R.id.panelContent);
		// Uses the same rule as the layout choice, so each layout gets its matching background.
		Configuration config = getResources().getConfiguration();
	      if (config.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
	          //land
	    	  panelContent.setBackgroundResource(R.drawable.browerfloatbg_v);
	      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
	          //port
	    	  panelContent.setBackgroundResource(R.drawable.browerfloatbg);
	      }else if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
	    	  //land
	    	  panelContent.setBackgroundResource(R.drawable.browerfloatbg_v);
	      }else if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
	    	  //port
	    	  panelContent.setBackgroundResource(R.drawable.browerfloatbg);
	      }

		DisplayMetrics dm = new DisplayMetrics();
		wm_brower.getDefaultDisplay().getMetrics(dm);

		// Created on the thread running onCreate, so messages from the Timer thread and from the
		// listeners run on the thread that may touch views. what 1 opens the panel, what 2 hides
		// every grid, restores all tabs and closes the panel, and what 3 runs the panel animation;
		// other values are ignored.
		Handler funsHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					panel.setOpen();
					break;
				case 2:
					tb3Content.setVisibility(View.GONE);
					tb2Content.setVisibility(View.GONE);
					tbContent.setVisibility(View.GONE);
					reset();
					panel.isClose();
					break;
				case 3:
					panel.animation();
					break;
				}
			}
		};

		// 每20秒触发一次面板动画
		mTimer = new Timer();
		// First run after 20000 ms, then every 20000 ms. The task only posts what 3, because the
		// Timer thread may not touch views itself.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 3;
				funsHandler.sendMessage(msg);
			}
		}, 20000, 20000);

		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 15; i++) {
			numbers.add("" + i);
		}
		wm_brower.addView(view_brower, wmParams_brower);

		new ArrayList<BrowserItem>();
		// Root items with parent id "0" feed the main grid; each grid gets its own
		// AdapterBrowerItem, which also receives the panel.
		List<BrowserItem> browserGetByPid = sqlBrowser.getItemBypId("0");
		AdapterBrowerItem adapter = new AdapterBrowerItem(getBaseContext(),
				browserGetByPid, panel);
		mrContent.setAdapter(adapter);

		// Each click runs a fresh query for tab 1's items, even when the click only collapses the
		// row.
		tv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'1'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				// An empty result leaves every grid as it is and only shows a toast saying the
				// tab's folder has no content yet.
				if (browserGetByPid.size() > 0) {
					// Collapses when the row is open with tab 1 white (selected), or when the grid
					// is INVISIBLE; otherwise it opens. Example: with the row open on tab 2, tv_1
					// is grey, so clicking tab 1 keeps the row open and swaps in tab 1's items.
					if (tbContent.getVisibility() != View.GONE
							&& (tbContent.getVisibility() != View.VISIBLE || tv_1
									.getCurrentTextColor() == 0xFFFFFFFF)) {
						tbContent.setVisibility(View.GONE);
						reset();
					} else {
						tbContent.setVisibility(View.VISIBLE);
						tbContent.setBackgroundResource(1);
						tbContent.setAdapter(adapter);

						// Only one expandable grid may be visible, so the other two are hidden.
						tb3Content.setVisibility(View.GONE);
						tb2Content.setVisibility(View.GONE);

						// White marks tab 1 as the open one for the next toggle check; every other
						// tab goes grey with its hide icon.
						tv_1.setTextColor(0xFFFFFFFF);
						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_show),
								null, null);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFCCCCCC);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_1.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		// Same toggle as tab 1 on the shared first-row grid, driven by tv_2's color and tab 2's
		// items.
		tv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'2'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					if (tbContent.getVisibility() != View.GONE
							&& (tbContent.getVisibility() != View.VISIBLE || tv_2
									.getCurrentTextColor() == 0xFFFFFFFF)) {
						tbContent.setVisibility(View.GONE);
						reset();
					} else {
						tbContent.setVisibility(View.VISIBLE);
						tbContent.setAdapter(adapter);
						tbContent.setBackgroundResource(2);
						tb3Content.setVisibility(View.GONE);
						tb2Content.setVisibility(View.GONE);

						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFFFFFFF);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_show), null,
								null);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFCCCCCC);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_2.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		// Same toggle on the first-row grid, driven by tv_3's color and tab 3's items.
		tv_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'3'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					if (tbContent.getVisibility() != View.GONE
							&& (tbContent.getVisibility() != View.VISIBLE || tv_3
									.getCurrentTextColor() == -1)) {
						tbContent.setVisibility(View.GONE);
						reset();
					} else {
						tbContent.setVisibility(View.VISIBLE);
						tbContent.setBackgroundResource(3);
						tbContent.setAdapter(adapter);
						tb3Content.setVisibility(View.GONE);
						tb2Content.setVisibility(View.GONE);

						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFFFFFFF);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_show), null,
								null);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFCCCCCC);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_3.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		// Tabs 4 to 6 share the second-row grid, so this toggle tests and shows tb2Content
		// instead.
		tv_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'4'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					if (tb2Content.getVisibility() != View.GONE
							&& (tb2Content.getVisibility() != View.VISIBLE || tv_4
									.getCurrentTextColor() == -1)) {
						tb2Content.setVisibility(View.GONE);
						reset();
					} else {
						tb2Content.setVisibility(View.VISIBLE);
						tb2Content.setBackgroundResource(1);
						tb2Content.setAdapter(adapter);
						tbContent.setVisibility(View.GONE);
						tb3Content.setVisibility(View.GONE);
						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFFFFFFF);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_show), null,
								null);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFCCCCCC);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_4.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		tv_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'5'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					// Posted so the scroll runs after this click handler returns. It moves 58
					// pixels below the current position, for example from 120 to 178, and it also
					// runs when the click only collapses the row.
					scrollbar.post(new Runnable() {
						@Override
						public void run() {
							scrollbar.scrollTo(0,
									scrollbar.getScrollY() + 58);
						}
					});
					if (tb2Content.getVisibility() != View.GONE
							&& (tb2Content.getVisibility() != View.VISIBLE || tv_5
									.getCurrentTextColor() == -1)) {
						tb2Content.setVisibility(View.GONE);
						reset();
					} else {
						tb2Content.setVisibility(View.VISIBLE);
						tb2Content.setAdapter(adapter);
						tb2Content.setBackgroundResource(2);
						tbContent.setVisibility(View.GONE);
						tb3Content.setVisibility(View.GONE);
						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFFFFFFF);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_show), null,
								null);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFCCCCCC);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_5.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		// Same second-row toggle as tab 5, including the posted 58-pixel scroll, driven by tv_6's
		// color.
		tv_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'6'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					scrollbar.post(new Runnable() {
						@Override
						public void run() {
							scrollbar.scrollTo(0,
									scrollbar.getScrollY() + 58);
						}
					});

					if (tb2Content.getVisibility() != View.GONE
							&& (tb2Content.getVisibility() != View.VISIBLE || tv_6
									.getCurrentTextColor() == -1)) {
						tb2Content.setVisibility(View.GONE);
						reset();
					} else {
						tb2Content.setVisibility(View.VISIBLE);
						tb2Content.setBackgroundResource(3);
						tb2Content.setAdapter(adapter);
						tbContent.setVisibility(View.GONE);
						tb3Content.setVisibility(View.GONE);

						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFFFFFFF);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_show), null,
								null);
						tv_7.setTextColor(0xFFCCCCCC);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_hide), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_6.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});
		// Tab 7 alone uses tb3Content, so its toggle depends only on tv_7's own color.
		tv_7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ArrayList<BrowserItem>();
				List<BrowserItem> browserGetByPid = sqlBrowser
						.getItemBypId("'7'");
				AdapterBrowerItem adapter = new AdapterBrowerItem(
						getBaseContext(), browserGetByPid, panel);
				if (browserGetByPid.size() > 0) {
					scrollbar.post(new Runnable() {
						@Override
						public void run() {
							scrollbar.scrollTo(0,
									scrollbar.getScrollY() + 58);
						}
					});
					if (tb3Content.getVisibility() != View.GONE
							&& (tb3Content.getVisibility() != View.VISIBLE || tv_7
									.getCurrentTextColor() == -1)) {
						tb3Content.setVisibility(View.GONE);
						reset();
					} else {
						tb3Content.setVisibility(View.VISIBLE);
						tb3Content.setBackgroundResource(1);
						tb3Content.setAdapter(adapter);
						tbContent.setVisibility(View.GONE);
						tb2Content.setVisibility(View.GONE);

						tv_1.setTextColor(0xFFCCCCCC);
						tv_2.setTextColor(0xFFCCCCCC);
						tv_3.setTextColor(0xFFCCCCCC);
						tv_4.setTextColor(0xFFCCCCCC);
						tv_5.setTextColor(0xFFCCCCCC);
						tv_6.setTextColor(0xFFCCCCCC);
						tv_7.setTextColor(0xFFFFFFFF);

						tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_microblog_hide),
								null, null);
						tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_video_hide), null,
								null);
						tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_digital_hide), null,
								null);
						tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_bbs_hide), null,
								null);
						tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_military_hide), null,
								null);
						tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_novel_hide), null,
								null);
						tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
								resources.getDrawable(R.drawable.browser_smile_show), null,
								null);
					}

				} else {
					Toast.makeText(BrowserService.this,
							tv_7.getText() + "文件夹暂无内容", 680).show();
				}
			}
		});

		// Outside touches post what 2 to collapse everything. Returning false leaves the event
		// unconsumed.
		view_brower.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					Message msg2 = new Message();
					msg2.what = 2;
					funsHandler.sendMessage(msg2);
				}
				return false;
			}
		});
		// Any key event, whether down or up, posts what 2, so one key press sends two collapse
		// messages.
		view_brower.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Message msg2 = new Message();
				msg2.what = 2;
				funsHandler.sendMessage(msg2);
				return false;
			}
		});

	}

	/**
	 * Gives every tab white text and its show icon, the neutral look used when no row is open.
	 * Because white also means selected in the toggle tests, each caller hides the grid before
	 * calling this.
	 */
	private void reset() {
		tv_1.setTextColor(0xFFFFFFFF);
		tv_2.setTextColor(0xFFFFFFFF);
		tv_3.setTextColor(0xFFFFFFFF);
		tv_4.setTextColor(0xFFFFFFFF);
		tv_5.setTextColor(0xFFFFFFFF);
		tv_6.setTextColor(0xFFFFFFFF);
		tv_7.setTextColor(0xFFFFFFFF);
		tv_1.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_microblog_show),
				null, null);
		tv_2.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_video_show), null,
				null);
		tv_3.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_digital_show), null,
				null);
		tv_4.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_bbs_show), null,
				null);
		tv_5.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_military_show), null,
				null);
		tv_6.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_novel_show), null,
				null);
		tv_7.setCompoundDrawablesWithIntrinsicBounds(null,
				resources.getDrawable(R.drawable.browser_smile_show), null,
				null);
	}
	
}
