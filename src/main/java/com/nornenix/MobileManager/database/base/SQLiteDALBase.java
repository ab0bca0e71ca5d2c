package com.nornenix.MobileManager.database.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有DAL的基类：共用一个可写数据库，建表/升级时按SQLiteDataBaseConfig的类名逐个调用各DAL。
 */
public abstract class SQLiteDALBase {

	/**
	 * One helper is shared by all DALs and replaced when the application context differs.
	 */
	private static SQLiteHelper mHelper;
	/**
	 * 建表/升级期间正在创建的数据库；此时新建的DAL直接用它，避免 getDatabase called recursively。
	 */
	private static SQLiteDatabase mCreatingDataBase;
	private Context mContext;
	protected SQLiteDatabase mDataBase;

	public SQLiteDALBase(Context pContext) {
		mContext = pContext;
		mDataBase = getDataBase();
	}

	protected SQLiteDatabase getDataBase() {
		synchronized (SQLiteDALBase.class) {
			// While onCreate or onUpgrade runs, the database is still being opened. Asking the
			// helper again would fail, so the one in progress is handed out.
			if (mCreatingDataBase != null) {
				return mCreatingDataBase;
			}
			Context _AppContext = mContext.getApplicationContext();
			// The helper is tied to the application context, not to the caller's context.
			if (mHelper == null || mHelper.mContext != _AppContext) {
				mHelper = new SQLiteHelper(_AppContext);
			}
			return mHelper.getWritableDatabase();
		}
	}

	public Boolean delete(String pTableName, String pCondition) {
		// True only when at least one row was deleted. A null condition deletes every row.
		return getDataBase().delete(pTableName, pCondition, null) > 0;
	}

	/**
	 * 每行调用一次findModel。
	 */
	@SuppressWarnings("rawtypes")
	public List getList(String pSqlText) {
		List<Object> _List = new ArrayList<Object>();
		Cursor _Cursor = execSql(pSqlText);
		while (_Cursor.moveToNext()) {
			_List.add(findModel(_Cursor));
		}
		_Cursor.close();
		return _List;
	}

	public Cursor execSql(String pSqlText) {
		return getDataBase().rawQuery(pSqlText, null);
	}

	public abstract void onCreate(SQLiteDatabase pSqLiteDatabase);

	public abstract void onUpgrade(SQLiteDatabase pSqLiteDatabase);

	protected abstract String[] getTableNameAndPK();

	protected abstract Object findModel(Cursor pCursor);

	private static class SQLiteHelper extends SQLiteOpenHelper {
		private Context mContext;

		SQLiteHelper(Context pContext) {
			super(pContext, SQLiteDataBaseConfig.getInstance(pContext).getDatabaseName(), null,
					SQLiteDataBaseConfig.getInstance(pContext).getDatabaseVersion());
			mContext = pContext;
		}

		@Override
		public void onCreate(SQLiteDatabase pDataBase) {
			callDALs(pDataBase, true);
		}

		@Override
		public void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion) {
			callDALs(pDataBase, false);
		}

		private void callDALs(SQLiteDatabase pDataBase, boolean pCreate) {
			// Must be set before the DALs are built, because their constructors call getDataBase.
			mCreatingDataBase = pDataBase;
			try {
				// Classes run in configuration order. Each must have a public constructor taking a
				// Context.
				for (String _ClassName : SQLiteDataBaseConfig.getInstance(mContext).getTables()) {
					SQLiteDALBase _DAL = (SQLiteDALBase) Class.forName(_ClassName)
							.getConstructor(Context.class).newInstance(mContext);
					if (pCreate) {
						_DAL.onCreate(pDataBase);
					} else {
						_DAL.onUpgrade(pDataBase);
					}
				}
			} catch (RuntimeException e) {
				// Checked reflection exceptions are wrapped and runtime ones rethrown as they are,
				// so create or upgrade fails instead of continuing.
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// Cleared even on failure so later DALs open the database normally.
				mCreatingDataBase = null;
			}
		}
	}
}
