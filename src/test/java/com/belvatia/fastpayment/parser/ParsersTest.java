/*
 * Tests the parser and utility layer below the screens: Utils.getResultMap decoding, Utils.getPid
 * converting ID numbers, and the messages FastPayParser returns when a request fails to reach the
 * gateway or gets back a response it cannot read. It also calls registerSign and pay directly on
 * both screens. nextOrder takes in a new order through ProdouceConstant and gets a fresh SMS code
 * through JsonParser.getSms, so one payer can sign and then pay again. The last test reads the
 * bound card back with bankFastPay.
 */
package com.belvatia.fastpayment.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.belvatia.fastpayment.activity.BelvaTiaActivity;
import com.belvatia.fastpayment.activity.RegisterSignActivity;
import com.belvatia.fastpayment.activity.SplashActivity;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.ProdouceConstant;
import com.belvatia.fastpayment.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.GatewayServer;

public class ParsersTest extends GatewayTestBase {

	/**
	 * The splash is discarded; only the child screen it starts is needed.
	 */
	private static <T extends android.app.Activity> T open(String request, Class<T> screen) {
		return next(Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("param", request)).setup().get(), screen);
	}

	/** Takes in another order of the same payer, with a new SMS code for the mobile. */
	private static String nextOrder(String request, String mobile) {
		// initProdouct takes in the request as the current order, and getSms then has
		// GatewayServer issue a code for the mobile, which is returned.
		ProdouceConstant.getInstance().initProdouct(request, RuntimeEnvironment.getApplication());
		JsonParser.getSms(mobile, "", "", "", "");
		return GatewayServer.smsCode(mobile);
	}

	@Test
	public void requestMapsDecodeUtf8AndKeepWhatCantBeDecoded() {
		// Percent escapes decode as UTF-8, so %E6%B5%8B%E8%AF%95 becomes 测试 and + becomes a space.
		// An undecodable %ZZ is kept as written, and "empty=" maps to an empty string.
		Map<String, String> map = Utils.getResultMap("merchantName=%E6%B5%8B%E8%AF%95&remark=a+b&bad=%ZZ&empty=");
		assertEquals("测试", map.get("merchantName"));
		assertEquals("a b", map.get("remark"));
		assertEquals("%ZZ", map.get("bad"));
		assertEquals("", map.get("empty"));
		// Both an empty string and null give an empty map rather than an error.
		assertTrue(Utils.getResultMap("").isEmpty());
		assertTrue(Utils.getResultMap(null).isEmpty());
	}

	@Test
	public void idNumbersTurnIntoTheirOtherForm() {
		// The 18-digit form loses its century digits "19" and its final check character; the
		// 15-digit form gains "19" and a check character. For example, 320102790630003 becomes
		// 32010219790630003X, and 110101800315001 becomes 110101198003150017.
		assertEquals("320102790630003", Utils.getPid("32010219790630003X"));
		assertEquals("32010219790630003X", Utils.getPid("320102790630003"));
		assertEquals("110101198003150017", Utils.getPid("110101800315001"));
	}

	@Test
	public void transportFailuresBecomeTheParsersMessages() {
		Map<String, String> send = new HashMap<String, String>();
		send.put("merchantId", "M0001");
		// The withdrawal URL points at a page that is not the gateway, which gives "系统繁忙!".
		Consts.DRAWURL = "http://shop.example/index.php?";
		assertEquals("系统繁忙!", FastPayParser.getTiXian(send).get("resultMsg"));
		// The host URL points at an image, which gives "服务器返回数据异常".
		Consts.HOST_URL = "http://shop.example/ad.png?";
		assertEquals("服务器返回数据异常", FastPayParser.getUrl(send).get("resultMsg"));
		// The host is one the test expects to be unreachable, so sendNotice reports a
		// communication failure under the key "resultMessage" rather than "resultMsg".
		Consts.HOST_URL = "https://www.paygate.example/";
		assertEquals("通讯异常,请确认是否连接网络", new FastPayParser().sendNotice(send).get("resultMessage"));
	}

	@Test
	public void boundCardScreenSignsAndPaysDirectly() {
		String request = BOUND_USER.replace("%s", "P1");
		BelvaTiaActivity pay = open(request, BelvaTiaActivity.class);
		waitFor(() -> ((android.widget.TextView) pay.findViewById(R.id.tv_belvatia_bank_account)).length() > 0);
		((EditText) pay.findViewById(R.id.edit_belvatia_psd)).setText("123456");
		((EditText) pay.findViewById(R.id.edit_belvatia_check_code)).setText(nextOrder(request, "13800138000"));
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		// The first order for this payer is expected to go through registerSign with result 0.
		assertEquals(0, pay.registerSign());

		((EditText) pay.findViewById(R.id.edit_belvatia_check_code)).setText(nextOrder(request.replace("P1", "P2"), "13800138000"));
		pay.findViewById(R.id.btn_belvatia_confirm).performClick();
		// A second order with its own fresh code goes through pay, which is expected to return
		// 4096.
		assertEquals(4096, pay.pay());
	}

	@Test
	public void signScreenSignsThenPaysWithTheBoundCard() {
		String request = "merchantId=M0001&orderId=P3&amount=2.00&identify=310104199207080023";
		RegisterSignActivity sign = open(request, RegisterSignActivity.class);
		Input_SpinnerWithText bank = (Input_SpinnerWithText) sign.findViewById(R.id.bank);
		waitFor(() -> bank._spinner.getAdapter() != null);
		// Index 1 of the bank list is the bank with id 103; the wait lets the selection handler
		// record it.
		bank._spinner.setSelection(1);
		waitFor(() -> "103".equals(bank.getSelectedCode("id")));
		((EditText) sign.findViewById(R.id.edit_card_num)).setText("6228480011223344556");
		((EditText) sign.findViewById(R.id.edit_mobile)).setText("13900139000");
		((EditText) sign.findViewById(R.id.edit_username)).setText("李娜");
		((EditText) sign.findViewById(R.id.edit_password)).setText("778899");
		((EditText) sign.findViewById(R.id.edit_config_password)).setText("778899");
		((EditText) sign.findViewById(R.id.edit_sms)).setText(nextOrder(request, "13900139000"));
		assertEquals(0, sign.registerSign());

		((EditText) sign.findViewById(R.id.edit_password_bd)).setText("778899");
		((EditText) sign.findViewById(R.id.edit_sms)).setText(nextOrder(request.replace("P3", "P4"), "13900139000"));
		assertEquals(4096, sign.pay());

		// After signing, bankFastPay for the payer's identify lists the new card first, with
		// bankCheck holding that identify.
		Map<String, String> payer = new HashMap<String, String>();
		payer.put("identify", "310104199207080023");
		List<Map<String, String>> cards = new FastPayParser().bankFastPay(payer);
		assertEquals("6228480011223344556", cards.get(0).get("accountId"));
		assertEquals("310104199207080023", cards.get(0).get("bankCheck"));
		// getBank returns the same list the spinner shows, so entry 1 is the bank chosen above.
		assertEquals("中国农业银行", JsonParser.getBank().get(1).get("bankName"));
	}
}
