/*
 * Data access for the AppNetRecordes table, which keeps per-app traffic counters for 3G and Wi-Fi,
 * a start value, create and update times, and a stateValue flag. Reads return only rows with
 * stateValue=1, and updateStateValueAll sets matching rows to 0 instead of deleting them.
 * CreatParms turns a model into column values for insert and update, and findModel turns a cursor
 * row back into a model. Both use the same "yyyy-MM-dd HH:mm:ss" date text.
 */
package com.nornenix.MobileManager.database.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornenix.MobileManager.database.base.SQLiteDALBase;
import com.nornenix.MobileManager.utility.DateTools;
import com.nornenix.MobileManager.vo.AppNetRecordes;

import java.util.Date;
import java.util.List;

public class SQLiteAppNetRecordes extends SQLiteDALBase {

	public SQLiteAppNetRecordes(Context pContext) {
		super(pContext);
	}

	/**
	 * 新增 AppNetRecordes
	 */
	public int insertAppNetRecordes(AppNetRecordes pAppNetRecordes){
		ContentValues _ContentValues=CreatParms(pAppNetRecordes);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is written
		// back into the model's id and returned.
		Long pNewID = getDataBase().insert("AppNetRecordes", null, _ContentValues);
		pAppNetRecordes.setId(pNewID.intValue());
		return pAppNetRecordes.getId();
	}
	
	/**
	 * 删除AppNetRecordes
	 */
	public Boolean deleteAppNetRecordes(String condition){
		// Element 0 of getTableNameAndPK is the table name. The condition string goes to the base
		// delete unchanged.
		return delete(getTableNameAndPK()[0],condition);
	}
	
	/**
	 * 根据条件获取 AppNetRecordes
	 */
	@SuppressWarnings("unchecked")
	public  List<AppNetRecordes> getAppNetRecordes(String condition){
		
      // The condition is added as raw SQL after the fixed filter, so it must begin with its own "
      // and ..." or " order by ...". For example, " and appId=5" selects active rows of app 5, and
      // an empty string returns every active row.
      String sqlText = "Select * From AppNetRecordes Where  1=1  and stateValue=1 " + condition;
		return (List<AppNetRecordes>) getList(sqlText);
	}
	/**
	 * 按包名获取所有应用 AppNetRecordes
	 */
	@SuppressWarnings("unchecked")
	public  List<AppNetRecordes> getAppNetRecordesByPackageName(String condition){
		
		// Same query as getAppNetRecordes. Any filtering by package comes only from the caller's
		// condition.
		String sqlText = "Select * From AppNetRecordes Where  1=1 and stateValue=1 " + condition;
		return (List<AppNetRecordes>) getList(sqlText);
	}

	@Override
	public void onCreate(SQLiteDatabase pSqLiteDatabase) {
		StringBuilder createTableScript=new StringBuilder();
		createTableScript.append("		Create TABLE AppNetRecordes(");
		createTableScript.append("				 [id] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		createTableScript.append("				,[appId] int");
		// Dates are stored as text in the CreatParms format, and the counter columns are read back
		// with getLong.
		createTableScript.append("				,[updateDate] datetime");
		createTableScript.append("				,[createDate] datetime");
		createTableScript.append("				,[startValue] int");
		createTableScript.append("				,[net3G] int");
		createTableScript.append("				,[netWifi] int");
		createTableScript.append("				,[stateValue] int");
		createTableScript.append("				)");
		pSqLiteDatabase.execSQL(createTableScript.toString());
	}


	@Override
	public void onUpgrade(SQLiteDatabase pSqLiteDatabase) {
		// Adds stateValue with default 1 so existing rows stay visible to the stateValue=1
		// filters; a table that already has the column is left as it is.
		Cursor _Cursor = pSqLiteDatabase.rawQuery("Select * From AppNetRecordes limit 0", null);
		// "limit 0" returns no rows, but the cursor still carries the column names. getColumnIndex
		// gives -1 when stateValue is absent.
		boolean _HasStateValue = _Cursor.getColumnIndex("stateValue") >= 0;
		_Cursor.close();
		if (!_HasStateValue) {
			pSqLiteDatabase.execSQL("ALTER TABLE AppNetRecordes ADD COLUMN stateValue int default(1)");
		}
	}
	
	/**
	 * 更新 AppNetRecordes
	 */
	public Boolean updateAppNetRecordes(AppNetRecordes _AppNetRecordes){
		ContentValues _ContentValues=CreatParms(_AppNetRecordes);
		// Matches on the id column. Returns true only when at least one row changed, so an id with
		// no row gives false.
		return (getDataBase()
		.update(getTableNameAndPK()[0], _ContentValues, " 1=1 and id=" + _AppNetRecordes.getId(), null)) > 0 ? true : false; 
		
	}
	
	public void updateStartValueAll(){
		// Resets startValue on every row, active or not. SQLite column names ignore case, so
		// StartValue matches startValue.
		getDataBase().execSQL("update AppNetRecordes set StartValue=0");
	}
	
	public void updateStateValueAll(String sqlString){
		// Deactivates rows by setting stateValue to 0, and sqlString is added as raw SQL like a
		// query condition. An empty string deactivates all active rows.
		getDataBase().execSQL("update AppNetRecordes set StateValue=0 where 1=1 and StateValue=1 "
				+ sqlString);
	}

	@Override
	protected String[] getTableNameAndPK() {
		// The methods here read only element 0, the table name.
		return new String[] { "AppNetRecordes", "appId" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {

		int id;//ID
		Long netWifi;//WIFI流量
		Long net3G;//3G流量
		int appId;
		//保存应用开启时网络总流量，此值用于上一次应用退出时保存
		Long startValue;
		int stateValue;
		
		AppNetRecordes _AppNetRecordes = new AppNetRecordes();

		id = pCursor.getInt(pCursor.getColumnIndex("id"));
		appId = pCursor.getInt(pCursor.getColumnIndex("appId"));
		//创建时间
		Date _CreateDate = DateTools.getDate(pCursor.getString(pCursor
				.getColumnIndex("createDate")), "yyyy-MM-dd HH:mm:ss");
		//更新时间
        Date _UpdateDate = DateTools.getDate(pCursor.getString(pCursor
				.getColumnIndex("updateDate")), "yyyy-MM-dd HH:mm:ss");
        appId = pCursor.getInt(pCursor.getColumnIndex("appId"));
        netWifi = pCursor.getLong(pCursor.getColumnIndex("netWifi"));
        net3G = pCursor.getLong(pCursor.getColumnIndex("net3G"));
        startValue = pCursor.getLong(pCursor.getColumnIndex("startValue"));
        stateValue = pCursor.getInt(pCursor.getColumnIndex("stateValue"));

		_AppNetRecordes.setId(id);
		_AppNetRecordes.setCreateDate( _CreateDate);
		_AppNetRecordes.setUpdateDate( _UpdateDate);
		_AppNetRecordes.setAppId( appId);
		_AppNetRecordes.setNet3G(net3G);
		_AppNetRecordes.setNetWifi(netWifi);
		_AppNetRecordes.setStartValue(startValue);
		_AppNetRecordes.setStateValue(stateValue);

		return _AppNetRecordes;
	}
	
	public ContentValues  CreatParms(AppNetRecordes pAppNetRecordes){
		
		ContentValues _ContentValues=new ContentValues();
		
		// id is not put, so an insert takes the autoincrement value and an update never changes
		// the key.
		_ContentValues.put("createDate", DateTools.getFormatDateTime(pAppNetRecordes.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
		_ContentValues.put("updateDate", DateTools.getFormatDateTime(pAppNetRecordes.getUpdateDate(), "yyyy-MM-dd HH:mm:ss"));
		_ContentValues.put("net3G", pAppNetRecordes.getNet3G());
		_ContentValues.put("appId", pAppNetRecordes.getAppId());
		_ContentValues.put("netWifi", pAppNetRecordes.getNetWifi());
		_ContentValues.put("startValue", pAppNetRecordes.getStartValue());
		_ContentValues.put("stateValue", pAppNetRecordes.getStateValue());
		return _ContentValues;
	}
}
