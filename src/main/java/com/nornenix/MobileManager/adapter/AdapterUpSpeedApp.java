/*
 * Shows a checkable list of apps, each with an icon, a name, memory use suffixed "MB", an info
 * line and a checked or unchecked box. Check state comes from the caller's map keyed by row
 * position. The adapter only reads the map, so to toggle a row the caller updates the map and
 * refreshes the list.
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

import java.util.HashMap;
import java.util.List;

public class AdapterUpSpeedApp extends AdapterBase {
	public List<ModelApplication> applist = null;
	public int count = 0;
	/**
	 * Keyed by row position. When the map is not empty, each bound position needs an entry, since
	 * the Boolean is unboxed directly in getView.
	 */
	public HashMap<Integer, Boolean> mHashMap;
	private Context context;

	public AdapterUpSpeedApp(Context context, List<ModelApplication> list,
			HashMap<Integer, Boolean> mHashMap) {
		super(context, list);
		applist = list;
		this.mHashMap = mHashMap;
		this.context = context;
	}

	// 查询对象个数
	@Override
	public int getCount() {
		// A null applist leaves the last stored count, which starts at 0.
		if (applist != null) {
			count = applist.size();
		}
		return count;
	}

	/**
	 * 重写获取项的方法
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView is inflated from upspeed_item, and its views are cached in a Holder
		// tag for reuse by recycled rows.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.upspeed_item, null);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.tvBuMer = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holder.appinfo = (TextView) convertView.findViewById(R.id.tvAppinfo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 运行程序列表或勾选状态为空时不填充
		if (applist.size() != 0 && mHashMap.size() != 0) {
			ModelApplication app = (ModelApplication) applist.get(position);
			holder.ivIcon.setImageDrawable(app.getIvIcon());
			holder.ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tvName.setText(app.getName());
			// Memory use is shown as whatever getUseMerrory returns followed by "MB", with no unit
			// conversion here.
			holder.tvBuMer.setText(app.getUseMerrory() + "MB");
			holder.appinfo.setText(app.getAppinfo());
			// The check state sets the view's background, not its image, choosing icon_checked for
			// true and icon_unchecked for false.
			holder.ivCheck.setBackgroundResource(mHashMap.get(position) ? R.drawable.icon_checked
					: R.drawable.icon_unchecked);
		}
		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to an adapter instance.
	 */
	static class Holder {
		ImageView ivIcon, ivCheck;
		TextView tvName, tvBuMer, appinfo;
	}
}
