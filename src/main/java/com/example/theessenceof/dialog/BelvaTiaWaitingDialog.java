/*
 * Runs a listener's work on a new thread behind a dialog built from the given layout, then on the
 * main thread closes the dialog if it is showing and passes the work's int result to OnComplete.
 */
package com.example.theessenceof.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

/**
 * 等待对话框: 显示加载布局, 后台执行任务, 完成后在主线程关闭对话框并回调结果
 */
public class BelvaTiaWaitingDialog {

	private final Context context;
	private final BelvaTiaOnProcessListener listener;

	private BelvaTiaWaitingDialog(Context context, BelvaTiaOnProcessListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static BelvaTiaWaitingDialog getDlg(Context context, BelvaTiaOnProcessListener listener) {
		return new BelvaTiaWaitingDialog(context, listener);
	}

	/**
	 * width and height of 0 keep the layout's own size; hidden 1 runs the work without showing
	 * the dialog.
	 */
	public void Show(int layout, int style, boolean cancelable, int width, int height, int hidden) {
		final Dialog dialog = PopDialog.make(context, LayoutInflater.from(context).inflate(layout, null), style, cancelable,
				width, height);
		// With hidden 1 the dialog is built but never shown, so only the listener's own code can
		// show progress.
		if (hidden != 1) {
			dialog.show();
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int result = listener.doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						// The dialog may be hidden or already cancelled by the user; OnComplete
						// runs either way.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						listener.OnComplete(result);
					}
				});
			}
		}).start();
	}
}
