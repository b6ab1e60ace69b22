/*
 * Holds one scanned wireless access point as a mutable bean, with plain getters and setters over
 * its identity, signal figures and security lists. The constructor fills every field with an empty
 * string, zero, false or a new empty list, so reads never meet null unless a setter passes one in.
 * getEncryption is the only derived value: it turns the wpa level and the pairwise cipher list
 * into one encryption keyword. The list getters return the stored list itself, so callers that add
 * to it change this object.
 */
package com.belnevel.mts.util;

import java.util.ArrayList;

public class ApInfo {
	private String ssid;
	private int quality_max;
	private int channel;
	private int signal;
	private String bssid;
	private String mode;
	private int quality;
	private boolean enabled;
	private ArrayList<String> auth_algs;
	private String description;
	private boolean wep;
	private ArrayList<String> auth_suites;
	private int wpa;
	private ArrayList<String> pair_ciphers;
	private ArrayList<String> group_ciphers;
	/**
	 * Starts false and is read or written only through its own getter and setter here.
	 */
	private boolean used = false;
	public ApInfo(){
		ssid="";
		quality_max=0;
		channel=0;
		signal = 0;
		bssid="";
		mode="";
		quality = 0;
		enabled = false;
		auth_algs = new ArrayList<String>();
		description = "";
		wep = false;
		auth_suites= new ArrayList<String>();
		wpa = 0;
		pair_ciphers= new ArrayList<String>();
		group_ciphers= new ArrayList<String>();
	}

	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public int getQuality_max() {
		return quality_max;
	}
	public void setQuality_max(int quality_max) {
		this.quality_max = quality_max;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public ArrayList<String> getAuth_algs() {
		return auth_algs;
	}
	public void setAuth_algs(ArrayList<String> auth_algs) {
		this.auth_algs = auth_algs;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isWep() {
		return wep;
	}
	public void setWep(boolean wep) {
		this.wep = wep;
	}
	public ArrayList<String> getAuth_suites() {
		return auth_suites;
	}
	public void setAuth_suites(ArrayList<String> auth_suites) {
		this.auth_suites = auth_suites;
	}
	public int getWpa() {
		return wpa;
	}
	public void setWpa(int wpa) {
		this.wpa = wpa;
	}
	public ArrayList<String> getPair_ciphers() {
		return pair_ciphers;
	}
	public void setPair_ciphers(ArrayList<String> pair_ciphers) {
		this.pair_ciphers = pair_ciphers;
	}
	public ArrayList<String> getGroup_ciphers() {
		return group_ciphers;
	}
	public void setGroup_ciphers(ArrayList<String> group_ciphers) {
		this.group_ciphers = group_ciphers;
	}
	
	/**
	 * Takes the base keyword from wpa (1 gives psk, 2 psk2, 3 mixed-psk). A single pair_ciphers
	 * entry is matched by its TKIP or CCMP suffix, and any two entries count as both ciphers
	 * without their text being checked. Every other case falls through to "psk2": wpa 0, an empty
	 * list, three entries, or one entry with neither suffix. For example, wpa=2 with ["CCMP"]
	 * gives "psk2+ccmp".
	 */
	public String getEncryption(){
		return wpa==1&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("TKIP")?"psk+tkip":
			wpa==1&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("CCMP")?"psk+ccmp":
			wpa==1&&pair_ciphers.size()==2?"psk+tkip+ccmp":
			wpa==2&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("TKIP")?"psk2+tkip":
			wpa==2&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("CCMP")?"psk2+ccmp":
			wpa==2&&pair_ciphers.size()==2?"psk2+tkip+ccmp":
			wpa==3&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("TKIP")?"mixed-psk+tkip":
			wpa==3&&pair_ciphers.size()==1&&pair_ciphers.get(0).endsWith("CCMP")?"mixed-psk+ccmp":
			wpa==3&&pair_ciphers.size()==2?"mixed-psk":
				"psk2";
	}
}
