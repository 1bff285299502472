/*
 * Reports a caught throwable to the user: it logs the stack trace, then shows a short toast whose
 * text is chosen by the exception type.
 */
package com.selbelia.crm.http;

import android.system.ErrnoException;

import com.blankj.utilcode.util.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CaughtExceptionHandler {

    public static void handle(Throwable e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        // Host lookup, refused connection and errno failures share the check-the-network text, and
        // timeouts get their own text; anything else shows only its raw message.
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof ErrnoException) {
            ToastUtils.showShort("请检查网络连接\n" + e.getLocalizedMessage());
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showShort("网络连接超时\n" + e.getLocalizedMessage());
        } else {
            ToastUtils.showShort(e.getMessage());
        }
    }
}
