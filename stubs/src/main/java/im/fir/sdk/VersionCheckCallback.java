/*
 * Stand-in for the fir.im update SDK (im.fir.sdk.VersionCheckCallback): what an update check reports,
 * on the main thread: onStart, then onSuccess with the latest-version JSON or onFail, then onFinish.
 */
package im.fir.sdk;

public class VersionCheckCallback {

    public void onStart() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onFinish() {
    }
}
