/*
 * Sends ad requests to the ad service on a background executor, with at most 20 running at once
 * and the rest held in a first-in, first-out wait queue. enqueueRequest either starts a request or
 * parks it, and each finished request frees its slot and starts the oldest waiting one. Every
 * outcome, whether success, server error, null result or exception, reaches the request's callback
 * and then handleResponse, which logs it and records it with its diagnosis step. On success the
 * returned ads are given the request's config and the response's refresh settings before being
 * handed to onLoaded.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import mimo_1011.text.codec.StringDecoder;

import org.json.JSONObject;

public class AdRequestManager {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String REFRESH_INTERVAL_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String CIRCULATION_MAX_TIME_KEY = StringDecoder.decode(new byte[]{}, "");

    /**
     * Local code reported in place of ERROR_CODE_SERVER; its message is built by buildUrlForType
     * from the request's tag id and ad type.
     */
    public static final int ERROR_CODE_FALLBACK = 2002;
    public static final int ERROR_CODE_SERVER = 300255;

    /**
     * Cap on runningQueue size; enqueueRequest and onRequestFinished, both synchronized, keep the
     * count at or below this value.
     */
    private final int maxConcurrentRequests = 20;
    /**
     * Requests waiting for a free slot, started in arrival order by onRequestFinished.
     */
    private final Deque<AdRequest> waitingQueue = new ArrayDeque<>();
    private final Deque<AdRequest> runningQueue = new ArrayDeque<>();


    /**
     * Only schedules work, so holding the lock here does not block on the network. For example,
     * with 20 requests running, the 21st goes to waitingQueue until one of them finishes.
     */
    public synchronized void enqueueRequest(AdRequest request) {
        if (runningQueue.size() < maxConcurrentRequests) {
            runningQueue.add(request);
            executeRequest(request);
        } else {
            waitingQueue.add(request);
        }
    }

    private void executeRequest(@NonNull AdRequest adRequest) {
        // Each request runs as its own task on the shared background executor.
        Executors.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdResult<AdResponse> adResult =
                            AdServiceClient.getInstance().requestAd(SdkContext.getContext(), adRequest);
                    // A null result carries no error details, so the callback gets a default
                    // AdError and the diagnosis records an execution exception.
                    if (adResult == null) {
                        AdError errorInfo = new AdError();
                        AdCallback callback = adRequest.getCallback();
                        if (callback != null) {
                            callback.onFailed(errorInfo);
                        }
                        handleResponse(adRequest, AdResult.failure(errorInfo,
                                new DiagnosisStepResult(DiagnosisStep.KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST,
                                        StringDecoder.decode(new byte[]{}, ""),
                                        new Throwable(StringDecoder.decode(new byte[]{}, "")))), false);
                        return;
                    }

                    // Both the transport result and the server's own success flag must hold before
                    // any ads are delivered.
                    if (adResult.isSuccessful() && adResult.getData().isSuccess()) {
                        List<BaseAdInfo> adList = buildAdInfoList(adRequest.getAdConfig(), adResult.getData());
                        AdCallback callback = adRequest.getCallback();
                        if (callback != null) {
                            callback.onLoaded(adList);
                        }
                        handleResponse(adRequest, adResult, true);
                    } else {
                        AdError errorInfo;
                        errorInfo = new AdError();
                        // A non-zero server code takes precedence; otherwise the transport error
                        // from adResult supplies the code and message.
                        if (adResult.getData() != null && adResult.getData().getCode() != 0) {
                            int code = adResult.getData().getCode();
                            String msg = adResult.getData().getMessage();

                            // This server code is reported with a local code and a message built from the request
                            if (code == ERROR_CODE_SERVER) {
                                errorInfo.setCode(ERROR_CODE_FALLBACK);
                                String url = buildUrlForType(adRequest.getTagId(), adRequest.getAdType());
                                errorInfo.setMessage(url);

                            } else {
                                errorInfo.setCode(code);
                                errorInfo.setMessage(msg);
                            }


                        } else {
                            errorInfo.setCode(adResult.getError().getCode());
                            errorInfo.setMessage(adResult.getError().getMessage());
                        }
                        AdCallback callback = adRequest.getCallback();
                        if (callback != null) {
                            callback.onFailed(errorInfo);
                        }
                        handleResponse(adRequest, adResult, false);
                    }
                } catch (Exception e) {
                    AdError errorInfo = new AdError(com.miui.zeus.mimo.sdk.server.http.Error.CALLBACK.value(),
                            e.getMessage());
                    AdCallback callback = adRequest.getCallback();
                    if (callback != null) {
                        callback.onFailed(errorInfo);
                    }
                    handleResponse(adRequest, AdResult.failure(errorInfo,
                            new DiagnosisStepResult(DiagnosisStep.KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST, null, e)), false);
                } finally {
                    // Runs on every path, including the early return for a null result, so the
                    // slot is always released and the next waiting request can start.
                    onRequestFinished(adRequest);
                }
            }
        });
    }


    private synchronized void onRequestFinished(AdRequest request) {
        if (null == request) {
            return;
        }
        // Requests are removed by equality, so a request enqueued twice occupies two slots and
        // each finish removes one entry.
        runningQueue.remove(request);
        if (waitingQueue.size() <= 0) {
            return;
        }
        AdRequest first = waitingQueue.poll();
        if (null == first) {
            return;
        }
        runningQueue.add(first);
        executeRequest(first);
    }

    /**
     * Exceptions are swallowed, so logging and recording never disturb the callback flow or the
     * queue. On success the log includes the time elapsed since the request's start time in
     * milliseconds; on failure the diagnosis is also reported by reportErrorDetail.
     */
    public void handleResponse(@NonNull AdRequest request, @NonNull AdResult<AdResponse> adResult, boolean success) {
        try {
            if (success) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + request.getTagId() + StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - request.getStartTime()) + StringDecoder.decode(new byte[]{}, ""));
                EventRecorder.recordRequest(request.getTagId(), request.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), request.getStartTime(),
                        StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + request.getTagId() + StringDecoder.decode(new byte[]{}, "") + adResult.getDescription());
                reportErrorDetail(request, adResult);
                EventRecorder.recordRequest(request.getTagId(), request.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), adResult.getDetail(), request.getStartTime(), AdResult.stepName(adResult.getDiagnosis()), AdResult.stepDetail(adResult.getDiagnosis()));
            }
        } catch (Exception ignore) {
        }
    }


    private void reportErrorDetail(@NonNull AdRequest adRequest, @NonNull AdResult<AdResponse> adResult) {
        DiagnosisStepResult stepResult = adResult.getDiagnosis();
        if (stepResult == null) {
            return;
        }
        try {
            int resultType = stepResult.getResultType();
            // The result type picks how much detail goes into the record: 0 is the step alone, 1
            // adds the error message, and 2 adds a code and text. Any other value tracks nothing.
            if (resultType == 0) {
                EventTracker2.track(adRequest.getTagId(), DiagnosisRecord.create(stepResult.getStep()));
            } else if (resultType == 1) {
                EventTracker2.track(adRequest.getTagId(), DiagnosisRecord.create(stepResult.getStep(), stepResult.getErrorMessage()));
            } else if (resultType == 2) {
                EventTracker2.track(adRequest.getTagId(), DiagnosisRecord.create(stepResult.getStep(), stepResult.getCode(), stepResult.getText()));
            }
        } catch (Exception ignore) {
        }
    }


    private List<BaseAdInfo> buildAdInfoList(URLParser.AdConfig adConfig, AdResponse response) {
        List<BaseAdInfo> adInfoList = new ArrayList<>();
        // A null or unsuccessful response gives an empty, non-null list rather than null.
        if (response == null || !response.isSuccess()) {
            return adInfoList;
        }
        List<BaseAdInfo> adInfos = response.getAdInfos();

        // One extra config object is applied to every ad in the response.
        JSONObject refreshConfig = response.getExtraConfig();
        for (int i = 0; i < adInfos.size(); i++) {
            try {
                BaseAdInfo adInfo = adInfos.get(i);
                adInfo.setAdConfig(adConfig);
                applyRefreshConfig(refreshConfig, adInfo);
                adInfoList.add(adInfo);
            } catch (Exception ignore) {
            }
        }
        return adInfoList;
    }

    private void applyRefreshConfig(JSONObject refreshConfig, BaseAdInfo adInfo) {
        if (refreshConfig != null && adInfo != null) {
            try {
                // optLong and optInt return 0 when the key is absent or not numeric, so a config
                // without these keys sets both values to 0.
                long refreshInterval = refreshConfig.optLong(REFRESH_INTERVAL_KEY);
                int circulationMaxTime = refreshConfig.optInt(CIRCULATION_MAX_TIME_KEY);
                adInfo.setRefreshInterval(refreshInterval);
                adInfo.setCirculationMaxTime(circulationMaxTime);
            } catch (Exception e) {
                Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    /**
     * Types "0" and "1" each wrap the given tag id between their own prefix and suffix; any other
     * type yields a fixed string that does not include the tag id.
     */
    private String buildUrlForType(String url, String type) {
        if (TextUtils.equals(type, String.valueOf(0))) {
            return StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "");
        } else if (TextUtils.equals(type, String.valueOf(1))) {
            return StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "");
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }
}
