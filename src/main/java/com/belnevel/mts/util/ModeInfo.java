/*
 * Holds the router's working mode as HttpUtil.mode reads it: the WAN side (protocol, addresses,
 * PPPoE user name and DNS servers) and the access point (SSID, encryption, hidden flag, channel).
 * Every field starts empty, so the getters never return null until a setter stores it.
 */
package com.belnevel.mts.util;

import java.util.ArrayList;

public class ModeInfo {
	private String proto;
	private String ipaddr;
	private String netmask;
	private String gwaddr;
	private String name;
	private String userName;
	private ArrayList<String> dnsaddrs;
	private String ssid;
	private String encryption;
	private String hidden;
	private int channel;
	private String mode;

	public ModeInfo(){
		proto = "";
		ipaddr = "";
		netmask = "";
		gwaddr = "";
		name = "";
		userName = "";
		dnsaddrs = new ArrayList<String>();
		ssid = "";
		encryption = "";
		hidden = "";
		channel = 0;
		mode = "";
	}
	public String getProto() {
		return proto;
	}
	public void setProto(String proto) {
		this.proto = proto;
	}
	public String getIpaddr() {
		return ipaddr;
	}
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	public String getNetmask() {
		return netmask;
	}
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}
	public String getGwaddr() {
		return gwaddr;
	}
	public void setGwaddr(String gwaddr) {
		this.gwaddr = gwaddr;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public ArrayList<String> getDnsaddrs() {
		return dnsaddrs;
	}
	public void setDnsaddrs(ArrayList<String> dnsaddrs) {
		this.dnsaddrs = dnsaddrs;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getEncryption() {
		return encryption;
	}
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}
	public void setHidden(String hidden) {
		this.hidden = hidden;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
}
