/*
 * Stand-in for the Android support library's AlertDialog, under the short names the app calls:
 * Builder.a() gives its context, b(View) sets the content view and b() creates the dialog.
 */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Context a() {
            return builder.getContext();
        }

        public Builder b(View view) {
            builder.setView(view);
            return this;
        }

        public Dialog b() {
            return builder.create();
        }
    }
}
