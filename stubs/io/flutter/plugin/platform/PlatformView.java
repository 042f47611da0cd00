// Stand-in for the Flutter embedding (io.flutter): an Android view embedded in the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
