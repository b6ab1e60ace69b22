package com.belnevel.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnevel.mts.activity.MyRouterActivity;
import com.belnevel.mts.util.HttpUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import routerstub.RouterStub;

/** Starts the router stand-in, points the app at it, logs in as admin and opens the menu. */
public abstract class RouterTestBase {
	protected static final String PASSWORD = "admin-secret";

	protected RouterStub router;
	protected MyRouterActivity menu;
	protected ShadowActivity.IntentForResult started;

	@Before
	public void startRouter() throws Exception {
		router = new RouterStub(PASSWORD);
		router.start();
		router.pointApp();
		assertEquals(HttpUtil.RES_OK, (int) HttpUtil.checkPassword(PASSWORD));
		menu = Robolectric.buildActivity(MyRouterActivity.class,
				new Intent().putExtra("account", "admin").putExtra("password", PASSWORD)).setup().get();
	}

	@After
	public void stopRouter() {
		router.stop();
	}

	/** Taps a menu row and opens the screen it starts, as the menu starts it. */
	protected <T extends Activity> T open(int rowId, Class<T> screen, int requestCode) {
		menu.findViewById(rowId).performClick();
		started = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
		awaitTasks();
		return activity;
	}

	/** Hands the child's result back to the menu, as the system does when the child ends. */
	protected void returnToMenu(Activity child) {
		shadowOf(menu).receiveResult(started.intent, shadowOf(child).getResultCode(), null);
	}

	/** Runs the main looper until the background task's progress dialog is gone. */
	public static void awaitTasks() {
		await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Taps a screen's save or confirm button while the router holds back its answers: the tap
	 * must not wait for them. The screen closes once the background request has ended.
	 */
	protected void saveInBackground(View button, Activity screen) {
		synchronized (router) {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(screen.isFinishing());
		}
		await(screen::isFinishing);
	}

	/** Runs the main looper, where background tasks post their results, until done holds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("background task did not finish");
	}
}
