/*
 * Adapts WorkFinishedListener to a JobService: when the work ends it tells the service the job is
 * finished and asks for no reschedule.
 */
package belvera.android.library;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

final class JobFinisher implements WorkFinishedListener {

    private final WeakReference<? extends JobService> serviceRef;
    private final JobParameters jobParams;

    JobFinisher(
            @NonNull final JobService service,
            @NonNull final JobParameters jobParams) {
        this.serviceRef = new WeakReference<>(service);
        this.jobParams = jobParams;
    }

    @Override
    public final void onWorkFinished() {
        try {
            // If the service has been collected, get() returns null, and the resulting exception
            // is caught along with any other failure.
            this.serviceRef.get().jobFinished(this.jobParams, false);
        } catch (Throwable throwable) {
            // ignored
        }
    }
}
