package com.selvovel.logger;

/**
 * A logger with its own tag and level (xlog's Logger, relocated): hands on to com.elvishew.xlog.Logger.
 */
public class Logger {
    private final com.elvishew.xlog.Logger logger;

    Logger(com.elvishew.xlog.Logger logger) {
        this.logger = logger;
    }

    public void d(String format, Object... args) {
        logger.d(format, args);
    }

    public void i(String format, Object... args) {
        logger.i(format, args);
    }

    public void e(String format, Object... args) {
        logger.e(format, args);
    }

    public static class Builder {
        private final com.elvishew.xlog.Logger.Builder builder;

        Builder(com.elvishew.xlog.Logger.Builder builder) {
            this.builder = builder;
        }

        public Builder logLevel(int logLevel) {
            builder.logLevel(logLevel);
            return this;
        }

        public void json(String json) {
            builder.json(json);
        }

        public Logger build() {
            return new Logger(builder.build());
        }
    }
}
