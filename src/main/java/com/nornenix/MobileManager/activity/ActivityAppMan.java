/*
 * Lists installed applications in a ListView and keeps the list current as packages are installed
 * or removed. initVariable loads and sorts the apps on a worker thread, then sends a message to
 * the pdl handler, which builds the AdapterAppMan on the main thread. A receiver registered for
 * PACKAGE_ADDED and PACKAGE_REMOVED edits the shared static applist, re-sorts it with FAcomparator
 * and refreshes the adapter; onDestroy unregisters it. Item clicks record the clicked position in
 * _position and open the app's details screen, which lets a later removal prune by package name
 * instead of reloading everything.
 */
package com.nornenix.MobileManager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.AdapterAppMan;
import com.nornenix.MobileManager.business.BusinessApp;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.utility.FAcomparator;
import com.nornenix.MobileManager.utility.Funs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityAppMan extends Activity{
	private ListView mListView;
	/**
	 * Shared static list that the loader thread, the receiver and the adapter all read or replace.
	 * After replacing it, the adapter's applist must be set again before notifyDataSetChanged.
	 */
	public static List<ModelApplication> applist = null;
	public static AdapterAppMan aam = null;	
	private static BusinessApp mBusinessApp;
	private Context mContext = null;
	/**
	 * Index of the last clicked row, or -1 when no click is pending; the removal branch of
	 * freshReceiver resets it to -1.
	 */
	public static int _position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appman_layout);
		initVariable();      
		initListener();
	}
	@Override
	protected void onResume() {
		
		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initVariable.
		unregisterReceiver(freshReceiver); 
		super.onDestroy();
	}

	private void clear(){
		if( mListView!=null){
			mListView = null;
		}
		if(applist!=null){
			applist = null;
		}
		if(mBusinessApp!=null){
			mBusinessApp = null;
		}
		if(aam!=null){
			aam = null;
		}
	}
	 
	
	private void initVariable()	{
		mListView = (ListView) findViewById(R.id.Lv_app);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		if (applist==null){
			applist = new ArrayList<ModelApplication>();
		}
		
		mBusinessApp = new BusinessApp(this.getBaseContext());
		 		 
		this.mContext = getBaseContext();
		// Loading all packages runs off the main thread; only the handler touches the views.
		new Thread() { 
			public void run() {
				
				 applist = mBusinessApp.getAllApp(mContext);
				 Collections.sort(applist, new FAcomparator());//Collections是一个工具类
				 Message msg = new Message();
		    	pdl.sendMessage(msg);		    	
				 
			}
		}.start();  
		
	  
        IntentFilter ift = new IntentFilter(); 
        ift.addAction("android.intent.action.PACKAGE_ADDED"); 
        ift.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        ift.addDataScheme("package"); 
        registerReceiver(freshReceiver, ift); 	 
		 
      				
	}
	
	//监听进程的卸载与安装 
	 public BroadcastReceiver freshReceiver = new BroadcastReceiver() { 
	        @Override 
	        public void onReceive(Context context, Intent intent) { 
	            String actionStr = intent.getAction(); 
	            ModelApplication modelApp = null;
	            if (actionStr.equals("android.intent.action.PACKAGE_ADDED")) {
	            	
	            	// Strips the 8-character "package:" prefix, so "package:com.example.app"
	            	// becomes "com.example.app".
	            	String packageName = intent.getDataString().substring(8);
	            	PackageManager pm = context.getPackageManager();
	            	 PackageInfo _packageInfo = null;
					
	            	try {
	            		 
	            		_packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
					 
						 
						ApplicationInfo appInfo = _packageInfo.applicationInfo;
					
						modelApp = new ModelApplication();
						modelApp.setIvIcon(pm.getApplicationIcon(appInfo));
						modelApp.setName(pm.getApplicationLabel(appInfo).toString());
						modelApp.setPackageName(packageName);
						modelApp.setVerName(_packageInfo.versionName);
						
						//设置应用程序大小
						 File f = null;
						// For this app's own uid the size comes from sourceDir, and for any other
						// uid from publicSourceDir; the file length in bytes is stored as a
						// double.
						if (appInfo.uid == android.os.Process.myUid()) {  	             	 
				        	f = new File(appInfo.sourceDir);
				         }else{ 
				        	 f = new File(appInfo.publicSourceDir); 
				         } 
						//获取该软件的安装包大小
						modelApp.setAppsize((double) f.length()); 
					 
						 
						applist.add(modelApp); 
						Collections.sort(applist, new FAcomparator());//Collections是一个工具类 
						if (aam != null) { // 首次加载未完成时还没有适配器，加载完会带上新列表
							aam.applist = applist;
					        aam.notifyDataSetChanged();
						}
				        
						  
					} catch (PackageManager.NameNotFoundException e1) { 
						e1.printStackTrace();
					}
					 
			       	 
	            } 
	            
	            if (actionStr.equals("android.intent.action.PACKAGE_REMOVED")){
	            	// There is nothing to update before the first load has filled the list.
	            	if(applist == null || applist.size() == 0)
						return;
					// Without a recorded click, the whole list is reloaded synchronously on the
					// main thread.
					if(_position == -1){
	            		applist = mBusinessApp.getAllApp(context);
	            	}else{
	            		// Walking from the end keeps the indexes of unvisited entries valid while
	            		// matches are removed.
	            		for (int i = applist.size() - 1; i >= 0; i--)
	            			if (applist.get(i).getPackageName().equals(intent.getDataString().substring(8))) applist.remove(i);
	            		_position = -1;
	            		
	            	}
	            	Collections.sort(applist, new FAcomparator());//Collections是一个工具类
					if (aam != null) {
						aam.applist = applist; 
		            	aam.notifyDataSetChanged();
					}
	            	// Broadcasts the updateUpSpeedUI action after every handled removal.
	            	Intent mIntent = new Intent("com.nornenix.MobileManager.updateUpSpeedUI");		
					context.sendBroadcast(mIntent); 
	          
				}	
	            	 
	            
	        } 
	    }; 
	 
		/**
		 * Runs on the main thread after the loader finishes and swaps in a fresh adapter over the
		 * current applist.
		 */
		public Handler pdl = new Handler() {
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg); 
				aam = new AdapterAppMan(ActivityAppMan.this,applist);
				mListView.setAdapter(aam);	  
				 
			}
		};
	   
	    final Runnable mUpdateUIRunable1 = new Runnable() {
			public void run() {
				bindData();
				
				
			}
		};
		
		/**
		 * Reloads, sorts and rebinds on the calling thread, unlike the worker-thread load in
		 * initVariable.
		 */
		private void bindData() {
			applist = mBusinessApp.getAllApp(mContext);
			Collections.sort(applist, new FAcomparator());//Collections是一个工具类
			aam = new AdapterAppMan(this, applist);
			mListView.setAdapter(aam);
		}
		
		private void initListener() {
			mListView.setOnItemClickListener(new ListViewOnClickListener());
		}
		private class ListViewOnClickListener implements AdapterView.OnItemClickListener {
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				_position = position;
				try {
					// Any of the exceptions below is only printed, leaving the list as it was
					// while _position stays set.
					Funs.showInstalledAppDetails(ActivityAppMan.this, applist.get(position).getPackageName());
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} 
			}

		}

 

}
