/*
 * Stand-in for the SMS SDK's resource helper (cn.smssdk.framework.utils.R): looks a string resource up by name.
 */
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {

    /** The id of string resource name in the app's package, 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
