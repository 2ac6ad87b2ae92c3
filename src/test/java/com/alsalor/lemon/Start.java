package com.alsalor.lemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.mobile.auth.aa.b;

import gateway.OperatorGateway;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The start: launches MainActivity under Robolectric as Android does and, taking the Dart side's
 * part, sends the calls on its command line (channel, method, key=value arguments; then the next
 * call) through the engine's messenger and prints each answer. The gateway stand-in is up, and a
 * sign-in page's login is tapped as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.setProperty("lemon.calls", String.join(" ", args));
		org.junit.runner.Result run = JUnitCore.runClasses(Start.class);
		run.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(run.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		OperatorGateway gateway = new OperatorGateway();
		System.setProperty(b.GATEWAY, gateway.url());
		MainActivity activity = Host.launch();
		LinkedList<String> words = new LinkedList<>(Arrays.asList(System.getProperty("lemon.calls").split(" +")));
		while (words.size() > 1) {
			String channel = words.remove();
			String method = words.remove();
			Map<String, Object> arguments = new HashMap<>();
			while (!words.isEmpty() && words.peek().contains("=")) {
				String[] pair = words.remove().split("=", 2);
				arguments.put(pair[0], pair[1].matches("-?\\d+") ? (Object) Integer.valueOf(pair[1]) : pair[1]);
			}
			System.out.println("> " + channel + " " + method + " " + arguments);
			ShadowVibrator.reset();
			CompletableFuture<Object> answer = Host.call(activity, channel, method, arguments);
			Host.await(() -> {
				tapLogin();
				return answer.isDone();
			}, 15000);
			System.out.println(answer.isDone() ? "< " + answer.get() : "< no answer");
			System.out.println("  vibration: " + Host.Vibration.steps());
		}
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		Host.await(() -> Arrays.stream(notifications.getActiveNotifications())
			.noneMatch(shown -> (shown.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0), 60000);
		for (StatusBarNotification shown : notifications.getActiveNotifications()) {
			System.out.println("notification: " + shown.getNotification().extras.getString(Notification.EXTRA_TITLE));
		}
		tapLogin();
		gateway.stop();
	}

	/** Taps the login of each sign-in page that the app started and prints any other Activity. */
	private static void tapLogin() {
		for (Intent started; (started = Host.nextStarted()) != null; ) {
			if (started.getComponent() == null) {
				System.out.println("started: " + started.getAction() + " " + started.getData() + " " + started.getType());
			} else {
				Host.openPage(started).findViewById(android.R.id.button1).performClick();
				System.out.println("  sign-in page opened, login tapped");
			}
		}
	}
}
