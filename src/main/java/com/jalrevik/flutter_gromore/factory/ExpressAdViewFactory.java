package com.jalrevik.flutter_gromore.factory;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrevik.flutter_gromore.view.ExpressAdView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Builds one ExpressAdView per platform view request, passing on the plugin binding and activity
 * given at construction.
 */
public class ExpressAdViewFactory extends PlatformViewFactory {

    public FlutterPlugin.FlutterPluginBinding bind ;
    public Activity mActivity ;

    public ExpressAdViewFactory(FlutterPlugin.FlutterPluginBinding bind, Activity mActivity){

        super(StandardMessageCodec.INSTANCE);
        this.bind = bind ;
        this.mActivity = mActivity ;

    }

    @NonNull
    @Override
    public PlatformView create(Context context, int viewId, @Nullable Object args) {

        // The params are decoded with StandardMessageCodec, so a Dart map arrives as a Map. A null
        // args passes null params to the view.
        Map<String,Object> params= (Map<String, Object>) args;

        return new ExpressAdView(context,viewId,params,bind,mActivity);
    }

}
