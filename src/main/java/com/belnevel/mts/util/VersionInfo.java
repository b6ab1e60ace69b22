/*
 * Holds the router's version as HttpUtil.version reads it: hardware manufacturer, revision and
 * product, and the firmware revision and id, all kept as strings that start empty.
 */
package com.belnevel.mts.util;

public class VersionInfo {
	private String hwManufacturer;
	private String hwRevision;
	private String hwProduct;
	private String revision;
	private String id;

	public VersionInfo(){
		hwManufacturer = "";
		hwRevision = "";
		hwProduct = "";
		revision = "";
		id = "";
	}
	public void setHwManufacturer(String hwManufacturer) {
		this.hwManufacturer = hwManufacturer;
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
	public String getRevision() {
		return revision;
	}
	public void setRevision(String revision) {
		this.revision = revision;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
