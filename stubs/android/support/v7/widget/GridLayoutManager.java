/*
 * Stand-in for the Android support library's GridLayoutManager; the stand-in RecyclerView lays its
 * rows out in one column, as the app asks for.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * spanCount is ignored.
     */
    public GridLayoutManager(Context context, int spanCount) {
    }
}
