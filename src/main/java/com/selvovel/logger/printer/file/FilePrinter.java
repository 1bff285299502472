package com.selvovel.logger.printer.file;

import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.selvovel.logger.printer.Printer;

/**
 * Writes log lines to files in a folder (xlog's FilePrinter, relocated): hands on to
 * com.elvishew.xlog.printer.file.FilePrinter.
 */
public class FilePrinter implements Printer {
    private final com.elvishew.xlog.printer.file.FilePrinter printer;

    FilePrinter(com.elvishew.xlog.printer.file.FilePrinter printer) {
        this.printer = printer;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        printer.println(logLevel, tag, msg);
    }

    public static class Builder {
        private final com.elvishew.xlog.printer.file.FilePrinter.Builder builder;

        public Builder(String folderPath) {
            builder = new com.elvishew.xlog.printer.file.FilePrinter.Builder(folderPath);
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            builder.fileNameGenerator(fileNameGenerator);
            return this;
        }

        public Builder backupStrategy(BackupStrategy backupStrategy) {
            builder.backupStrategy(backupStrategy);
            return this;
        }

        public Builder flattener(Flattener2 flattener) {
            builder.flattener(flattener);
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(builder.build());
        }
    }
}
