/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.OnTrackListener): the listener type of history
 * track queries, which this stand-in does not serve.
 */
package com.baidu.trace;

public interface OnTrackListener {
}
