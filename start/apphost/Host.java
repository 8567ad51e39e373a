package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric, whose startActivity, startService and
 * bindService only record what was asked: it runs PlayService once and binds it, hands each start
 * intent to it, builds each activity the app starts, grants the storage permission the app asks
 * for, and gives every song a length through the media shadows. The start command and the tests
 * share it.
 */
public class Host {
    /** The length every song gets, in ms. */
    public static final int SONG_MS = 180000;

    public final Application app = RuntimeEnvironment.getApplication();
    public final PlayService service;
    private int startId;

    public Host() {
        // Every media player reports SONG_MS as its length and 0 ms of preparation delay, whatever
        // source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        // Only create() runs here; start intents reach this same instance later through
        // deliverServiceStarts.
        service = Robolectric.buildService(PlayService.class).create().get();
        // From here on every bindService for PlayService hands the app this instance's binder, so
        // the bound service and the started one are one object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(new Intent(app, PlayService.class)));
    }

    /** Gives the songs of every table of the app's database a length, for the player screen. */
    public void giveSongsLength() {
        // The file is opened read-only, so the app must already have written it before this runs.
        File db = new File(Environment.getExternalStorageDirectory(),
                app.getPackageName() + "/SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.jpg");
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // android_metadata is the locale table Android adds to its databases and holds no songs.
        try (Cursor tables = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                // The table name is quoted so names that are not plain identifiers still parse.
                try (Cursor songs = database.rawQuery("SELECT * FROM \"" + tables.getString(0) + "\"", null)) {
                    while (songs.moveToNext()) {
                        // Each row's third column is taken as the song's source. The retriever
                        // then reports SONG_MS as that source's duration.
                        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(songs.getString(2)),
                                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(SONG_MS));
                    }
                }
            }
        } finally {
            database.close();
        }
    }

    /** Grants what the activity last asked for and tells it so, as the system does. */
    public void grantRequestedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        // Granted first, so permission checks the activity makes inside onRequestPermissionsResult
        // already pass.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // reads as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Lets the app run until the condition holds, for at most maxMs on the main looper's clock:
     * background threads go on in real time while that clock moves on in steps of 100 ms, start
     * intents reach the service on the way.
     */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        // SystemClock here is the looper clock, which only idleFor below moves. For example, maxMs
        // 30000 gives at most about 300 steps of 20 ms real sleep each, so about 6 s of real time.
        for (long end = SystemClock.uptimeMillis() + maxMs; SystemClock.uptimeMillis() <= end; ) {
            deliverServiceStarts();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Real sleep gives background threads time to work, since they don't follow the
                // looper clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with false, whatever the condition
                // would say.
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // One last delivery and check, so a condition met in the final step still returns true.
        deliverServiceStarts();
        return condition.getAsBoolean();
    }

    /** Lets the app run for the given time. */
    public void run(long ms) {
        // The condition never holds, so this always takes the full time while still delivering
        // start intents.
        runUntil(() -> false, ms);
    }

    /**
     * Robolectric records each bindService among the started services too; the app binds with
     * plain intents and starts the service with its table, so only intents with extras are starts.
     */
    private void deliverServiceStarts() {
        // Idling first lets posted main-thread work make its startService calls before the queue
        // is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getExtras() != null) {
                // startId counts 1, 2, 3 and on across this Host's life. The flags are always 0.
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * Runs the app until it starts one of its activities, then builds that activity from the
     * intent. Intents for the system's screens, such as the permission request, are passed over.
     */
    public Activity nextActivity(long maxMs) {
        Intent[] next = new Intent[1];
        // The condition also keeps the intent it found. nextAppIntent removes intents from the
        // queue, so this slot is the only hold on it.
        if (!runUntil(() -> (next[0] = nextAppIntent()) != null, maxMs)) {
            return null;
        }
        return build(next[0]);
    }

    private Intent nextAppIntent() {
        Intent intent;
        // Intents without a component, such as the system's permission screen, are dropped until
        // one names a class.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    /** Builds, starts and shows the activity the intent names. */
    public Activity build(Intent intent) {
        try {
            // The class must be on the test's class path. The intent is passed on so the activity
            // sees its extras.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. A view is listed before its children, so the order is
        // depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
