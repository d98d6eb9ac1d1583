package com.example.com.example.lawpersonal.viewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.example.com.example.lawpersonal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片类：内存LRU缓存、本地SD卡缓存，最后从网络获取
 */
@SuppressLint("NewApi")
public class ImageLoader {
	// Constants
	protected final static boolean IS_DEBUG = true;
	protected final static String TAG = "ImageLoader";

	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService executorService = null;// 用来管理线程池

	public ImageLoader() {

		executorService = Executors.newFixedThreadPool(5);// 线程池
		// 实例化LRU Cache
		initCache();
	}

	/**
	 * 初始化Lru内存缓存
	 */
	private void initCache() {

		// 以KB为单位，与sizeOf()一致
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// 使用最大可用内存值的1/8作为缓存的大小
		int mCacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 为ImageView显示图片，如果内存缓存中存在该图片就直接为ImageView设置图片
	 */
	@SuppressLint("NewApi")
	public void displayImage(String imgUrl, ImageView imageView) {
		if (IS_DEBUG)
			Log.d(TAG, "开始获取Bitmap");

		Bitmap bitmap = getBitmapFromMemCache(imgUrl);

		if (bitmap != null) {
			if (IS_DEBUG) {
				Log.d(TAG, "lru缓存中存在，直接显示");
			}
			imageView.setImageBitmap(bitmap);
		} else {
			if (IS_DEBUG) {
				Log.d(TAG, "lru缓存中不存在，尝试从本地或网络获取bitmap");
			}
			queuePhoto(imgUrl, imageView);
		}
	}

	/**
	 * 首先查看本地有没有缓存，再查看网络上是否有对应图片
	 */
	private Bitmap getBitmap(String imgUrl) {
		Bitmap bitmap = null;
		if (IS_DEBUG) {
			Log.d(TAG, "先看看本地有没有图片缓存");
		}

		File file = BitmapUtil.getFile(imgUrl);

		if (file != null && file.exists()) {
			bitmap = getBitmapFromSdcard(imgUrl);
			if (IS_DEBUG) {
				Log.d(TAG, "找到了本地的图片缓存");
			}
		}
		if (bitmap == null) {
			if (IS_DEBUG) {
				Log.d(TAG, "本地中没有缓存，开始从网络获取");
			}

			HttpURLConnection conn = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				URL imageUrl = new URL(imgUrl);

				conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				conn.setInstanceFollowRedirects(true);
				is = conn.getInputStream();
				BitmapUtil.createCacheDir();

				os = new FileOutputStream(file);

				// 拷贝图片到本地SD卡
				copyStream(is, os);

				os.close();
				bitmap = BitmapUtil.getBitmap(imgUrl);
			} catch (Exception ex) {
				Log.e("", "getBitmap catch Exception...\nmessage = " + ex.getMessage());
				bitmap = null;
			} finally { // 成功或失败都关闭流和连接
				try {
					if (os != null)
						os.close();
				} catch (Exception ex) {
				}
				try {
					if (is != null)
						is.close();
				} catch (Exception ex) {
				}
				if (conn != null)
					conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * @param is
	 *            源数据输入流
	 * @param os
	 *            输出流，这里是输出到本地SD卡
	 */
	public void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.e("copyStream", "CopyStream catch Exception...");
		}
	}

	/**
	 * 任务队列
	 */
	private void queuePhoto(String imgUrl, ImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(imgUrl, imageView);// 传入下载的图片地址和要显示图片的ImageView

		PhotoToLoader photoToLoader = new PhotoToLoader(p);// 获取Bitmap放入缓存，并在UI线程中更新ImageView
		executorService.submit(photoToLoader);// 提交到线程池中
		if (IS_DEBUG) {
			Log.d(TAG, "向线程池提交了一个Runnable");
		}

	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 从本地SD卡缓存中读取图片
	 * @param imgUrl 图片的URL地址
	 * @return 本地没有时返回null
	 */
	public Bitmap getBitmapFromSdcard(String imgUrl) {
		Bitmap bitmap = null;
		// 判断本地文件夹中是否有需要的图片，有的话直接从本地获取
		if (BitmapUtil.bitmapExists(imgUrl)) {
			bitmap = BitmapUtil.getBitmap(imgUrl);

			Log.d(TAG, "bitmap==" + bitmap);
		}
		return bitmap;
	}

	/**
	 * 保存Bitmap到SDCard对应URL的路径上
	 * @param bitmap
	 * @param imgUrl
	 */
	public void saveBitmapToSdcard(Bitmap bitmap, String imgUrl) {
		BitmapUtil.saveBitmap(bitmap, imgUrl);
	}

	/**
	 * 一个实体类，包含要加载的图片的URL和要放入的ImageView
	 */
	private class PhotoToLoad {
		public String imgUrl;
		public ImageView imageView;

		public PhotoToLoad(String imgUrl, ImageView imageView) {
			this.imgUrl = imgUrl;
			this.imageView = imageView;
		}

	}

	/**
	 * 在线程池中获取图片，然后交给UI线程显示
	 */
	class PhotoToLoader implements Runnable {
		private PhotoToLoad photoToLoad;

		public PhotoToLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			Bitmap bitmap = getBitmap(photoToLoad.imgUrl);
			if (IS_DEBUG) {
				Log.d(TAG, "getBitmap()的返回值=" + bitmap);
			}
			if (bitmap != null) {
				addBitmapToMemoryCache(photoToLoad.imgUrl, bitmap);
			}
			if (IS_DEBUG) {
				Log.d(TAG, "创建一个执行更新的Runnable");
			}
			BitmapDisplayer bd = new BitmapDisplayer(bitmap, photoToLoad);
			if (IS_DEBUG) {
				Log.d(TAG, "创建一个执行更新的Runnable11111" + photoToLoad.imageView.getContext());
			}
			Activity activity = (Activity) photoToLoad.imageView.getContext();
			if (IS_DEBUG) {
				Log.d(TAG, "创建一个执行更新的Runnable2222222");
			}
			activity.runOnUiThread(bd);// 在UI线程中更新ImageView
			if (IS_DEBUG) {
				Log.d(TAG, "向UI线程执行了一次图片更新");
			}

		}
	}

	// 在UI线程中更新ImageView。
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		public void run() {

			if (bitmap != null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
				if (IS_DEBUG) {
					Log.d(TAG, "为ImageView设置了获取到的图片");
				}
			} else {
				photoToLoad.imageView.setImageResource(R.drawable.ic_launcher);
				if (IS_DEBUG) {
					Log.d(TAG, "没有获取到bitmap，ImageView设置为默认图片");
				}
			}
		}
	}

}
