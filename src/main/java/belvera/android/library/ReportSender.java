/*
 * Schedules delivery of a stored report as a one-time background task: schedule puts the given id
 * into a persistent input map under JobRunner.INPUT_KEY, builds a one-time request with that
 * input, and saves it to the background executor.
 */
package belvera.android.library;

import android.content.Context;

final class ReportSender extends CrashReporter2 {

    ReportSender(Context context) {
        super(context);
    }

    @Override
    protected final void schedule(String sID) {
        PersistentMap input = new PersistentMap.Builder().putString(JobRunner.INPUT_KEY, sID).build();
        OneTimeTaskRequest.Builder builder = new OneTimeTaskRequest.Builder();
        builder.spec.setInput(input);
        TaskRequest.Builder built = (OneTimeTaskRequest.Builder) builder.self();
        OneTimeTaskRequest request = new OneTimeTaskRequest(built.spec);
        BackgroundExecutor2.getInstance(contextRef.get()).saveTask(request);
    }
}
