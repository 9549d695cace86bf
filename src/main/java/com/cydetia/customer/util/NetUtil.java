/*
 * Checks connectivity through ConnectivityManager and uploads a file as a multipart POST whose
 * body comes from UploadFile.toMultipart, returning the response text.
 */
package com.cydetia.customer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.mobile.android.framework.model.attach.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络工具类：网络状态检查与文件上传
 */
public class NetUtil {

	/**
	 * 检查当前是否有已连接的网络
	 * 
	 * @param context
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否有网络，同checkNet
	 * 
	 * @param context
	 */
	public static boolean hasNetwork(Context context) {
		return checkNet(context);
	}

	/**
	 * 以multipart/form-data方式上传文件：每个参数一个文本段，再加一个文件段
	 * 
	 * @param url
	 *            上传地址
	 * @param params
	 *            文本参数（String.valueOf取值）
	 * @param file
	 *            上传文件
	 * @return 服务器返回内容（UTF-8）
	 * @throws Exception
	 *             网络错误或返回码不是2xx
	 */
	public static String uploadFile(String url, Map<String, Object> params,
			UploadFile file) throws Exception {
		// The time suffix makes the boundary change per upload; the same value goes into the
		// header and the body so they match.
		String boundary = "----CydetiaBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The whole body is built by toMultipart with the same boundary and params, then
			// written in one call.
			out.write(file.toMultipart(boundary, params));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// A non-2xx status throws after the body has been sent, with the code in the message.
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed, HTTP " + code);
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = body.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
			} finally {
				body.close();
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return result.toString("UTF-8");
		} finally {
			// Runs on both success and failure, including the status exception.
			conn.disconnect();
		}
	}
}
