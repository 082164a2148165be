/*
 * Loads bitmaps into ImageViews off the main thread, using a three-thread pool and a shared
 * in-memory LruCache. load tags the view with the uri and shows a cached bitmap at once when there
 * is one. Otherwise decode fetches the bytes and samples them down, and the result is cached and
 * posted to the main thread. Checking the tag before setting the bitmap keeps a recycled view from
 * showing an image it no longer asks for.
 */
package com.tormetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：http 地址在后台线程下载，其它当作本地文件路径在后台线程读取；
 * 先显示默认图，读到后换上(控件已换了别的地址则不换)，读不到则保留默认图
 */
public class BitmapHelp {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * The cache holds one eighth of the maximum heap, counted in KB to match sizeOf; e.g. a 256 MB
	 * heap allows 32768 KB.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	/** 缩小到接近屏幕宽度，先显示默认图 */
	public static void loadImg(Context context, ImageView imageView, String uri, int defaultRes) {
		imageView.setImageResource(defaultRes);
		load(imageView, uri, Constants.width);
	}

	/** 缩小到接近屏幕宽度 */
	public static void loadImg(Context context, ImageView imageView, String uri) {
		load(imageView, uri, Constants.width);
	}

	/** 原图，先显示默认图 */
	public static void loadOriginalImg(Context context, ImageView imageView, String uri, int defaultRes) {
		imageView.setImageResource(defaultRes);
		load(imageView, uri, 0);
	}

	/** maxWidth 为 0 时按原图解码 */
	private static void load(final ImageView imageView, final String uri, final int maxWidth) {
		imageView.setTag(uri);
		// An empty uri keeps the default image. The tag was still set above, so any pending load
		// for an earlier uri is ignored when it finishes.
		if (Utils.isEmity(uri)) {
			return;
		}
		final String key = maxWidth + ":" + uri;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The Handler is bound to the main looper so the ImageView is touched only on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri, maxWidth);
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has since moved on, so the next request for this uri is
				// served from memory.
				cache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String uri, int maxWidth) {
		// Any uri starting with http, https included, is opened as a URL; anything else is opened
		// as a file path.
		try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The bytes are buffered because the stream can be read only once, yet decoding runs
			// twice: once for the bounds and once for the pixels.
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// Doubles the sample size while half the current sampled width still reaches maxWidth.
			// Width 4000 with maxWidth 1080: 4000/2=2000 ≥ 1080 gives 2, then 4000/4=1000 < 1080
			// stops, for a decoded width near 2000.
			while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			// Returns null when the bytes are not an image, and the caller then keeps the default
			// image.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			LogUtils.i("BitmapHelp", e.toString());
			return null;
		}
	}
}
