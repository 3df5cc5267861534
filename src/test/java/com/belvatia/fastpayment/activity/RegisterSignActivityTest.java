/*
 * Tests the signing screen for payers who have no bound card. It covers choosing a bank from the
 * spinner, the card and mobile fields formatting input as it is typed, sending the SMS code, the
 * password panels, the agreement box and the final sign-and-pay. It also checks the order of the
 * field checks, an empty bank list, the offer of the ID number's other form, the help links and
 * tips, and cancelling. As in the other screen tests, answers travel through the "para" extra from
 * the signing screen to the splash.
 */
package com.belvatia.fastpayment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import stub.GatewayServer;

public class RegisterSignActivityTest extends GatewayTestBase {

	private SplashActivity splash;

	/**
	 * These requests carry no userId, and SplashActivity routes them to RegisterSignActivity.
	 */
	private RegisterSignActivity open(String identify, String order) {
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("param",
				"merchantId=M0001&orderId=" + order + "&amount=8.00&identify=" + identify)).setup().get();
		return next(splash, RegisterSignActivity.class);
	}

	/**
	 * Selects the spinner entry whose "id" matches, after the bank list adapter exists. The second
	 * wait ensures the selection handler has run; an id that is not in the list times out after 15
	 * seconds and fails.
	 */
	private static void chooseBank(RegisterSignActivity sign, String id) {
		Input_SpinnerWithText bank = (Input_SpinnerWithText) sign.findViewById(R.id.bank);
		waitFor(() -> bank._spinner.getAdapter() != null);
		for (int i = 0; i < bank._spinner.getCount(); i++) {
			if (id.equals(((Map<?, ?>) bank._spinner.getItemAtPosition(i)).get("id"))) {
				bank._spinner.setSelection(i);
			}
		}
		waitFor(() -> id.equals(bank.getSelectedCode("id")));
	}

	/** Types each character at the caret, as a keyboard does. */
	private static void type(RegisterSignActivity sign, int id, String keys) {
		// Inserting one character at a time at the caret, instead of calling setText, lets the
		// field's formatting run on each keystroke, which is what the grouping and caret checks
		// depend on.
		EditText field = (EditText) sign.findViewById(id);
		for (char key : keys.toCharArray()) {
			Editable text = field.getText();
			text.insert(field.getSelectionStart(), String.valueOf(key));
		}
	}

	private static void set(RegisterSignActivity sign, int id, String text) {
		((EditText) sign.findViewById(id)).setText(text);
	}

	private static String sendCode(RegisterSignActivity sign, String mobile) {
		ShadowToast.reset();
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("短信发送成功", waitForToast());
		return GatewayServer.smsCode(mobile);
	}

	private static Dialog waitForDialog(int viewId) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void signsANewCardSettingThePasswordAndPays() {
		RegisterSignActivity sign = open("510107198812120056", "R1");
		chooseBank(sign, "308");
		type(sign, R.id.edit_card_num, "6225880112345678");
		type(sign, R.id.edit_mobile, "13700137000");
		EditText card = (EditText) sign.findViewById(R.id.edit_card_num);
		// Sixteen card digits are grouped by four: 6225880112345678 becomes "6225 8801 1234 5678".
		// The mobile is grouped 3-4-4: 13700137000 becomes "137 0013 7000".
		assertEquals("6225 8801 1234 5678", card.getText().toString());
		// After reformatting, the caret stays at the end of the text, so further typing appends.
		assertEquals(card.length(), card.getSelectionStart());
		assertEquals("137 0013 7000", ((TextView) sign.findViewById(R.id.edit_mobile)).getText().toString());
		set(sign, R.id.edit_username, "陈静");

		String code = sendCode(sign, "13700137000");
		// For this payer, sending the code shows lin2, where the new password is set twice, and
		// hides lin1.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.lin2).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.lin1).getVisibility());
		set(sign, R.id.edit_sms, code);
		set(sign, R.id.edit_password, "112233");
		set(sign, R.id.edit_config_password, "112233");
		View signButton = sign.findViewById(R.id.btn_reg_sign);
		// The sign button stays disabled until the agreement box is ticked.
		assertFalse(signButton.isEnabled());
		sign.findViewById(R.id.check_box).performClick();
		assertTrue(signButton.isEnabled());
		signButton.performClick();

		Dialog done = waitForDialog(R.id.tv);
		assertEquals("签约付款成功", ((TextView) done.findViewById(R.id.tv)).getText().toString());
		done.findViewById(R.id.qued).performClick();
		relay(splash, sign);
		assertEquals("0000|交易成功|U10005", para(splash));
	}

	@Test
	public void sendCodeChecksTheFieldsInOrder() {
		RegisterSignActivity sign = open("510107198812120056", "R2");
		chooseBank(sign, "308");
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("银行卡号不能为空！", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.edit_card_num, "622588");
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("银行卡信息错误！", ShadowToast.getTextOfLatestToast());
		// Typing at the caret appends to the existing "622588", which completes the valid 16-digit
		// card number.
		type(sign, R.id.edit_card_num, "0112345678");
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		set(sign, R.id.edit_username, "陈静");
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("银行预留手机不能为空！", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.edit_mobile, "1370013");
		sign.findViewById(R.id.btn_sms).performClick();
		assertEquals("手机号码不能少于11位！", ShadowToast.getTextOfLatestToast());
		// Forcing the button on and calling signPay directly hits the same mobile length check, so
		// the check does not depend on the button's enabled state.
		sign.findViewById(R.id.btn_reg_sign).setEnabled(true);
		sign.signPay();
		assertEquals("手机号码不能少于11位！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyBankListLeavesOnlyThePlaceholder() {
		// Replaces the shared static bank list with an empty one and builds the screen directly,
		// without a splash, so the bank list fails to load and only the placeholder entry remains.
		Consts.bank_card_list = new ArrayList<Map<String, String>>();
		RegisterSignActivity sign = Robolectric.buildActivity(RegisterSignActivity.class,
				new Intent().putExtra("account", "1")).setup().get();
		assertEquals("系统繁忙，获取银行列表失败,请重试！", waitForToast());
		sign.findViewById(R.id.btn_sms).performClick();
		// With only the placeholder selectable, sending a code stops at the bank check.
		assertEquals("请选择银行！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOtherFormOfTheIdNumberIsOfferedAndRefusalsGoBack() {
		RegisterSignActivity sign = open("440305198511200044", "R3");
		chooseBank(sign, "104");
		type(sign, R.id.edit_card_num, "6013820800123456789");
		type(sign, R.id.edit_mobile, "13600136000");
		set(sign, R.id.edit_username, "王芳");
		String code = sendCode(sign, "13600136000");
		// For this payer, lin1 is shown, so the existing password goes in edit_password_bd.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.lin1).getVisibility());
		set(sign, R.id.edit_sms, code);
		set(sign, R.id.edit_password_bd, "654321");
		sign.findViewById(R.id.check_box).performClick();
		sign.findViewById(R.id.btn_reg_sign).performClick();

		// Accepting the offer shows the ID number's other form, 440305198511200044 becoming
		// 440305851120004, and clears the SMS field, so a fresh code is required before signing
		// again.
		waitForDialog(R.id.cance).findViewById(R.id.qued).performClick();
		assertEquals("440305851120004", ((TextView) sign.findViewById(R.id.tv_p_id)).getText().toString());
		assertEquals("", ((TextView) sign.findViewById(R.id.edit_sms)).getText().toString());
		sign.findViewById(R.id.btn_reg_sign).performClick();
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

		set(sign, R.id.edit_sms, sendCode(sign, "13600136000"));
		set(sign, R.id.edit_password_bd, "000000");
		sign.findViewById(R.id.btn_reg_sign).performClick();
		Dialog refused = waitForDialog(R.id.tv);
		assertEquals("支付密码错误", ((TextView) refused.findViewById(R.id.tv)).getText().toString());
		refused.findViewById(R.id.qued).performClick();
		// After a refusal is dismissed, the screen finishes with code 0002 and the gateway's
		// message.
		assertEquals("0002|支付密码错误", para(sign));
	}

	@Test
	public void linksOpenTheirPagesAndTipsAndBackCancels() {
		RegisterSignActivity sign = open("510107198812120056", "R4");
		// The two arrays run in parallel: link i must start WebViewActivity with asset pages[i] as
		// its "value" extra.
		int[] links = { R.id.auto_fuwuxieyi, R.id.auto_kuaifuxieyi, R.id.tv_help };
		String[] pages = { "fuwuxieyi.html", "kuaifuxieyi.html", "helpkf.html" };
		for (int i = 0; i < links.length; i++) {
			sign.findViewById(links[i]).performClick();
			Intent page = shadowOf(sign).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i], page.getStringExtra("value"));
		}
		sign.findViewById(R.id.tishi_shezhi).performClick();
		// The tips link opens a dialog whose text starts with "签约成功后".
		assertTrue(((TextView) waitForDialog(R.id.tv).findViewById(R.id.tv)).getText().toString().startsWith("签约成功后"));
		sign.findViewById(R.id.button_back).performClick();
		assertEquals("0103|交易取消", para(sign));
	}
}
