/*
 * Starts the app under Robolectric, its host here: starts the router stand-in, points HttpUtil at
 * it, opens the manifest's launcher through the package manager's launch intent, logs in with the
 * stand-in's admin password and shows the router menu it reaches, printed as text.
 * Run it with the README's start command; the admin password is -DadminPassword (default admin).
 */
package com.belnevel.mts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import routerstub.RouterStub;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String password = System.getProperty("adminPassword", "admin");
		RouterStub router = new RouterStub(password);
		router.start();
		router.pointApp();
		System.out.println("Router stand-in at " + router.baseUrl());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belnevel.mts");
			Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			((EditText) login.findViewById(R.id.ui_login_et_account)).setText("admin");
			((EditText) login.findViewById(R.id.ui_login_et_password)).setText(password);
			login.findViewById(R.id.ui_login_btn_login).performClick();
			// the password is checked in the background; its result comes through the main looper
			RouterTestBase.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next == null) {
				throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
			}
			Activity menu = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("== " + menu.getClass().getSimpleName() + " ==");
			print(menu.getWindow().getDecorView());
		} finally {
			router.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [ " + ((TextView) view).getText() + " ]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
