/*
 * Downloads queued URLs one at a time into a directory with OkHttp, tracking them in an
 * insertion-ordered map from URL to file, where a null value means still pending. startDownload
 * adds entries and starts a chain once; each asynchronous callback records or removes its entry
 * and calls nextDownload, which picks the first pending URL, checks free space, and ends the chain
 * when none remain. An AtomicBoolean gates the chain: stopDownloading clears it so later callbacks
 * do nothing, and evictAll only deletes files while idle. Listener exceptions are caught and
 * logged.
 */
package com.allefen.core_copernico.util;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class Downloader {
    /**
     * Reason codes passed to onDownloadError: connection failure, failure while writing the file,
     * a non-success HTTP status, or free space at or below the minimum.
     */
    public static final int ERROR_REASON_CONNECTION_FAILED = 0;
    public static final int ERROR_REASON_PROCESS_FAILED = 1;
    public static final int ERROR_REASON_NOT_FOUND = 2;
    public static final int ERROR_REASON_NOT_ENOUGH_SPACE = 3;

    private OkHttpClient okHttpClient;
    /**
     * Insertion order makes pending URLs download in the order queued; null marks a pending URL
     * and a File a finished one. Guarded by synchronizing on the map itself, and re-queueing a
     * finished URL resets it to null.
     */
    private final Map<String, File> urlQueue = new LinkedHashMap<>();
    private File directory;
    /**
     * Minimum free space in kilobytes, compared in enoughSpace.
     */
    private int min_space;
    /**
     * True while a download chain runs; read and cleared from OkHttp callback threads.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);
    private OnDownloadListener onDownloadListener;

    public Downloader(OkHttpClient okHttpClient, File directory, int minimum_space){
        this.okHttpClient = okHttpClient;
        this.directory = directory;
        this.min_space = minimum_space;
        // mkdirs also returns false when the directory already exists, in which case this logs as
        // well.
        if(!this.directory.mkdirs()){
            Log.e(Downloader.class.toString(), "Bad directory");
        }
    }

    public boolean isDownloading(){
        return this.isDownloading.get();
    }

    /**
     * Returns null both for unknown URLs and for ones still pending.
     */
    public File getCachedFile(String url){
        synchronized (urlQueue) {
            return urlQueue.get(url);
        }
    }

    public void stopDownloading(){
        isDownloading.set(false);
    }

    /**
     * Does nothing while a chain is running; otherwise deletes every cached file and then empties
     * the queue, pending URLs included.
     */
    public void evictAll(){
        if(!isDownloading.get()) {
            synchronized (urlQueue) {
                Set<String> keys = urlQueue.keySet();
                for (String url : keys) {
                    File file = urlQueue.get(url);
                    if(file != null) {
                        file.delete();
                    }
                }
                urlQueue.clear();
            }
        }
    }

    private boolean enoughSpace(){
        StatFs statFs = new StatFs(this.directory.getPath());
        // Available bytes divided by 1024 gives kilobytes; for example 4096-byte blocks times 500
        // available is 2,048,000 bytes, or 2000 KB, which passes only when min_space is below
        // 2000.
        if((statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()) / 1024F > this.min_space){
            return true;
        }else{
            return false;
        }
    }

    private void notifyStartDownloading(String url){
        OnDownloadListener listener = this.onDownloadListener;
        if(listener != null){
            try {
                listener.onStartDownloading(url);
            }catch (Exception e){
                Log.e(Downloader.class.toString(), "Error notifyStartDownloading");
            }
        }
    }

    private void notifyDownloadError(String url, int reason){
        OnDownloadListener listener = this.onDownloadListener;
        if(listener != null){
            try {
                listener.onDownloadError(url, reason);
            }catch (Exception e){
                Log.e(Downloader.class.toString(), "Error notifyDownloadError");
            }
        }
    }

    private void notifyDownloadSuccess(String url, File file){
        OnDownloadListener listener = this.onDownloadListener;
        if(listener != null){
            try {
                listener.onDownloadSuccess(url, file);
            }catch (Exception e){
                Log.e(Downloader.class.toString(), "Error notifyDownloadSuccess");
            }
        }
    }

    /**
     * Takes the first entry whose file is null; with none left, or too little space, the flag is
     * cleared so a later startDownload begins a new chain.
     */
    private void nextDownload(){
        if(isDownloading.get()){
            String nextUrl = null;
            synchronized (urlQueue) {
                Set<String> keys = urlQueue.keySet();
                for (String url : keys) {
                    if (urlQueue.get(url) == null) {
                        nextUrl = url;
                        break;
                    }
                }
            }
            if(nextUrl != null){
                if(enoughSpace()) {
                    downloadUrl(nextUrl);
                }else{
                    notifyDownloadError(nextUrl, ERROR_REASON_NOT_ENOUGH_SPACE);
                    isDownloading.set(false);
                }
            }else{
                isDownloading.set(false);
            }
        }
    }

    private void downloadUrl(final String url){
        notifyStartDownloading(url);
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        if(okHttpClient == null){
            okHttpClient = new OkHttpClient();
        }

        // The request runs asynchronously and each callback continues the chain through
        // nextDownload, so a chain has one request in flight at a time.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After stopDownloading the result is dropped and the chain is not continued.
                if(isDownloading.get()) {
                    notifyDownloadError(url, ERROR_REASON_CONNECTION_FAILED);
                    synchronized (urlQueue) {
                        // Removing the failed URL stops nextDownload from picking it again in an
                        // endless loop.
                        urlQueue.remove(url);
                    }
                    nextDownload();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isDownloading.get()) {
                    if (response.isSuccessful()) {
                        try {
                            File file = new File(directory, getFilename(url));
                            BufferedSink buffer = Okio.buffer(Okio.sink(file));
                            buffer.writeAll(response.body().source());
                            buffer.close();

                            synchronized (urlQueue) {
                                urlQueue.put(url, file);
                            }

                            notifyDownloadSuccess(url, file);
                        } catch (Exception e) {
                            Log.e(Downloader.class.toString(), String.valueOf(e.getMessage()));
                            notifyDownloadError(url, ERROR_REASON_PROCESS_FAILED);
                        }
                    } else {
                        notifyDownloadError(url, ERROR_REASON_NOT_FOUND);
                    }
                    // After any failure the entry is still null, so it is removed to avoid
                    // retrying it forever; a successful entry keeps its File.
                    synchronized (urlQueue) {
                        if (urlQueue.get(url) == null) {
                            urlQueue.remove(url);
                        }
                    }
                    nextDownload();
                }
            }
        });
    }

    /**
     * Returns the text from the last dot, such as ".jpg" for "a/b/c.jpg", only when that dot
     * follows the last slash; "host.com/file" gives "".
     */
    private String getFileExtension(String url){
        int lastNodeSlash = url.lastIndexOf("/");
        int lastNodeDot = url.lastIndexOf(".");
        if(lastNodeDot == -1){
            return "";
        }else{
            if(lastNodeSlash < lastNodeDot){
                return url.substring(lastNodeDot);
            }
        }
        return "";
    }
    /**
     * A URL whose hash code is -12 and extension ".jpg" becomes "d-12.jpg"; URLs with equal hashes
     * and extensions map to the same file.
     */
    private String getFilename(String url){
        String extension = getFileExtension(url);
        return "d" + url.hashCode() + extension;
    }

    /**
     * The method lock and getAndSet let concurrent callers start at most one chain; other calls
     * only add entries that the running chain will reach.
     */
    private synchronized void startOnce(){
        if(!this.directory.mkdirs()){
            Log.e(Downloader.class.toString(), "Bad directory");
        }
        if(!isDownloading.getAndSet(true)){
            nextDownload();
        }
    }

    public void startDownload(String url){
        synchronized (urlQueue) {
            urlQueue.put(url, null);
        }
        startOnce();
    }

    public void startDownload(List<String> urls){
        synchronized (urlQueue) {
            for (String url : urls) {
                urlQueue.put(url, null);
            }
        }
        startOnce();
    }

    /**
     * Each notify method copies this field into a local first, so replacing the listener does not
     * affect a notification already under way.
     */
    public void setOnDownloadListener(OnDownloadListener onDownloadListener){
        this.onDownloadListener = onDownloadListener;
    }

    public interface OnDownloadListener{
        void onStartDownloading(String url);
        void onDownloadSuccess(String url, File file);
        void onDownloadError(String url, int reason);
    }
}
