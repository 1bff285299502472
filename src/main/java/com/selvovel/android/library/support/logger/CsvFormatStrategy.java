package com.selvovel.android.library.support.logger;

import com.orhanobut.logger.FormatStrategy;

/**
 * CSV lines for the log file (orhanobut's CsvFormatStrategy, relocated).
 */
public class CsvFormatStrategy implements FormatStrategy {
    private final com.orhanobut.logger.CsvFormatStrategy strategy;

    private CsvFormatStrategy(com.orhanobut.logger.CsvFormatStrategy strategy) {
        this.strategy = strategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }

    public static class Builder {
        private final com.orhanobut.logger.CsvFormatStrategy.Builder builder = com.orhanobut.logger.CsvFormatStrategy.newBuilder();

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(builder.build());
        }
    }
}
