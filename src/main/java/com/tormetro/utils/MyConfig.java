/*
 * Reads and writes login data in a private SharedPreferences file named config. The user profile
 * is stored as one JSON string and parsed back into a String map with Gson on every read. apply
 * writes it in the background.
 */
package com.tormetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 本地保存的登录信息与用户资料
 */
public class MyConfig {

	private static final String NAME = "config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 登录凭证，未登录时为空字符串 */
	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	/** 当前用户资料，没有保存过时返回 null */
	public static Map<String, String> getUserInfo(Context context) {
		String json = prefs(context).getString("user_info", null);
		if (json == null) {
			return null;
		}
		// The TypeToken keeps the generic type so Gson builds a Map of String to String.
		return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
	}

	public static void saveUserInfo(Context context, Map<String, String> userInfo) {
		prefs(context).edit().putString("user_info", new Gson().toJson(userInfo)).apply();
	}
}
