/*
 * Stand-in for the Android support library's AlertDialog: its Builder, on the framework one.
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

        public Context getContext() {
            return builder.getContext();
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        /**
         * Gives a framework dialog, not a support AlertDialog as the library does.
         */
        public Dialog create() {
            return builder.create();
        }
    }
}
