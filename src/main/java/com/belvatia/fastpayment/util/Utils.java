package com.belvatia.fastpayment.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.belvatia.fastpay.p2p.BuildConfig;
import com.example.theessenceof.util.IdCardUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件公用工具
 */
public class Utils {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Parses "k=v&k=v", each part URL-decoded as UTF-8; a part that can't be decoded is kept as
	 * it came. null or "" gives an empty map.
	 */
	public static Map<String, String> getResultMap(String str) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (str == null || str.length() == 0) {
			return map;
		}
		for (String pair : str.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (key.length() > 0) {
				map.put(decode(key), decode(value));
			}
		}
		return map;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static void log(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d("fastpay", msg);
		}
	}

	/** The value as a string, or "" when the key is missing or null. */
	public static String jsonIsNull(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 密码加密前的随机前缀: 固定 6 位数字, 网关去掉后再比对 */
	public static String getRadom() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** 身份证号码的另一种格式: 15 位转 18 位(补校验位), 18 位转 15 位 */
	public static String getPid(String pid) {
		if (pid.length() == 15) {
			String first17 = pid.substring(0, 6) + "19" + pid.substring(6);
			return first17 + IdCardUtil.checkCode(first17);
		}
		if (pid.length() == 18) {
			return pid.substring(0, 6) + pid.substring(8, 17);
		}
		return pid;
	}

	/**
	 * Keeps the screen on while a payment screen is open, for one minute from its first resume.
	 */
	public class Timerkeep {

		private static final int KEEP_MILLIS = 60 * 1000;

		public Timerkeep(final Activity activity) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}, KEEP_MILLIS);
		}
	}
}
