/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.OnStartTraceListener): code 0 means started.
 */
package com.baidu.trace;

public interface OnStartTraceListener {

    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
