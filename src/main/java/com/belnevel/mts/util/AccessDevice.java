/*
 * Holds one row of the router's ARP table, as HttpUtil.arplist reads it: hardware type, host name,
 * hardware address, device, mask, flags and IP address, all kept as strings.
 */
package com.belnevel.mts.util;

public class AccessDevice {
	private String hwType;
	private String hostName;
	private String hwAddress;
	private String device;
	private String mask;
	private String flags;
	private String ipAddress;

	public AccessDevice(){
		hwType = "";
		hostName = "";
		hwAddress = "";
		device = "";
		mask = "";
		flags = "";
		ipAddress = "";
	}
	public void setHwType(String hwType) {
		this.hwType = hwType;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getHwAddress() {
		return hwAddress;
	}
	public void setHwAddress(String hwAddress) {
		this.hwAddress = hwAddress;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}
	public String getFlags() {
		return flags;
	}
	public void setFlags(String flags) {
		this.flags = flags;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
