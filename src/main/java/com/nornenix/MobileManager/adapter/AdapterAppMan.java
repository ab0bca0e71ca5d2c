/*
 * Turns each application record into an app_item row showing its icon, name, version name and
 * formatted size. The constructor keeps the list it is given both in the base adapter and in
 * applist. getCount and getView both read applist, so the rows follow that same list object.
 */
package com.nornenix.MobileManager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.utility.Funs;

import java.util.List;

/**
 * @Description 应用管理应用列表自定义适配器
 */
public class AdapterAppMan extends AdapterBase{
	public List<ModelApplication> applist = null;
	public int count = 0;
	
	public AdapterAppMan(Context context, List list) {
		super(context, list);
		applist = list;
	}
//	查询对象个数
	@Override	
	public int getCount() {
		// When applist is null, the count stored by the last call is returned, and that count
		// starts at 0.
		if (applist != null) {
			count = applist.size();
		}
		return count;
	}
	/**
	 * 重写获取项的方法
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no recycled row. The layout is inflated and its child
		// views are cached in a Holder kept as the view's tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			
			convertView = getLayoutInflater().inflate(R.layout.app_item, null);
			holder = new Holder();
			holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_AppIcon);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_AppName);
			holder.tv_BuMer = (TextView) convertView.findViewById(R.id.tv_verName);
			holder.tv_Size = (TextView) convertView.findViewById(R.id.tv_Size);
			holder.iv_Turn = (ImageView) convertView.findViewById(R.id.iv_AppTurn);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		ModelApplication app = (ModelApplication) applist.get(position);
		holder.iv_Icon.setImageDrawable(app.getIvIcon());
		// FIT_XY stretches the icon to fill the view whatever its aspect ratio.
		holder.iv_Icon.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.tv_Name.setText(app.getName());
		holder.tv_BuMer.setText(app.getVerName());
		// 使用Funs工具类格式化应用大小
		holder.tv_Size.setText(Funs.getSize(app.getAppsize()));
		return convertView;
	}

	private class Holder {
		private ImageView iv_Icon;
		private TextView tv_Name;
		private TextView tv_BuMer;
		private TextView tv_Size;
		private ImageView iv_Turn;
	}
}
