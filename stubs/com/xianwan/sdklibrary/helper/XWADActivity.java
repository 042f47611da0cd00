// Stand-in for the Xianwan game wall SDK (com.xianwan.sdklibrary): its wall screen, whose action bar
// shows the back image it was given.
package com.xianwan.sdklibrary.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

public class XWADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView back = new ImageView(this);
        back.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("actionBarBgColor")));
        back.setImageResource(getIntent().getIntExtra("actionBarBackImageRes", 0));
        setContentView(back);
    }
}
