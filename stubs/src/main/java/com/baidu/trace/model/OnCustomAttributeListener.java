/* Stand-in for the Baidu trace SDK's OnCustomAttributeListener (not served): the custom fields stored with each point. */
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
