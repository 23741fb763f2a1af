/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.OnEntityListener).
 */
package com.baidu.trace;

public interface OnEntityListener {

    void onRequestFailedCallback(String message);

    void onAddEntityCallback(String message);

    void onQueryEntityListCallback(String message);

    void onReceiveLocation(TraceLocation location);
}
