/*
 * Wraps each payment-service HTTP call in a method that posts a parameter map through the shared
 * HttpConnection, decodes the UTF-8 JSON reply and flattens it into a BankCardInfo, a map or a
 * list of maps. No method lets a checked exception out: update returns null, and the others turn
 * network, protocol and JSON failures into a user-facing message under "resultMessage" or, in
 * getUrl and getTiXian, "resultMsg". Calls share state through static Consts fields. validateMac
 * stores PAY_URL, which pay posts to, and getUrl stores DRAWURL, which mentionNowSign and
 * getTiXian build their addresses from, so those calls must come first. validateMac,
 * mentionNowSign, sendNotice, pay and bankFastPay branch on a reply code equal to "0000".
 */
package com.belvatia.fastpayment.parser;

import android.text.TextUtils;

import com.example.theessenceof.http.HttpConnection;
import com.belvatia.fastpayment.bean.BankCardInfo;
import com.belvatia.fastpayment.util.Consts;
import com.belvatia.fastpayment.util.Utils;

import java.io.IOException;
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
 * Has no fields; everything carried between calls lives in Consts, so every instance reads and
 * writes the same PAY_URL and DRAWURL.
 */
public class FastPayParser {
	//请求更新信息
	public byte[] update() {
		// Stays null when the request fails or throws, so callers must null-check the result; the
		// body is returned raw, without parsing.
		byte[] b = null;
		
		// The catches run narrowest first because HttpResponseException is a
		// ClientProtocolException, which is an IOException; reordering them would not compile.
		try {
			// The first argument is 0 here and 1 in every other call of this class, and no
			// parameters are sent.
			b = HttpConnection.getHttpConnection().doHttpRequest(0, Consts.UPDATE_SERVICE_URL, null);
			if(null != b){
				Utils.log("VERSION XML==="+new String(b,"UTF-8"));
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 快捷支付签约
	 * @param send_map
	 */
	public BankCardInfo validateMac(Map<String,String> send_map){
		Utils.log("@@@@@@@@@@@请求 ==="+Consts.HOST_URL+Consts.VALIDATE_MAC+send_map);
		// Always returned, never null: the code, flags and list are filled on success, and a
		// message is filled on failure.
		BankCardInfo bankCardInfo = new BankCardInfo();
		// Built locally and attached with setList only after the whole array is read, so a failure
		// part-way leaves the card info without a list from this call.
		List<Map<String,String>> clientList = new ArrayList<Map<String,String>>();
		try {
			byte[] bar = HttpConnection.getHttpConnection().doHttpRequest(1, Consts.HOST_URL+Consts.VALIDATE_MAC, send_map);
			
			if(bar !=null ){
				String res_str = new String(bar, "UTF-8");
				Utils.log("@@@@@@@@@@返回====="+res_str);
				JSONObject jsonObject = new JSONObject(res_str);
				
				// The code is stored before branching, so callers can read it even when the reply
				// is not "0000".
				String resultCode = Utils.jsonIsNull(jsonObject, "resultCode");
				bankCardInfo.setCode(resultCode);
				if(!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")){
					bankCardInfo.setFastpayflag(Utils.jsonIsNull(jsonObject, "fastpayflag"));
					bankCardInfo.setAuth(Utils.jsonIsNull(jsonObject, "auth"));
					bankCardInfo.setAccount(Utils.jsonIsNull(jsonObject, "account"));
					//快捷支付URL
					Consts.PAY_URL = Utils.jsonIsNull(jsonObject, "payUrl").trim();
					// getJSONArray throws JSONException when "data" is missing or not an array;
					// the catch then sets "服务器返回数据异常" while the code, flags and PAY_URL set above
					// remain.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if(jsonArray.length()!=0){
						for (int i = 0; i < jsonArray.length(); i++) {
							// A non-object element makes this cast throw ClassCastException, which
							// the generic handler reports as "系统繁忙!".
							JSONObject arrayJson = (JSONObject)jsonArray.opt(i);
							// The flag is read per element but is the same for the whole reply, so
							// every row gets one shape: "0" gives the six-field card row, and
							// anything else, including empty, gives the three-field bank row.
							if(!TextUtils.isEmpty(bankCardInfo.getFastpayflag())&&bankCardInfo.getFastpayflag().equals("0")){//快捷支付标志
								Map<String,String> clientMap = new HashMap<String, String>();
								clientMap.put("accountId", Utils.jsonIsNull(arrayJson, "accountId"));
								clientMap.put("accountName", Utils.jsonIsNull(arrayJson, "accountName"));
								clientMap.put("bankName", Utils.jsonIsNull(arrayJson, "bankName"));
								clientMap.put("mobile", Utils.jsonIsNull(arrayJson, "mobile"));
								clientMap.put("bankSeq", Utils.jsonIsNull(arrayJson, "bankSeq"));
								// The reply's idCode is stored under the key bankCheck, the same
								// renaming bankFastPay uses.
								clientMap.put("bankCheck", Utils.jsonIsNull(arrayJson, "idCode"));
								clientList.add(clientMap);
							}else{//不是快捷支付
								Map<String,String> clientMap = new HashMap<String, String>();
								clientMap.put("bankDesc", Utils.jsonIsNull(arrayJson, "bankDesc"));
								clientMap.put("bankName", Utils.jsonIsNull(arrayJson, "bankName"));
								clientMap.put("id", Utils.jsonIsNull(arrayJson, "id"));
								clientList.add(clientMap);
							}
						}
					}
					bankCardInfo.setList(clientList);
				}else{
					bankCardInfo.setMessage(Utils.jsonIsNull(jsonObject, "resultMessage"));
				}
			}else{
				// A null body is reported with the same busy message as an HttpResponseException.
				bankCardInfo.setMessage("系统繁忙!");
			}
		} catch (HttpResponseException e) {
			bankCardInfo.setMessage("系统繁忙!");
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			bankCardInfo.setMessage("数据提交格式异常");
			
			e.printStackTrace();
		} catch (IOException e) {
			bankCardInfo.setMessage("通讯异常,请确认是否连接网络");
			
			e.printStackTrace();
		} catch (JSONException e) {
			bankCardInfo.setMessage("服务器返回数据异常");
			
			e.printStackTrace();
		} catch (Exception e) {
			bankCardInfo.setMessage("系统繁忙!");
			
			e.printStackTrace();
		}
		
		return bankCardInfo;
	}
	
	/**
	 * 请求提现地址
	 * @param send_map
	 */
	public static Map<String, String> getUrl(Map<String, String> send_map){
		// Static, unlike validateMac, and its message key is resultMsg rather than resultMessage.
		String url = Consts.HOST_URL + Consts.TIXIAN_URL;
		Utils.log("@@@@@@@@@@====="+url+send_map);
		Map<String, String> result = new HashMap<String, String>();
		try {
			byte[] bar = HttpConnection.getHttpConnection().doHttpRequest(1, url, send_map);
			if(null != bar){
				String jsonStr = new String(bar, "UTF-8");
				Utils.log("@@@@@@@@@@获取提现url"+jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				// getString throws JSONException for a missing key; a reply lacking resultMessage
				// keeps the resultCode already put, gets the data-error resultMsg, and never
				// reaches the DRAWURL assignment.
				result.put("resultCode", json.getString("resultCode"));
				result.put("resultMsg", json.getString("resultMessage"));
				
				// Stored for mentionNowSign and getTiXian, which append their own paths to it;
				// resultCode is not checked before storing.
				Consts.DRAWURL = Utils.jsonIsNull(json, "drawUrl");
			}else{
				// Failure paths put only resultMsg, so a missing resultCode key is how callers see
				// a failure without a server reply.
				result.put("resultMsg", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			result.put("resultMsg", "系统繁忙!");
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result.put("resultMsg", "数据提交格式异常");
			
			e.printStackTrace();
		} catch (IOException e) {
			result.put("resultMsg", "通讯异常,请确认是否连接网络");
			
			e.printStackTrace();
		}  catch (JSONException e) {
			result.put("resultMsg", "服务器返回数据异常");
			
			e.printStackTrace();
		} catch (Exception e) {
			result.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 请求绑定银行卡
	 * @param send_map
	 */
	public List<Map<String, String>> mentionNowSign(Map<String, String> send_map) {
		
		// Posts to the address getUrl saved in Consts.DRAWURL, so getUrl must have succeeded
		// earlier.
		Utils.log("@@@@@@@@@@@@@@@@@@ ==="+Consts.DRAWURL+Consts.TIXIAN_MAC+send_map);
		// Every path adds at least one map, so index 0 can always be read; each map carries
		// resultCode, which is "0000" on success and "111" on each local failure, while a
		// non-"0000" server code is copied through.
		List<Map<String, String>> result_list = new ArrayList<Map<String,String>>();
		// Pre-created so the failure branches and most catches can fill it directly; the success
		// loop replaces it with a fresh map per row.
		Map<String, String> result_map = new HashMap<String, String>();
		try {
			byte[] bar = HttpConnection.getHttpConnection().doHttpRequest(1, Consts.DRAWURL+Consts.TIXIAN_MAC, send_map);
			if(null != bar){
				String jsonStr = new String(bar, "UTF-8");
				Utils.log("@@@@@@@@@@@@@@@@@@@@@====="+jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				// This endpoint names its fields rspCode and rspMsg, like pay and getTiXian,
				// unlike the resultCode and resultMessage read from HOST_URL replies.
				String code = Utils.jsonIsNull(json, "rspCode");
				System.out.println("code="+code);
				
				if(!TextUtils.isEmpty(code) && "0000".equals(code)){
					JSONArray jsonArray = json.getJSONArray("fastList");
					if(jsonArray.length()!=0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject arrayJson = (JSONObject)jsonArray.opt(i);
							
							result_map = new HashMap<String, String>();
							result_map.put("bankName", Utils.jsonIsNull(arrayJson, "bankName"));
							result_map.put("bankDesc", Utils.jsonIsNull(arrayJson, "bankDesc"));
							result_map.put("id", Utils.jsonIsNull(arrayJson, "id"));
							result_map.put("accountId", Utils.jsonIsNull(arrayJson, "accountId"));
							result_map.put("accountName", Utils.jsonIsNull(arrayJson, "accountName"));
							result_map.put("resultCode", "0000");
							result_list.add(result_map);
						}
					}else{
						// An empty fastList still yields one row, a placeholder with id "-1" and
						// resultCode "0000", so callers receive success with a single display row
						// instead of an empty list.
						result_map = new HashMap<String, String>();
						result_map.put("bankName", "无绑定银行卡");
						result_map.put("bankDesc", "");
						result_map.put("id", "-1");
						result_map.put("accountId", "无银行卡绑定信息");
						result_map.put("accountName", "无账户绑定信息");
						result_map.put("resultCode", "0000");
						result_list.add(result_map);
					}
				}else{
					String rspMsg = Utils.jsonIsNull(json, "rspMsg");
					result_map.put("resultMessage", rspMsg);
					// The server's own code is passed through here rather than replaced with
					// "111".
					result_map.put("resultCode", code);
					result_list.add(result_map);
				}
			}else{
				result_map.put("resultMessage", "系统繁忙!");
				result_map.put("resultCode", "111");
				result_list.add(result_map);
			}
		} catch (HttpResponseException e) {
			result_map.put("resultMessage", "系统繁忙!");
			result_map.put("resultCode", "111");
			result_list.add(result_map);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result_map.put("resultMessage", "数据提交格式异常");
			result_map.put("resultCode", "111");
			result_list.add(result_map);
			e.printStackTrace();
		} catch (IOException e) {
			result_map.put("resultMessage", "通讯异常,请确认是否连接网络");
			result_map.put("resultCode", "111");
			result_list.add(result_map);
			e.printStackTrace();
		} catch (JSONException e) {
			result_map.put("resultMessage", "服务器返回数据异常");
			result_map.put("resultCode", "111");
			result_list.add(result_map);
			e.printStackTrace();
		} catch (Exception e) {
			// A later element that fails leaves the rows parsed so far: drop them, as bankFastPay does.
			result_list.clear();
			result_map = new HashMap<String, String>();
			result_map.put("resultMessage", "系统繁忙!");
			result_map.put("resultCode", "111");
			result_list.add(result_map);
			e.printStackTrace();
		}
		
		return result_list;
	}
	
	/**
	 * 提现
	 * @param send_map
	 */
	public static Map<String, String> getTiXian(Map<String, String> send_map){
		// Builds on DRAWURL from getUrl, like mentionNowSign; rspCode and rspMsg are both required
		// by getString and come back under resultCode and resultMsg.
		String url = Consts.DRAWURL + Consts.TIXIAN_PAY;
		Utils.log("@@@@@@@@@@@@@@=="+send_map);
		Map<String, String> result = new HashMap<String, String>();
		try {
			byte[] bar = HttpConnection.getHttpConnection().doHttpRequest(1, url, send_map);
			if(null != bar){
				String jsonStr = new String(bar, "UTF-8");
				Utils.log("@@@@@@@@@@@@@@=="+jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				// If rspMsg is missing, resultCode is already in the map when the JSON catch sets
				// resultMsg to the data-error text.
				result.put("resultCode", json.getString("rspCode"));
				result.put("resultMsg", json.getString("rspMsg"));
			}else{
				result.put("resultMsg", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			result.put("resultMsg", "系统繁忙!");
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result.put("resultMsg", "数据提交格式异常");
			
			e.printStackTrace();
		} catch (IOException e) {
			result.put("resultMsg", "通讯异常,请确认是否连接网络");
			
			e.printStackTrace();
		}  catch (JSONException e) {
			result.put("resultMsg", "服务器返回数据异常");
			
			e.printStackTrace();
		} catch (Exception e) {
			result.put("resultMsg", "系统繁忙!");
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * 快捷支付发送短信
	 * @param params 请求参数
	 * @return Map<String,String>
	 */
	public Map<String,String> sendNotice(Map<String,String> params){
		// Success yields exactly resultCode "0000" plus oldUserFlag; every failure yields only
		// resultMessage, so callers test for resultCode.
		Map<String,String> map = new HashMap<String,String>();
		try {
			Utils.log("send notice request params>>>>>"+params);
			byte[] b = HttpConnection.getHttpConnection().doHttpRequest(1, Consts.HOST_URL+Consts.SEND_NOTICE,params);
			if(null != b){
				String responseStr = new String(b,"UTF-8");
				Utils.log("send notice==="+responseStr);
				JSONObject responseJson = new JSONObject(responseStr);
				String resultCode = Utils.jsonIsNull(responseJson, "resultCode");
				if(!TextUtils.isEmpty(resultCode) && "0000".equals(resultCode)){
					// Passed through to the caller without being interpreted here.
					String oldUserFlag = Utils.jsonIsNull(responseJson, "oldUserFlag");
					map.put("resultCode", "0000");
					map.put("oldUserFlag", oldUserFlag);
				}else{
					map.put("resultMessage", Utils.jsonIsNull(responseJson, "resultMessage"));
				}
			}else{
				map.put("resultMessage", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			map.put("resultMessage", "系统繁忙!");
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			map.put("resultMessage", "数据提交格式异常");
			
			e.printStackTrace();
		} catch (IOException e) {
			map.put("resultMessage", "通讯异常,请确认是否连接网络");
			
			e.printStackTrace();
		} catch (JSONException e) {
			map.put("resultMessage", "服务器返回数据异常");
			
			e.printStackTrace();
		} catch (Exception e) {
			map.put("resultMessage", "系统繁忙!");
			
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * 快捷支付
	 * @param params 请求参数
	 * @return Map<String,String>
	 */
	public Map<String,String> pay(Map<String,String> params){
		// Posts to PAY_URL saved by validateMac, so a successful validateMac reply must come
		// first; otherwise the address is whatever Consts held.
		Map<String,String> map = new HashMap<String,String>();
		Utils.log(Consts.PAY_URL+Consts.DREDGE_PAY+"====pay request map======"+params);
		try {
			byte[] b = HttpConnection.getHttpConnection().doHttpRequest(1, Consts.PAY_URL+Consts.DREDGE_PAY, params);
			if(null != b){
				String responseStr = new String(b,"utf-8");
				Utils.log("response data>>>>>>>"+responseStr);
				JSONObject responseJson = new JSONObject(responseStr);
				String rspCode = Utils.jsonIsNull(responseJson, "rspCode");
				// Only the code is checked; on success no other reply field is returned.
				if(!TextUtils.isEmpty(rspCode) && "0000".equals(rspCode)){
					map.put("resultCode", "0000");
				}else{
					map.put("resultMessage", Utils.jsonIsNull(responseJson, "rspMsg"));
				}
			}else{
				map.put("resultMessage", "系统繁忙!");
			}
		} catch (HttpResponseException e) {
			
			map.put("resultMessage", "系统繁忙!");
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			
			map.put("resultMessage", "数据提交格式异常");
			
			e.printStackTrace();
		} catch (IOException e) {
			
			map.put("resultMessage", "通讯异常,请确认是否连接网络");
			
			e.printStackTrace();
		} catch (JSONException e) {
			
			map.put("resultMessage", "服务器返回数据异常");
			
			e.printStackTrace();
		} catch (Exception e) {
			
			map.put("resultMessage", "系统繁忙!");
			
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * 请求快捷支付银行卡信息
	 * @param params 请求参数
	 */
	public List<Map<String,String>> bankFastPay(Map<String,String> params){
		// On success holds one map per card, none for an empty data array; on failure exactly one
		// map with only resultMessage, so callers tell the cases apart by that key.
		List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
		Utils.log("bankFastPay request param===="+params);
		try {
			byte[] b = HttpConnection.getHttpConnection().doHttpRequest(1, Consts.HOST_URL+Consts.BANK_FAST_PAYS, params);
			if(null != b){
				String responseStr = new String(b,"utf-8");
				Utils.log("bank fast pay response ===="+responseStr);
				JSONObject responseJson = new JSONObject(responseStr);
				String resultCode = Utils.jsonIsNull(responseJson, "resultCode");
				if(!TextUtils.isEmpty(resultCode) && "0000".equals(resultCode)){
					JSONArray dataJson = responseJson.getJSONArray("data");
					for (int i = 0; i < dataJson.length(); i++) {
						// Unlike validateMac, elements come from getJSONObject, so a non-object
						// entry throws JSONException instead of ClassCastException.
						JSONObject json = dataJson.getJSONObject(i);
						Map<String,String> map = new HashMap<String,String>();
						map.put("accountId", Utils.jsonIsNull(json, "accountId"));
						map.put("accountName", Utils.jsonIsNull(json, "accountName"));
						map.put("bankName", Utils.jsonIsNull(json, "bankName"));
						map.put("mobile", Utils.jsonIsNull(json, "mobile"));
						map.put("bankSeq", Utils.jsonIsNull(json, "bankSeq"));
						map.put("bankCheck", Utils.jsonIsNull(json, "idCode"));
						// Index i always equals the current size because the list starts empty, so
						// this appends in reply order.
						listMap.add(i, map);
					}
				}else{
					Map<String,String> map = new HashMap<String,String>();
					map.put("resultMessage", Utils.jsonIsNull(responseJson, "resultMessage"));
					listMap.add(0, map);
				}
			}else{
				Map<String,String> map = new HashMap<String,String>();
				map.put("resultMessage", "系统繁忙!");
				listMap.add(0, map);
			}
		} catch (HttpResponseException e) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("resultMessage", "系统繁忙!");
			// Clearing first drops rows added before a mid-array failure; a bad third element, for
			// example, would otherwise leave two card rows ahead of the message.
			listMap.clear();
			listMap.add(0, map);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("resultMessage", "数据提交格式异常");
			listMap.clear();
			listMap.add(0, map);
			e.printStackTrace();
		} catch (IOException e) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("resultMessage", "通讯异常,请确认是否连接网络");
			listMap.clear();
			listMap.add(0, map);
			e.printStackTrace();
		} catch (JSONException e) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("resultMessage", "服务器返回数据异常");
			listMap.clear();
			listMap.add(0, map);
			e.printStackTrace();
		} catch (Exception e) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("resultMessage", "系统繁忙!");
			listMap.clear();
			listMap.add(0, map);
			e.printStackTrace();
		}
		
		return listMap;
	}
}
