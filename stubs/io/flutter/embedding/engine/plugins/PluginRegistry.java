// Stand-in for Flutter's plugin registry: attaches each plugin added to the engine and detaches them all.
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
	private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
	private final FlutterPlugin.FlutterPluginBinding binding;

	public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
		this.binding = binding;
	}

	public void add(FlutterPlugin plugin) {
		plugins.put(plugin.getClass(), plugin);
		plugin.onAttachedToEngine(binding);
	}

	public boolean has(Class<? extends FlutterPlugin> type) {
		return plugins.containsKey(type);
	}

	public void removeAll() {
		for (FlutterPlugin plugin : plugins.values()) {
			plugin.onDetachedFromEngine(binding);
		}
		plugins.clear();
	}
}
