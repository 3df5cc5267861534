/*
 * Runs a screen where a payer enters a bank card, name and bank-reserved mobile number for an
 * order held in ProdouceConstant, asks for an SMS code, then submits a combined sign-and-pay
 * request and hands a "para" result string back through setResult. Each request runs inside a
 * BelvaTiaWaitingDialog listener: doInBackground builds the request and returns an int flag, and
 * OnComplete updates the views for that flag. signPay only sends once the SMS step has left
 * sms_map holding resultCode "0000". The "account" intent extra picks which password section (lin1
 * or lin2) appears. Two TextWatchers keep the card and mobile numbers grouped with spaces as they
 * are typed.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.theessenceof.dialog.PopDialog;
import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.util.StringUtil;
import com.uns.pay.utils.Encrypt_RSA_Drive;
import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.parser.FastPayParser;
import com.belvatia.fastpayment.parser.JsonParser;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.ProdouceConstant;
import com.belvatia.fastpayment.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterSignActivity extends Activity {
	
	/**
	 * tishi_input, tishi_shezhi and tv_help share the click listener btn, which opens an
	 * explanation popup or a help page for each of them.
	 */
	TextView textview_title,
			             tv_merchantname,
				             tv_amount,
				             tv_order_id,
				             tv_tishi,
							tishi_input,
				             tishi_shezhi,
				             tv_help;
	
	Button btn_sms,btn_reg_sign,mButtonBack;
	WebView webView;
	Input_SpinnerWithText sp_bank;
	
	EditText edit_card_num, //银行卡号
			 edit_username, //用户姓名
			 edit_pid, //身份证
			 edit_mobile, //手机号
			 edit_sms, //验证码
			 edit_password, //支付密码
			 edit_config_password,//确认密码
			 edit_password_bd;//绑定卡交易密码
	
	/**
	 * Shows the ID number sent as bankIdNum; it starts as ProdouceConstant's identify value and is
	 * replaced by Utils.getPid's result when the confirm button is pressed after a code 66
	 * response.
	 */
	TextView tv_p_id;
	
	/**
	 * account equal to "1" makes a successful SMS step show lin2 (set and confirm a new password);
	 * any other value, including null when the extra is missing, shows lin1 (one existing
	 * password).
	 */
	String account = "",httpflag="";
	
	
	ProdouceConstant prodouceConstant;
	
	CheckBox check_box;
	/**
	 * Written by regsionOnProcessListener in the background and read later by the OnComplete popup
	 * handlers for resultCode, userId and resultMsg.
	 */
	Map<String, String> regsign_map;  //签约支付结果
	Map<String, String> params_map;
	/**
	 * Rows are keyed by "bankName", "id" and optionally "bankDesc"; an id of "-1" marks the
	 * placeholder row that both validators reject.
	 */
	List<Map<String, String>> bank_list;
	
	LinearLayout lin1,lin2;
	
	RelativeLayout rin_pid,rin_help;
	
	TextView auto_fuwuxieyi,auto_kuaifuxieyi;
	
	/**
	 * Created in initView and started only after a successful SMS request; onDestroy cancels it.
	 */
	MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.register_sign);	
		
		Intent mIntent = getIntent();
		if (mIntent != null) {
			account = mIntent.getStringExtra("account");
			httpflag = mIntent.getStringExtra("httpflag");		
		}
		
		// initView must run before the next line, because check_box is only looked up there.
		initView();
		// The submit button is enabled only while the agreement box is ticked; initView starts it
		// disabled and greyed.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_reg_sign.setEnabled(true);
					btn_reg_sign.setBackgroundResource(R.drawable.btn_sendmsg_style);
				}else{
					btn_reg_sign.setEnabled(false);
					btn_reg_sign.setBackgroundResource(R.color.hui);
				}
			}
		});
		
		// Loads the bank list through banklistener, which fills the bank spinner or a placeholder
		// row.
		BelvaTiaWaitingDialog.getDlg(this, banklistener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0,
				0, 1);

	}

	@Override
	protected void onDestroy() {
		// The SMS countdown would go on updating this screen's button after it is gone.
		mc.cancel();
		super.onDestroy();
	}

	public void initView() {

		// The same singleton supplies the order fields shown here and the values sent with every
		// request.
		prodouceConstant = ProdouceConstant.getInstance();
		// Consts.new_pid starts out equal to the identify value and is sent as bankIdNum; the code
		// 66 flow may replace it.
		Consts.new_pid = prodouceConstant.getIdentify();

		textview_title = (TextView) findViewById(R.id.textview_title);
		rin_help = (RelativeLayout) findViewById(R.id.rin_help);

		textview_title.setText("云付通快付");
		
		tv_merchantname = (TextView) findViewById(R.id.tv_merchantname);		
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		
		tishi_input = (TextView) findViewById(R.id.tishi_input);
		tishi_shezhi = (TextView) findViewById(R.id.tishi_shezhi);		
		tv_help = (TextView) findViewById(R.id.tv_help);
		
		tishi_input.setOnClickListener(btn);
		tishi_shezhi.setOnClickListener(btn);
		tv_help.setOnClickListener(btn);
		
		
		
		tv_order_id.setText(prodouceConstant.getOrderId());
		tv_merchantname.setText(prodouceConstant.getMerchantName());
		// The amount is shown with 元 (yuan) appended.
		tv_amount.setText(prodouceConstant.getAmount() + "元");
			
		sp_bank = (Input_SpinnerWithText) findViewById(R.id.bank);

		lin1 = (LinearLayout) findViewById(R.id.lin1);
		lin2 = (LinearLayout) findViewById(R.id.lin2);
		auto_fuwuxieyi = (TextView) findViewById(R.id.auto_fuwuxieyi);
		auto_kuaifuxieyi = (TextView) findViewById(R.id.auto_kuaifuxieyi);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		// Both password sections stay hidden until an SMS request succeeds.
		lin1.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
		
		btn_reg_sign = (Button) findViewById(R.id.btn_reg_sign);
		btn_reg_sign.setEnabled(false);
		btn_reg_sign.setBackgroundResource(R.color.hui);
		
		btn_sms = (Button) findViewById(R.id.btn_sms);
		
		btn_sms.setOnClickListener(btn);
		btn_reg_sign.setOnClickListener(btn);
		auto_fuwuxieyi.setOnClickListener(btn);
		auto_kuaifuxieyi.setOnClickListener(btn);
		
		mButtonBack = (Button)findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(btn);
		
		
		edit_card_num = (EditText) findViewById(R.id.edit_card_num);
		
		edit_card_num.addTextChangedListener(watcher_cardnum);
		
		edit_card_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 23 characters fits 19 digits plus the four spaces that grouping by four adds
		// (4+1+4+1+4+1+4+1+3).
		InputFilter[] filters3 = { new InputFilter.LengthFilter(23) };  
		edit_card_num.setFilters(filters3); 
		

		edit_username = (EditText) findViewById(R.id.edit_username);

		tv_p_id = (TextView) findViewById(R.id.tv_p_id);

		tv_p_id.setText(prodouceConstant.getIdentify());

		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_mobile.addTextChangedListener(watcher_mobile);
		
		edit_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 13 characters fits 11 digits plus two spaces in 3-4-4 grouping; the validators require
		// exactly 11 digits once spaces are removed.
		InputFilter[] filters = { new InputFilter.LengthFilter(13) };  
		edit_mobile.setFilters(filters); 

		edit_sms = (EditText) findViewById(R.id.edit_sms);
		// SMS codes are capped at 6 characters.
		InputFilter[] filters2 = { new InputFilter.LengthFilter(6) };  
		edit_sms.setFilters(filters2); 

		edit_password = (EditText) findViewById(R.id.edit_password);

		edit_password_bd = (EditText) findViewById(R.id.edit_password_bd);
		edit_password_bd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		edit_config_password = (EditText) findViewById(R.id.edit_config_password);
		edit_config_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		check_box = (CheckBox) findViewById(R.id.check_box);
		
		// 60000 ms in total with a tick every 1000 ms, so the SMS button counts down for about a
		// minute.
		mc = new MyCount(60000, 1000);
	}
	
	/**
	 * One listener serves every clickable view here and dispatches on the view id.
	 */
	View.OnClickListener btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_sms) {
				// 发送验证码
				sms_btn();
			} else if (v.getId() == R.id.btn_reg_sign) {
				signPay();// 签约支付
			} else if (v.getId() == R.id.auto_fuwuxieyi) {
				Intent i = new Intent();
				Bundle bun = new Bundle();
				bun.putString("title", "服务协议");
				bun.putString("value", "fuwuxieyi.html");
				i.putExtras(bun);
				i.setClass(RegisterSignActivity.this, WebViewActivity.class);
				startActivity(i);			
			} else if (v.getId() == R.id.auto_kuaifuxieyi) {
				Intent i = new Intent();
				Bundle bun = new Bundle();
				bun.putString("title", "快付协议");
				bun.putString("value", "kuaifuxieyi.html");
				i.putExtras(bun);
				i.setClass(RegisterSignActivity.this, WebViewActivity.class);
				startActivity(i);	
			}else if (v.getId() == R.id.tishi_input) {
				// The popup texts explain that the identity is already registered, so the existing
				// payment password is needed.
				View view = PopDialog.dialog(RegisterSignActivity.this, R.layout.alert_queren,R.style.help_dialog, true,0,0);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				tv.setText("您的身份信息已注册为云付通账户，输入云付通支付密码，完成签约付款。");
				Button btn = (Button) view.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
					}
				});				
			}else if (v.getId() == R.id.tishi_shezhi) {
				View view = PopDialog.dialog(RegisterSignActivity.this, R.layout.alert_queren,R.style.help_dialog, true,0,0);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				tv.setText("签约成功后，您身份信息默认注册为云付通账户（手机号为账户名），为保障资金安全，每次付款必须使用输入正确的支付密码。");
				Button btn = (Button) view.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
					}
				});				
			}else if (v.getId() == R.id.tv_help) {
				Intent i = new Intent();
				Bundle bun = new Bundle();
				bun.putString("title", "快付帮助");
				bun.putString("value", "helpkf.html");
				i.putExtras(bun);
				i.setClass(RegisterSignActivity.this, WebViewActivity.class);
				startActivity(i);					
			}else if(v.getId() == R.id.button_back){
				// Cancelling returns "0103|交易取消" (transaction cancelled) through back.
				back("0103|交易取消");
			}
		}
	};

	/**
	 * Takes the bank list from Consts.bank_card_list rather than fetching it here.
	 */
	private BelvaTiaOnProcessListener banklistener = new BelvaTiaOnProcessListener() {

		@Override
		public int doInBackground() {

			// 获取银行列表
			bank_list = Consts.bank_card_list;

			// Returns 0 for a non-empty list and 1 for an empty one; OnComplete branches on these
			// two values.
			return bank_list.size() != 0 ? 0 : 1;
		}

		@Override
		public void OnComplete(int nFlag) {
			if (nFlag == 0) {

				// Rows are displayed by their "bankName" entry.
				sp_bank.bindDataToSpinner(sp_bank, bank_list, "bankName");
				sp_bank._spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// The item id is used as the selection index.
						int position = (int) id;// 将selection;选中项的下标赋给了position
						sp_bank.setSelection(position, true);
						// A non-empty "bankDesc" for the chosen bank is shown in tv_tishi and
						// rin_help is revealed; otherwise rin_help is hidden.
						if (sp_bank.getSelectedCode("bankDesc") != null && !sp_bank.getSelectedCode("bankDesc").equals("")) {
							tv_tishi.setText(sp_bank.getSelectedCode("bankDesc"));
							rin_help.setVisibility(View.VISIBLE);
						} else {
							rin_help.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			} else if (nFlag == 1) {

				// Without a list the spinner gets a single "请选择---" row with id "-1", so the
				// validators keep showing "please choose a bank" and a retry message is toasted.
				Map<String, String> map = new HashMap<String, String>();
				bank_list = new ArrayList<Map<String, String>>();
				map.put("bankName", "请选择---");
				map.put("id", "-1");
				bank_list.add(map);
				sp_bank.bindDataToSpinner(sp_bank, bank_list, "bankName");
				Utils.showToast(RegisterSignActivity.this, "系统繁忙，获取银行列表失败,请重试！");
			}

		}

	};
	/**
	 * Null until an SMS request has finished; clearTheData resets it to null, and signPay refuses
	 * to submit while it is null or lacks "0000".
	 */
	Map<String, String> sms_map = null;
	/* 发送短信 */
	public void sms_btn() {

		// Checks run in order and the first failure shows a toast and stops. For example, a mobile
		// of "138 0013 800" becomes "1380013800", whose 10 digits fail the 11-digit check.
		if (sp_bank.getSelectedCode("id").equals("-1")) {
			Utils.showToast(RegisterSignActivity.this, "请选择银行！");
		} else if (edit_card_num.getText().toString().trim().replaceAll(" ", "").equals("")) {
			Utils.showToast(RegisterSignActivity.this, "银行卡号不能为空！");
		} else if (edit_card_num.getText().toString().trim().replaceAll(" ", "").length() < 10) {
			Utils.showToast(RegisterSignActivity.this, "银行卡信息错误！");
		} else if (edit_username.getText().toString().trim().equals("")) {
			Utils.showToast(RegisterSignActivity.this, "姓名不能为空！");

		} else if (edit_mobile.getText().toString().trim().replaceAll(" ", "").equals("")) {
			Utils.showToast(RegisterSignActivity.this, "银行预留手机不能为空！");
		} else if (edit_mobile.getText().toString().trim().replaceAll(" ", "").length() != 11) {
			Utils.showToast(RegisterSignActivity.this, "手机号码不能少于11位！");
		} else {
			// All fields passed, so the SMS request runs through smsOnProcessListener.
			BelvaTiaWaitingDialog.getDlg(RegisterSignActivity.this, smsOnProcessListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0,
					0, 0);

		}
	}

	BelvaTiaOnProcessListener smsOnProcessListener = new BelvaTiaOnProcessListener() {

		@Override
		public int doInBackground() {
			// Spaces inserted by the watchers are stripped from the mobile and card numbers before
			// sending.
			sms_map = JsonParser.getSms(
					edit_mobile.getText().toString().replaceAll(" ", "").trim(), 
					edit_username.getText().toString().trim(), 
					edit_card_num.getText().toString().trim().replaceAll(" ", "").trim(), 
					prodouceConstant.getIdentify().trim(),
					prodouceConstant.getMerchantName().trim());

			// Only a resultCode of exactly "0000" counts as success (0); a null map, a missing
			// code or any other code gives 1.
			return (sms_map != null && !TextUtils.isEmpty((sms_map.get("resultCode"))) && sms_map.get("resultCode").equals("0000")) ? 0 : 1;
		}

		@Override
		public void OnComplete(int nFlag) {
			if (nFlag == 0) {

				// Reveals the password section that fits the account type, as set up in the
				// account field.
				if ("1".equals(account)) {
					lin2.setVisibility(View.VISIBLE);
					lin1.setVisibility(View.GONE);
				} else {
					lin2.setVisibility(View.GONE);
					lin1.setVisibility(View.VISIBLE);
				}
				
				// Starting the countdown disables btn_sms until it ends, which stops repeated
				// requests.
				mc.start();

				Utils.showToast(RegisterSignActivity.this, "短信发送成功");
				
			} else if (nFlag == 1) {
				Toast.makeText(RegisterSignActivity.this, sms_map.get("resultMsg"), Toast.LENGTH_SHORT).show();
			}

		}

	};
	
	/**
	 * A new random prefix is generated for each request and put in front of every password before
	 * RSA encryption, so all three encrypted passwords in one request share it.
	 */
	String radom_Str = "";
	BelvaTiaOnProcessListener regsionOnProcessListener = new BelvaTiaOnProcessListener() {

		@Override
		public int doInBackground() {
			// Sends the order data, the entered card details and all three password fields; fields
			// for the section that was hidden are still sent, with only the prefix encrypted.
			Encrypt_RSA_Drive encrypt_RSA_Drive = new Encrypt_RSA_Drive();
			radom_Str = Utils.getRadom();
			Map<String, String> map = new HashMap<String, String>();
			map.put("merchantId", prodouceConstant.getMerchantId()); // 商户号
			map.put("orderId", prodouceConstant.getOrderId()); // 订单号
			map.put("orderTime", prodouceConstant.getTime());// 订单时间
			map.put("toUserId", prodouceConstant.getToUserId());// 收款方ID
			map.put("userId", prodouceConstant.getUserId());// 付款方ID
			map.put("commodity", prodouceConstant.getCommodity()); // 商品
			map.put("amount", prodouceConstant.getAmount()); // 金额
			map.put("mobilePhoneNum", edit_mobile.getText().toString().replaceAll(" ", "").trim());// 银行预留手机号
			map.put("name", edit_username.getText().toString().trim());//用户名
			map.put("idNum", prodouceConstant.getIdentify().trim()); // 身份证
			map.put("cardNum", edit_card_num.getText().toString().trim().replaceAll(" ", ""));// 银行账号
			map.put("curType", "CNY");// 交易币种
			map.put("bankName", sp_bank.getSelectedCode("bankName"));
			map.put("bankCode", sp_bank.getSelectedCode("id"));
			map.put("bankIdNum", Consts.new_pid);// 证件号
			map.put("veriCode", edit_sms.getText().toString());// 验证码
			map.put("payPwd", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str + edit_password_bd.getText().toString().trim())); // 密码
			map.put("payPass", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str + edit_password.getText().toString().trim())); // 密码
			map.put("payDupPass", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str +edit_config_password.getText().toString().trim()));  //确认密码
			map.put("remark", prodouceConstant.getRemark()); // 备注
			// 签约并支付
			regsign_map = JsonParser.getRegisterSign(map);
			// Returns 0 for resultCode "0000", 3 for "66", and 1 for everything else, including a
			// null map.
			return (regsign_map != null && !TextUtils.isEmpty((regsign_map.get("resultCode"))) && regsign_map.get("resultCode").equals("0000")) ? 0 :
					(regsign_map != null&& !TextUtils.isEmpty((regsign_map.get("resultCode"))) && regsign_map.get("resultCode").equals("66")) ? 3 : 1;
				
		}

		@Override
		public void OnComplete(int nFlag) {
			if (nFlag == 0) {

				// On confirm the caller gets "0000|交易成功|" followed by the returned userId, and the
				// screen closes.
				View view = PopDialog.dialog(RegisterSignActivity.this, R.layout.alert_queren,R.style.help_dialog, false,0,0);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				tv.setText("签约付款成功");
				Button btn = (Button) view.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						Intent intent = new Intent();
						intent.putExtra("para", regsign_map.get("resultCode").toString() + "|" + "交易成功" + "|" + regsign_map.get("userId"));
						setResult(RESULT_OK, intent);
						finish();
					}
				});				

			} else if (nFlag == 1) {

				// On failure the server's message is shown, and the caller gets "0002|" plus that
				// message.
				View view = PopDialog.dialog(RegisterSignActivity.this, R.layout.alert_queren,R.style.help_dialog, false,0,0);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				tv.setText(regsign_map.get("resultMsg"));
				Button btn = (Button) view.findViewById(R.id.qued);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						Intent intent = new Intent();
						intent.putExtra("para", "0002|" + regsign_map.get("resultMsg"));
						setResult(RESULT_OK, intent);
						finish();
					}
				});			
				

			} else if(nFlag == 3){
				
				// Code 66 shows a confirm/cancel popup instead of closing. Confirm swaps in
				// Utils.getPid's ID number and shows it, cancel keeps the current one, and both
				// reset the form so the user has to request a new SMS code.
				View view = PopDialog.dialog(RegisterSignActivity.this, R.layout.alert_tishi,R.style.help_dialog, false,0,0);
				Button btn = (Button) view.findViewById(R.id.qued);
				Button cance_btn = (Button) view.findViewById(R.id.cance);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						Consts.new_pid =Utils.getPid(prodouceConstant.getIdentify().trim());
						tv_p_id.setText(Consts.new_pid);
						clearTheData();
					}
				});			

				cance_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopDialog.closeDialog();
						clearTheData();
					}
				});		
				
				
			}

		}

	};

	/* 签约并支付 */
	public void signPay() {
		// Repeats sms_btn's checks, then requires an SMS code and a prior SMS request that
		// returned "0000".
		if (sp_bank.getSelectedCode("id").equals("-1")) {
			Utils.showToast(RegisterSignActivity.this, "请选择银行！");
		} else if (edit_card_num.getText().toString().trim().replaceAll(" ", "").equals("")) {
			Utils.showToast(RegisterSignActivity.this, "银行卡号不能为空！");
		} else if (edit_card_num.getText().toString().trim().replaceAll(" ", "").length() < 10) {
			Utils.showToast(RegisterSignActivity.this, "银行卡信息错误！");
		} else if (edit_username.getText().toString().trim().equals("")) {
			Utils.showToast(RegisterSignActivity.this, "姓名不能为空！");
		} else if (edit_mobile.getText().toString().trim().replaceAll(" ", "").equals("")) {
			Utils.showToast(RegisterSignActivity.this, "银行预留手机不能为空！");
		} else if (edit_mobile.getText().toString().trim().replaceAll(" ", "").length() != 11) {
			Utils.showToast(RegisterSignActivity.this, "手机号码不能少于11位！");
		} 
		else if (edit_sms.getText().toString().trim().equals("")) {
			Utils.showToast(RegisterSignActivity.this, "验证码不能为空！");
		} else if (sms_map != null) {
			if ((!TextUtils.isEmpty((sms_map.get("resultCode"))) && sms_map.get("resultCode").equals("0000"))) {
				// New-account flow: the new password and its confirmation must be filled in and
				// match after trimming.
				if (account != null && account.equals("1")) {

					if (edit_password.getText().toString().equals("")) {
						Utils.showToast(RegisterSignActivity.this, "设置支付密码不能为空！");
						return;
					}
					
					if(edit_config_password.getText().toString().trim().equals("")){
						Utils.showToast(RegisterSignActivity.this, "确认支付密码不能为空！");
						return;						
					}

					
					if (!edit_password.getText().toString().trim().equals(edit_config_password.getText().toString().trim())) {
						Utils.showToast(RegisterSignActivity.this, "两次密码输入不一致！");
						return;
					}

					
				} else {

					// Existing-account flow: only the bound-card password is required.
					if (edit_password_bd.getText().toString().trim().equals("")) {
						Utils.showToast(RegisterSignActivity.this, "支付密码不能为空！");
						return;
					}
				}


				
				
				// Every check passed, so the sign-and-pay request runs through
				// regsionOnProcessListener.
				BelvaTiaWaitingDialog.getDlg(this, regsionOnProcessListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0, 0, 0);
				

			}else {
				Utils.showToast(RegisterSignActivity.this, "短信验证码发送失败，不能签约支付！");
			}
			
		} else {
			Utils.showToast(RegisterSignActivity.this, "请发送短信验证码！");
		}
	}

	
	/* 重置输入信息 */
	private void clearTheData() {
		// Setting account to "0" makes the next successful SMS show lin1, and clearing sms_map
		// means signPay rejects submission until a new code is requested.
		account = "0";
		edit_sms.setText("");
		edit_password.setText("");		
		edit_password_bd.setText("");
		edit_config_password.setText("");
		sms_map = null;
		lin1.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is turned into a cancel result; returning true for every key code stops default
		// handling of any key that reaches this method.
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
	 * Every exit path puts its "code|message" string in the "para" extra and reports RESULT_OK, so
	 * the caller has to read the code to tell success from failure.
	 */
	private void back(String result){
		 Intent intent = new Intent();
		 intent.putExtra("para", result);
		 setResult(RESULT_OK, intent);
		 finish();
	}
	
	/**
	 * Builds the same request as regsionOnProcessListener minus userId, runs it on the calling
	 * thread and returns the same 0/3/1 flags.
	 */
	public int registerSign() {
		Encrypt_RSA_Drive encrypt_RSA_Drive = new Encrypt_RSA_Drive();
		radom_Str = Utils.getRadom();
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchantId", prodouceConstant.getMerchantId()); // 商户号
		map.put("orderId", prodouceConstant.getOrderId()); // 订单号
		map.put("orderTime", prodouceConstant.getTime());// 订单时间
		map.put("toUserId", prodouceConstant.getToUserId());// 用户ID
		map.put("commodity", prodouceConstant.getCommodity()); // 商品
		map.put("amount", prodouceConstant.getAmount()); // 金额
		map.put("mobilePhoneNum", edit_mobile.getText().toString().replaceAll(" ", "").trim());// 银行预留手机号
		map.put("name", edit_username.getText().toString().trim());//用户名
		map.put("idNum", prodouceConstant.getIdentify().trim()); // 身份证
		map.put("cardNum", edit_card_num.getText().toString().trim().replaceAll(" ", ""));// 银行账号
		map.put("curType", "CNY");// 交易币种
		map.put("bankName", sp_bank.getSelectedCode("bankName"));
		map.put("bankCode", sp_bank.getSelectedCode("id"));
		map.put("bankIdNum", Consts.new_pid);// 证件号
		map.put("veriCode", edit_sms.getText().toString());// 验证码
		map.put("payPwd", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str + edit_password_bd.getText().toString().trim())); // 密码
		map.put("payPass", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str + edit_password.getText().toString().trim())); // 密码
		map.put("payDupPass", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str +edit_config_password.getText().toString().trim()));  //确认密码
		map.put("remark", prodouceConstant.getRemark()); // 备注

		regsign_map = JsonParser.getRegisterSign(map);


		return (regsign_map != null && !TextUtils.isEmpty((regsign_map.get("resultCode"))) && regsign_map.get("resultCode").equals("0000")) ? 0 : 
			(regsign_map != null&& !TextUtils.isEmpty((regsign_map.get("resultCode"))) && regsign_map.get("resultCode").equals("66")) ? 3 : 1;

	}

	/* 支付 必要支付信息 手机号 姓名 身份证*/
	public int pay() {
		Encrypt_RSA_Drive encrypt_RSA_Drive = new Encrypt_RSA_Drive();

		radom_Str = Utils.getRadom();

		Map<String, String> payMaps = new HashMap<String, String>();
		payMaps.put("merchantId", prodouceConstant.getMerchantId());
		payMaps.put("orderId", prodouceConstant.getOrderId());
		payMaps.put("orderTime", prodouceConstant.getTime());
		payMaps.put("commodity", prodouceConstant.getCommodity());
		payMaps.put("amount", prodouceConstant.getAmount());
		payMaps.put("mobilePhoneNum", edit_mobile.getText().toString().replaceAll(" ", "").trim());
		payMaps.put("cardNum", edit_card_num.getText().toString().trim().replaceAll(" ", ""));
		payMaps.put("curType", prodouceConstant.getCurrencyType());
		payMaps.put("veriCode", edit_sms.getText().toString());
		payMaps.put("payPwd", encrypt_RSA_Drive.getEncrypt_RSA(radom_Str + edit_password_bd.getText().toString().trim())); // 密码
		payMaps.put("toUserId", prodouceConstant.getToUserId());
		payMaps.put("userId", prodouceConstant.getUserId());
		payMaps.put("remark", prodouceConstant.getRemark());
		payMaps.put("idNum", prodouceConstant.getIdentify());
		payMaps.put("bankIdNum", Consts.new_pid);
		payMaps.put("bankCode", sp_bank.getSelectedCode("id"));
		payMaps.put("bankName", sp_bank.getSelectedCode("bankName"));
		payMaps.put("name", edit_username.getText().toString().trim());

		FastPayParser fastPayParser = new FastPayParser();
		regsign_map = fastPayParser.pay(payMaps);

		return (regsign_map != null && !TextUtils.isEmpty((regsign_map.get("resultCode"))) && "0000".equals(regsign_map.get("resultCode")) ? 4096
				: 4097);
	}

	
	/**
	 * Drives the SMS button's label and enabled state while the resend wait runs.
	 */
	class MyCount extends CountDownTimer {  
	    public MyCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);  
	    }  
	  
	    @Override  
	    public void onFinish() {  
	    	// When the countdown ends, the label shows 获取验证码 and the button is enabled again so a
	    	// new SMS can be requested.
	    	btn_sms.setText(R.string.get_msg_check);  
	    	btn_sms.setEnabled(true);  
	    	btn_sms.setBackgroundResource(R.drawable.sms_selected);
	    }  
	  
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	    	// Integer division truncates, so 59999 ms remaining shows "59秒后重新获取" (retry in 59
	    	// seconds).
	    	btn_sms.setText(millisUntilFinished / 1000 + "秒后重新获取");  
	    	btn_sms.setEnabled(false);  
	    	btn_sms.setBackgroundResource(R.drawable.enabled_button);
	    }  
	}  

	// 卡号输入时按四位分组，并维护光标位置
	public TextWatcher watcher_cardnum = new TextWatcher() {

		// The text length and cursor position are saved before each edit so afterTextChanged can
		// tell typing from deleting and place the cursor again.
		int length = 0;
		int location = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			length = s.length();
			location = edit_card_num.getSelectionStart();
		}

		@Override
		public void afterTextChanged(Editable s) {

			// StringUtil.formatCardNum groups the raw text; the branches below compare it with
			// what was typed.
			String formated = StringUtil.formatCardNum(s.toString());
			Editable etable ;
			// Text grew and is not yet grouped; setText runs this watcher's callbacks again on the
			// grouped text.
			if ( s.length() > length && !s.toString().equals(formated)) {
				
				edit_card_num.setText(formated);
				
				 etable = edit_card_num.getText();

				// If the cursor was at the end, or at 5, 10, 15 or 20, it moves one place further
				// to step past the added character; otherwise it stays where it was.
				if (s.length() == location || location == 5 || location == 10 || location == 15 || location == 20) {
					Selection.setSelection(etable, location + 1);
				} else {
					Selection.setSelection(etable, location);
				}
				
			}
			
			// Text shrank; the trimmed form is compared so that no trailing separator is left
			// behind.
			if ( s.length() < length && !s.toString().equals(formated.trim())) {
				
				edit_card_num.setText(formated.trim());
				
				 etable = edit_card_num.getText();

				// The cursor stays put unless that would run past the end or it was at 5, 10, 15
				// or 20, in which case it steps back one.
				if (etable.length() > location && location != 5 && location != 10&& location != 15 && location != 20) {
					Selection.setSelection(etable, location);
				} else {
					Selection.setSelection(etable, location - 1);
				}
				
			}
			
			// Text shrank but is already grouped. For example, with "1234 5678" and the cursor at
			// 6, backspace removes '5' to give "1234 678", and the cursor goes to 4, in front of
			// the space, so the next backspace removes a digit.
			if(s.length() < length && s.toString().equals(formated.trim())&& s.length() >= location && (location == 6 || location == 11|| location == 16|| location == 21)){
				Editable etable1 = edit_card_num.getText();	
				Selection.setSelection(etable1, location -2);
			}

		}

	};
	
	// 手机号输入时按 3-4-4 分组，并维护光标位置
	public TextWatcher watcher_mobile = new TextWatcher() {

		int length = 0;
		int location = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			length = s.length();
			location = edit_mobile.getSelectionStart();
		}

		@Override
		public void afterTextChanged(Editable s) {

			// StringUtil.formatPhoneNum produces the 3-4-4 grouping that the branches below
			// compare against.
			String formated = StringUtil.formatPhoneNum(s.toString());
			Editable etable ;
			if ( s.length() > length && !s.toString().equals(formated)) {
				
				edit_mobile.setText(formated);
				
				 etable = edit_mobile.getText();

				// Positions 4 and 9 follow the two separators of 3-4-4 grouping, so the cursor
				// moves one further to pass the added character.
				if (s.length() == location || location == 4 || location == 9) {
					Selection.setSelection(etable, location + 1);
				} else {
					Selection.setSelection(etable, location);
				}
				
			}
			
			if ( s.length() < length && !s.toString().equals(formated.trim())) {
				
				edit_mobile.setText(formated.trim());
				
				 etable = edit_mobile.getText();

				// On deletion the cursor stays put unless it would run past the end or was at 4 or
				// 9, in which case it steps back one.
				if (etable.length() > location && location != 4 && location != 9) {
					Selection.setSelection(etable, location);
				} else {
					Selection.setSelection(etable, location - 1);
				}
				
			}
			
			// Deleting the first digit after a separator (cursor at 5 or 10) moves the cursor two
			// back, in front of the space. For example, with "138 0013" and the cursor at 5,
			// backspace removes '0' and the cursor goes to 3.
			if(s.length() < length && s.toString().equals(formated.trim())&& s.length() >= location && (location == 5|| location == 10)){
				Editable etable1 = edit_mobile.getText();	
				Selection.setSelection(etable1, location -2);
			}

		}

	};
}
