/*
 * Holds where a crash happened (thread, process, class, method, file, line, extra text) in final
 * fields, plus device readings (battery, CPU, memory, disk, coordinates, record time) and custom
 * data in mutable fields set after construction. The short constructor starts every reading at
 * zero and custom data at null, and the setters fill them in. toJson flattens the fields into one
 * JSONObject, formatting the record time through DateFormatter; the timestamp field is not
 * written.
 */
package belvera.android.library;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({
        "unused",
        "FieldCanBeLocal"
})
final class CrashRecord {

    private final String processName;
    private final String className;
    private final String methodName;
    private final long timestamp;
    private final String fileName;
    // Kept as text, not a number, so it goes into JSON as a string.
    private final String lineNumber;
    private final String threadName;
    private final String extra;
    private String customData;

    // Not final, unlike the location fields above, so the setters can fill these in after the
    // short constructor has zeroed them.
    private long recordedAt;
    private float diskUsage;
    private float cpuUsage;
    private float memoryUsage;
    private double latitude;
    private double longitude;
    private float batteryLevel;

    final String getCustomData() {
        return this.customData;
    }

    final long getTimestamp() {
        return this.timestamp;
    }

    final String getLineNumber() {
        return this.lineNumber;
    }

    final String getClassName() {
        return this.className;
    }

    final String getExtra() {
        return this.extra;
    }

    final double getLatitude() {
        return this.latitude;
    }

    final String getThreadName() {
        return this.threadName;
    }

    final String getMethodName() {
        return this.methodName;
    }

    final float getMemoryUsage() {
        return this.memoryUsage;
    }

    final float getBatteryLevel() {
        return this.batteryLevel;
    }

    final float getCpuUsage() {
        return this.cpuUsage;
    }

    final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    final float getDiskUsage() {
        return this.diskUsage;
    }

    final long getRecordedAt() {
        return this.recordedAt;
    }

    final void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    final void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    final void setDiskUsage(float diskUsage) {
        this.diskUsage = diskUsage;
    }

    final void setRecordedAt(long recordedAt) {
        this.recordedAt = recordedAt;
    }

    final void setCustomData(String customData) {
        this.customData = customData;
    }

    final void setMemoryUsage(float memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    final double getLongitude() {
        return this.longitude;
    }

    // The full constructor calls this with typedName before any field is assigned; typedName is
    // not stored anywhere else.
    final void checkName(String name) {
    }

    CrashRecord(
            long timestamp,
            String threadName,
            String processName,
            String className,
            String methodName,
            String fileName,
            String lineNumber,
            String extra) {
        // Delegates with typedName null, recordedAt 0, battery, CPU, memory and disk 0, latitude
        // and longitude 0.0 and customData null.
        this(null, timestamp, threadName,
                processName, className, methodName, fileName,
                lineNumber, extra, 0, 0,
                0, 0, 0,
                0.0d, 0.0d, null);
    }

    CrashRecord(
            final String typedName,
            final long timestamp,
            final String threadName,
            final String processName,
            final String className,
            final String methodName,
            final String fileName,
            final String lineNumber,
            final String extra,
            final long recordedAt,
            final float batteryLevel,
            final float cpuUsage,
            final float memoryUsage,
            final float diskUsage,
            final double latitude,
            final double longitude,
            final String customData) {
        // Runs before the fields are set, so it cannot read any of this record's values.
        this.checkName(typedName);
        this.timestamp = timestamp;
        this.threadName = threadName;
        this.processName = processName;
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.extra = extra;
        // The parameters come in the order battery, CPU, memory, disk, but the assignment order
        // here has no effect.
        this.recordedAt = recordedAt;
        this.batteryLevel = batteryLevel;
        this.memoryUsage = memoryUsage;
        this.diskUsage = diskUsage;
        this.cpuUsage = cpuUsage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.customData = customData;
    }

    final String getProcessName() {
        return processName;
    }

    final String getFileName() {
        return fileName;
    }

    // Writes every field except timestamp, in declaration order; any string field that is null
    // leaves its key out, because JSONObject.put with a null value removes the mapping.
    @NonNull
    final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(new String(new byte[] {}), this.threadName);
        json.put(new String(new byte[] {}), this.processName);
        json.put(new String(new byte[] {}), this.className);
        json.put(new String(new byte[] {}), this.methodName);
        json.put(new String(new byte[] {}), this.lineNumber);
        json.put(new String(new byte[] {}), this.fileName);
        json.put(new String(new byte[] {}), this.extra);
        // recordedAt is written as a UTC date string, not raw milliseconds; after the short
        // constructor it is 0 unless setRecordedAt was called.
        json.put(new String(new byte[] {}), DateFormatter.formatUtc(this.recordedAt));
        // The float readings widen to double, and a NaN or infinite reading makes put throw
        // JSONException, so toJson fails as a whole.
        json.put(new String(new byte[] {}), this.batteryLevel);
        json.put(new String(new byte[] {}), this.cpuUsage);
        json.put(new String(new byte[] {}), this.memoryUsage);
        json.put(new String(new byte[] {}), this.diskUsage);
        json.put(new String(new byte[] {}), this.latitude);
        json.put(new String(new byte[] {}), this.longitude);
        json.put(new String(new byte[] {}), this.customData);
        return json;
    }
}
