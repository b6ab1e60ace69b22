/*
 * Checks the login screen against the router that RouterTestBase starts. login() fills the account
 * and password and taps the button, and each test then runs the main looper until the background
 * check posts its outcome. The right password must start the menu with both extras, and a wrong
 * one must show the failure toast and start nothing.
 */
package com.belnevel.mts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belnevel.mts.R;
import com.belnevel.mts.RouterTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends RouterTestBase {

	/**
	 * Returns right after the tap without waiting, because the password check runs in the
	 * background and its outcome arrives later on the main looper, so callers must await it.
	 */
	private LoginActivity login(String password) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belnevel.mts");
		LoginActivity activity = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		((EditText) activity.findViewById(R.id.ui_login_et_account)).setText("admin");
		((EditText) activity.findViewById(R.id.ui_login_et_password)).setText(password);
		activity.findViewById(R.id.ui_login_btn_login).performClick();
		return activity;
	}

	@Test
	public void rightPasswordOpensTheMenuWithBothExtras() {
		LoginActivity activity = login(PASSWORD);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// finds it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyRouterActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("admin", started.getStringExtra("account"));
		assertEquals(PASSWORD, started.getStringExtra("password"));
	}

	@Test
	public void wrongPasswordShowsTheFailureToastAndStartsNothing() {
		LoginActivity activity = login("wrong");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// This runs only after the toast has appeared, so the check has already ended and a
		// missing intent means that none was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.login_failure), ShadowToast.getTextOfLatestToast());
	}
}
