/*
 * Shows a form as a window at 90% opacity. On Add, it stores the entered name and path as a
 * Collect row through SQLiteCollect and then kills the whole app process. Cancel kills the process
 * without saving.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteCollect;
import com.nornenix.MobileManager.model.Collect;

public class AddCollectActivity extends Activity {
	private EditText editName;
	private EditText editLPath;
	private  EditText editIPath;
	private Button buttonAdd;
	private Button buttonCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_collect);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha 0.9 lets what lies behind the window show through slightly.
		lp.alpha = 0.9f;
		getWindow().setAttributes(lp);
		editName = (EditText)findViewById(R.id.editName);
		editLPath = (EditText)findViewById(R.id.editLPath);
		editIPath = (EditText)findViewById(R.id.editIPath);
		buttonAdd = (Button)findViewById(R.id.buttonAdd);
		buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The text fields are read without checks, so empty strings are stored as they
				// are.
				String name = editName.getText().toString();

				String lPath = editLPath.getText().toString();

				editIPath.getText().toString();
				
				Collect collect = new Collect();
				collect.setName(name);
				collect.setLpath(lPath);
				// The icon path is always this fixed file name, whatever the third field holds.
				collect.setIpath("default_ico.png");
				//存储到数据库
				SQLiteCollect sqLiteCollect = new SQLiteCollect(AddCollectActivity.this);
				sqLiteCollect.insertCollect(collect);
				//结束进程
				Process.killProcess(Process.myPid());
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Process.killProcess(Process.myPid());
			}
		});
	}

}
