/*
 * Holds the outcome of one diagnosis step and renders it as a single message. Each constructor
 * fixes resultType: 0 carries only a prefix, 1 adds a Throwable, and 2 adds a ResultDetail with a
 * code, text and type. No setter changes resultType afterwards. buildMessage picks its format from
 * resultType and joins the pieces through joinNonEmpty, which drops null or empty parts. The
 * getters report 0 or an empty string when the detail or error they read is absent.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo_1011.strings.codec.StringDecoder;

public class DiagnosisStepResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Compared with ResultDetail.type to choose the labels that buildMessage places before the
     * code and before the text.
     */
    public static final String typeFlagPrimary = StringDecoder.decode(new byte[]{}, "");
    public static final String typeFlagSecondary = StringDecoder.decode(new byte[]{}, "");
    @NonNull
    private int resultType;
    private DiagnosisStep step;
    private String prefix;
    private ResultDetail detail;
    private Throwable error;

    /**
     * Immutable triple of code, text and type. The type selects buildMessage's labels, which fall
     * back to a third pair when it matches neither flag.
     */
    public static class ResultDetail {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int code;
        private String text;
        private String type;

        public ResultDetail(int code, String text, String type) {
            this.code = code;
            this.text = text;
            this.type = type;
        }

        /**
         * These static accessors dereference detail directly, so a null argument throws
         * NullPointerException.
         */
        public static int codeOf(ResultDetail detail) {
            return detail.code;
        }

        public static String textOf(ResultDetail detail) {
            return detail.text;
        }

        public String getType() {
            return this.type;
        }

        public int getCode() {
            return this.code;
        }

        public String getText() {
            return this.text;
        }
    }

    /**
     * Type 0 with no prefix, so buildMessage returns an empty string.
     */
    public DiagnosisStepResult(@NonNull DiagnosisStep diagnosisStep) {
        this.step = diagnosisStep;
        this.resultType = 0;
    }

    public int getCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2373, new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 0 is also the answer when there is no detail, so a detail code of 0 cannot be told apart
        // from no detail.
        return this.detail != null ? this.detail.getCode() : 0;
    }

    public String getText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2374, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return this.detail != null ? this.detail.getText() : "";
    }

    @NonNull
    public DiagnosisStep getStep() {
        return this.step;
    }

    public String getErrorMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2372, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns "" when there is no error, but passes through a null message from an error that
        // has none.
        return this.error != null ? this.error.getMessage() : "";
    }

    public String buildMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2376, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Type 0 returns the prefix alone, or "" when the prefix is null or empty.
        if (getResultType() == 0) {
            return joinNonEmpty(this.prefix, "");
        }
        if (getResultType() == 1) {
            String prefix = this.prefix;
            Throwable error = this.error;
            // Type 1 example: a prefix of "Load: " and an error message of "timeout" give "Load:
            // timeout". A missing error gives the prefix alone.
            return joinNonEmpty(prefix, error != null ? error.getMessage() : "");
        }
        StringBuilder sb = new StringBuilder();
        // Type 2 builds the detail body: a label chosen by detail type, then the code. Only when
        // the text is non-empty does it add a separator, a second type-specific label and the
        // text.
        if (getResultType() == 2 && this.detail != null) {
            if (TextUtils.equals(this.detail.getType(), typeFlagPrimary)) {
                sb.append(StringDecoder.decode(new byte[]{}, ""));
            } else if (TextUtils.equals(this.detail.getType(), typeFlagSecondary)) {
                sb.append(StringDecoder.decode(new byte[]{}, ""));
            } else {
                sb.append(StringDecoder.decode(new byte[]{}, ""));
            }
            sb.append(this.detail.getCode());
            String text = this.detail.getText();
            if (!TextUtils.isEmpty(text)) {
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                if (TextUtils.equals(this.detail.getType(), typeFlagPrimary)) {
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                } else if (TextUtils.equals(this.detail.getType(), typeFlagSecondary)) {
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                } else {
                    sb.append(StringDecoder.decode(new byte[]{}, ""));
                }
                sb.append(text);
            }
        }
        // The detail body is added, with a leading and a trailing string, only when it is
        // non-empty. Type 2 with a null detail therefore returns just the prefix.
        StringBuilder message = new StringBuilder();
        String detailText = sb.toString();
        if (!TextUtils.isEmpty(detailText)) {
            message.append(StringDecoder.decode(new byte[]{}, ""));
            message.append(detailText);
            message.append(StringDecoder.decode(new byte[]{}, ""));
        }
        return joinNonEmpty(this.prefix, message.toString());
    }

    public int getResultType() {
        return this.resultType;
    }

    /**
     * Concatenates first and then second, skipping either one when TextUtils.isEmpty reports it
     * null or empty, so two nulls give "" rather than "nullnull".
     */
    private String joinNonEmpty(String first, String second) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, this, changeQuickRedirect, false, 2375, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(first)) {
            sb.append(first);
        }
        if (!TextUtils.isEmpty(second)) {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Type 0 result with a message prefix and neither an error nor a detail.
     */
    public DiagnosisStepResult(@NonNull DiagnosisStep diagnosisStep, String prefix) {
        this.step = diagnosisStep;
        this.prefix = prefix;
        this.resultType = 0;
    }

    /**
     * Type 1 result; error may be null, in which case buildMessage shows only the prefix.
     */
    public DiagnosisStepResult(@NonNull DiagnosisStep diagnosisStep, String prefix, Throwable error) {
        this.step = diagnosisStep;
        this.prefix = prefix;
        this.error = error;
        this.resultType = 1;
    }

    /**
     * Type 2 result; a null resultDetail makes getCode return 0 and buildMessage return only the
     * prefix.
     */
    public DiagnosisStepResult(@NonNull DiagnosisStep diagnosisStep, String prefix, ResultDetail resultDetail) {
        this.step = diagnosisStep;
        this.prefix = prefix;
        this.detail = resultDetail;
        this.resultType = 2;
    }
}
