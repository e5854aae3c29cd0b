/*
 * Callback for when background work ends; JobFinisher implements it to report a job as finished.
 */
package belvera.android.library;

interface WorkFinishedListener {

    void onWorkFinished();
}
