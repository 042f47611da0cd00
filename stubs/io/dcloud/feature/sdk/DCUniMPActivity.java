// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk): the screen of a running mini-program,
// with its page and its capsule's close button ("关闭").
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows only a text line of the appId and path plus a close button in this stub, unlike the SDK's
 * screen, which runs the mini-program itself.
 */
public class DCUniMPActivity extends Activity {
    String appId;
    LinearLayout page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra("appId");
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(appId + " " + getIntent().getStringExtra("path"));
        page.addView(title);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(v -> DCUniMPSDK.getInstance().capsuleCloseClicked(appId));
        page.addView(close);
        setContentView(page);
        DCUniMPSDK.getInstance().screens.put(appId, this);
    }

    @Override
    protected void onDestroy() {
        DCUniMPSDK.getInstance().screens.remove(appId, this);
        super.onDestroy();
    }
}
