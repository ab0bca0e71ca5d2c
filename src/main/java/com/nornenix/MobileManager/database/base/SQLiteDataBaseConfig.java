/*
 * Lazily created singleton that gives the database name and version and builds the list of
 * data-access class names. It builds each class name from the package name and a string-array
 * resource.
 */
package com.nornenix.MobileManager.database.base;

import android.content.Context;

import com.nornenix.MobileManager.R;

import java.util.ArrayList;

public  class SQLiteDataBaseConfig {
	
	private static SQLiteDataBaseConfig INSTNCE;
	public static int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "MobileManagerDatabase";
	private  static  Context mContext;
	
	private SQLiteDataBaseConfig(){}
	
	public static SQLiteDataBaseConfig getInstance(Context pContext){

		if(INSTNCE==null){
			// Only the first caller's Context is stored. Later calls return the same instance and
			// ignore their argument.
			mContext=pContext;
			INSTNCE=new SQLiteDataBaseConfig();
		}
		return INSTNCE;
	}

	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	public ArrayList<String> getTables(){
		
		ArrayList<String> _ArrayList=new ArrayList<String>();
		String[] _SQLiteDALClassName=mContext.getResources().getStringArray(R.array.SQLiteDALClassName);
		// Example: package "com.nornenix.MobileManager" plus the entry "SQLiteCollect" gives
		// "com.nornenix.MobileManager.database.sqlitedal.SQLiteCollect".
		String _PackagePathString=mContext.getPackageName()+".database.sqlitedal.";
		
		for (int i = 0; i < _SQLiteDALClassName.length; i++) {
			_ArrayList.add(_PackagePathString+_SQLiteDALClassName[i]);
		}

		return _ArrayList;
	}

}
