/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), whose renderer is the
 * native Pdfium library. It reads the document (a file or bytes, off the main thread), counts
 * its pages from the PDF's page objects and reports them as the real view does: onLoad with the
 * page count and onPageChange for the default page; a document that isn't a PDF reports a page
 * error for the default page. It shows the page number it is on instead of the rendered page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends AppCompatTextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(() -> new ByteArrayInputStream(bytes));
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    interface Source {
        InputStream open() throws IOException;
    }

    /** Counts the page objects of a PDF document; -1 when the bytes aren't a PDF. */
    static int countPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            return -1;
        }
        int count = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final Source source;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private int defaultPage;

        Configurator(Source source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                int pages;
                Exception error = null;
                try (InputStream in = source.open()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    pages = countPages(out.toByteArray());
                } catch (Exception e) {
                    pages = -1;
                    error = e;
                }
                int count = pages;
                Exception cause = error != null ? error : new IOException("not a PDF document");
                main.post(() -> show(count, cause));
            }, "pdf-load").start();
        }

        private void show(int count, Exception error) {
            if (count < 0) {
                if (onPageError != null) {
                    onPageError.onPageError(defaultPage, error);
                }
                return;
            }
            pageCount = count;
            currentPage = Math.min(defaultPage, Math.max(count - 1, 0));
            setText((currentPage + 1) + " / " + count);
            if (onLoad != null) {
                onLoad.loadComplete(count);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage, count);
            }
        }
    }
}
