package com.alsalor.lemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** Android's and the Dart side's part, for the start and the tests. */
public final class Host {
	static final String PLATFORM = "com.alsalor.lemon/platform";
	static final String AUTH = "com.alsalor.lemon/auth";

	private Host() {}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Sends a method call through the engine's messenger; the future completes with the answer. */
	static CompletableFuture<Object> call(MainActivity activity, String channel, String method, Map<String, Object> arguments) {
		CompletableFuture<Object> answer = new CompletableFuture<>();
		activity.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, arguments), answer::complete);
		return answer;
	}

	/** Runs the main looper until done holds or the time is up; tells whether it holds. */
	static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The next Activity that the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates the sign-in page that the app started, as Android would. */
	static Activity openPage(Intent intent) {
		return Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
	}

	abstract static class Vibration extends ShadowVibrator {
		/** The steps of the last vibration, or none after reset(). */
		static List<Object> steps() {
			return vibrationEffectSegments;
		}
	}

	/** A server on this machine that answers every request with status and body after delay ms. */
	public static String serve(int status, String body, long delay) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
