/*
 * Registers four platform channel plugins on the Flutter engine once the activity is created. The
 * plugins are added only after super.onCreate has run, because that is what sets up the engine;
 * when no engine exists, none of them are registered.
 */
package com.alsalor.lemon;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alsalor.lemon.plugins.STAnalysisPlugin;
import com.alsalor.lemon.plugins.STAuthPlugin;
import com.alsalor.lemon.plugins.STBluetoothPlugin;
import com.alsalor.lemon.plugins.STPlatformPlugin;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getFlutterEngine() != null) {
			getFlutterEngine().getPlugins().add(new STBluetoothPlugin());
			getFlutterEngine().getPlugins().add(new STPlatformPlugin());
			getFlutterEngine().getPlugins().add(new STAuthPlugin());
			getFlutterEngine().getPlugins().add(new STAnalysisPlugin());
		}
	}
}
