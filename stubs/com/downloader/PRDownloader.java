// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the downloader: download(url, dir, file) gives a request builder; downloads run one
 * after another, in the order they were started, on one shared worker thread.
 */
public final class PRDownloader {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    /**
     * With one worker, a paused download holds up every queued one, whereas the library runs
     * downloads in parallel.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PRDownloader");
        t.setDaemon(true);
        return t;
    });

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Status of a download; UNKNOWN for an id never handed out (e.g. 0). */
    public static Status getStatus(int downloadId) {
        DownloadRequest r = REQUESTS.get(downloadId);
        return r == null ? Status.UNKNOWN : r.status();
    }

    /** Pauses a running download. */
    public static void pause(int downloadId) {
        DownloadRequest r = REQUESTS.get(downloadId);
        if (r != null) {
            r.pause();
        }
    }

    /** Resumes a paused download. */
    public static void resume(int downloadId) {
        DownloadRequest r = REQUESTS.get(downloadId);
        if (r != null) {
            r.resume();
        }
    }

    static int enqueue(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        REQUESTS.put(id, request);
        QUEUE.execute(request::run);
        return id;
    }
}
