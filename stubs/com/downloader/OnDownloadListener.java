// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Called on the main thread when a download completes or fails. */
public interface OnDownloadListener {
    /** The download completed; the file is in place. */
    void onDownloadComplete();

    /** The download failed; no partial file is left. */
    void onError(Error error);
}
