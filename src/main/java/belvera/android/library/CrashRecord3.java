/*
 * Holds one crash report's fields and turns them into a JSON object. The ten-argument constructor
 * passes zero for recordedAt and every float or double metric, and null for the session id, to the
 * full constructor. Those values stay zero or null unless a setter changes them before toJson
 * runs. Identity and content fields are final, so only the recorded time, the six metrics and the
 * session id can change after construction.
 */
package belvera.android.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CrashRecord3 {

    private final long id;
    private final String exceptionClass;
    private final String className;
    private final long timestamp;
    private final long processId;
    private final String payload;
    private final String signature;
    private final String extra;
    private final String stackTrace;
    private final String authInfo;
    /**
     * Mutable, unlike the fields above; toJson writes it as UTC text through
     * DateFormatter.formatUtc.
     */
    private long recordedAt;
    /**
     * These four float and two double metrics are written by toJson as JSON numbers and can each
     * be replaced after construction.
     */
    private float bt;
    private float rm;
    private float ds;
    private float sValue;
    private double lValue;
    private double oValue;
    private String sessionId;

    CrashRecord3(long id, String exceptionClass, String className, long timestamp, long processId, String payload, String signature, String extra, String stackTrace, String authInfo) {
        // Delegates with a null record id, recordedAt 0, all six metrics 0 and a null sessionId.
        this(null, id, exceptionClass, className, timestamp, processId, payload, signature, extra, stackTrace, authInfo, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0d, 0.0d, null);
    }

    /**
     * Builds a new object on each call, so a setter change shows up in the next call. Timestamp
     * and processId go in as numbers and the string fields as given; with org.json, putting a null
     * value removes the key, so a null sessionId from the short constructor leaves no session
     * entry. Any put can throw JSONException, for example for a NaN or infinite metric.
     */
    final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(new String(new byte[]{}), timestamp);
        json.put(new String(new byte[]{}), processId);
        json.put(new String(new byte[]{}), exceptionClass);
        json.put(new String(new byte[]{}), className);
        json.put(new String(new byte[]{}), payload);
        json.put(new String(new byte[]{}), extra);
        json.put(new String(new byte[]{}), signature);
        json.put(new String(new byte[]{}), stackTrace);
        // authInfo must be JSON array text to be included: null skips it, and a parse failure is
        // swallowed so the remaining fields are still written.
        if (authInfo != null) {
            try {
                json.put(new String(new byte[]{}), new JSONArray(authInfo));
            } catch (Throwable ignored) {
            }
        }
        // With the short constructor and no setRecordedAt call, this formats time 0, the epoch
        // instant.
        json.put(new String(new byte[]{}), DateFormatter.formatUtc(recordedAt));
        json.put(new String(new byte[]{}), bt);
        json.put(new String(new byte[]{}), rm);
        json.put(new String(new byte[]{}), ds);
        json.put(new String(new byte[]{}), sValue);
        json.put(new String(new byte[]{}), lValue);
        json.put(new String(new byte[]{}), oValue);
        json.put(new String(new byte[]{}), sessionId);
        return json;
    }

    /**
     * Assigns each field directly, with no checks; the argument s becomes sValue, l0 becomes
     * lValue and o0 becomes oValue.
     */
    CrashRecord3(String recordId, long id, String exceptionClass, String className, long timestamp, long processId, String payload, String signature, String extra, String stackTrace, String authInfo, long recordedAt, float bt, float rm, float ds, float s, double l0, double o0, String sessionId) {
        setRecordId(recordId);
        this.id = id;
        this.exceptionClass = exceptionClass;
        this.className = className;
        this.timestamp = timestamp;
        this.processId = processId;
        this.payload = payload;
        this.signature = signature;
        this.extra = extra;
        this.stackTrace = stackTrace;
        this.authInfo = authInfo;
        this.recordedAt = recordedAt;
        this.bt = bt;
        this.rm = rm;
        this.ds = ds;
        this.sValue = s;
        this.lValue = l0;
        this.oValue = o0;
        this.sessionId = sessionId;
    }

    /**
     * Returns the raw stored text, not the parsed array that toJson writes.
     */
    final String getAuthInfo() {
        return this.authInfo;
    }

    final void setLValue(double lValue) {
        this.lValue = lValue;
    }

    final void setBt(float bt) {
        this.bt = bt;
    }

    final void setRecordedAt(long recordedAt) {
        this.recordedAt = recordedAt;
    }

    final void setRecordId(String recordId) {

    }

    final long getTimestamp() {
        return this.timestamp;
    }

    final void setOValue(double oValue) {
        this.oValue = oValue;
    }

    final void setDs(float ds) {
        this.ds = ds;
    }

    final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    final String getSignature() {
        return this.signature;
    }

    final void setRm(float rm) {
        this.rm = rm;
    }

    final String getStackTrace() {
        return this.stackTrace;
    }

    final void setSValue(float sValue) {
        this.sValue = sValue;
    }

    final float getBt() {
        return this.bt;
    }

    final long getId() {
        return this.id;
    }

    final float getDs() {
        return this.ds;
    }

    final String getPayload() {
        return this.payload;
    }

    final String getExtra() {
        return this.extra;
    }

    final long getProcessId() {
        return this.processId;
    }

    final double getLValue() {
        return this.lValue;
    }

    final double getOValue() {
        return this.oValue;
    }

    final String getExceptionClass() {
        return this.exceptionClass;
    }

    final String getClassName() {
        return this.className;
    }

    final String getSessionId() {
        return this.sessionId;
    }

    final float getRm() {
        return this.rm;
    }

    final long getRecordedAt() {
        return this.recordedAt;
    }

    final float getSValue() {
        return this.sValue;
    }
}
