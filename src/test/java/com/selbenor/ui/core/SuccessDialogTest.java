/*
 * Checks under Robolectric that a SuccessDialog built with a title, message, button texts and a
 * yes listener shows those texts and an icon, and that clicking yes runs the listener and then
 * closes the dialog.
 */
package com.selbenor.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuccessDialogTest {

    @Test
    public void theYesListenerRunsThenTheDialogCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must record that it ran.
        boolean[] ran = new boolean[1];
        // The setters chain, and show() gives back the shown Dialog, whose views the assertions
        // look up by id.
        Dialog dialog = new SuccessDialog(activity)
                .setTitle("Chúc mừng")
                .setMessage("Đã lưu")
                .setYesText("Có")
                .setNoText("Không")
                .setYesListener(() -> ran[0] = true)
                .setNoListener(null)
                .show();

        assertEquals("Chúc mừng", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Đã lưu", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // This only checks that some icon drawable is set, not which one.
        assertNotNull(((ImageView) dialog.findViewById(R.id.dialog_icon)).getDrawable());
        Button yes = dialog.findViewById(R.id.btDialogYes);
        assertEquals(View.VISIBLE, yes.getVisibility());

        yes.performClick();

        assertTrue(ran[0]);
        // Checked after the click, so a yes press must both run the listener and dismiss the
        // dialog.
        assertFalse(dialog.isShowing());
    }
}
