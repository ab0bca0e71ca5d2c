/*
 * Data access for the IsNetApps table, built on SQLiteDALBase: it creates the table, turns
 * IsNetApps objects into insert values and maps cursor rows back into objects. The batch insert
 * writes each parent row and then one AppNetRecordes child row linked to it by the new parent id,
 * all inside one transaction on mDataBase. Queries and deletes take their filter as a raw SQL
 * string.
 */
package com.nornenix.MobileManager.database.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornenix.MobileManager.database.base.SQLiteDALBase;
import com.nornenix.MobileManager.utility.DateTools;
import com.nornenix.MobileManager.vo.AppNetRecordes;
import com.nornenix.MobileManager.vo.IsNetApps;

import java.util.List;

public class SQLiteIsNetApps extends SQLiteDALBase {
	public SQLiteIsNetApps(Context pContext) {
		super(pContext);
	}

	public boolean batchInsertIsNetApps(List<IsNetApps> pIsNetAppses) {
		boolean bool = false;
		mDataBase.beginTransaction();
		try {
			// The size is read once. Each parent insert must come before its child insert, because
			// the child needs the id the parent insert returns.
			for (int i = 0, pIsNetAppsesSize = pIsNetAppses.size(); i < pIsNetAppsesSize; i++) {
				IsNetApps isNetApps = pIsNetAppses.get(i);
				ContentValues contentValues = CreatParms(isNetApps);
				// SQLiteDatabase.insert returns the new rowid, or -1 if the row could not be
				// inserted.
				Long pNewID = getDataBase().insert("IsNetApps", null, contentValues);
				// ----------内嵌子表用法------------
				List<AppNetRecordes> appNetRecordeses = isNetApps
						.getAppNetRecordes();// 获取子表
				// Only the first child in the list is stored, stamped with the parent's new id so
				// the two rows are linked. An empty child list throws here.
				appNetRecordeses.get(0).setAppId(pNewID.intValue());
				ContentValues contentValues2 = CreatParms2(appNetRecordeses.get(0));
				getDataBase().insert("AppNetRecordes", null,
						contentValues2);
			}
			mDataBase.setTransactionSuccessful();
			bool = true;
		} finally {
			// A throw ends the transaction too, and the batch is rolled back.
			mDataBase.endTransaction();
		}
		return bool;
	}

	public int insertIsNetApps(IsNetApps pIsNetApps) {
		ContentValues contentValues = CreatParms(pIsNetApps);
		Long pNewID = getDataBase().insert("IsNetApps", null, contentValues);
		// The new id is written back into the object, so the caller's object and the return value
		// agree. After a failed insert both are -1.
		pIsNetApps.setAppId(pNewID.intValue());
		return pIsNetApps.getAppId();
	}

	public Boolean deleteIsNetApps(String condition) {
		return this.delete(getTableNameAndPK()[0], condition);
	}

	public List<IsNetApps> getIsNetAppss(String condition) {
		// Because of "1=1" the condition can start with " And ...", for example " And
		// packageName='x'". An empty condition returns every row.
		String sqlText = "Select * From IsNetApps Where  1=1 " + condition;
		return this.getList(sqlText);
	}

	@Override
	public void onCreate(SQLiteDatabase pSqLiteDatabase) {

		StringBuilder createTableScript = new StringBuilder();
		createTableScript.append("\t\tCreate TABLE IsNetApps(");
		// appId is assigned by SQLite on insert, which is why CreatParms never puts it.
		createTableScript
				.append("\t\t\t\t[appId] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		createTableScript.append("\t\t\t\t,[packageName] varchar(50) NOT NULL");
		createTableScript.append("\t\t\t\t)");
		pSqLiteDatabase.execSQL(createTableScript.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase pSqLiteDatabase) {

	}

	@Override
	protected String[] getTableNameAndPK() {
		// Index 0 is the table name that deleteIsNetApps uses; index 1 is the primary key column.
		String[] arrays = { "IsNetApps", "appId" };
		return arrays;
	}

	@Override
	protected Object findModel(Cursor pCursor) {

		IsNetApps _pIsNetApps = new IsNetApps();
		// Columns are looked up by name, so the order of columns from "Select *" does not matter.
		_pIsNetApps.setAppId(pCursor.getInt(pCursor
				.getColumnIndex("appId")));
		_pIsNetApps.setPackageName(pCursor.getString(pCursor
				.getColumnIndex("packageName")));
		return _pIsNetApps;
	}

	public ContentValues CreatParms(IsNetApps pIsNetApps) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("packageName", pIsNetApps.getPackageName());

		return contentValues;
	}

	public ContentValues CreatParms2(AppNetRecordes pAppNetRecordes) {
		ContentValues contentValues = new ContentValues();
		// Dates are stored as text in a fixed pattern, so readers of AppNetRecordes must parse
		// them with the same pattern.
		contentValues.put("createDate", DateTools.getFormatDateTime(
				pAppNetRecordes.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
		contentValues.put("updateDate", DateTools.getFormatDateTime(
				pAppNetRecordes.getUpdateDate(), "yyyy-MM-dd HH:mm:ss"));
		contentValues.put("net3G", pAppNetRecordes.getNet3G());
		contentValues.put("appId", pAppNetRecordes.getAppId());
		contentValues.put("netWifi", pAppNetRecordes.getNetWifi());
		contentValues.put("startValue", pAppNetRecordes.getStartValue());
		contentValues.put("stateValue", pAppNetRecordes.getStateValue());
		return contentValues;
	}

}
