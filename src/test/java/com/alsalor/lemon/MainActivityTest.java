/*
 * Launches MainActivity under Robolectric and checks that the engine has all four plugins
 * registered. It then sends touchFeedback and deviceMotor calls on the platform channel and
 * compares the vibration each call leaves with an expected one-shot effect, or with no vibration
 * at all.
 */
package com.alsalor.lemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.VibrationEffect;

import com.alsalor.lemon.plugins.STAnalysisPlugin;
import com.alsalor.lemon.plugins.STAuthPlugin;
import com.alsalor.lemon.plugins.STBluetoothPlugin;
import com.alsalor.lemon.plugins.STPlatformPlugin;

import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startAttachesThePluginsAndTouchFeedbackVibrates() throws Exception {
		MainActivity activity = Host.launch();
		PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
		assertTrue(plugins.has(STBluetoothPlugin.class));
		assertTrue(plugins.has(STPlatformPlugin.class));
		assertTrue(plugins.has(STAuthPlugin.class));
		assertTrue(plugins.has(STAnalysisPlugin.class));

		// The expected effects are as follows: levels 1, 2 and 3 give 100 ms at amplitude 80, 160
		// and 240; level 101 gives the same 300 ms at 80 as deviceMotor; a call with no level
		// gives no vibration.
		assertVibrates(activity, VibrationEffect.createOneShot(100, 80), "touchFeedback", Map.of("level", 1));
		assertVibrates(activity, VibrationEffect.createOneShot(100, 160), "touchFeedback", Map.of("level", 2));
		assertVibrates(activity, VibrationEffect.createOneShot(100, 240), "touchFeedback", Map.of("level", 3));
		assertVibrates(activity, VibrationEffect.createOneShot(300, 80), "touchFeedback", Map.of("level", 101));
		assertVibrates(activity, VibrationEffect.createOneShot(300, 80), "deviceMotor", Map.of());
		assertVibrates(activity, null, "touchFeedback", Map.of());
	}

	private static void assertVibrates(MainActivity activity, VibrationEffect effect, String method,
			Map<String, Object> arguments) throws Exception {
		// The shadow keeps the last vibration in static state, so it is cleared first. Without
		// this, the empty check below would see the previous call's effect.
		ShadowVibrator.reset();
		CompletableFuture<Object> answer = Host.call(activity, Host.PLATFORM, method, arguments);
		// Host.await idles the main looper between checks so the call can be handled and answered.
		// If no answer arrives within 5 s, the test fails.
		assertTrue(Host.await(answer::isDone, 5000));
		assertNull(answer.get());
		if (effect == null) {
			assertTrue(Host.Vibration.steps().isEmpty());
		} else {
			// The cast holds because createOneShot yields a Composed effect here. Its segment list
			// is compared with the steps the shadow recorded.
			assertEquals(((VibrationEffect.Composed) effect).getSegments(), Host.Vibration.steps());
		}
	}
}
