/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.OnStopTraceListener).
 */
package com.baidu.trace;

public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
