// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Why a download failed: a message and, for an I/O failure, its cause. */
public final class a_2 {
    public final String message;
    public final Throwable cause;

    public a_2(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download error: " + message;
    }
}
