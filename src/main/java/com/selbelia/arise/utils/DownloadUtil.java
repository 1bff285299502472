/*
 * Downloads a URL into saveDir/fileName using one shared OkHttpClient, streaming the body to disk
 * and reporting progress, success or failure to an OnDownloadListener. The request is enqueued, so
 * download returns at once, and listener calls happen on an OkHttp background thread rather than
 * the caller's thread.
 */
package com.selbelia.arise.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Lazily creates the one instance, so all downloads reuse its OkHttpClient.
     */
    public static DownloadUtil get(){
        if(downloadUtil==null){
            downloadUtil=new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil(){
        okHttpClient=new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param saveDir 储存下载文件的目录
     * @param listener 下载监听
     */
    public  void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener){
        final File mFile = new File(saveDir + "/" + fileName);
        Request request=new Request.Builder().url(url).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure with no response; the file passed is the intended target
                // path.
                listener.onDownloadFailed(mFile, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is=null;
                byte[] buf=new byte[2048];
                int len=0;
                FileOutputStream fos=null;
                //储存下载文件的目录
                File file=new File(saveDir);
                // Creates any missing parent folders before the file is opened.
                if(!file.exists())file.mkdirs();
                File saveFile = new File(file, fileName);
                try {
                    is=response.body().byteStream();
                    // A non-2xx response becomes an exception before the output file is opened, so
                    // it reaches onDownloadFailed without the file being created.
                    if(!response.isSuccessful()){
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    long total=response.body().contentLength();
                    fos=new FileOutputStream(saveFile);
                    long sum=0;
                    while ((len=is.read(buf))!=-1){
                        fos.write(buf,0,len);
                        sum+=len;
                        // contentLength is -1 when the size is unknown, and no progress is
                        // reported then. For example, with total 4096, after the first 2048-byte
                        // read sum is 2048 and progress is 2048/4096*100 = 50.
                        if(total>0){
                            int progress=(int)(sum*1.0f/total*100);
                            //下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    listener.onDownloadSuccess(saveFile);
                } catch (Exception e) {
                    listener.onDownloadFailed(saveFile, e);
                }finally {
                    try {

                        if(is!=null)is.close();
                    } catch (IOException ignored) {
                    }
                    try {

                        if(fos!=null)fos.close();
                    } catch (IOException ignored) {
                    }

                }
            }
        });
    }
    public interface OnDownloadListener{
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);
        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);
        /**
         * 下载失败
         */
        void onDownloadFailed(File file, Exception e);
    }
}
