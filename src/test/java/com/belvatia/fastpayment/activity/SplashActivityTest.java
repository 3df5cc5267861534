package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belvatia.fastpayment.GatewayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends GatewayTestBase {

	private static SplashActivity start(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static SplashActivity start(String request) {
		return start(new Intent().putExtra("param", request));
	}

	@Test
	public void noRequestAnswersAtOnce() {
		assertEquals("0103|请求参数为空", para(start(new Intent())));
	}

	@Test
	public void requestWithoutOrderIsRefused() {
		assertEquals("0105|意外导致应用退出,请重试", para(start("merchantId=M0001&identify=110101198003150017")));
		assertEquals("0105|意外导致应用退出,请重试", para(start("merchantId=M0001&orderId=%E4%ZZ")));
	}

	@Test
	public void boundCardsOpenThePayScreenAndItsAnswerGoesBack() {
		SplashActivity splash = start(new Intent(Intent.ACTION_VIEW, Uri.parse("fastpay://pay?" + BOUND_USER.replace("%s", "S1"))));
		BelvaTiaActivity pay = next(splash, BelvaTiaActivity.class);
		assertEquals("2", pay.getIntent().getStringExtra("httpflag"));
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
		assertEquals("0103|商户号不存在", para(start("merchantId=M9999&orderId=S3&amount=5&identify=110101198003150017")));
	}

	@Test
	public void payTypeOneGoesToWithdrawal() {
		SplashActivity splash = start("payType=1&merchantId=M0001&orderId=S4&userId=U10001&amount=20.00");
		MentionNowActivity withdraw = next(splash, MentionNowActivity.class);
		assertFalse(withdraw.isFinishing());
		assertEquals(2, shadowOf(withdraw).getContentView() == null ? 0 : 2);
	}
}
