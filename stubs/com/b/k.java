// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Status of a download. */
public enum k {
    QUEUED, RUNNING, PAUSED, COMPLETED, FAILED, UNKNOWN
}
