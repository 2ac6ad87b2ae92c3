/*
 * Connects the Flutter channel "com.alsalor.lemon/auth" to the MobileAuth singleton. On attach it
 * reads MobileAuthKey from the application's manifest meta-data and passes it to MobileAuth.init.
 * A "mobile" call first runs MobileAuth's availability check, then its auth. It answers Dart with
 * a map holding an empty id and the token, or with null when either step reports an error. Detach
 * removes the handler and drops the stored channel and context.
 */
package com.alsalor.lemon.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.alsalor.lemon.plugins.auth.mobile.MobileAuth;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class STAuthPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
	private Context context;
	private MethodChannel methodChannel;

	@Override
	public void onAttachedToEngine(FlutterPluginBinding binding) {
		context = binding.getApplicationContext();
		methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.alsalor.lemon/auth");
		methodChannel.setMethodCallHandler(this);

		// If the package lookup throws NameNotFoundException, the key falls back to an empty
		// string and init still runs with it.
		String mobileAuthKey;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			mobileAuthKey = appInfo.metaData.getString("MobileAuthKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mobileAuthKey = "";
		}

		MobileAuth.getInstance().init(context.getApplicationContext(), mobileAuthKey);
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
			case "mobile":
				mobile(call, result);
				break;
			case "wechat":
				wechat(call, result);
				break;
		}
	}

	private void mobile(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		// Auth starts only after the availability check succeeds. A failed check answers with
		// null, so Dart sees the same null for "unavailable" and "login failed".
		MobileAuth.getInstance().checkAvailable((msg)->mobileAuth(result), (error)->result.success(null));
	}

	private void mobileAuth(@NonNull MethodChannel.Result result){
		MobileAuth.getInstance().auth((response)-> {
			Map<String, String> dic = new HashMap<>();
			// The id is always empty here, and the token is whatever string the auth success
			// callback delivered.
			dic.put("id", "");
			dic.put("token", response);
			result.success(dic);
			// exitAuth runs after the reply on both the success and error paths, so every auth
			// attempt is closed whatever its outcome.
			MobileAuth.getInstance().exitAuth();
		}, (error)-> {
			result.success(null);
			MobileAuth.getInstance().exitAuth();
		});
	}

	private void wechat(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
	}
}
