/*
 * Serves the Flutter channel "com.alsalor.lemon/platform". "touchFeedback" vibrates at the
 * requested level, "deviceMotor" at the strong setting, and "upgradeNewVersion" hands the given
 * URL to the appupdate DownloadManager to fetch an APK. Every call, listed or not, is answered
 * with success(null) as soon as its branch returns, so Dart never waits on the vibration or
 * download. touchFeedback is static and takes the context as a parameter. The plugin passes it the
 * context saved at attach time, which detach sets back to null.
 */
package com.alsalor.lemon.plugins;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.azhon.appupdate.manager.DownloadManager;
import com.alsalor.lemon.R;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class STPlatformPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
	/**
	 * deviceMotor always passes this value. A touchFeedback call with level 101 gets the same 300
	 * ms pulse.
	 */
	public static final int TOUCH_FEEDBACK_STRONG = 101;
	public static final int TOUCH_FEEDBACK_LEVEL_1 = 1;
	public static final int TOUCH_FEEDBACK_LEVEL_2 = 2;
	public static final int TOUCH_FEEDBACK_LEVEL_3 = 3;

	private Context context;
	private MethodChannel methodChannel;

	@Override
	public void onAttachedToEngine(FlutterPluginBinding binding) {
		context = binding.getApplicationContext();
		methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.alsalor.lemon/platform");
		methodChannel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {
		methodChannel.setMethodCallHandler(null);
		methodChannel = null;
		context = null;
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		switch (call.method) {
			case "touchFeedback":
				// A missing level skips the vibration, but the call is still answered below.
				Integer level = call.argument("level");
				if(level != null) {
					touchFeedback(context, level);
				}
				break;
			case "deviceMotor":
				touchFeedback(context, TOUCH_FEEDBACK_STRONG);
				break;
			case "upgradeNewVersion":
				String url = call.argument("url");
				DownloadManager manager = DownloadManager.getInstance(context);
				// The APK is saved under the fixed name lemon.apk with the app's notification
				// icon. The reply below is sent as soon as download() returns.
				manager.setApkName("lemon.apk")
					.setApkUrl(url)
					.setSmallIcon(R.mipmap.app_notification)
					.download();
				break;
		}
		// Reached for every method name, including ones not in the switch, so each call gets a
		// null success.
		result.success(null);
	}

	/**
	 * A null context (as after detach) or a missing vibrator service makes this a no-op. Levels
	 * other than 1, 2, 3 and 101 also do nothing.
	 */
	public static void touchFeedback(Context context, int level) {
		if (context != null) {
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null) {
				return;
			}
			switch (level) {
				case TOUCH_FEEDBACK_STRONG: {
					// From Android O, the one-shot effect takes a duration in ms and an amplitude
					// from 1 to 255. Older versions only take a duration, so the strength
					// differences between levels are lost there. This case gives 300 ms at
					// amplitude 80.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						vibrator.vibrate(VibrationEffect.createOneShot(300, 80));
					} else {
						vibrator.vibrate(300);
					}
					break;
				}
				case TOUCH_FEEDBACK_LEVEL_3: {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Level 3 is the strongest short pulse at 100 ms and 240, against 160 for
						// level 2 and 80 for level 1, which all share the same 100 ms length.
						vibrator.vibrate(VibrationEffect.createOneShot(100, 240));
					} else {
						vibrator.vibrate(100);
					}
					break;
				}
				case TOUCH_FEEDBACK_LEVEL_2: {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						vibrator.vibrate(VibrationEffect.createOneShot(100, 160));
					} else {
						vibrator.vibrate(100);
					}
					break;
				}
				case TOUCH_FEEDBACK_LEVEL_1: {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						vibrator.vibrate(VibrationEffect.createOneShot(100, 80));
					} else {
						vibrator.vibrate(100);
					}
					break;
				}
			}
		}
	}
}
