/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). Nothing is collected or sent.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
