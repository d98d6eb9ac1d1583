/*
 * Fetches an image from a URL on a new thread per call and reports to a listener on the main
 * thread. The caller's Integer tag is passed back so the listener can tell which request finished.
 * Any exception while connecting, reading or decoding is printed and becomes an onError call.
 */
package com.example.com.example.lawpersonal.btmap;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 在后台线程下载图片，在主线程回调结果
 */
public class SyncImageLoader {

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, Drawable drawable);

		void onError(Integer t);
	}

	/**
	 * Bound to the main looper, so the listener runs on the UI thread whatever thread calls
	 * loadImage.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void loadImage(final Integer t, final String url, final OnImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					URLConnection conn = new URL(url).openConnection();
					// Connecting and reading each time out after 8000 ms; a timeout throws and
					// ends as onError.
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					InputStream is = conn.getInputStream();
					drawable = Drawable.createFromStream(is, url);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null drawable means either an exception or data that createFromStream
						// could not decode; both report onError.
						if (result != null) {
							listener.onImageLoad(t, result);
						} else {
							listener.onError(t);
						}
					}
				});
			}
		}).start();
	}
}
