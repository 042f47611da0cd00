/*
 * Drives the three-step guide on the multiple-reward landing screen. updateStepView ticks each
 * step's check and label and decides whether the action button shows. It also fills the step name,
 * content and button text from the matching guide entry, and moves the tips bubble and its arrow
 * with a ConstraintSet. Page details and the download task are taken from the activity at
 * construction and read on each update. buildStepText turns guide text into HTML, and the two
 * animator factories return unstarted animations for the caller to run.
 */
package com.meltara.speech.voicereadsdk.landing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadH5Config;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.download.DownloadTask;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleRewardLandingActivity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class LandingStepController {

    public MultipleRewardLandingActivity activity;
    public StepViewHolder views;
    public LandingPageDetails landingDetails;
    /**
     * Bubble backgrounds for guide index 0, 1 and 2; updateStepView picks one with min(2, step).
     */
    public List<Integer> stepImages = Arrays.asList(
            R.drawable.xlx_voice_landing_multiple_reward_step_tips1,
            R.drawable.xlx_voice_landing_multiple_reward_step_tips2,
            R.drawable.xlx_voice_landing_multiple_reward_step_tips3);

    public final DownloadTask config;
    public int currentStep;
    /**
     * When set, step 1 is shown as step 0 and the bubble at index 0 is pinned to the parent's
     * start edge.
     */
    public boolean isSingleStep;
    public Runnable pendingTask;
    public final Pattern pattern = Pattern.compile("");

    public LandingStepController(MultipleRewardLandingActivity activity, StepViewHolder views) {
        this.activity = activity;
        this.views = views;
        this.landingDetails = activity.pageDetails;
        this.config = activity.downloadTask;
    }

    /**
     * Content and tip are joined with a newline, but every newline is then removed before
     * Html.fromHtml parses the text, so the tip runs straight on after the content and line breaks
     * must come from HTML tags. An empty or null tip leaves only the content.
     */
    public CharSequence buildStepText(String content, String tip) {
        StringBuilder sb = new StringBuilder(content);
        if (!TextUtils.isEmpty(tip)) {
            sb.append("\n").append(tip);
        }
        String clean = sb.toString().replace("\n", "");
        return Html.fromHtml(clean);
    }

    /**
     * The step tips view is enabled only while the button is shown.
     */
    public void setButtonVisible(boolean visible) {
        views.actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        views.stepTipsView.setEnabled(visible);
    }

    /**
     * Steps count from 0, and a check is ticked for every index below the step, so step 2 ticks
     * the first two boxes.
     */
    public void updateStepView(int step) {
        // Collapsing step 1 onto step 0 sends the rest of the method down the step-0 branches.
        if (isSingleStep && step == 1) step = 0;
        currentStep = step;

        for (int i = 0; i < views.stepChecks.size(); i++) {
            ((Checkable) views.stepChecks.get(i)).setChecked(step > i);
            TextView textView = views.stepLabels.get(i);
            // A label is highlighted once its step is passed; the first label is also highlighted
            // when the download has finished.
            if (step > i || i == 0 && config.isDownloaded()){
                textView.setTextColor(Color.parseColor(""));
            }else {
                textView.setTextColor(Color.parseColor(""));
            }        }

        views.stepChecks.get(1).setSelected(step == 1);
        if (step == 1) {
            setButtonVisible(true);
        } else if (step == 0) {
            // Download method 2 keeps the button visible with the H5 config's open text, or the
            // fixed fallback label when that config is null, and marks the first step selected.
            if (activity.pageDetails.getDownloadMethod() == 2) {
                setButtonVisible(true);
                DownloadH5Config h5 = landingDetails.getAdvertTypeConfig().getDownloadH5Config();
                views.actionButton.setText(h5 != null ? h5.getBtnOpen() : "打开页面下载安装");
                views.stepChecks.get(0).setSelected(true);
                views.stepLabels.get(0).setTextColor(Color.parseColor(""));
            } else if (config.isDownloaded()){
                setButtonVisible(true);
                views.progressBar.setProgress(100);
            }else {
                setButtonVisible(false);
            }
        } else {
            setButtonVisible(false);
        }

        // Example: step 3 gives index 2, so the third guide entry, bubble and arrow side are used.
        int index = Math.min(2, step);
        List<PageContent.GuideListDTO> guides = landingDetails.getAdvertTypeConfig().getPageContent().getGuideList();
        // A guide list with no entry at this index leaves the name, content and button text
        // unchanged.
        if (index < guides.size()) {
            PageContent.GuideListDTO guide = guides.get(index);
            views.contentText.setText(buildStepText(guide.getContent(), guide.getGuideTip()));
            views.stepNameText.setText(guide.getStepName());
            // At step 0 an H5 download keeps the open-page text set above.
            if (step != 0 || activity.pageDetails.getDownloadMethod() != 2) {
                views.actionButton.setText(guide.getButton());
            }
        }

        views.stepNameText.setTextColor(Color.parseColor(index == 1 ? "" : ""));
        // Only index 1, the middle step, gets a bold step name.
        views.stepNameText.setTypeface(null, index == 1 ? Typeface.BOLD : Typeface.NORMAL);
        views.contentText.setTextColor(Color.parseColor(index == 1 ? "" : ""));

        // The set is cloned from the live layout so only the bubble and arrow constraints change.
        // Both horizontal edges are cleared first so connections left by the previous step cannot
        // conflict.
        ConstraintSet set = new ConstraintSet();
        set.clone(views.constraintLayout);
        set.clear(R.id.xlx_voice_layout_step_tips, ConstraintSet.START);
        set.clear(R.id.xlx_voice_layout_step_tips, ConstraintSet.END);

        // This branch applies the set at once; the final applyTo repeats it with the arrow
        // constraints added.
        if (isSingleStep && index == 0) {
            set.connect(R.id.xlx_voice_layout_step_tips, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, activity.getResources().getDimensionPixelOffset(R.dimen.xlx_voice_dp_36));
            set.applyTo(views.constraintLayout);
        } else {
            // Index 0 aligns the start with the first check, index 2 aligns the end with the
            // third, and index 1 does both, stretching the bubble across all three.
            if (index == 0 || index == 1) {
                set.connect(R.id.xlx_voice_layout_step_tips, ConstraintSet.START, R.id.xlx_voice_cb_step1, ConstraintSet.START);
            }
            if (index == 1 || index == 2) {
                set.connect(R.id.xlx_voice_layout_step_tips, ConstraintSet.END, R.id.xlx_voice_cb_step3, ConstraintSet.END);
            }
        }

        views.stepTipsView.setBackgroundResource(stepImages.get(index));

        set.clear(R.id.xlx_voice_iv_step_tips, ConstraintSet.START);
        set.clear(R.id.xlx_voice_iv_step_tips, ConstraintSet.END);

        // The arrow sits after the bubble's end for indices 0 and 1 and before its start for index
        // 2, with the 6dp-resource gap.
        if (index == 0 || index == 1) {
            set.connect(R.id.xlx_voice_iv_step_tips, ConstraintSet.START, R.id.xlx_voice_layout_step_tips, ConstraintSet.END, activity.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        } else {
            set.connect(R.id.xlx_voice_iv_step_tips, ConstraintSet.END, R.id.xlx_voice_layout_step_tips, ConstraintSet.START, activity.getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_6));
        }
        set.applyTo(views.constraintLayout);
    }

    /**
     * Scales the label and check at index up to 1.2 and back over 800 ms. The index must be valid
     * in both lists, and the caller must start the animator.
     */
    public final Animator createScaleAnimator(final int index) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                views.stepLabels.get(index).setScaleY(scale);
                views.stepLabels.get(index).setScaleX(scale);
                views.stepChecks.get(index).setScaleY(scale);
                views.stepChecks.get(index).setScaleX(scale);
            }
        });
        animator.setDuration(800);
        return animator;
    }

    /**
     * Moves the view with that id inside rootView right by 20 px and back twice over 500 ms; the
     * caller starts it.
     */
    public final Animator createShakeAnimator(int targetId) {
        ObjectAnimator shake = ObjectAnimator.ofFloat(views.rootView.findViewById(targetId), "translationX", 0, 20, 0, 20, 0);
        shake.setDuration(500);
        return shake;
    }
}
