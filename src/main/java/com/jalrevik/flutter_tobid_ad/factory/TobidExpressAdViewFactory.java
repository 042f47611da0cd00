/*
 * Creates the native ad platform views that Flutter embeds. The standard codec decodes each view's
 * creation parameters, and create passes them, together with the plugin binding and the stored
 * Activity, to a new TobidExpressAdView.
 */
package com.jalrevik.flutter_tobid_ad.factory;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrevik.flutter_tobid_ad.view.TobidExpressAdView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class TobidExpressAdViewFactory extends PlatformViewFactory {

    public FlutterPlugin.FlutterPluginBinding bind;
    public Activity mActivity;

    public TobidExpressAdViewFactory(FlutterPlugin.FlutterPluginBinding bind, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.bind = bind;
        this.mActivity = activity;
    }

    @Override
    @NonNull
    public PlatformView create(Context context, int viewId, @Nullable Object args) {
        // This cast is unchecked: null args stay null, and args of any other type throw
        // ClassCastException here.
        Map<String, Object> map = (Map<String, Object>) args;
        return new TobidExpressAdView(context, viewId, map, bind, mActivity);
    }


}
