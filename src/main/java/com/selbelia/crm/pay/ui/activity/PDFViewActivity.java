/*
 * Shows a PDF given by URL in a PDFView. The start helpers put the title, the URL and an optional
 * save path into the intent. onCreate then picks a path: without a save path, getPdf(String) reads
 * the whole document into memory on an AsyncTask and loads it from bytes; with one, getPdf(File,
 * String) hands the file path and URL to DownloadTask and loads the finished file. Both paths keep
 * their task in mAsyncTask so onDestroy can cancel it, and both apply the same viewer settings.
 */
package com.selbelia.crm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.selbelia.crm.R;
import com.selbelia.crm.pay.utils.DownloadTask;
import com.selbelia.crm.pay.utils.IDownloadCallback;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PDFViewActivity extends BaseActivity implements
        OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener {

    /**
     * Intent extra keys shared by the start helpers and onCreate.
     */
    public static final String SAVE_PATH = "SAVE_PATH";
    public static final String TITLE = "TITLE";
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    String mPdfUrl;
    String mSavePath;
    AsyncTask mAsyncTask;

    /**
     * Opens the viewer so that it downloads into savepath before display.
     */
    public static void start(Context context, String title, String savepath, String downloadUrl) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra(SAVE_PATH, savepath);
        intent.putExtra(TITLE, title);
        intent.putExtra(DOWNLOAD_URL, downloadUrl);
        context.startActivity(intent);
    }

    /**
     * Opens the viewer without a save path, so the document is held only in memory.
     */
    public static void start(Context context, String title, String downloadUrl) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra(DOWNLOAD_URL, downloadUrl);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        setStatus(getResources().getColor(R.color.toolbar_color));
        setupToolbar();

        mPdfUrl = getIntent().getExtras().getString(DOWNLOAD_URL);

        // The save path is optional; when it is absent, mSavePath stays null and the in-memory
        // path is taken.
        if (getIntent().getExtras().containsKey(SAVE_PATH))
            mSavePath = getIntent().getExtras().getString(SAVE_PATH);

        mPDFView = (PDFView) findViewById(R.id.pdf_view);

        if (TextUtils.isEmpty(mSavePath))
            getPdf(mPdfUrl);
        else
            getPdf(new File(mSavePath), mPdfUrl);

        String title = getIntent().getExtras().getString(TITLE);
        TextView tvTitle = (TextView) findViewById(R.id.nav_title);
        tvTitle.setText(title);
    }

    PDFView mPDFView;

    /**
     * Reads the URL stream in 8192-byte chunks into a byte array on a background thread; the loop
     * also stops once the task is cancelled.
     */
    private void getPdf(String url) {
        mAsyncTask = new AsyncTask<String, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(String... strings) {
                InputStream inputStream = null;
                try {
                    URL url = new URL(strings[0]);
                    inputStream = url.openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!isCancelled() && (n = inputStream.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                    return out.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O error the task yields null instead of the document bytes.
                    return null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);

                // AsyncTask skips onPostExecute after a cancel, so this runs only for a task that
                // was not cancelled, and null means the read failed.
                if (bytes == null) {
                    ToastUtil.showToast(getContext(), "下载失败");
                    return;
                }

                // Sets vertical scrolling with swipe and double-tap, opens at the first page,
                // turns annotations off, uses no password and no scroll handle, turns antialiasing
                // on and leaves no gap between pages. The file path below uses the same chain, so
                // the two need to stay in sync.
                mPDFView.fromBytes(bytes)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .onPageChange(PDFViewActivity.this)
                        .onPageError(PDFViewActivity.this)
                        .onLoad(PDFViewActivity.this)
                        .defaultPage(0)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0)
                        .load();
            }
        }.execute(url);
    }

    private void getPdf(File file, String url) {
        // A target file and a URL must be given. Otherwise nothing loads and
        // no message is shown.
        if (file == null || TextUtils.isEmpty(url))
            return;

        // Start and progress callbacks take no action; success loads the written file, and failure
        // shows a toast that tells a user cancel apart from a download error.
        mAsyncTask = new DownloadTask(new IDownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void progress(long progress, long total) {

            }

            @Override
            public void onDownloadSuccess(File file) {

                mPDFView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .onPageChange(PDFViewActivity.this)
                        .onPageError(PDFViewActivity.this)
                        .onLoad(PDFViewActivity.this)
                        .defaultPage(0)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0)
                        .load();
            }

            @Override
            public void onDownloadFail(boolean cancel) {
                ToastUtil.showToast(getContext(), cancel ? "用户取消" : "下载失败");
            }
        });
        // Arguments are passed as the target path first, then the URL.
        mAsyncTask.execute(file.getAbsolutePath(), url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt stops a load that is still running when the screen closes, so
        // no result reaches the viewer of a destroyed activity.
        if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }

    /**
     * Registered as page-change, load and page-error listeners in both load paths, but they take
     * no action.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int pageCount) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
