/*
 * Robolectric tests that drive the category list screens against the PlayService run by Host.
 * Before each test, setUp resets the app's static state with Fresh.process and then prepares the
 * song database. The helpers find a song's row below the list header, decide whether a row is
 * highlighted, and read the controller's title and play-icon resource. The tests wait with
 * runUntil because the screens call the service from AsyncTasks and delayed runnables.
 */
package com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.Song;
import com.MelroLia.XuanYeuThuongBatHu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apphost.Fresh;
import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    /**
     * Thirteen screen classes. The first and last tests loop over all of them; the others use one
     * screen each.
     */
    private static final Class<?>[] SCREENS = {
            Activity_GiaiDieuBatHuVeMuaXuan.class, Activity_KhucGiaoMuaMuaXuan.class, Activity_LienKhucNhacXuan.class,
            Activity_NhacXuanChucTetMoiNha.class, Activity_NhacXuanHaiNgoai.class, Activity_NhacXuanHaiNgoai2.class,
            Activity_NhacXuanHoaTau.class, Activity_NhacXuanKhongLoi.class, Activity_NhacXuanKhucHatThanhXuan.class,
            Activity_NhacXuanTetDoanVien.class, Activity_NhacXuanThieuNhi.class, Activity_NhacXuanTungBungSoiDong.class,
            Activity_XuanVaTuoiTre.class};

    private Host host;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        host = new Host();
        MusicDatabaseHelper.getInstance(host.app).prepareDatabase();
        host.giveSongsLength();
    }

    private Activity open(Class<?> screen) {
        Activity activity = host.build(new Intent(host.app, screen));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits up to 2000 ms for more than one child, which means the header plus at least one
        // song row.
        host.runUntil(() -> list.getChildCount() > 1, 2000);
        return activity;
    }

    private static View row(Activity screen, int song) {
        // Child 0 is the header, so song i is child i + 1; for example, song 1 is child 2.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(song + 1);
    }

    private static boolean highlighted(Activity screen, int song) {
        View row = row(screen, song);
        // Both the background colour 0xFFCACCCA and a visible play-state icon are required before
        // a row counts as highlighted.
        return ((ColorDrawable) row.getBackground()).getColor() == 0xFFCACCCA
                && row.findViewById(R.id.img_playState).getVisibility() == View.VISIBLE;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title_main)).getText().toString();
    }

    private static int playIcon(Activity screen) {
        // The shadow gives back the resource id that the drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    private Activity tapSong(Activity screen, int song) {
        row(screen, song).performClick();
        // Returns whatever activity is started next, waiting up to 3000 ms.
        return host.nextActivity(3000);
    }

    @Test
    public void eachScreenListsTheSongsOfItsOwnTableUnderTheHeader() {
        for (Class<?> type : SCREENS) {
            List<Song> songs = MusicDatabaseHelper.getInstance(host.app)
                    .getSongsFromTable(type.getSimpleName().substring("Activity_".length()));
            RecyclerView list = open(type).findViewById(R.id.recycler_view);

            // One child per song plus one header row.
            assertEquals(type.getSimpleName(), songs.size() + 1, list.getChildCount());
            assertTrue(list.getChildAt(0).findViewById(R.id.viewww) != null);
            assertEquals(songs.get(0).getTitle(),
                    ((TextView) list.getChildAt(1).findViewById(R.id.tv_music_name)).getText().toString());
        }
    }

    @Test
    public void tappingASongPlaysItHighlightsItsRowAndOpensThePlayer() {
        Activity screen = open(Activity_NhacXuanHoaTau.class);

        // Tapping the second row (index 1) should seek the service to index 1 and then open the
        // player.
        Activity player = tapSong(screen, 1);

        assertTrue(player instanceof Activity_PlayerMain);
        assertTrue(host.service.isPlaying());
        assertEquals(1, host.service.getCurrentIndex());
        assertEquals("Hòa Tấu Hoa Mai", host.service.getCurrentSong().getTitle());
        assertTrue(highlighted(screen, 1));
        // Only the tapped row is highlighted.
        assertTrue(!highlighted(screen, 0));
        assertEquals("Hòa Tấu Hoa Mai", title(screen));
        assertEquals(R.drawable.img_btn_pause, playIcon(screen));
    }

    @Test
    public void theMiniControllerSkipsGoesBackPausesAndResumes() {
        Activity screen = open(Activity_NhacXuanThieuNhi.class);
        tapSong(screen, 0);

        // Each step waits for the highlight or the icon to change, because the tasks finish
        // asynchronously.
        screen.findViewById(R.id.btn_next).performClick();
        host.runUntil(() -> highlighted(screen, 1), 3000);
        assertEquals(1, host.service.getCurrentIndex());
        assertTrue(highlighted(screen, 1));
        assertEquals(host.service.getCurrentSong().getTitle(), title(screen));

        screen.findViewById(R.id.btn_pre).performClick();
        host.runUntil(() -> highlighted(screen, 0), 3000);
        assertEquals(0, host.service.getCurrentIndex());
        assertTrue(highlighted(screen, 0));

        // The first play tap pauses the song and the second one resumes it, as the icon and
        // isPlaying show.
        screen.findViewById(R.id.btn_play).performClick();
        host.runUntil(() -> playIcon(screen) == R.drawable.img_btn_play, 3000);
        assertTrue(!host.service.isPlaying());
        assertEquals(R.drawable.img_btn_play, playIcon(screen));

        screen.findViewById(R.id.btn_play).performClick();
        host.runUntil(() -> playIcon(screen) == R.drawable.img_btn_pause, 3000);
        assertTrue(host.service.isPlaying());
        assertEquals(R.drawable.img_btn_pause, playIcon(screen));
    }

    @Test
    public void reopeningAScreenWhileOneOfItsSongsPlaysHighlightsThatRowOnly() {
        tapSong(open(Activity_LienKhucNhacXuan.class), 2);

        // A reopened screen takes its highlight from onServiceConnected, which compares the
        // playing song's source with its own screen. The other screen therefore shows row 2 plain.
        Activity again = open(Activity_LienKhucNhacXuan.class);
        Activity other = open(Activity_NhacXuanKhongLoi.class);

        assertTrue(highlighted(again, 2));
        assertTrue(!highlighted(other, 2));
        // Reopening a screen must not start another activity.
        assertNull(host.nextActivity(100));
    }

    @Test
    public void withTheServiceGoneTheControllerAndBroadcastsChangeOnlyTheScreenAndItsReceiverGoesAtDestroy() {
        for (Class<?> type : SCREENS) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
            host.run(100);
            List<ServiceConnection> bound = shadowOf(host.app).getBoundServiceConnections();
            // The last bound connection belongs to the screen just built; disconnecting it sets
            // that screen's playbackService to null.
            bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(host.app, PlayService.class));

            // With the service gone, a click on the controller opens nothing, but the play
            // broadcast still turns the icon to pause.
            controller.get().findViewById(R.id.layout_controller).performClick();
            host.app.sendBroadcast(new Intent("action_play").putExtra("song_pos", 0));
            host.run(100);
            assertEquals(type.getSimpleName(), R.drawable.img_btn_pause, playIcon(controller.get()));
            assertNull(host.nextActivity(100));

            controller.destroy();
            // After destroy, no registered receiver matches action_play.
            assertTrue(type.getSimpleName(), shadowOf(host.app).getReceiversForIntent(new Intent("action_play")).isEmpty());
        }
    }
}
