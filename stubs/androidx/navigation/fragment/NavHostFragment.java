/*
 * Stand-in for the navigation library's NavHostFragment: a host fragment that shows the start
 * destination of the navigation graph named by its navGraph attribute. findNavController(fragment)
 * gives the controller of the fragment's host, whose navigate(actionId) goes to that action's
 * destination.
 */
package androidx.navigation.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class NavHostFragment extends android.support.v4.app.Fragment {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int CONTAINER_ID = View.generateViewId();

    private final Map<Integer, String> destinations = new HashMap<>();
    private final Map<Integer, Integer> actions = new HashMap<>();
    private int startDestination;

    private final NavController navController = new NavController() {
        @Override
        public void navigate(int actionId) {
            // Actions are looked up in one map for the whole graph, whatever destination is
            // showing; the library resolves an action from the current destination and its parent
            // graphs.
            Integer destination = actions.get(actionId);
            if (destination == null) {
                throw new IllegalArgumentException("No navigation action " + actionId);
            }
            show(destination);
        }
    };

    /** The controller of the given fragment's host. */
    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) {
                return ((NavHostFragment) f).navController;
            }
        }
        throw new IllegalStateException(fragment + " has no navigation host");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        readGraph(context, attrs.getAttributeResourceValue(null, "navGraph", 0));
    }

    private void readGraph(Context context, int graphRes) {
        try (XmlResourceParser parser = context.getResources().getXml(graphRes)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                switch (parser.getName()) {
                    case "navigation":
                        startDestination = parser.getAttributeResourceValue(null, "startDestination", 0);
                        break;
                    case "action":
                        actions.put(id, parser.getAttributeResourceValue(null, "destination", 0));
                        break;
                    case "fragment":
                        destinations.put(id, parser.getAttributeValue(ANDROID, "name"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the navigation graph", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame that shows the destinations sits inside the view that the layout's fragment
        // tag gives its own id to.
        FrameLayout view = new FrameLayout(inflater.getContext());
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(CONTAINER_ID);
        view.addView(frame);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            show(startDestination);
        }
    }

    private void show(int destinationId) {
        Fragment fragment = Fragment.instantiate(getActivity(), destinations.get(destinationId));
        // No back stack entry is added, so Back does not return to the previous destination as it
        // does in the library.
        getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
    }
}
