/*
 * Holds the merchant request in one eagerly created, shared instance: initProdouct keeps the raw
 * text, parses its key=value pairs and reports whether the request is usable, and the getters read
 * single fields from that map, so every caller sees the values from the latest call.
 */
package com.belvatia.fastpayment.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户请求数据: 由 SplashActivity 填入, 各支付界面共用
 */
public class ProdouceConstant {

	private static ProdouceConstant instance = new ProdouceConstant();

	/** 商户传入的原始请求 */
	public String params;

	private Map<String, String> values = new HashMap<String, String>();

	public static ProdouceConstant getInstance() {
		return instance;
	}

	/**
	 * Takes in the request; false when it is no merchant data the flows can use: a value that
	 * can't be URL-decoded, or no merchantId or orderId.
	 */
	public boolean initProdouct(String param, Context context) {
		params = param;
		// The map is replaced before the decode check, so a false result still leaves these values
		// in place.
		values = Utils.getResultMap(param);
		try {
			// The decoded text is thrown away; the call is only a check, so a bad escape such as
			// %zz throws here even though the pair parse above keeps it undecoded.
			URLDecoder.decode(param, "UTF-8");
		} catch (IllegalArgumentException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return !"".equals(getMerchantId()) && !"".equals(getOrderId());
	}

	private String get(String key) {
		String value = values.get(key);
		// Missing keys read as an empty string, which the merchantId and orderId test relies on.
		return value == null ? "" : value;
	}

	public String getMerchantId() {
		return get("merchantId");
	}

	public String getOrderId() {
		return get("orderId");
	}

	public String getTime() {
		return get("time");
	}

	public String getToUserId() {
		return get("toUserId");
	}

	public String getUserId() {
		return get("userId");
	}

	public String getCommodity() {
		return get("commodity");
	}

	public String getAmount() {
		return get("amount");
	}

	public String getIdentify() {
		return get("identify");
	}

	public String getMerchantName() {
		return get("merchantName");
	}

	public String getRemark() {
		return get("remark");
	}

	public String getCurrencyType() {
		return get("currencyType");
	}

	public String getMerchantUrl() {
		return get("merchantUrl");
	}
}
