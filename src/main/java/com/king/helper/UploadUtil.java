/*
 * Sends multipart or plain form POSTs through NetworkUtils' connection helpers. post writes each
 * text field, then each file part, then the closing boundary, and returns the response.
 * postreceipt delegates to post, and postreceiptString sends a string map as a URL-encoded form.
 */
package com.king.helper;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传工具类
 */
public class UploadUtil {
	private static final String BOUNDARY = "----heyehomeworkboundary";

	/** 以multipart表单上传参数和文件，返回响应内容 */
	public static String post(Context context, String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		HttpURLConnection conn = NetworkUtils.open(url,
				"multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Each text part is a boundary line, a Content-Disposition header naming the field, a
			// blank line, the value, and CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The file is copied in 4 KB chunks. The CRLF written after it ends the part before
			// the next boundary.
			InputStream in = new FileInputStream(file.getValue());
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends in "--", which marks the end of the multipart body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return NetworkUtils.read(conn);
	}

	/** 上传现场图片文件 */
	public static String postreceipt(Context context, String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		return post(context, url, params, files);
	}

	/** 以表单上传参数（图片为字符串），返回响应内容 */
	public static String postreceiptString(Context context, String url,
			Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		// postForm URL-encodes each value and drops any null one.
		return NetworkUtils.postForm(url, pairs);
	}
}
