// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Called on the main thread when a download completes or fails. */
public interface c_2 {
    /** The download completed; the file is in place. */
    void a();

    /** The download failed; no partial file is left. */
    void a(a_2 error);
}
