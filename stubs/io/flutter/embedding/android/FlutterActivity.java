// Stand-in for the Flutter embedding (io.flutter): the activity that hosts the engine. As the real
// embedding does, it registers the app's plugins through io.flutter.plugins.GeneratedPluginRegistrant
// and attaches itself as the plugins' activity.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is a plain FrameLayout, where the real activity shows a FlutterView
        // that draws Dart's UI; here it only holds platform views.
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this, flutterView);
    }

    public void configureFlutterEngine(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (Exception e) {
            Log.w("FlutterActivity", "GeneratedPluginRegistrant.registerWith failed", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
