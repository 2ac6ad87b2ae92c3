/*
 * A Flutter plugin whose attach and detach callbacks are empty, so registering it sets up nothing.
 */
package com.alsalor.lemon.plugins;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class STAnalysisPlugin implements FlutterPlugin {
	@Override
	public void onAttachedToEngine(FlutterPluginBinding binding) {
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {
	}
}
