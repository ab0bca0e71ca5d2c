/*
 * Shows system information entries, each with an icon resource and text rendered from HTML. The
 * list lives in a static field, so all instances share the list from the most recent construction.
 * Only the second row shows the extra sysspec_linear section.
 */
package com.nornenix.MobileManager.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;
import com.nornenix.MobileManager.model.SysSpec;

import java.util.List;

/**
 * @Description  安全卫士系统信息自定义适配器
 */
public class AdapterSysSpec extends AdapterBase{
	/**
	 * Static, so constructing another adapter replaces the list any earlier instance reads in
	 * getView.
	 */
	public static List<SysSpec> list = null;
	
	public AdapterSysSpec(Context context, List list) {
		super(context, list);
		this.list = list;
	}
	
	/**
	 * 重写获取项的方法
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sysspec_item, null);
				holder = new Holder();
				holder._sysspecIcon = (ImageView) convertView.findViewById(R.id.sysspecIcon);
				holder._sysspecText = (TextView) convertView.findViewById(R.id.sysspecText);
				holder._sysspec_linear = (LinearLayout) convertView.findViewById(R.id.sysspec_linear);
				convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Visibility is set on every bind because a recycled row may still carry the other state.
		// Only position 1 shows the section, and all others use GONE so it takes no space.
		switch (position) {
		case 1:
			holder._sysspec_linear.setVisibility(View.VISIBLE);
			break;
		default:
			holder._sysspec_linear.setVisibility(View.GONE);
			break;
		
		}
		
		SysSpec sysSpec = (SysSpec) list.get(position);
		holder._sysspecIcon.setImageResource(sysSpec.getSysIcon());
		holder._sysspecIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		String tValue = sysSpec.getSysText();
		
		
		  // Html.fromHtml turns markup in the text into styled spans instead of showing the tags
		  // literally.
		  holder._sysspecText.setText(Html.fromHtml(tValue));
		 
		return convertView;
	}

	private class Holder {
		private ImageView _sysspecIcon;
		private TextView _sysspecText;
		private LinearLayout _sysspec_linear;
	}
}
