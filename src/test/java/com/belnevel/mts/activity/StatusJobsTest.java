/*
 * Covers the menu's read-only and one-shot jobs against the router: the state screen, the
 * attached-device list, firmware update, restart, factory reset and shutdown, plus how the menu
 * reacts to each child's result. State is set up on the router object or through HttpUtil calls
 * before the screen under test is opened. Confirmation dialogs are answered through confirm() or
 * saveInBackground. Effects are read back from the router's counters, flags and committed config.
 */
package com.belnevel.mts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.mts.R;
import com.belnevel.mts.RouterTestBase;
import com.belnevel.mts.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusJobsTest extends RouterTestBase {

	/**
	 * Takes a View rather than an Activity, so the same helper reads adapter rows, which belong to
	 * no activity, as well as a screen's decor view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper after the click runs whatever work the click posted before the test
	 * checks anything.
	 */
	private static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void routerStateShowsAStaticWan() {
		router.setVersion("Belnevel", "Home Router", "v2", "1.4.0", "r1400");
		// Two space-separated DNS servers are set, but only the first is expected on screen.
		HttpUtil.setStaticWanSetting("203.0.113.7", "255.255.255.0", "203.0.113.1", "203.0.113.53 203.0.113.54");
		RouterStateActivity state = open(R.id.ui_my_router_layout_router_state, RouterStateActivity.class, 7);
		View root = state.getWindow().getDecorView();
		assertEquals("static", text(root, R.id.ui_router_state_tv_router_mode));
		assertEquals("203.0.113.7", text(root, R.id.ui_router_state_tv_ip));
		assertEquals("255.255.255.0", text(root, R.id.ui_router_state_tv_subnet));
		assertEquals("203.0.113.1", text(root, R.id.ui_router_state_tv_gateway));
		assertEquals("203.0.113.53", text(root, R.id.ui_router_state_tv_dns));
		assertEquals("Home Router", text(root, R.id.ui_router_state_tv_device_type));
		assertEquals("v2", text(root, R.id.ui_router_state_tv_device_version));
		assertEquals("1.4.0", text(root, R.id.ui_router_state_tv_firmware_version));
		assertEquals("HomeRouter", text(root, R.id.ui_router_state_tv_ssid));
		assertEquals("psk2", text(root, R.id.ui_router_state_tv_encryption_type));
		// In this static, router-mode case the wired line reads started and the wireless line
		// reads shut down; the bridge test expects the reverse.
		assertEquals(state.getString(R.string.router_state_startup), text(root, R.id.ui_router_state_tv_wire));
		assertEquals(state.getString(R.string.router_state_shutdown), text(root, R.id.ui_router_state_tv_wireless));
	}

	@Test
	public void routerStateInBridgeModeWithDhcpShowsTheWirelessLineStarted() {
		// Joining an upstream network as a station puts the router in bridge mode, and because a
		// lease exists the mode line shows dhcp.
		HttpUtil.setApWanSetting("Upstream", "upstream-key", "6", "psk2+ccmp");
		router.setUpstreamLease("198.51.100.20", "255.255.255.0", "198.51.100.1", "198.51.100.53");
		RouterStateActivity state = open(R.id.ui_my_router_layout_router_state, RouterStateActivity.class, 7);
		View root = state.getWindow().getDecorView();
		assertEquals("dhcp", text(root, R.id.ui_router_state_tv_router_mode));
		assertEquals("198.51.100.20", text(root, R.id.ui_router_state_tv_ip));
		assertEquals(state.getString(R.string.router_state_startup), text(root, R.id.ui_router_state_tv_wireless));
		assertEquals(state.getString(R.string.router_state_shutdown), text(root, R.id.ui_router_state_tv_wire));
	}

	/**
	 * Derives each row's expected IP and MAC from the last character of the host name: host-4
	 * gives 4, so the IP must end in 104 and the MAC in 04. This works only for single-digit
	 * suffixes.
	 */
	private static void assertRows(ListView list, String... hosts) {
		assertEquals(hosts.length, list.getAdapter().getCount());
		for (int i = 0; i < hosts.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String n = hosts[i].substring(hosts[i].length() - 1);
			assertEquals(hosts[i], text(row, R.id.item_access_device_tv_host_name));
			assertEquals("192.168.8.10" + n, text(row, R.id.item_access_device_tv_ip));
			assertEquals("02:00:00:00:00:0" + n, text(row, R.id.item_access_device_tv_mac));
		}
	}

	@Test
	public void attachedDevicesListsBrLanClientsLastFirstAndRefreshes() throws Exception {
		// Of these four clients only host-1 and host-4 should be listed: host-2 has flags 0x0, and
		// host-3 is on eth0 rather than br-lan. The clients added last are listed first.
		router.addClient("host-1", "192.168.8.101", "02:00:00:00:00:01", "0x2", "br-lan");
		router.addClient("host-2", "192.168.8.102", "02:00:00:00:00:02", "0x0", "br-lan");
		router.addClient("host-3", "192.168.8.103", "02:00:00:00:00:03", "0x2", "eth0");
		router.addClient("host-4", "192.168.8.104", "02:00:00:00:00:04", "0x2", "br-lan");
		// a factory reset after a password change leaves the remembered admin password stale; the
		// list logs in as guest, so it still loads
		HttpUtil.setManageAccount(PASSWORD, "changed-secret");
		HttpUtil.restore();
		AccessDeviceActivity devices = open(R.id.ui_my_router_layout_access_device, AccessDeviceActivity.class, 4);
		ListView list = (ListView) devices.findViewById(R.id.ui_access_device_ad_list);
		assertRows(list, "host-4", "host-1");

		// The refresh reloads the same ListView, so host-5 must appear at its top.
		router.addClient("host-5", "192.168.8.105", "02:00:00:00:00:05", "0x2", "br-lan");
		devices.findViewById(R.id.ui_access_device_iv_refresh).performClick();
		awaitTasks();
		assertRows(list, "host-5", "host-4", "host-1");
	}

	@Test
	public void firmwareUpdateInstallsTheCataloguesLatestRevision() throws Exception {
		// The URL is on the router's own base URL, so after the update getUpgradeUrl can show
		// which file was requested.
		String url = router.baseUrl() + "/firmware/home-router-1.2.0.bin";
		router.addFirmware("Home Router", "v1", "1.2.0", "2026-12-01", url);
		RouterUpdateActivity update = open(R.id.ui_my_router_layout_router_update, RouterUpdateActivity.class, 6);
		// The starting firmware is expected to read 1.0.0 and the matching catalogue entry 1.2.0;
		// the button is enabled only when such an entry exists.
		assertTrue(text(update.getWindow().getDecorView(), R.id.ui_router_update_oldversion).endsWith("1.0.0"));
		assertTrue(text(update.getWindow().getDecorView(), R.id.ui_router_update_newversion).endsWith("1.2.0"));
		View button = update.findViewById(R.id.ui_router_update_bt_update);
		assertTrue(button.isEnabled());
		button.performClick();
		saveInBackground(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), update);

		assertEquals(url, router.getUpgradeUrl());
		assertEquals("1.2.0", router.getSwRevision());
		assertEquals(1, shadowOf(update).getResultCode());
		returnToMenu(update);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void firmwareUpdateWithoutCatalogueEntryStaysDisabled() throws Exception {
		// An entry for another product does not match, so the new-version text is empty and the
		// button stays disabled.
		router.addFirmware("Other Router", "v1", "9.9.9", "2026-12-01", router.baseUrl() + "/firmware/other.bin");
		RouterUpdateActivity update = open(R.id.ui_my_router_layout_router_update, RouterUpdateActivity.class, 6);
		assertEquals("", text(update.getWindow().getDecorView(), R.id.ui_router_update_newversion));
		assertFalse(update.findViewById(R.id.ui_router_update_bt_update).isEnabled());
	}

	@Test
	public void restartCountsABootAndClosesTheMenu() {
		menu.findViewById(R.id.ui_my_router_layout_restart).performClick();
		// Cancelling first shows that the dialog guards the restart: no boot is counted and the
		// menu stays open.
		confirm(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, router.getBoots());
		assertFalse(menu.isFinishing());

		menu.findViewById(R.id.ui_my_router_layout_restart).performClick();
		// The confirm tap returns while the router's lock is held; once the lock is released the
		// boot count reaches 1 and the menu closes.
		saveInBackground(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), menu);
		assertEquals(1, router.getBoots());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void factoryResetRestoresTheFactoryConfig() {
		// Changes the SSID first, so the reset has a change to undo.
		HttpUtil.wifiSet("Changed", "changed-key", true);
		assertEquals("Changed", router.committed("wireless", "wl0").options.get("ssid"));
		menu.findViewById(R.id.ui_my_router_layout_reset).performClick();
		saveInBackground(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), menu);
		assertEquals("HomeRouter", router.committed("wireless", "wl0").options.get("ssid"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void shutdownHaltsTheRouterOnlyWithTheRightPassword() {
		// Changing the password and then restoring leaves the remembered password stale, so
		// shutdown fails and the router keeps running. checkPassword with the restored password
		// remembers it again, and shutdown then succeeds.
		HttpUtil.setManageAccount(PASSWORD, "changed-secret");
		HttpUtil.restore();
		assertEquals(HttpUtil.RES_ERROR, (int) HttpUtil.shutdown());
		assertFalse(router.isHalted());
		HttpUtil.checkPassword(PASSWORD);
		assertEquals(HttpUtil.RES_OK, (int) HttpUtil.shutdown());
		assertTrue(router.isHalted());
	}

	@Test
	public void menuStartsEachScreenAndClosesOnlyForSavingScreens() {
		// Each row holds the menu view id, the expected screen class and the request code.
		Object[][] rows = { { R.id.ui_my_router_layout_wifi_setting, WifiSettingActivity.class, 1 },
				{ R.id.ui_my_router_layout_wan_setting, WanSettingActivity.class, 2 },
				{ R.id.ui_my_router_layout_repeater, RepeaterActivity.class, 3 },
				{ R.id.ui_my_router_layout_access_device, AccessDeviceActivity.class, 4 },
				{ R.id.ui_my_router_layout_manage_account, ManageAccountActivity.class, 5 },
				{ R.id.ui_my_router_layout_router_update, RouterUpdateActivity.class, 6 },
				{ R.id.ui_my_router_layout_router_state, RouterStateActivity.class, 7 } };
		for (Object[] row : rows) {
			int code = (Integer) row[2];
			// Each screen is tried with a canceled result and with RESULT_FIRST_USER, on a fresh
			// menu each time, so a finish from one case cannot carry into the next.
			for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER }) {
				MyRouterActivity fresh = Robolectric.buildActivity(MyRouterActivity.class).setup().get();
				fresh.findViewById((Integer) row[0]).performClick();
				ShadowActivity.IntentForResult next = shadowOf(fresh).getNextStartedActivityForResult();
				assertEquals(((Class<?>) row[1]).getName(), next.intent.getComponent().getClassName());
				assertEquals(code, next.requestCode);
				shadowOf(fresh).receiveResult(next.intent, result, null);
				// The menu must finish only on RESULT_FIRST_USER, and never for codes 4 (attached
				// devices) or 7 (router state).
				assertEquals("code " + code + " result " + result,
						result == Activity.RESULT_FIRST_USER && code != 4 && code != 7, fresh.isFinishing());
			}
		}
		// The back row closes the menu directly, without starting any screen.
		menu.findViewById(R.id.ui_my_router_layout_back).performClick();
		assertTrue(menu.isFinishing());
	}
}
