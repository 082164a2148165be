/*
 * Stores strings on disk as one UTF-8 file per key under cacheDir/ACache. put overwrites an
 * existing file, and getAsString reads the whole file back. Errors are logged and swallowed, so a
 * failed write leaves either no data or the old data.
 */
package com.tormetro.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘字符串缓存，每个 key 一个文件，放在应用缓存目录的 ACache 下
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// Runs on every get; mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value) {
		// The key is used directly as a file name, so it must not contain path separators.
		try (OutputStream out = new FileOutputStream(new File(dir, key))) {
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.i("ACache", e.toString());
		}
	}

	/** 没有缓存时返回 null */
	public String getAsString(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			// The buffer is sized from the file length to hold the whole content. The loop repeats
			// because read may return fewer bytes than requested.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, "UTF-8");
		} catch (IOException e) {
			LogUtils.i("ACache", e.toString());
			return null;
		}
	}
}
