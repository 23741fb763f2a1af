/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.Trace): the service, entity and type of a trace.
 * The stand-in client needs none of them.
 */
package com.baidu.trace;

import android.content.Context;

public class Trace {

    public Trace(Context context, long serviceId, String entityName, int traceType) {
    }
}
