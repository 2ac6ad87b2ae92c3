// Stand-in for Flutter's BinaryMessenger: hands a method call on a named channel to the handler set
// there, on the main thread as Flutter does. No codec, no bytes.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
	private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
		handlers.put(channel, handler);
	}

	/** The Dart side's entry; a channel with no handler leaves the call unanswered. */
	public void send(String channel, MethodCall call, MethodChannel.Result result) {
		mainHandler.post(() -> {
			MethodChannel.MethodCallHandler handler = handlers.get(channel);
			if (handler != null) {
				handler.onMethodCall(call, result);
			}
		});
	}
}
