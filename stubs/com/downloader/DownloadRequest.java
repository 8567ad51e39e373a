// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One download: an HTTP GET of url into new File(dirPath, fileName). Listeners are set with the
 * setOn...Listener methods; start(listener) queues it on PRDownloader's single worker thread and
 * returns its id.
 */
public final class DownloadRequest {
    private static final int PROGRESS_STEP = 64 * 1024;

    private final String url;
    private final String dirPath;
    private final String fileName;

    private OnStartOrResumeListener onStartOrResume;
    private OnPauseListener onPause;
    private OnProgressListener onProgress;
    private OnDownloadListener onDone;

    private final Object lock = new Object();
    private Status status = Status.QUEUED;
    private boolean paused;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    /** The cancel listener: a download here is never cancelled. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        // The listener is dropped, unlike PRDownloader, which keeps it and calls it when the
        // download is cancelled.
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /** Sets the completion listener, starts (queues) the download and returns its id. */
    public int start(OnDownloadListener listener) {
        onDone = listener;
        return PRDownloader.enqueue(this);
    }

    Status status() {
        synchronized (lock) {
            return status;
        }
    }

    // Each status change posts its listener while holding the lock, so listeners arrive in order.
    void pause() {
        synchronized (lock) {
            if (status != Status.RUNNING) {
                return;
            }
            // Pausing only sets a flag, and the worker thread then waits in waitWhilePaused
            // between reads with the connection left open. PRDownloader instead stops the task and
            // later resumes with a ranged request from the partial file.
            paused = true;
            status = Status.PAUSED;
            final OnPauseListener l = onPause;
            if (l != null) {
                post(l::onPause);
            }
        }
    }

    void resume() {
        synchronized (lock) {
            if (status != Status.PAUSED) {
                return;
            }
            paused = false;
            status = Status.RUNNING;
            final OnStartOrResumeListener l = onStartOrResume;
            if (l != null) {
                post(l::onStartOrResume);
            }
            lock.notifyAll();
        }
    }

    /** Runs on the worker thread. */
    void run() {
        synchronized (lock) {
            status = Status.RUNNING;
            final OnStartOrResumeListener l = onStartOrResume;
            if (l != null) {
                post(l::onStartOrResume);
            }
        }
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = null;
        HttpURLConnection conn = null;
        try {
            waitWhilePaused();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                fail(new Error("HTTP " + code + " for " + url, null));
                return;
            }
            long total = conn.getContentLengthLong();
            if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("Cannot create folder " + dir);
            }
            temp = File.createTempFile(fileName + ".", ".part", dir);
            long done = 0;
            long lastReported = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (done - lastReported >= PROGRESS_STEP) {
                        lastReported = done;
                        progress(done, total);
                    }
                    waitWhilePaused();
                }
            }
            if (done != lastReported) {
                progress(done, total);
            }
            synchronized (lock) {
                while (paused) {
                    lock.wait();
                }
                try {
                    Files.move(temp.toPath(), target.toPath(),
                            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } catch (IOException atomicFailed) {
                    Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                temp = null;
                status = Status.COMPLETED;
                final OnDownloadListener l = onDone;
                if (l != null) {
                    post(l::onDownloadComplete);
                }
            }
        } catch (IOException | RuntimeException e) {
            fail(new Error(String.valueOf(e), e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            fail(new Error("Interrupted", e));
        } finally {
            if (temp != null) {
                temp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        synchronized (lock) {
            // While the download is paused, the single shared worker thread stays taken, so
            // downloads queued behind this one do not start until it resumes.
            while (paused) {
                lock.wait();
            }
        }
    }

    private void progress(long done, long total) {
        final OnProgressListener l = onProgress;
        if (l != null) {
            final Progress p = new Progress(done, total);
            post(() -> l.onProgress(p));
        }
    }

    private void fail(final Error error) {
        synchronized (lock) {
            status = Status.FAILED;
            paused = false;
            final OnDownloadListener l = onDone;
            if (l != null) {
                post(() -> l.onError(error));
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
