/*
 * Shows a bitmap for a URL in an ImageView, looking first in an in-memory LruCache, then through
 * BitmapUtil by URL, and last downloading it. display checks the cache on the caller's thread. On
 * a miss it hands a LoadBitmapRunnable to the pool shared by all instances, which tries the local
 * copy, then the network. On success the runnable shows the result and puts it in this instance's
 * cache. Every show goes through showBitmap, which posts to the UI thread only while the view's
 * tag still holds the same URL.
 */
package com.example.com.example.lawpersonal.btmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 本类为加载图片类，需要调用时：
 * new ImageLoader().display(url,img);即可
 * 
 * 注意：
 * 此类会先从缓存中获取图片，缓存中没有时从本地sdcard获取，本地也没有时才会从网络中提取
 * 
 */
public class ImageLoader {
	
	//创建一个线程池
	private static final int THREAD_COUNT = 3;
	/**
	 * All ImageLoaders share one pool, so at most three loads run at once; extra requests wait in
	 * the queue.
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(THREAD_COUNT);

	//创建一个图片存储工具
	private BitmapUtil mBitmapUtil;
	
	//创建一个Lrucache
	private LruCache<String, Bitmap> mLruCache;
	/**
	 * Cache capacity in bytes, a quarter of the heap limit: with a 64 MB maxMemory this gives 16
	 * MB.
	 */
	private int maxSize;
	
	public ImageLoader() {
		log("maxMemory=" + (int) Runtime.getRuntime().maxMemory());
		maxSize = (int) Runtime.getRuntime().maxMemory() / 4;
		mLruCache = new LruCache<String, Bitmap>(maxSize){
			// Entries are weighed by their pixel bytes, so the cache evicts least recently used
			// bitmaps once their total passes maxSize; a 100 by 100 ARGB_8888 bitmap has 400 bytes
			// per row and counts as 40,000.
			protected int sizeOf(String key, Bitmap value){
				int size = value.getRowBytes() * value.getHeight();//每行字节数*高
				return size;
			}
		};
		mBitmapUtil = new BitmapUtil();
	}
	
	/**
	 * 从网络或本地中获取图片并显示在ImageView上
	 * @param urlStr
	 * @param img
	 */
	public void display(String urlStr, ImageView img){
		// The tag marks which URL this view currently wants; if the view is given another URL
		// before a load finishes, its tag changes and showBitmap drops the late result.
		img.setTag(urlStr);
		//先从Lrucache中获取
		Bitmap bitmap = getBitmapFromCache(urlStr);
		// A cache hit is shown right away and needs no background work.
		if (bitmap != null) {
			showBitmap(img, bitmap, urlStr);
		} else {
			log("Lru\u7f02\u64b3\u74e8\u6d93\ue15f\u75c5\u93c8\u590e\u5e4f\u9359\u6827\u57ccBitmap\u951b\u5c7d\u7d11\u7efe\u8de8\u25bc\u6d60\u5ea2\u6e70\u9366\u7248\u57a8\u7f03\u6220\u7cb6\u947e\u5cf0\u5f47");
			// Misses go to the shared pool, so disk and network work stays off the calling thread.
			LoadBitmapRunnable runnable = new LoadBitmapRunnable(urlStr, img);
			mExecutorService.execute(runnable);
		}
	}
	
	/**
	 * 从网络中获取图片
	 * @param urlStr
	 */
	private Bitmap getBitmapFromNetwork(String  urlStr){
		try {
			log("1");
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Connect and read each give up after 8 seconds, which ends in the IOException branch.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			InputStream is = conn.getInputStream();
			// The stream is written through BitmapUtil under the URL and then read back with the
			// same key, so the returned bitmap comes from the saved copy, the same place
			// getBitmapFromLocal looks next time.
			mBitmapUtil.saveBitmap(is, urlStr);
			log("22");
			return mBitmapUtil.getBitmap(urlStr);
		} catch (MalformedURLException e) {
			log("\u5bee\u509a\u7236----\u6d60\u5ea3\u7d89\u7f01\u6ec6\u5e4f\u9359\u6826\u7af4\u6d93\u72dfitmap");
			e.printStackTrace();
		} catch (IOException e) {
			log("\u5bee\u509a\u7236----\u6d60\u5ea3\u7d89\u7f01\u6ec6\u5e4f\u9359\u6826\u7af4\u6d93\u72dfitmap");
			e.printStackTrace();
		}
		// Every failure ends here; the runnable then shows and caches nothing, so a later display
		// of the same URL tries again.
		log("\u6769\u65bf\u6d16null");
		return null;
	}
	
	/**
	 * 从本地sdcard中获取图片
	 * @param url
	 */
	private Bitmap getBitmapFromLocal(String url) {
		return mBitmapUtil.getBitmap(url);
	}
	
	private void showBitmap(ImageView img, Bitmap bitmap, String urlStr) {
		// Shows the bitmap only if the view still wants this URL; display sets the tag before any
		// path reaches this call.
		if (img.getTag().toString().equals(urlStr)) {
			// The view's context must be an Activity or the cast fails; runOnUiThread lets pool
			// threads update the view, and when called on the UI thread it runs at once.
			Activity aty = (Activity) img.getContext();
			DisplayImgRunnable runnable = new DisplayImgRunnable(bitmap, img);
			aty.runOnUiThread(runnable);
		}
	}

	/**
	 * Runs on a pool thread and carries one URL and its target view through the local-then-network
	 * lookup.
	 */
	class LoadBitmapRunnable implements Runnable{
		private String urlStr;
		private ImageView img;
		
		public LoadBitmapRunnable(String url, ImageView img) {
			this.urlStr = url;
			this.img = img;
		}
		
		@Override
		public void run() {
			//先从sdcard上获取
			log("\u5bee?\u6fee\u5b29\u7ca0\u93c8\ue100\u6e74\u947e\u5cf0\u5f47Bitmap\u7035\u7845\u8584");
			Bitmap bitmap = getBitmapFromLocal(urlStr);
			if (bitmap != null) {
				showBitmap(img, bitmap, urlStr);
				// Only bitmaps that were found are cached; a null result leaves the cache
				// unchanged, here and in the network branch.
				saveBitmapToLruCache(urlStr, bitmap);
				log("\u6d60\u5ea2\u6e70\u9366\u62cc\u5e4f\u9359\u6827\u57cc\u6d5c\u54aeitmap");
			} else {
				//本地中没有，从网络中获取
				log("\u5bee?\u6fee\u5b29\u7ca0\u7f03\u6220\u7cb6\u947e\u5cf0\u5f47Bitmap\u7035\u7845\u8584");
				bitmap = getBitmapFromNetwork(urlStr);
				if (bitmap != null) {
					showBitmap(img, bitmap, urlStr);
					saveBitmapToLruCache(urlStr, bitmap);
					log("\u6d60\u5ea3\u7d89\u7f01\u6ec6\u5e4f\u9359\u6827\u57cc\u6d5c\u54aeitmap");
				}
			}	
		}
	}
	
	private Bitmap getBitmapFromCache(String url){
		return mLruCache.get(url);
	}
	
	/**
	 * put replaces any bitmap already stored under this URL and may evict older entries to stay
	 * under maxSize.
	 */
	private void saveBitmapToLruCache(String url, Bitmap bitmap){
		mLruCache.put(url, bitmap);
	}
	
	/**
	 * Carries one bitmap to its view so that setImageBitmap runs on the UI thread.
	 */
	private class DisplayImgRunnable implements Runnable{
		private Bitmap bitmap;
		private ImageView img;
		
		public DisplayImgRunnable(Bitmap bitmap, ImageView img) {
			this.bitmap = bitmap;
			this.img = img;
		}
		
		@Override
		public void run() {
			img.setImageBitmap(bitmap);
		}
	}

	public void log(Object o){
		Log.d("ImageLoader", o+"");
	}
}
