// Stand-in for Glide (com.bumptech.glide), which cannot run here: its androidx dependencies are not on Maven Central. Loads start here.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }
}
