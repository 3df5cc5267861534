/*
 * Checks the two web page screens. Each loads a bundled asset into its WebView, the asset carries
 * the expected title, and the back button finishes the activity. No gateway is involved, so this
 * class uses the plain Robolectric runner.
 */
package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private static void assertPage(Activity activity, int webViewId, String page, String title) throws Exception {
		// The loaded URL must point into the app's assets folder under the given file name.
		assertEquals("file:///android_asset/" + page, shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl());
		InputStream in = activity.getAssets().open(page);
		// The \A delimiter makes the Scanner return the whole asset as a single token.
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void protocolPageOpensItsAssetAndBackClosesIt() throws Exception {
		assertPage(Robolectric.buildActivity(FastPayProtocolActivity.class).setup().get(),
				R.id.protocal_webview, "payprotocol.html", "快捷支付协议");
	}

	@Test
	public void agreementPageShowsItsTitleAndAsset() throws Exception {
		// The title extra sets the heading text, and the value extra names the asset file to load.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("title", "服务协议").putExtra("value", "fuwuxieyi.html")).setup().get();
		assertEquals("服务协议", ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		assertPage(page, R.id.webView, "fuwuxieyi.html", "服务协议");
	}
}
