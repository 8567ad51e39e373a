// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the downloader: a(url, dir, file) gives a request builder; downloads run one
 * after another, in the order they were started, on one shared worker thread.
 */
public final class g_2 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "com.b-download");
        t.setDaemon(true);
        return t;
    });

    private g_2() {
    }

    public static DownloadRequestBuilder a(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Status of a download; UNKNOWN for an id never handed out (e.g. 0). */
    public static k c(int downloadId) {
        DownloadRequest r = REQUESTS.get(downloadId);
        return r == null ? k.UNKNOWN : r.status();
    }

    /** Pauses a running download. */
    public static void a(int downloadId) {
        DownloadRequest r = REQUESTS.get(downloadId);
        if (r != null) {
            r.pause();
        }
    }

    /** Resumes a paused download. */
    public static void b(int downloadId) {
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
