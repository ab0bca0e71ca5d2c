/*
 * Settings screen that shows switches and values stored in the "wgw" shared preferences and writes
 * changes back to them. onCreate calls init to look up views and open the preferences and editor,
 * then initListener to send every row and checkbox click to one checkListener, and then loads the
 * saved switch states. onResume refreshes the billing-day and monthly-sum labels. A click either
 * flips a switch and commits it at once, or opens a dialog for the billing day or for clearing the
 * traffic count. onStop saves all six switches again, sends a broadcast and finishes the screen.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteIsNetApps;
import com.nornenix.MobileManager.utility.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivitySetting extends Activity {

	private RelativeLayout Relative_check1, Relative_check2, Relative_check3,
			Relative_check5, Relative_check4, Relative_check6,
			Relative_check7, Relative_check8, Relative_check9,Relative_check10,
			Relative_check11;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox5, checkBox4,
			checkBox6;
	private SharedPreferences msharedPreferences;
	/**
	 * One editor, created once in init and shared by every click handler; each handler commits
	 * straight after its put.
	 */
	SharedPreferences.Editor editor;
	private TextView tfc_set1, tfc_set2;
	private AlertDialog upload_diaLog;
	private LayoutInflater mInflater;
	private SQLiteAppNetRecordes execSQL;
	/**
	 * Labels for billing days 1 to 30. The stored "day_accounts" value counts from 1, so the label
	 * index is the stored value minus 1: a stored 5 shows "5日" at index 4.
	 */
	String[] dayString = { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日",
			"10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日",
			"19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日",
			"28日", "29日", "30日", };
	int swich = 0;
	private static boolean clear_z = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
		initListener();
		// Open and close switches default to off when nothing is stored; the shake, shake-back,
		// clean and browser switches default to on.
		if (msharedPreferences != null) {
			checkBox1.setChecked(msharedPreferences.getBoolean("open_key",
					false));
			checkBox2.setChecked(msharedPreferences.getBoolean("close_key",
					false));
			checkBox3.setChecked(msharedPreferences.getBoolean("shake_key",
					true));
			checkBox5.setChecked(msharedPreferences.getBoolean(
					"shake_back_key", true));
			checkBox4
					.setChecked(msharedPreferences.getBoolean("clean_key", true));
			checkBox6.setChecked(msharedPreferences.getBoolean("browser_key",true));

		} else {
			Toast.makeText(ActivitySetting.this, "no xml", 3000);
		}
		// The shake-back row (check5) is shown only while the shake switch is on; the check3 and
		// cbCheck3 handlers keep to the same rule.
		if (checkBox3.isChecked()) {
			Relative_check5.setVisibility(View.VISIBLE);
		} else {
			Relative_check5.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Setting the window type to TYPE_KEYGUARD lets the HOME key reach dispatchKeyEvent on
		// older Android releases. From Android 4.0 on, the type can't be changed here: it throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		// With no stored billing day the default 1 gives index 0, so the label reads "1日".
		tfc_set2.setText(dayString[msharedPreferences
		                      						.getInt("day_accounts", 1) - 1]);
		tfc_set2.setText(dayString[msharedPreferences
				.getInt("day_accounts", 1) - 1]);
		// A month_sum of -1 means no monthly amount has been set. Once it is set, for example 500,
		// the label reads "500M" and the billing-day and clear rows are shown.
		long month_sum = msharedPreferences.getLong("month_sum", -1);
		if (msharedPreferences != null) {	
			if (month_sum != -1) {
				tfc_set1.setText(month_sum + "M");
				Relative_check8.setVisibility(View.VISIBLE);
				Relative_check11.setVisibility(View.VISIBLE);
			} else {
				tfc_set1.setText("未设置");
			}
		}
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;

		// HOME calls MyApplication.exit, finishes this screen and kills the app's own process.
		// Every other key goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			MyApplication.exit();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Assigns every view field, the preferences and the editor, so it must run before initListener
	 * and before onCreate reads the switches.
	 */
	private void init() {
		checkBox1 = (CheckBox) findViewById(R.id.cbCheck1);
		checkBox2 = (CheckBox) findViewById(R.id.cbCheck2);
		checkBox3 = (CheckBox) findViewById(R.id.cbCheck3);
		checkBox5 = (CheckBox) findViewById(R.id.cbCheck5);
		checkBox4 = (CheckBox) findViewById(R.id.cbCheck4);
		checkBox6 = (CheckBox) findViewById(R.id.cbCheck6);
		msharedPreferences = getSharedPreferences("wgw", MODE_PRIVATE);

		Relative_check1 = (RelativeLayout) findViewById(R.id.check1);
		Relative_check2 = (RelativeLayout) findViewById(R.id.check2);
		Relative_check3 = (RelativeLayout) findViewById(R.id.check3);
		Relative_check5 = (RelativeLayout) findViewById(R.id.check5);
		Relative_check4 = (RelativeLayout) findViewById(R.id.check4);
		Relative_check6 = (RelativeLayout) findViewById(R.id.check6);
		Relative_check7 = (RelativeLayout) findViewById(R.id.check7);

		Relative_check8 = (RelativeLayout) findViewById(R.id.check8);
		Relative_check9 = (RelativeLayout) findViewById(R.id.check9);
		Relative_check10 = (RelativeLayout) findViewById(R.id.check10);

		Relative_check11 = (RelativeLayout) findViewById(R.id.check11);
		// check10 and check11 start hidden; onResume shows check11 again once a monthly sum
		// exists.
		Relative_check10.setVisibility(View.GONE);
		Relative_check11.setVisibility(View.GONE);

		mInflater = LayoutInflater.from(ActivitySetting.this);
		execSQL = new SQLiteAppNetRecordes(this);

		tfc_set1 = (TextView) findViewById(R.id.tfc_set1);
		tfc_set2 = (TextView) findViewById(R.id.tfc_set2);
		// Placeholder text only; onResume replaces it with the stored billing day.
		tfc_set2.setText(dayString[0]);
		editor = msharedPreferences.edit();
	}

	private void initListener(){
		checkListener mcheckListener = new checkListener();
		Relative_check1.setOnClickListener(mcheckListener);
		Relative_check2.setOnClickListener(mcheckListener);
		Relative_check3.setOnClickListener(mcheckListener);
		Relative_check5.setOnClickListener(mcheckListener);
		Relative_check4.setOnClickListener(mcheckListener);
		Relative_check6.setOnClickListener(mcheckListener);
		Relative_check7.setOnClickListener(mcheckListener);
		Relative_check8.setOnClickListener(mcheckListener);
		Relative_check9.setOnClickListener(mcheckListener);
		Relative_check10.setOnClickListener(mcheckListener);
		Relative_check11.setOnClickListener(mcheckListener);
		checkBox3.setOnClickListener(mcheckListener);
		checkBox1.setOnClickListener(mcheckListener);
		checkBox2.setOnClickListener(mcheckListener);
		checkBox4.setOnClickListener(mcheckListener);
		checkBox5.setOnClickListener(mcheckListener);
		checkBox6.setOnClickListener(mcheckListener);
	}
	/**
	 * Each switch has two ids: the row (checkN) and the box itself (cbCheckN). A row click flips
	 * the box by hand and then saves it. A box click arrives after the CheckBox has already
	 * toggled itself, so that case only saves the new state.
	 */
	private class checkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check1:
				checkBox1.setChecked(!checkBox1.isChecked());
				editor.putBoolean("open_key", checkBox1.isChecked());
				editor.commit();
				break;
			case R.id.cbCheck1:
				editor.putBoolean("open_key", checkBox1.isChecked());
				editor.commit();
				break;
			case R.id.check2:
				checkBox2.setChecked(!checkBox2.isChecked());
				editor.putBoolean("close_key", checkBox2.isChecked());
				editor.commit();
				break;
			case R.id.cbCheck2:
				editor.putBoolean("close_key", checkBox2.isChecked());
				editor.commit();
				break;
			case R.id.check3:
				checkBox3.setChecked(!checkBox3.isChecked());
				editor.putBoolean("shake_key", checkBox3.isChecked());
				editor.commit();
				if (checkBox3.isChecked()) {
					Relative_check5.setVisibility(View.VISIBLE);
				} else {
					Relative_check5.setVisibility(View.GONE);
				}
				break;

			case R.id.cbCheck3:
				
				editor.putBoolean("shake_key", checkBox3.isChecked());
				editor.commit();
				if (checkBox3.isChecked()) {
					Relative_check5.setVisibility(View.VISIBLE);
				} else {
					Relative_check5.setVisibility(View.GONE);
				}
				break;
			case R.id.check5:
				checkBox5.setChecked(!checkBox5.isChecked());
				editor.putBoolean("shake_back_key", checkBox5.isChecked());
				editor.commit();
				break;
			case R.id.cbCheck5:
				editor.putBoolean("shake_back_key", checkBox5.isChecked());
				editor.commit();
				break;
			// Only flips the box. "clean_key" is written in onStop, and no cbCheck4 case exists,
			// so a direct click on that box changes nothing here.
			case R.id.check4:
				checkBox4.setChecked(!checkBox4.isChecked());
				break;
			case R.id.check6:
				checkBox6.setChecked(!checkBox6.isChecked());
				editor.putBoolean("browser_key", checkBox6.isChecked());
				editor.commit();
				break;
			case R.id.cbCheck6:
				editor.putBoolean("browser_key", checkBox6.isChecked());
				editor.commit();
				break;
			// Opens ActivityDialog; this screen itself stores nothing for this row.
			case R.id.check7:
				Intent intent = new Intent(ActivitySetting.this,
						ActivityDialog.class);
				startActivity(intent);
				break;
			case R.id.check8:
				// swich keeps the index picked in the list until 确定 is pressed. It is reset every
				// time this dialog opens, to the stored day that the list shows checked.
				swich = msharedPreferences.getInt("day_accounts", 1) - 1;
				upload_diaLog = new AlertDialog.Builder(ActivitySetting.this)
						.setTitle("每月结算日")
						// 设置标题
						.setIcon(R.drawable.drawminicon)
						.setSingleChoiceItems(dayString,
								msharedPreferences.getInt("day_accounts",1) - 1,
								new DialogInterface.OnClickListener() {
									@Override
									// which为对话框中子节点的位置
									public void onClick(DialogInterface dialog,
											int which) {
										swich = which;
									}
								})
						.setNeutralButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirm stores the 1-based day: picking index 9 shows "10日" and
								// stores 10. Cancel leaves the stored day as it was.
								tfc_set2.setText(dayString[swich]);
								editor.putInt("day_accounts", swich + 1);
								editor.commit();
							}
						})

						// 设置“反面”按钮对应的剪辑以及显示的按钮名称
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
				upload_diaLog.show();
				break;
			// Builds a custom clear dialog from dialog_setting, hiding its middle section and
			// image, and works out when the current billing period started.
			case R.id.check11:
				AlertDialog.Builder set_buider = new AlertDialog.Builder(
						ActivitySetting.this);
				if (upload_diaLog != null) {
					upload_diaLog.dismiss();
				}
				upload_diaLog = set_buider.create();
				upload_diaLog.show();
				upload_diaLog.setCanceledOnTouchOutside(true);

				View clearView = mInflater.inflate(R.layout.dialog_setting,
						null);
				TextView btn_msg = (TextView) clearView
						.findViewById(R.id.dialog_text);
				btn_msg.setText("网络流量统计清零");
				Button btn_ok = (Button) clearView
						.findViewById(R.id.set_button1);
				Button btn_conce = (Button) clearView
						.findViewById(R.id.set_button2);
				LinearLayout set_lnt = (LinearLayout) clearView
						.findViewById(R.id.set_mid);
				set_lnt.setVisibility(View.GONE);
				ImageView set_img = (ImageView) clearView
						.findViewById(R.id.set_img);
				set_img.setVisibility(View.GONE);
				btn_ok.setText("清零");

				// The period starts on the billing day of this month or of the month before,
				// depending on today's day of the month.
				int account = msharedPreferences.getInt("day_accounts", 1);

				final Date date = new Date();
				final Calendar day = new GregorianCalendar();
				final SimpleDateFormat simpleFormate = new SimpleDateFormat(
						"yyyy-MM-dd");
				// If the billing day has not yet passed this month, or is today, the period began
				// last month. Example: billing day 20 and today the 15th gives the 20th of last
				// month. In January (month 0) this gives December 20 of the previous year.
				// Otherwise, for example today the 25th, it gives the 20th of this month at
				// 00:00:00.
				if (account >= date.getDate()) {
					if (date.getMonth() - 1 >= 0) {
						day.set(date.getYear() + 1900, date.getMonth() - 1,
								account);
					} else {
						day.set(date.getYear() + 1899, 11, account);
					}
				} else {
					day.set(date.getYear() + 1900, date.getMonth(), account,
							00, 00, 00);

				}
				new SQLiteIsNetApps(ActivitySetting.this);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The condition is built when the button is pressed. It runs from the
						// period start, formatted as yyyy-MM-dd, to the text of the Date captured
						// when the dialog opened. ActivityBrowser receives it as the "whereSql"
						// extra, and "clear_date" records the time of the clear in milliseconds.
						String sqlString = " and createDate between '"
								+ simpleFormate.format(day.getTime()) + "' and '"
								+ String.valueOf(date) + "'";
						Intent intent = new Intent(ActivitySetting.this,ActivityBrowser.class);
						intent.putExtra("whereSql", sqlString);
						startActivity(intent);
						editor.putLong("clear_date",
								System.currentTimeMillis());
						editor.commit();
						if (upload_diaLog != null) {
							upload_diaLog.dismiss();
						}
					}
				});
				btn_conce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upload_diaLog.dismiss();
					}
				});

				// This runs after show(), so the dialog's own layout is already in place and
				// clearView replaces it. The later setCanceledOnTouchOutside(false) overrides the
				// earlier true.
				upload_diaLog.getWindow().setContentView(clearView);
				upload_diaLog.setCanceledOnTouchOutside(false);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {

		// A local editor that hides the field of the same name. It writes all six switch states in
		// one commit, which includes "clean_key" that no click handler saves.
		SharedPreferences.Editor editor = msharedPreferences.edit();
		editor.putBoolean("open_key", checkBox1.isChecked());
		editor.putBoolean("close_key", checkBox2.isChecked());
		editor.putBoolean("shake_key", checkBox3.isChecked());
		editor.putBoolean("shake_back_key", checkBox5.isChecked());
		editor.putBoolean("clean_key", checkBox4.isChecked());
		editor.putBoolean("browser_key", checkBox6.isChecked());
		editor.commit();

		// Tells other parts of the app that the settings may have changed. finish() then closes
		// this screen whenever it stops, so returning to it always builds it again through
		// onCreate.
		Intent mIntent = new Intent(
				"com.nornenix.MobileManager.WIFI_3G_CLEAN_0");
		sendBroadcast(mIntent);
		finish();
		super.onStop();

	}

}
