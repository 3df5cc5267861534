/*
 * Entry activity of the payment flow. It reads the request string, sets up merchant data, then
 * runs a chain of background steps, each in a waiting dialog, linked by handler messages. A
 * version check comes first and either opens the plugin updater or goes on by payType. PayType "1"
 * takes the withdrawal path (URL request, then the signing query, then MentionNowActivity). Any
 * other value validates the MAC and then opens the payment or signing screen. State is shared
 * through fields such as param, mentionSignMap and data, and through static Consts fields. Results
 * from the screens it opens are passed back to its own caller.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Window;

import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.belvatia.fastpay.p2p.BuildConfig;
import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.bean.BankCardInfo;
import com.belvatia.fastpayment.parser.FastPayParser;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.ProdouceConstant;
import com.belvatia.fastpayment.util.Utils;
import com.belvatia.fastpayment.version.PluginUpdateActivity;
import com.belvatia.fastpayment.version.UpdataInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 支付插件的开场界面
 */

public class SplashActivity extends Activity {

	/**
	 * Raw body of the version-check response; doInBackground stores it and OnComplete parses it.
	 */
	byte[] data = null;
	private boolean isCheckValue = false;
	/**
	 * The request string split into key/value pairs; its payType chooses the branch, and it is the
	 * request sent by the URL and signing-query steps.
	 */
	Map<String, String> mentionSignMap = new HashMap<String, String>();
	private ProdouceConstant prodouceConstant;
	
	//版本更新相关参数
	public String mApkPath;
	public String mUpdateType;
	/**
	 * One instance is filled by the parse; tags missing from the XML leave its fields as they
	 * were.
	 */
	private  UpdataInfo mUpdataInfo;
	private String param;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		mUpdataInfo = new UpdataInfo();
		Intent intent = getIntent();
		// The request string comes from the "param" extra, or else from the query part of the
		// launching URI, still encoded as the extra is.
		if(intent.getExtras() != null && !TextUtils.isEmpty(intent.getExtras().getString("param"))){
			param = intent.getExtras().getString("param");
 		}else{
 			Uri uri = intent.getData();
 			if(uri != null){
 				param = uri.getEncodedQuery();
 			}
 		}
 		
		mentionSignMap = Utils.getResultMap(param);
		// An empty request ends with "0103|请求参数为空", and a failed merchant init ends with "0105|…".
		// Only a valid request reaches the version check, which every later step follows.
		if(!TextUtils.isEmpty(param)){
			isCheckValue = initMearchantData(param);
			if(isCheckValue){
				BelvaTiaWaitingDialog.getDlg(SplashActivity.this,
						updateListener).Show(
						R.layout.fullscreen_loading_indicator,
						R.style.help_dialog, false, 0, 0, 0);
			}else{
				Intent intent2 = new Intent();
				intent2.putExtra("para", "0105|意外导致应用退出,请重试");
				setResult(RESULT_OK, intent2);
				finish();
			}
			
		}else{
			Intent intent2 = new Intent();
			intent2.putExtra("para", "0103|请求参数为空");
			setResult(RESULT_OK, intent2);
			finish();
			return;
		}
	}
	
	/**
	 * 商户数据赋值
	 */
	private boolean initMearchantData(String param){
		prodouceConstant = ProdouceConstant.getInstance();
		// HOST_URL must be set before UPDATE_SERVICE_URL is built from it; debug builds use
		// TEST_URL, others MANUFACTURE_URL.
		Consts.HOST_URL = BuildConfig.DEBUG ? Consts.TEST_URL : Consts.MANUFACTURE_URL;
		Consts.UPDATE_SERVICE_URL = Consts.HOST_URL + Consts.UPDATE_VERSION_URL;
		return prodouceConstant.initProdouct(param, this);
	}
	
	private void back(String result){
		Intent i = new Intent();
		i.putExtra("para", result);
		setResult(RESULT_OK, i);
		finish();
	}
	
	
	/**
	 * 根据快捷支付标志和认证标志跳转到支付或签约界面
	 */
	private void startActivity(BankCardInfo info){
		String fastpayflag = info.getFastpayflag();
		String authflag = info.getAuth();
		// Every branch stores info's card list in Consts.bank_card_list for the next screen; only
		// the RegisterSignActivity branches also pass "account" as an extra.
		Intent intent = new Intent();
		// A fastpayflag of "0" opens BelvaTiaActivity; any other value opens RegisterSignActivity.
		// httpflag is "2" only when auth is "0" and a userId is set, otherwise "1".
		if(!TextUtils.isEmpty(fastpayflag) && "0".equals(fastpayflag)){
			if(!TextUtils.isEmpty(authflag) && "0".equals(authflag)){
				if(TextUtils.isEmpty(prodouceConstant.getUserId()) ||prodouceConstant.getUserId().equals("")){
					Consts.bank_card_list = info.getList();
					intent.putExtra("httpflag", "1");
					intent.setClass(SplashActivity.this, BelvaTiaActivity.class);

				}else {
					Consts.bank_card_list = info.getList();
					intent.putExtra("httpflag", "2");
					intent.setClass(SplashActivity.this, BelvaTiaActivity.class);
				}
				
			}else{
				Consts.bank_card_list = info.getList();
				intent.putExtra("httpflag", "1");
				intent.setClass(SplashActivity.this, BelvaTiaActivity.class);
			}
		}else{
			if(!TextUtils.isEmpty(authflag) && "0".equals(authflag)){
				if(TextUtils.isEmpty(prodouceConstant.getUserId()) ||prodouceConstant.getUserId().equals("")){
					intent.putExtra("account", info.getAccount());
					intent.putExtra("httpflag", "1");
					Consts.bank_card_list = info.getList();
					intent.setClass(SplashActivity.this, RegisterSignActivity.class);
				}else{
					intent.putExtra("account", info.getAccount());
					intent.putExtra("httpflag", "2");
					Consts.bank_card_list = info.getList();
					intent.setClass(SplashActivity.this, RegisterSignActivity.class);
				}
			}else{
				intent.putExtra("account", info.getAccount());
				intent.putExtra("httpflag", "1");
				Consts.bank_card_list = info.getList();
				intent.setClass(SplashActivity.this, RegisterSignActivity.class);
			}
		}
		// REQUEST_CODE tags the payment flows, so onActivityResult can relay their result back to the
		// caller.
		startActivityForResult(intent, Consts.REQUEST_CODE);
	}
						
	/**
	 * 立即支付（已绑卡用户）验证MAC
	 */
	BelvaTiaOnProcessListener validateMacListener = new BelvaTiaOnProcessListener() {

		// Written in doInBackground so OnComplete can read the code, the message and the card data
		// from the same response.
		BankCardInfo info;

		public int doInBackground() {
			// This step splits the raw param string again rather than reusing mentionSignMap. It
			// returns 4096 only for a non-null response with code "0000", and 4097 otherwise.
			Map<String, String> param = Utils.getResultMap(SplashActivity.this.param);
			info = new FastPayParser().validateMac(param);
			if (info != null && !TextUtils.isEmpty(info.getCode()) && info.getCode().equals("0000")) {
				return 4096;
			} else {
				return 4097;
			}
		}

		public void OnComplete(int callCode) {
			switch (callCode) {
			case 4096:
				Consts.bank_card_list = null;
				SplashActivity.this.startActivity(info);

				break;
			case 4097:
				if(info != null){
					// A failure returns "0103|" plus the server message, or a busy message when no
					// response came back.
					back("0103|"+info.getMessage());
				}else{
					back("0103|系统繁忙！");
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 提现绑卡用户url地址
	 */
	BelvaTiaOnProcessListener tixianUrlListener = new BelvaTiaOnProcessListener() {

		Map<String, String> responseMap;

		public int doInBackground() {
			FastPayParser parser = new FastPayParser();
			responseMap = parser.getUrl(mentionSignMap);
			if (responseMap != null && !TextUtils.isEmpty(responseMap.get("resultCode")) && responseMap.get("resultCode").equals("0000")) {
				return 4096;
			} else {
				return 4097;
			}
		}

		public void OnComplete(int callCode) {
			switch (callCode) {
			case 4096:
				// Success opens no screen here; message 1001 tells the handler to run the signing
				// query next.
				Message msg = handler.obtainMessage(1001);
				handler.sendMessage(msg);
				break;
			case 4097:
				if(responseMap != null){
					back("0103|"+responseMap.get("resultMsg"));
				}else{
					back("0103|系统繁忙!");
				}
				
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 分发后续的异步请求
	 */
	public final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1001) {

				mentionNowSignMac();

			}else if (msg.what == 3001){

				tixianUrl();
				
			}else if(msg.what == 4001){
				
				validateMac();
				
			}

		}

	};

	/**
	 * 查询提现签约信息，成功后进入提现界面
	 */
	BelvaTiaOnProcessListener mentionNowSignListener = new BelvaTiaOnProcessListener() {

		// A list of maps whose first entry carries resultCode and resultMessage.
		List<Map<String, String>> responseMap;

		public int doInBackground() {
			FastPayParser parser = new FastPayParser();
			responseMap = parser.mentionNowSign(mentionSignMap);
			if (responseMap != null && !TextUtils.isEmpty(responseMap.get(0).get("resultCode")) && responseMap.get(0).get("resultCode").equals("0000")) {
				return 4096;
			} else {
				return 4097;
			}
		}

		public void OnComplete(int callCode) {
			switch (callCode) {
			case 4096:
				Intent i = new Intent();
				// MentionNowActivity binds its spinner to Consts.responseMap, so the list must be
				// stored before that screen starts.
				Consts.responseMap = responseMap;
				i.setClass(SplashActivity.this, MentionNowActivity.class);
				startActivityForResult(i, Consts.REQUEST_CODE);
				
				break;
			case 4097:
				if(responseMap != null){
					// The failure text comes from the first entry's "resultMessage" key, not the
					// "resultMsg" used by the URL step.
					back("0103|"+responseMap.get(0).get("resultMessage"));
				}else{
					back("0103|系统繁忙!");
				}
				
				break;
			default:
				break;
			}
		}

	};
		
	/**
	 * 检查插件版本更新
	 */
	BelvaTiaOnProcessListener updateListener = new BelvaTiaOnProcessListener() {
		
		public int doInBackground() {
			data = new FastPayParser().update();
			if (data != null) {
				return 4096;
			}else {
				return 4097;
			}
		}
		
		public void OnComplete(int callCode) {
			switch (callCode) {
			case 4096:
				
				// A new version starts the updater and ends the chain here. Otherwise payType "1"
				// posts 3001, and any other value, including a missing one, posts 4001.
				if(isUpdate(new ByteArrayInputStream(data))){
					Utils.log("update app===========");
					startPluginUpdateController(mApkPath, mUpdateType);
				}else{
					Utils.log("not update app===========");
					if(!TextUtils.isEmpty(mentionSignMap.get("payType")) && mentionSignMap.get("payType").equals("1")){
						Message msg = handler.obtainMessage(3001);
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage(4001);
						handler.sendMessage(msg);
					}
				}
				break;
			// A failed version check does not stop the flow; it carries on exactly as if no update
			// were needed.
			case 4097:
				if(!TextUtils.isEmpty(mentionSignMap.get("payType")) && mentionSignMap.get("payType").equals("1")){
					Message msg = handler.obtainMessage(3001);
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage(4001);
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * 验证MAC
	 */
	private void validateMac(){
		
		BelvaTiaWaitingDialog.getDlg(SplashActivity.this,
				validateMacListener).Show(
				R.layout.fullscreen_loading_indicator,
				R.style.help_dialog, false, 0, 0, 0);
	}
	
	/**
	 * 提现绑卡用户url地址
	 */
	private void tixianUrl(){
		BelvaTiaWaitingDialog.getDlg(SplashActivity.this,
				tixianUrlListener).Show(
				R.layout.fullscreen_loading_indicator,
				R.style.help_dialog, false, 0, 0, 0);
	}
	
	//查询提现签约信息
	private void mentionNowSignMac(){
		BelvaTiaWaitingDialog.getDlg(SplashActivity.this,
				mentionNowSignListener).Show(
				R.layout.fullscreen_loading_indicator,
				R.style.help_dialog, false, 0, 0, 0);
	}
	
	/**
	 * 服务端返回的服务器信息是否和当前版本信息一致
	 * 
	 * @param inStream
	 * @return
	 */
	public boolean isUpdate(InputStream inStream) {
		// Returns true whenever the server version string differs from the installed versionName,
		// whether it is higher or lower: for example "1.2" against "1.3" gives true. Any
		// exception, including a missing version tag that leaves version null, is caught and gives
		// false, so the flow continues without an update.
		String version;
		boolean updateflag = false;
		try {
			version = getUpdataInfo(inStream).getVersion();
			if (version.equals(getVersionName()))
			{
				updateflag = false;
			}
			else
			{
				updateflag = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateflag;
	}

	/**
	 * 获得或更新xml信息
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		// Walks the XML events and reads the text of each version, url and updatetype start tag.
		// If a tag repeats, its last value wins.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");// 设置解析的数据源
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					mUpdataInfo.setVersion(parser.nextText()); // 获取版本号
				} else if ("url".equals(parser.getName())) {
					mUpdataInfo.setUrl(parser.nextText()); // 获取要升级的APK文件
				} else if ("updatetype".equals(parser.getName())) {
					mUpdataInfo.setUpdatetype(parser.nextText()); // 获取升级类型
				}
				break;
			}
			type = parser.next();
		}
		// These fields keep the parsed values for startPluginUpdateController.
		mApkPath = mUpdataInfo.getUrl();
		mUpdateType = mUpdataInfo.getUpdatetype();
		return mUpdataInfo;
	}

	/**
	 * 获取当前程序的版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加标志
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	
	/**
	 * 启动插件升级界面
	 */
	public void startPluginUpdateController(String url, String type)
	{
		Intent intent = new Intent();
		// 传参
		Utils.log("url======" + url);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("type", type);
		intent.putExtras(bundle);
		intent.setClass(SplashActivity.this, PluginUpdateActivity.class);
		// Request code 4099 is how onActivityResult recognizes a return from the updater.
		startActivityForResult(intent, 4099);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The switch is on resultCode first. A RESULT_OK from the updater just finishes. A
		// RESULT_OK from a payment screen passes that screen's intent on unchanged as this
		// activity's result.
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 4099){
				finish();
			}else if(requestCode == Consts.REQUEST_CODE){
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		// Result code 65553 with check_mac true re-runs the payType step (the URL step or MAC
		// validation) and keeps this activity open. Without that flag, or with any other result
		// code, nothing happens here.
		case 65553:
			if(data != null){
				boolean ischeck = data.getBooleanExtra("check_mac", false);
				if(ischeck){
					if(!TextUtils.isEmpty(mentionSignMap.get("payType")) && mentionSignMap.get("payType").equals("1")){
						tixianUrl();
					}else{
						validateMac();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
