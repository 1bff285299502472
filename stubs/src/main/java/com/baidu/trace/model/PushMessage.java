/* Stand-in for the Baidu trace SDK's PushMessage (not served): a message the trace server pushes. */
package com.baidu.trace.model;

public class PushMessage {
}
