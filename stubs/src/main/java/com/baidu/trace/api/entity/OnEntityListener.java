/* Stand-in for the Baidu trace SDK's OnEntityListener (not served): answers a real-time location query. */
package com.baidu.trace.api.entity;

public abstract class OnEntityListener {
}
