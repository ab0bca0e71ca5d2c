package com.nornenix.MobileManager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单网格适配器；getItem 返回菜单名称。
 */
public class AdapterAppGrid extends AdapterBase {
	/**
	 * ICONS and NAMES are parallel by position and must keep the same length and order, since
	 * getView indexes ICONS by the position of a name.
	 */
	private static final int[] ICONS = { R.drawable.menu_host, R.drawable.menu_update, R.drawable.menu_set,
			R.drawable.menu_advice, R.drawable.menu_about, R.drawable.menu_exit };
	private static final int[] NAMES = { R.string.flowMonitoring, R.string.menuUpVersion, R.string.menuSetting,
			R.string.menuCmtMsg, R.string.menuAbout, R.string.menuExit };

	public AdapterAppGrid(Context pContext) {
		super(pContext, getNames(pContext));
	}

	private static List<String> getNames(Context pContext) {
		List<String> _Names = new ArrayList<String>();
		for (int _Name : NAMES) {
			_Names.add(pContext.getString(_Name));
		}
		return _Names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so the icon and text are set every time to overwrite old values.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.grid_body_item, null);
		}
		((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tvName)).setText((String) getItem(position));
		return convertView;
	}
}
