/*
 * Sends one form POST per call on a new background thread and parses a 200 reply with Gson into
 * the class named in the RequestBean. The result is handed back on the main thread through the
 * DataCallback. The network check and the optional loading dialog run on the caller's thread
 * first. The worker then runs post and read, and posts the dismiss plus the callback through the
 * main-looper Handler. The Handler and the Gson instance are shared by every request made through
 * one manager.
 */
package com.lornera.elementlib.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：POST 表单到 hostUrl + requestUrl，Gson 解析 JSON，主线程回调。
 * 任何失败（无网络、连不上、非 200、JSON 错误）都回调 null，界面靠回调清除忙碌状态。
 */
public class ServerDataManager {

	private static final String TAG = "ServerDataManager";
	/**
	 * In milliseconds; it is applied to both connecting and reading, so a stalled server fails
	 * after at most about 15 s per phase.
	 */
	private static final int TIMEOUT = 15000;

	private Context context;
	private String hostUrl;
	private ProgressDialogListener progressDialogListener;
	private NetConnectListener netConnectListener;
	/**
	 * Bound to the main looper, so callbacks posted from worker threads run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One Gson instance is shared by all worker threads; Gson is thread-safe for fromJson.
	 */
	private Gson gson = new Gson();

	/**
	 * @param hostUrl 服务器地址，以 / 结尾
	 * @param progressDialogListener 加载框，可为 null
	 * @param netConnectListener 网络状态，可为 null
	 */
	public ServerDataManager(Context context, String hostUrl, ProgressDialogListener progressDialogListener,
			NetConnectListener netConnectListener) {
		this.context = context;
		this.hostUrl = hostUrl;
		this.progressDialogListener = progressDialogListener;
		this.netConnectListener = netConnectListener;
	}

	/**
	 * 请求数据
	 * @param requestBean 请求参数
	 * @param callback 回调：解析结果、原文、是否成功
	 * @param noProgress true 时不显示加载框
	 */
	public <T> void getDataFromServer(final RequestBean requestBean, final DataCallback<T> callback, boolean noProgress) {
		// This runs on the caller's thread before any thread starts, so with no network nothing is
		// sent.
		if (!isNetConnected()) {
			if (netConnectListener != null) {
				netConnectListener.onFailure();
			}
			// In the no-network case the callback runs at once on the caller's thread, not through
			// the handler.
			callback.processData(null, null, false);
			return;
		}
		if (netConnectListener != null) {
			netConnectListener.onSuccess();
		}
		// Captured once so that dismiss runs only when show ran, even if noProgress would read
		// differently later.
		final boolean showProgress = !noProgress && progressDialogListener != null;
		if (showProgress) {
			progressDialogListener.show("加载中...");
		}
		// Each call starts its own thread, with no pooling and no way to cancel it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String raw = null;
				T parsed = null;
				HttpURLConnection conn = null;
				try {
					conn = post(hostUrl + requestBean.getRequestUrl(), requestBean.getRequestDataMap());
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						raw = read(conn.getInputStream());
						@SuppressWarnings("unchecked")
						T t = (T) gson.fromJson(raw, requestBean.getParseClass());
						parsed = t;
					} else {
						// 非 200：不解析，错误原文照样带回
						raw = read(conn.getErrorStream());
						// raw may still be set here, so the caller receives the server's error
						// text with a null result.
						LogTool.e(TAG, new Exception("HTTP " + code + " " + requestBean.getRequestUrl()));
					}
				} catch (Exception e) {
					// A JSON syntax error thrown after reading leaves raw set and parsed null, so
					// the text still reaches the callback.
					LogTool.e(TAG, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String text = raw;
				final T result = parsed;
				// 回到主线程
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (showProgress) {
							progressDialogListener.dismiss();
						}
						// Success is judged only by a non-null parse result; the server's own code
						// field is left for the caller to check.
						callback.processData(result, text, result != null);
					}
				});
			}
		}, TAG).start();
	}

	/** 是否有可用网络 */
	private boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 发送 POST 表单（UTF-8），null 值发空串，返回连接以读取响应
	 */
	private HttpURLConnection post(String url, Map<String, Object> data) throws Exception {
		StringBuilder body = new StringBuilder();
		if (data != null) {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				// A separator goes before every pair except the first, so the body never starts or
				// ends with &.
				if (body.length() > 0) {
					body.append('&');
				}
				Object v = entry.getValue();
				// Keys and values are percent-encoded as form data; for {"a b":"x","c":null} the
				// pair text is a+b=x and c=, in the map's iteration order.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
			}
		}
		// The byte length is computed first so it can fix the Content-Length below.
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Fixed-length mode streams the body without buffering it and sets Content-Length to the
		// byte count.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return conn;
	}

	/** 读出全部文本（UTF-8），流为 null 时返回 null */
	private static String read(InputStream in) throws Exception {
		// getErrorStream can return null when there is no error body, so the callback then gets
		// null rawData.
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
		// split across two 4096-byte reads stays intact.
		return bos.toString("UTF-8");
	}
}
