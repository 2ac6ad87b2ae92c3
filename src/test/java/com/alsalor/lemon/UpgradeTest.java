/*
 * Checks upgradeNewVersion on the platform channel against a local HTTP server. A 200 answer must
 * leave the same bytes in lemon.apk in the external cache, end with a notification that carries
 * the app's icon, and start an install view of that file. A 404 must remove the file, end with a
 * "Download failed" notification and start nothing.
 */
package com.alsalor.lemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Test
	public void upgradeDownloadsTheApkAndAsksToInstallItOrFails() throws Exception {
		// 15 characters repeated 5000 times give a 75,000-byte body, which must arrive whole, byte
		// for byte.
		String apk = "PK-new-version-".repeat(5000);
		MainActivity activity = Host.launch();
		File file = new File(activity.getExternalCacheDir(), "lemon.apk");
		Notification done = upgrade(activity, Host.serve(200, apk, 0));
		assertArrayEquals(apk.getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
		assertEquals(R.mipmap.app_notification, done.getSmallIcon().getResId());
		Intent install = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// This case runs second on the same activity, so assertFalse shows that the file from the
		// first download was deleted.
		Notification failed = upgrade(activity, Host.serve(404, "", 0));
		assertFalse(file.exists());
		assertEquals("Download failed", failed.extras.getString(Notification.EXTRA_TITLE));
		assertNull(Host.nextStarted());
	}

	/** Calls upgradeNewVersion and returns the notification that the download ends with. */
	private static Notification upgrade(MainActivity activity, String url) throws Exception {
		CompletableFuture<Object> answer = Host.call(activity, Host.PLATFORM, "upgradeNewVersion", Map.of("url", url));
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		// A one-element array carries the latest notification out of the lambda.
		Notification[] last = new Notification[1];
		assertTrue(Host.await(() -> {
			// This reads the first active notification on every pass. The wait ends only once the
			// reply is in and that notification is no longer ongoing, which marks the final one.
			last[0] = notifications.getActiveNotifications()[0].getNotification();
			return answer.isDone() && (last[0].flags & Notification.FLAG_ONGOING_EVENT) == 0;
		}, 10000));
		return last[0];
	}
}
