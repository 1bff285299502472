/* Stand-in for the Baidu trace SDK's OnTrackListener (not served): answers a latest-point query. */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
}
