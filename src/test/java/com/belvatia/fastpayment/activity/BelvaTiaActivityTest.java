/*
 * Drives the bound-card payment screen from a merchant request to the merchant's answer. Each test
 * starts SplashActivity with a request, waits until it starts BelvaTiaActivity for result, and
 * then works that screen against GatewayServer. The tests check the order details shown, the SMS
 * code button and its countdown, the validation toasts in their order, card switching, gateway
 * refusals and the cancel answer. Answers are read from the "para" extra in the form code|message
 * or code|message|userId, then relayed to the splash, as the system would.
 */
package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.GatewayServer;

public class BelvaTiaActivityTest extends GatewayTestBase {

	/**
	 * Kept so a test can relay the payment screen's result back and read the splash's own answer.
	 */
	private SplashActivity splash;

	private BelvaTiaActivity open(String request) {
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("param", request)).setup().get();
		BelvaTiaActivity pay = next(splash, BelvaTiaActivity.class);
		// The bank account field fills only after the card data has loaded, so reading other
		// fields earlier could race.
		waitFor(() -> ((TextView) pay.findViewById(R.id.tv_belvatia_bank_account)).length() > 0);
		return pay;
	}

	private static String text(BelvaTiaActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	private static void fill(BelvaTiaActivity pay, String password, String code, boolean agree) {
		((EditText) pay.findViewById(R.id.edit_belvatia_psd)).setText(password);
		((EditText) pay.findViewById(R.id.edit_belvatia_check_code)).setText(code);
		((CheckBox) pay.findViewById(R.id.cbx_belvatia_)).setChecked(agree);
	}

	/**
	 * Clearing toasts first makes waitForToast return this click's toast rather than an earlier
	 * one such as the SMS confirmation.
	 */
	private static String confirm(BelvaTiaActivity pay) {
		ShadowToast.reset();
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		return waitForToast();
	}

	/**
	 * The code is read from GatewayServer for the mobile only after the screen has confirmed that
	 * the SMS was sent.
	 */
	private static String sendCode(BelvaTiaActivity pay, String mobile) {
		pay.findViewById(R.id.btn_belvatia_check_code).performClick();
		assertEquals("短信发送成功", waitForToast());
		return GatewayServer.smsCode(mobile);
	}

	@Test
	public void paysWithTheBoundCardAndAnswersTheMerchant() {
		// replace substitutes only the literal %s of orderId and leaves the percent escapes in
		// merchantName untouched.
		BelvaTiaActivity pay = open(BOUND_USER.replace("%s", "B1"));
		assertEquals("B1", text(pay, R.id.tv_order_id));
		assertEquals("测试商户", text(pay, R.id.tv_merchantname));
		assertEquals("10.00元", text(pay, R.id.tv_amount));
		assertEquals("张伟", text(pay, R.id.tv_belvatia_ysb_account));
		assertEquals("13800138000", text(pay, R.id.tv_belvatia_mobile));

		String code = sendCode(pay, "13800138000");
		Button codeButton = (Button) pay.findViewById(R.id.btn_belvatia_check_code);
		assertFalse(codeButton.isEnabled());
		assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
		// Idling the main looper 61 simulated seconds runs the countdown to its end, which
		// restores the button text and re-enables it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());

		// The checks run in order: password, then SMS code, then the agreement box. Each click
		// shows only the first failing check.
		assertEquals("请输入银生宝支付密码", confirm(pay));
		fill(pay, "123456", "", false);
		assertEquals("请输入短信校验码", confirm(pay));
		fill(pay, "123456", code, false);
		assertEquals("请仔细阅读银生宝支付快付协议", confirm(pay));
		fill(pay, "123456", code, true);
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		// A successful payment answers 0000 with the payer's userId from the request as its third
		// part.
		assertEquals("0000|交易成功|U10001", para(pay));
		relay(splash, pay);
		assertEquals("0000|交易成功|U10001", para(splash));
	}

	@Test
	public void aNewCardChoiceReplacesTheCardFields() throws Exception {
		// Adds a second card to this payer's data before the screen opens, so the card spinner
		// holds two entries and index 1 is the new card.
		GatewayServer.data().getJSONObject("users").getJSONObject("110101198003150017").getJSONArray("cards")
				.put(new JSONObject().put("cardNo", "6222020200998877665").put("bankName", "中国工商银行")
						.put("bankCode", "102").put("mobile", "13800138000").put("idCode", "110101198003150017"));
		BelvaTiaActivity pay = open(BOUND_USER.replace("%s", "B2"));
		assertEquals("6222020200112233445", text(pay, R.id.tv_belvatia_bank_account));
		((Input_SpinnerWithText) pay.findViewById(R.id.spinner_belvatia_bank))._spinner.setSelection(1);
		waitFor(() -> "6222020200998877665".equals(text(pay, R.id.tv_belvatia_bank_account)));
	}

	@Test
	public void gatewayRefusalsAreShownAndTheCancelGoesBack() {
		BelvaTiaActivity pay = open(BOUND_USER.replace("%s", "B3"));
		sendCode(pay, "13800138000");
		// Picks a code that is sure to differ from the one sent: 111111 if the gateway issued
		// 000000, otherwise 000000.
		fill(pay, "123456", "000000".equals(GatewayServer.smsCode("13800138000")) ? "111111" : "000000", true);
		assertEquals("短信验证码错误", confirm(pay));
		fill(pay, "999999", GatewayServer.smsCode("13800138000"), true);
		assertEquals("支付密码错误", confirm(pay));
		pay.findViewById(R.id.button_back).performClick();
		// Back answers the cancel code 0103 without contacting the gateway.
		assertEquals("0103|交易取消", para(pay));
	}

	@Test
	public void anIdNumberInItsOtherFormIsOfferedAndThenAccepted() {
		// After the first confirm, the screen offers a dialog, recognised by its cance button.
		// Pressing qued stores the other form of the ID number, 32010219790630003X becoming
		// 320102790630003, and the second confirm then succeeds.
		BelvaTiaActivity pay = open("merchantId=M0001&orderId=B4&amount=3.00&identify=32010219790630003X&userId=U10004");
		String code = sendCode(pay, "13500135000");
		fill(pay, "111111", code, true);
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.cance) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.qued).performClick();
		assertEquals("320102790630003", Consts.new_pid);
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		assertEquals("0000|交易成功|U10004", para(pay));
	}

	@Test
	public void theProtocolLinkOpensTheProtocolPage() {
		BelvaTiaActivity pay = open(BOUND_USER.replace("%s", "B5"));
		pay.findViewById(R.id.tv_belvatia_ysb_protocol).performClick();
		// Only the started intent is checked; the protocol page itself is not built here.
		assertEquals(FastPayProtocolActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}
}
