// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Called on the main thread as bytes arrive. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
