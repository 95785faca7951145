/*
 * Stores and reads string values in private SharedPreferences files, with the file name given on
 * each call.
 */
package com.utils.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具。
 */
public class SharePerferenceUtil {

	/** 把 value 存到 file 文件的 key 下，立即写入磁盘。 */
	public static void saveValue(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes synchronously, and its success flag is not passed back.
		sp.edit().putString(key, value).commit();
	}

	/** 读取 file 文件中 key 的值，没有时返回 ""。 */
	public static String getVaule(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// A stored empty string and a missing key both come back as "".
		return sp.getString(key, "");
	}
}
