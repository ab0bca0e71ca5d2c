/*
 * Backs a set of browser shortcut rows, each showing an item's icon and its name cut to nine
 * characters. A click closes the owning panel and asks the package and activity returned by Funs
 * to open the item's URL. If that fails, it falls back to a plain VIEW intent and, failing that,
 * shows a toast. It then reports the click on a background thread with the item id and the device
 * id. setRotate builds an upside-down copy of a drawable resource.
 */
package com.nornenix.MobileManager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;
import com.nornenix.MobileManager.model.BrowserItem;
import com.nornenix.MobileManager.utility.Funs;
import com.nornenix.MobileManager.view.Panel_browser;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdapterBrowerItem extends AdapterBase {
	private Context mContext;
	Panel_browser panel;
	private List<BrowserItem> list = null;

	public AdapterBrowerItem(Context context, List<BrowserItem> list,
			Panel_browser panel1) {
		super(context, list);
		this.list = list;
		mContext = context;
		panel = panel1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.browerfloat_item,
					null);
			holder = new Holder();
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final BrowserItem ic = list.get(position);
		holder.ItemImage.setImageBitmap(ic.getIcon());
		// Names of nine characters or more become their first nine characters plus "...", so
		// "ABCDEFGHIJ" shows as "ABCDEFGHI...". A name of exactly nine characters, such as
		// "ABCDEFGHI", also gains the ellipsis, while shorter names are shown as they are.
		String strText = (ic.getAppName().length() >= 9) ? new StringBuilder(ic.getAppName().substring(0,9)).append("...").toString() : ic.getAppName();
		holder.ItemText.setText(strText);
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				panel.isClose();
				// The item is read again by position at click time, so it reflects the list
				// contents when the row is clicked rather than when it was bound.
				final BrowserItem ic = list.get(position);
				try {
					Intent it = new Intent("android.intent.action.VIEW", Uri
							.parse(ic.getAppURL()));
					// The intent is aimed at the activity and package that Funs.getTopActivity and
					// Funs.getTopPkg return. One specific inner activity name is swapped for a
					// sibling class name before use.
					String topActivity = Funs.getTopActivity(mContext);
					if (topActivity.equals("com.UCMobile.main.InnerUCMobile")) {
						topActivity = "com.UCMobile.main.UCMobile";
					}
					it.setClassName(Funs.getTopPkg(mContext), topActivity);
					// FLAG_ACTIVITY_NEW_TASK is needed because the start is made from a Context
					// that may not be an Activity.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} catch (Exception e) {
					try {
						Intent it = new Intent();    
                        it.setAction("android.intent.action.VIEW");    
                        Uri content_url = Uri.parse(ic.getAppURL());   
                        it.setData(content_url);  
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it); 
					}catch (Exception e1) {
						Toast.makeText(mContext, "网址出现问题", 1000).show();
					}
				}
				// The report runs on its own thread so the network call does not block the UI
				// thread. Its status code is read and discarded, and network errors are only
				// printed.
				Thread tt = new Thread() {
					@Override
					public void run() {
						TelephonyManager tm = (TelephonyManager) mContext
								.getSystemService(Context.TELEPHONY_SERVICE);

						try {
							String strId = ic.getAppId();
							String strPhoneId = tm.getDeviceId();

							final HttpParams httpParams = new BasicHttpParams();
							// A 1000 ms connect timeout and a 2000 ms read timeout bound how long
							// the thread waits on a slow or unreachable server.
							HttpConnectionParams.setConnectionTimeout(
									httpParams, 1000);
							HttpConnectionParams.setSoTimeout(httpParams, 2000);
							HttpClient httpClient = new DefaultHttpClient(
									httpParams);
							// The query carries the item id as uid and the device id from
							// TelephonyManager as pid.
							String urlUpString = "http://int.vendor.example/sj/urlrepquest.ashx?uid="
									+ strId + "&pid=" + strPhoneId;
							HttpGet httpGet = new HttpGet(urlUpString);
							httpClient.execute(httpGet).getStatusLine().getStatusCode();
							httpClient.getConnectionManager().shutdown();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						super.run();
					}
				};
				tt.start();
			}
		});
		return convertView;
	}

	private class Holder {
		private ImageView ItemImage;
		private TextView ItemText;
	}

	/**
	 * Decodes the drawable with the given resource id and returns a new bitmap of the same width
	 * and height turned upside down by a 180-degree matrix. Passing true enables filtering while
	 * the pixels are transformed.
	 */
	public Bitmap setRotate(int id) {
		int fgWidth = 0;
		int fgHeight = 0;
		Bitmap mFgBitmap = null;
		Bitmap newbitmap = null;
		Matrix mFgMatrix = new Matrix();
		mFgBitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
		mFgMatrix.setRotate(180f);
		fgWidth = mFgBitmap.getWidth();
		fgHeight = mFgBitmap.getHeight();
		newbitmap = Bitmap.createBitmap(mFgBitmap, 0, 0, fgWidth, fgHeight,
				mFgMatrix, true);
		return newbitmap;
	}
}
