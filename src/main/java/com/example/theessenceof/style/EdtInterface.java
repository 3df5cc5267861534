/*
 * Two-method contract for hiding and showing an input control's clear button.
 */
package com.example.theessenceof.style;

/**
 * 带清除按钮的输入控件: 隐藏/显示清除按钮
 */
public interface EdtInterface {

	void hideBtn();

	void showBtn();
}
