/*
 * Data access for the WhiteApps table: each row holds a package name and an operation time, and is
 * mapped to and from ModelApplication. The time is written as text with CreatParms and parsed back
 * in findModel, so both must use the same date pattern. Lookups and deletes take a raw SQL
 * condition string, as in the other DAL classes.
 */
package com.nornenix.MobileManager.database.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornenix.MobileManager.database.base.SQLiteDALBase;
import com.nornenix.MobileManager.model.ModelApplication;
import com.nornenix.MobileManager.utility.DateTools;

import java.util.Date;
import java.util.List;

public class SQLiteWhiteApps extends SQLiteDALBase {
	public SQLiteWhiteApps(Context pContext) {
		super(pContext);
	}

	public Boolean insertWhiteApp(ModelApplication pModelApplication) {
		ContentValues contentValues = CreatParms(pModelApplication);
		Long pNewID = getDataBase().insert("WhiteApps", null, contentValues);
		pModelApplication.setAppId(pNewID.intValue());
		// A positive rowid means success and -1 means failure. The id is copied into the model
		// either way, so a failed insert leaves appId at -1.
		return ((pNewID > 0) ? (Boolean) true : (Boolean) false);
	}

	public Boolean deleteWhiteApp(String condition) {
		return this.delete(getTableNameAndPK()[0], condition);
	}

	public List<ModelApplication> getWhiteApps(String condition) {
		// The condition is appended after "1=1", so it must begin with " And ..." or be empty to
		// return every row.
		String sqlText = "Select * From WhiteApps Where  1=1 " + condition;
		return this.getList(sqlText);
	}

	@Override
	public void onCreate(SQLiteDatabase pSqLiteDatabase) {

		StringBuilder createTableScript = new StringBuilder();
		createTableScript.append("\t\tCreate TABLE WhiteApps(");
		createTableScript
				.append("\t\t\t\t[appId] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		createTableScript.append("\t\t\t\t,[packageName] varchar(50) NOT NULL");
		// operTime is required, so every inserted model needs an operation time.
		createTableScript.append("\t\t\t\t,[operTime] datetime NOT NULL");
		createTableScript.append("\t\t\t\t)");
		pSqLiteDatabase.execSQL(createTableScript.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase pSqLiteDatabase) {

	}

	@Override
	protected String[] getTableNameAndPK() {
		String[] arrays = { "WhiteApps", "appId" };
		return arrays;
	}

	@Override
	protected Object findModel(Cursor pCursor) {

		// Only appId, packageName and operTime are filled; the rest of the ModelApplication fields
		// keep their defaults.
		ModelApplication _ModelApplication = new ModelApplication();
		_ModelApplication.setAppId(pCursor.getInt(pCursor
				.getColumnIndex("appId")));
		_ModelApplication.setPackageName(pCursor.getString(pCursor
				.getColumnIndex("packageName")));
		// The stored text is parsed with the same pattern CreatParms wrote it in.
		Date operTime = DateTools.getDate(pCursor.getString(pCursor
				.getColumnIndex("operTime")), "yyyy-MM-dd HH:mm:ss");

		_ModelApplication.setOperTime(operTime);
		return _ModelApplication;
	}

	public ContentValues CreatParms(ModelApplication pModelApplication) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("operTime", DateTools.getFormatDateTime(
				pModelApplication.getOperTime(), "yyyy-MM-dd HH:mm:ss"));
		contentValues.put("packageName", pModelApplication.getPackageName());

		return contentValues;
	}

}
