// Stand-in for the Flutter embedding (io.flutter): the engine's plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
