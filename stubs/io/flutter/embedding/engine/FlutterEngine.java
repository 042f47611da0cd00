// Stand-in for the Flutter embedding (io.flutter): the engine. It holds the messenger, the plugins
// and the platform views, which Dart creates and disposes on "flutter/platform_views" and which show
// in the activity's Flutter view.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Activity activity;
    private ViewGroup flutterView;

    public FlutterEngine(Context context) {
        PlatformViewRegistry registry = new PlatformViewRegistry() {
            @Override
            public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
                // A duplicate type id replaces the earlier factory here and returns false, whereas
                // the real registry keeps the first factory and returns false.
                return viewFactories.put(viewTypeId, factory) == null;
            }
        };
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, registry,
                new FlutterPlugin.FlutterAssets() {
                    @Override
                    public String getAssetFilePathByName(String assetFileName) {
                        return "flutter_assets/" + assetFileName;
                    }
                });
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                Integer id = call.argument("id");
                if ("create".equals(call.method)) {
                    String viewType = call.argument("viewType");
                    PlatformViewFactory factory = viewFactories.get(viewType);
                    if (factory == null) {
                        result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                        return;
                    }
                    PlatformView view = factory.create(activity, id, call.argument("params"));
                    views.put(id, view);
                    flutterView.addView(view.getView());
                    result.success(id);
                } else if ("dispose".equals(call.method) && views.containsKey(id)) {
                    PlatformView view = views.remove(id);
                    flutterView.removeView(view.getView());
                    view.dispose();
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                // Unlike the embedding, a second plugin of the same class is added again, and a
                // plugin added after attachToActivity never gets onAttachedToActivity.
                plugins.add(plugin);
                plugin.onAttachedToEngine(pluginBinding);
            }
        };
    }

    /** Hands the activity to every ActivityAware plugin; platform views show in {@code flutterView}. */
    public void attachToActivity(final Activity activity, ViewGroup flutterView) {
        this.activity = activity;
        this.flutterView = flutterView;
        ActivityPluginBinding binding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
                resultListeners.add(listener);
            }
        };
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
        resultListeners.clear();
    }

    public Map<Integer, PlatformView> getPlatformViews() {
        return Collections.unmodifiableMap(views);
    }
}
