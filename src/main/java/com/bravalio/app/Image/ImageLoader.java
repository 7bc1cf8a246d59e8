/*
 * showImage reads the URL from the view and shows a cached bitmap at once unless the view asks for
 * an update. Otherwise one of two worker threads downloads and decodes the image, caches it and
 * posts it back to the main thread. There it is set only if the view still holds that URL. The
 * cache is shared by the workers and the main thread, so every access to it is under its lock.
 */
package com.bravalio.app.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravalio.app.View.WebImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a WebImageView's URL off the main thread and shows it, cut to a circle when asked.
 */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * At most two downloads run at once; further requests wait in the executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by URL and holding the unshaped bitmap, so one download serves both round and square
	 * views.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * One loader per process, so every view shares the same cache and thread pool.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void showImage(final WebImageView view) {
		final String url = view.getImageURL();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		synchronized (cache) {
			// A view that needs an update is downloaded again even when its URL is cached.
			if (!view.getIsNeedUpdate() && cache.containsKey(url)) {
				view.setImageBitmap(shape(cache.get(url), view.getIsCircular()));
				return;
			}
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is neither cached nor shown, so the view keeps its placeholder
				// and a later call tries again.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						// The view may show another URL by now, when a list row was reused.
						if (url.equals(view.getImageURL())) {
							view.setImageBitmap(shape(bitmap, view.getIsCircular()));
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream, or 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// decodeByteArray gives null for data that is not an image, which showImage treats as
			// a failed download.
			return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {
			// Any network or decoding error is printed and turned into null.
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap shape(Bitmap bitmap, boolean circular) {
		if (!circular) {
			return bitmap;
		}
		// The circle fits the shorter side and covers the top-left square of the source: a 200×120
		// bitmap gives a 120×120 output with a circle of radius 60 centred at (60, 60).
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 has an alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
