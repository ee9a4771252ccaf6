/*
 * Performs blocking HTTP GET and POST calls on the caller's thread, so callers must run it off the
 * Android main thread. Each request opens a new HttpURLConnection with fixed timeouts, accepts
 * only status 200, reads the whole body into memory and disconnects in a finally block. Every
 * failure becomes a return value rather than an exception: null from doGet and an empty string
 * from doPost.
 */
package com.dalretra.g3eye.data;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（在调用方线程执行）。请求按系统代理设置（http.proxyHost/http.proxyPort）走，
 * setParams只记录是否代理方式。
 */
public class HttpManager {

	private static final String TAG = "HttpManager";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private boolean isProxy = false;

	public void setParams(boolean isProxy) {
		this.isProxy = isProxy;
	}

	/**
	 * GET请求
	 * @return 响应内容，失败时为null
	 */
	public byte[] doGet(String url) {
		HttpURLConnection conn = null;
		try {
			Log.i(TAG, "doGet isProxy=" + isProxy + " url=" + url);
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "doGet response code=" + conn.getResponseCode());
				return null;
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "doGet error: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，host可带端口，path不带开头的"/"
	 */
	public byte[] doGet(String host, String path) {
		return doGet(getUrl(host, path));
	}

	/**
	 * POST请求
	 * @return 响应文本，失败时为""
	 */
	public String doPost(String host, String path, String body) {
		HttpURLConnection conn = null;
		try {
			String url = getUrl(host, path);
			Log.i(TAG, "doPost isProxy=" + isProxy + " url=" + url);
			conn = open(url);
			// A null body throws here and is caught below, so the caller gets "" rather than an
			// exception.
			byte[] data = body.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A body that begins with "<" is labelled as XML and any other body as plain text,
			// both in UTF-8.
			conn.setRequestProperty("Content-Type", (body.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8");
			// The fixed length must be set before getOutputStream and must equal the encoded byte
			// count rather than body.length(), because non-ASCII characters take several UTF-8
			// bytes.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "doPost response code=" + conn.getResponseCode());
				return "";
			}
			return new String(read(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "doPost error: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String getUrl(String host, String path) {
		return (host.startsWith("http://") ? host : "http://" + host) + "/" + path;
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
