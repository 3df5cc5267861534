/*
 * Tests the withdrawal screen that SplashActivity opens for a request with payType=1. open builds
 * the splash with a fixed withdrawal request that varies only in amount. submit enters a password,
 * presses the withdraw button and returns the text of the result dialog after dismissing it. The
 * tests cover preset fields being locked, switching to an account without an opening bank, the
 * field checks, the gateway's refusal, and cancelling with back.
 */
package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MentionNowActivityTest extends GatewayTestBase {

	private SplashActivity splash;

	/**
	 * With payType=1 the splash must start MentionNowActivity; next fails if it starts another
	 * screen.
	 */
	private MentionNowActivity open(String amount) {
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("param",
				"payType=1&merchantId=M0001&orderId=W1&userId=U10001&amount=" + amount)).setup().get();
		return next(splash, MentionNowActivity.class);
	}

	private static String text(MentionNowActivity withdraw, int id) {
		return ((TextView) withdraw.findViewById(id)).getText().toString();
	}

	/**
	 * The result dialog is recognised by its tv text view; pressing qued dismisses it, and para
	 * then waits for the screen to finish.
	 */
	private static String submit(MentionNowActivity withdraw, String password) {
		((EditText) withdraw.findViewById(R.id.edit_password)).setText(password);
		withdraw.findViewById(R.id.mention_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv) != null);
		Dialog answer = ShadowDialog.getLatestDialog();
		String message = ((TextView) answer.findViewById(R.id.tv)).getText().toString();
		answer.findViewById(R.id.qued).performClick();
		return message;
	}

	@Test
	public void withdrawsThePresetAmountToTheChosenAccount() {
		MentionNowActivity withdraw = open("20.00");
		waitFor(() -> text(withdraw, R.id.card_num).length() > 0);
		assertEquals("6222020200112233445", text(withdraw, R.id.card_num));
		assertEquals("中国工商银行北京海淀支行", text(withdraw, R.id.edit_opening_bank));
		// A value supplied by the request or the account record is shown read-only: the field is
		// not focusable.
		assertFalse(withdraw.findViewById(R.id.edit_opening_bank).isFocusable());
		assertEquals("20.00", text(withdraw, R.id.edit_money));
		assertFalse(withdraw.findViewById(R.id.edit_money).isFocusable());
		assertEquals("中国工商银行", ((Input_SpinnerWithText) withdraw.findViewById(R.id.bank)).getText());

		((Input_SpinnerWithText) withdraw.findViewById(R.id.bank))._spinner.setSelection(1);
		// waitFor lets the selection handler run on the main looper before the fields are read.
		waitFor(() -> "6225880155667788".equals(text(withdraw, R.id.card_num)));
		// this account has no opening bank on record: the field is emptied and the user fills it in
		assertEquals("", text(withdraw, R.id.edit_opening_bank));
		assertTrue(withdraw.findViewById(R.id.edit_opening_bank).isFocusable());
		((EditText) withdraw.findViewById(R.id.edit_opening_bank)).setText("招商银行北京分行");
		assertEquals("提现成功", submit(withdraw, "123456"));
		relay(splash, withdraw);
		// Unlike a payment answer, a withdrawal answer carries a single space as its third part.
		assertEquals("0000|交易成功| ", para(splash));
	}

	@Test
	public void checksTheFieldsThenShowsTheGatewaysRefusal() {
		// An empty amount leaves the amount field empty and editable, so the first click fails on
		// the amount.
		MentionNowActivity withdraw = open("");
		waitFor(() -> text(withdraw, R.id.card_num).length() > 0);
		withdraw.findViewById(R.id.mention_btn).performClick();
		// These toasts are read without waiting because the field checks run inside the click
		// itself.
		assertEquals("提现金额不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.edit_money)).setText("5000.00");
		withdraw.findViewById(R.id.mention_btn).performClick();
		assertEquals("支付密码不能为空！", ShadowToast.getTextOfLatestToast());
		// 5000.00 is more than the balance held by GatewayServer, so the refusal is shown in a
		// dialog and then answered as 0002.
		assertEquals("余额不足", submit(withdraw, "123456"));
		assertEquals("0002|余额不足", para(withdraw));
	}

	@Test
	public void backCancels() {
		MentionNowActivity withdraw = open("1.00");
		withdraw.findViewById(R.id.button_back).performClick();
		assertEquals("0103|交易取消", para(withdraw));
	}
}
