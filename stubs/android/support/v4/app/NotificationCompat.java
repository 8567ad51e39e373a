/*
 * Stand-in for the Android support library's NotificationCompat.Builder, under the short names the
 * app calls. It builds a real android.app.Notification; d() and c() give back the content and big
 * views set with b(RemoteViews) and a(RemoteViews).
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
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Whether the notification is ongoing. */
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Whether a tap dismisses the notification. */
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** The title. */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The category, such as Notification.CATEGORY_SERVICE. */
        public Builder a(String category) {
            builder.setCategory(category);
            return this;
        }

        /** The priority. */
        @SuppressWarnings("deprecation")
        public Builder b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** The content view. */
        public Builder b(RemoteViews views) {
            contentView = views;
            builder.setCustomContentView(views);
            return this;
        }

        /** The big content view. */
        public Builder a(RemoteViews views) {
            bigContentView = views;
            builder.setCustomBigContentView(views);
            return this;
        }

        /** The intent a tap on the notification sends. */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public RemoteViews d() {
            return contentView;
        }

        public RemoteViews c() {
            return bigContentView;
        }

        /** Builds the notification. */
        public Notification b() {
            return builder.build();
        }
    }
}
