/*
 * Drives the plugin update screen: onCreate reads the download url, fixes the target file in the
 * app's external files folder and shows PluginUpdateView, and mHandler acts on the next, cancel
 * and OK messages. Next opens the waiting dialog, whose worker downloads the file and whose
 * main-thread callback either sends OK or shows a toast and leaves the screen open for another
 * try. OK hands the file to the installer and finishes with RESULT_OK.
 */
package com.belvatia.fastpayment.version;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.Utils;
import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.util.StringUtil;

import java.io.File;

/**
 * 插件升级: 继续则下载新插件并交给安装程序, 取消则不升级继续支付
 */
public class PluginUpdateActivity extends Activity {

	private String mUrl;
	private String mType;
	private File mApkFile;

	/**
	 * Created along with the activity on the main thread, so its messages are handled on that
	 * thread, where the dialog, installer and finish calls run.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Consts.MESSAGE_PLUGIN_UPDATE_NEXT) {
				BelvaTiaWaitingDialog.getDlg(PluginUpdateActivity.this, downloadListener).Show(
						R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0, 0, 0);
			} else if (msg.what == Consts.MESSAGE_PLUGIN_UPDATE_CANCEL) {
				// 65553 with check_mac tells SplashActivity to go on with the payment
				Intent intent = new Intent();
				intent.putExtra("check_mac", true);
				setResult(65553, intent);
				finish();
			} else if (msg.what == Consts.MESSAGE_PLUGIN_UPDATE_OK) {
				StringUtil.install(PluginUpdateActivity.this, mApkFile);
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUrl = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("type");
		Utils.log("update url=" + mUrl + " type=" + mType);
		mApkFile = new File(getExternalFilesDir(null), "fastpay_update.apk");
		setContentView(new PluginUpdateView(this, this));
	}

	private BelvaTiaOnProcessListener downloadListener = new BelvaTiaOnProcessListener() {

		public int doInBackground() {
			// 4096 marks a written file and 4097 a failure; OnComplete reads these two codes back.
			return StringUtil.download(mUrl, mApkFile) ? 4096 : 4097;
		}

		public void OnComplete(int callCode) {
			if (callCode == 4096) {
				mHandler.sendEmptyMessage(Consts.MESSAGE_PLUGIN_UPDATE_OK);
			} else {
				Utils.showToast(PluginUpdateActivity.this, "插件下载失败,请重试或取消更新");
			}
		}
	};
}
