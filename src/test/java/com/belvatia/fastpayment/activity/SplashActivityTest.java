/*
 * Tests the entry screen, which reads the request from the "param" extra or from the query of a
 * VIEW intent's URI. It checks the merchant with the gateway and compares the app version with the
 * one the gateway reports. It then starts the bound-card payment screen, the signing screen or the
 * update screen for result, or answers at once with an error code. Each test reads the splash's
 * own answer from the "para" extra, after a child's result has been relayed back where there is
 * one.
 */
package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.belvatia.fastpayment.version.PluginUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import stub.GatewayServer;

public class SplashActivityTest extends GatewayTestBase {

	private static SplashActivity start(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static SplashActivity start(String request) {
		return start(new Intent().putExtra("param", request));
	}

	@Test
	public void noRequestAnswersAtOnce() {
		// With no request at all, the splash answers 0103 without starting any screen.
		assertEquals("0103|请求参数为空", para(start(new Intent())));
	}

	@Test
	public void requestWithoutOrderIsRefused() {
		// A request without orderId, and one whose orderId holds the malformed escape %ZZ, are
		// both answered 0105.
		assertEquals("0105|意外导致应用退出,请重试", para(start("merchantId=M0001&identify=110101198003150017")));
		assertEquals("0105|意外导致应用退出,请重试", para(start("merchantId=M0001&orderId=%E4%ZZ")));
	}

	@Test
	public void boundCardsOpenThePayScreenAndItsAnswerGoesBack() {
		// The request arrives as a URI query. The second merchantName is expected on screen, with
		// %26 and %2B decoded to & and +.
		SplashActivity splash = start(new Intent(Intent.ACTION_VIEW, Uri.parse("fastpay://pay?" + BOUND_USER.replace("%s", "S1") + "&merchantName=A%26B%2BC")));
		BelvaTiaActivity pay = next(splash, BelvaTiaActivity.class);
		assertEquals("A&B+C", ((TextView) pay.findViewById(R.id.tv_merchantname)).getText().toString());
		// The bound-card screen receives httpflag "2", and the signing screen receives "1".
		assertEquals("2", pay.getIntent().getStringExtra("httpflag"));
		// The hardware back key cancels, so the splash relays 0103.
		pay.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		relay(splash, pay);
		assertEquals("0103|交易取消", para(splash));
	}

	@Test
	public void newUserOpensTheSignScreenAskingForAPassword() {
		SplashActivity splash = start("merchantId=M0001&orderId=S2&amount=5&identify=310104199207080023");
		RegisterSignActivity sign = next(splash, RegisterSignActivity.class);
		assertEquals("1", sign.getIntent().getStringExtra("account"));
		assertEquals("1", sign.getIntent().getStringExtra("httpflag"));
	}

	@Test
	public void refusedMacCheckAnswersTheGatewaysMessage() {
		// An unknown merchant is refused by the gateway, and the gateway's message becomes the
		// answer.
		assertEquals("0103|商户号不存在", para(start("merchantId=M9999&orderId=S3&amount=5&identify=110101198003150017")));
	}

	@Test
	public void aNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising the gateway's version to 2.0 makes the splash start the update screen with the
		// download URL.
		GatewayServer.data().getJSONObject("version").put("version", "2.0");
		SplashActivity splash = start(BOUND_USER.replace("%s", "S4"));
		PluginUpdateActivity update = next(splash, PluginUpdateActivity.class);
		assertEquals("http://203.0.113.10/paygate/versionupdate/fastpayP2P.apk", update.getIntent().getStringExtra("url"));
		update.findViewById(R.id.cont_btn).performClick();
		waitFor(update::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent carries the APK mime type and points at a downloaded file that is not
		// empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		relay(splash, update);
		// After a successful update, the splash finishes instead of going on to the payment.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFailedDownloadIsToldAndCancelGoesOnWithThePayment() throws Exception {
		// Pointing the download at a host that the test expects to fail makes the update screen
		// show a toast. Cancelling then lets the splash go on to the payment screen.
		GatewayServer.data().getJSONObject("version").put("version", "2.0").put("url", "https://www.paygate.example/p.apk");
		SplashActivity splash = start(BOUND_USER.replace("%s", "S5"));
		PluginUpdateActivity update = next(splash, PluginUpdateActivity.class);
		update.findViewById(R.id.cont_btn).performClick();
		assertEquals("插件下载失败,请重试或取消更新", waitForToast());
		update.findViewById(R.id.cancel_btn).performClick();
		relay(splash, update);
		next(splash, BelvaTiaActivity.class);
	}
}
