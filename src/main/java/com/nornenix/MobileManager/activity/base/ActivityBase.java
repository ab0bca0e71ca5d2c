package com.nornenix.MobileManager.activity.base;

import android.app.Activity;

/**
 * 界面基类
 */
public class ActivityBase extends Activity {
}
