package com.nornenix.MobileManager.business.base;

import android.content.Context;

/**
 * 业务类基类，保存上下文。
 */
public class BusinessBase {
	protected Context mContext;

	/**
	 * Keeps whatever context it is given for the object's lifetime.
	 */
	protected BusinessBase(Context pContext) {
		mContext = pContext;
	}
}
