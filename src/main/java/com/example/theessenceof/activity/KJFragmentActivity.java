/*
 * Base activity: subclasses set their layout in setRootView, then @BindView fields are filled by
 * reflection and clicks on the views marked for clicks reach widgetClick.
 */
package com.example.theessenceof.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.theessenceof.fragment.BaseFragment;
import com.example.theessenceof.util.BindView;

import java.lang.reflect.Field;

/**
 * FragmentActivity 基类: setRootView 之后按 @BindView 绑定控件, click 为 true 的控件点击交给 widgetClick
 */
public abstract class KJFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		// Must follow setRootView, because before a content view exists findViewById finds nothing
		// and every bound field would be null.
		bindViews();
	}

	// 设置根布局
	public abstract void setRootView();

	// 切换显示的 Fragment
	public abstract void changeFragment(BaseFragment targetFragment);

	// 控件点击, 子类按需重写
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	private void bindViews() {
		// getDeclaredFields covers only the runtime class, so @BindView fields declared in an
		// intermediate superclass stay unset.
		for (Field field : getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			View view = findViewById(bind.id());
			try {
				field.setAccessible(true);
				field.set(this, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("无法绑定控件 " + field.getName(), e);
			}
			// An id missing from the layout leaves the field null and skips the listener.
			if (bind.click() && view != null) {
				view.setOnClickListener(this);
			}
		}
	}
}
