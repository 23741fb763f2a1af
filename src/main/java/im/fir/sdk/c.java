/*
 * Builds a reporter from a context and a key, reading the key from the app's metadata when none is
 * passed. It then creates the aa, y and, when en.e() holds, ar objects, and hands each of them
 * wrapped to b.a. Throwables reported through either a(Throwable) overload become an n that is
 * likewise handed to b.a. The static helpers run a request, log failures, and either pass the
 * report to e.a or route the error to the version-check callback.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c {
    /**
     * The application context is kept, so the reporter does not hold a shorter-lived context that
     * was passed in.
     */
    private final Context a;
    final k b_3;
    final a c;
    private final l d;
    final p e;

    c(Context context) {
        this(context, (String)null);
    }

    c(Context context, String generalKey) {
        this(context, generalKey, true);
    }

    c(Context context, String key, boolean register) {
        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        } else {
            this.a = context.getApplicationContext();
            // If the lookup throws, the error is printed and key keeps its passed value; only a
            // null key is rejected after that.
            if (TextUtils.isEmpty(key)) {
                try {
                    key = this.a.getPackageManager().getApplicationInfo(this.a.getPackageName(), 128).metaData
                            .getString("BUG_HD_SDK_GENERAL_KEY");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (key == null) {
                throw new NullPointerException("You must provide a BugHD General key");
            } else {
                // The k built from the key is passed into every object created below, so it must
                // exist first.
                this.b_3 = new k(key);
                this.c = new a(this.a, this.b_3);
                this.d = new l(this.a);
                this.e = new p(this.b_3, this.a);
                // The two shorter constructors pass true here.
                if (register) {
                    r.a(this);
                }

                this.e.a();
                aa iss = new aa(this.a, this.b_3);
                iss.a(this.d);
                iss.a(this.c);
                ab issTask = new ab(this.b_3);
                issTask.a(iss);
                b.a(new e(this, issTask));
                y is = new y(this.b_3);
                is.a(this.d);
                is.a(this.c);
                z isTask = new z(this.b_3);
                isTask.a(is);
                b.a(new g(this, isTask));
                aq en = new aq(this.a);
                en.a(this.b_3.f);
                en.a(this.b_3.e);
                if (en.e()) {
                    ar upgrade = new ar(this.a, this.b_3);
                    upgrade.a(en);
                    b.a(new h(this, upgrade));
                }

            }
        }
    }

    public final void a(Throwable e, al reportFile) {
        n crashReport = new n(this.b_3, e);
        crashReport.a(reportFile);
        a(crashReport);
    }

    private void a(n crashReport) {
        crashReport.a(this.d);
        crashReport.a(this.c);
        crashReport.a(new m(this.a));
        o sendTask = new o(this.b_3);
        sendTask.a(crashReport);
        b.a(new d(this, sendTask, crashReport));
    }

    /**
     * callback.onStart() runs on the caller's thread before b.a is called, so callback must be
     * non-null here, although the later paths check it.
     */
    public final void a(String version_code, int version_name, VersionCheckCallback callback) {
        callback.onStart();
        b.a(new f(this, version_code, version_name, callback));
    }

    public final void a(Throwable e) {
        n crashReport = new n(this.b_3, e);
        crashReport.a();
        this.a(crashReport);
    }

    /**
     * Returns the result of req.a(), or null after logging when it throws.
     */
    static String b(ak req) {
        try {
            // keeps the checked catch clauses below valid
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            return req.a();
        } catch (w ex) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (v ex) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception ex) {
            ah.a("Problem sending error to BugHD", ex);
        }

        return null;
    }

    /**
     * This method and a(t) read and replace field g of the k shared with the objects built in the
     * constructor.
     */
    public final t a() {
        return this.b_3.g;
    }

    public final void a(t info) {
        this.b_3.g = info;
    }

    /**
     * Posts i to the main looper so the callback hears of the failure on the main thread; with a
     * null callback, the error is dropped.
     */
    private void a(final Exception e, final VersionCheckCallback callback) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new i(this, callback, e));
        }

    }

    /**
     * On w, the report is handed to e.a, matching the log text about keeping it to send later. v
     * and any other exception are only logged.
     */
    static void access$5800(c reporter, ak request, n crashReport) {
        try {
            // keeps the checked catch clauses below valid
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            request.a();
        } catch (w ex) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            reporter.e.a(crashReport);
        } catch (v ex) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception ex) {
            ah.a("Problem sending error to BugHD", ex);
        }
    }

    /**
     * Posts j with the response only when both the response and the callback are non-null. Every
     * exception goes to a(Exception, callback).
     */
    static void access$5900(c reporter, String version_code, int version_name, VersionCheckCallback callback) {
        try {
            // keeps the checked catch clauses below valid
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            String response = u_2.a(new as(reporter.b_3, reporter.c.a(), version_code, version_name).b());
            if (response != null && callback != null) {
                new Handler(Looper.getMainLooper()).post(new j(reporter, callback, response));
            }
        } catch (w ex) {
            reporter.a(ex, callback);
        } catch (v ex) {
            reporter.a(ex, callback);
        } catch (Exception ex) {
            reporter.a(ex, callback);
        }
    }
}
