/* Stand-in for the Baidu navigation SDK's BNGuideConfig (not served): the options of a guidance view. */
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public class BNGuideConfig {
    public final Bundle params;

    BNGuideConfig(Bundle params) {
        this.params = params;
    }

    public static class Builder {
        private Bundle params = new Bundle();

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(params);
        }
    }
}
