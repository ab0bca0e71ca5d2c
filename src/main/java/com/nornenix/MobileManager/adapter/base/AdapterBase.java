package com.nornenix.MobileManager.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类：保存数据列表与布局填充器，getView 由子类实现。
 */
public abstract class AdapterBase extends BaseAdapter {
	/**
	 * The list is kept as passed. getCount and getItem read it on each call, so changes show after
	 * notifyDataSetChanged.
	 */
	private List mList;
	private LayoutInflater mLayoutInflater;

	public AdapterBase(Context pContext, List pList) {
		mList = pList;
		mLayoutInflater = LayoutInflater.from(pContext);
	}

	public LayoutInflater getLayoutInflater() {
		return mLayoutInflater;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}
}
