/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), whose renderer is the native
 * Pdfium library: told when the page shown changed.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
