package com.selvovel.android.library.support.logger;

import com.orhanobut.logger.FormatStrategy;

/**
 * Boxed logcat format with thread and call-site lines (orhanobut's PrettyFormatStrategy, relocated).
 */
public class PrettyFormatStrategy implements FormatStrategy {
    private final com.orhanobut.logger.PrettyFormatStrategy strategy;

    private PrettyFormatStrategy(com.orhanobut.logger.PrettyFormatStrategy strategy) {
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
        private final com.orhanobut.logger.PrettyFormatStrategy.Builder builder = com.orhanobut.logger.PrettyFormatStrategy.newBuilder();

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public Builder showThreadInfo(boolean showThreadInfo) {
            builder.showThreadInfo(showThreadInfo);
            return this;
        }

        public Builder methodCount(int methodCount) {
            builder.methodCount(methodCount);
            return this;
        }

        public Builder methodOffset(int methodOffset) {
            builder.methodOffset(methodOffset);
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(builder.build());
        }
    }
}
