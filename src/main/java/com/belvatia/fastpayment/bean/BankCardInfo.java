/*
 * Plain data holder for code, message, fastpay flag, auth and account strings plus a list of
 * string maps, each reached through a getter and setter with no checks, so unset fields read as
 * null.
 */
package com.belvatia.fastpayment.bean;

import java.util.List;
import java.util.Map;

/**
 * MAC 验证结果: 返回码、快捷支付标志及银行卡(或银行)列表
 */
public class BankCardInfo {

	private String code;
	private String message;
	private String fastpayflag;
	private String auth;
	private String account;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * here.
	 */
	private List<Map<String, String>> list;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFastpayflag() {
		return fastpayflag;
	}

	public void setFastpayflag(String fastpayflag) {
		this.fastpayflag = fastpayflag;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
