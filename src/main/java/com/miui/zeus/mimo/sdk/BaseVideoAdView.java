/*
 * Base FrameLayout that plays an ad's video in a TextureVideoView supplied by a subclass. When the
 * ad is not fast-mode and has no cached video file, it shows a still picture for a fixed time
 * instead. setAdInfo chooses the mode and starts either the picture countdown or video loading,
 * and the player callbacks then drive start, completion, error and looping. One Runnable,
 * re-posted on the view's own message queue, either counts the picture down or polls video
 * progress, and fans results out to the registered VideoAdListeners and to event tracking. Every
 * method first asks PatchProxy whether a redirect handles the call and returns early if it does.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;
import com.miui.zeus.xiaomivideo.ZeusPlayer;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mimo_1011.strings.codec.StringDecoder;

public abstract class BaseVideoAdView extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "";

    /**
     * Listeners receive every playback callback in the order they were added; releasePlayer
     * empties the list.
     */
    private final List<VideoAdListener> listeners = new ArrayList<>();
    public BaseAdInfo adInfo;
    private TextureVideoView videoView;
    private ImageView posterView;
    /**
     * Starts as true, so the first updateMuteState call from initViews reports a muted state to
     * the subclass.
     */
    public boolean muted = true;
    /**
     * Only setAdInfo sets this, and nothing here sets it back to false, so a view stays in picture
     * mode once it enters it.
     */
    private boolean picMode = false;
    private boolean usesXiaomiPlayer;
    /**
     * Picture display length, compared against picElapsed, which grows by 1000 on each tick posted
     * 1000 ms apart, so both are effectively milliseconds.
     */
    private int picDuration;
    private int picElapsed;
    private File videoFile;
    /**
     * Starts at 1 (width-fitted), so a first setLayoutMode(1) changes nothing.
     */
    private int layoutMode = 1;
    /**
     * True between onPrepared and completion or render error; while it is true, picLoopTask keeps
     * re-posting itself in video mode.
     */
    private boolean started;
    /**
     * One-shot tracking flags that are never reset, so each start, quartile and finish event is
     * sent at most once per view instance.
     */
    private boolean startReported;
    private boolean q1Reported;
    private boolean q2Reported;
    private boolean q3Reported;
    private boolean finishReported;

    public interface VideoAdListener {
        void onCreateViewSuccess(ZeusPlayer mediaPlayer);

        void onVolumeChanged(boolean mute);

        void onVideoStart();

        void onVideoProgressUpdate(int currentPosition, int duration);

        void onVideoEnd();

        void onVideoError();

        void onVideoResume();

        void onVideoPause();

        void onPicMode();

        void onPicEnd();
    }

    public BaseVideoAdView(Context context) {
        this(context, null);
    }

    public BaseVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside the constructor, so a subclass's initPlayer and view getters run
     * before the subclass's own field initializers have run.
     */
    public BaseVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public abstract void initPlayer(Context context);

    public abstract TextureVideoView getTextureVideoView();

    public abstract ImageView getBackgroundImageView();

    public abstract void onMuteChanged(boolean mute);

    /**
     * 2 fits the video to the parent's height, any other value to its width.
     */
    public void setLayoutMode(int layoutMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutMode)}, this, changeQuickRedirect, false, 2884, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An unchanged mode returns early and leaves the current layout params alone.
        if (this.layoutMode == layoutMode) {
            return;
        }
        // The cast assumes the video view sits in a FrameLayout, which determines the type of its
        // layout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        this.layoutMode = layoutMode;
        if (layoutMode == 2) {
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        videoView.setLayoutParams(lp);
    }

    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2883, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // initPlayer must run first because the two getters below are expected to return the views
        // it creates.
        initPlayer(context);
        videoView = getTextureVideoView();
        posterView = getBackgroundImageView();
        // The player callbacks are attached before any data is set, so the prepare and render
        // events from setAdInfo reach this class.
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnRenderListener(renderListener);
        videoView.setOnLooperListener(looperListener);
        updateMuteState();
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(BaseAdInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 2885, new Class[]{BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The player choice is kept for later getVideoUri calls and written back into the ad info
        // as "1" or "0".
        usesXiaomiPlayer = VideoPlayerSelector.getInstance().shouldUseXiaomiPlayer(info);
        adInfo = info;
        info.setVideoPlayerType(usesXiaomiPlayer ? String.valueOf(1) : String.valueOf(0));
        videoView.setUseXiaomiVideoPlayer(usesXiaomiPlayer);
        videoFile = info.getVideoLocalFile();
        // Without a cached video file a non-fast-mode ad is shown as a picture
        if (!adInfo.isFastModeVideo() && videoFile == null) {
            picMode = true;
        }
        // A locally cached image path takes precedence, and the asset URL is the fallback when the
        // path is empty or null.
        String imgUrl = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = adInfo.getAssetImageUrl();
        }
        // In fast mode without a local file, the poster is also shown while the stream loads, and
        // onPrepared hides it once playback starts.
        if (picMode || videoFile == null) {
            loadPoster(imgUrl);
        }
        if (picMode) {
            if (posterView != null) {
                posterView.setVisibility(View.VISIBLE);
            }
            videoView.setVisibility(View.GONE);

            // Picture mode never touches the player and only drives the countdown, which begins
            // with an immediate tick at picElapsed 0.
            picDuration = (int) adInfo.getAdPictureLooperDuration();
            for (VideoAdListener li : listeners) {
                li.onPicMode();
            }
            trackAdEvent(AdEvent.PIC_START);
            // Removing the task before posting keeps only one tick chain alive, even if setAdInfo
            // runs twice.
            removeCallbacks(picLoopTask);
            post(picLoopTask);
        } else {
            // The player is told not to request audio focus before it receives the URI, which may
            // be a local file or a stream depending on the player choice.
            videoView.setShouldRequestAudioFocus(false);
            videoView.setData(adInfo.getVideoUri(usesXiaomiPlayer));
        }
    }

    public boolean isPicMode() {
        return picMode;
    }

    public void setLooping(boolean isLooping) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLooping ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2900, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns false until initViews has stored the video view.
        if (videoView != null) {
            videoView.setLooping(isLooping);
        }
    }

    public void updateMuteState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2892, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        onMuteChanged(muted);
    }

    public boolean isVideoPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2889, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return videoView != null && videoView.isPlaying();
    }

    public void pauseVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2890, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pausing only acts on a playing video, and the pause event is tracked only after the
        // start event has been sent.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            for (VideoAdListener li : listeners) {
                li.onVideoPause();
            }
            if (startReported) {
                trackAdEvent(AdEvent.VIDEO_PAUSE);
            }
        }
        // The task is removed unconditionally, so pausing also freezes the picture countdown at
        // its current picElapsed.
        removeCallbacks(picLoopTask);
    }

    public void releasePlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2897, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Once released, the view sends no more callbacks to listeners, because the list is
            // emptied and the completion, prepared and render hooks are detached.
            videoView.release();
            removeCallbacks(picLoopTask);
            listeners.clear();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnRenderListener(null);
        } catch (Exception e) {

        }
    }

    public void setOnVideoAdListener(VideoAdListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 2896, new Class[]{VideoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Registering the same listener again (by equals) is ignored, so it is never called twice
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void resumeVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2891, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resuming acts only when the player is not playing, and it restarts the tick chain that
        // pauseVideo removed.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.resume();
            for (VideoAdListener li : listeners) {
                li.onVideoResume();
            }
            if (startReported) {
                trackAdEvent(AdEvent.VIDEO_RESUME);
            }
            removeCallbacks(picLoopTask);
            post(picLoopTask);
        }
    }

    public void setMute(boolean value) {
        if (PatchProxy.proxy(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2893, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        muted = value;
        // Mute sets the volume to 0, unmute to full volume 1, and the subclass is then told so it
        // can update its own UI.
        videoView.setVolume(value ? 0.0f : 1.0f);
        onMuteChanged(muted);
    }

    private void hidePosterView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2887, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
    }

    private final TextureVideoView.OnLooperListener looperListener = new TextureVideoView.OnLooperListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLoop(ZeusPlayer mp) {
            if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 2908, new Class[]{ZeusPlayer.class}, Void.TYPE).isSupported) {
                return;
            }
            // On each loop callback the same URI is fed back into the player, so that URI has to
            // be looked up again with the same player choice.
            Uri uri = adInfo != null ? adInfo.getVideoUri(usesXiaomiPlayer) : null;
            if (videoView != null && uri != null) {
                videoView.replay(uri);
            }
        }
    };

    private final TextureVideoView.OnCompletionListener completionListener = new TextureVideoView.OnCompletionListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCompletion(ZeusPlayer zeusPlayer) {
            if (PatchProxy.proxy(new Object[]{zeusPlayer}, this, changeQuickRedirect, false, 2909, new Class[]{ZeusPlayer.class}, Void.TYPE).isSupported) {
                return;
            }
            // Clearing started makes the next picLoopTask run fall through both branches without
            // re-posting, which ends progress polling.
            started = false;
            for (VideoAdListener listener : listeners) {
                listener.onVideoEnd();
            }
            // This flag is shared with the 95% progress check, so VIDEO_FINISH is sent once
            // whichever path reaches it first.
            if (!finishReported) {
                finishReported = true;
                trackAdEvent(AdEvent.VIDEO_FINISH);
            }
        }
    };

    private final TextureVideoView.OnPreparedListener preparedListener = new TextureVideoView.OnPreparedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPrepared(ZeusPlayer zeusPlayer) {
            if (PatchProxy.proxy(new Object[]{zeusPlayer}, this, changeQuickRedirect, false, 2910, new Class[]{ZeusPlayer.class}, Void.TYPE).isSupported) {
                return;
            }
            started = true;
            // The volume is applied before start so playback begins at the current mute setting.
            videoView.setVolume(muted ? 0.0f : 1.0f);
            updateMuteState();
            videoView.start();
            // Starts the 500 ms progress polling chain, replacing any chain already queued.
            removeCallbacks(picLoopTask);
            post(picLoopTask);

            for (VideoAdListener listener : listeners) {
                listener.onVideoStart();
            }
            // The poster shown during loading is hidden only after listeners have heard about the
            // start.
            hidePosterView();
            if (!startReported) {
                startReported = true;
                trackAdEvent(AdEvent.VIDEO_START);
            }
        }
    };

    private void reportProgressQuartile(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 2894, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only one event fires per call because of the else-if chain, so a jump from 0 to 80
        // percent sends Q1, then Q2 on the next poll, then Q3 on the one after. A video that ends
        // before any poll sees 95 percent still gets VIDEO_FINISH from onCompletion.
        if (progress >= 25 && !q1Reported) {
            q1Reported = true;
            trackAdEvent(AdEvent.VIDEO_Q1);
        } else if (progress >= 50 && !q2Reported) {
            q2Reported = true;
            trackAdEvent(AdEvent.VIDEO_Q2);
        } else if (progress >= 75 && !q3Reported) {
            q3Reported = true;
            trackAdEvent(AdEvent.VIDEO_Q3);
        } else if (progress >= 95 && !finishReported) {
            finishReported = true;
            trackAdEvent(AdEvent.VIDEO_FINISH);
        }
    }

    private void trackAdEvent(AdEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 2895, new Class[]{AdEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The payload only carries whether the ad is fast-mode, as the string "true" or "false";
        // adInfo must be set before any event is tracked.
        if (adInfo.isFastModeVideo()) {
            EventTracker.track(event, adInfo, EventPayload.create(String.valueOf(true)));
        } else {
            EventTracker.track(event, adInfo, EventPayload.create(String.valueOf(false)));
        }
    }

    private final TextureVideoView.OnRenderListener renderListener = new TextureVideoView.OnRenderListener() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onRenderSuccess(ZeusPlayer zeusPlayer) {
            if (PatchProxy.proxy(new Object[]{zeusPlayer}, this, changeQuickRedirect, false, 2911, new Class[]{ZeusPlayer.class}, Void.TYPE).isSupported) {
                return;
            }
            for (VideoAdListener listener : listeners) {
                listener.onCreateViewSuccess(zeusPlayer);
            }
            // A successful render is reported as a non-error result with code "0".
            reportVideoResult(false, String.valueOf(0), StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onRenderError(ZeusPlayer mp, int what, int extra, Throwable throwable) {
            if (PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra), throwable}, this, changeQuickRedirect, false, 2912, new Class[]{ZeusPlayer.class, Integer.TYPE, Integer.TYPE, Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra);
            // An error ends progress polling in the same way completion does, then listeners are
            // told and the result is reported with extra as its code.
            started = false;
            for (VideoAdListener listener : listeners) {
                listener.onVideoError();
            }
            String errorInfo;
            // The throwable's message is appended only when both the throwable and its message are
            // non-null.
            if (throwable != null && throwable.getMessage() != null) {
                errorInfo = StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra + StringDecoder.decode(new byte[]{}, "") + throwable.getMessage();
            } else {
                errorInfo = StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra;
            }
            reportVideoResult(true, String.valueOf(extra), errorInfo);

        }
    };

    // Counts down the picture display in picture mode, reports playback progress in video mode
    private final Runnable picLoopTask = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2913, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // With picDuration 3000, ticks report 0, 1000, 2000 and 3000. After the last one
            // picElapsed becomes 4000, which fails the check in finally, so onPicEnd and
            // PIC_FINISH follow. That makes four progress updates in all.
            if (picMode && picElapsed <= picDuration) {
                try {
                    for (VideoAdListener listener : listeners) {
                        listener.onVideoProgressUpdate(picElapsed, picDuration);
                    }
                    picElapsed += 1000;
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                } finally {
                    // Re-scheduling happens in finally, so an exception thrown by a listener does
                    // not stop the countdown.
                    if (picElapsed <= picDuration) {
                        postDelayed(picLoopTask, 1000);
                    } else {
                        for (VideoAdListener listener : listeners) {
                            listener.onPicEnd();
                        }
                        trackAdEvent(AdEvent.PIC_FINISH);
                    }
                }
            } else if (started && videoView != null) {
                // Video mode polls only while started; paused or buffering ticks skip the report
                // but still re-post below.
                try {
                    if (videoView.isPlaying()) {
                        int currentPosition = videoView.getCurrentPosition();
                        // Negative positions and non-positive durations are skipped so the
                        // percentage never divides by zero.
                        if (currentPosition >= 0) {
                            int totalDuration = videoView.getDuration();
                            if (totalDuration > 0) {
                                // Position 7500 of 30000 gives 25.0, truncated to 25, which sends
                                // Q1; the float math avoids int overflow for long positions.
                                int percent = (int) (currentPosition * 100.0f / totalDuration);
                                Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + percent + StringDecoder.decode(new byte[]{}, ""));
                                reportProgressQuartile(percent);
                                for (VideoAdListener li : listeners) {
                                    li.onVideoProgressUpdate(currentPosition, totalDuration);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                } finally {
                    // Re-posting in finally keeps polling alive across exceptions until started
                    // becomes false.
                    postDelayed(picLoopTask, 500);
                }
            }
        }
    };

    /**
     * A null context is invalid, an Activity counts as valid only if ActivityStateChecker does not
     * mark it unavailable, and any other context counts as valid.
     */
    private boolean isContextValid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2888, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !ActivityStateChecker.isUnavailable((Activity) context);
        }
        return true;
    }

    private void loadPoster(final String posterUrl) {
        if (PatchProxy.proxy(new Object[]{posterUrl}, this, changeQuickRedirect, false, 2886, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null URL or a missing poster view skips loading entirely, so the poster stays in its
        // current state.
        if (posterUrl == null || posterView == null) {
            return;
        }
        // The poster is made visible at once, while the Glide load is posted to the main thread
        // and may run later.
        posterView.setVisibility(VISIBLE);
        MainThreadPoster.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2907, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The context is checked again when the posted load runs, because its Activity may
                // have become unavailable since posting.
                if (!isContextValid(getContext())) {
                    return;
                }
                Glide.with(getContext()).load(posterUrl).into(posterView);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2898, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sends a playback result through AdReporter with the current time, an error flag, code and
     * detail text. Fast-mode ads always report, while other ads report only when their cached
     * video file still exists on disk.
     */
    private void reportVideoResult(boolean isError, String errorCode, String errorInfo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isError ? (byte) 1 : (byte) 0), errorCode, errorInfo}, this, changeQuickRedirect, false, 2901, new Class[]{Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // No report is possible before setAdInfo, since the up id and config come from the ad
        // info.
        if (adInfo == null) {
            return;
        }
        if (adInfo.isFastModeVideo()) {
            AdReporter.report(adInfo.getUpId(), adInfo.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), isError ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis(), errorCode, errorInfo);
        } else {
            if (videoFile == null || !videoFile.exists()) {
                return;
            }
            AdReporter.report(adInfo.getUpId(), adInfo.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), isError ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis(), errorCode, errorInfo);
        }
    }
}
