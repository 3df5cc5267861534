/*
 * Plain holder for three strings, version, url and update type, each set and read through its own
 * getter and setter with no checks, so unset fields stay null.
 */
package com.belvatia.fastpayment.version;

/**
 * 服务器版本文件信息
 */
public class UpdataInfo {

	private String version;
	private String url;
	private String updatetype;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
}
