/*
 * Checks connectivity and sends form POSTs. postInfo resolves the script address and builds the
 * pairs, and PostInfo prepends step and turns failures into null. postForm, open and read encode
 * the body, set up the connection and collect the UTF-8 response; UploadUtil reuses these three.
 */
package com.king.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.king.app.AppConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络工具类
 */
public class NetworkUtils {

	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前网络是否为wifi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Checks only the active network's type, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 向服务器的php文件提交step及参数，返回响应内容 */
	public static String postInfo(String php, boolean onServer, String step,
			String[] keys, String[] values) {
		// With onServer false, php is used as the full address; with true, "a.php" becomes
		// AppConfig.SERVER_URL + "a.php".
		return PostInfo(onServer ? AppConfig.SERVER_URL + php : php, step,
				CommonTools.subinfo(keys, values));
	}

	/** 向完整地址提交step及参数，失败返回null */
	public static String PostInfo(String url, String step, List<NameValuePair> params) {
		// Copying leaves the caller's list untouched when step is inserted.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(params);
		if (step != null && step.length() > 0) {
			// step goes first, giving step=...&key=value. A null or empty step is left out.
			pairs.add(0, new BasicNameValuePair("step", step));
		}
		try {
			return postForm(url, pairs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以UTF-8表单POST提交参数，返回响应内容 */
	static String postForm(String url, List<NameValuePair> pairs) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// Pairs with a null value are dropped rather than sent empty.
			if (pair.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are URL-encoded as UTF-8, so "a b&c" is sent as a+b%26c.
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** 打开POST连接 */
	static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// setDoOutput allows a request body. Timeouts are 10 s to connect and 20 s per read.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	/** 读取响应内容 */
	static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The whole response is buffered before decoding, so UTF-8 characters split across
			// reads stay intact. The connection is disconnected even when reading fails.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
