/*
 * Runs a quick-payment screen: it reads an account id and a flag from the launching Intent, takes
 * order details from the shared ProdouceConstant instance and shows them. Work goes through
 * BelvaTiaWaitingDialog with a BelvaTiaOnProcessListener. bankFastListener loads the bound cards
 * into the spinner, checkCodeListener asks for an SMS code and starts the one-minute countdown,
 * and payListener sends the sign-and-pay request. The spinner listener writes the selected card's
 * details into fields that both request listeners later read. Cancelling or a successful payment
 * ends in back, which returns a "code|message" string to the caller.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.theessenceof.dialog.PopDialog;
import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.uns.pay.utils.Encrypt_RSA_Drive;
import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.parser.FastPayParser;
import com.belvatia.fastpayment.parser.JsonParser;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.ProdouceConstant;
import com.belvatia.fastpayment.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BelvaTiaActivity extends Activity implements View.OnClickListener {

	private TextView tvAccount;
	private TextView tvBankCard;
	private TextView tvMobile;
    private Button btnCheckCode;
	private EditText editCheckCode;
	private EditText editYsbPsd;
	private TextView tvProtocol;
	private Input_SpinnerWithText spBank;
	private Button btnConfirm;
	private Button backButton;
	private CheckBox cbxProtocol;
	/**
	 * Details of the card selected in the spinner. initSpBank sets them from the first entry, each
	 * new selection replaces them, and the SMS and payment requests read them.
	 */
	private String accountName;
	private String mobile;
	/**
	 * Starts empty, but initSpBank may set it to null when an entry has no bankName key.
	 */
	String bankName = "";
	private String bankCard;
	private String bankSeq;
	private String bankCheck;
	/**
	 * Filled when the confirm button is pressed. ysbPsd holds only the Encrypt_RSA_Drive output,
	 * not the typed password.
	 */
	private String smsCode;
	private String ysbPsd;
	
    /**
     * getStringExtra returns null for a missing extra, so this empty default is replaced by null
     * when the Intent lacks "httpflag".
     */
    String httpflag = "";
    
    private List<Map<String, String>> listMaps;
    /**
     * Written by each doInBackground that sends a payment request. OnComplete reads it afterwards
     * to build the result string or the toast.
     */
    Map<String, String> responseMaps;
    private TextView tv_order_id ;              //订单号
    private TextView tv_merchantname ;          //商户名称
    private TextView tv_amount ;                //金额
    private String accountId;                   //用户id
    /**
     * A 60-second timer with one-second ticks, built once in onCreate and started again after each
     * SMS code that is sent.
     */
    private MyCount myCount;
    
    /**
     * Copied from the singleton once in onCreate; later changes to ProdouceConstant.params are not
     * seen here.
     */
    private String params;
    private ProdouceConstant mProdouceConstant;
    
    /**
     * Created on the first onResume only; later resumes keep the same instance.
     */
    private Utils.Timerkeep timer = null;

    private int mTimeNum = 1 * 60 * 1000;
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.belvatia_layout);

        // A missing extra leaves accountId or httpflag null.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            accountId = mIntent.getStringExtra("accountId");
            httpflag = mIntent.getStringExtra("httpflag");
        }
        mProdouceConstant = ProdouceConstant.getInstance();
        params = mProdouceConstant.params;
        Utils.log("belvatia fast pay params>>>>>" + params);
        // 60,000 ms in total and 1,000 ms between ticks, so the button label counts down about
        // once a second for one minute.
        myCount = new MyCount(60 * 1000, 1000);
        // initView reads mProdouceConstant, so it must run after the singleton is fetched above.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer == null) {
            timer = new Utils().new Timerkeep(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The SMS countdown would go on updating this screen's button after it is gone.
        myCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        // Seeds Consts.new_pid with the raw identity. payListener sends it as bankIdNum, and
        // confirming the code-66 dialog replaces it.
        Consts.new_pid = mProdouceConstant.getIdentify();
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_id.setText(mProdouceConstant.getOrderId());
        tv_merchantname = (TextView) findViewById(R.id.tv_merchantname);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        tv_merchantname.setText(mProdouceConstant.getMerchantName());
        // The amount string is shown as it is, with the yuan sign appended and no number
        // formatting.
        tv_amount.setText(mProdouceConstant.getAmount() + "元");
        tv_order_id.setText(mProdouceConstant.getOrderId());
		tvAccount = (TextView) findViewById(R.id.tv_belvatia_ysb_account);
		tvBankCard = (TextView) findViewById(R.id.tv_belvatia_bank_account);
		tvMobile = (TextView) findViewById(R.id.tv_belvatia_mobile);
        tvProtocol = (TextView) findViewById(R.id.tv_belvatia_ysb_protocol);
        tvProtocol.setOnClickListener(this);
        spBank = (Input_SpinnerWithText) findViewById(R.id.spinner_belvatia_bank);
        editCheckCode = (EditText) findViewById(R.id.edit_belvatia_check_code);
		editYsbPsd = (EditText) findViewById(R.id.edit_belvatia_psd);
		cbxProtocol = (CheckBox) findViewById(R.id.cbx_belvatia_);
		btnCheckCode = (Button) findViewById(R.id.btn_belvatia_check_code);
		btnCheckCode.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_belvatia_confirm);
		btnConfirm.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);

		// Card loading starts as soon as the views exist. The code bankFastListener returns
		// decides whether the spinner is filled or a retry toast appears.
		BelvaTiaWaitingDialog.getDlg(this, bankFastListener).Show(R.layout.fullscreen_loading_indicator,
		                                              R.style.help_dialog,
		                                              false,
		                                              0,
		                                              0,
		                                              0);
	}

    /**
     * Each entry must carry the keys accountName, mobile, bankName, accountId, bankSeq and
     * bankCheck, and a missing key yields null in that field. The card number shown in tvBankCard
     * comes from the key accountId.
     */
    private void initSpBank(final List<Map<String, String>> listMaps) {
        // With a null or empty list nothing is preset and bankCard stays null, so both buttons
        // later stop at their card check. The selection listener is still attached.
        if (listMaps != null && listMaps.size() > 0) {
            accountName = listMaps.get(0).get("accountName");
            tvAccount.setText(accountName);
            mobile = listMaps.get(0).get("mobile");
            tvMobile.setText(mobile);
            bankName = listMaps.get(0).get("bankName");
            bankCard = listMaps.get(0).get("accountId");
            tvBankCard.setText(bankCard);
            bankSeq = listMaps.get(0).get("bankSeq");
            bankCheck = listMaps.get(0).get("bankCheck");
            spBank.bindDataToSpinner(spBank, listMaps, "bankName");
            // Selecting index 0 keeps the spinner in step with the fields just set from entry 0.
            spBank._spinner.setSelection(0);
        } 
        spBank._spinner.setOnItemSelectedListener(new AdapterView. OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list bound above, so the fields stay right only while
                // that list is unchanged.
                accountName = listMaps.get(position).get("accountName");
                tvAccount.setText(accountName);
                mobile = listMaps.get(position).get("mobile");
                bankName = listMaps.get(position).get("bankName");
                tvMobile.setText(mobile);
                bankCard = listMaps.get(position).get("accountId");
                tvBankCard.setText(bankCard);
                bankSeq = listMaps.get(position).get("bankSeq");
                bankCheck = listMaps.get(position).get("bankCheck");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

	}
			

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // The on-screen back button returns the cancel code 0103 to the caller.
                back("0103|交易取消");
                break;
            case R.id.btn_belvatia_check_code:
                // bankCard stays null until initSpBank receives a non-empty list, so no SMS can be
                // requested before cards load.
                if (TextUtils.isEmpty(bankCard)) {
                    Utils.showToast(BelvaTiaActivity.this, "请选择银行卡号");
                    return;
                }
                BelvaTiaWaitingDialog.getDlg(BelvaTiaActivity.this, checkCodeListener).Show(R.layout.fullscreen_loading_indicator,
                                                                              R.style.help_dialog,
                                                                              false,
                                                                              0,
                                                                              0,
                                                                              0);
                break;
            case R.id.tv_belvatia_ysb_protocol:
                startActivity(new Intent().setClass(BelvaTiaActivity.this, FastPayProtocolActivity.class));
                break;
            case R.id.btn_belvatia_confirm:
                // The password is encrypted before any check runs, so ysbPsd is rebuilt on every
                // press. The output of Utils.getRadom is prefixed to the typed text before RSA
                // encryption.
                String psd = editYsbPsd.getText().toString();
                Utils.log("encrypt psd=====" + new Encrypt_RSA_Drive().getEncrypt_RSA("123456"));
                ysbPsd = new Encrypt_RSA_Drive().getEncrypt_RSA(Utils.getRadom() + psd);
                smsCode = editCheckCode.getText().toString();
                // The checks run in order: card, password, SMS code, then protocol box. The first
                // failure shows its toast and returns.
                if (TextUtils.isEmpty(bankCard)) {
                    Utils.showToast(BelvaTiaActivity.this, "请选择银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(psd)) {
                    Utils.showToast(BelvaTiaActivity.this, "请输入银生宝支付密码");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Utils.showToast(BelvaTiaActivity.this, "请输入短信校验码");
                    return;
                }
                if (!cbxProtocol.isChecked()) {
                    Utils.showToast(BelvaTiaActivity.this, "请仔细阅读银生宝支付快付协议");
                    return;
                }
                // The payment request starts only when all four checks pass.
                BelvaTiaWaitingDialog.getDlg(BelvaTiaActivity.this, payListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog,
                                                                        false, 0, 0, 0);
                break;
        }
    }

    /**
     * 物理按键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key reports cancellation the same way as the on-screen button.
                back("0103|交易取消");

                break;
        }

        return true;
    }

    /**
     *  返回按钮
     */
    private void back(String result) {
        // The caller reads the "para" extra. On success it has the form code|message|userId,
        // otherwise code|message. RESULT_OK is used for both cancel and success, so only the code
        // inside the string tells them apart.
        Intent intent = new Intent();
        intent.putExtra("para", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
			
	/**
	 * Signs the card and pays in one request through JsonParser.getRegisterSign. Result code 0000
	 * maps to 0, 66 maps to 2, and anything else maps to 1, including a null response.
	 */
	BelvaTiaOnProcessListener payListener = new BelvaTiaOnProcessListener() {

        @Override
        public int doInBackground() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("merchantId", mProdouceConstant.getMerchantId());
            map.put("orderId", mProdouceConstant.getOrderId());
            map.put("orderTime", mProdouceConstant.getTime());
            map.put("toUserId", mProdouceConstant.getToUserId());
            map.put("userId", mProdouceConstant.getUserId());
            map.put("commodity", mProdouceConstant.getCommodity());
            map.put("amount", mProdouceConstant.getAmount());
            // The cardholder fields come from the spinner selection. bankIdNum uses
            // Consts.new_pid, which the code-66 dialog can replace before another attempt.
            map.put("mobilePhoneNum", mobile);
            map.put("name", accountName);
            map.put("idNum", mProdouceConstant.getIdentify().trim());
            map.put("cardNum", bankCard);
            map.put("curType", "CNY");
            map.put("bankName", bankName);
            map.put("bankCode", bankSeq);
            map.put("bankIdNum", Consts.new_pid);
            map.put("veriCode", smsCode);
            map.put("payPwd", ysbPsd);
            map.put("payPass", "");
            map.put("payDupPass", "");
            map.put("remark", mProdouceConstant.getRemark());
            responseMaps = JsonParser.getRegisterSign(map);
            if (responseMaps != null && !TextUtils.isEmpty(responseMaps.get("resultCode")) &&
                "0000".equals(responseMaps.get("resultCode"))) {
                return 0;
            } else if (responseMaps != null && !TextUtils.isEmpty(responseMaps.get("resultCode")) &&
                       responseMaps.get("resultCode").equals("66")) {
                return 2;
            }
            return 1;
        }

        @Override
        public void OnComplete(int ResultCode) {
            switch (ResultCode) {
                case 0:
                    // Success passes 0000|交易成功| to the caller, followed by the userId from the
                    // response.
                    back("0000|" + "交易成功|" + responseMaps.get("userId"));
                    break;
                case 1:
                    // This case shows the response key resultMsg, while the 4097 case and
                    // checkCodeListener read resultMessage.
                    Utils.showToast(BelvaTiaActivity.this, responseMaps.get("resultMsg"));
                    break;
                case 2:
                    // Confirming only closes the dialog and recomputes Consts.new_pid from the
                    // trimmed identity. The user must press the confirm button again to send the
                    // request with the new value.
                    View v = PopDialog.dialog(BelvaTiaActivity.this, R.layout.alert_tishi, R.style.help_dialog, false, 0, 0);
                    Button btn = (Button) v.findViewById(R.id.qued);
                    Button cance_btn = (Button) v.findViewById(R.id.cance);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PopDialog.closeDialog();
                            Consts.new_pid = Utils.getPid(mProdouceConstant.getIdentify().trim());
                        }
                    });

                    cance_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PopDialog.closeDialog();

                        }
                    });
                    break;
                // 4096 and 4097 match the codes that pay() returns. This listener's own
                // doInBackground returns only 0, 1 or 2.
                case 4096:
                    back("0000|" + "交易成功| ");
                    break;
                case 4097:
                    Utils.showToast(
                                   BelvaTiaActivity.this,
                                   responseMaps.get("resultMessage"));

                    break;
            }
        }
    };
			
    
	/**
	 * 签约银行卡并支付
	 */
	public int registerSign()
	{
	// Builds the same request as payListener's doInBackground but leaves out userId, and maps
	// result codes the same way: 0000 to 0, 66 to 2, anything else to 1.
	Map<String, String> map = new HashMap<String, String>();
    map.put("merchantId", mProdouceConstant.getMerchantId());
    map.put("orderId", mProdouceConstant.getOrderId());
    map.put("orderTime", mProdouceConstant.getTime());
    map.put("toUserId", mProdouceConstant.getToUserId());
    map.put("commodity", mProdouceConstant.getCommodity());
    map.put("amount", mProdouceConstant.getAmount());
    map.put("mobilePhoneNum", mobile);
    map.put("name", accountName);
    map.put("idNum", mProdouceConstant.getIdentify().trim());
    map.put("cardNum", bankCard);
    map.put("curType", "CNY");
    map.put("bankName", bankName);
    map.put("bankCode", bankSeq);
    map.put("bankIdNum", Consts.new_pid);
    map.put("veriCode", smsCode);
    map.put("payPwd", ysbPsd);
    map.put("payPass", "");
    map.put("payDupPass", "");
    map.put("remark", mProdouceConstant.getRemark());
    responseMaps = JsonParser.getRegisterSign(map);
    if (responseMaps != null && !TextUtils.isEmpty(responseMaps.get("resultCode")) &&
        responseMaps.get("resultCode").equals("0000")) {
        return 0;
    } else if (responseMaps != null && !TextUtils.isEmpty(responseMaps.get("resultCode")) &&
               responseMaps.get("resultCode").equals("66")) {
        return 2;
    }
    return 1;
	}
	
	/**
	 * 快捷支付请求
	 */
	public int pay() {
        // Sends a plain quick-pay request through FastPayParser.pay without the signing fields.
        // The currency comes from ProdouceConstant instead of the fixed CNY.
        Map<String, String> payMaps = new HashMap<String, String>();
        payMaps.put("merchantId", mProdouceConstant.getMerchantId());
        payMaps.put("orderId", mProdouceConstant.getOrderId());
        payMaps.put("orderTime", mProdouceConstant.getTime());
        payMaps.put("commodity", mProdouceConstant.getCommodity()); 
        payMaps.put("amount", mProdouceConstant.getAmount());
        payMaps.put("mobilePhoneNum", mobile);
        payMaps.put("cardNum", bankCard);
        payMaps.put("curType", mProdouceConstant.getCurrencyType());
        payMaps.put("veriCode", smsCode);
        payMaps.put("payPwd", ysbPsd);
        payMaps.put("toUserId", mProdouceConstant.getToUserId());
        payMaps.put("userId", mProdouceConstant.getUserId());
        payMaps.put("remark", mProdouceConstant.getRemark());
        payMaps.put("idNum", mProdouceConstant.getIdentify());
        payMaps.put("name", accountName);
        responseMaps = new FastPayParser().pay(payMaps);
        // Only result code 0000 gives 4096. A null response, a missing code or any other code
        // gives 4097.
        if (responseMaps != null && !TextUtils.isEmpty(responseMaps.get("resultCode")) && "0000".equals(responseMaps.get("resultCode"))) {
            return 4096;
        }
        return 4097;
	}
	
	BelvaTiaOnProcessListener bankFastListener = new BelvaTiaOnProcessListener() {

        // Carries the card list from doInBackground to OnComplete.
        List<Map<String, String>> rpListMap;

        @Override
        public int doInBackground() {

            // Makes no request of its own. It only checks the card list already held in
            // Consts.bank_card_list and returns 4096 when the list has at least one entry.
            rpListMap = Consts.bank_card_list;
            if (rpListMap != null && rpListMap.size() > 0) {
                return 4096;
            }
            return 4097;
        }

        @Override
        public void OnComplete(int ResultCode) {

            switch (ResultCode) {
                case 4096:
                    // The listener passes its own list reference, so the spinner positions index
                    // the same list that Consts holds.
                    initSpBank(rpListMap);
                    break;

                case 4097:

                    Utils.showToast(BelvaTiaActivity.this, "系统繁忙，获取签约银行卡失败，请重试！");
                    break;
            }
        }
    };

    /**
     * 获取短信校验码
     */
    BelvaTiaOnProcessListener checkCodeListener=new BelvaTiaOnProcessListener() {

        // Kept in the listener so OnComplete can show the message from the same response.
        Map<String, String> responseMap;

        @Override
        public int doInBackground() {
            // This request uses the keys mobile, cardNo and identify, not the payment keys
            // mobilePhoneNum, cardNum and idNum.
            Map<String, String> noticeMap = new HashMap<String, String>();
            noticeMap.put("mobile", mobile);
            noticeMap.put("name", accountName);
            noticeMap.put("cardNo", bankCard);
            noticeMap.put("identify", mProdouceConstant.getIdentify());
            noticeMap.put("merchantName", mProdouceConstant.getMerchantName());
            responseMap = new FastPayParser().sendNotice(noticeMap);
            // Result code 0000 means the SMS was sent. Anything else, including a null response,
            // gives 4097.
            if (responseMap != null && !TextUtils.isEmpty(responseMap.get("resultCode")) && responseMap.get("resultCode").equals("0000")) {
                return 4096;
            }
            return 4097;
        }

        @Override
        public void OnComplete(int ResultCode) {
            switch (ResultCode) {
                case 4096:
                    // The countdown keeps the button disabled for the next minute after each code
                    // that is sent.
                    myCount.start();
                    Utils.showToast(BelvaTiaActivity.this, "短信发送成功");
                    break;
                case 4097:
                    Utils.showToast(BelvaTiaActivity.this, responseMap.get("resultMessage"));
                    break;
            }
        }
    };
			
	/**
	 * Each tick shows whole seconds left, for example 42,300 ms gives "42秒后重新获取", and keeps the
	 * button disabled. onFinish puts the label 获取验证码 back and re-enables it.
	 */
	class MyCount extends CountDownTimer{
		/**
		 * Both arguments are in milliseconds. onCreate passes 60,000 and 1,000.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			btnCheckCode.setText(R.string.get_msg_check);
			btnCheckCode.setEnabled(true);
            // The background switches with the enabled state: sms_selected when the button can be
            // pressed again.
            btnCheckCode.setBackgroundResource(R.drawable.sms_selected);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			btnCheckCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btnCheckCode.setEnabled(false);
            // enabled_button is shown while the countdown keeps the button disabled.
            btnCheckCode.setBackgroundResource(R.drawable.enabled_button);
		}
	}

	
}
