/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), whose renderer is the native
 * Pdfium library: told when a page couldn't be shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
