/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), whose renderer is the native
 * Pdfium library: told when the document was opened, with its number of pages.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
