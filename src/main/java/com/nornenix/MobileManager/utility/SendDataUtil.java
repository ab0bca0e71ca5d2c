package com.nornenix.MobileManager.utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.List;

/**
 * 以表单POST提交数据
 */
public class SendDataUtil {

	/** 提交成功(状态码200)返回true */
	public static boolean sendDataByTCP(List<NameValuePair> params, String url) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Only exactly 200 counts as success. Any other status, including other 2xx codes,
			// returns false.
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
