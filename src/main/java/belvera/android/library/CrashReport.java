/*
 * Captures a Throwable at construction: message texts, the printed stack trace, the exception
 * class, the thread name, up to five cause messages and five suppressed messages, the top frame's
 * location, and whether app code is involved. Identity comes only from stackHash, a CryptoUtil
 * hash of the printed trace, so equals and hashCode treat reports of the same trace as one
 * whatever their time or thread. A second constructor rebuilds a report from stored values without
 * a Throwable. toJson flattens a report for sending, and an attached MemorySnapshot takes its id
 * from the custom message.
 */
package belvera.android.library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({
        "unused"
})
final class CrashReport {

    static final String EMPTY_TEXT = new String(new byte[] {});

    static final String EMPTY_VALUE = new String(new byte[] {});

    // Hash of stackTrace; the only input to equals and hashCode.
    private final String stackHash;

    private final long time;

    private final String message;

    private final String localizedMessage;

    private final String stackTrace;

    private final String threadName;

    private final String exceptionClass;

    // Messages along the cause chain, nearest first, at most five; a cause with no message adds a
    // null entry.
    private final List<String> causes;

    private final List<String> suppressed;

    // Built from the top stack frame; null when the throwable has no frames.
    private final String location;

    private final boolean appCrash;

    // Null until setCustomMessage is called; neither constructor that takes a Throwable sets it.
    private String customMessage = null;

    private MemorySnapshot memorySnapshot;

    CrashReport(
            @NonNull final Throwable throwable,
            @NonNull final String threadName) {
        // Stamps the report with the current wall-clock time and passes reversed as false, so
        // appCrash comes from the stack scan.
        this(throwable,
                threadName, false, System.currentTimeMillis());
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof CrashReport) {
            return ((CrashReport) other).stackHash.equals(this.stackHash);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field that equals compares, so equal reports always share a hash
        // code.
        return Objects.hash(this.stackHash);
    }

    CrashReport(
            @NonNull final Throwable throwable,
            @NonNull final String threadName,
            final boolean reversed,
            final long time) {
        this(throwable, threadName, reversed, time, 0);
    }

    // the last argument is not used
    CrashReport(
            @NonNull final Throwable throwable,
            @NonNull final String threadName,
            final boolean reversed,
            final long time,
            final int reserved) {
        this.time = time;
        this.threadName = threadName;
        this.message = throwable.getMessage();
        this.localizedMessage = throwable.getLocalizedMessage();
        // Must be set before the appCrash branch below, because isAppRelated falls back to
        // searching this.stackTrace.
        this.stackTrace = stackTraceToString(throwable);
        this.exceptionClass = throwable.getClass()
                .getName();
        // reversed true forces appCrash to false without looking at any frame.
        if (reversed) {
            this.appCrash = false;
        } else {
            this.appCrash = this.isAppRelated(throwable);
        }

        this.causes = new LinkedList<>();
        // Starts at the throwable itself and steps through getCause, so for A caused by B caused
        // by C the list is the messages of B and C; the five-step limit also ends a chain that
        // loops back on itself.
        Throwable cause = throwable;
        for (int index = 0; index < 5; ++index) {
            cause = cause.getCause();
            if (cause == null) {
                break;
            }
            this.causes.add(cause.getMessage());
        }

        this.suppressed = new LinkedList<>();
        final Throwable[] array = throwable.getSuppressed();
        // With eight suppressed exceptions, only the messages of the first five in the array are
        // kept.
        final int length = Math.min(array.length, 5);
        for (int index = 0; index < length; ++index) {
            this.suppressed.add(array[index].getMessage());
        }

        if (throwable.getStackTrace().length > 0) {
            final StackTraceElement stackTraceElement =
                    throwable.getStackTrace()[0];
            // Locale.ENGLISH keeps the line number from being formatted with locale-specific
            // digits.
            this.location = String.format(
                    Locale.ENGLISH,
                    "",
                    stackTraceElement.getFileName(),
                    stackTraceElement.getClassName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber());
        } else {
            this.location = null;
        }
        // Computed last, from the printed trace, which includes each message; two throwables with
        // the same classes, messages and frames get the same hash.
        this.stackHash =
                CryptoUtil.hash(this.stackTrace);
    }

    // Scans every frame in order, loading the frame's class by name and taking its package name,
    // or, when the class has no Package, the class name up to its last dot (com.example.Foo gives
    // com.example). Returns true on the first package name that passes the contains test, and
    // skips frames whose class cannot be loaded. If no frame matches, it searches the printed
    // trace text, and a null trace gives false.
    private boolean isAppRelated(@NonNull final Throwable throwable) {
        final String currentPackage = new String(new byte[] {});
        if (throwable.getStackTrace().length > 0) {
            for (final StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                try {
                    final Class<?> stackClass = Class.forName(
                            stackTraceElement.getClassName());
                    final Package stackPackage =
                            stackClass.getPackage();
                    String packageName;
                    if (stackPackage == null) {
                        packageName = stackClass.getName();
                        final int index =
                                packageName.lastIndexOf(".");
                        if (index > -1) {
                            packageName = packageName.substring(0, index);
                        }
                    } else {
                        packageName = stackPackage.getName();
                    }
                    if (packageName != null && (packageName.contains(currentPackage) || packageName.contains(new String(new byte[] {})))) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return this.stackTrace != null && (this.stackTrace.contains(currentPackage)
                || this.stackTrace.contains(new String(new byte[] {})));
    }

    // Rebuilds a stored report with no Throwable: the lists are kept as the given objects and
    // memorySnapshot stays null.
    CrashReport(
            @NonNull final String customMessage,
            @NonNull final String stackHash,
            @NonNull final String message,
            @NonNull final String localizedMessage,
            @NonNull final String stackTrace,
            @NonNull final String exceptionClass,
            @NonNull final String threadName,
            @NonNull final LinkedList causes,
            @NonNull final LinkedList suppressed,
            @NonNull final String location,
            final boolean appCrash, final long time) {
        this.customMessage = customMessage;
        this.stackHash = stackHash;
        this.message = message;
        this.localizedMessage = localizedMessage;
        this.stackTrace = stackTrace;
        this.exceptionClass = exceptionClass;
        this.threadName = threadName;
        this.causes = causes;
        this.suppressed = suppressed;
        this.location = location;
        this.appCrash = appCrash;
        this.time = time;
    }

    final String getThreadName() {
        return this.threadName;
    }

    final boolean isAppCrash() {
        return this.appCrash;
    }

    final MemorySnapshot getMemorySnapshot() {
        return this.memorySnapshot;
    }

    final String getMessage() {
        return this.message;
    }

    final String getStackTrace() {
        return this.stackTrace;
    }

    final String getLocation() {
        return this.location;
    }

    final List<String> getCauses() {
        return this.causes;
    }

    final long getTime() {
        return this.time;
    }

    final List<String> getSuppressed() {
        return this.suppressed;
    }

    final String getExceptionClass() {
        return this.exceptionClass;
    }

    final String getLocalizedMessage() {
        return this.localizedMessage;
    }

    final String getCustomMessage() {
        return this.customMessage;
    }

    final String getStackHash() {
        return this.stackHash;
    }

    // Updates only a snapshot that is already attached; one attached later through
    // setMemorySnapshot keeps its own id, so the snapshot must be attached before the message is
    // set.
    final void setCustomMessage(@NonNull final String customMessage) {
        this.customMessage = customMessage;
        if (this.memorySnapshot != null) {
            this.memorySnapshot.setId(customMessage);
        }
    }

    final void setMemorySnapshot(@NonNull final MemorySnapshot memorySnapshot) {
        this.memorySnapshot = memorySnapshot;
    }

    // Prints into an in-memory writer; any failure gives null, and isAppRelated's text fallback
    // then returns false.
    @Nullable
    private static String stackTraceToString(
            @NonNull final Throwable throwable) {
        try (StringWriter writer = new StringWriter();
             PrintWriter printer = new PrintWriter(writer)) {
            throwable.printStackTrace(printer);
            printer.flush();
            return writer.toString();
        } catch (Throwable throwable2) {
            return null;
        }
    }

    // location is written only when present, and the cause and suppressed arrays only when
    // non-empty; stackHash, customMessage and the snapshot are never written, and a null message
    // leaves its key out.
    @NonNull
    final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (this.location != null) {
            json.put(
                    new String(new byte[] {}),
                    this.location);
        }
        json.put(new String(new byte[] {}), DateFormatter.formatUtc(this.time));
        json.put(new String(new byte[] {}), this.appCrash);
        json.put(new String(new byte[] {}), this.message);
        json.put(new String(new byte[] {}), this.localizedMessage);
        json.put(new String(new byte[] {}), this.threadName);
        json.put(new String(new byte[] {}), this.exceptionClass);
        json.put(new String(new byte[] {}), this.stackTrace);
        if (!this.causes.isEmpty()) {
            final JSONArray causesArray = new JSONArray();
            for (final String causeMessage : this.causes) {
                causesArray.put(causeMessage);
            }
            json.put(new String(new byte[] {}), causesArray);
        }
        if (!this.suppressed.isEmpty()) {
            final JSONArray suppressedArray = new JSONArray();
            for (final String suppressedMessage : this.suppressed) {
                suppressedArray.put(suppressedMessage);
            }
            json.put(new String(new byte[] {}), suppressedArray);
        }
        return json;
    }
}
