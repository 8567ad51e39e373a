// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Cancel listener; the app only registers an empty one. */
public interface OnCancelListener {
}
