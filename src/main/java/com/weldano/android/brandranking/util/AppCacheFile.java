/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively, and returns the size as a human-readable string. Deleting keeps both root folders
 * and removes everything beneath them.
 */
package com.weldano.android.brandranking.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存（内部和外部 cache 目录，图片缓存也在这里）的大小与清除。
 */
public class AppCacheFile {

	public String getCacheSize(Context context) {
		// getExternalCacheDir can be null when external storage is unavailable; size then counts
		// it as 0.
		long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	public void deleteCache(Context context) {
		clear(context.getCacheDir());
		clear(context.getExternalCacheDir());
	}

	private long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				size += size(child);
			}
		}
		return size;
	}

	// 只删目录里的内容，目录本身保留
	private void clear(File dir) {
		// Depth-first, so each child directory is emptied before it is deleted, because delete
		// fails on a non-empty directory. Failed deletes are ignored.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			clear(f);
			f.delete();
		}
	}
}
