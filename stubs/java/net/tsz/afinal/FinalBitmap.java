package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.unit.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for afinal's FinalBitmap image loader (net.tsz.afinal, not served; the app calls its
 * own forms of it): downloads images on a fixed pool of worker threads with HttpURLConnection,
 * keeps them on disk through FileManager.saveImage/getImage and in a memory cache sized in bytes,
 * and hands the decoded bitmap over on the main thread, either to a view or to an
 * ImageDownloadStateListener.
 * <p>
 * An ImageView gets the bitmap as its image, with the scale type named by its R.id.scale_type tag
 * (the XML names, e.g. "centerCrop"), FIT_XY when there is no tag; any other view gets it as its
 * background.
 */
public class FinalBitmap {

	private static final int TIMEOUT = 15000;

	private Context mContext;
	private Handler handler;
	private int threadSize = 3;
	private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	private ThreadPoolExecutor executor;
	private LruCache<String, Bitmap> memoryCache;
	/**
	 * The url each view last asked for; only a load of that url is shown on it, so a recycled
	 * list row does not get an older row's image. Used on the main thread only.
	 */
	private Map<View, String> viewUrls = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.mContext = context;
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * Each call makes a new loader with its own cache and threads, unlike afinal, whose create
	 * keeps one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/**
	 * Number of download threads; applies if called before the first display.
	 */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		// Not range checked here, unlike afinal, which ignores a size below 1; here such a size
		// makes the first load throw.
		this.threadSize = size;
		return this;
	}

	/**
	 * Memory cache size in bytes; applies if called before the first display.
	 */
	public FinalBitmap configMemoryCacheSize(int size) {
		this.memoryCacheSize = size;
		return this;
	}

	/**
	 * Shows the image at url on the view when it is loaded; an empty url shows nothing and cancels
	 * what the view waited for. A failed load leaves the view as it is.
	 */
	public void display(final View view, final String url) {
		if (TextUtils.isEmpty(url)) {
			viewUrls.remove(view);
			return;
		}
		Bitmap bitmap = getMemoryCache().get(url);
		if (bitmap != null) {
			viewUrls.remove(view);
			setBitmap(view, bitmap);
			return;
		}
		viewUrls.put(view, url);
		load(url, new ImageDownloadStateListener() {

			@Override
			public void loading() {
			}

			@Override
			public void loadOk(Bitmap bitmap) {
				if (url.equals(viewUrls.get(view))) {
					viewUrls.remove(view);
					setBitmap(view, bitmap);
				}
			}

			@Override
			public void loadError() {
				if (url.equals(viewUrls.get(view))) {
					viewUrls.remove(view);
				}
			}
		});
	}

	/**
	 * Loads the image at url and reports it to the listener: loading first, then loadOk with the
	 * bitmap or loadError (also for an empty url). Must be called on the main thread.
	 */
	public void display(String url, ImageDownloadStateListener listener) {
		listener.loading();
		if (TextUtils.isEmpty(url)) {
			listener.loadError();
			return;
		}
		Bitmap bitmap = getMemoryCache().get(url);
		if (bitmap != null) {
			listener.loadOk(bitmap);
			return;
		}
		load(url, listener);
	}

	private void load(final String url, final ImageDownloadStateListener listener) {
		getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(url);
				if (bitmap != null) {
					getMemoryCache().put(url, bitmap);
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null) {
							listener.loadOk(bitmap);
						} else {
							listener.loadError();
						}
					}
				});
			}
		});
	}

	/**
	 * Disk cache first, then the network; a downloaded image that decodes is saved to disk.
	 * Runs on a worker thread. Returns null when the image cannot be had.
	 */
	private Bitmap fetchBitmap(String url) {
		Bitmap bitmap = decode(FileManager.getImage(url));
		if (bitmap == null) {
			byte[] data = download(url);
			bitmap = decode(data);
			if (bitmap != null) {
				FileManager.saveImage(url, data);
			}
		}
		return bitmap;
	}

	private static Bitmap decode(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(getScaleType(imageView));
			imageView.setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	/**
	 * "centerCrop" gives CENTER_CROP, "fitXY" FIT_XY, and so on.
	 */
	private static ImageView.ScaleType getScaleType(ImageView imageView) {
		Object tag = imageView.getTag(R.id.scale_type);
		if (tag == null) {
			return ImageView.ScaleType.FIT_XY;
		}
		String name = tag.toString().replaceAll("([a-z])([A-Z])", "$1_$2");
		return ImageView.ScaleType.valueOf(name.toUpperCase(Locale.US));
	}

	private synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (memoryCache == null) {
			memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return memoryCache;
	}

	private ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// Idle threads end, and never keep the process alive.
			executor = new ThreadPoolExecutor(threadSize, threadSize, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, "FinalBitmap");
							thread.setDaemon(true);
							return thread;
						}
					});
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}
}
