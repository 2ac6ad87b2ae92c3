/*
 * Drives the auth channel's mobile method from start to end. Before each test, MobileAuth's kept
 * instance is cleared, the gateway client is pointed at a local gateway through a system property,
 * and MainActivity is launched. Each call starts the sign-in page, which openPage builds from the
 * started intent. Tapping the login or close button, or having no SIM, decides the answer: either
 * a map with an empty id and the gateway's access code, or null.
 */
package com.alsalor.lemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alsalor.lemon.plugins.auth.mobile.MobileAuth;
import com.mobile.auth.aa.b;

import gateway.OperatorGateway;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {
	private OperatorGateway gateway;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// MobileAuth keeps the first application it is given, and each test has a new one
		Field instance = MobileAuth.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		gateway = new OperatorGateway();
		// The client reads this property each time it sends a request, so a test can point it at
		// another server before a later call.
		System.setProperty(b.GATEWAY, gateway.url());
		activity = Host.launch();
	}

	@Test
	public void mobileAnswersTheTokenOfTheGateway() throws Exception {
		CompletableFuture<Object> answer = Host.call(activity, Host.AUTH, "mobile", Map.of());
		Activity page = openPage();
		page.findViewById(android.R.id.button1).performClick();
		assertTrue(Host.await(answer::isDone, 10000));
		assertEquals(Map.of("id", "", "token", gateway.lastAccessCode()), answer.get());
		assertTrue(page.isFinishing());
	}

	@Test
	public void mobileRefusedClosedOrWithoutSim() throws Exception {
		// A 200 answer whose code is 1 is a refusal. The call then answers null, and the page
		// still closes.
		System.setProperty(b.GATEWAY, Host.serve(200, "{\"code\":\"1\",\"msg\":\"refused\",\"data\":\"\"}", 0));
		CompletableFuture<Object> refused = Host.call(activity, Host.AUTH, "mobile", Map.of());
		Activity page = openPage();
		page.findViewById(android.R.id.button1).performClick();
		assertTrue(Host.await(refused::isDone, 10000));
		assertNull(refused.get());
		assertTrue(page.isFinishing());

		CompletableFuture<Object> closed = Host.call(activity, Host.AUTH, "mobile", Map.of());
		page = openPage();
		// R.id.btn_close belongs to the app's header layout, which the page inflates above its
		// login button.
		page.findViewById(R.id.btn_close).performClick();
		assertTrue(Host.await(closed::isDone, 5000));
		assertNull(closed.get());
		assertTrue(page.isFinishing());

		// With the SIM absent, the call answers null before any page is started, which the null
		// from nextStarted confirms.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		CompletableFuture<Object> noSim = Host.call(activity, Host.AUTH, "mobile", Map.of());
		assertTrue(Host.await(noSim::isDone, 5000));
		assertNull(noSim.get());
		assertNull(Host.nextStarted());
	}

	private static Activity openPage() throws InterruptedException {
		// A one-slot array lets the lambda keep the intent it polled, because a lambda captures
		// only effectively final locals. Each nextStarted call consumes an intent, so the intent
		// must not be fetched a second time.
		Intent[] started = new Intent[1];
		assertTrue(Host.await(() -> (started[0] = Host.nextStarted()) != null, 5000));
		return Host.openPage(started[0]);
	}
}
