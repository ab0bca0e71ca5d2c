/*
 * Lists the apps that BusinessUpSpeed reports, lets the user tick which ones to stop, stops them,
 * and shows memory use as summary text and a two-part bar. onResume loads the list on a worker
 * thread and hands off to the pdl handler, whose updateUI builds the adapter, fills the text and
 * enables the speed-up button. A button click runs mRunable, which kills the ticked apps and calls
 * updateUIByClick with the kill count and released memory. modelApplications and mHashMap are
 * shared by all these steps: the map's keys are list positions, so the two are always replaced
 * together. Two broadcast receivers, registered in onCreate and unregistered in onDestroy, reload
 * the same pair on request.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterUpSpeedApp;
import com.nornenix.MobileManager.business.BusinessUpSpeed;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.utility.AppInfoGetter;
import com.nornenix.MobileManager.utility.MemroyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityUpSpeed extends Activity
{
	private TextView tv_num = null, tv_Speed = null, showMsg = null;
	private AlertDialog upload_diaLog = null;
	private AdapterUpSpeedApp adapterUpSpeedApp = null;
	private List<ModelApplication> modelApplications;
	private ListView mListView = null;
	private LayoutInflater mInflater = null;
	private LinearLayout showMsgLinear = null;
	private DisplayMetrics metric = null;
	/**
	 * Screen width in pixels minus 28; the used and free parts of the memory bar split this width
	 * between them.
	 */
	private int mWidth = 0;
	private RelativeLayout mRelativeLayout = null;
	private TextView tvUsedMero = null, tvNoUsedMero = null;
	long onCreateTime;
	List<ModelApplication> mResurrectionApp;
	AdapterUpSpeedApp mAdapterUpSpeedApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		onCreateTime = System.currentTimeMillis();
		// Both receivers use mBusinessUpSpeed, which is assigned only in onResume, not here.
		registerReceiver(mBroadcastReceiver, new IntentFilter("com.nornenix.MobileManager.updateUI"));
		registerReceiver(mMyBroadcastReceiver, new IntentFilter("com.nornenix.MobileManager.updateUpSpeedUI"));
	}

	@Override
	protected void onResume() 
	{
		// A new BusinessUpSpeed and a fresh load are made on every resume, so returning to the
		// screen rebuilds the list.
		mBusinessUpSpeed = new BusinessUpSpeed(getBaseContext());
		// The worker only fills fields and posts an empty message. pdl was created on the main
		// thread, so updateUI runs there, and only after onResume returns, by which time
		// setContentView and initVariable have run.
		new Thread() {
			public void run() 
			{
				modelApplications = mBusinessUpSpeed.getApplications(ActivityUpSpeed.this);
				mHashMap = mBusinessUpSpeed.mHashMap;
				// Available memory divided by 1024. changeMeroPrograss shows it as the free
				// figure, and updateUIByClick adds released memory to it.
				mem = MemroyUtil.getAvailMemory(ActivityUpSpeed.this) / 1024.0;
				Message msg = new Message();
				pdl.sendMessage(msg);
			}
		}.start();
		setContentView(R.layout.upspeed_layout);
		initVariable();                                                    // 初始化view
		initListener();												   // button listener
		super.onResume();
	}

	/**
	 * Key is the list position; the value is true when that app is ticked for stopping.
	 */
	private HashMap<Integer,Boolean> mHashMap;
	BusinessUpSpeed mBusinessUpSpeed;

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	/*
	 * 初始化variable
	 */
	public void initVariable() 
	{
		mInflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.listapp);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.linApList);
		tvUsedMero = (TextView) findViewById(R.id.tvUsedMer);
		tvNoUsedMero = (TextView) findViewById(R.id.tvNOUsedMer);
		// 得到显示屏分辨率
		metric  = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		mWidth = metric.widthPixels;
		mWidth-= 28;
		tv_Speed = (TextView) findViewById(R.id.ibUpSpeed);
		tv_num = (TextView) findViewById(R.id.tvShowNum);
		showMsg = (TextView) findViewById(R.id.showMsg);
		showMsgLinear = (LinearLayout) findViewById(R.id.showMsgLinear);
		// This loading dialog stays up until updateUI dismisses it, and the speed-up button stays
		// unclickable until then.
		showUpStatus("加载数据");
		tv_Speed.setClickable(false);
	}

	/*
	 * 设置监听器
	 */
	public void initListener() 
	{
		tv_Speed.setOnClickListener(new TextViewOnClickListener());
	}

	private void updateNetUI()
	{
		// The adapter is built once; later calls hand it the new list and map and refresh it in
		// place.
		if(adapterUpSpeedApp == null)
		{
			adapterUpSpeedApp = new AdapterUpSpeedApp(this, modelApplications,mHashMap);
			mListView.setAdapter(adapterUpSpeedApp);
		}
		else{
			adapterUpSpeedApp.applist = modelApplications;
			adapterUpSpeedApp.mHashMap = mHashMap;
			adapterUpSpeedApp.notifyDataSetChanged();
		}
	}

	public void updateApplication()
	{
		
	}
	public Handler pdl = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 更新界面
			updateUI();
		}
	};	
	
	private double mem;
	private int num = 0;
	private double mem_per = 0.0;

	public void updateUI() 
	{
		mListView.setCacheColorHint(0);
		// Unlike updateNetUI, this always builds a new adapter.
		adapterUpSpeedApp = new AdapterUpSpeedApp(ActivityUpSpeed.this, modelApplications,mHashMap);
		mListView.setAdapter(adapterUpSpeedApp);
		changeMeroPrograss();
		num = modelApplications.size();
		long availMemKb = (MemroyUtil.getAvailMemory(this)/1024);
		long totalMemKb = MemroyUtil.getTotalMemory_long(this);
		// Example: availMemKb 500 and totalMemKb 2000 give (1 - 0.25) * 100 = 75.0 percent in use.
		mem_per = (1-(double)availMemKb/(double)totalMemKb)*100;
		tv_num.setText(Html.fromHtml("当前有<font color=\"#00ccff\">"+num+"</font>个程序在后台运行<br>内存使用率为<font color=\"#00ccff\">"+AppInfoGetter.myRound2(mem_per,1)+"</font>%"));
		mListView.setOnItemClickListener(new ListViewOnClickListener());
		if (upSpeedStatus != null && upSpeedStatus.isShowing()) 
		{
			upSpeedStatus.dismiss();
		}
		// isClicked becomes true only once data is in place; the button handler ignores clicks
		// while it is false.
		isClicked = true;
		tv_Speed.setClickable(true);
	}

	/**
	 * Called on the main thread by mRunable after the kill, with the number of apps stopped and
	 * the sum of their memory figures.
	 */
	public void updateUIByClick(int killCount,double releaseSize)
	{
		updateNetUI();
		// The shake tip is shown once, when five or fewer apps remain and the tip is still hidden.
		if (modelApplications.size() <= 5 && showMsgLinear.getVisibility() == View.GONE) 
		{
			showMsgLinear.setVisibility(View.VISIBLE);
			showMsg.setText(Html.fromHtml("<font>想让手机运行流畅</font><br><font>可以通过摇动手机随时进行加速</font>"));
		}
		if (modelApplications.size() != 0) 
		{
			tv_num.setText(Html.fromHtml("加速完成,关掉<font color=\"#00ccff\">" + killCount + "</font>个后台应用程序<br>释放内存<font color=\"#00ccff\">" + AppInfoGetter.myRound2(releaseSize, 1) + "</font>MB"));
			mListView.setOnItemClickListener(new ListViewOnClickListener());
			isClicked = true;
		}
		else 
		{
			// With no apps left, the list area is replaced by the message layout, and the fields
			// are looked up again because the earlier views were removed.
			mRelativeLayout.removeAllViews();
			View view = LayoutInflater.from(ActivityUpSpeed.this).inflate(R.layout.upspeed_showmsg_layout, null);
			mRelativeLayout.addView(view);
			showMsgLinear = (LinearLayout) findViewById(R.id.showMsgLinear);
			showMsg = (TextView) findViewById(R.id.showMsg);
			tvUsedMero = (TextView) findViewById(R.id.tvUsedMer);
			tvNoUsedMero = (TextView) findViewById(R.id.tvNOUsedMer);
			TextView showTopMsg = (TextView) view.findViewById(R.id.showTopMsg);
			showTopMsg.setText(Html.fromHtml("清理" + killCount + "个后台进程，释放内存" + AppInfoGetter.myRound2(releaseSize, 1) + "MB"));
		}
		// Released memory counts as newly free, so the free part of the bar grows by releaseSize.
		mem+=releaseSize;
		    changeMeroPrograss();
		if(upSpeedStatus!=null)
		upSpeedStatus.dismiss();
		tv_Speed.setClickable(true);
	}

	private boolean getRundomNum() 
	{
		int getRund = (int) (Math.random() * 10);
		if ((getRund & 1) == 1) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	AlertDialog upSpeedStatus = null;
	View loadingView;
	TextView loadMsg;

	public void showUpStatus(String showMsg) 
	{
		if (upSpeedStatus != null && upSpeedStatus.isShowing()) 
		{
			upSpeedStatus.dismiss();
		}
		upSpeedStatus = new AlertDialog.Builder(ActivityUpSpeed.this).create();
		upSpeedStatus.show();
		loadingView = LayoutInflater.from(ActivityUpSpeed.this).inflate(R.layout.loading, null);
		loadMsg = (TextView) loadingView.findViewById(R.id.loadtx);
		loadMsg.setText(showMsg);
		upSpeedStatus.getWindow().setContentView(loadingView);
		upSpeedStatus.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy()
	{
		if(upSpeedStatus!=null&&upSpeedStatus.isShowing())
		{
			upSpeedStatus.dismiss();
		}
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mMyBroadcastReceiver);
		super.onDestroy();
	}
	

	/**
	 * 改变进度条
	 */
	public void changeMeroPrograss() 
	{
		// Adding 0.5 before the long casts makes them round to the nearest whole figure. Example:
		// total 2000 and mem 499.6 give 500 free and 1500 used; with mWidth 1052, the used width
		// is 0.75 * 1052 = 789 and the free width is 263.
		double mem = (this.mem + 0.5)*10/10;
		Long usedMero = MemroyUtil.getTotalMemory_long(this) - (long)mem;
		int useWith = (int) (((double)usedMero/(double)MemroyUtil.getTotalMemory_long(this))*(mWidth));
		int notWidth = mWidth - useWith;
		tvUsedMero.setText(usedMero+"MB");
		tvNoUsedMero.setText((long)mem + "MB");
		ViewGroup.LayoutParams laParaContent = tvUsedMero.getLayoutParams();  
		laParaContent.width = useWith;
		tvUsedMero.setLayoutParams(laParaContent);//更改控件的宽
		
		laParaContent = tvNoUsedMero.getLayoutParams();  
		laParaContent.width = notWidth;
		tvNoUsedMero.setLayoutParams(laParaContent);//更改控件的宽
	}

	/*
	 * 按钮监听事件
	 */
	class TextViewOnClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// A list with no child views shows no apps, so there is nothing to stop.
			if (mListView.getChildCount() != 0) 
			{
				if(isClicked)
				{
					// A null map, or one with no true value, means nothing is ticked, so nothing
					// runs and the button stays usable.
					if(mHashMap==null||mHashMap.containsValue(true)==false)
					{
						Toast.makeText(ActivityUpSpeed.this, "没有选择优化选项", 2000).show();
						tv_Speed.setClickable(true);
					}
					else
					{
						isClicked = false;
						tv_Speed.setClickable(false);
						showUpStatus("正在加速");
						// The kill runs on the main thread 100 ms later, which gives the progress
						// dialog a chance to draw first.
						new Handler().postDelayed(mRunable, 100);// 100毫秒后执行
					}
				}
			}
			else
			{
				Toast.makeText(ActivityUpSpeed.this, "没有可优化选项", 2000).show();
			}
		}
	}

	boolean isClicked = false;//定义是否被点击
	
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Reloads on a worker thread and goes through pdl, so it ends in the full updateUI
			// rebuild, which also dismisses any progress dialog and re-enables the button.
			if(intent.getAction().equals("com.nornenix.MobileManager.updateUI"))
			{
				new Thread() {
					public void run() 
					{
						modelApplications = mBusinessUpSpeed.getApplications(ActivityUpSpeed.this);
						mHashMap = mBusinessUpSpeed.mHashMap;
						Message msg = new Message();
						pdl.sendMessage(msg);
					}
				}.start();
			}
		}
	};

	/*
	 * ListView按钮监听事件
	 */
	class ListViewOnClickListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			ImageView _imageView = (ImageView) view.findViewById(R.id.ivCheck);
			// The icon and the map value are flipped together, so the icon mirrors the entry for
			// that list position.
			_imageView.setBackgroundResource(mHashMap.get(position)==false?R.drawable.icon_checked:R.drawable.icon_unchecked);
			mHashMap.put(position,mHashMap.get(position)==false?true:false);
		}
	}

	/**
	 * Any earlier dialog of this kind is dismissed first. The first action opens the system
	 * wireless settings in a new task; the second only closes the dialog.
	 */
	private void failConectNet1() 
	{
		AlertDialog.Builder buidler = new AlertDialog.Builder(this);
		if (upload_diaLog != null)
		{
			upload_diaLog.dismiss();
		}
		upload_diaLog = buidler.create();
		upload_diaLog.show();
		View updateView = mInflater.inflate(R.layout.dialog_bj, null);
		TextView tv_text = (TextView) updateView.findViewById(R.id.dialog_text);
		TextView tv_text1 = (TextView) updateView.findViewById(R.id.dialog_text2);
		TextView tv_text2 = (TextView) updateView.findViewById(R.id.dialog_text3);
		ImageView iv_spit = (ImageView) updateView.findViewById(R.id.spit_button);

		tv_text.setText("无法连接到网络,请在系统中设置正确的网络!");
		tv_text1.setText("设置网络");
		tv_text1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clicked) 
			{
				Intent ie = new Intent(Settings.ACTION_WIRELESS_SETTINGS); // 实例化Intent
				ie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityUpSpeed.this.startActivity(ie);// 打开手机中的无线网络设置
				upload_diaLog.dismiss();
			}
		});
		tv_text2.setText("取消");
		tv_text2.setVisibility(View.VISIBLE);
		iv_spit.setVisibility(View.VISIBLE);
		tv_text2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View clicked) 
			{
				upload_diaLog.dismiss();
			}
		});
		upload_diaLog.getWindow().setContentView(updateView);// 显示对话框
		upload_diaLog.setCanceledOnTouchOutside(false);
	}

	MyBroadcastReceiver mMyBroadcastReceiver = new MyBroadcastReceiver();
	class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Unlike mBroadcastReceiver, this reloads directly on the receiver's thread and
			// refreshes through updateNetUI, keeping the existing adapter.
			if(intent.getAction().equals("com.nornenix.MobileManager.updateUpSpeedUI"))
			{
				modelApplications = mBusinessUpSpeed.getApplications(ActivityUpSpeed.this);
				mHashMap = mBusinessUpSpeed.mHashMap;
				updateNetUI();
			}
		}
	}
	/**
	 * After killUpApps, the list is rebuilt from unticked apps only, and the map is renumbered so
	 * its keys again match positions, all false. Ticked apps add their memory to releaseSize.
	 * Example: four apps with map {0:true,1:false,2:true,3:false} leave apps 1 and 3 at positions
	 * 0 and 1 with map {0:false,1:false}; killCount is 4 - 2 = 2, and releaseSize is the memory of
	 * apps 0 and 2.
	 */
	final Runnable mRunable = new Runnable() 
	{
		@Override
		public void run() 
		{
			mBusinessUpSpeed.killUpApps(modelApplications,mHashMap);
			List<ModelApplication> _unCheckedApps = new ArrayList<ModelApplication>();
			HashMap<Integer, Boolean> _HashMap = new HashMap<Integer, Boolean>();
			int lisSize = modelApplications.size();
			int count = 0;
			double releaseSize = 0;
			for (int i = 0; i < lisSize; i++) 
			{
				ModelApplication _ModelApplication = modelApplications.get(i);
				if (mHashMap.get(i)==false) 
				{
					_unCheckedApps.add(modelApplications.get(i));
					_HashMap.put(count, false);
					count++;// 当假时，下标自增1
				}
				else
				{
					releaseSize += _ModelApplication.getUseMerrory();
				}
			}
			// count is the number of apps kept, so the difference is the number stopped.
			int killCount = lisSize - count;
			modelApplications = _unCheckedApps;
			mHashMap = null;
			mHashMap = _HashMap;
			updateUIByClick(killCount,releaseSize);
		}
	};
}
