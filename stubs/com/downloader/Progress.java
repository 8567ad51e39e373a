// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Progress of a download. */
public final class Progress {
    public final long currentBytes;
    /** -1 when the server did not say. */
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return currentBytes + "/" + totalBytes;
    }
}
