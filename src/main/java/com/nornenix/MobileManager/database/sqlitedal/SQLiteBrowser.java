/*
 * Data access for Browser_table, which holds browser bookmark items and folders. Each row has a
 * string id, sort order, app id, name, URL, optional parent pId and a PNG icon blob. Rows with a
 * null pId are top-level entries, and getItemBypId returns the children of one parent. Icons are
 * encoded to PNG on write, and a bundled drawable is used when an item has none; on read they are
 * decoded with the same fallback when decoding throws. An upgrade drops and rebuilds the table,
 * which discards all stored items.
 */
package com.nornenix.MobileManager.database.sqlitedal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.database.base.SQLiteDALBase;
import com.nornenix.MobileManager.model.BrowserItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class SQLiteBrowser extends SQLiteDALBase {
	private String TABLE_NAME = "Browser_table";
    /**
     * Kept to load the fallback drawable when writing or reading an icon.
     */
    private Context mContext;
	public SQLiteBrowser(Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	/**
	 * 新增 加入收藏
	 */
	public long insertCollect(BrowserItem collect){
		ContentValues _ContentValues=CreatParms(collect);
		// Returns the internal _id row id, or -1 on failure. Unlike the Collect DAO, it does not
		// write this back into the item.
		long pNewID = getDataBase().insert(TABLE_NAME, null, _ContentValues);
		return pNewID;
	}

	public void insertaddItem(List<BrowserItem> browserAdd) {
		// Each insert runs separately with no transaction, so rows added before a failure stay.
		for(BrowserItem browserItem: browserAdd){
			insertCollect(browserItem);
		}
	}
	
	public void deleteListItem(List<String> browserAdd) {
		for(String browserItem: browserAdd){
			// Builds "id=" plus the raw value with no quotes, so "7" gives the condition "id=7".
			deleteItem("id="+browserItem);
		}
	}

	/*
	 * 删除收藏或文件夹
	 */
	public Boolean deleteItem(String condition) {
		return delete(TABLE_NAME,condition);
	}
	
	/**
	 * 根据条件获取 
	 */
	@SuppressWarnings("unchecked")
	public  List<BrowserItem> getCollectByWhere(String condition){
		// The condition is added after "1=1" as raw SQL, for example " and pId=3".
		String sqlText = "Select * From " + TABLE_NAME + " Where  1=1 " + condition;
		return (List<BrowserItem>) getList(sqlText);
	}

	//获取所有的ID
	public StringBuilder getAllId() {
		String sqlText = "Select id From " + TABLE_NAME;
		Cursor cursor = getDataBase().rawQuery(sqlText, null);
		// The cursor is moved to the first row before id_turn reads it, because id_turn reads the
		// current row before each move.
		cursor.moveToFirst();
		StringBuilder sBuilder = id_turn(cursor);
		cursor.close();
		return sBuilder;
	}
	//把游标中的所有id拼接成以逗号分隔的字符串
	private StringBuilder id_turn(Cursor cursor) { 
		StringBuilder id = new StringBuilder();
		// Joins the ids with commas and no trailing comma. For ids 1, 2 and 3 it gives "1,2,3",
		// and an empty table gives an empty builder.
		int j = cursor.getCount();
		for(int i=0;i<j;i++){
			if(i!=j-1){
			String str = cursor.getString(cursor.getColumnIndex("id"));
			id.append(str+",");
			}else{
				String str = cursor.getString(cursor.getColumnIndex("id")); 
				id.append(str);
			}
		 cursor.moveToNext();
		}
		return id;
	}

	@SuppressWarnings("unchecked")
	public List<BrowserItem> getItemBypId(String pId) {
		// pId is added unquoted into the SQL.
		String sqlText = "Select * From " + TABLE_NAME + " Where  1=1 and pId = " + pId;
		return (List<BrowserItem>) getList(sqlText);
	}

	/**
	 * 书签 
	 */
	@SuppressWarnings("unchecked")
	public  List<BrowserItem> getNullByWhere(){
		// A null pId marks an entry that has no parent folder.
		String sqlText = "Select * From " + TABLE_NAME + " Where pId is null ";
		return (List<BrowserItem>) getList(sqlText);
	}
	
	@Override
	public void onCreate(SQLiteDatabase pSqLiteDatabase) {
		StringBuilder createTableScript=new StringBuilder();
		createTableScript.append("		Create TABLE "+TABLE_NAME+"(");
		// _id is the internal autoincrement key, while id is the app-assigned string key that
		// queries and deletes use. Icon is NOT NULL, so CreatParms always supplies bytes.
		createTableScript.append("				 [_id] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		createTableScript.append("				,[id] Varchar(32) NOT NULL");
		createTableScript.append("				,[sortId] integer NOT NULL");
		createTableScript.append("				,[appId] Varchar(32) NOT NULL");
		createTableScript.append("				,[appName] Varchar(100) NOT NULL");
		createTableScript.append("				,[appURL] Varchar(100) NOT NULL");
		createTableScript.append("				,[pId] Varchar(32)");
		createTableScript.append("				,[Icon] Blob NOT NULL");
		createTableScript.append("				)");
		pSqLiteDatabase.execSQL(createTableScript.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase pSqLiteDatabase) {
		// Drops the table on every upgrade, so all saved items are lost before the table is
		// recreated empty.
		String sql = "drop table if exists " + TABLE_NAME;
		pSqLiteDatabase.execSQL(sql);
		onCreate(pSqLiteDatabase);
	}
	
	public void updateStartValueAll(){
		getDataBase().execSQL("update AppNetRecordes set StartValue=0");
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] {TABLE_NAME, "collectId" };
	}

	@Override
	protected Object findModel(Cursor pCursor) {

		String id;
		int sortId;
		String appId;
		String appName;
		String appURL;
		String pId;
		Bitmap icon;
		BrowserItem _Collect = new BrowserItem();

		id = pCursor.getString(pCursor.getColumnIndex("id"));
		sortId = pCursor.getInt(pCursor.getColumnIndex("sortId"));
		appId = pCursor.getString(pCursor.getColumnIndex("appId"));
		appName = pCursor.getString(pCursor.getColumnIndex("appName"));
		appURL = pCursor.getString(pCursor.getColumnIndex("appURL"));
		pId = pCursor.getString(pCursor.getColumnIndex("pId"));
        // Falls back to the bundled drawable when decoding throws.
        icon = getIconFromCursor(pCursor,pCursor.getColumnIndex("Icon")); 
        
		_Collect.setId(id);
		_Collect.setSortId(sortId);
		_Collect.setAppId(appId);
		_Collect.setAppName(appName);
		_Collect.setAppURL(appURL);
		_Collect.setpId(pId);
		_Collect.setIcon(icon);
		return _Collect;
	}

	public ContentValues CreatParms(BrowserItem browserItem) {
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("id", browserItem.getId());
		_ContentValues.put("sortId", browserItem.getSortId());
		_ContentValues.put("appId", browserItem.getAppId());
		_ContentValues.put("appName", browserItem.getAppName());
		_ContentValues.put("appURL", browserItem.getAppURL());
		_ContentValues.put("pId", browserItem.getpId());
		Bitmap bitmap =null;
		// Substitutes the default drawable so the NOT NULL Icon column always gets data.
		if(browserItem.getIcon()==null){
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.browerfloat_collect);
		}else{
			bitmap = browserItem.getIcon();
		}
		byte[] date = getIconData(bitmap);
		_ContentValues.put("Icon", date);
		return _ContentValues;
	}

	private byte[] getIconData(Bitmap bitmap) { 
		// The initial buffer capacity is the uncompressed ARGB size, for example 48×48×4 = 9216
		// bytes. It is only a hint, and the stream grows as needed.
		int pixelSize = bitmap.getWidth() * bitmap.getHeight() * 4;  
	    ByteArrayOutputStream os = new ByteArrayOutputStream(pixelSize);  
      	try {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
		   if (bitmap != null && !bitmap.isRecycled()) {  
		      // Recycles the bitmap it encoded, including an item's own icon. After CreatParms
		      // that icon can no longer be drawn.
		      bitmap.recycle();  
		   } 
		}
	    return os.toByteArray();  
		}
	 Bitmap getIconFromCursor(Cursor c, int iconIndex) {
		 byte[] data = c.getBlob(iconIndex); 
		 Bitmap bitmap;
		 try{
			 // A null blob makes data.length throw, and the catch then uses the drawable. Bytes
			 // that cannot be decoded make decodeByteArray return null, which is passed on as is.
			 bitmap = BitmapFactory.decodeByteArray(data, 0, data.length); 
		 }catch (Exception e) {
			 bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.browerfloat_collect);
		 }
		 return bitmap;
	}
}
