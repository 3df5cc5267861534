/*
 * Loads a network image into an ImageView: display starts a thread that fetches the bytes with a
 * GET, decodes them, optionally downsampled, and posts the bitmap to the main thread; any fetch or
 * decode failure is logged and leaves the view as it was.
 */
package com.example.theessenceof.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.example.theessenceof.http.HttpConnection;

import java.io.IOException;

/**
 * 网络图片加载: 后台取图解码, 主线程显示; 失败时控件保持原样
 */
public class KJBitmap {

	private static final String TAG = "KJBitmap";

	private final Handler main = new Handler(Looper.getMainLooper());

	public static KJBitmap create() {
		return new KJBitmap();
	}

	// width, height 不为 0 时按其缩小采样
	public void display(final ImageView view, final String url, final int width, final int height) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					byte[] data = HttpConnection.getHttpConnection().doHttpRequest(0, url, null);
					bitmap = decode(data, width, height);
				} catch (IOException | RuntimeException e) {
					Log.w(TAG, "取图失败: " + url, e);
					return;
				}
				// decodeByteArray returns null for bytes that aren't an image.
				if (bitmap == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while the next halving still covers the target on both sides: a
			// 1000x800 image for 200x200 passes at 2 (500x400) and 4 (250x200), fails at 8
			// (125x100), and is decoded with sample 4.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
