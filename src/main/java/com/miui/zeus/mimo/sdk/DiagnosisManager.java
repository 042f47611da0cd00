/*
 * Collects diagnostic records for the SDK in debug mode and writes one error-level log report that
 * summarises them. Callers reach it through the singleton. putPrimary and putSecondary store
 * records in two insertion-ordered maps keyed by string, markThrowable and markError set flags,
 * and setSession attaches a session whose current step outranks everything else. report then picks
 * one of three outcomes (a session summary, a clean pass, or a numbered per-key listing), logs it
 * and records a success or failure event. Every public mutator does nothing unless isDebugEnabled
 * holds, and report itself clears neither the flags nor the maps.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mimo_1011.string.codec.StringDecoder;

public class DiagnosisManager {
    /**
     * Passed to PatchProxy.proxy at the start of most methods here; when the proxy result reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set only by markThrowable and markError and read only by report; nothing in this class
     * resets them, so once set they stay set for the singleton's lifetime.
     */
    private boolean hasThrowable;
    private boolean hasError;

    /**
     * Keys are non-empty strings, and LinkedHashMap keeps them in first-insertion order, which is
     * the order report numbers them in. Because putPrimary and putSecondary replace by step, each
     * list holds at most one record per step instance.
     */
    private final Map<String, List<DiagnosisRecord>> primaryRecords = new LinkedHashMap<>();
    private final Map<String, List<DiagnosisRecord>> secondaryRecords = new LinkedHashMap<>();
    /**
     * Assigned only while debug is enabled; when it has a current step, report logs its summary
     * and ignores the flags and the stored records.
     */
    private DiagnosisSession session;

    private DiagnosisManager() {
    }

    /**
     * Unless the patch proxy supplies an instance, this returns the one held by InstanceHolder,
     * which the JVM creates when that holder class is first initialised.
     */
    public static DiagnosisManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,1975,new Class[0],DiagnosisManager.class);
        if (result.isSupported){
            return (DiagnosisManager) result.result;
        }
        return InstanceHolder.get();
    }

    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final DiagnosisManager instance = new DiagnosisManager();

        private InstanceHolder() {
        }

        public static DiagnosisManager get() {
            return instance;
        }
    }

    public void setSession(DiagnosisSession session) {
        if (PatchProxy.proxy(new Object[]{session},this,changeQuickRedirect,false,1977,new Class[]{DiagnosisSession.class},Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        this.session = session;
    }

    /**
     * Needs both an SDK context and the debug switch; before a context exists, debug counts as off
     * and every gated method returns at once.
     */
    public boolean isDebugEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1976,new Class[0],Boolean.TYPE);
        if (result.isSupported){
            return (Boolean) result.result;
        }
        return SdkContext.getContext() != null && MimoSdkInitHolder.isDebugOn();
    }

    public void markThrowable() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1978,new Class[0],Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        hasThrowable = true;
    }

    public void markError() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1981,new Class[0],Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        hasError = true;
    }

    public void report() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1984,new Class[0],Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        // The header always carries the SDK version name; what follows depends on which of the
        // three branches below applies.
        StringBuilder builder = new StringBuilder();
        builder.append(" \n");
        builder.append(StringDecoder.decode(new byte[]{}, "") + MimoSdkInitHolder.getVersionName() + StringDecoder.decode(new byte[]{}, ""));
        builder.append("\n");
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        String sessionSummary = buildSessionSummary();
        if (sessionSummary == null) {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        } else {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(sessionSummary);
            builder.append("\n");
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        }

        // A session summary takes precedence: it is logged on its own and counted as a failure
        // without looking at the flags or the stored records.
        if (sessionSummary != null) {
            Log.e(TAG, builder.toString());
            record(false);
            return;
        }

        // With no session summary and neither flag set, the run counts as a success even if
        // records are stored, because records are only consulted after a flag has been marked.
        if (!hasThrowable && !hasError) {
            builder.append("\n").append(StringDecoder.decode(new byte[]{}, "")).append(StringDecoder.decode(new byte[]{}, ""));
            Log.e(TAG, builder.toString());
            record(true);
            return;
        }

        builder.append(StringDecoder.decode(new byte[]{}, ""));
        // Reached only when a flag is set. The outcome is a success when no key has records, for
        // example when markError was called but every list was later removed; otherwise the key
        // count and listing are appended and a failure is recorded.
        List<String> collectedKeys = collectKeys();
        String recordSummary = buildRecordSummary(collectedKeys);
        if (recordSummary == null) {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append("\n\n");
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        } else {
            builder.append(StringDecoder.decode(new byte[]{}, "") + collectedKeys.size() + StringDecoder.decode(new byte[]{}, ""));
            builder.append(recordSummary);
            builder.append("\n\n");
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        }
        Log.e(TAG, builder.toString());
        record(recordSummary == null);
    }

    private String buildSessionSummary() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1986,new Class[0],String.class);
        if (result.isSupported){
            return (String) result.result;
        }
        // Returning null when there is no session or no current step is what lets report fall
        // through to the flag and record checks.
        if (session == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        DiagnosisStep step = session.getCurrentStep();
        if (step == null) {
            return null;
        }
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        DiagnosisRecord record = session.getRecord();
        // Only a level-1 step adds its throwable reason; steps at other levels contribute just the
        // suggestion line.
        if (step.getReasonLevel() == 1) {
            builder.append(step.getThrowableReason(record.getThrowable()));
        }
        builder.append("\n").append(StringDecoder.decode(new byte[]{}, "")).append(step.getSuggest()).append("\n");
        return builder.toString();
    }

    private String buildRecordSummary(List<String> keys) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{keys},this,changeQuickRedirect,false,1987,new Class[]{List.class},String.class);
        if (result.isSupported){
            return (String) result.result;
        }
        // An empty key list yields null, which report treats as a success.
        if (keys.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            builder.append("\n");
            // Keys are numbered from 1 in collectKeys order, so for keys [a, b] the entries are 1
            // for a and 2 for b.
            builder.append((i + 1) + StringDecoder.decode(new byte[]{}, "") + key + "\n");
            List<DiagnosisRecord> primary = primaryRecords.get(key);
            // The primary list is used whenever it is non-empty, and the secondary list is shown
            // only for keys with no primary records. A key with neither gets only a fixed line.
            if (primary != null && !primary.isEmpty()) {
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(buildRecordsText(primary));
            } else {
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                List<DiagnosisRecord> secondary = secondaryRecords.get(key);
                if (secondary != null && !secondary.isEmpty()) {
                    builder.append(StringDecoder.decode(new byte[]{}, ""));
                    builder.append(buildRecordsText(secondary));
                } else {
                    builder.append(StringDecoder.decode(new byte[]{}, ""));
                }
            }
        }
        return builder.toString();
    }

    private String buildRecordsText(List<DiagnosisRecord> records) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{records},this,changeQuickRedirect,false,1988,new Class[]{List.class},String.class);
        if (result.isSupported){
            return (String) result.result;
        }
        if (records == null || records.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // stepOrder counts only records that are non-null and have a step, so the numbering has no
        // gaps: for [r1, null, r2 with no step, r3], r1 is listed as 1 and r3 as 2. If every
        // record is skipped, the result is an empty string, not null.
        int stepOrder = 0;
        for (DiagnosisRecord record : records) {
            if (record == null) {
                continue;
            }
            DiagnosisStep step = record.getStep();
            if (step == null) {
                continue;
            }

            stepOrder++;
            if (stepOrder > 1) {
                builder.append("\n");
            }
            builder.append(StringDecoder.decode(new byte[]{}, "") + stepOrder + StringDecoder.decode(new byte[]{}, ""));
            // Levels 1, 2 and 3 select the throwable reason, the code-and-message reason and the
            // no-argument reason; any other level adds no reason text but still gets a suggestion
            // line.
            int level = step.getReasonLevel();
            if (level == 1) {
                builder.append(step.getThrowableReason(record.getThrowable()));
            } else if (level == 2) {
                builder.append(step.getErrorReason(record.getErrorCode(), record.getErrorMessage()));
            } else if (level == 3) {
                builder.append(step.getErrorReason());
            }
            builder.append("\n");
            builder.append(StringDecoder.decode(new byte[]{}, "") + stepOrder + StringDecoder.decode(new byte[]{}, ""));
            // Only level 2 passes the record's error code to the suggestion.
            if (level == 2) {
                builder.append(step.getSuggest(record.getErrorCode()));
            } else {
                builder.append(step.getSuggest());
            }
        }
        return builder.toString();
    }

    private List<String> collectKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1989,new Class[0],List.class);
        if (result.isSupported){
            return (List<String>) result.result;
        }
        List<String> primaryKeys = keysWithRecords(primaryRecords);
        List<String> secondaryKeys = keysWithRecords(secondaryRecords);
        List<String> allKeys = new ArrayList<>();

        // Primary keys come first in their map order, followed by secondary keys not already
        // present: primary {a} with secondary {b, a} gives [a, b]. When there are no primary keys,
        // the secondary list is taken as it is.
        if (primaryKeys.isEmpty()) {
            allKeys.addAll(secondaryKeys);
        } else {
            allKeys.addAll(primaryKeys);
            for (String key : secondaryKeys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                boolean found = false;
                for (String primaryKey : primaryKeys) {
                    if (TextUtils.equals(primaryKey, key)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    allKeys.add(key);
                }
            }
        }
        return allKeys;
    }

    private List<String> keysWithRecords(Map<String, List<DiagnosisRecord>> recordMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{recordMap},this,changeQuickRedirect,false,1990,new Class[]{Map.class},List.class);
        if (result.isSupported){
            return (List<String>) result.result;
        }
        // Skips empty keys and keys whose list is null or empty, so keys that were never filled or
        // were emptied do not count toward the report.
        if (recordMap == null || recordMap.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<DiagnosisRecord>> entry : recordMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<DiagnosisRecord> records = entry.getValue();
            if (records == null || records.isEmpty()) {
                continue;
            }
            keys.add(key);
        }
        return keys;
    }

    // Records are matched by the diagnosis step they belong to
    private <T extends DiagnosisRecord> int indexOfRecord(List<T> records, T target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{records,target},this,changeQuickRedirect,false,1991,new Class[]{List.class,DiagnosisRecord.class},Integer.TYPE);
        if (result.isSupported){
            return (Integer) result.result;
        }
        // Compares step references with ==, skipping null entries; returns -1 when no record
        // shares the target's step instance.
        for (int i = 0; i < records.size(); i++) {
            T record = records.get(i);
            if (record == null) {
                continue;
            }
            if (record.getStep() == target.getStep()) {
                return i;
            }
        }
        return -1;
    }

    public void putSecondary(String key, DiagnosisRecord record) {
        if (PatchProxy.proxy(new Object[]{key,record},this,changeQuickRedirect,false,1982,new Class[]{String.class,DiagnosisRecord.class},Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<DiagnosisRecord> records = secondaryRecords.get(key);
        if (records == null) {
            records = new ArrayList<>();
        }
        // A record for a step already in the list replaces the old one by removing it and
        // appending the new one. The list order therefore follows the latest update: [s1, s2] plus
        // a new s1 record becomes [s2, s1'].
        int index = indexOfRecord(records, record);
        if (index >= 0) {
            records.remove(index);
        }
        records.add(record);
        // Putting an existing key again leaves its position in the LinkedHashMap unchanged, so
        // this put only matters for a newly created list.
        secondaryRecords.put(key, records);
    }

    public void putPrimary(String key, DiagnosisRecord record) {
        if (PatchProxy.proxy(new Object[]{key,record},this,changeQuickRedirect,false,1979,new Class[]{String.class,DiagnosisRecord.class},Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<DiagnosisRecord> records = primaryRecords.get(key);
        if (records == null) {
            records = new ArrayList<>();
        }
        // Same replace-then-append rule as putSecondary, applied to the primary map.
        int index = indexOfRecord(records, record);
        if (index >= 0) {
            records.remove(index);
        }
        records.add(record);
        primaryRecords.put(key, records);
    }

    public void removeSecondary(String key) {
        if (PatchProxy.proxy(new Object[]{key},this,changeQuickRedirect,false,1983,new Class[]{String.class},Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        // Drops every secondary record for the key at once; unlike the put methods, an empty key
        // is not rejected.
        secondaryRecords.remove(key);
    }

    public void removePrimary(String key) {
        if (PatchProxy.proxy(new Object[]{key},this,changeQuickRedirect,false,1980,new Class[]{String.class},Void.TYPE).isSupported){
            return;
        }
        if (!isDebugEnabled()) {
            return;
        }
        // Drops the key's whole primary list; if that key still has secondary records, the report
        // falls back to them.
        primaryRecords.remove(key);
    }

    private void record(boolean success) {
        // The boolean is passed to the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(success?(byte) 1:(byte) 0)},this,changeQuickRedirect,false,1985,new Class[]{boolean.class},Void.TYPE).isSupported){
            return;
        }
        // Records one event stamped with the current wall-clock time, choosing between two outcome
        // values by success.
        EventRecorder.record(StringDecoder.decode(new byte[]{}, ""), success ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
    }
}
