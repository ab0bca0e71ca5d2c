/*
 * Tracks how many bytes each app sends and receives, kept as one Wi-Fi and one mobile count per
 * app per day in SQLite. When the service is created and started, a one-off thread syncs the
 * stored app rows with the list from BusinessApp and attaches each app's records. A Handler
 * runnable then samples traffic every 20 seconds. The static receiver uses the same static DAOs,
 * cached list _IsNetApps and last network type: it flushes traffic on shutdown and on network
 * changes, and adds or deletes rows as packages are installed or removed. updateData is the shared
 * step that subtracts each app's stored start value from its current byte counter.
 */
package com.nornenix.MobileManager.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.nornenix.MobileManager.business.BusinessApp;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteAppNetRecordes;
import com.nornenix.MobileManager.database.sqlitedal.SQLiteIsNetApps;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.vo.AppNetRecordes;
import com.nornenix.MobileManager.vo.IsNetApps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

/**
 * monitor app net record
 */

public class PackageNetConnInfoService extends Service
{
	
	/**
	 * Created lazily by isSqliteCreate and shared by the service, the receiver and the static
	 * helpers, so any path that touches the database must call isSqliteCreate first.
	 */
	private static SQLiteIsNetApps     sqLiteIsNetApps     = null;		//apps with net permission
	private static SQLiteAppNetRecordes sqLiteAppNetRecordes = null;					//app net records
	public static List<IsNetApps> _IsNetApps=null;								//cached apps with their records
	
	/**
	 * Holds 1 for Wi-Fi, 2 for mobile or 0 for no network. It is static so the receiver can credit
	 * the traffic since the last sample to the network that was active before a change.
	 */
	private static int netConnectivityType = 0;									//current net status
	private static Handler _Handler=new Handler();
	/**
	 * onCreate sets this to 1 and the first start clears it. This starts the loader thread and the
	 * timer once per created instance, since a Thread object cannot be started twice.
	 */
	public static int isOnCreate = 0;
	private Context context = this;
	/**
	 * 20 000 ms between traffic samples.
	 */
	private long handlerTime = 1000 * 20;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		isOnCreate = 1;
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// The next onCreate starts the periodic update again.
		_Handler.removeCallbacks(mUpdateUIRunable);
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{

		if(intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// status 2 resets every stored startValue through updateStartValueAll, creating the DAO
			// objects first if no one has yet.
			if(intent.getIntExtra("status", 0) == 2)
			{
				isSqliteCreate(context);
				sqLiteAppNetRecordes.updateStartValueAll();
			}
			if(isOnCreate == 1)
			{
				thread.start();
				_Handler.postDelayed(mUpdateUIRunable, handlerTime);
				isOnCreate = 0;
			}
		}

		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			if(intent.getIntExtra("status", 0) == 2)
			{
				isSqliteCreate(context);
				sqLiteAppNetRecordes.updateStartValueAll();
			}
			if(isOnCreate == 1)
			{
				thread.start();
				_Handler.postDelayed(mUpdateUIRunable, handlerTime);
				isOnCreate = 0;
			}
		}
		
		// Asks the system to recreate the service if its process is killed. A restart can deliver
		// a null intent, which the null check above skips.
		return Service.START_STICKY;
	}
	
	private Thread thread = new Thread() 
	{ 
        public void run() 
        { 
        	// Order matters: addIsNetApps fills _IsNetApps with stored rows that have ids, and
        	// setIsNetApps then attaches their records, which updateData reads.
        	addIsNetApps(context);
			setIsNetApps(context);
        } 
    }; 
    
    /**
     * periodic traffic update
     */
    final Runnable mUpdateUIRunable = new Runnable() 
    {
		@Override
		public void run() 
		{
			// The result is stored in the static field, not a local, so the receiver later knows
			// which network the last interval belonged to.
			netConnectivityType = isNetStatus();
			if(netConnectivityType != 0)
			{
				updateData(context, netConnectivityType);
			}
			// The runnable re-posts itself, so sampling repeats every handlerTime (20 s) until
			// onDestroy removes it.
			_Handler.postDelayed(mUpdateUIRunable, handlerTime);
		}
	};
    

	/**
     * net update
     */
	
    public static class NetConnectivityReceiver extends BroadcastReceiver 
	{
		
    	@Override
		public void onReceive(Context context, Intent intent) 
    	{
        	String action = intent.getAction();
			if(Intent.ACTION_SHUTDOWN.equals(action))
			{
				// Flushes the traffic since the last sample under the last known network type
				// before the device powers off.
				updateData(context, netConnectivityType);
			}
			else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo net = connectivityManager.getActiveNetworkInfo();
				if(net == null)
				{
					// When the network drops, the traffic so far is credited to the previous type.
					// The type itself is left unchanged.
					updateData(context, netConnectivityType);	
				}
				else if("WIFI".equals(net.getTypeName()))
				{
					// Traffic before the switch belongs to the old network. Example: the type was
					// 2 (mobile) and Wi-Fi connects, so updateData(2) credits the pending bytes to
					// mobile, and the type then becomes 1.
					if(netConnectivityType == 2)
					{
						updateData(context, 2);	
					}
					else
					{
						updateData(context, 1);	
					}
					netConnectivityType = 1;
				}
				else if("mobile".equalsIgnoreCase(net.getTypeName()))
				{
					if(netConnectivityType == 1)
					{
						updateData(context, 1);	
					}
					else
					{
						updateData(context, 2);	
					}
					netConnectivityType = 2;
				}
			}
			//added package
			else if(action.equals("android.intent.action.PACKAGE_ADDED"))
	   		{ 
				// The data string has the form "package:<name>", so dropping the first 8
				// characters leaves the package name.
				String packageName = intent.getDataString().substring(8);
				isSqliteCreate(context);
				// An update sends PACKAGE_REMOVED and then PACKAGE_ADDED, both with EXTRA_REPLACING.
				// Its rows and records stay, so no second row is added for it.
				if(Funs.isNetPermission(context, packageName) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				{
					int uid = Funs.getUIDByPackageName(context, packageName);
					IsNetApps isNetApp2 = new IsNetApps();
					isNetApp2.setPackageName(packageName);
					int appid = sqLiteIsNetApps.insertIsNetApps(isNetApp2);
					isNetApp2.setAppId(appid);
					AppNetRecordes appNetRecorde = new AppNetRecordes();
					appNetRecorde.setAppId(appid);
					appNetRecorde.setCreateDate(new Date());
					appNetRecorde.setNet3G((long) 0);
					appNetRecorde.setNetWifi((long) 0);
					appNetRecorde.setUpdateDate(new Date());
					// The installed app's byte counter at this moment becomes the baseline. Only
					// traffic after installation is counted.
					long nowNet = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
					// TrafficStats returns a negative value (UNSUPPORTED) when per-UID stats are
					// unavailable, so the baseline is clamped to 0.
					if(nowNet < 0)
					{
						nowNet = 0;
					}
					appNetRecorde.setStartValue(nowNet);
					int id = sqLiteAppNetRecordes.insertAppNetRecordes(appNetRecorde);
					appNetRecorde.setId(id);
					List<AppNetRecordes> _AppNetRecordes = new ArrayList<AppNetRecordes>();
					_AppNetRecordes.add(appNetRecorde);
					isNetApp2.setAppNetRecordes(_AppNetRecordes);
					// With a cache, the new app is appended directly. Without one, the whole list
					// is reloaded from the database and its records are attached.
					if(_IsNetApps != null)
					{
						_IsNetApps.add(isNetApp2);
					}
					else
					{
						_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
						setIsNetApps(context);
					}
				}
				//add a newly installed browser to the upload list
				if(UserUploadService.brower_pkg != null && !UserUploadService.brower_pkg.contains(packageName))
				{
		   			Set<String> nets = Funs.getAllBrowser(context);
		   			if(nets.contains(packageName))
		   			{
		   				UserUploadService.brower_pkg.add(packageName);
		   			}
				}
	   		} 
	        //removed
	        else if (action.equals("android.intent.action.PACKAGE_REMOVED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
	        { 
	        	String packageName = intent.getDataString().substring(8);
	        	isSqliteCreate(context);
	        	if(_IsNetApps != null)
	        	{
		    		// j keeps the index of the last matching entry. The entry is removed after the
		    		// loop, because removing during a for-each over the list would throw
		    		// ConcurrentModificationException.
		    		int i = 0;
		    		int j = -1;
		    		
					for(IsNetApps isNetApp1 : _IsNetApps)
					{
						if(packageName.equals(isNetApp1.getPackageName()))
						{
							j = i;
							sqLiteIsNetApps.deleteIsNetApps("appid=" + isNetApp1.getAppId());
							sqLiteAppNetRecordes.deleteAppNetRecordes("appid=" + isNetApp1.getAppId());
						}
						i++;
					}
					if(j != -1)
					{
						_IsNetApps.remove(j);
					}
	        	}
	        	else
	        	{
	        		// Without a cache, the list is only reloaded from the database. Nothing is
	        		// deleted in this branch.
	        		_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
	        		setIsNetApps(context);
	        	}
	        } 
		}
    };
    
    /**
     * gain all app info and insert record db
     * 
     * @param context
     */
    public static void addIsNetApps(Context context)
    {
		isSqliteCreate(context);
		Date currentDate = new Date();
		Calendar date = new GregorianCalendar();
		// getYear counts from 1900, so this sets the calendar to midnight at the start of today.
		// That time is the lower bound of the createDate range.
		date.set(currentDate.getYear()+1900, currentDate.getMonth(), currentDate.getDate(), 0, 0, 0);	
		SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
		String where = " createDate between '" + simpleFormate.format(date.getTime()) + "' and '" + currentDate + "'";
		_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
		List<IsNetApps> _listIsNetApps = BusinessApp.getAllIsNetApps(context);
		// An empty table is filled with every app BusinessApp returns. The list is then reloaded
		// so that each entry carries its database appid.
		if(_IsNetApps == null || _IsNetApps.size() == 0)
		{
			_IsNetApps = _listIsNetApps;
			sqLiteIsNetApps.batchInsertIsNetApps(_IsNetApps);
			_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
		}
		else
		{
			// When the counts differ, only packages whose names are not stored yet are inserted,
			// and no record rows are written in this branch.
			if(_listIsNetApps.size() != _IsNetApps.size())
			{									//只存放数据库中不存在记录的数据，如有更新，则会新增一条
				List<IsNetApps> _IsNetAppses = new ArrayList<IsNetApps>();
				for(IsNetApps isNetAppses : _listIsNetApps)
				{
					String proName = isNetAppses.getPackageName();
					boolean bool = false;
					for(IsNetApps apps : _IsNetApps)
					{
						if(apps.getPackageName().equals(proName))
						{
							bool = true;
							break;
						}
					}
					if(!bool)
					{
						_IsNetAppses.add(isNetAppses);
					}
				}
				sqLiteIsNetApps.batchInsertIsNetApps(_IsNetAppses);
				_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
			}
			else
			{									//no active record for today yet: insert one per app
				// Equal counts mean the app rows are in sync, so this only checks for records
				// created today with stateValue=1.
				String sqlString = "select * From AppNetRecordes where" + where + " and stateValue=1";
				Cursor cursor=sqLiteAppNetRecordes.execSql(sqlString);
				// When no active record exists for today, one is inserted per app, under the id of
				// the stored row with the same package name.
				if(cursor.getCount() == 0)
				{
					int pIsNetAppsesSize = _listIsNetApps.size();
					for(int i = 0; i < pIsNetAppsesSize; i++)
					{
						List<AppNetRecordes> appNetRecordeses = _listIsNetApps.get(i).getAppNetRecordes();
						for(IsNetApps apps : _IsNetApps)
						{
							if(apps.getPackageName().equals(_listIsNetApps.get(i).getPackageName()))
							{
								appNetRecordeses.get(0).setAppId(apps.getAppId());
								sqLiteAppNetRecordes.insertAppNetRecordes(appNetRecordeses.get(0));
								break;
							}
						}
					}
					_IsNetApps = sqLiteIsNetApps.getIsNetAppss("");
				}
				cursor.close();
			}
		}
    }
    
    /**
     * app info
     * 
     * @param context
     */
	
    public static void setIsNetApps(Context context)
    {
		// Records come back oldest first, so each app's list ends with its newest record.
		// updateData relies on this when it takes the last element. Callers must have filled
		// _IsNetApps and created the DAOs first.
		List<AppNetRecordes> _AppNetRecordeses = sqLiteAppNetRecordes.getAppNetRecordes(" order by createDate ASC");
		int _IsNetAppsSize = _IsNetApps.size();
		int _AppNetRecordesesSize = _AppNetRecordeses.size();
		for(int i = 0; i < _IsNetAppsSize; i++)
		{
			IsNetApps _IsNetApp = _IsNetApps.get(i);
			List<AppNetRecordes> _AppNetRecordeses2 = new ArrayList<AppNetRecordes>();
			for(int j = 0; j < _AppNetRecordesesSize; j++)
			{
				if(_IsNetApp.getAppId() == _AppNetRecordeses.get(j).getAppId())
				{
					_AppNetRecordeses2.add(_AppNetRecordeses.get(j));
				}
			}
			_IsNetApps.get(i).setAppNetRecordes(_AppNetRecordeses2);
		}
    }
    
    /**
     * Writes each cached app and its records to standard output.
     */
    private static void printMy(Context context)
    {
    	int _IsNetAppsSize = _IsNetApps.size();
		for(int i = 0; i < _IsNetAppsSize; i++)
		{
			IsNetApps _IsNetApp = _IsNetApps.get(i);
			System.out.println("----appid:" + _IsNetApp.getAppId() + ",packageName:" + _IsNetApp.getPackageName() + ",proname:" + Funs.getProName(context, _IsNetApp.getPackageName()));
			if(_IsNetApp.getAppNetRecordes() != null)
			{
				for(int j = 0; j < _IsNetApp.getAppNetRecordes().size(); j++)
				{
					AppNetRecordes _AppNetRecordes = _IsNetApp.getAppNetRecordes().get(j);
					System.out.println("--------id:" + _AppNetRecordes.getId() + ",appid:" + _AppNetRecordes.getAppId() + ",net3g:" + _AppNetRecordes.getNet3G() + ",netwifi:" + _AppNetRecordes.getNetWifi()
							 + ",StartValue:" + _AppNetRecordes.getStartValue() + ",CreateDate:" + _AppNetRecordes.getCreateDate() + ",updatedate:" + _AppNetRecordes.getUpdateDate() + "stateValue:" + _AppNetRecordes.getStateValue());
				}
			}
		}
    }

    /**
     * all package in device
     * @param context
     * @return
     */
	
    public static List<PackageInfo> getInstalledPackages(Context context)
    {
    	// Flag 0 requests the basic PackageInfo for each installed package.
    	return context.getPackageManager().getInstalledPackages(0);
    }
    
    /**
     * @return 1 for wifi, 2 for mobile, 0 otherwise
     */
	
    private int isNetStatus()
    {
    	int num = 0;
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		if(net != null)
		{
			// "WIFI" is matched case-sensitively, while "mobile" ignores case.
			if("WIFI".equals(net.getTypeName()))
			{
				num = 1;
			}
			else if("mobile".equalsIgnoreCase(net.getTypeName()))
			{
				num = 2;
			}
		}
		return num;
    }
 
    private static void updateData(Context context, int number)
    {
    	// Takes a fresh list from BusinessApp. The first record of each app in this list holds the
    	// app's current byte counter as its start value.
    	List<IsNetApps> _IsNetAppses = BusinessApp.getAllIsNetApps(context);
    	// Without a cache, the method loads the list and records and then calls itself once more,
    	// which now takes the else branch.
    	if(_IsNetApps == null)
    	{
    		addIsNetApps(context);
    		setIsNetApps(context);
    		updateData(context, number);
    	}
    	else
    	{
	    	for(IsNetApps _IsNetApps1 : _IsNetAppses)
			{
				// Apps whose current counter is 0 or below are skipped.
				long l = _IsNetApps1.getAppNetRecordes().get(0).getStartValue();
				if(l > 0)
				{
					int i = 0;
					for(IsNetApps _IsNetApps2 : _IsNetApps)
					{
						if(_IsNetApps1.getPackageName().equals(_IsNetApps2.getPackageName()))
						{
							List<AppNetRecordes> _AppNetRecordeses = _IsNetApps2.getAppNetRecordes();
							if(_AppNetRecordeses != null && _AppNetRecordeses.size() != 0)
							{
								// The last record is the newest one, because setIsNetApps orders
								// records by createDate. Example: the current counter is 5000 and
								// the stored start value is 3000, so netNumber is 2000.
								AppNetRecordes appNetRecordes = _AppNetRecordeses.get(_AppNetRecordeses.size() - 1);
								long netNumber = l - appNetRecordes.getStartValue();

								// A zero or negative difference is ignored, so that record keeps
								// its old start value.
								if(netNumber > 0)
								{
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									// Compares only the yyyy-MM-dd date strings, so any record
									// from an earlier day starts a new one.
									if(simpleDateFormat.format(new Date()).equals(simpleDateFormat.format(appNetRecordes.getCreateDate())))
									{
										// Moving the start value up to the current counter keeps
										// the next sample from counting the same bytes again.
										appNetRecordes.setStartValue(l);
										appNetRecordes.setUpdateDate(new Date());
										// Only number 1 counts as Wi-Fi. Any other number,
										// including 0, adds to the mobile count.
										if(number == 1)
										{
											appNetRecordes.setNetWifi(appNetRecordes.getNetWifi() + netNumber);
										}
										else
										{
											appNetRecordes.setNet3G(appNetRecordes.getNet3G() + netNumber);
										}
										sqLiteAppNetRecordes.updateAppNetRecordes(appNetRecordes);
										// Replaces the cached newest record with the updated
										// object, so it stays last in the list.
										_IsNetApps.get(i).getAppNetRecordes().remove(_AppNetRecordeses.size() - 1);
										_IsNetApps.get(i).getAppNetRecordes().add(appNetRecordes);
									}
									else
									{
										// The first record of a new day starts with the difference
										// since the previous day's last sample.
										AppNetRecordes appNetRecord = new AppNetRecordes();
										appNetRecord.setAppId(appNetRecordes.getAppId());
										appNetRecord.setCreateDate(new Date());
										if(number == 1)
										{
											appNetRecord.setNetWifi(netNumber);
											appNetRecord.setNet3G((long) 0);
										}
										else
										{
											appNetRecord.setNet3G(netNumber);
											appNetRecord.setNetWifi((long) 0);
										}
										appNetRecord.setStartValue(l);
										appNetRecord.setUpdateDate(new Date());
										sqLiteAppNetRecordes.insertAppNetRecordes(appNetRecord);
										_IsNetApps.get(i).getAppNetRecordes().add(appNetRecord);
									}
								}
								break;
							}
							continue;
						}
						i++;
					}
				}
			}
    	}
    }
    
    private static void isSqliteCreate(Context context)
    {
    	// Each DAO is built at most once, with the first context that reaches here, and then
    	// reused by every caller.
    	if(sqLiteIsNetApps == null)
    	{
    		sqLiteIsNetApps = new SQLiteIsNetApps(context);
    	}
    	if(sqLiteAppNetRecordes == null)
    	{
    		sqLiteAppNetRecordes = new SQLiteAppNetRecordes(context);
    	}
    }

}
