/*
 * A GridView that forwards item clicks by position to an optional Listener, maps three small
 * background codes to frame drawables, and measures to its full content height so it does not
 * scroll inside a parent. It also restarts BrowserService when the configuration changes.
 */
package com.nornenix.MobileManager.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.service.BrowserService;

public class DragGrid extends GridView implements AdapterView.OnItemClickListener{
	public static interface Listener{
		void onClick(int position);
	}

	private Listener mListener;

	public void setListener(Listener l){
		mListener = l;
	}

	private Context mContext;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOnItemClickListener(this);
	}
	
	public DragGrid(Context context) {
		super(context);
		mContext = context;
		this.setOnItemClickListener(this);
	}
	
	// 配置变化时重启浏览服务
	protected void onConfigurationChanged(Configuration newConfig) {
		Intent buddyIntent = new Intent(this.mContext,
				BrowserService.class);
		mContext.stopService(buddyIntent);
		mContext.startService(buddyIntent);
		super.onConfigurationChanged(newConfig);
	}
	//设置背景框 的图片
	public void setBackgroundResource(int resid) {
		int background=0;
		// Codes 1, 2 and 3 choose the left, middle and right frames; any other value, including a
		// real drawable id, falls back to bg_frame.
		switch (resid) {
		case 1:
			background=R.drawable.bg_frame_left;
			break;
		case 2:
			background=R.drawable.bg_frame;
			break;
		case 3:
			background=R.drawable.bg_frame_right;
			break;
		default:
			background=R.drawable.bg_frame;
			break;
		}
		super.setBackgroundResource(background);
	}

	// 设置 GRID view 的不滚动
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge height lets the grid grow to fit every row; shifting right
		// by 2 keeps the value inside the bits MeasureSpec reserves for size.
		int nExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, nExpandSpec);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Clicks are ignored until setListener has been given a non-null listener.
		if(mListener!=null){
			mListener.onClick(position);
		}
	}
}
