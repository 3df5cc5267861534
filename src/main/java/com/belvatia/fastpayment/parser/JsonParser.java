/*
 * Requests bank and payment data from the server and turns each UTF-8 JSON reply into String maps.
 * Each method takes the shared HttpConnection, sends one request and reads fixed keys from the
 * reply. getBank and getSms send no body and use mode 0, while getRegisterSign sends the caller's
 * field map with mode 1. No method throws: getBank returns null on failure, and the other two
 * return a map whose resultMsg holds a message text.
 */
package com.belvatia.fastpayment.parser;

import com.example.theessenceof.http.HttpConnection;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求类
 *
 */
public class JsonParser {

	/**
	 * 获取银行列表
	 * 
	 * */
	public static List<Map<String, String>> getBank() {

		String url = Consts.HOST_URL + "page/fastpay/getbankList.do";

		HttpConnection connect = HttpConnection.getHttpConnection();

		// Left empty when the request returns no bytes, and replaced by null on any exception, so
		// callers must check for both.
		List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
		
		byte[] result = null;
		try {
			result = connect.doHttpRequest(0, url, null);
			if (result != null) {
				String retStr = new String(result, "UTF-8");
				JSONObject jsonObject = new JSONObject(retStr);

				String resultCode = jsonObject.getString("resultCode");

				// Only "0000" counts as success; any other code yields one placeholder row with id
				// "-1" and the server's resultMessage.
				if (resultCode.equals("0000")) {
					
					
					JSONArray bankArr = jsonObject.getJSONArray("data");
					// An empty array still gives one placeholder row, so a list bound to a
					// successful result is never empty.
					if(bankArr.length()==0){

						
						Map<String, String> map = new HashMap<String, String>();
						map.put("bankName", "请选择---");
						map.put("id", "-1");
						map.put("resultMsg", "对不起无支持银行列表");
						map.put("resultCode", resultCode);
						infoList.add(map);
						
					}else{
						
						
						for (int i = 0; i < bankArr.length(); i++) {
							// Each element needs bankDesc, bankName and id; a missing key throws
							// JSONException, and the whole result becomes null.
							JSONObject json = (JSONObject) bankArr.opt(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("bankDesc", json.getString("bankDesc"));
							map.put("bankName", json.getString("bankName"));
							map.put("id", json.getString("id"));
							infoList.add(map);

						}
					
					}
					
					

				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("bankName", "请选择---");
					map.put("id", "-1");
					map.put("resultMsg", jsonObject.getString("resultMessage"));
					map.put("resultCode", resultCode);
					infoList.add(map);
				}
			}
		} catch (Exception e) {
			result = null;
			infoList = null;
		}

		return infoList;
	}

	/**
	 * 获取短信验证码
	 * 
	 * */
	public static Map<String, String> getSms(String mobile, String name,
			String cardNo, String identify, String merchantName) {

		String baseUrl = Consts.HOST_URL + Consts.SEND_NOTICE;
		// Every value passes through encodeParam, so null is sent as "null" and a space as "+".
		// For example, name "Li Lei" gives name=Li+Lei.
		String url = baseUrl + "?" + "mobile=" + encodeParam(mobile) + "&" + "name=" + encodeParam(name) + "&" + "cardNo=" + encodeParam(cardNo) + "&" + "identify=" + encodeParam(identify) + "&" + "merchantName=" + encodeParam(merchantName);

		Utils.log("@@@@@@@@@@@@@"+baseUrl);
		
		HttpConnection connect = HttpConnection.getHttpConnection();

		// resultMsg is set on every path; resultCode is set only when a reply was parsed.
		Map<String, String> map = new HashMap<String, String>();

		byte[] result = null;
		try {
			result = connect.doHttpRequest(0, url, null);
			if (result != null) {
				String retStr = new String(result, "UTF-8");
				JSONObject jsonObject = new JSONObject(retStr);

				String resultCode = jsonObject.getString("resultCode");

				map.put("resultCode", resultCode);
				map.put("resultMsg", jsonObject.getString("resultMessage"));
			} else {
				map.put("resultMsg", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			map.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			map.put("resultMsg", "数据提交格式异常");
			e.printStackTrace();
		} catch (IOException e) {
			map.put("resultMsg", "通讯异常,请确认是否连接网络");
			e.printStackTrace();
		} catch (JSONException e) {
			map.put("resultMsg", "服务器返回数据异常");
			e.printStackTrace();
		} catch (Exception e) {
			map.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		}

		return map;
	}
	
	
	
	

	/**
	 * 注册及获取标记值
	 * 
	 * */
	public static Map<String, String> getRegisterSign(Map<String, String> send_map) {

		String url = Consts.PAY_URL + Consts.SUM_PAY;

		Utils.log("@@@@@@@@@@@@@"+url);
		
		HttpConnection connect = HttpConnection.getHttpConnection();

		Map<String, String> map = new HashMap<String, String>();

		byte[] result = null;
		try {
			result = connect.doHttpRequest(1, url, send_map);
			if (result != null) {
				String retStr = new String(result, "UTF-8");
				
				Utils.log("@@@@@@@@@@@@@"+retStr);
				
				JSONObject json = new JSONObject(retStr);

				// resultCode is stored before rspMsg is read, so a reply without rspMsg keeps
				// resultCode while the JSONException handler sets resultMsg.
				map.put("resultCode", json.getString("rspCode"));
				
				map.put("userId", Utils.jsonIsNull(json, "userId"));

				map.put("resultMsg", json.getString("rspMsg"));
			} else {
				map.put("resultMsg", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			map.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			map.put("resultMsg", "数据提交格式异常");
			e.printStackTrace();
		} catch (IOException e) {
			map.put("resultMsg", "通讯异常,请确认是否连接网络");
			e.printStackTrace();
		} catch (JSONException e) {
			map.put("resultMsg", "服务器返回数据异常");
			e.printStackTrace();
		} catch (Exception e) {
			map.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * Form-encodes one value as UTF-8 after String.valueOf; the checked encoding exception is
	 * rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	

}
