/*
 * Stand-in for the router, a device that is not rebuilt here: a small LuCI JSON-RPC server on
 * 127.0.0.1 (auth, uci, sys and stats) plus the firmware update server, keeping real state so that
 * what the app does can be read back. UCI configs have committed sections and staged changes; the
 * stats answers are built from the committed config, the accounts and what the stand-in is given
 * (upstream lease, neighbour networks, attached clients, firmware catalogue).
 */
package routerstub;

import com.belnevel.mts.util.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each RPC body is read in full and parsed. Any call other than auth needs a token that auth.login
 * issued, and every call then runs under the stub's lock. uci calls edit only staged, commit
 * copies a config into committed, and mode and version answer from committed and the given data.
 */
public class RouterStub {

	/** One UCI section: its type and its options. */
	public static class Section {
		public final String type;
		public final LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();

		Section(String type) {
			this.type = type;
		}
	}

	private final String factoryAdminPassword;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Set<String> tokens = new HashSet<String>();
	private Map<String, LinkedHashMap<String, Section>> committed;
	private Map<String, LinkedHashMap<String, Section>> staged;

	private String[] lease = { "", "", "" };
	private List<String> leaseDns = new ArrayList<String>();
	private final JSONArray neighbours = new JSONArray();
	private final JSONArray clients = new JSONArray();
	private final Map<String, JSONObject> catalogue = new HashMap<String, JSONObject>();

	private String manufacturer = "Belnevel";
	private String product = "Home Router";
	private String hwRevision = "v1";
	private String swRevision = "1.0.0";
	private String swId = "r1000";

	private int boots = 0;
	private boolean halted = false;
	private String upgradeUrl = null;

	private HttpServer server;

	public RouterStub(String adminPassword) {
		factoryAdminPassword = adminPassword;
		accounts.put("guest", "guest");
		factoryReset();
	}

	private void factoryReset() {
		accounts.put("admin", factoryAdminPassword);
		committed = new HashMap<String, LinkedHashMap<String, Section>>();
		put(committed, "network", "lan", "interface", "ifname", "eth1", "proto", "static", "ipaddr", "192.168.8.1", "netmask", "255.255.255.0");
		put(committed, "network", "wan", "interface", "ifname", "eth0", "proto", "dhcp");
		put(committed, "wireless", "radio0", "wifi-device", "type", "mac80211", "channel", "11", "disabled", "0");
		put(committed, "wireless", "wl0", "wifi-iface", "device", "radio0", "network", "lan", "mode", "ap", "ssid", "HomeRouter", "encryption", "psk2", "key", "factory-key");
		put(committed, "dhcp", "lan", "dhcp", "interface", "lan", "ignore", "0");
		staged = new HashMap<String, LinkedHashMap<String, Section>>();
		for (String config : committed.keySet()) {
			restore(staged, committed, config);
		}
	}

	private static void put(Map<String, LinkedHashMap<String, Section>> configs, String config, String name, String type, String... options) {
		if (!configs.containsKey(config)) {
			configs.put(config, new LinkedHashMap<String, Section>());
		}
		Section section = new Section(type);
		for (int i = 0; i + 1 < options.length; i += 2) {
			section.options.put(options[i], options[i + 1]);
		}
		configs.get(config).put(name, section);
	}

	private static LinkedHashMap<String, Section> copy(LinkedHashMap<String, Section> from) {
		LinkedHashMap<String, Section> sections = new LinkedHashMap<String, Section>();
		for (Map.Entry<String, Section> entry : from.entrySet()) {
			Section section = new Section(entry.getValue().type);
			section.options.putAll(entry.getValue().options);
			sections.put(entry.getKey(), section);
		}
		return sections;
	}

	// ---- what the stand-in is given, and what can be read back ----

	public synchronized void setUpstreamLease(String ipaddr, String netmask, String gwaddr, String... dns) {
		lease = new String[] { ipaddr, netmask, gwaddr };
		leaseDns = new ArrayList<String>(java.util.Arrays.asList(dns));
	}

	public synchronized void setVersion(String manufacturer, String product, String hwRevision, String swRevision, String swId) {
		this.manufacturer = manufacturer;
		this.product = product;
		this.hwRevision = hwRevision;
		this.swRevision = swRevision;
		this.swId = swId;
	}

	/** A neighbour network for scanlist; wpa 0 is an open network. */
	public synchronized void addNeighbour(String ssid, String bssid, int channel, int quality, int qualityMax, int wpa, String... pairCiphers) throws JSONException {
		JSONObject encryption = new JSONObject();
		JSONArray ciphers = new JSONArray(java.util.Arrays.asList(pairCiphers));
		encryption.put("enabled", wpa > 0);
		encryption.put("wep", false);
		encryption.put("wpa", wpa);
		encryption.put("auth_suites", wpa > 0 ? new JSONArray().put("PSK") : new JSONArray());
		encryption.put("pair_ciphers", ciphers);
		encryption.put("group_ciphers", ciphers);
		String kind = wpa == 1 ? "WPA PSK" : wpa == 2 ? "WPA2 PSK" : wpa == 3 ? "mixed WPA/WPA2 PSK" : "None";
		encryption.put("description", wpa > 0 ? kind + " (" + String.join(", ", pairCiphers) + ")" : kind);
		JSONObject ap = new JSONObject();
		ap.put("ssid", ssid);
		ap.put("bssid", bssid);
		ap.put("channel", channel);
		ap.put("signal", quality - 110);
		ap.put("quality", quality);
		ap.put("quality_max", qualityMax);
		ap.put("mode", "Master");
		ap.put("encryption", encryption);
		neighbours.put(ap);
	}

	/** An attached client, as one row of the ARP table. */
	public synchronized void addClient(String hostName, String ip, String mac, String flags, String device) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("IP address", ip);
		row.put("HW type", "0x1");
		row.put("Flags", flags);
		row.put("HW address", mac);
		row.put("Mask", "*");
		row.put("Device", device);
		row.put("Host Name", hostName);
		clients.put(row);
	}

	public synchronized void addFirmware(String product, String hwRevision, String latest, String lasttime, String url) throws JSONException {
		JSONObject hw = new JSONObject();
		hw.put("product", product);
		hw.put("revision", hwRevision);
		JSONObject entry = new JSONObject();
		entry.put("latest", latest);
		entry.put("lasttime", lasttime);
		entry.put("url", url);
		entry.put("hw", hw);
		catalogue.put(product.replace(' ', '_'), entry);
	}

	/** A committed section, or null. */
	public synchronized Section committed(String config, String name) {
		LinkedHashMap<String, Section> sections = committed.get(config);
		return sections == null ? null : sections.get(name);
	}

	public synchronized boolean checkLogin(String user, String password) {
		return password != null && password.equals(accounts.get(user));
	}

	public synchronized int getBoots() {
		return boots;
	}

	public synchronized boolean isHalted() {
		return halted;
	}

	public synchronized String getUpgradeUrl() {
		return upgradeUrl;
	}

	public synchronized String getSwRevision() {
		return swRevision;
	}

	// ---- the server ----

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cgi-bin/luci/rpc/", this::rpc);
		server.createContext("/updates/", this::updates);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Points HttpUtil, the app's client, at this stand-in. */
	public void pointApp() {
		String rpc = baseUrl() + "/cgi-bin/luci/rpc/";
		HttpUtil.BASE_URL_AUTH = rpc + "auth";
		HttpUtil.BASE_URL_SYS = rpc + "sys?auth=";
		HttpUtil.BASE_URL_UCI = rpc + "uci?auth=";
		HttpUtil.BASE_URL_STATS = rpc + "stats?auth=";
		HttpUtil.BASE_URL_UPDATE = baseUrl() + "/updates/";
	}

	private void updates(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/updates/".length());
		JSONObject entry = null;
		synchronized (this) {
			if (name.endsWith(".latest.json")) {
				entry = catalogue.get(name.substring(0, name.length() - ".latest.json".length()));
			}
		}
		send(exchange, entry == null ? 404 : 200, entry == null ? "{}" : entry.toString());
	}

	private void rpc(HttpExchange exchange) throws IOException {
		String service = exchange.getRequestURI().getPath().substring("/cgi-bin/luci/rpc/".length());
		String query = exchange.getRequestURI().getRawQuery();
		String token = query != null && query.startsWith("auth=") ? query.substring(5) : "";
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		try {
			JSONObject request = new JSONObject(body.toString("UTF-8"));
			String method = request.getString("method");
			JSONArray params = request.optJSONArray("params");
			if (params == null) {
				params = new JSONArray();
			}
			Object result;
			synchronized (this) {
				if (!service.equals("auth") && !tokens.contains(token)) {
					send(exchange, 403, "{}");
					return;
				}
				result = call(service, method, params);
			}
			JSONObject reply = new JSONObject();
			reply.put("id", request.opt("id") == null ? JSONObject.NULL : request.opt("id"));
			reply.put("result", result == null ? JSONObject.NULL : result);
			reply.put("error", JSONObject.NULL);
			send(exchange, 200, reply.toString());
		} catch (JSONException | IllegalArgumentException e) {
			send(exchange, 400, "{}");
		}
	}

	private Object call(String service, String method, JSONArray params) throws JSONException {
		String key = service + "." + method;
		switch (key) {
		case "auth.login":
			if (!checkLogin(params.getString(0), params.getString(1))) {
				return null;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			return token;
		case "uci.revert":
			restore(staged, committed, params.getString(0));
			return true;
		case "uci.delete":
			LinkedHashMap<String, Section> sections = staged.get(params.getString(0));
			Section section = sections == null ? null : sections.get(params.getString(1));
			if (section == null) {
				return null;
			}
			if (params.length() == 2) {
				sections.remove(params.getString(1));
				return true;
			}
			return section.options.remove(params.getString(2)) == null ? null : true;
		case "uci.section":
			if (!staged.containsKey(params.getString(0))) {
				staged.put(params.getString(0), new LinkedHashMap<String, Section>());
			}
			Section created = new Section(params.getString(1));
			Section old = staged.get(params.getString(0)).get(params.getString(2));
			if (old != null) {
				created.options.putAll(old.options);
			}
			JSONObject values = params.getJSONObject(3);
			for (java.util.Iterator<String> it = values.keys(); it.hasNext();) {
				String option = it.next();
				created.options.put(option, values.getString(option));
			}
			staged.get(params.getString(0)).put(params.getString(2), created);
			return true;
		case "uci.set":
			LinkedHashMap<String, Section> inConfig = staged.get(params.getString(0));
			Section target = inConfig == null ? null : inConfig.get(params.getString(1));
			if (target == null) {
				return false;
			}
			target.options.put(params.getString(2), params.getString(3));
			return true;
		case "uci.commit":
			restore(committed, staged, params.getString(0));
			return true;
		case "uci.apply":
			// Here apply changes nothing and answers 0, whereas on a LuCI router applying reloads
			// the services that use the committed config.
			return 0;
		case "sys.reboot":
			// Only counts the reboot, and the server keeps answering with unchanged state, whereas
			// a real router goes down and restarts.
			boots++;
			return 0;
		case "sys.halt":
			halted = true;
			return true;
		case "sys.refactory":
			factoryReset();
			return true;
		// Only records the URL and, when it matches the catalogue entry for the current product,
		// takes that entry's latest revision. Nothing is downloaded or flashed, and the server
		// stays up, unlike a router performing an upgrade.
		case "sys.upgrade":
			upgradeUrl = params.getString(1);
			JSONObject latest = catalogue.get(product.replace(' ', '_'));
			if (latest != null && latest.getString("url").equals(upgradeUrl)) {
				swRevision = latest.getString("latest");
			}
			return 0;
		case "sys.user.setpasswd":
			accounts.put(params.getString(0), params.getString(1));
			return 0;
		case "stats.mode":
			return mode();
		case "stats.version":
			JSONObject version = new JSONObject();
			version.put("hw", new JSONObject().put("manufacturer", manufacturer).put("revision", hwRevision).put("product", product));
			version.put("sw", new JSONObject().put("revision", swRevision).put("id", swId));
			return version;
		case "stats.scanlist":
			return new JSONArray(neighbours.toString());
		case "stats.arplist":
			return new JSONArray(clients.toString());
		default:
			throw new IllegalArgumentException(key);
		}
	}

	private JSONObject mode() throws JSONException {
		JSONObject mode = new JSONObject();
		boolean bridge = false;
		Section ap = null;
		LinkedHashMap<String, Section> wireless = committed.get("wireless");
		if (wireless != null) {
			for (Section section : wireless.values()) {
				if (section.type.equals("wifi-iface") && "sta".equals(section.options.get("mode"))) {
					bridge = true;
				} else if (section.type.equals("wifi-iface") && "ap".equals(section.options.get("mode")) && ap == null) {
					ap = section;
				}
			}
		}
		mode.put("mode", bridge ? "bridge" : "router");
		Section wan = committed("network", "wan");
		if (wan != null) {
			String proto = wan.options.containsKey("proto") ? wan.options.get("proto") : "";
			JSONObject wanJson = new JSONObject();
			wanJson.put("proto", proto);
			JSONArray dns = new JSONArray();
			if (proto.equals("static")) {
				wanJson.put("ipaddr", opt(wan, "ipaddr")).put("netmask", opt(wan, "netmask")).put("gwaddr", opt(wan, "gateway"));
				for (String server : opt(wan, "dns").split(" ")) {
					if (!server.isEmpty()) {
						dns.put(server);
					}
				}
			} else {
				wanJson.put("ipaddr", lease[0]).put("netmask", lease[1]).put("gwaddr", lease[2]);
				for (String server : leaseDns) {
					dns.put(server);
				}
			}
			wanJson.put("name", proto.equals("pppoe") ? "pppoe-wan" : opt(wan, "ifname"));
			if (proto.equals("pppoe")) {
				wanJson.put("username", opt(wan, "username"));
			}
			wanJson.put("dnsaddrs", dns);
			mode.put("wan", wanJson);
		}
		if (ap != null) {
			JSONObject wifi = new JSONObject();
			wifi.put("ssid", opt(ap, "ssid"));
			wifi.put("encryption", opt(ap, "encryption"));
			wifi.put("hidden", ap.options.containsKey("hidden") ? opt(ap, "hidden") : "0");
			Section radio = committed("wireless", opt(ap, "device"));
			int channel = 0;
			try {
				channel = Integer.parseInt(radio == null ? "" : opt(radio, "channel"));
			} catch (NumberFormatException e) {
				channel = 0;
			}
			wifi.put("channel", channel);
			mode.put("wifi", wifi);
		}
		return mode;
	}

	/** Puts a copy of one config of from into to, or drops it from to where from lacks it. */
	private static void restore(Map<String, LinkedHashMap<String, Section>> to, Map<String, LinkedHashMap<String, Section>> from, String config) {
		if (from.containsKey(config)) {
			to.put(config, copy(from.get(config)));
		} else {
			to.remove(config);
		}
	}

	private static String opt(Section section, String option) {
		String value = section.options.get(option);
		return value == null ? "" : value;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
