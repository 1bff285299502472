package com.selvovel.logger.printer.file.naming;

/**
 * Names log files by date (xlog's DateFileNameGenerator, relocated).
 */
public class DateFileNameGenerator extends com.elvishew.xlog.printer.file.naming.DateFileNameGenerator {
}
