// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Called on the main thread as bytes arrive. */
public interface e_2 {
    void a(i progress);
}
