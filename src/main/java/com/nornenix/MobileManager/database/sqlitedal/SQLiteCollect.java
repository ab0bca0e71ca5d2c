/*
 * Data access for the Collect table, whose rows have a name, lpath and ipath and are keyed by an
 * autoincrement collectId. An insert writes the new key back into the model, and an update matches
 * on that key. CreatParms never puts collectId, so the key is only ever assigned by SQLite.
 */
package com.nornenix.MobileManager.database.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornenix.MobileManager.database.base.SQLiteDALBase;
import com.nornenix.MobileManager.model.Collect;

import java.util.List;

public class SQLiteCollect extends SQLiteDALBase {

	public SQLiteCollect(Context pContext) {
		super(pContext);
	}

	/**
	 * 新增 加入收藏
	 */
	public int insertCollect(Collect collect){
		ContentValues _ContentValues=CreatParms(collect);
		// Returns the new row id, or -1 on failure. The value is stored in the model and returned.
		Long pNewID = getDataBase().insert("Collect", null, _ContentValues);
		collect.setCollectId(pNewID.intValue());
		return collect.getCollectId();
	}

	/**
	 * 删除收藏
	 */
	public Boolean deleteAppNetRecordes(String condition){
		// Despite its name, this deletes from the Collect table, whose name comes from element 0
		// of getTableNameAndPK. The condition is passed as raw SQL.
		return delete(getTableNameAndPK()[0],condition);
	}
	
	/**
	 * 根据条件获取 
	 */
	@SuppressWarnings("unchecked")
	public  List<Collect> getCollectByWhere(String condition){
		// The condition is added after "1=1" as raw SQL. An empty string returns every row.
		String sqlText = "Select * From Collect Where  1=1 " + condition;
		return (List<Collect>) getList(sqlText);
	}

	@Override
	public void onCreate(SQLiteDatabase pSqLiteDatabase) {
		StringBuilder createTableScript=new StringBuilder();
		createTableScript.append("		Create TABLE Collect(");
		createTableScript.append("				 [collectId] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		createTableScript.append("				,[name] text");
		createTableScript.append("				,[lpath] text");
		createTableScript.append("				,[ipath] text");

		createTableScript.append("				)");
		pSqLiteDatabase.execSQL(createTableScript.toString());
	}

	/**
	 * Does nothing, so the Collect table and its data carry over unchanged through a version
	 * change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pSqLiteDatabase) {
	}
	
	/**
	 * 更新收藏
	 */
	public Boolean updateAppNetRecordes(Collect collect){
		ContentValues _ContentValues=CreatParms(collect);
		return (getDataBase()
		.update(getTableNameAndPK()[0], _ContentValues, " 1=1 and collectId=" + collect.getCollectId(), null)) > 0 ? true : false; 
		
	}
	
	public void updateStartValueAll(){
		getDataBase().execSQL("update AppNetRecordes set StartValue=0");
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { "Collect", "collectId" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {

		int collectId;
		String name;
		String lpath;
		String ipath;
		Collect _Collect = new Collect();

		collectId = pCursor.getInt(pCursor.getColumnIndex("collectId"));
		name = pCursor.getString(pCursor.getColumnIndex("name"));
		lpath = pCursor.getString(pCursor.getColumnIndex("lpath"));
		ipath = pCursor.getString(pCursor.getColumnIndex("ipath"));
		
		_Collect.setCollectId(collectId);
		_Collect.setName(name);
		_Collect.setLpath(lpath);
		_Collect.setIpath(ipath);
		return _Collect;
	}

	public ContentValues  CreatParms(Collect pCollect){
		ContentValues _ContentValues=new ContentValues();
		// collectId is left out, so an insert gets an autoincrement key and an update keeps the
		// existing one.
		_ContentValues.put("name", pCollect.getName());
		_ContentValues.put("lpath", pCollect.getLpath());
		_ContentValues.put("ipath", pCollect.getIpath());
		return _ContentValues;
	}
}
