package com.selvovel.logger.flattener;

/**
 * Flattens a log line to "time|level|tag|message" (xlog's DefaultFlattener, relocated).
 */
public class DefaultFlattener extends com.elvishew.xlog.flattener.DefaultFlattener {
}
