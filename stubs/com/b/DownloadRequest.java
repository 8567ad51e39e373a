// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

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
 * a(...) overloads; a(c_2) queues it on g_2's single worker thread and returns its id.
 */
public final class DownloadRequest {
    private static final int PROGRESS_STEP = 64 * 1024;

    private final String url;
    private final String dirPath;
    private final String fileName;

    private f_2 onStartOrResume;
    private d_2 onPause;
    private e_2 onProgress;
    private c_2 onDone;

    private final Object lock = new Object();
    private k status = k.QUEUED;
    private boolean paused;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest a(f_2 listener) {
        onStartOrResume = listener;
        return this;
    }

    public DownloadRequest a(d_2 listener) {
        onPause = listener;
        return this;
    }

    /** The cancel listener: a download here is never cancelled. */
    public DownloadRequest a(b_2 listener) {
        return this;
    }

    public DownloadRequest a(e_2 listener) {
        onProgress = listener;
        return this;
    }

    /** Sets the completion listener, starts (queues) the download and returns its id. */
    public int a(c_2 listener) {
        onDone = listener;
        return g_2.enqueue(this);
    }

    k status() {
        synchronized (lock) {
            return status;
        }
    }

    // Each status change posts its listener while holding the lock, so listeners arrive in order.
    void pause() {
        synchronized (lock) {
            if (status != k.RUNNING) {
                return;
            }
            paused = true;
            status = k.PAUSED;
            final d_2 l = onPause;
            if (l != null) {
                post(l::a);
            }
        }
    }

    void resume() {
        synchronized (lock) {
            if (status != k.PAUSED) {
                return;
            }
            paused = false;
            status = k.RUNNING;
            final f_2 l = onStartOrResume;
            if (l != null) {
                post(l::a);
            }
            lock.notifyAll();
        }
    }

    /** Runs on the worker thread. */
    void run() {
        synchronized (lock) {
            status = k.RUNNING;
            final f_2 l = onStartOrResume;
            if (l != null) {
                post(l::a);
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
                fail(new a_2("HTTP " + code + " for " + url, null));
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
                status = k.COMPLETED;
                final c_2 l = onDone;
                if (l != null) {
                    post(l::a);
                }
            }
        } catch (IOException | RuntimeException e) {
            fail(new a_2(String.valueOf(e), e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            fail(new a_2("Interrupted", e));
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
            while (paused) {
                lock.wait();
            }
        }
    }

    private void progress(long done, long total) {
        final e_2 l = onProgress;
        if (l != null) {
            final i p = new i(done, total);
            post(() -> l.a(p));
        }
    }

    private void fail(final a_2 error) {
        synchronized (lock) {
            status = k.FAILED;
            paused = false;
            final c_2 l = onDone;
            if (l != null) {
                post(() -> l.a(error));
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
