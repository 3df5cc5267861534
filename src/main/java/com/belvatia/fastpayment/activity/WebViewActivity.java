/*
 * Shows a page bundled in the app's assets: the title extra fills the header, the value extra
 * names the asset file loaded into the WebView, and the back button finishes the activity.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;

/**
 * 协议及帮助页面: extras title 为标题, value 为 assets 中的页面文件名
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("title"));
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webView);
		// Applies to pages that declare no charset of their own.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("value"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
