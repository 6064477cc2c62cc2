// Stand-in for the image library's bitmap loader: shows a url's picture in an ImageView, taking
// it from the disk cache folder or downloading it there first, off the main thread; the picture is
// decoded and set on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	// 所有实例共用的下载线程
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String diskCachePath;
	private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	public void configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
		this.displayConfig = displayConfig;
	}

	/**
	 * The view is tagged with the url, so a recycled row that was given another url in the
	 * meantime keeps the newer picture.
	 */
	public void display(final ImageView imageView, final String url) {
		final BitmapDisplayConfig config = displayConfig;
		final Handler handler = new Handler(Looper.getMainLooper());
		imageView.setTag(url);
		imageView.setImageDrawable(config.getLoadingDrawable());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final File file = LoadFile(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(url, (String) imageView.getTag())) {
							return;
						}
						Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageDrawable(config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	// 先查磁盘缓存，没有再下载；拿不到返回null
	private File LoadFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = new File(diskCachePath, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				Download(url, file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	// 下载到临时文件，完整后再改名，半截的文件不会进缓存
	private void Download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// 每次下载一个临时文件：同一url同时下载时不会互相改名走对方的文件
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot save " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
