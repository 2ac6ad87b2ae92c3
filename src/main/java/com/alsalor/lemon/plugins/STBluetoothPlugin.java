package com.alsalor.lemon.plugins;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class STBluetoothPlugin implements FlutterPlugin {
	private Context context;

	@Override
	public void onAttachedToEngine(FlutterPluginBinding binding) {
		context = binding.getApplicationContext();
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {
		context = null;
	}
}
