/*
 * Callback run when an interstitial request ends, shown or skipped.
 */
package app.ads;

public interface AdClosedListener {
    void onClosed();
}
