/*
 * Withdrawal screen: the account spinner is filled from the shared Consts.responseMap list, and
 * choosing an account shows its card number and opening bank. The withdraw button checks three
 * fields and then sends the request through a waiting dialog whose listener posts the form fields,
 * the order data from ProdouceConstant and an encrypted password. Every exit (success, failure,
 * back button or back key) returns RESULT_OK with a "para" extra of the form code|message. The
 * caller tells the outcomes apart by that code.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.theessenceof.dialog.PopDialog;
import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.uns.pay.utils.Encrypt_RSA_Drive;
import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.parser.FastPayParser;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.ProdouceConstant;
import com.belvatia.fastpayment.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 立即提现
 */

public class MentionNowActivity extends Activity {

	TextView tv_card_num;
	EditText edit_money;
	EditText ed_password;
	EditText edit_opening_bank;
	Button btn;        		// 提现按钮
	Button mButtonBack; 	//返回按钮
	Input_SpinnerWithText sp;
	/**
	 * Holds the withdrawal response; doInBackground writes it, and OnComplete and both dialog
	 * click handlers read it afterwards.
	 */
	Map<String, String> mentionNowMap = null;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ProdouceConstant prodouceConstant;
	
	String bankDesc = "招商银行川北支行";				
	String bankName = "";					
	String id = "";	
	String accountId = "";	
	String accountName = "";				

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mentio_now);
		initView();
	}

	/**
	 * ProdouceConstant is fetched first because the amount check at the end reads it. The spinner
	 * is bound to its data before its item listener is attached.
	 */
	public void initView() {
		prodouceConstant = ProdouceConstant.getInstance();
		sp = (Input_SpinnerWithText) findViewById(R.id.bank);
		sp.bindDataToSpinner(sp, Consts.responseMap, "bankName");
		tv_card_num = (TextView) findViewById(R.id.card_num);
	
		ed_password = (EditText) findViewById(R.id.edit_password);
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit_money = (EditText) findViewById(R.id.edit_money);
		edit_opening_bank = (EditText) findViewById(R.id.edit_opening_bank);
		btn = (Button) findViewById(R.id.mention_btn);
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mentionBtn);
		btn.setOnClickListener(mentionBtn);
		
		sp._spinner.setOnItemSelectedListener(spItem);
		// A preset amount from ProdouceConstant is shown and locked: the field can't take focus,
		// and removing the background makes it look like plain text.
		if(!TextUtils.isEmpty(prodouceConstant.getAmount())){
			edit_money.setText(prodouceConstant.getAmount());
			edit_money.setFocusable(false);
			edit_money.setFocusableInTouchMode(false);
			edit_money.setBackgroundDrawable(null);
		}
		
	}

	/**
	 * 选择不同银行账户的事件
	 */
	AdapterView.OnItemSelectedListener spItem = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long rowId) {
			// The row id is used as the position to select, and the card number comes from the
			// selected entry's "accountId" value.
			int position = (int) rowId;
			sp.setSelection(position, true);
			tv_card_num.setText(sp.getSelectedCode("accountId"));
			// When the account carries a bankDesc, the opening bank is filled and locked; an
			// account without one gets the field empty and editable, with an EditText's background.
			if(!TextUtils.isEmpty(sp.getSelectedCode("bankDesc"))){
				edit_opening_bank.setText(sp.getSelectedCode("bankDesc"));
				edit_opening_bank.setFocusable(false);
				edit_opening_bank.setFocusableInTouchMode(false);
				edit_opening_bank.setBackgroundDrawable(null);
			} else {
				edit_opening_bank.setText("");
				edit_opening_bank.setFocusable(true);
				edit_opening_bank.setFocusableInTouchMode(true);
				edit_opening_bank.setBackgroundDrawable(new EditText(MentionNowActivity.this).getBackground());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 提现按钮和返回按钮
	 */
	View.OnClickListener mentionBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// This one listener serves both the withdraw button and the back button; other view
			// ids fall through and do nothing.
			if (v.getId() == R.id.mention_btn) {

				// The fields are checked in the order opening bank, amount, password, and only the
				// first empty one gets a toast. Because of trim(), a field holding only spaces
				// counts as empty. No request is sent until all three are filled.
				if (edit_opening_bank.getText().toString().trim().equals("")) {

					Utils.showToast(MentionNowActivity.this, "开户银行不能为空！");

				} else if (edit_money.getText().toString().trim().equals("")) {

					Utils.showToast(MentionNowActivity.this, "提现金额不能为空！");

				} else if (ed_password.getText().toString().trim().equals("")) {

					Utils.showToast(MentionNowActivity.this, "支付密码不能为空！");

				} else {
					// The request itself runs in mentionNowlistener, whose doInBackground returns
					// the 0 or 1 that its OnComplete branches on.
					BelvaTiaWaitingDialog.getDlg(MentionNowActivity.this,
							mentionNowlistener).Show(
							R.layout.fullscreen_loading_indicator,
							R.style.help_dialog, false, 0, 0, 0);

				}
			}else if(v.getId() == R.id.button_back){
				back("0103|交易取消");
			}
		}
	};
	
	/**
	 * 提现异步
	 */

	BelvaTiaOnProcessListener mentionNowlistener = new BelvaTiaOnProcessListener() {

		// Builds the withdrawal request from the form fields, the selected spinner entry's "id"
		// and the ProdouceConstant values. It returns 0 only when the response exists and its
		// resultCode is exactly "0000"; a null response or any other code gives 1.
		public int doInBackground() {
			
			Encrypt_RSA_Drive encrypt_RSA_Drive = new Encrypt_RSA_Drive();
			String radom_Str = Utils.getRadom();
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", prodouceConstant.getUserId());
			param.put("fastId", sp.getSelectedCode("id"));
			param.put("withdrawType", "1");
			param.put("merchantId", prodouceConstant.getMerchantId());
            param.put("merchantUrl", prodouceConstant.getMerchantUrl());
			param.put("bankDesc", edit_opening_bank.getText().toString().trim());
			param.put("amount", edit_money.getText().toString().trim());
			param.put("commodity", prodouceConstant.getCommodity());
			param.put("orderId", prodouceConstant.getOrderId());
			// The payPass value is the string from Utils.getRadom followed by the trimmed
			// password, passed through getEncrypt_RSA as one string.
			param.put("payPass", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str
					+ ed_password.getText().toString().trim()));
			param.put("time", prodouceConstant.getTime());
			mentionNowMap = FastPayParser.getTiXian(param);
			// Checking for null before reading resultCode keeps a missing response on the failure
			// path instead of throwing.
			if(mentionNowMap != null && !TextUtils.isEmpty(mentionNowMap.get("resultCode")) && mentionNowMap.get("resultCode").equals("0000")) {
                return 0;
            } else {
                return 1;
            }
		}

		// Both branches show the same alert_queren dialog with different text. The result is set
		// only when its confirm button is pressed, so the activity stays open until then.
		public void OnComplete(int ret) {
			if (ret == 0) {
				View mView = PopDialog.dialog(
						MentionNowActivity.this,
						R.layout.alert_queren, R.style.help_dialog, false, 0, 0);
				TextView tv = (TextView) mView
						.findViewById(R.id.tv);

				tv.setText("提现成功");
				Button btn = (Button) mView
						.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						Intent i = new Intent();
						i.putExtra(
								"para",
								mentionNowMap.get("resultCode") + "|" + "交易成功" + "| ");
						setResult(RESULT_OK, i);
						MentionNowActivity.this.finish();
					}
				});

			} else if(ret == 1){
				final View mView = PopDialog.dialog(
						MentionNowActivity.this,
						R.layout.alert_queren, R.style.help_dialog, false, 0, 0);
				TextView tv = (TextView) mView
						.findViewById(R.id.tv);
				tv.setText(mentionNowMap.get("resultMsg"));
				Button btn = (Button) mView
						.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						Intent i = new Intent();
						i.putExtra(
								"para", "0002|"+mentionNowMap.get("resultMsg"));
						setResult(RESULT_OK, i);
						MentionNowActivity.this.finish();
					}
				});
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key-down as handled, not only the back key; only the back key
		// ends the screen, with the cancel result.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back("0103|交易取消");
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Cancellation is also reported as RESULT_OK; only the code in the "para" string (such as
	 * 0103) marks it as a cancel.
	 */
	private void back(String result){
		Intent intent = new Intent();
		intent.putExtra("para", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
