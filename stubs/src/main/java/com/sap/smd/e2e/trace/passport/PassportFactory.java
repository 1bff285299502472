/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): creates passports.
 */
package com.sap.smd.e2e.trace.passport;

import java.util.Locale;

public final class PassportFactory {
    private PassportFactory() {
    }

    public static IPassport createPassport() {
        return new IPassport() {
            private IGuid transactionId;
            private IGuid rootContextId;
            private int traceFlag;

            public void setTransactionId(IGuid id) {
                transactionId = id;
            }

            public void setRootContextId(IGuid id) {
                rootContextId = id;
            }

            public void setTraceFlag(int flag) {
                traceFlag = flag;
            }

            public String getEncoded() {
                return String.format(Locale.US, "2A54482A%08X%s%s", traceFlag,
                        transactionId == null ? "" : transactionId.getHex(),
                        rootContextId == null ? "" : rootContextId.getHex());
            }
        };
    }
}
