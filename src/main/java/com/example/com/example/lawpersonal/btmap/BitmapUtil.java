/*
 * Writes downloaded image bytes into the cache that viewpager.BitmapUtil manages, and reads
 * bitmaps back from it; that class supplies the directory, the file for each URL and the decoding.
 */
package com.example.com.example.lawpersonal.btmap;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的本地SD卡缓存（与 viewpager.BitmapUtil 共用缓存目录）
 */
public class BitmapUtil {

	/**
	 * 把下载的图片数据写入URL对应的缓存文件
	 */
	public void saveBitmap(InputStream is, String url) throws IOException {
		// The directory is created first so that opening the output file does not fail on a
		// missing folder.
		com.example.com.example.lawpersonal.viewpager.BitmapUtil.createCacheDir();
		FileOutputStream os = new FileOutputStream(com.example.com.example.lawpersonal.viewpager.BitmapUtil.getFile(url));
		byte[] buffer = new byte[4096];
		int count;
		// Copies in 4096-byte chunks until read returns -1 at end of stream; the caller's input
		// stream is closed here as well.
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		os.close();
		is.close();
	}

	/**
	 * 从缓存文件解码，没有时返回null
	 */
	public Bitmap getBitmap(String url) {
		return com.example.com.example.lawpersonal.viewpager.BitmapUtil.getBitmap(url);
	}
}
