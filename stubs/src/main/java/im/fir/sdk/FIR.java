/*
 * Stand-in for the fir.im update SDK (im.fir.sdk.FIR): fetches the latest-version JSON with an HTTP GET
 * of latestUrl on a background thread and reports through the VersionCheckCallback on the main thread.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FIR {

    /** Address of the latest-version JSON. */
    public static String latestUrl = "http://127.0.0.1:8080/latest";

    /** The api token is not sent: the address alone names the app's latest version. */
    public static void checkForUpdateInFIR(String apiToken, final VersionCheckCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = latestUrl;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                String json = null;
                Exception error = null;
                try {
                    json = get(url);
                } catch (Exception e) {
                    error = e;
                }
                final String result = json;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(failure);
                        }
                        callback.onFinish();
                    }
                });
            }
        }.start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
