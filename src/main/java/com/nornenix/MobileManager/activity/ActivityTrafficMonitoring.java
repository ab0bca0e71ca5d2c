/*
 * Shows one of two embedded pages, the traffic page or the ranking page, inside containerBody. Two
 * tab areas switch between them, and two other controls close the screen. setContainerBody does
 * the switching. bool1 and bool2 stop it from restarting the page that is already shown.
 */
package com.nornenix.MobileManager.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.utility.MyApplication;

/**
 * 流量监控
 * 
 */
public class ActivityTrafficMonitoring extends ActivityGroup
{
	private LinearLayout containerBody, traffic_Linear1, traffic_Linear2, traffic_linear_back;
	private TextView topname_text;
	private ImageButton trafficmon_tiff;
	/**
	 * bool1 is true while the traffic page is not shown, and bool2 is true while the ranking page
	 * is not shown. Both start true so the first setContainerBody(0) loads a page; after that,
	 * tapping the tab already shown does nothing.
	 */
	private boolean bool1 = true,bool2 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trafficmonitoring_bottom);
		initView();
		onClick();
		MyApplication.addActivity(this);
		// Runs after initView so containerBody exists, and puts the traffic page in place before
		// the user taps any tab.
		setContainerBody(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		containerBody = (LinearLayout) findViewById(R.id.containerBody);
		traffic_Linear1 = (LinearLayout) findViewById(R.id.traffic_linear1);
		traffic_Linear2 = (LinearLayout) findViewById(R.id.traffic_linear2);
		traffic_linear_back = (LinearLayout) findViewById(R.id.traffic_linear_back);
		topname_text = (TextView) findViewById(R.id.topname_text);
		trafficmon_tiff = (ImageButton) findViewById(R.id.trafficmon_tiff);
	}

	private void onClick()
	{
		// Each tab click resets the title and swaps the two background drawables, so the selected
		// tab always gets traffic_bg_one.
		traffic_Linear1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setContainerBody(0);
				topname_text.setText("流量监控");
				traffic_Linear1.setBackgroundResource(R.drawable.traffic_bg_one);
				traffic_Linear2.setBackgroundResource(R.drawable.traffic_bg_two);
			}
		});
		traffic_Linear2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setContainerBody(1);
				topname_text.setText("统计排行");
				traffic_Linear1.setBackgroundResource(R.drawable.traffic_bg_two);
				traffic_Linear2.setBackgroundResource(R.drawable.traffic_bg_one);
			}
		});
		// The image button and the back area both just finish this group.
		trafficmon_tiff.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		traffic_linear_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Choice 1 shows StatisticsRankingClass; any other value, including 0, shows
	 * TrafficMonitoringSubClass. The old page's views are removed first. Then the child activity
	 * is started through the group's LocalActivityManager, and its decor view becomes the
	 * container's only child.
	 */
	private void setContainerBody(int choice)
	{
		switch (choice)
		{
			case 1:
				if(bool2) {
					containerBody.removeAllViews();
					containerBody.addView(getLocalActivityManager().startActivity("Module1", new Intent(ActivityTrafficMonitoring.this,StatisticsRankingClass.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());	
					bool1 = true;
					bool2 = false;
				}
				break;

			default:
				if(bool1){
				containerBody.removeAllViews();
				containerBody.addView(getLocalActivityManager().startActivity("Module1", new Intent(ActivityTrafficMonitoring.this, TrafficMonitoringSubClass.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				bool1 = false;
				bool2 = true;
				}
				break;
		}
	}

}
