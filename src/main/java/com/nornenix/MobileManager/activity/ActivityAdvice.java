/*
 * Collects a feedback message and an optional contact email, checks them, posts them as two form
 * fields through SendDataUtil, and closes. onCreate finds the two buttons and two text fields,
 * then attaches listeners, so initVariable must run before initListener or the listeners would be
 * set on null fields. A text watcher caps the message field at num characters, and isEmail checks
 * the email before anything is sent. Pressing HOME ends the whole application process rather than
 * leaving it in the background.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.utility.MyApplication;
import com.nornenix.MobileManager.utility.SendDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityAdvice extends Activity {

	
	private Button atv_but1;
	private Button atv_but2;
	private EditText atv_et1;
	private EditText atv_et2;
	/**
	 * Maximum message length in characters, enforced by TextChangedListener.
	 */
	private int num = 128;
	/**
	 * Passed as the duration argument to every Toast in this class that uses it.
	 */
	private int mToastTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		
		initVariable();
		initListener();
	}
	@Override
	public void onAttachedToWindow() {
		// From Android 4.0 on, the window type can't be changed once attached: it throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// HOME calls MyApplication.exit, finishes this screen, then kills the process; returning
		// true marks the event as consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			MyApplication.exit();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	public void initVariable(){
		atv_but1 = (Button)findViewById(R.id.adv_dialog_first);
		atv_but2 = (Button)findViewById(R.id.adv_dialog_second);
		atv_et1 = (EditText)findViewById(R.id.adv_ET1);
		atv_et2 = (EditText)findViewById(R.id.adv_ET2);
	}
	public void initListener(){
		atv_but1.setOnClickListener(new but_event());
		atv_but2.setOnClickListener(new but_event());
		atv_et1.addTextChangedListener(new TextChangedListener());
		
	}
	/**
	 * Builds the form fields "concat" (contact) and "cont" (message) and sends them. It shows a
	 * network warning toast when sendDataByTCP returns false, or a thanks toast otherwise.
	 */
	private void postSend(String concat, String cont) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("concat",concat));
		params.add(new BasicNameValuePair("cont",cont));
		boolean flag = SendDataUtil.sendDataByTCP(params, "http://www.feedback.example/service/feedback.aspx?aid=6&code=FLPhone");
		if (!flag) {
			Toast.makeText(getApplicationContext(), R.string.adviceNetWare, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.adviceThanks, mToastTime).show();
		}
	}
	/**
	 * Keeps the last text seen in onTextChanged and, after each edit, trims the message field once
	 * it exceeds num characters.
	 */
	private class TextChangedListener implements TextWatcher
    {
    	private CharSequence temp;
    	
		private int selectionStart;   
        private int selectionEnd;

        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	        temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			 selectionStart = atv_et1.getSelectionStart();   
     	     selectionEnd = atv_et1.getSelectionEnd();   
			// Example: typing a 129th character at the end gives selectionStart 129, so
			// delete(128, 129) removes just that character and the length is back to 128.
			if (temp.length() > num) {  
				Toast.makeText(ActivityAdvice.this, "已达到字数上线", mToastTime).show();  
		            s.delete(selectionStart-1, selectionEnd);  
		            int tempSelection = selectionStart;  
		            // Setting the text fires this watcher again, but the length is now within num,
		            // so nothing more is deleted.
		            atv_et1.setText(s);  
		            atv_et1.setSelection(tempSelection);
	       }
		}
    }
	
	private class but_event implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The first button sends the feedback; the second only closes the screen.
			switch(v.getId()){
			case R.id.adv_dialog_first :
				// An empty message stops here with a warning toast, and the screen stays open.
				if(atv_et1.getText().toString().equals("")){
					Toast.makeText(ActivityAdvice.this, R.string.adviceMsgWare, mToastTime).show();
				}else{
					if(!atv_et2.getText().toString().equals("")){
						// The email is trimmed only for the check; the untrimmed text is what gets
						// sent.
						if(isEmail(atv_et2.getText().toString().trim())){
							postSend(atv_et2.getText().toString(), atv_et1.getText().toString());
							Toast.makeText(ActivityAdvice.this, R.string.adviceThanks, mToastTime).show();
							finish();
						}else{
							// An invalid email keeps the screen open so the user can correct it.
							Toast.makeText(ActivityAdvice.this, R.string.adviceEmailWare, mToastTime).show();
						} 
					}else{
						// With no email, two spaces are sent as the contact field, and no extra
						// thanks toast is shown here.
						postSend("  ", atv_et1.getText().toString());
						finish();
					}
				}
				
				break;
			case R.id.adv_dialog_second :
				finish();
				break;
			}
			
			
		}
		
	}
	public static boolean isEmail(String strEmail) {
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
		Matcher m = p.matcher(strEmail);
		return m.matches();
	} 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Kills the process but still passes the key on to the superclass.
		 if (keyCode == KeyEvent.KEYCODE_HOME) {
			 android.os.Process.killProcess(android.os.Process.myPid());			 

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
