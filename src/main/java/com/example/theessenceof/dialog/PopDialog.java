/*
 * Keeps at most one popup open through a static field: dialog closes any current popup, inflates
 * the layout, shows it and returns the view for wiring, while make builds an unshown Dialog that
 * BelvaTiaWaitingDialog also uses.
 */
package com.example.theessenceof.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 弹出提示框: 显示给定布局并返回其视图, closeDialog 关闭当前弹框
 */
public class PopDialog {

	private static Dialog current;

	/** width and height of 0 keep the layout's own size. */
	public static View dialog(Context context, int layout, int style, boolean cancelable, int width, int height) {
		closeDialog();
		View view = LayoutInflater.from(context).inflate(layout, null);
		current = make(context, view, style, cancelable, width, height);
		current.show();
		return view;
	}

	public static void closeDialog() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// Cleared even when the popup is not showing, so a dismissed popup is not kept.
		current = null;
	}

	static Dialog make(Context context, View view, int style, boolean cancelable, int width, int height) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		// Both sizes must be positive; 300 by 0, for example, keeps the layout's own size.
		if (width > 0 && height > 0) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = width;
			params.height = height;
			dialog.getWindow().setAttributes(params);
		}
		return dialog;
	}
}
