/*
 * Groups helpers for app version lookup, an APK update dialog, an Html image getter that fetches
 * pictures over HttpConnection, and digit grouping for card and phone numbers. In the update path,
 * confirm runs download through BelvaTiaWaitingDialog, and the main-thread callback either calls
 * install or re-enables confirm.
 */
package com.example.theessenceof.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.http.HttpConnection;
import com.belvatia.fastpay.p2p.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本更新、图文混排取图、卡号/手机号分组等工具
 */
public class StringUtil {

	private static final String TAG = "StringUtil";

	/**
	 * Group sizes come before the remainder; all digits beyond their sum go in the last group.
	 */
	private static final int[] CARD_GROUPS = { 4, 4, 4, 4 };

	private static final int[] PHONE_GROUPS = { 3, 4 };

	// 当前应用的包信息, 取不到时为 null
	public static PackageInfo Version(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 版本不同时弹出更新框: 确定则下载 url 到外部存储 dir/file 并打开安装, 取消则关闭
	 */
	public static void showUpdateDialog(final Context context, PackageInfo info, String version,
			int layout, int viewId, int style, final String url, final String dir, final String file) {
		// Matching version names skip the dialog; missing package info or a missing version name
		// always shows it.
		if (info != null && info.versionName != null && info.versionName.equals(version)) {
			return;
		}
		final Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layout);
		final Button confirm = (Button) dialog.findViewById(R.id.qued);
		Button cancel = (Button) dialog.findViewById(R.id.cance);
		final TextView progress = (TextView) dialog.findViewById(viewId);
		// Placed under the external storage root, not in an app folder; dir may hold subfolders,
		// which download creates.
		final File apk = new File(Environment.getExternalStorageDirectory(), dir + "/" + file);
		// 下载在后台进行, 更新框保持显示进度
		final BelvaTiaOnProcessListener downloader = new BelvaTiaOnProcessListener() {
			@Override
			public int doInBackground() {
				return download(url, apk) ? 0 : 1;
			}

			@Override
			public void OnComplete(int result) {
				// On failure the dialog stays open and confirm is re-enabled, so the user can try
				// again.
				if (result != 0) {
					progress.setText("下载失败");
					confirm.setEnabled(true);
					return;
				}
				progress.setText("已下载 100%");
				dialog.dismiss();
				install(context, apk);
			}
		};
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so that a second tap can't start a parallel download into the same
				// file.
				confirm.setEnabled(false);
				progress.setText("已下载 0%");
				// Hidden 1 means the waiting overlay never appears, so this dialog's progress
				// text, set only at start and end, is the only feedback.
				BelvaTiaWaitingDialog.getDlg(context, downloader).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog,
						false, 0, 0, 1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 后台线程: 取回文件并写入 file
	public static boolean download(String url, File apk) {
		try {
			byte[] data = HttpConnection.getHttpConnection().doHttpRequest(0, url, null);
			apk.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(apk);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			Log.w(TAG, "下载失败: " + url, e);
			return false;
		}
	}

	// 打开系统安装界面
	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context may not be an activity, and a non-activity context can only
		// start activities in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 图文混排取图: type 3 经 HttpConnection 取 src 地址的图片, 大小为 width x height;
	 * 其它类型不取图(返回 null)
	 */
	public static Html.ImageGetter imageGetter(int type, final Context context, final int width,
			final int height) {
		if (type != 3) {
			return null;
		}
		// Html calls getDrawable on whichever thread parses the text; on the main thread Android
		// may block the network call with a RuntimeException, which is caught below and gives no
		// image.
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					byte[] data = HttpConnection.getHttpConnection().doHttpRequest(0, source, null);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						return null;
					}
					Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					// The bitmap is drawn into width by height whatever its own size, so it may be
					// stretched.
					drawable.setBounds(0, 0, width, height);
					return drawable;
				} catch (IOException | RuntimeException e) {
					Log.w(TAG, "取图失败: " + source, e);
					return null;
				}
			}
		};
	}

	// 卡号按 4-4-4-4-余下 分组, 以单个空格分隔
	public static String formatCardNum(String s) {
		return group(s, CARD_GROUPS);
	}

	// 手机号按 3-4-余下 分组, 以单个空格分隔
	public static String formatPhoneNum(String s) {
		return group(s, PHONE_GROUPS);
	}

	// 只保留数字, 按 sizes 分组, 余下的数字都归最后一组; 末尾不加分隔符
	private static String group(String s, int[] sizes) {
		StringBuilder digits = new StringBuilder();
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (int size : sizes) {
			if (digits.length() - pos <= size) {
				break;
			}
			out.append(digits, pos, pos + size).append(' ');
			pos += size;
		}
		out.append(digits, pos, digits.length());
		return out.toString();
	}
}
