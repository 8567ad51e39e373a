/*
 * Stand-in for the Android support library's Fragment, built on the framework Fragment, under the
 * short names the app calls: h() its activity, j() its context, and u() and w(), called as the
 * fragment stops and is destroyed.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class Fragment extends android.app.Fragment {

    public final Activity h() {
        return getActivity();
    }

    public final Context j() {
        return getContext();
    }

    @Override
    public void onStop() {
        u();
    }

    @Override
    public void onDestroy() {
        w();
    }

    public void u() {
        super.onStop();
    }

    public void w() {
        super.onDestroy();
    }
}
