// Stand-in for the Flutter embedding (io.flutter): a plugin and what the engine hands it.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;
        private final PlatformViewRegistry platformViewRegistry;
        private final FlutterAssets flutterAssets;

        /**
         * Takes four values here, while the embedding's binding also holds the engine and a
         * texture registry.
         */
        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
                                    PlatformViewRegistry platformViewRegistry, FlutterAssets flutterAssets) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
            this.flutterAssets = flutterAssets;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return platformViewRegistry;
        }

        public FlutterAssets getFlutterAssets() {
            return flutterAssets;
        }
    }

    /**
     * The embedding's interface also has package and subpath lookups.
     */
    interface FlutterAssets {
        /** The asset's path inside the app's assets, as the embedding gives it: flutter_assets/&lt;name&gt;. */
        String getAssetFilePathByName(String assetFileName);
    }
}
