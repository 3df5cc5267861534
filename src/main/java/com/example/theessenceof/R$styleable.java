package com.example.theessenceof;

import com.belvatia.fastpay.p2p.R;

/**
 * 输入控件读取的属性数组(layout_width, layout_height, text; 下标 2 为标签文字)
 */
public final class R$styleable {

	public static final int[] Input_CleanButtonWithText = R.styleable.Input_CleanButtonWithText;

	public static final int[] Input_SpinnerWithText = R.styleable.Input_SpinnerWithText;

	private R$styleable() {
	}
}
