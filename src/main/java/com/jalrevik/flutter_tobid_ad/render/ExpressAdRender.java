/*
 * Renders a WindMill native ad into a custom layout. createView supplies an inflated
 * layout_tobid_native_ad view for each layout type, and renderAdView fills that view from
 * WMNativeAdData. renderAdView then picks the channel badge, registers the creative and clickable
 * views with the SDK, and binds the media view for pattern type 4 before setting up the
 * call-to-action button. The view fields are reassigned on each render, so updateAdAction acts on
 * the button from the latest renderAdView.
 */
package com.jalrevik.flutter_tobid_ad.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrevik.flutter_tobid_ad.R;
import com.jalrevik.flutter_tobid_ad.utils.UIUtil;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressAdRender implements WMNativeAdRender<WMNativeAdData> {
    public final static String TAG = "ExpressAdRender";

    public Context context;
    /**
     * Holds one inflated view per layout type, reused across createView calls on this renderer.
     */
    public Map<Integer, View> layoutViewMap = new HashMap<Integer, View>();
    public ImageView imageView;
    public FrameLayout mMediaViewLayout;
    public TextView titleTextView;
    public TextView descTextView;
    public ImageView dislikeImageView;
    public ImageView iconImageView;
    public Button mCTAButton;

    @Override
    public View createView(Context context, int layoutType) {
        this.context = context;
        View convertView = layoutViewMap.get(layoutType);
        if (convertView == null) {
            // Every layout type falls to default, so all types share the same layout resource, but
            // each type still gets its own cached view.
            switch (layoutType) {
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tobid_native_ad, null);
                    break;
            }
            layoutViewMap.put(layoutType, convertView);
        }
        // A reused view may still be attached from an earlier render, and a view can have only one
        // parent, so it is detached first.
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        return convertView;
    }

    @Override
    public void renderAdView(View adView, final WMNativeAdData nativeAdData) {
        //渲染自定义广告View
        imageView = adView.findViewById(R.id.img_logo);
        mMediaViewLayout = adView.findViewById(R.id.media_layout);
        titleTextView = adView.findViewById(R.id.text_title);
        descTextView = adView.findViewById(R.id.text_desc);
        dislikeImageView = adView.findViewById(R.id.iv_dislike);
        iconImageView = adView.findViewById(R.id.channel_ad_logo);
        mCTAButton = adView.findViewById(R.id.btn_cta);

        // The logo image is made visible only when an icon URL exists; otherwise it keeps whatever
        // visibility the layout or a previous render left.
        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(nativeAdData.getIconUrl()).into(imageView);
        }
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            titleTextView.setText(nativeAdData.getTitle());
        } else {
            titleTextView.setText("点开有惊喜");
        }
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            descTextView.setText(nativeAdData.getDesc());
        } else {
            descTextView.setText("点开有惊喜");
        }

        // 按广告渠道 ID 设置渠道角标
        if (nativeAdData.getNetworkId() == 19) {
            // Network ID 19 shows the bundled ksad_icon badge instead of the ad's own logo.
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(R.drawable.ksad_icon);
        } else if (nativeAdData.getNetworkId() == 16) {
            iconImageView.setVisibility(View.GONE);
            TextView adSource = adView.findViewById(R.id.ad_source);
            adSource.setVisibility(View.GONE);
            // For network ID 16, the badge and ad_source text are hidden and the SDK gets a logo
            // placement instead: 44x22 dp at bottom-start, with a 100 dp left margin and a 12 dp
            // bottom margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtil.dip2px(context, 44), UIUtil.dip2px(context, 22));
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.leftMargin = UIUtil.dip2px(context, 100);
            layoutParams.bottomMargin = UIUtil.dip2px(context, 12);
            nativeAdData.setAdLogoParams(layoutParams);
        } else {
            // Any other network shows the ad's own logo bitmap when one is present and hides the
            // badge otherwise.
            if (nativeAdData.getAdLogo() != null) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageBitmap(nativeAdData.getAdLogo());
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }

        //设置广告点击区域
        List<View> creativeViews = new ArrayList<View>();
        // The whole ad view is the creative area, while only the CTA button is listed as
        // clickable; the dislike icon is passed separately.
        creativeViews.add(adView);
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(mCTAButton);
        nativeAdData.bindViewForInteraction(context,adView,creativeViews,clickableViews,dislikeImageView);

        // For pattern type 4, the logo image is hidden and media_layout is shown and bound. Other
        // types leave media_layout as the layout set it.
        if (nativeAdData.getAdPatternType() == 4) {
            //视频渲染
            imageView.setVisibility(View.GONE);
            mMediaViewLayout.setVisibility(View.VISIBLE);
            nativeAdData.bindMediaView(context, mMediaViewLayout);
        }

        updateAdAction(nativeAdData.getCTAText());
    }

    /**
     * Relies on the mCTAButton that renderAdView assigns; if called before any render, it throws
     * NullPointerException. INVISIBLE, rather than GONE, keeps the button's space in the layout.
     */
    public void updateAdAction(String ctaText) {
        //CTA 根据实际情况选择展示
        if (!TextUtils.isEmpty(ctaText)) {
            mCTAButton.setText(ctaText);
            mCTAButton.setVisibility(View.VISIBLE);
        } else {
            mCTAButton.setVisibility(View.INVISIBLE);
        }
    }


}
