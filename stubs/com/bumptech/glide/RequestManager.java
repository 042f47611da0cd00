// Stand-in for Glide (com.bumptech.glide), which cannot run here: its androidx dependencies are not on Maven Central. Starts a load of a URL or a file path.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
