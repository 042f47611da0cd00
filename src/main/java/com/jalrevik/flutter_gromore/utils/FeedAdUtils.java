/*
 * Builds the view for a native feed ad from the plugin's layout and wires it to the ad SDK.
 * getFeedAdFromFeedInfo inflates the layout, fills a SmallAdViewHolder with its widgets and builds
 * a view binder for the same ids. It then calls bindData and finally loads the first image URL
 * with Glide. bindData sets up the dislike icon, registers the clickable and call-to-action views,
 * and sets the title, description and button text according to the ad's interaction type.
 * setDownLoadAppInfo and getPermissionsContent fill a holder's compliance fields, and the holder
 * classes only carry view references.
 */
package com.jalrevik.flutter_gromore.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.jalrevik.flutter_gromore.R;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdUtils {

    /**
     * The channel is used only by the dislike fallback in bindData, and the interaction listener
     * is handed to registerViewForInteraction.
     */
    public static View getFeedAdFromFeedInfo(TTFeedAd feedAd, Activity mActivity, MethodChannel channel, TTNativeAd.AdInteractionListener mAdInteractionListener){

        // Inflated with a null parent, so the layout root's layout params are not applied until
        // the view is added to a container.
        View adView = LayoutInflater.from(mActivity).inflate(R.layout.layout_gromore_native_ad,null,false);

        SmallAdViewHolder mAdViewHolder = new SmallAdViewHolder();
        mAdViewHolder.mTitle = adView.findViewById(R.id.text_title);
        mAdViewHolder.mDescription = adView.findViewById(R.id.text_desc);
        mAdViewHolder.mSmallImage = adView.findViewById(R.id.img_logo);
        mAdViewHolder.mLogo = adView.findViewById(R.id.channel_ad_logo);
        mAdViewHolder.mDislike = adView.findViewById(R.id.iv_dislike);
        mAdViewHolder.mCreativeButton = adView.findViewById(R.id.btn_cta);

        //将布局中的视图id绑定到广告的各个元素
        mAdViewHolder.viewBinder = new MediationViewBinder.Builder(R.layout.layout_gromore_native_ad)
                .titleId(R.id.text_title)
                .sourceId(R.id.ad_source)
                .descriptionTextId(R.id.text_desc)
                .mainImageId(R.id.img_logo)
                .callToActionId(R.id.btn_cta)
                .logoLayoutId(R.id.channel_ad_logo)
                .build();

        // Storing the holder as the view's tag lets its widgets be reached from the view alone.
        adView.setTag(mAdViewHolder);

        bindData(channel,adView,mAdViewHolder,feedAd,mAdViewHolder.viewBinder, mActivity, mAdInteractionListener);

        // Only the first image is loaded, and only when the list is non-empty; with no images, the
        // small image keeps whatever the layout sets.
        if(feedAd.getImageList() != null && feedAd.getImageList().size()>0) {
            Glide.with(mActivity).load(feedAd.getImageList().get(0).getImageUrl()).into(mAdViewHolder.mSmallImage);
        }

        return  adView;
    }

    /**
     * mDislike, mTitle, mDescription and mCreativeButton are used without null checks, so the
     * holder must have them set before this call.
     */
    public static void bindData(MethodChannel channel, View adView, AdViewHolder viewHolder, final TTFeedAd feedAd, MediationViewBinder viewBinder, Activity mActivity, TTNativeAd.AdInteractionListener mAdInteractionListener) {

        TTAdDislike ttAdDislike = null;
        // When the mediation manager offers dislike, tapping the icon opens the SDK's dialog;
        // otherwise the tap sends onClose over the channel with no arguments.
        if(feedAd.getMediationManager().hasDislike()) {
            ttAdDislike = feedAd.getDislikeDialog(mActivity);

            final TTAdDislike finalTtAdDislike = ttAdDislike;

            viewHolder.mDislike.setVisibility(View.VISIBLE);
            viewHolder.mDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalTtAdDislike.showDislikeDialog();
                }
            });
        }else{
            viewHolder.mDislike.setVisibility(View.VISIBLE);
            viewHolder.mDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    channel.invokeMethod("onClose",null);
                }
            });
        }

        // The root view, title and description are clickable for every holder type, and the image
        // views added below depend on the holder subclass. For the SmallAdViewHolder built above,
        // the list ends with mSmallImage.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        clickViewList.add(viewHolder.mTitle);
        clickViewList.add(viewHolder.mDescription);

        //根据广告类型，将图片或视频视图加入可点击视图
        if (viewHolder instanceof LargeAdViewHolder) {
            clickViewList.add(((LargeAdViewHolder) viewHolder).mLargeImage);
        } else if (viewHolder instanceof SmallAdViewHolder) {
            clickViewList.add(((SmallAdViewHolder) viewHolder).mSmallImage);
        } else if (viewHolder instanceof VerticalAdViewHolder) {
            clickViewList.add(((VerticalAdViewHolder) viewHolder).mVerticalImage);
        } else if (viewHolder instanceof VideoAdViewHolder) {
            clickViewList.add(((VideoAdViewHolder) viewHolder).videoView);
        } else if (viewHolder instanceof GroupAdViewHolder) {
            GroupAdViewHolder groupViewHolder = (GroupAdViewHolder) viewHolder;
            clickViewList.add(groupViewHolder.mGroupImage1);
            clickViewList.add(groupViewHolder.mGroupImage2);
            clickViewList.add(groupViewHolder.mGroupImage3);
        }

        //为CreativeButton添加事件监听
        List<View> creativeViewList = new ArrayList<>();
        // The button goes in the creative list rather than the click list, so it is registered as
        // the call-to-action view.
        creativeViewList.add(viewHolder.mCreativeButton);
        feedAd.registerViewForInteraction(mActivity, (ViewGroup) adView, clickViewList, creativeViewList, null, mAdInteractionListener, viewBinder);

        viewHolder.mTitle.setText(feedAd.getTitle());
        viewHolder.mDescription.setText(feedAd.getDescription());
        Button button = viewHolder.mCreativeButton;

        // Download ads and landing-page or browser ads show the ad's button text, with a fixed
        // label when that text is empty. Dial ads always use a fixed label, and any other type
        // hides the button and shows a short toast.
        switch (feedAd.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                button.setVisibility(View.VISIBLE);
                button.setText(TextUtils.isEmpty(feedAd.getButtonText()) ? "\u7acb\u5373\u4e0b\u8f7d" : feedAd.getButtonText());
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                button.setVisibility(View.VISIBLE);
                button.setText("\u7acb\u5373\u62e8\u6253");
                break;
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
                button.setVisibility(View.VISIBLE);
                button.setText(TextUtils.isEmpty(feedAd.getButtonText()) ? "\u67e5\u770b\u8be6\u60c5" : feedAd.getButtonText());
                break;
            default:
                button.setVisibility(View.GONE);
                Toast.makeText(mActivity,"\u4ea4\u4e92\u7c7b\u578b\u5f02\u5e38",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Appends each entry as key, a comma and space, then value, in the map's iteration order, with
     * nothing between entries. For a->b then c->d the result is "a, bc, d", and a null map gives
     * an empty string.
     */
    public static String getPermissionsContent(Map<String, String> permissionMap) {
        if (permissionMap == null) {
            return "";
        }
        StringBuilder permissionsContent = new StringBuilder();
        for (Map.Entry<String, String> entry : permissionMap.entrySet()) {
            permissionsContent.append(entry.getKey()+", "+entry.getValue());
        }
        return permissionsContent.toString();
    }

    /**
     * A null holder does nothing, and a null ad or missing compliance info hides app_info.
     * Otherwise each text gets a fixed prefix plus its compliance value; package_size and
     * permissions_url are not filled here.
     */
    public static void setDownLoadAppInfo(TTFeedAd feedAd,AdViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        if(feedAd == null || feedAd.getComplianceInfo() == null){
            viewHolder.app_info.setVisibility(View.GONE);
            return;
        }
        viewHolder.app_info.setVisibility(View.VISIBLE);
        ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
        //应用名称
        viewHolder.app_name.setText("\u5e94\u7528\u540d\u79f0\uff1a" + complianceInfo.getAppName());
        //开发者名称
        viewHolder.author_name.setText("\u5f00\u53d1\u8005\uff1a" + complianceInfo.getDeveloperName());
        //隐私协议url
        viewHolder.privacy_agreement.setText("\u9690\u79c1url\uff1a" + complianceInfo.getPrivacyUrl());
        //版本号
        viewHolder.version_name.setText("\u7248\u672c\u53f7\uff1a" + complianceInfo.getAppVersion());
        //应用权限内容
        viewHolder.permissions_content.setText("\u6743\u9650\u5185\u5bb9:" + getPermissionsContent(complianceInfo.getPermissionsMap()));
    }

    /**
     * Holds the widget references for one ad view. Fields start null and only those the caller
     * sets are usable, and the private constructor limits direct creation of this base type to
     * code inside FeedAdUtils.
     */
    public static class AdViewHolder {
        /**
         * Set in getFeedAdFromFeedInfo and passed to registerViewForInteraction along with the
         * views.
         */
        public MediationViewBinder viewBinder = null;
        public ImageView mIcon = null;
        public ImageView mDislike = null;
        public Button mCreativeButton = null;
        public TextView mTitle = null;
        public TextView mDescription = null;
        public TextView mSource = null;
        public RelativeLayout mLogo = null;

        //下载类广告的信息展示
        public LinearLayout app_info = null;
        public TextView app_name = null;
        public TextView author_name = null;
        public TextView package_size = null;
        public TextView permissions_url = null;
        public TextView privacy_agreement = null;
        public TextView version_name = null;
        public TextView permissions_content = null;

        private AdViewHolder() {
        }
    }

    public static class LargeAdViewHolder extends AdViewHolder{
        public ImageView mLargeImage = null;
    }

    /**
     * The only holder type this class builds; its image view receives the first ad image.
     */
    public static class SmallAdViewHolder extends AdViewHolder{
        public ImageView mSmallImage = null;

        private SmallAdViewHolder() {
            super();
        }
    }

    public static class VerticalAdViewHolder extends AdViewHolder{
        public ImageView mVerticalImage = null;
    }

    /**
     * bindData adds videoView to the clickable views for this holder type.
     */
    public static class VideoAdViewHolder extends AdViewHolder{
        public FrameLayout videoView = null;
    }

    /**
     * bindData adds all three images to the clickable views for this holder type.
     */
    public static class GroupAdViewHolder extends AdViewHolder {
        public ImageView mGroupImage1 = null;
        public ImageView mGroupImage2 = null;
        public ImageView mGroupImage3 = null;
    }

}
