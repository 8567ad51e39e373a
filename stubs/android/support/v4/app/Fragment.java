/*
 * Stand-in for the Android support library's Fragment, built on the framework Fragment, which
 * already has all that the app calls (getActivity(), getContext(), onStop(), onDestroy()).
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this is a framework android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
