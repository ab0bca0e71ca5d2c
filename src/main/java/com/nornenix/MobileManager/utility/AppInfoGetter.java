package com.nornenix.MobileManager.utility;

/**
 * 四舍五入到指定小数位
 */
public class AppInfoGetter {

	public static double myRound2(double value, int scale) {
		return ParamUtil.formatNumber(value, scale);
	}

	public static float myRound1(float value, int scale) {
		// Rounded as a double and then narrowed, so the float can differ slightly from the rounded
		// decimal.
		return (float) ParamUtil.formatNumber(value, scale);
	}
}
