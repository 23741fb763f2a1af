/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). No update service is asked.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
