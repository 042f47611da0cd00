/*
 * Stands in for the mediation SDKs toward the app's custom ad adapters. An "adapter" line names a
 * class, which is built once and kept. A WMCustomBridge goes to toBid(); an init loader is
 * initialized; any other adapter is treated as a MediationCustomLoader and driven by action (load,
 * show, ready, bid, render, register, destroy). Each report the adapters make reaches the static
 * bridge listeners set in the constructor and is logged. When a report carries a single list, the
 * list is kept as that adapter's native ads for later render and register actions.
 */
package com.alnelia.www.example;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.R;
import com.miui.zeus.mimo.sdk.base.BaseAd;
import com.windmill.sdk.custom.WMCustomAdAdapter;
import com.windmill.sdk.custom.WMCustomAdapterProxy;
import com.windmill.sdk.custom.WMCustomBridge;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.custom.WMCustomVideoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the mediation SDK's part for the custom adapters, which it builds by class name: it starts,
 * loads, shows and renders them, and prints each report they make.
 */
class Mediation {
    /**
     * The host that every report and result line is logged to.
     */
    private final Host host;
    /**
     * Adapter instances by class name, so load, show and later actions all reach the same object.
     */
    private final Map<String, Object> adapters = new HashMap<>();
    /**
     * Native ads by adapter, filled when a report carries a single List argument and read by
     * render and register.
     */
    private final Map<Object, List<?>> nativeAds = new HashMap<>();

    Mediation(Host host) {
        this.host = host;
        // The bridge listeners are static, so a new Mediation replaces any earlier one's
        // listeners.
        MediationBridge.listener = (adapter, call, args) -> {
            host.log("report " + adapter.getClass().getSimpleName() + " " + call + " " + Arrays.deepToString(args));
            if (args.length == 1 && args[0] instanceof List) {
                nativeAds.put(adapter, (List<?>) args[0]);
            }
        };
        WMCustomBridge.listener = (adapter, call, args) ->
                host.log("report " + adapter.getClass().getSimpleName() + " " + call + " " + Arrays.deepToString(args));
    }

    /**
     * A null object gives an empty map. Values are copied as org.json holds them, so nested
     * objects stay JSONObject.
     */
    static Map<String, Object> map(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        }
        return map;
    }

    /** A view group over the activity, where ads show as the mediation SDK shows them. */
    static ViewGroup container(Activity activity) {
        // Each call adds a new full-size layer over the activity's content; repeated show or
        // render actions therefore stack layers.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    void run(String className, String action, JSONObject json, Activity activity) throws Exception {
        Object adapter = adapters.get(className);
        if (adapter == null) {
            adapter = Class.forName(className).getDeclaredConstructor().newInstance();
            adapters.put(className, adapter);
        }
        // ToBid adapters are checked first and handled by toBid() for every action.
        if (adapter instanceof WMCustomBridge) {
            toBid((WMCustomBridge) adapter, action, json, activity);
            return;
        }
        // An init loader ignores the action: any line runs mediationInit with appId, appKey and
        // the extra map, then logs the returned local extras and the network SDK version.
        if (adapter instanceof MediationCustomInitLoader) {
            MediationCustomInitLoader init = (MediationCustomInitLoader) adapter;
            host.log("local extra " + init.mediationInit(activity.getApplicationContext(),
                    new MediationCustomInitConfig(json.optString("appId"), json.optString("appKey")), map(json.optJSONObject("extra"))));
            host.log("network sdk version " + init.getNetworkSdkVersion());
            return;
        }
        // Every other adapter must be a MediationCustomLoader; otherwise the ClassCastException
        // surfaces as a failed line.
        MediationCustomLoader loader = (MediationCustomLoader) adapter;
        switch (action) {
            case "load":
                // Missing width or height defaults to 0 for the accepted express size.
                AdSlot slot = new AdSlot.Builder().setCodeId(json.optString("slotId"))
                        .setExpressViewAcceptedSize((float) json.optDouble("width", 0), (float) json.optDouble("height", 0)).build();
                // When absent, adm and adapterJson are passed as null and biddingType as 0.
                loader.mediationLoad(activity, slot, new MediationCustomServiceConfig(json.optString("slotId"), json.optInt("biddingType"),
                        json.optString("adm", null), json.optString("adapterJson", null)));
                break;
            case "show":
                if (loader instanceof MediationCustomSplashLoader) {
                    ((MediationCustomSplashLoader) loader).showAd(container(activity));
                } else if (loader instanceof MediationCustomInterstitialLoader) {
                    ((MediationCustomInterstitialLoader) loader).showAd(activity);
                } else {
                    ((MediationCustomRewardVideoLoader) loader).showAd(activity);
                }
                // A splash ad shows in a new container; an interstitial and any other loader show
                // on the activity, the other loader being cast to a reward video loader.
                break;
            case "ready":
                host.log("ready " + loader.isReadyCondition());
                break;
            case "bid":
                // The bid outcome takes win, price, reason and the extra map; each missing value
                // gets org.json's default.
                loader.receiveBidResult(json.optBoolean("win"), json.optDouble("price"), json.optInt("reason"), map(json.optJSONObject("extra")));
                break;
            case "render":
                // Ads come from the list the adapter last reported; with no report yet, get()
                // returns null and the loop fails as a logged failed line.
                for (Object ad : nativeAds.get(loader)) {
                    MediationCustomNativeAd nativeAd = (MediationCustomNativeAd) ad;
                    nativeAd.render();
                    // Only ads that produced an express view after render() get one, each in its
                    // own new container.
                    if (nativeAd.getExpressView() != null) {
                        container(activity).addView(nativeAd.getExpressView());
                    }
                }
                break;
            case "register":
                for (Object ad : nativeAds.get(loader)) {
                    // Each ad gets its own inflated layout, with the root, title and description
                    // as click views and the call-to-action button as its creative view.
                    View view = LayoutInflater.from(activity).inflate(R.layout.layout_gromore_native_ad, null);
                    List<View> clickViews = new ArrayList<>(Arrays.asList(view, view.findViewById(R.id.text_title), view.findViewById(R.id.text_desc)));
                    MediationViewBinder binder = new MediationViewBinder.Builder(R.layout.layout_gromore_native_ad).titleId(R.id.text_title)
                            .descriptionTextId(R.id.text_desc).callToActionId(R.id.btn_cta).logoLayoutId(R.id.channel_ad_logo).build();
                    ((MediationCustomNativeAd) ad).registerView(activity, (ViewGroup) view, clickViews,
                            new ArrayList<>(Arrays.asList(view.findViewById(R.id.btn_cta))), new ArrayList<>(), binder);
                    // The registered layout is placed in a new container over the activity.
                    container(activity).addView(view);
                }
                break;
            case "destroy":
                loader.onDestroy();
                break;
            default:
                host.log("unknown action " + action);
        }
    }

    /** ToBid's part: the server's extras give the placement, the local extras what the app set. */
    private void toBid(WMCustomBridge adapter, String action, JSONObject json, Activity activity) throws JSONException {
        // The local and server maps come from the "local" and "server" objects; a missing one
        // gives an empty map.
        Map<String, Object> local = map(json.optJSONObject("local"));
        Map<String, Object> server = map(json.optJSONObject("server"));
        // A proxy is the network's init adapter: any action initializes it with the server extras
        // and logs its SDK and adapter versions.
        if (adapter instanceof WMCustomAdapterProxy) {
            WMCustomAdapterProxy init = (WMCustomAdapterProxy) adapter;
            init.initializeADN(activity.getApplicationContext(), server);
            host.log("network sdk version " + init.getNetworkSdkVersion() + ", adapter version " + init.baseOnToBidCustomAdapterVersion());
            return;
        }
        WMCustomAdAdapter ad = (WMCustomAdAdapter) adapter;
        switch (action) {
            case "load":
                // The bidding type is set before loading, so the load sees it.
                ad.setBiddingType(json.optInt("biddingType"));
                if (ad instanceof WMCustomSplashAdapter) {
                    ((WMCustomSplashAdapter) ad).loadAd(activity, container(activity), local, server);
                } else {
                    ((WMCustomVideoAdapter) ad).loadAd(activity, local, server);
                }
                break;
            case "show":
                if (ad instanceof WMCustomSplashAdapter) {
                    ((WMCustomSplashAdapter) ad).showAd(activity, container(activity), local);
                } else {
                    ((WMCustomVideoAdapter) ad).showAd(activity, new HashMap<>(), local);
                }
                break;
            case "ready":
                host.log("ready " + ad.isReady());
                break;
            case "bid":
                // The price travels as a string here, unlike the double in the other adapter
                // family.
                ad.notifyBiddingResult(json.optBoolean("win"), json.optString("price"), server);
                // Logs the value that the network library recorded. Adapter classes whose name
                // contains ".mi." read BaseAd.lastBidResult; all others read
                // SAAllianceAd.lastBiddingSucceed.
                host.log("network heard " + (ad.getClass().getName().contains(".mi.") ? BaseAd.lastBidResult : "biddingSucceed " + SAAllianceAd.lastBiddingSucceed));
                break;
            case "destroy":
                ad.destroyAd();
                break;
            default:
                host.log("unknown action " + action);
        }
    }
}
