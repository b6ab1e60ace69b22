/*
 * Drives the menu's saving screens end to end against the router: wifi, WAN in its static, DHCP
 * and PPPoE tabs, repeater, and admin account. Each test opens a screen through open(), which also
 * checks the request code. It then fills fields, taps save and reads back what the router
 * committed through committed(), along with the latest toast. Rejection tests tap save with bad
 * input and expect the screen to stay open and the router config to stay unchanged. Success tests
 * also hand the result back with returnToMenu and expect the menu to finish.
 */
package com.belnevel.mts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevel.mts.R;
import com.belnevel.mts.RouterTestBase;
import com.belnevel.mts.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import routerstub.RouterStub;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends RouterTestBase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Works for EditText fields as well, since EditText extends TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares only against the newest toast, so in a loop each check sees the toast from the
	 * latest tap.
	 */
	private void assertToast(Activity activity, int message) {
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Yields the resource id that the ImageView's drawable was built from, so switch and eye icons
	 * can be compared with R.drawable ids.
	 */
	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns null in two cases: the section was never committed, or the section lacks the option.
	 * The DHCP test relies on the second case to see that ipaddr is gone.
	 */
	private String committed(String config, String section, String option) {
		RouterStub.Section found = router.committed(config, section);
		return found == null ? null : found.options.get(option);
	}

	/**
	 * The menu must start WifiSettingActivity with request code 1, or open() fails the test.
	 */
	private WifiSettingActivity openWifi() {
		return open(R.id.ui_my_router_layout_wifi_setting, WifiSettingActivity.class, 1);
	}

	/**
	 * Expects mode ap, encryption psk2 and disabled 0 while the switch shows on, and expects a
	 * RESULT_FIRST_USER result, which makes the menu finish.
	 */
	@Test
	public void wifiSaveCommitsTheAccessPointAndClosesTheMenu() {
		WifiSettingActivity wifi = openWifi();
		assertEquals("HomeRouter", text(wifi, R.id.ui_wifi_setting_logindialog_username));
		assertEquals(R.drawable.my_router_on, imageOf(wifi, R.id.ui_wifi_setting_swtich_iv));
		type(wifi, R.id.ui_wifi_setting_logindialog_username, "Attic");
		type(wifi, R.id.ui_wifi_setting_logindialog_password, "attic-pass");
		saveInBackground(wifi.findViewById(R.id.ui_wifi_setting_layout_save), wifi);

		assertEquals("ap", committed("wireless", "wl0", "mode"));
		assertEquals("Attic", committed("wireless", "wl0", "ssid"));
		assertEquals("psk2", committed("wireless", "wl0", "encryption"));
		assertEquals("attic-pass", committed("wireless", "wl0", "key"));
		assertEquals("0", committed("wireless", "wl0", "disabled"));
		assertToast(wifi, R.string.wifi_setting_successful_operation);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(wifi).getResultCode());
		returnToMenu(wifi);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void wifiSwitchedOffIsSavedAsDisabled() {
		WifiSettingActivity wifi = openWifi();
		// One tap turns the switch icon to off, and saving then commits disabled as 1 instead of
		// 0.
		wifi.findViewById(R.id.ui_wifi_setting_swtich_iv).performClick();
		assertEquals(R.drawable.my_router_off, imageOf(wifi, R.id.ui_wifi_setting_swtich_iv));
		type(wifi, R.id.ui_wifi_setting_logindialog_password, "attic-pass");
		saveInBackground(wifi.findViewById(R.id.ui_wifi_setting_layout_save), wifi);
		assertEquals("1", committed("wireless", "wl0", "disabled"));
	}

	@Test
	public void wifiRejectsBadSsidOrPasswordLengthAndSendsNothing() {
		WifiSettingActivity wifi = openWifi();
		// Five inputs, each of which must be refused before anything is sent: an empty SSID, one
		// made only of spaces, a 31-character SSID, a 7-character password and a 31-character
		// password. The first three keep the valid password attic-pass, so the expected toast
		// follows from input[1]: attic-pass means the SSID was at fault, and anything else means
		// the password was.
		String[][] cases = { { "", "attic-pass" }, { "   ", "attic-pass" }, { repeat('s', 31), "attic-pass" },
				{ "Attic", "1234567" }, { "Attic", repeat('p', 31) } };
		for (String[] input : cases) {
			type(wifi, R.id.ui_wifi_setting_logindialog_username, input[0]);
			type(wifi, R.id.ui_wifi_setting_logindialog_password, input[1]);
			wifi.findViewById(R.id.ui_wifi_setting_layout_save).performClick();
			assertToast(wifi, input[1].equals("attic-pass") ? R.string.wifi_setting_input_ssid_lenght : R.string.wifi_setting_input_number_lenght);
		}
		// After all five taps the screen is still open and the router still holds the factory SSID
		// HomeRouter.
		assertFalse(wifi.isFinishing());
		assertEquals("HomeRouter", committed("wireless", "wl0", "ssid"));
	}

	/**
	 * new char[n] holds n NUL characters and each is replaced by c, so repeat('s', 31) gives 31
	 * letters s.
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}

	private WanSettingActivity openWan() {
		return open(R.id.ui_my_router_layout_wan_setting, WanSettingActivity.class, 2);
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Switches to the static tab first, so the four fields typed next belong to it, then taps save
	 * without waiting for any answer.
	 */
	private void saveStatic(WanSettingActivity wan, String ip, String mask, String gateway, String dns) {
		wan.findViewById(R.id.ui_wan_setting_btn_staticip).performClick();
		type(wan, R.id.ui_wan_setting_ev_ipaddr, ip);
		type(wan, R.id.ui_wan_setting_ev_vlsm, mask);
		type(wan, R.id.ui_wan_setting_ev_gateway, gateway);
		type(wan, R.id.ui_wan_setting_ev_dns, dns);
		wan.findViewById(R.id.ui_wan_setting_tv_save).performClick();
	}

	@Test
	public void wanStaticSaveCommitsAndReopensOnTheStaticTab() {
		WanSettingActivity wan = openWan();
		// While this monitor is held the router gives no answers, so the screen still being open
		// here shows that the save did not block on the request. await runs only after the lock is
		// released.
		synchronized (router) {
			saveStatic(wan, "203.0.113.7", "255.255.255.0", "203.0.113.1", "203.0.113.53");
			assertFalse(wan.isFinishing());
		}
		await(wan::isFinishing);
		assertEquals("static", committed("network", "wan", "proto"));
		assertEquals("203.0.113.7", committed("network", "wan", "ipaddr"));
		assertEquals("255.255.255.0", committed("network", "wan", "netmask"));
		assertEquals("203.0.113.1", committed("network", "wan", "gateway"));
		assertEquals("203.0.113.53", committed("network", "wan", "dns"));
		assertToast(wan, R.string.wan_setting_successful_operation);
		// 1 is the value of Activity.RESULT_FIRST_USER, the result that makes the menu finish.
		assertEquals(1, shadowOf(wan).getResultCode());
		returnToMenu(wan);
		assertTrue(menu.isFinishing());

		// Reopening reads the config back: the static tab is selected and its fields hold the
		// committed values.
		WanSettingActivity again = openWan();
		assertTrue(shown(again, R.id.ui_wan_setting_layout_static));
		assertFalse(shown(again, R.id.ui_wan_setting_layout_dhcp));
		assertEquals("203.0.113.7", text(again, R.id.ui_wan_setting_ev_ipaddr));
		assertEquals("255.255.255.0", text(again, R.id.ui_wan_setting_ev_vlsm));
		assertEquals("203.0.113.1", text(again, R.id.ui_wan_setting_ev_gateway));
		assertEquals("203.0.113.53", text(again, R.id.ui_wan_setting_ev_dns));
	}

	@Test
	public void wanDhcpShowsTheLeaseAndSaveCommitsDhcp() {
		WanSettingActivity wan = openWan();
		// The router starts with proto dhcp, as the rejection test shows, so a static commit comes
		// first to make the later DHCP save a real change.
		saveStatic(wan, "203.0.113.7", "255.255.255.0", "203.0.113.1", "203.0.113.53");
		await(wan::isFinishing);
		// Sets what the router reports as its DHCP lease; the DHCP tab is expected to show these
		// values rather than anything typed earlier.
		router.setUpstreamLease("198.51.100.20", "255.255.255.0", "198.51.100.1", "198.51.100.53", "198.51.100.54");

		WanSettingActivity dhcp = openWan();
		dhcp.findViewById(R.id.ui_wan_setting_btn_dhcp).performClick();
		saveInBackground(dhcp.findViewById(R.id.ui_wan_setting_tv_save), dhcp);
		assertEquals("dhcp", committed("network", "wan", "proto"));
		// Saving DHCP must drop the static ipaddr option, so committed() returns null for it.
		assertNull(committed("network", "wan", "ipaddr"));
		assertToast(dhcp, R.string.wan_setting_successful_operation);
		assertEquals(1, shadowOf(dhcp).getResultCode());

		WanSettingActivity again = openWan();
		assertTrue(shown(again, R.id.ui_wan_setting_layout_dhcp));
		assertEquals("198.51.100.20", text(again, R.id.ui_wan_setting_tv_setipaddr));
		assertEquals("255.255.255.0", text(again, R.id.ui_wan_setting_tv_vlsm));
		assertEquals("198.51.100.1", text(again, R.id.ui_wan_setting_tv_gateway));
		// The lease carries two DNS servers, but only the first is expected on screen.
		assertEquals("198.51.100.53", text(again, R.id.ui_wan_setting_tv_dns));
	}

	@Test
	public void wanPppoeSaveCommitsTheAccountAndReopensOnTheDialTab() {
		WanSettingActivity wan = openWan();
		// The dial tab is the PPPoE one, and saving from it must commit proto pppoe.
		wan.findViewById(R.id.ui_wan_setting_btn_dial).performClick();
		type(wan, R.id.ui_wan_setting_et_account, "user@isp");
		type(wan, R.id.ui_wan_setting_et_password, "dial-secret");
		saveInBackground(wan.findViewById(R.id.ui_wan_setting_tv_save), wan);
		assertEquals("pppoe", committed("network", "wan", "proto"));
		assertEquals("user@isp", committed("network", "wan", "username"));
		assertEquals("dial-secret", committed("network", "wan", "password"));
		assertToast(wan, R.string.wan_setting_successful_operation);
		assertEquals(1, shadowOf(wan).getResultCode());

		WanSettingActivity again = openWan();
		assertTrue(shown(again, R.id.ui_wan_setting_layout_dial));
		assertEquals("user@isp", text(again, R.id.ui_wan_setting_et_account));
		// On reopen the account comes back filled, but the password field is expected to stay
		// empty even though the router holds dial-secret.
		assertEquals("", text(again, R.id.ui_wan_setting_et_password));
	}

	@Test
	public void wanRejectsEmptyFieldsAndBadAddressesAndSendsNothing() {
		// The expected toasts follow the order of the checks: first a blank account, then a
		// missing password, then, in the static tab, an empty mask, an empty DNS and malformed
		// addresses.
		WanSettingActivity wan = openWan();
		wan.findViewById(R.id.ui_wan_setting_btn_dial).performClick();
		type(wan, R.id.ui_wan_setting_et_account, "  ");
		wan.findViewById(R.id.ui_wan_setting_tv_save).performClick();
		assertToast(wan, R.string.wan_setting_account_no_empty);
		type(wan, R.id.ui_wan_setting_et_account, "user@isp");
		wan.findViewById(R.id.ui_wan_setting_tv_save).performClick();
		assertToast(wan, R.string.wan_setting_password_not_empty);

		saveStatic(wan, "203.0.113.7", "", "203.0.113.1", "203.0.113.53");
		assertToast(wan, R.string.wan_setting_mask_no_empty);
		saveStatic(wan, "203.0.113.7", "255.255.255.0", "203.0.113.1", "");
		assertToast(wan, R.string.wan_setting_dns_no_empty);
		// 300 is above 255 for one octet, so the IP must be refused and focus must move to its
		// field.
		saveStatic(wan, "300.1.1.1", "255.255.255.0", "203.0.113.1", "203.0.113.53");
		assertToast(wan, R.string.wan_setting_wrong_format);
		assertTrue(wan.findViewById(R.id.ui_wan_setting_ev_ipaddr).hasFocus());
		// A gateway with only three octets is refused as well, with focus on the gateway field.
		saveStatic(wan, "203.0.113.7", "255.255.255.0", "203.0.113", "203.0.113.53");
		assertToast(wan, R.string.wan_setting_wrong_format);
		assertTrue(wan.findViewById(R.id.ui_wan_setting_ev_gateway).hasFocus());

		assertFalse(wan.isFinishing());
		// Nothing reached the router: proto is still the starting dhcp.
		assertEquals("dhcp", committed("network", "wan", "proto"));
	}

	private RepeaterActivity openRepeaterAndTap(int position) throws Exception {
		// The first neighbour has an empty SSID and must be left out, leaving three rows. The
		// expected order Strong, Fair, Half matches reading the fourth and fifth arguments as
		// quality out of a maximum: 60/70 ≈ 0.86, 40/70 ≈ 0.57 and 50/100 = 0.50, highest first.
		// Raw quality alone would give Strong, Half, Fair instead.
		router.addNeighbour("", "02:00:00:00:00:01", 1, 69, 70, 2, "CCMP");
		router.addNeighbour("Fair", "02:00:00:00:00:02", 3, 40, 70, 1, "TKIP");
		router.addNeighbour("Half", "02:00:00:00:00:03", 6, 50, 100, 2, "TKIP", "CCMP");
		router.addNeighbour("Strong", "02:00:00:00:00:04", 9, 60, 70, 2, "CCMP");
		RepeaterActivity repeater = open(R.id.ui_my_router_layout_repeater, RepeaterActivity.class, 3);
		ListView list = (ListView) repeater.findViewById(R.id.ui_repeater_ap_list);
		assertEquals(3, list.getAdapter().getCount());
		String[] order = { "Strong", "Fair", "Half" };
		for (int i = 0; i < order.length; i++) {
			// A null convertView makes the adapter inflate a fresh row, so each row is checked on
			// its own.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(order[i], ((TextView) row.findViewById(R.id.item_ap_tv_ssid)).getText().toString());
		}
		// Tapping a row must open the password dialog; position 0 is Strong and position 1 is
		// Fair.
		list.performItemClick(null, position, position);
		return repeater;
	}

	@Test
	public void repeaterJoinsTheChosenNetworkAsAStation() throws Exception {
		RepeaterActivity repeater = openRepeaterAndTap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.apconnect_et_password)).setText("strong-key");
		saveInBackground(dialog.getButton(AlertDialog.BUTTON_POSITIVE), repeater);

		// Joining Strong must set radio0 to its channel 9 and add a wlan0 station on the wan
		// network with psk2+ccmp. After that the router's mode reads bridge.
		assertEquals("9", committed("wireless", "radio0", "channel"));
		assertEquals("sta", committed("wireless", "wlan0", "mode"));
		assertEquals("wan", committed("wireless", "wlan0", "network"));
		assertEquals("Strong", committed("wireless", "wlan0", "ssid"));
		assertEquals("psk2+ccmp", committed("wireless", "wlan0", "encryption"));
		assertEquals("strong-key", committed("wireless", "wlan0", "key"));
		assertEquals("bridge", HttpUtil.showMode().getMode());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(repeater).getResultCode());
		returnToMenu(repeater);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void repeaterCancelSendsNothing() throws Exception {
		RepeaterActivity repeater = openRepeaterAndTap(1);
		// The negative button closes the dialog, and idling the looper runs its handler before the
		// checks that no wlan0 section exists and that the mode is still router.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(router.committed("wireless", "wlan0"));
		assertEquals("router", HttpUtil.showMode().getMode());
		assertFalse(repeater.isFinishing());
	}

	/**
	 * Opens the account screen from the same menu on every call, with request code 5. It taps save
	 * while holding the router's lock, so the screen must still be open when the tap returns.
	 * Callers await finishing only where a request should be sent.
	 */
	private ManageAccountActivity changePassword(String oldPassword, String newPassword) {
		ManageAccountActivity account = open(R.id.ui_my_router_layout_manage_account, ManageAccountActivity.class, 5);
		type(account, R.id.ui_manage_account_old_password, oldPassword);
		type(account, R.id.ui_manage_account_new_password, newPassword);
		synchronized (router) {
			account.findViewById(R.id.ui_manage_account_layout_save).performClick();
			assertFalse(account.isFinishing());
		}
		return account;
	}

	@Test
	public void adminPasswordChangesOnTheRouter() {
		ManageAccountActivity account = changePassword(PASSWORD, "new-secret");
		await(account::isFinishing);
		// The router now accepts only the new password.
		assertTrue(router.checkLogin("admin", "new-secret"));
		assertFalse(router.checkLogin("admin", PASSWORD));
		// later admin calls log in with the new password
		assertNotNull(HttpUtil.showMode());
		assertToast(account, R.string.manage_account_successful_operation);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(account).getResultCode());
		returnToMenu(account);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void adminPasswordWrongOldOneChangesNothing() {
		// A wrong old password still closes the screen after the request ends, but the router
		// keeps the original password and the failure toast shows.
		ManageAccountActivity account = changePassword("not-the-one", "new-secret");
		await(account::isFinishing);
		assertTrue(router.checkLogin("admin", PASSWORD));
		assertToast(account, R.string.manage_account_failure_operation);
	}

	@Test
	public void adminPasswordRejectsEmptyOldAndBadNewLengthsAndSendsNothing() {
		// An empty old password, then a 7-character and a 31-character new one: each must be
		// refused with its toast while the screen stays open.
		assertToast(changePassword("", "new-secret"), R.string.manage_account_penter_old_password);
		assertToast(changePassword(PASSWORD, "1234567"), R.string.manage_account_enter_8_30_new_password);
		ManageAccountActivity account = changePassword(PASSWORD, repeat('n', 31));
		assertToast(account, R.string.manage_account_enter_8_30_new_password);
		assertFalse(account.isFinishing());
		assertTrue(router.checkLogin("admin", PASSWORD));
	}

	@Test
	public void eyeIconsSwitchTheirFieldBetweenMaskedAndPlain() {
		ManageAccountActivity account = open(R.id.ui_my_router_layout_manage_account, ManageAccountActivity.class, 5);
		int[][] pairs = { { R.id.ui_manage_account_old_password, R.id.ui_manage_account_old_password_image_eye },
				{ R.id.ui_manage_account_new_password, R.id.ui_manage_account_new_password_image_eye } };
		// Each eye icon toggles only its own field: the first tap shows plain text with eye_n, and
		// the second masks it again with eye_p.
		for (int[] pair : pairs) {
			EditText field = (EditText) account.findViewById(pair[0]);
			account.findViewById(pair[1]).performClick();
			// Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the text class
			// bits do not affect the comparison.
			assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
			assertEquals(R.drawable.my_router_icon_eye_n, imageOf(account, pair[1]));
			account.findViewById(pair[1]).performClick();
			assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
			assertEquals(R.drawable.my_router_icon_eye_p, imageOf(account, pair[1]));
		}
	}
}
