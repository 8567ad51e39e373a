/*
 * Checks of the template screens: MainActivity moves from its first fragment to the second and
 * back with the two buttons, and MainActivity3 and MainActivity4 each show their own screen string
 * as the first text.
 */
package com.MelroLia.XuanYeuThuongBatHu.NOWOWOWWO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.MelroLia.XuanYeuThuongBatHu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    @Test
    public void theButtonsNavigateToTheSecondFragmentAndBack() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.button_first));

        activity.findViewById(R.id.button_first).performClick();
        // The navigation completes on the main looper, so the looper is idled before checking that
        // the first button has left the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.button_first));

        activity.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.button_second));
        assertNotNull(activity.findViewById(R.id.button_first));
    }

    @Test
    public void theOtherTwoTemplatesShowTheirLayouts() {
        for (Class<? extends Activity> type : Arrays.asList(MainActivity3.class, MainActivity4.class)) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // The first entry of Host.texts must equal screen_3 for MainActivity3 and screen_4 for
            // MainActivity4.
            assertEquals(activity.getString(type == MainActivity3.class ? R.string.screen_3 : R.string.screen_4),
                    Host.texts(activity).get(0));
        }
    }
}
