/*
 * Sends form POSTs through one shared AsyncHttpClient and delivers the replies to a
 * JsonHttpResponseHandler. Request URLs are the server base plus a path, and isSuccess checks a
 * result code string taken from a reply.
 */
package com.tormetro.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 访问后台：表单 POST，返回 JSON
 */
public class HttpUtil {

	/** 后台地址，默认本机；系统属性 speed_city.server 可改，测试时指向自己启动的服务 */
	public static String server = System.getProperty("speed_city.server", "http://localhost:8080");

	/**
	 * A single client is shared by every request, so its settings apply to all calls.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** 新接口地址 */
	public static String getUrl(String path) {
		return server + path;
	}

	/** 旧接口(圈子)地址，与新接口由同一后台提供 */
	public static String getOldUrl(String path) {
		return server + path;
	}

	public static void post(Context context, String url, Map<String, String> params, JsonHttpResponseHandler handler) {
		client.post(context, url, new RequestParams(params), handler);
	}

	/** 带文件上传：params 中的字段并入 fileParams 一起提交 */
	public static void post(Context context, String url, Map<String, String> params, RequestParams fileParams,
			JsonHttpResponseHandler handler) {
		// Text fields overwrite same-named entries already in fileParams, and the caller's
		// RequestParams object is changed in place.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			fileParams.put(entry.getKey(), entry.getValue());
		}
		client.post(context, url, fileParams, handler);
	}

	public static boolean isSuccess(Context context, String code) {
		// Only the exact string 1000 counts as success; null or any other code gives false.
		return "1000".equals(code);
	}
}
