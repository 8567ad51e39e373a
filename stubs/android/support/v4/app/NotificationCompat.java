/*
 * Stand-in for the Android support library's NotificationCompat.Builder. It builds a real
 * android.app.Notification; getContentView() and getBigContentView() give back the views set with
 * setCustomContentView and setCustomBigContentView.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;
        private RemoteViews contentView;
        private RemoteViews bigContentView;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** The small icon. */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Whether the notification is ongoing. */
        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Whether a tap dismisses the notification. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** The title. */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The category, such as Notification.CATEGORY_SERVICE. */
        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        /** The priority. */
        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** The content view. */
        public Builder setCustomContentView(RemoteViews views) {
            contentView = views;
            builder.setCustomContentView(views);
            return this;
        }

        /** The big content view. */
        public Builder setCustomBigContentView(RemoteViews views) {
            bigContentView = views;
            builder.setCustomBigContentView(views);
            return this;
        }

        /** The intent a tap on the notification sends. */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public RemoteViews getContentView() {
            return contentView;
        }

        public RemoteViews getBigContentView() {
            return bigContentView;
        }

        /** Builds the notification. */
        public Notification build() {
            return builder.build();
        }
    }
}
