// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Progress of a download. */
public final class i {
    public final long currentBytes;
    /** -1 when the server did not say. */
    public final long totalBytes;

    public i(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return currentBytes + "/" + totalBytes;
    }
}
