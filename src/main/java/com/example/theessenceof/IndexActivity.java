/*
 * Hosts a four-tab screen: the three arrays give the fragment class, label and icon for the tabs,
 * and Frame builds the tab host from them in onCreate, together with the launching intent's
 * extras. All four tabs use RealtyServiceFragment.
 */
package com.example.theessenceof;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.theessenceof.util.Frame;
import com.belvatia.fastpay.p2p.R;

public class IndexActivity extends FragmentActivity {
	/**
	 * 每个标签显示的Fragment类
	 */
	private Class fragmentArray[] = { RealtyServiceFragment.class,
			RealtyServiceFragment.class, RealtyServiceFragment.class,
			RealtyServiceFragment.class };

	/**
	 * 显示每个Stub_Index下标签的TextView控件名字
	 */
	private String mTextviewArray[] = { "首页", "最新动态", "物业服务", "联系我们" };
	/**
	 * 显示每个Stub_Index下标签的初始图片
	 */
	private int mImageViewArray[] = { R.drawable.btnok_press,
			R.drawable.button_ok, R.drawable.cp_checkbox_sel,
			R.drawable.cp_ckecked };

	Bundle bundle;// 传递数据

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// getExtras is null when the activity was started without extras; the value is handed to
		// initView unchanged.
		bundle = getIntent().getExtras();
		Frame info = new Frame(IndexActivity.this, fragmentArray, mTextviewArray, mImageViewArray);
		info.initView(android.R.id.tabhost,getSupportFragmentManager(), R.id.linear_order, bundle, R.drawable.tab_bg, R.layout.tab_indicator, R.id.edit_username, R.id.tv_p_id, 0);
	}

}
