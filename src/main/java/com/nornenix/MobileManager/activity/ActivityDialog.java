package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornenix.MobileManager.R;

/**
 * 设置每月流量限额(MB)；需要时同时把结算日设为每月1日
 */
public class ActivityDialog extends Activity {

	private EditText month_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		((TextView) findViewById(R.id.dialog_text)).setText("请输入每月流量限额(MB)");
		month_count = (EditText) findViewById(R.id.month_count);
		findViewById(R.id.set_button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String count = month_count.getText().toString().trim();
				if (count.length() > 0) {// 没有输入则不保存
					SharedPreferences.Editor editor = getSharedPreferences("wgw", 0).edit();
					// The limit is stored in MB exactly as typed. Text that is not a whole number
					// makes parseLong throw.
					editor.putLong("month_sum", Long.parseLong(count));
					// The settlement day is written only together with a saved limit, and only
					// when the caller passes setDayAccounts=true.
					if (getIntent().getBooleanExtra("setDayAccounts", false)) {
						editor.putInt("day_accounts", 1);// 还没有结算日，默认每月1日
					}
					editor.commit();
				}
				// Closes whether or not anything was saved.
				finish();
			}
		});
		findViewById(R.id.set_button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
