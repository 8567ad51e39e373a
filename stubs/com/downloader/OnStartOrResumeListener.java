// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Called on the main thread when a download starts and when it resumes. */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
