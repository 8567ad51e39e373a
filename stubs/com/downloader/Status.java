// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Status of a download. */
public enum Status {
    /**
     * There is no CANCELLED here, unlike the library's Status.
     */
    QUEUED, RUNNING, PAUSED, COMPLETED, FAILED, UNKNOWN
}
