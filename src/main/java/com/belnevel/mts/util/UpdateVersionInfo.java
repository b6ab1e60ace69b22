/*
 * Plain holder for update details: hardware revision and product, latest version, last time and a
 * URL, all kept as strings.
 */
package com.belnevel.mts.util;

public class UpdateVersionInfo {
	private String hwRevision;
	private String hwProduct;
	private String latest;
	private String lasttime;
	private String url;
	/**
	 * Every field starts as an empty string, so the getters return non-null text until a setter
	 * stores null.
	 */
	public UpdateVersionInfo(){
		hwRevision = "";
		hwProduct = "";
		latest = "";
		lasttime = "";
		url = "";
	}
	public String getHwRevision() {
		return hwRevision;
	}
	public void setHwRevision(String hwRevision) {
		this.hwRevision = hwRevision;
	}
	public String getHwProduct() {
		return hwProduct;
	}
	public void setHwProduct(String hwProduct) {
		this.hwProduct = hwProduct;
	}
	public String getLatest() {
		return latest;
	}
	public void setLatest(String latest) {
		this.latest = latest;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
