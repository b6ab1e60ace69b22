/*
 * Drives a network device's JSON-RPC interface over HTTP from Android. Each public method logs in,
 * runs a fixed sequence of private calls against the auth, sys, uci and stats endpoints, and
 * reduces the outcome to RES_OK, RES_ERROR, a list or null. Each private call builds a body of
 * method plus params and runs it on its own single-thread executor under a bounded wait. It counts
 * as success only on HTTP 200 with a null error field and the expected result. Login stores the
 * session key in baseAUTH, and later requests append that key to their URL.
 */
package com.belnevel.mts.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every caller in the process shares one session key, one remembered
 * password and one lock.
 */
public class HttpUtil {
	/**
	 * RES_TIMEOUT comes back only when a finished task yields null. A task that runs past its wait
	 * is cancelled and reported as RES_ERROR.
	 */
	public static final int RES_OK = 0; // 成功
	public static final int RES_ERROR = 1; // 操作错误
	public static final int RES_TIMEOUT = 2; // 超时

	/**
	 * All values are milliseconds. CONNECTION and the DATA values become the connect and
	 * socket-read timeouts of each per-call DefaultHttpClient, and the TASK values bound
	 * futureTask.get. Short calls pair 2000 + 3000 = 5000 with a 5000 ms wait, and scanlist and
	 * arplist pair 2000 + 10000 = 12000 with a 12000 ms wait.
	 */
	private static final int TIMEOUT_CONNECTION = 2000;
	private static final int TIMEOUT_SHORT_DATA = 3000;
	private static final int TIMEOUT_SHORT_TASK = 5000;
	private static final int TIMEOUT_LONG_DATA = 10000;
	private static final int TIMEOUT_LONG_TASK = 12000;

	/**
	 * These roots are non-final, so reassigning one changes every later request. The sys, uci and
	 * stats roots end in auth= so that appending baseAUTH completes the query parameter. The
	 * update root is joined with a product file name inside update.
	 */
	public static String BASE_URL_AUTH = "http://172.16.1.1:80/cgi-bin/luci/rpc/auth";
	public static String BASE_URL_SYS = "http://172.16.1.1:80/cgi-bin/luci/rpc/sys?auth=";
	public static String BASE_URL_UCI = "http://172.16.1.1:80/cgi-bin/luci/rpc/uci?auth=";
	public static String BASE_URL_STATS = "http://172.16.1.1:80/cgi-bin/luci/rpc/stats?auth=";
	public static String BASE_URL_UPDATE = "http://updates.example/";

	/**
	 * Account name used for every admin login and for the password change in setManageAccount.
	 */
	private static final String BASE_AUTH_ADMIN_USERNAME = "admin";

	/**
	 * Guest account used only by showAccessDevice, whose arplist call runs under the guest
	 * session.
	 */
	private static final String BASE_AUTH_GUEST_USERNAME = "guest";
	private static final String BASE_AUTH_GUEST_PASSWORD = "guest";

	/**
	 * Acts as the monitor that every worker locks, so at most one request body runs at a time
	 * across all threads. The requests themselves go through a DefaultHttpClient built inside each
	 * call with that call's timeouts.
	 */
	private static HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Written only inside login: it is emptied first, then set on success. Every sys, uci and
	 * stats URL appends it, so after a failed login any request that still runs sends an empty
	 * auth value.
	 */
	private static String baseAUTH = ""; // session key
	/**
	 * Replayed by the login step of every admin flow except checkPassword and setManageAccount,
	 * which take a password argument. It is updated only when one of those two succeeds. Until
	 * then it is empty, so admin flows log in with an empty password.
	 */
	private static String password = ""; // 记住系统管理员密码

	// 检查登录,检查管理员密码
	public static Integer checkPassword(String password) {

		// Logs in with the supplied password rather than the remembered one, so a wrong guess
		// leaves the remembered password untouched. Any non-OK login code, including RES_TIMEOUT,
		// is reported as RES_ERROR.
		int res;
		// 错误则返回错误信息
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		// The password is printed only as asterisks. Every flow below uses the same masked login
		// log line.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		} else {
			// The HttpUtil prefix is required because the parameter named password shadows the
			// static field. Without the prefix only the parameter would change.
			HttpUtil.password = password;
			return HttpUtil.RES_OK;
		}
	}

	// WiFi设置
	public static Integer wifiSet(String ssid, String key, boolean isEnable) {

		// Runs login, then revert, delete, section, commit and apply on the wireless config, using
		// the wl0 section. Each step runs only when the one before returned RES_OK, so the first
		// failure returns RES_ERROR and nothing after it is sent, commit included.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		// Login here uses the remembered admin password, because this method has no password
		// parameter to shadow it.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// WIFI配置文件还原
		res = HttpUtil.revert("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "wireless", res));
		// If revert fails, the flow stops before any delete or write reaches the server.
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空WIFI配置项
		res = HttpUtil.delete("wireless", "wl0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "wireless",
						"wl0", res));
		// delete treats a null result as success, so a missing wl0 section does not stop the flow.
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 添加WIFI配置项
		Map<String, String> wanValues = new HashMap<String, String>();
		// These seven options become the JSON object that section sends. Only ssid, key and
		// disabled come from the caller; device, network, mode and the psk2 encryption are fixed.
		wanValues.put("device", "radio0");
		wanValues.put("network", "lan");
		wanValues.put("mode", "ap");
		wanValues.put("ssid", ssid);
		wanValues.put("encryption", "psk2");
		wanValues.put("key", key);
		// Inverts the flag. For example, isEnable true writes disabled "0" and isEnable false
		// writes disabled "1".
		wanValues.put("disabled", isEnable ? "0" : "1");
		res = HttpUtil.section("wireless", "wifi-iface", "wl0", wanValues);
		// The key is masked in the log while the ssid is printed as given.
		Log.d(HttpUtil.class.getName(),
				String.format(
						"HttpUtil.section(%s, %s, %s, %s, %s, %s, %s, %s, %s) Ret %d",
						"wireless", "wifi-iface", "wl0", "device:radio0",
						"network:lan", "mode:ap", "ssid:" + ssid,
						"encryption:psk2", "key:******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 保存配置文件
		res = HttpUtil.commit("wireless");
		// Commit must return true before apply is tried. Otherwise RES_ERROR is returned and the
		// edits are not applied.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 应用配置信息
		res = HttpUtil.apply("wireless");
		// The apply result is only logged. The method returns RES_OK whatever apply reported.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "wireless", res));

		return HttpUtil.RES_OK;
	}

	// 设置pppoe上网设置
	public static Integer setDialWanSetting(String account, String password) {

		// Reconfigures wan as PPPoE. It reverts dhcp, network and wireless, removes the wlan0
		// wireless section, sets dhcp lan ignore to 0, drops lan's ifname, and rebuilds the wan
		// interface. It then commits dhcp, network and wireless in that order and applies dhcp and
		// wireless. The password parameter is the PPPoE secret, so login names HttpUtil.password
		// to reach the remembered admin password.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, HttpUtil.password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******",
						res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// DHCP服务配置文件还原
		res = HttpUtil.revert("dhcp");
		// The three reverts run in the same order as the later commits: dhcp, network, wireless. A
		// failure in any of them ends the flow before any change is sent.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 网络配置文件还原
		res = HttpUtil.revert("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// WIFI配置文件还原
		res = HttpUtil.revert("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空WIFI配置项
		res = HttpUtil.delete("wireless", "wlan0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "wireless",
						"wlan0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// Lan口开启 DHCP 服务
		res = HttpUtil.set("dhcp", "lan", "ignore", "0");
		// set succeeds only when the server answers result true. The call writes option ignore
		// with the string "0" in the lan section of dhcp.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.set(%s, %s, %s, %s) Ret %d", "dhcp",
						"lan", "ignore", "0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 删除Lan配置项中的ifname,避免冲突
		res = HttpUtil.delete("network", "lan", "ifname");
		// The three-argument delete removes one option from a section rather than the whole
		// section. A null result, which the server gives when nothing was deleted, still counts as
		// success.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s, %s) Ret %d", "network",
						"lan", "ifname", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空wan配置项
		res = HttpUtil.delete("network", "wan");
		// The wan section is deleted before section recreates it, so the new wan carries only the
		// options in the map built below.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "network",
						"wan", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 设置wan拨号
		Map<String, String> wanValues = new HashMap<String, String>();
		// eth0 and force_link "1" are the same in every wired wan flow. Only proto and the
		// credential options differ between the PPPoE, static and DHCP variants.
		wanValues.put("ifname", "eth0");
		wanValues.put("force_link", "1");
		wanValues.put("proto", "pppoe");
		// account and password go into the map unchanged. An empty or null value is not checked
		// here and is sent as it stands.
		wanValues.put("username", account);
		wanValues.put("password", password);
		res = HttpUtil.section("network", "interface", "wan", wanValues);
		// The log prints the account but masks the PPPoE password.
		Log.d(HttpUtil.class.getName(),
				String.format(
						"HttpUtil.section(%s, %s, %s, %s, %s, %s, %s, %s) Ret %d",
						"network", "interface", "wan", "ifname:eth0",
						"force_link:1", "proto:pppoe", "username:" + account,
						"password:******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 保存配置文件
		res = HttpUtil.commit("dhcp");
		// Commits stop at the first failure. For example, if network fails after dhcp succeeded,
		// dhcp stays committed, wireless is never committed and RES_ERROR is returned.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 应用配置信息
		res = HttpUtil.apply("dhcp");
		// Only dhcp and wireless are applied. Network is committed but not applied here, and
		// neither apply result changes the RES_OK that follows.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "dhcp", res));
		res = HttpUtil.apply("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "wireless", res));

		return HttpUtil.RES_OK;
	}

	// 设置Static Wan设置命令
	public static Integer setStaticWanSetting(String ipAddr, String mask,
			String gateway, String dns) {

		// Follows the same steps as setDialWanSetting. Here the wan section gets proto static with
		// the caller's ipaddr, netmask, gateway and dns. None of the four values is checked, so
		// they reach the server exactly as passed.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		// Login uses the remembered admin password, because no parameter here is named password.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// DHCP服务配置文件还原
		res = HttpUtil.revert("dhcp");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 网络配置文件还原
		res = HttpUtil.revert("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// WIFI配置文件还原
		res = HttpUtil.revert("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空WIFI配置项
		res = HttpUtil.delete("wireless", "wlan0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "wireless",
						"wlan0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// Lan口开启 DHCP 服务
		res = HttpUtil.set("dhcp", "lan", "ignore", "0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.set(%s, %s, %s, %s) Ret %d", "dhcp",
						"lan", "ignore", "0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 删除Lan配置项中的ifname,避免冲突
		res = HttpUtil.delete("network", "lan", "ifname");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s, %s) Ret %d", "network",
						"lan", "ifname", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空wan配置项
		res = HttpUtil.delete("network", "wan");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "network",
						"wan", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 设置静态IP
		Map<String, String> wanValues = new HashMap<String, String>();
		// Seven options are written. ifname and force_link match the other wired flows, and the
		// four address values come straight from the caller.
		wanValues.put("ifname", "eth0");
		wanValues.put("force_link", "1");
		wanValues.put("proto", "static");
		wanValues.put("ipaddr", ipAddr);
		wanValues.put("netmask", mask);
		wanValues.put("gateway", gateway);
		wanValues.put("dns", dns);
		res = HttpUtil.section("network", "interface", "wan", wanValues);
		// Each address value is logged directly after its key with no separator, unlike the colon
		// form used in the other section logs.
		Log.d(HttpUtil.class.getName(),
				String.format(
						"HttpUtil.section(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) Ret %d",
						"network", "interface", "wan", "ifname:eth0",
						"force_link:1", "proto:static", "ipaddr" + ipAddr,
						"netmask" + mask, "gateway" + gateway, "dns" + dns, res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 保存配置文件
		res = HttpUtil.commit("dhcp");
		// Same commit order and early stop as the PPPoE flow: dhcp, then network, then wireless.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 应用配置信息
		res = HttpUtil.apply("dhcp");
		// Apply results are logged only, and the flow returns RES_OK regardless.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "dhcp", res));
		res = HttpUtil.apply("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "wireless", res));

		return HttpUtil.RES_OK;
	}

	// 设置DHCP Wan设置命令
	public static Integer setDhcpWanSetting() {

		// Same sequence as the static flow. Here the wan section carries only ifname, force_link
		// and proto dhcp, so no address, gateway or dns options are written.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// DHCP服务配置文件还原
		res = HttpUtil.revert("dhcp");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 网络配置文件还原
		res = HttpUtil.revert("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// WIFI配置文件还原
		res = HttpUtil.revert("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空WIFI配置项
		res = HttpUtil.delete("wireless", "wlan0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "wireless",
						"wlan0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// Lan口开启 DHCP 服务
		res = HttpUtil.set("dhcp", "lan", "ignore", "0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.set(%s, %s, %s, %s) Ret %d", "dhcp",
						"lan", "ignore", "0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 删除Lan配置项中的ifname,避免冲突
		res = HttpUtil.delete("network", "lan", "ifname");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s, %s) Ret %d", "network",
						"lan", "ifname", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空wan配置项
		res = HttpUtil.delete("network", "wan");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "network",
						"wan", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 设置DHCP
		Map<String, String> wanValues = new HashMap<String, String>();
		wanValues.put("ifname", "eth0");
		wanValues.put("force_link", "1");
		// proto dhcp is the only difference from the static and PPPoE option sets besides the
		// omitted address and credential keys.
		wanValues.put("proto", "dhcp");
		res = HttpUtil.section("network", "interface", "wan", wanValues);
		Log.d(HttpUtil.class.getName(),
				String.format(
						"HttpUtil.section(%s, %s, %s, %s, %s, %s) Ret %d",
						"network", "interface", "wan", "ifname:eth0",
						"force_link:1", "proto:dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 保存配置文件
		res = HttpUtil.commit("dhcp");
		// Same commit chain: each commit must return true before the next one is sent.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 应用配置信息
		res = HttpUtil.apply("dhcp");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "dhcp", res));
		res = HttpUtil.apply("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "wireless", res));

		return HttpUtil.RES_OK;
	}

	// 设置Ap Wan设置命令
	public static Integer setApWanSetting(String ssid, String key,
			String channel, String encryption) {

		// Turns the device into a wireless client on wan. Unlike the wired flows, it does not
		// delete wlan0 first. It recreates wan with only proto dhcp, deletes lan's ifname after
		// that rather than before, and rebuilds both the radio0 wifi-device and the wlan0
		// wifi-iface.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// DHCP服务配置文件还原
		res = HttpUtil.revert("dhcp");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 网络配置文件还原
		res = HttpUtil.revert("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// WIFI配置文件还原
		res = HttpUtil.revert("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.revert(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// Lan口开启 DHCP 服务
		res = HttpUtil.set("dhcp", "lan", "ignore", "0");
		// DHCP serving on lan is switched on in this flow as well, before the wan section is
		// touched.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.set(%s, %s, %s, %s) Ret %d", "dhcp",
						"lan", "ignore", "0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空wan配置项
		res = HttpUtil.delete("network", "wan");
		// wan is removed and then recreated with proto dhcp alone. No ifname is set, unlike the
		// wired flows that bind it to eth0.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "network",
						"wan", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 恢复DHCP模式
		Map<String, String> wanValues = new HashMap<String, String>();
		wanValues.put("proto", "dhcp");
		res = HttpUtil.section("network", "interface", "wan", wanValues);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.section(%s, %s, %s, %s) Ret %d",
						"network", "interface", "wan", "proto:dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 删除Lan配置项中的ifname,避免冲突
		res = HttpUtil.delete("network", "lan", "ifname");
		// In this flow the lan ifname option is dropped after wan is rebuilt. A missing option
		// still passes because delete accepts a null result.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s, %s) Ret %d", "network",
						"lan", "ifname", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 清空WIFI设备配置项
		res = HttpUtil.delete("wireless", "radio0");
		// radio0 is deleted so that section can recreate it with the caller's channel. If the
		// delete fails, the radio settings are left untouched.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.delete(%s, %s) Ret %d", "wireless",
						"radio0", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 设置WIFI配置项
		Map<String, String> wifiDevice = new HashMap<String, String>();
		// Every option except channel is fixed. channel is passed through as a string, so the
		// server receives whatever text the caller gave.
		wifiDevice.put("type", "mac80211");
		wifiDevice.put("hwmode", "11g");
		wifiDevice.put("path", "platform/ar933x_wmac");
		wifiDevice.put("disabled", "0");
		wifiDevice.put("channel", channel);
		wifiDevice.put("country", "CN");
		wifiDevice.put("txpower", "20");
		res = HttpUtil.section("wireless", "wifi-device", "radio0", wifiDevice);
		Log.d(HttpUtil.class.getName(),
				String.format(
						"HttpUtil.section(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) Ret %d",
						"wireless", "wifi-device", "radio0", "type:mac80211",
						"hwmode:11g", "path:platform/ar933x_wmac",
						"disabled:0", "channel:" + channel, "country:CN",
						"txpower:20", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		Map<String, String> wl0Values = new HashMap<String, String>();
		// The interface joins wan in sta mode. Unlike wifiSet, the encryption comes from the
		// caller instead of being fixed to psk2.
		wl0Values.put("device", "radio0");
		wl0Values.put("network", "wan");
		wl0Values.put("mode", "sta");
		wl0Values.put("ssid", ssid);
		wl0Values.put("encryption", encryption);
		wl0Values.put("key", key);
		// This section call names wlan0, the same section the wired flows delete.
		res = HttpUtil.section("wireless", "wifi-iface", "wlan0", wl0Values);
		Log.d(HttpUtil.class.getName(), String.format(
				"HttpUtil.section(%s, %s, %s, %s, %s, %s, %s, %s, %s) Ret %d",
				"wireless", "wifi-iface", "wlan0", "device:radio0",
				"network:wan", "mode:sta", "ssid:" + ssid, "encryption:"
						+ encryption, "key:******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 保存配置文件
		res = HttpUtil.commit("dhcp");
		// Commit order and the early stop on failure match the wired flows.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "dhcp", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("network");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "network", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		res = HttpUtil.commit("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.commit(%s) Ret %d", "wireless", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// 应用配置信息
		res = HttpUtil.apply("dhcp");
		// Only dhcp and wireless are applied, and their results do not affect the returned RES_OK.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "dhcp", res));
		res = HttpUtil.apply("wireless");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.apply(%s) Ret %d", "wireless", res));

		return HttpUtil.RES_OK;
	}

	// 设置系统管理员密码
	public static Integer setManageAccount(String oldPwd, String newPwd) {
		// Authenticates with oldPwd instead of the remembered password, so it works even when
		// nothing is remembered yet. The remembered password is replaced only after user.setpasswd
		// returns result 0.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, oldPwd);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// userSetPasswd runs under the session key that the login just above stored in baseAUTH.
		res = HttpUtil.userSetPasswd(HttpUtil.BASE_AUTH_ADMIN_USERNAME, newPwd);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.userSetPasswd(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));

		// On failure the remembered password keeps its previous value, so later flows still log in
		// with it.
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}
		// Uses the prefixed field. From here on, every admin flow logs in with newPwd.
		HttpUtil.password = newPwd;
		return HttpUtil.RES_OK;
	}

	// 显示接入的设备
	public static List<AccessDevice> showAccessDevice() {
		// Logs in as guest rather than admin, so listing devices does not depend on the remembered
		// admin password. Every path returns a list, never null.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_GUEST_USERNAME,
				HttpUtil.BASE_AUTH_GUEST_PASSWORD);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_GUEST_USERNAME,
						HttpUtil.BASE_AUTH_GUEST_PASSWORD, res));
		// A failed guest login yields an empty list, so callers cannot tell a login failure from a
		// device list with no entries.
		if (res != HttpUtil.RES_OK) {
			return new ArrayList<AccessDevice>();
		}

		List<AccessDevice> arplist;
		// arplist itself returns an empty list on any failure or timeout, so size() is always safe
		// to call here.
		arplist = HttpUtil.arplist();
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.arplist() Ret %d", arplist.size()));

		return arplist;
	}

	// 显示可用的AP
	public static List<ApInfo> showApInfo() {
		// Needs an admin session and always scans the phy0 section. Like showAccessDevice, it
		// returns an empty list on any failure.
		int res;

		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return new ArrayList<ApInfo>();
		}
		List<ApInfo> scanlist;
		// scanlist waits up to the long task limit of 12000 ms, because the server may take longer
		// to scan.
		scanlist = HttpUtil.scanlist("phy0");
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.scanlist(%s) Ret %d", "phy0",
						scanlist.size()));
		return scanlist;
	}

	// 关机
	public static Integer shutdown() {
		// The admin login must succeed before halt is sent. halt counts as success only when the
		// server answers result true.
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// halt succeeds on result true, while reboot below needs result 0. The two success checks
		// are not interchangeable.
		res = HttpUtil.halt();
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.halt() Ret %d", res));

		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		return HttpUtil.RES_OK;
	}

	/**
	 * Same shape as shutdown, but sends reboot, which succeeds only on result 0.
	 */
	public static Integer restart() {
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// reboot sends a body with only a method key and no params entry.
		res = HttpUtil.reboot();
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.reboot() Ret %d", res));

		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		return HttpUtil.RES_OK;
	}

	/**
	 * Same shape as shutdown, but sends refactory, which succeeds only on result true.
	 */
	public static Integer restore() {
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// refactory sends a params array holding one empty string, the same as halt.
		res = HttpUtil.refactory();
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.refactory() Ret %d", res));

		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		return HttpUtil.RES_OK;
	}

	/**
	 * A failed login still returns RES_ERROR. Once logged in, the upgrade request's own result
	 * does not change the outcome.
	 */
	public static Integer upgrade(String uri) {
		int res;

		// 登录
		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return HttpUtil.RES_ERROR;
		}

		// The keep flag is always true here, so the server is sent the string "true" as the first
		// parameter.
		res = HttpUtil.upgrade(true, uri);
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.upgrade(%b, %s) Ret %d",
				true, uri, res));

		// 不论升级请求的返回值如何，都视为成功
		return HttpUtil.RES_OK;
	}

	// 显示mode
	public static ModeInfo showMode() {
		// Returns null when the login fails and also when mode() fails or times out, so callers
		// must check for null.
		int res;

		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return null;
		}
		ModeInfo mode;
		mode = HttpUtil.mode();
		// The log shows an empty string when no ModeInfo was produced.
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.mode() Ret %s",
						(mode == null) ? "" : mode.getMode(), res));
		return mode;
	}

	// 显示Version
	public static VersionInfo showVersion() {
		// Same pattern as showMode: a null return means either the login or version() failed.
		int res;

		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return null;
		}
		VersionInfo version;
		// version() reads the stats endpoint and fills hardware and software fields only when the
		// hw and sw objects are present.
		version = HttpUtil.version();
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.version() Ret %s",
				(version == null) ? "" : version.getId(), res));
		return version;
	}

	// 显示更新(分为两步1.获取version 2.新的version)
	public static UpdateVersionInfo showUpdateVersion() {
		// Makes two requests. The device's stats endpoint supplies the hardware product, which
		// then selects the file to fetch from the update server.
		int res;

		res = HttpUtil.login(HttpUtil.BASE_AUTH_ADMIN_USERNAME, password);
		Log.d(HttpUtil.class.getName(),
				String.format("HttpUtil.login(%s, %s) Ret %d",
						HttpUtil.BASE_AUTH_ADMIN_USERNAME, "******", res));
		if (res != HttpUtil.RES_OK) {
			return null;
		}
		VersionInfo version;
		version = HttpUtil.version();
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.version() Ret %s",
				(version == null) ? "" : version.getId(), res));
		// Without a VersionInfo there is no product name, so the update server is not contacted.
		if (version == null) {
			return null;
		}

		UpdateVersionInfo updateVersion;
		// The product comes from the hw object of the version reply. If hw was absent, it is
		// whatever VersionInfo holds by default.
		updateVersion = HttpUtil.update(version.getHwProduct());
		Log.d(HttpUtil.class.getName(), String.format("HttpUtil.update(%s) Ret %s",
				version.getHwProduct(), (updateVersion == null) ? "" : updateVersion.getLatest(),
				res));
		return updateVersion;
	}

	// 登录验证
	private static Integer login(final String account, final String password) {
		// The FutureTask, executor, timed get and cancel pattern here repeats in every private
		// call below. It keeps the caller blocked for at most TIMEOUT_SHORT_TASK, which is 5000
		// ms.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						// Holding the lock for the whole request keeps concurrent callers from
						// reading baseAUTH while it is being rewritten. The lock covers one
						// request, not a whole public flow.
						synchronized (httpClient) {
							try {
								// Cleared before sending, so any failure path below leaves an
								// empty session key rather than the previous one.
								HttpUtil.baseAUTH = "";

								// The auth URL carries no auth query parameter, since no session
								// exists yet.
								String httpURL = HttpUtil.BASE_URL_AUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// The params array holds account then password, in the order the
								// login method expects.
								JSONArray param = new JSONArray();
								param.put(account);
								param.put(password);

								JSONObject params = new JSONObject();
								params.put("method", "login");
								params.put("params", param);

								// Only the method name is logged, which keeps the password in
								// params out of the log.
								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.optString("method")));

								// Per-request limits: 2000 ms to connect and 3000 ms per read.
								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								// The StringEntity constructor is what can throw the
								// UnsupportedEncodingException caught below.
								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								// Only status 200 is parsed. Any other status skips to RES_ERROR
								// without reading the body.
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									// The body is decoded as UTF-8 and logged in full before
									// parsing.
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// JSONObject.NULL equals null, so this passes when error is
									// JSON null. A missing error or result key makes get throw
									// JSONException, which ends as RES_ERROR. For example, a reply
									// with error null and result "abc" stores abc as the session
									// key, while a reply with result null leaves baseAUTH empty.
									if (resultJson.get("error").equals(null)
											&& !resultJson.get("result").equals(
													null)) {
										HttpUtil.baseAUTH = resultJson
												.getString("result");
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								// Each caught exception is printed and falls through to RES_ERROR.
								// Unchecked exceptions other than IllegalStateException escape
								// call and reach get as ExecutionException instead.
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		// A new single-thread executor is made per call. The shutdown in finally lets its thread
		// exit once the task ends.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			// Blocks the calling thread for up to 5000 ms, so these methods should not be called
			// on a thread that must stay responsive.
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			// call never returns null here. The value passed back is either RES_OK or RES_ERROR
			// from inside the task.
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			// On timeout the task is cancelled with interruption and the method falls through to
			// RES_ERROR. A login that finishes after the cutoff may still set baseAUTH.
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		// Reached only after an exception from get, so every exceptional path reports RES_ERROR.
		return HttpUtil.RES_ERROR;
	}

	/**
	 * Sends the tset method with config, section and one options object, and succeeds only on
	 * result true. Its wrapper is the same as login's.
	 */
	private static Integer tset(final String config, final String section,
			final Map<String, String> values) {
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// Each map entry becomes a string member of the JSON object. A
								// null map throws inside call and ends as RES_ERROR through
								// ExecutionException.
								JSONObject jsonValues = new JSONObject();
								for (String key : values.keySet()) {
									jsonValues.put(key, values.get(key));
								}

								JSONArray param = new JSONArray();
								param.put(config);
								param.put(section);
								param.put(jsonValues);

								JSONObject params = new JSONObject();
								params.put("method", "tset");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// result must be the JSON boolean true. The string "true" or
									// the number 1 do not equal Boolean.TRUE and are reported as
									// RES_ERROR.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 设置/修改值
	private static Integer set(final String config, final String section,
			final String option, final String value) {
		// Sets one option. params carries config, section, option and value in that order, and
		// success needs result true.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// All four parameters are sent as JSON strings, so numeric
								// settings such as ignore go over the wire as text.
								JSONArray param = new JSONArray();
								param.put(config);
								param.put(section);
								param.put(option);
								param.put(value);

								JSONObject params = new JSONObject();
								params.put("method", "set");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Same check as tset: error must be JSON null and result must
									// be boolean true.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 删除配置文件，删除数据成功返回值是true, 删除没有返回值是null
	private static Integer delete(final String config) {
		// Single-argument delete, sending only the config name. It shares the relaxed success rule
		// of the other two overloads.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// The overloads differ only in how many names go into params:
								// config; config and section; or config, section and option.
								JSONArray param = new JSONArray();
								param.put(config);

								JSONObject params = new JSONObject();
								params.put("method", "delete");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// true 是删除数据成功，null 是没有数据，但是命令成功
									if (resultJson.get("error").equals(null)
											&& (resultJson.get("result")
													.equals(true) || resultJson
													.get("result").equals(null))) {
										// Reached for result true or result null. Any other result
										// value, or a non-null error, returns RES_ERROR.
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 删除配置文件的section, 删除数据成功返回值是true, 删除没有返回值是null
	private static Integer delete(final String config, final String section) {
		// Removes a whole section. The flows use it on wlan0, wl0, wan and radio0, and a null
		// result (nothing to delete) still counts as success.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// Two params, config then section, with no option name.
								JSONArray param = new JSONArray();
								param.put(config);
								param.put(section);

								JSONObject params = new JSONObject();
								params.put("method", "delete");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// true 是删除数据成功，null 是没有数据，但是命令成功
									if (resultJson.get("error").equals(null)
											&& (resultJson.get("result")
													.equals(true) || resultJson
													.get("result").equals(null))) {
										// A missing section does not stop a flow, because null is
										// accepted here alongside true.
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 删除配置文件的option，删除数据成功返回值是true, 删除没有返回值是null
	private static Integer delete(final String config, final String section,
			final String option) {
		// Removes one option from a section. In the flows this is lan's ifname in the network
		// config.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// Three params: config, section, then option.
								JSONArray param = new JSONArray();
								param.put(config);
								param.put(section);
								param.put(option);

								JSONObject params = new JSONObject();
								params.put("method", "delete");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// true 是删除数据成功，null 是没有数据，但是命令成功
									if (resultJson.get("error").equals(null)
											&& (resultJson.get("result")
													.equals(true) || resultJson
													.get("result").equals(null))) {
										// Accepts true or null, like the other overloads, so an
										// already absent option passes.
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 增加配置文件的section, 成功返回值是true
	private static Integer section(final String config, final String type,
			final String name, final Map<String, String> values) {
		// Creates a named section of a given type and fills it with the map's options. It succeeds
		// only on result true.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// A null values map fails inside call and is reported as RES_ERROR
								// through ExecutionException.
								JSONObject jsonValues = new JSONObject();
								for (String key : values.keySet()) {
									jsonValues.put(key, values.get(key));
								}

								// params order is config, type, name, then the options object. The
								// flows pass, for example, "network", "interface", "wan".
								JSONArray param = new JSONArray();
								param.put(config);
								param.put(type);
								param.put(name);
								param.put(jsonValues);

								JSONObject params = new JSONObject();
								params.put("method", "section");
								params.put("params", param);

								// 配置值中可能含有密码，不记录
								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.optString("method")));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Only boolean true counts. A null result, unlike in delete,
									// is a failure.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 保存配置文件，返回为true
	private static Integer commit(final String config) {
		// Sends commit with the config name and succeeds only on result true. The flows call it
		// after every edit to a config has passed.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								param.put(config);

								JSONObject params = new JSONObject();
								params.put("method", "commit");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Same check as set and section: error null and result true.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 应用配置文件，返回整数
	private static Integer apply(final String config) {
		// Sends apply with one config name. Success here is result 0 rather than true.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								param.put(config);

								JSONObject params = new JSONObject();
								params.put("method", "apply");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// equals(0) matches an Integer zero. A boolean true or the
									// string "0" is reported as RES_ERROR.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													0)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 重起
	private static Integer reboot() {
		// Posts reboot to the sys endpoint under the current session. Success requires result 0.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_SYS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// The body holds only the method key. No params entry is added for
								// reboot.
								JSONObject params = new JSONObject();
								params.put("method", "reboot");

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Matches only an integer 0 result, like apply and upgrade.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													0)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 关机
	private static Integer halt() {
		// Posts halt to the sys endpoint. Success requires result true.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_SYS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// params holds a single empty string rather than being empty or
								// absent.
								JSONArray param = new JSONArray();
								param.put("");

								JSONObject params = new JSONObject();
								params.put("method", "halt");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Unlike reboot, halt needs the boolean true.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 重置用户数据
	private static Integer refactory() {
		// Posts refactory to the sys endpoint. Its body and success rule match halt.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_SYS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// A single empty string is sent as the only parameter, the same as
								// halt.
								JSONArray param = new JSONArray();
								param.put("");

								JSONObject params = new JSONObject();
								params.put("method", "refactory");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Only boolean true counts as success.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 复制更新文件到指定位置,true是保留配置
	private static Integer upgrade(final boolean isKeep, final String uri) {
		// Posts upgrade with the keep flag and a URI to the sys endpoint. Success requires result
		// 0, although the public upgrade ignores the outcome.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_SYS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								// The flag is sent as the string "true" or "false", not as a JSON
								// boolean.
								param.put(isKeep ? "true" : "false");
								param.put(uri);

								JSONObject params = new JSONObject();
								params.put("method", "upgrade");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Only an integer 0 result maps to RES_OK.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													0)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 获取mode
	private static ModeInfo mode() {
		// Queries the stats endpoint for mode and builds a ModeInfo from the reply. Every failure,
		// including a timeout, returns null.
		FutureTask<ModeInfo> futureTask = new FutureTask<ModeInfo>(
				new Callable<ModeInfo>() {

					@Override
					public ModeInfo call() throws Exception {
						synchronized (httpClient) {
							try {
								// The stats URL needs the session key from a prior login. Without
								// it the reply fails the checks below and null is returned.
								String httpURL = HttpUtil.BASE_URL_STATS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// The body holds only the method key, with no params.
								JSONObject params = new JSONObject();
								params.put("method", "mode");

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity httpEntity = httpResponse
											.getEntity();
									String result = EntityUtils.toString(
											httpEntity, "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Uses the same error check as login, and also requires result
									// to be present and not JSON null.
									if (resultJson.get("error").equals(null)
											&& !resultJson.get("result").equals(
													null)) {
										// getString yields result as JSON text, whether it arrived
										// as an object or as a string holding one. That text is
										// then parsed again into its own JSONObject.
										resultJson = new JSONObject(
												resultJson.getString("result"));

										ModeInfo modeInfo = new ModeInfo();

										// Inside wan, dnsaddrs is required. A wan object without
										// that array throws JSONException, and the whole call
										// returns null.
										if (resultJson.has("wan")) {
											JSONObject wanJson = resultJson
													.getJSONObject("wan");
											// The other wan fields are optional and default to an
											// empty string.
											JSONArray resultDnsaddrsList = wanJson
													.getJSONArray("dnsaddrs");

											modeInfo.setProto(wanJson
													.has("proto") ? wanJson
													.getString("proto") : "");
											modeInfo.setIpaddr(wanJson
													.has("ipaddr") ? wanJson
													.getString("ipaddr") : "");
											modeInfo.setNetmask(wanJson
													.has("netmask") ? wanJson
													.getString("netmask") : "");
											modeInfo.setGwaddr(wanJson
													.has("gwaddr") ? wanJson
													.getString("gwaddr") : "");
											modeInfo.setName(wanJson
													.has("name") ? wanJson
													.getString("name") : "");

											// The username is read only when proto is pppoe. Every
											// other proto stores an empty string, even if the
											// reply carries a username.
											if (modeInfo.getProto().equals(
													"pppoe")) {
												modeInfo.setUserName(wanJson
														.has("username") ? wanJson
														.getString("username")
														: "");
											} else {
												modeInfo.setUserName("");
											}
											// Each dns entry is copied in order as a string.
											ArrayList<String> dnsaddrs = new ArrayList<String>();
											for (int i = 0; i < resultDnsaddrsList
													.length(); i++) {
												dnsaddrs.add(resultDnsaddrsList
														.getString(i) == null ? ""
														: resultDnsaddrsList
																.getString(i));
											}
											modeInfo.setDnsaddrs(dnsaddrs);
										}

										// The wifi object is optional. When absent, the ssid,
										// encryption, hidden and channel fields keep whatever
										// ModeInfo sets by default.
										if (resultJson.has("wifi")) {
											JSONObject wifiJson = resultJson
													.getJSONObject("wifi");

											modeInfo.setSsid(wifiJson
													.has("ssid") ? wifiJson
													.getString("ssid") : "");
											modeInfo.setEncryption(wifiJson
													.has("encryption") ? wifiJson
													.getString("encryption")
													: "");
											modeInfo.setHidden(wifiJson
													.has("hidden") ? wifiJson
													.getString("hidden") : "");
											// channel must be numeric: getInt accepts a number or
											// a numeric string, defaults to 0 when absent, and
											// throws for other text, which returns null.
											modeInfo.setChannel(wifiJson
													.has("channel") ? wifiJson
													.getInt("channel") : 0);
										}

										// mode is read from the top-level result object, not from
										// wan or wifi, and defaults to an empty string.
										modeInfo.setMode((resultJson
												.has("mode") ? resultJson
												.getString("mode") : ""));
										return modeInfo;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			// A null from the task and every exception end as null for the caller.
			return futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return null;
	}

	// 获取版本
	private static VersionInfo version() {
		// Queries the stats endpoint for version. It fills hardware fields from hw and software
		// fields from sw, either of which may be absent.
		FutureTask<VersionInfo> futureTask = new FutureTask<VersionInfo>(
				new Callable<VersionInfo>() {

					@Override
					public VersionInfo call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_STATS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONObject params = new JSONObject();
								params.put("method", "version");

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity httpEntity = httpResponse
											.getEntity();
									String result = EntityUtils.toString(
											httpEntity, "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// The reply must have error JSON null and a non-null result,
									// or null is returned.
									if (resultJson.get("error").equals(null)
											&& !resultJson.get("result").equals(
													null)) {
										// Result is re-parsed from its JSON text, as in mode.
										resultJson = new JSONObject(
												resultJson.getString("result"));

										VersionInfo version = new VersionInfo();

										// The manufacturer, revision and product fields each
										// default to an empty string. showUpdateVersion relies on
										// product.
										if (resultJson.has("hw")) {
											JSONObject hwJson = resultJson
													.getJSONObject("hw");

											version.setHwManufacturer(hwJson
													.has("manufacturer") ? hwJson
													.getString("manufacturer")
													: "");
											version.setHwRevision(hwJson
													.has("revision") ? hwJson
													.getString("revision") : "");
											version.setHwProduct(hwJson
													.has("product") ? hwJson
													.getString("product") : "");
										}

										// The software revision and id are read from sw. id is
										// what showVersion logs.
										if (resultJson.has("sw")) {
											JSONObject swJson = resultJson
													.getJSONObject("sw");
											version.setRevision(swJson
													.has("revision") ? swJson
													.getString("revision") : "");
											version.setId(swJson.has("id") ? swJson
													.getString("id") : "");
										}

										// A VersionInfo is returned even when neither hw nor sw
										// was present.
										return version;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			return futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return null;
	}

	// 获取更新
	private static UpdateVersionInfo update(final String product) {
		// Fetches a JSON description of the latest release from the update server with a plain
		// GET. There is no session and no error wrapper; the reply object itself is the data.
		FutureTask<UpdateVersionInfo> futureTask = new FutureTask<UpdateVersionInfo>(
				new Callable<UpdateVersionInfo>() {

					@Override
					public UpdateVersionInfo call() throws Exception {
						synchronized (httpClient) {
							try {
								// Spaces in the product become underscores to form the file name.
								// For example, a product "Model A 1" requests
								// Model_A_1.latest.json under the update root. A null product
								// throws inside call, and the method returns null.
								String replaceProduct = product.replace(' ',
										'_');
								String httpURL = HttpUtil.BASE_URL_UPDATE
										+ replaceProduct + ".latest.json";
								// A GET carries no body, so unlike the other calls no StringEntity
								// is set.
								HttpGet httpGet = new HttpGet(httpURL);

								httpGet.setHeader("Content-Type",
										"application/json");
								httpGet.setHeader("Accept", "JSON");

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>", httpURL));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								HttpResponse httpResponse = defaultHttpClient
										.execute(httpGet);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								// Any status other than 200 returns null.
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {

									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// latest, lasttime and url are read from the top level, each
									// defaulting to an empty string.
									UpdateVersionInfo updateVersionInfo = new UpdateVersionInfo();
									updateVersionInfo
											.setLatest(resultJson
													.has("latest") ? resultJson
													.getString("latest") : "");
									updateVersionInfo
											.setLasttime(resultJson
													.has("lasttime") ? resultJson
													.getString("lasttime")
													: "");
									updateVersionInfo.setUrl(resultJson
											.has("url") ? resultJson
											.getString("url") : "");

									// The product and revision under hw are optional and are set
									// only when hw is present.
									if (resultJson.has("hw")) {
										JSONObject hwJson = resultJson
												.getJSONObject("hw");
										updateVersionInfo
												.setHwProduct(hwJson
														.has("product") ? hwJson
														.getString("product")
														: "");
										updateVersionInfo
												.setHwRevision(hwJson
														.has("revision") ? hwJson
														.getString("revision")
														: "");
									}

									return updateVersionInfo;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Reached after a non-200 status or any caught exception.
						return null;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			return futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return null;
	}

	// 配置文件全部恢复到原始配置
	private static Integer revert(final String config) {
		// Sends revert for one config to the uci endpoint. The flows run it before editing, and
		// success requires result true.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_UCI
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								param.put(config);

								JSONObject params = new JSONObject();
								params.put("method", "revert");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Only boolean true is accepted, so a revert with nothing to
									// revert still has to answer true to pass.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													true)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return HttpUtil.RES_ERROR;
	}

	// 设置用户密码
	private static Integer userSetPasswd(final String account,
			final String password) {
		// Sends user.setpasswd with account then password to the sys endpoint. Success requires
		// result 0.
		FutureTask<Integer> futureTask = new FutureTask<Integer>(
				new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_SYS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								param.put(account);
								param.put(password);

								JSONObject params = new JSONObject();
								params.put("method", "user.setpasswd");
								params.put("params", param);

								// Only the method name is logged, so the new password never
								// reaches the log.
								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.optString("method")));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_SHORT_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Needs error JSON null and an integer 0 result. Anything else
									// leaves the caller's remembered password unchanged.
									if (resultJson.get("error").equals(null)
											&& resultJson.get("result").equals(
													0)) {
										return HttpUtil.RES_OK;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return HttpUtil.RES_ERROR;
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			Integer result = futureTask.get(HttpUtil.TIMEOUT_SHORT_TASK,
					TimeUnit.MILLISECONDS);
			return (result == null) ? HttpUtil.RES_TIMEOUT : result;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}
		return HttpUtil.RES_ERROR;
	}

	// 获取扫描到的AP信息
	private static List<ApInfo> scanlist(final String section) {
		// Requests a scan of one radio section from the stats endpoint and maps each returned
		// entry to an ApInfo. Every failure returns an empty list.
		FutureTask<List<ApInfo>> futureTask = new FutureTask<List<ApInfo>>(
				new Callable<List<ApInfo>>() {

					@Override
					public List<ApInfo> call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_STATS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								JSONArray param = new JSONArray();
								param.put(section);

								JSONObject params = new JSONObject();
								params.put("method", "scanlist");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								// The read timeout is 10000 ms instead of 3000. The connect limit
								// and this read timeout add up to the 12000 ms task wait below.
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_LONG_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {

									HttpEntity httpEntity = httpResponse
											.getEntity();
									String result = EntityUtils.toString(
											httpEntity, "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// Besides the error check, result must be an array for
									// getJSONArray below. Any other type throws JSONException and
									// yields an empty list.
									if (resultJson.get("error").equals(null)
											&& !resultJson.getString("result")
													.equals(null)) {
										// Entries are kept in the server's order, one ApInfo per
										// array element.
										JSONArray resultList = resultJson
												.getJSONArray("result");

										List<ApInfo> apInfos = new ArrayList<ApInfo>();

										for (int i = 0; i < resultList.length(); i++) {
											JSONObject json = resultList
													.getJSONObject(i);
											ApInfo apInfo = new ApInfo();

											// Numeric fields default to 0 and string fields to an
											// empty string when absent. A non-numeric value for a
											// numeric key throws, and the whole scan returns an
											// empty list.
											apInfo.setQuality_max(json
													.has("quality_max") ? json
													.getInt("quality_max") : 0);
											apInfo.setSsid(json.has("ssid") ? json
													.getString("ssid") : "");
											apInfo.setChannel(json
													.has("channel") ? json
													.getInt("channel") : 0);
											apInfo.setSignal(json
													.has("signal") ? json
													.getInt("signal") : 0);
											apInfo.setBssid(json.has("bssid") ? json
													.getString("bssid") : "");
											apInfo.setMode((json
													.has("mode") ? json
													.getString("mode") : ""));
											apInfo.setQuality(json
													.has("quality") ? json
													.getInt("quality") : 0);

											// encryption is optional. Inside it, enabled and wep
											// default to false, wpa to 0 and description to an
											// empty string.
											if (json.has("encryption")) {
												JSONObject encryptionJson = json.getJSONObject("encryption");
												
												apInfo.setEnabled(encryptionJson.has("enabled") ? encryptionJson.getBoolean("enabled") : false);
												apInfo.setDescription(encryptionJson.has("description") ? encryptionJson.getString("description") : "");
												apInfo.setWep(encryptionJson.has("wep") ? encryptionJson .getBoolean("wep") : false);
												apInfo.setWpa(encryptionJson .has("wpa") ? encryptionJson .getInt("wpa") : 0);

												// Each cipher and auth list is set only when its key
												// is present. An absent list leaves ApInfo's own
												// default in place.
												if (encryptionJson.has("auth_algs")) {
													JSONArray auth_algsJson = encryptionJson .getJSONArray("auth_algs");
													ArrayList<String> auth_algs = new ArrayList<String>();
													for (int j = 0; j < auth_algsJson.length(); j++) {
														auth_algs.add(auth_algsJson.getString(j));
													}
													apInfo.setAuth_algs(auth_algs);
												}
												if (encryptionJson.has("auth_suites")) {
													JSONArray auth_suitesJson = encryptionJson .getJSONArray("auth_suites");
													ArrayList<String> auth_suites = new ArrayList<String>();
													for (int j = 0; j < auth_suitesJson.length(); j++) {
														auth_suites.add(auth_suitesJson.getString(j));
													}
													apInfo.setAuth_suites(auth_suites);
												}
												if (encryptionJson.has("pair_ciphers")) {
													JSONArray pair_ciphersJson = encryptionJson .getJSONArray("pair_ciphers");
													ArrayList<String> pair_ciphers = new ArrayList<String>();
													for (int j = 0; j < pair_ciphersJson.length(); j++) {
														pair_ciphers.add(pair_ciphersJson.getString(j));
													}
													apInfo.setPair_ciphers(pair_ciphers);
												}
												if (encryptionJson.has("group_ciphers")) {
													JSONArray group_ciphersJson = encryptionJson .getJSONArray("group_ciphers");
													ArrayList<String> group_ciphers = new ArrayList<String>();
													for (int j = 0; j < group_ciphersJson.length(); j++) {
														group_ciphers.add(group_ciphersJson.getString(j));
													}
													apInfo.setGroup_ciphers(group_ciphers);
												}

											}

											apInfos.add(apInfo);
										}
										return apInfos;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Reached after a non-200 status or any caught exception, so the caller
						// gets an empty list rather than null.
						return new ArrayList<ApInfo>();
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			// Waits up to 12000 ms, the long task limit, instead of 5000 ms.
			List<ApInfo> list = futureTask.get(HttpUtil.TIMEOUT_LONG_TASK,
					TimeUnit.MILLISECONDS);
			return (list == null) ? new ArrayList<ApInfo>() : list;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}
		return new ArrayList<ApInfo>();
	}

	// 获取连接到AP上的设备信息
	private static List<AccessDevice> arplist() {
		// Fetches the neighbour table from the stats endpoint and maps each entry to an
		// AccessDevice. Any failure or timeout returns an empty list.
		FutureTask<List<AccessDevice>> futureTask = new FutureTask<List<AccessDevice>>(
				new Callable<List<AccessDevice>>() {

					@Override
					public List<AccessDevice> call() throws Exception {
						synchronized (httpClient) {
							try {
								String httpURL = HttpUtil.BASE_URL_STATS
										+ HttpUtil.baseAUTH;
								HttpPost httpRequest = new HttpPost(httpURL);

								httpRequest.setHeader("Content-Type",
										"application/json");
								httpRequest.setHeader("Accept", "JSON");

								// An empty params array is sent, unlike mode and version, which
								// omit params entirely.
								JSONArray param = new JSONArray();

								JSONObject params = new JSONObject();
								params.put("method", "arplist");
								params.put("params", param);

								Log.d(HttpUtil.class.getName(),
										String.format("%s=>%s", httpURL,
												params.toString()));

								BasicHttpParams httpParams = new BasicHttpParams();
								HttpConnectionParams.setConnectionTimeout(
										httpParams,
										HttpUtil.TIMEOUT_CONNECTION);
								// Uses the 10000 ms long read timeout, like scanlist.
								HttpConnectionParams.setSoTimeout(httpParams,
										HttpUtil.TIMEOUT_LONG_DATA);
								DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
										httpParams);

								httpRequest.setEntity(new StringEntity(params
										.toString()));
								HttpResponse httpResponse = defaultHttpClient
										.execute(httpRequest);

								StatusLine statusLine = httpResponse
										.getStatusLine();
								Log.d(HttpUtil.class.getName(),
										String.format("StatusLine %s",
												(statusLine == null) ? ""
														: statusLine
																.toString()));
								if (statusLine != null
										&& statusLine.getStatusCode() == HttpStatus.SC_OK) {

									HttpEntity httpEntity = httpResponse
											.getEntity();
									String result = EntityUtils.toString(
											httpEntity, "UTF-8");
									Log.d(HttpUtil.class.getName(),
											String.format("HttpEntity %s",
													(result == null) ? ""
															: result));

									JSONObject resultJson;
									resultJson = new JSONObject(result);

									// result must also be an array. A reply whose result is null
									// or an object throws at getJSONArray and yields an empty
									// list.
									if (resultJson.get("error").equals(null)
											&& !resultJson.getString("result")
													.equals(null)) {
										JSONArray resultList = resultJson
												.getJSONArray("result");

										List<AccessDevice> accessDevices = new ArrayList<AccessDevice>();

										for (int i = 0; i < resultList.length(); i++) {
											JSONObject json = resultList
													.getJSONObject(i);
											AccessDevice accessDevice = new AccessDevice();

											// The keys contain spaces and capitals, such as "HW
											// type" and "IP address", and must match the server's
											// text exactly. Any key that is absent becomes an
											// empty string.
											accessDevice.setHwType(json
													.has("HW type") ? json
													.getString("HW type") : "");
											accessDevice
													.setHostName(json
															.has("Host Name") ? json
															.getString("Host Name")
															: "");
											accessDevice
													.setHwAddress(json
															.has("HW address") ? json
															.getString("HW address")
															: "");
											accessDevice.setDevice(json
													.has("Device") ? json
													.getString("Device") : "");
											accessDevice.setMask(json
													.has("Mask") ? json
													.getString("Mask") : "");
											accessDevice.setFlags(json
													.has("Flags") ? json
													.getString("Flags") : "");
											accessDevice
													.setIpAddress(json
															.has("IP address") ? json
															.getString("IP address")
															: "");

											// Devices are added in the server's order.
											accessDevices.add(accessDevice);
										}

										return accessDevices;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Reached after a non-200 status or a caught exception.
						return new ArrayList<AccessDevice>();
					}

				});
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(futureTask);

		try {
			// A timeout past 12000 ms cancels the task and returns an empty list, the same as a
			// failed request.
			List<AccessDevice> list = futureTask.get(
					HttpUtil.TIMEOUT_LONG_TASK, TimeUnit.MILLISECONDS);
			return (list == null) ? new ArrayList<AccessDevice>() : list;
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executorService.shutdown();
		}

		return new ArrayList<AccessDevice>();
	}
}
