/*
 * Plain View subclass with only the code and XML constructors, adding no drawing of its own.
 */
package com.example.theessenceof.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度圈控件
 */
public class ProgressWheel extends View {

	public ProgressWheel(Context context) {
		super(context);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
