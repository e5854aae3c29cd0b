/*
 * Base for crash handlers: keeps the context in a weak reference, turns a thread and its throwable
 * into a CrashReport, and hands a stored report file to a CrashUploader on AsyncExecutor.
 */
package belvera.android.library;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.UUID;

abstract class BaseHandler {

    /**
     * Weak so the handler does not keep the context alive; the upload task reads it only when it
     * runs and can then get null.
     */
    protected final WeakReference<Context> contextRef;

    BaseHandler(@NonNull final Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    protected CrashReport createReport(
            @NonNull final Thread thread,
            @NonNull final Throwable throwable) {
        return new CrashReport(throwable, thread.getName());
    }

    protected void sendReport(@NonNull final String filePath) {
        AsyncExecutor.execute(() -> {
            CrashUploader crashUploader =
                    new CrashUploader(
                            BaseHandler.this.contextRef.get());
            // Each upload gets a new uploader and a fresh random UUID tag, and the file path is
            // passed on unchanged.
            crashUploader.setTag(UUID.randomUUID().toString());
            crashUploader.uploadRecord(filePath);
        });
    }
}
