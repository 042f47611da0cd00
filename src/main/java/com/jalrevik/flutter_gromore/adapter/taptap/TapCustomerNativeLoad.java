/*
 * Adapts one Tap feed ad to the mediation SDK's native ad model. The constructor copies the title,
 * description, icon, rating, compliance info, image and bid price into the mediation fields.
 * registerView fills the logo area and registers the views with the Tap ad, forwarding shows and
 * clicks. onPause, onResume and onDestroy pass lifecycle changes on to the ad and its shared
 * TapAdNative.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.jalrevik.flutter_gromore.R;
import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TapCustomerNativeLoad extends MediationCustomNativeAd {

    /**
     * The same instance is shared with every other ad from the same load in TapCustomerNative.
     */
    private TapAdNative mTapAdNative;
    private TapFeedAd mNativeAd;
    private Context mContext;
    public TapCustomerNativeLoad(Context context, TapAdNative tapAdNative, TapFeedAd nativeAd) {
        this.mContext = context;
        this.mTapAdNative = tapAdNative;
        this.mNativeAd = nativeAd;
        Map<String, Object> extraInfo = nativeAd.getMediaExtraInfo();
        // Example: bid_price "8.0" gives 8.0 and sets the bidding price; a missing or negative
        // value becomes 0, and then no price is set.
        double price = extraInfo.get("bid_price") != null ? Float.valueOf(extraInfo.get("bid_price").toString()) : 0;//获得出价金额
        price = price < 0 ? 0 : price;
        if (price > 0) {
            //设置竞价价格
            setBiddingPrice(price);
        }
        // Every ad is marked as a download ad with a fixed action label, whatever the Tap ad's
        // content.
        setInteractionType(TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
        setActionText("立即下载");
        setTitle(nativeAd.getTitle());
        setDescription(nativeAd.getDescription());
        setIconUrl(nativeAd.getIconUrl());
        // The compliance info supplies both the source name and the app info built below.
        ComplianceInfo info = nativeAd.getComplianceInfo();
        setSource(info.getAppName());
        setStarRating(nativeAd.getScore());
        setExpressAd(false);

        //设置APP信息
        MediationNativeAdAppInfo appInfo = new MediationNativeAdAppInfo();
        appInfo.setAppName(info.getAppName());
        appInfo.setVersionName(info.getAppVersion());
        appInfo.setAuthorName(info.getDeveloperName());
        appInfo.setPermissionsUrl(info.getPermissionUrl());
        appInfo.setFunctionDescUrl(info.getFunctionDescUrl());
        setNativeAdAppInfo(appInfo);

        // Image mode 1 maps to mediation mode 3, and any other value maps to 5. Both branches take
        // the URL and size from the first image info entry.
        if(nativeAd.getImageMode() == 1){
            setAdImageMode(3);
            ImageInfo imageInfo = (ImageInfo) nativeAd.getImageInfoList().get(0);
            setImageUrl(imageInfo.imageUrl);
            setImageHeight(imageInfo.height);
            setImageWidth(imageInfo.width);

        }else{
            setAdImageMode(5);
            ImageInfo imageInfo = (ImageInfo) nativeAd.getImageInfoList().get(0);
            setImageUrl(imageInfo.imageUrl);
            setImageHeight(imageInfo.height);
            setImageWidth(imageInfo.width);
        }
    }

    /**
     * 注册原生广告视图，以及广告的点击事件；
     *
     * @param activity        当前页面
     * @param viewGroup       广告控件最外层控件
     * @param clickViews      可以响应广告点击的控件，会用一个list把所有能响应点击的控件传进来
     * @param creativeViews   icon图片和标题描述等，会用一个list把所有能需要创意区域的页面传进来
     * @param extraClickViews 打底控件（没有响应广告点击时间的），根据项目需求来定，自己可增加逻辑
     * @param binder          用来构造渲染视图的模版
     */
    @Override
    public void registerView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews, List<View> extraClickViews, MediationViewBinder binder) {
        // Base registration runs first; then the logo area is filled, and only after that are the
        // views handed to the Tap ad.
        super.registerView(activity, viewGroup, clickViews, creativeViews, extraClickViews, binder);
        int logoLayoutId = binder.getLogoLayoutId();
        // The binder's logo layout id is looked up inside the ad container, and the logo step is
        // skipped when no such view is found.
        View countdownLogoLayout = viewGroup.findViewById(logoLayoutId);
        if (countdownLogoLayout != null) {
            //广告透出的区域必须可见，logo会放到里面
            countdownLogoLayout.setVisibility(View.VISIBLE);
            countdownLogoLayout.setBackgroundColor(Color.GRAY);
            // The cast requires the logo view to be a ViewGroup.
            ViewGroup layout = (ViewGroup) countdownLogoLayout;

            //广告的logo
            ImageView logoImg = new ImageView(mContext);
            logoImg.setImageResource(R.drawable.tapad_logo);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            logoImg.setLayoutParams(layoutParam);
            layout.addView(logoImg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // The two new lists are passed empty. Only show and click events are forwarded; valid
        // views, creative clicks and distinct shows are ignored.
        mNativeAd.registerViewForInteraction(activity, viewGroup, clickViews, creativeViews, extraClickViews, new ArrayList<>(), new ArrayList<>(), new TapFeedAd.AdInteractionListener() {
            @Override
            public void onAdValidView(TapFeedAd tapFeedAd) {
            }

            @Override
            public void onAdShow(TapFeedAd tapFeedAd) {
                //广告曝光
                callAdShow();
            }

            @Override
            public void onAdClicked(View view, TapFeedAd tapFeedAd) {
                //广告点击
                callAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                //广告创意点击
            }

            @Override
            public void onDistinctAdShow(TapFeedAd tapFeedAd) {//独立广告曝光
            }
        });
    }

    @Override
    public boolean hasDislike() {
        // These ads offer no dislike option.
        return false;
    }

    /**
     * 销毁Native广告时，会调到该方法；
     */
    @Override
    public void onDestroy() {
        // Disposes the ad, then the shared TapAdNative, then runs the base cleanup.
        mNativeAd.dispose();
        mTapAdNative.dispose();
        super.onDestroy();
    }

    /**
     * pause广告时，会调到该方法；
     */
    @Override
    public void onPause() {
        // Pauses the shared TapAdNative, so every ad from the same load is affected.
        mTapAdNative.pause();
        super.onPause();
    }

    /**
     * resume广告时，会调到该方法；
     */
    @Override
    public void onResume() {
        mTapAdNative.resume();
        super.onResume();
    }
}
