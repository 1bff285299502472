package com.selvovel.logger.printer.file.backup;

/**
 * Backs a log file up once it reaches a size (xlog's FileSizeBackupStrategy, relocated).
 */
public class FileSizeBackupStrategy extends com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy {
    public FileSizeBackupStrategy(long maxSize) {
        super(maxSize);
    }
}
