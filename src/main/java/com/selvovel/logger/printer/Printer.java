package com.selvovel.logger.printer;

/**
 * Where log lines go (xlog's Printer, relocated).
 */
public interface Printer extends com.elvishew.xlog.printer.Printer {
}
