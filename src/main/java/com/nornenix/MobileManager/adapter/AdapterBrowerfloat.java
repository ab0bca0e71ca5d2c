/*
 * Backs a set of saved-link rows, each showing an icon resource derived from the item's ipath and
 * its name cut to nine characters. A click closes the owning panel and asks the package and
 * activity returned by Funs to open the item's lpath. If that fails, it falls back to a plain VIEW
 * intent. It then reports the click on a background thread with the item's id and the device id.
 * setRotate builds an upside-down copy of a drawable resource.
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

import com.nornenix.MobileManager.R;
import com.nornenix.MobileManager.adapter.base.AdapterBase;
import com.nornenix.MobileManager.model.Collect;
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

public class AdapterBrowerfloat extends AdapterBase {
	private Context mContext;
	Panel_browser panel;
	private List<Collect> list = null;

	public AdapterBrowerfloat(Context context, List<Collect> list,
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
		final Collect ic = list.get(position);
		// The icon is resolved from ipath with its last four characters removed, so a path
		// "news.png" is looked up as "news". An ipath shorter than four characters throws here,
		// during binding.
		holder.ItemImage.setImageResource(Funs.getImageRes(ic.getIpath().substring(0,ic.getIpath().length()- 4)));
		// Names of nine or more characters are cut to nine plus "...", so "ABCDEFGHIJ" becomes
		// "ABCDEFGHI...". Shorter names are shown unchanged.
		String strText = (ic.getName().length() >= 9) ? new StringBuilder(ic.getName().substring(0,9)).append("...").toString() : ic.getName();
		holder.ItemText.setText(strText);

		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				panel.isClose();
				// The item is looked up again by position when clicked, so it reflects the list at
				// click time.
				final Collect ic = list.get(position);
				try {
					Intent it = new Intent("android.intent.action.VIEW", Uri
							.parse(ic.getLpath()));
					// Targets the activity and package reported by Funs. One specific inner
					// activity name is replaced by a sibling class before use.
					String topActivity = Funs.getTopActivity(mContext);
					if (topActivity.equals("com.UCMobile.main.InnerUCMobile")) {
						topActivity = "com.UCMobile.main.UCMobile";
					}
					it.setClassName(Funs.getTopPkg(mContext), topActivity);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} catch (Exception e) {
					Intent it = new Intent();    
                    it.setAction("android.intent.action.VIEW");    
                    Uri content_url = Uri.parse(ic.getLpath());   
                    it.setData(content_url);  
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it); 
				}
				// The report runs off the UI thread. The id and device id are read inside the
				// thread, and only network exceptions are caught and printed.
				Thread tt = new Thread() {
					@Override
					public void run() {
						TelephonyManager tm = (TelephonyManager) mContext
								.getSystemService(Context.TELEPHONY_SERVICE);

						try {
							final HttpParams httpParams = new BasicHttpParams();
							// Timeouts of 1000 ms to connect and 2000 ms to read keep the report
							// thread short when the server is slow.
							HttpConnectionParams.setConnectionTimeout(
									httpParams, 1000);
							HttpConnectionParams.setSoTimeout(httpParams, 2000);
							HttpClient httpClient = new DefaultHttpClient(
									httpParams);
							String urlUpString = "http://int.vendor.example/sj/urlrepquest.ashx?uid="
									+ ic.getStrId() + "&pid=" + tm.getDeviceId();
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
