// Stand-in for the app-update library's DownloadManager: fetches the APK over HTTP into the cache,
// shows a notification while it runs and when it ends, and asks Android to install the file.
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadManager {
	private static final String CHANNEL = "appupdate";
	private static final int NOTIFICATION_ID = 1;
	private static DownloadManager instance;

	private Context context;
	private String apkName;
	private String apkUrl;
	private int smallIcon;

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public DownloadManager setApkName(String apkName) {
		this.apkName = apkName;
		return this;
	}

	public DownloadManager setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
		return this;
	}

	public DownloadManager setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	/**
	 * Unlike the library, which downloads through its own service and hands the APK to the
	 * installer as a FileProvider content URI, this stub downloads on a bare thread and passes a
	 * file URI.
	 */
	public void download() {
		Context context = this.context;
		String url = apkUrl;
		int icon = smallIcon;
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File apk = new File(dir, apkName);
		notify(context, icon, "Downloading " + apkName, true);
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			boolean whole = fetch(url, apk);
			main.post(() -> {
				notify(context, icon, whole ? apk.getName() + " downloaded" : "Download failed", false);
				if (whole) {
					context.startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}).start();
	}

	private static boolean fetch(String url, File apk) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			long length = connection.getContentLengthLong();
			try (InputStream in = connection.getInputStream()) {
				if (Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING) != length && length >= 0) {
					throw new IOException("incomplete download");
				}
			}
			return true;
		} catch (IOException | RuntimeException e) {
			apk.delete();
			return false;
		}
	}

	private static void notify(Context context, int icon, String title, boolean running) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "App update", NotificationManager.IMPORTANCE_LOW));
		manager.notify(NOTIFICATION_ID, new Notification.Builder(context, CHANNEL)
			.setSmallIcon(icon).setContentTitle(title).setOngoing(running).build());
	}
}
