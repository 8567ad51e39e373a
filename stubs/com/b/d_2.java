// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Called on the main thread when a download is paused. */
public interface d_2 {
    void a();
}
