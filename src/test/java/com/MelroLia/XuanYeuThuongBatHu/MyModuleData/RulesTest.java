/*
 * Checks of smaller pieces: TimeFormatter's minutes and seconds, InterstitialAdManager.showAd
 * while no ad is loaded, SongListAdapter's header row and row-to-index mapping, and SongLoader
 * delivering a fresh result rather than a growing one when it loads again.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apphost.Fresh;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatDurationGivesMinutesAndSecondsFromMilliseconds() {
        // Milliseconds are cut down to whole seconds: 7999 gives 7 s, 125000 gives 2 min 5 s, and
        // 6000000 gives 100 minutes, which are not carried over into hours.
        assertEquals("00:07", TimeFormatter.formatDuration(7999));
        assertEquals("02:05", TimeFormatter.formatDuration(125000));
        assertEquals("100:00", TimeFormatter.formatDuration(6000000));
    }

    @Test
    public void showAdRunsTheCallbackAtOnceWhileNoInterstitialIsLoaded() throws Exception {
        Fresh.process();
        for (int i = 0; i < 5; i++) {
            // Five ad entries; the fourth has "60000" as its third field and the others have "2".
            SplashActivity.adItems.add(new AdItem("" + i, "entry", i == 3 ? "60000" : "2"));
        }
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAdManager.getInstance().init(app);
        int[] runs = new int[1];

        InterstitialAdManager.getInstance().showAd(() -> runs[0]++);
        InterstitialAdManager.getInstance().showAd(() -> runs[0]++);

        // With nothing loaded, each call runs its callback at once, two runs in all, and no show
        // time is saved under TimeShowFullBN.
        assertEquals(2, runs[0]);
        assertEquals(0, app.getSharedPreferences("DataSaveTimeQC", Context.MODE_PRIVATE).getLong("TimeShowFullBN", 0));
    }

    @Test
    public void theSongListPutsTheHeaderFirstAndMapsRowsToSongIndexes() {
        Application app = RuntimeEnvironment.getApplication();
        SongListAdapter adapter = new SongListAdapter(app);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        RecyclerView list = new RecyclerView(app, Robolectric.buildAttributeSet().build());
        list.setAdapter(adapter);
        adapter.setSongs(Arrays.asList(new Song("A", "", "a", "", 0, 0), new Song("B", "", "b", "", 0, 0)));

        // The selection counts in song indexes, so song 1 is drawn on row 2, after the header.
        adapter.setSelectedPosition(1);

        // Two songs plus the header make three rows: the header has type 0 and song rows have type
        // 1.
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        list.getChildAt(2).performClick();
        // Clicking row 2 reports position 1, which is the song index rather than the row.
        assertEquals(Arrays.asList(1), clicked);
        assertTrue(list.getChildAt(2).findViewById(com.MelroLia.XuanYeuThuongBatHu.R.id.img_playState).getVisibility() == View.VISIBLE);
        assertTrue(list.getChildAt(1).findViewById(com.MelroLia.XuanYeuThuongBatHu.R.id.img_playState).getVisibility() == View.GONE);
    }

    @Test
    public void aSongLoaderLoadedAgainDeliversEachSongOnce() throws Exception {
        Fresh.process();
        Application app = RuntimeEnvironment.getApplication();
        MusicDatabaseHelper.getInstance(app).prepareDatabase();
        BlockingQueue<Integer> delivered = new LinkedBlockingQueue<>();
        // onLoaded queues the size it receives, and the blocking queue lets the test wait for a
        // callback that may come from another thread.
        SongLoader loader = new SongLoader(app, new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(List<Song> songs) {
                delivered.add(songs.size());
            }
        }, "NhacXuanHoaTau");

        loader.load();
        // The second load also delivers three songs, not six, so it does not append to the earlier
        // result.
        assertEquals(3, (int) delivered.poll(5, TimeUnit.SECONDS));
        loader.load();
        assertEquals(3, (int) delivered.poll(5, TimeUnit.SECONDS));
    }
}
