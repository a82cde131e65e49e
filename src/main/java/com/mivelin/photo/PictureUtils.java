package com.mivelin.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Image helpers: network images load through Volley (HttpRequestQueue), local files are decoded on
 * a worker thread, and both are downsampled to the size they are shown at. Decoded bitmaps are kept
 * in a memory cache. The view always ends with the image asked for last, so a recycled list row
 * never shows the image of an earlier row. The advancedSetView and fitSizeSetView methods must be
 * called on the UI thread.
 */
public class PictureUtils {

	/** Decoded bitmaps by source and size; an eighth of the heap at most. */
	private static LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counted in bytes to match the byte limit. E.g. a 64MB heap gives 8MB, and a
			// 1080x1920 ARGB_8888 bitmap takes 8,294,400 bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/** The source (cache key) each view is to show; a result for any other source is dropped. */
	private static Map<ImageView, String> mViewSources = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * At most two local files decode at once; further requests wait in the queue.
	 */
	private static ExecutorService mLocalDecoder = Executors.newFixedThreadPool(2);
	/**
	 * Brings results from the decoder threads back to the UI thread, the only thread that may
	 * touch views.
	 */
	private static Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Called when a bitmap is shown, so the view can be sized to it.
	 */
	private interface OnBitmapSetListener {
		public void onBitmapSet(ImageView view, Bitmap bitmap);
	}

	//
	// network images
	//

	public static void advancedSetViewNetImage(Context context, String url, ImageView view) {
		advancedSetViewNetImage(context, url, view, 0);
	}

	/**
	 * Shows the image at url in the view with the view's own scale type, decoded at most at screen
	 * size. The placeholder (0 for none) shows while loading, on failure and for an empty url.
	 */
	public static void advancedSetViewNetImage(Context context, String url, ImageView view, int placeholderResId) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// CENTER_INSIDE here only sets how Volley decodes, within the screen and keeping the
		// aspect ratio; the view's own scale type still draws it.
		setViewNetImage(url, view, placeholderResId, dm.widthPixels, dm.heightPixels,
				ImageView.ScaleType.CENTER_INSIDE, null);
	}

	public static void advancedSetViewNetImageFit(Context context, String url, ImageView view) {
		advancedSetViewNetImageFit(context, url, view, 0);
	}

	/**
	 * Like advancedSetViewNetImage, but the image is decoded to the size of the view, for its scale
	 * type (FIT_XY fills the view, CENTER_CROP covers it, others fit inside).
	 */
	public static void advancedSetViewNetImageFit(Context context, String url, ImageView view, int placeholderResId) {
		int[] size = getViewSize(context, view);
		setViewNetImage(url, view, placeholderResId, size[0], size[1], view.getScaleType(), null);
	}

	/**
	 * Fills the view with the image, centred and cropped.
	 */
	public static void advancedSetViewNetImageFitCenterCrop(Context context, String url, ImageView view) {
		// Set before the call below, which decodes for the view's scale type, so the decoded image
		// covers the view.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		advancedSetViewNetImageFit(context, url, view, 0);
	}

	public static void fitSizeSetViewNetImage(Context context, String url, ImageView view, int size, boolean square) {
		fitSizeSetViewNetImage(context, url, view, size, square, 0);
	}

	/**
	 * Sizes the view by size (pixels). square: the view is size x size and the image fills it,
	 * centre-cropped. Otherwise the image keeps its aspect ratio with its longer side at most size,
	 * and the view takes the size of the image.
	 */
	public static void fitSizeSetViewNetImage(Context context, String url, ImageView view, int size,
			boolean square, int placeholderResId) {
		if (square) {
			// Sized before the load so the placeholder already takes the square.
			setViewSize(view, size, size);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			setViewNetImage(url, view, placeholderResId, size, size, ImageView.ScaleType.CENTER_CROP, null);
		} else {
			setViewNetImage(url, view, placeholderResId, size, size, ImageView.ScaleType.CENTER_INSIDE,
					new OnBitmapSetListener() {
						@Override
						public void onBitmapSet(ImageView v, Bitmap bitmap) {
							// The view takes the decoded bitmap's size, whose longer side is at
							// most size.
							setViewSize(v, bitmap.getWidth(), bitmap.getHeight());
						}
					});
		}
	}

	/**
	 * Downloads and decodes the image at url, scaled to width x height. Blocks until the image is
	 * there, so it must not run on the UI thread (Volley delivers there). Returns null on failure.
	 */
	public static Bitmap urlToBitmap(String url, int width, int height) {
		RequestFuture<Bitmap> future = RequestFuture.newFuture();
		ImageRequest request = new ImageRequest(url, future, width, height, ImageView.ScaleType.FIT_XY,
				Bitmap.Config.ARGB_8888, future);
		HttpRequestQueue.addToRequestQueue(request);
		try {
			// Blocks; a timeout, error or interruption ends in the catch below and returns null.
			Bitmap bitmap = future.get(NetCommonParams.MAXTIME_TIMEOUT, TimeUnit.MILLISECONDS);
			// The caller gets exactly width x height, whatever size Volley delivered.
			if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (Exception e) {
			LogUtils.err(LogUtils.NET_TAG, "Load image failed " + url);
			return null;
		}
	}

	private static void setViewNetImage(final String url, ImageView view, int placeholderResId,
			int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final OnBitmapSetListener listener) {
		if (TextUtils.isEmpty(url)) {
			// Clearing the source makes a request still running for this view drop its result.
			mViewSources.remove(view);
			if (placeholderResId != 0) view.setImageResource(placeholderResId);
			return;
		}

		// Size and scale type are in the key, since one url decoded for another size is another
		// bitmap. E.g. "a.jpg#1080x1920CENTER_INSIDE".
		final String key = url + "#" + maxWidth + "x" + maxHeight + scaleType;
		// Read before showCached, which replaces it with key.
		String previous = mViewSources.get(view);
		if (showCached(view, key, listener)) return;

		// Without a placeholder the old image is cleared only if the view showed another source,
		// so reloading the same one does not flash.
		if (placeholderResId != 0) view.setImageResource(placeholderResId);
		else if (previous != null && !previous.equals(key)) view.setImageDrawable(null);

		final ImageView target = view;
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// Cached even if the view has moved on, so the next view asking for it is served
				// at once.
				mBitmapCache.put(key, bitmap);
				// target may now be bound to another source, as a recycled row; showIfCurrent then
				// drops the bitmap.
				showIfCurrent(target, key, bitmap, listener);
			}
		}, maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the placeholder, or whatever was shown, stays.
				LogUtils.err(LogUtils.NET_TAG, "Load image failed " + url);
			}
		});
		HttpRequestQueue.addToRequestQueue(request);
	}

	//
	// local images
	//

	/**
	 * Shows a local image file (gallery or camera) in the view, decoded at most at screen size.
	 */
	public static void advancedSetViewLocalImage(Context context, String path, ImageView view) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setViewLocalImage(path, view, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Shows a local image file in the view, decoded to the size of the view.
	 */
	public static void advancedSetViewLocalImageFit(Context context, String path, ImageView view) {
		int[] size = getViewSize(context, view);
		setViewLocalImage(path, view, size[0], size[1]);
	}

	private static void setViewLocalImage(final String path, ImageView view, final int maxWidth, final int maxHeight) {
		// The modification time is part of the key, so a file rewritten at the same path decodes
		// again; a missing file gives 0.
		final String key = path + "@" + new File(path).lastModified() + "#" + maxWidth + "x" + maxHeight;
		if (showCached(view, key, null)) return;

		final ImageView target = view;
		mLocalDecoder.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a decoder thread; null for an unreadable file or one that is no image
				// leaves the view as it was.
				final Bitmap bitmap = decodeFile(path, maxWidth, maxHeight);
				if (bitmap == null) {
					LogUtils.err(LogUtils.USER_TAG, "Decode image failed " + path);
					return;
				}
				mBitmapCache.put(key, bitmap);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						showIfCurrent(target, key, bitmap, null);
					}
				});
			}
		});
	}

	/**
	 * Decodes a local image for upload and returns a new bitmap, which the caller compresses and
	 * recycles. maxSize is the byte budget of the image: the picture is halved in each direction
	 * while the file size divided by the pixel reduction is still above the budget, but never below
	 * width x height. E.g. a 2.4MB 3264x2448 photo with a 300KB budget: 2.4MB/4 = 600KB is above,
	 * 2.4MB/16 = 150KB is not, so it is decoded at a quarter, 816x612.
	 */
	public static Bitmap pathToBitmap(String path, int width, int height, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds only: outWidth and outHeight are filled without pixels; if the file cannot be
		// read they stay 0 and the loop does not run.
		decodeStream(path, opts);

		long fileSize = new File(path).length();
		int sampleSize = 1;
		// The long product keeps sampleSize squared from overflowing int. The loop stops once one
		// more halving would take either side below width x height, even if the budget is still
		// exceeded.
		while (fileSize / ((long) sampleSize * sampleSize) > maxSize
				&& opts.outWidth / (sampleSize * 2) >= width
				&& opts.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return decodeStream(path, opts);
	}

	//
	// helpers
	//

	/**
	 * BitmapFactory.decodeFile over a stream of our own: decodeFile closes its descriptor through
	 * libcore, which a plain JVM (the Robolectric tests) refuses. null if the file cannot be read.
	 */
	private static Bitmap decodeStream(String path, BitmapFactory.Options opts) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				// Closed in finally so the descriptor is released even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// With inJustDecodeBounds set, the caller then finds outWidth and outHeight unchanged.
			return null;
		}
	}

	/**
	 * Decodes a file with the largest power-of-two subsampling that keeps it at least
	 * maxWidth x maxHeight; null if it is no image.
	 */
	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeStream(path, opts);

		int sampleSize = 1;
		// E.g. 4000x3000 into 1000x700: halving gives 2000x1500, then 1000x750, and 500x375 would
		// be too small, so the sample size is 4.
		while (opts.outWidth / (sampleSize * 2) >= maxWidth
				&& opts.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return decodeStream(path, opts);
	}

	/**
	 * Records key as the view's source and shows the cached bitmap for it, if any.
	 */
	private static boolean showCached(ImageView view, String key, OnBitmapSetListener listener) {
		// Recorded before the cache lookup, so a load still running for an older source is dropped
		// when it arrives.
		mViewSources.put(view, key);
		Bitmap bitmap = mBitmapCache.get(key);
		if (bitmap == null) return false;
		view.setImageBitmap(bitmap);
		if (listener != null) listener.onBitmapSet(view, bitmap);
		return true;
	}

	private static void showIfCurrent(ImageView view, String key, Bitmap bitmap, OnBitmapSetListener listener) {
		// Shown only if the view still wants this exact key.
		if (!key.equals(mViewSources.get(view))) return;
		view.setImageBitmap(bitmap);
		if (listener != null) listener.onBitmapSet(view, bitmap);
	}

	/**
	 * The size of the view once laid out, else its layout size, else the screen size.
	 */
	private static int[] getViewSize(Context context, ImageView view) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = view.getWidth();
		int height = view.getHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size.
		if (width <= 0 && lp != null) width = lp.width;
		if (height <= 0 && lp != null) height = lp.height;
		if (width <= 0) width = dm.widthPixels;
		if (height <= 0) height = dm.heightPixels;
		return new int[] { width, height };
	}

	private static void setViewSize(ImageView view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view with no layout params yet gets plain ones of this size.
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}
}
