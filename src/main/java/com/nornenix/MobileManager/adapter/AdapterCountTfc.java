/*
 * Shows per-app traffic rows, each with an icon, a name and three amounts (mobile data, Wi-Fi and
 * total) formatted as byte, K or M strings. Every row is disabled, so the list only displays and
 * never selects.
 */
package com.nornenix.MobileManager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;
import com.nornenix.MobileManager.model.tfcInfo;
import com.nornenix.MobileManager.utility.AppInfoGetter;

import java.util.List;

/**
 * 流量属性适配器
 *
 */
public class AdapterCountTfc extends AdapterBase{
	public List<tfcInfo> applist = null;
	public int count = 0;

	public AdapterCountTfc(Context context, List list) {
		super(context, list);
		applist = list;
	}
//	查询对象个数
	@Override	
	public int getCount() {
		// When applist is null, the previously stored count is returned, and it starts at 0.
		if (applist != null) {
			count = applist.size();
		}
		return count;
	}
	
	/**
	 * Returning false for every position makes all rows non-clickable and suppresses their press
	 * highlight.
	 */
	public boolean isEnabled(int pos) {  
		return false;
	}
	/**
	 * 重写获取项的方法
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			
			convertView = getLayoutInflater().inflate(R.layout.traffic_item, null);
			holder = new Holder();
			holder.iv_Icon = (ImageView) convertView.findViewById(R.id.tfc_AppIcon);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tfc_name);
			holder.tv_Size = (TextView) convertView.findViewById(R.id.tfc_size);
			holder.tv_3G = (TextView) convertView.findViewById(R.id.tfc_3G);
			holder.tv_Wifi = (TextView) convertView.findViewById(R.id.tfc_Wifi);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		tfcInfo app = (tfcInfo) applist.get(position);
		holder.iv_Icon.setImageDrawable(app.getIvIcon());
		holder.iv_Icon.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.tv_Name.setText(app.getName());
		// 格式化各项流量大小
		holder.tv_3G.setText(getSize(app.getApp3G()));
		holder.tv_Wifi.setText(getSize(app.getAppWifi()));
		holder.tv_Size.setText(getSize(app.getAppSum()));
		return convertView;
	}
	
	/**
	 * Picks a unit by size. At 1048576 or more, the value is divided by 1048576, passed to
	 * AppInfoGetter.myRound2 with one place and suffixed "M". At 110 or less, the raw double is
	 * kept with "B", so 100 gives "100.0B". Anything in between is divided by 1024 and rounded
	 * with "K", so 2048 passes 2.0 to myRound2.
	 */
	private String getSize(double s){
		double _s = s/ (1024.0*1024);
		String app_size;
		if(_s >= 1){
			app_size = new StringBuilder(String.valueOf(AppInfoGetter.myRound2(_s, 1))).append("M").toString();
		}else{
			if(s<=110){
				app_size = new StringBuilder(String.valueOf(s)).append("B").toString();
			}else{
				app_size = new StringBuilder(String.valueOf(AppInfoGetter.myRound2(s/1024.0, 1))).append("K").toString();
			}
		}
		return app_size;
	}

	private class Holder {
		private ImageView iv_Icon;
		private TextView tv_Name;
		private TextView tv_Size;
		private TextView tv_Wifi;
		private TextView tv_3G;
	}
}
