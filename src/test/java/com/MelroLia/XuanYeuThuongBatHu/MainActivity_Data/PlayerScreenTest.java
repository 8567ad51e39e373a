/*
 * Robolectric checks of the player screen against a live PlayService. Each test starts the service
 * on the NhacXuanHoaTau table, plays its first song and opens Activity_PlayerMain, then drives the
 * screen's views and reads the results back from both the views and the service. The tests cover
 * the title, length and background, seeking, the skip and pause buttons, the repeat toggle,
 * behaviour after the service disconnects, and cleanup once the screen is destroyed. The text and
 * icon helpers read a TextView's string and the resource an ImageView's drawable was created from.
 */
package com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayMode;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apphost.Fresh;
import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private Host host;
    private Activity player;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        host = new Host();
        // The database is prepared first so that the service has a table to load from.
        MusicDatabaseHelper.getInstance(host.app).prepareDatabase();
        host.giveSongsLength();
        // The table name travels in the myTable extra. The service is given time to load it before
        // playSong(0), and the song is playing before the screen opens, so the screen has a
        // current song to show.
        host.service.onStartCommand(new Intent(host.app, PlayService.class).putExtra("myTable", "NhacXuanHoaTau"), 0, 1);
        host.run(200);
        host.service.playSong(0);
        player = host.build(new Intent(host.app, Activity_PlayerMain.class));
        host.run(500);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares resource ids rather than drawables, since the Robolectric shadow records which
        // resource the drawable came from.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSongAndMovesItWithTheSeekBar() {
        assertEquals("Hòa Tấu Xuân Sang", text(R.id.tv_music_name));
        assertEquals("03:00", text(R.id.tv_music_length));
        // The background only has to be one of the seven images, so the test holds whichever one
        // the screen picks.
        assertTrue(Arrays.asList(R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5,
                R.drawable.h6, R.drawable.h7).contains(icon(R.id.hinhnenbg)));

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // setProgress alone is not a user drag, so the listener's start and stop calls are made
        // around it the way a touch would make them.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        listener.onStopTrackingTouch(seekBar);
        host.run(100);

        // The assertions fix the mapping: progress 50 on the 03:00 song is half of 180000 ms,
        // which is 90000 ms, allowed 1000 ms either way, and the position label shows it as 01:30.
        assertTrue(Math.abs(host.service.getPosition() - 90000) < 1000);
        assertEquals(50, seekBar.getProgress());
        assertEquals("01:30", text(R.id.tv_play_position));
    }

    @Test
    public void theButtonsSkipGoBackAndPause() {
        player.findViewById(R.id.btn_next).performClick();
        // The skip completes asynchronously, so the host runs until the title changes or 3000 ms
        // pass, and the service index is then checked on its own.
        host.runUntil(() -> "Hòa Tấu Hoa Mai".equals(text(R.id.tv_music_name)), 3000);
        assertEquals(1, host.service.getCurrentIndex());
        assertEquals("Hòa Tấu Hoa Mai", text(R.id.tv_music_name));

        player.findViewById(R.id.btn_pre).performClick();
        host.runUntil(() -> host.service.getCurrentIndex() == 0, 3000);
        assertEquals(0, host.service.getCurrentIndex());

        player.findViewById(R.id.btn_play).performClick();
        host.runUntil(() -> icon(R.id.btn_play) == R.drawable.img_btn_play, 3000);
        assertTrue(!host.service.isPlaying());
        assertEquals(R.drawable.img_btn_play, icon(R.id.btn_play));
    }

    @Test
    public void repeatTogglesBetweenLoopAndLoopSingleAndTheHeartWishesAHappyNewYear() {
        // The screen opens in LOOP mode with the urepeat icon; each click flips between LOOP and
        // LOOP_SINGLE and swaps the icon with it.
        assertEquals(R.drawable.urepeat, icon(R.id.btn_repeat));

        player.findViewById(R.id.btn_repeat).performClick();
        assertEquals(PlayMode.LOOP_SINGLE, host.service.getLoopMode());
        assertEquals(R.drawable.repeat, icon(R.id.btn_repeat));

        player.findViewById(R.id.btn_repeat).performClick();
        assertEquals(PlayMode.LOOP, host.service.getLoopMode());
        assertEquals(R.drawable.urepeat, icon(R.id.btn_repeat));

        player.findViewById(R.id.btn_yeuthich).performClick();
        assertEquals("Chúc Mừng Năm Mới", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongWithoutALengthShowsZeroAndWithoutAServiceTheScreenStaysUp() {
        // Clearing the retriever's data leaves the next song with no known length, which the
        // screen must show as 00:00 instead of failing.
        ShadowMediaMetadataRetriever.reset();
        host.service.playSong(1);
        host.run(500);
        assertEquals("Hòa Tấu Hoa Mai", text(R.id.tv_music_name));
        assertEquals("00:00", text(R.id.tv_music_length));

        List<ServiceConnection> bound = shadowOf(host.app).getBoundServiceConnections();
        // Disconnects the screen's own connection, the last one bound, so the broadcast and click
        // that follow find no service.
        bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(host.app, PlayService.class));
        host.app.sendBroadcast(new Intent("action_play"));
        player.findViewById(R.id.btn_repeat).performClick();
        host.run(100);
        // The play broadcast still switches the button to the pause icon, while the repeat click
        // without a service leaves the urepeat icon unchanged.
        assertEquals(R.drawable.img_btn_pause, icon(R.id.btn_play));
        assertEquals(R.drawable.urepeat, icon(R.id.btn_repeat));
    }

    @Test
    public void leavingThePlayerStopsItsPollingAndItsReceiver() {
        // Without this, unbinding would also call onServiceDisconnected, so the test checks only
        // the cleanup the activity does itself on destroy.
        shadowOf(host.app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityController<Activity_PlayerMain> second = Robolectric.buildActivity(Activity_PlayerMain.class).setup();
        host.run(500);
        TextView position = second.get().findViewById(R.id.tv_play_position);
        // Counted before destroy so the assertion below can require exactly one receiver fewer.
        int receivers = shadowOf(host.app).getReceiversForIntent(new Intent("action_play")).size();

        second.destroy();
        String shown = position.getText().toString();
        // Three seconds after destroy the position text must not have moved, which shows that the
        // periodic update stopped.
        host.run(3000);

        assertEquals(shown, position.getText().toString());
        assertEquals(receivers - 1, shadowOf(host.app).getReceiversForIntent(new Intent("action_play")).size());
    }
}
