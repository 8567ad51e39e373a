// Stand-in for the download library the app calls as com.b (only the members the app calls).
package com.b;

/** Cancel listener; the app only registers an empty one. */
public interface b_2 {
}
