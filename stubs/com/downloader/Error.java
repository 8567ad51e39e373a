// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** Why a download failed: a message and, for an I/O failure, its cause. */
public final class Error {
    public final String message;
    public final Throwable cause;

    public Error(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download error: " + message;
    }
}
