/*
 * Unit checks of PlayService's playlist moves, driven by direct calls. setUp fills the playlist
 * with three songs, and the tests call playSong, skipSong, playPrevious and setLoopMode, then read
 * the index, the playing state and the last broadcast. A track is finished by idling the main
 * looper past Host.SONG_MS, and the notification buttons are pressed by sending the service's own
 * broadcast PendingIntents.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.MelroLia.XuanYeuThuongBatHu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    private PlayService service;
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        service = host.service;
        service.playlist.setSongs(Arrays.asList(song(0), song(1), song(2)));
    }

    private static Song song(int n) {
        // Songs differ only by n, which appears in the title, the address and the last argument.
        return new Song("Song " + n, "Artist", "http://appdata.example/" + n + ".mp3", "Album", 0, n);
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // The action of the newest broadcast, which is the one the last call sent.
        return sent.get(sent.size() - 1).getAction();
    }

    private void press(String button) throws Exception {
        // FLAG_NO_CREATE returns only a PendingIntent already created with the same request code
        // and an equal Intent, so this reaches the service's notification button and fails if the
        // service never created one.
        PendingIntent.getBroadcast(service, 1, new Intent(button), PendingIntent.FLAG_NO_CREATE).send();
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // service is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loopWrapsAtBothEndsAndNormalStopsPastThem() {
        service.playSong(2);
        // In the default LOOP mode a skip from the last index, 2, wraps to 0, and going back from
        // 0 wraps to 2.
        service.skipSong(false);
        assertEquals(0, service.getCurrentIndex());
        service.playPrevious();
        assertEquals(2, service.getCurrentIndex());

        service.setLoopMode(PlayMode.NORMAL);
        service.skipSong(false);
        // In NORMAL mode the same skip past the end stops playback: the index becomes -1 and
        // action_stop is broadcast. Going back from 0 stops it the same way.
        assertEquals(-1, service.getCurrentIndex());
        assertEquals("action_stop", lastBroadcast());
        service.playSong(0);
        service.playPrevious();
        assertEquals(-1, service.getCurrentIndex());
        assertTrue(!service.isPlaying());
    }

    @Test
    public void loopSingleRepeatsAFinishedTrackButSkipsMoveOn() {
        service.setLoopMode(PlayMode.LOOP_SINGLE);
        service.playSong(1);

        // Idling past the song's length lets it finish. LOOP_SINGLE replays index 1, while
        // explicit skips still move on to 2 and back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS + 100));
        assertEquals(1, service.getCurrentIndex());
        assertTrue(service.isPlaying());

        service.skipSong(false);
        assertEquals(2, service.getCurrentIndex());
        service.playPrevious();
        assertEquals(1, service.getCurrentIndex());
    }

    @Test
    public void aFinishedTrackMovesOnAndRandomPicksWithinThePlaylist() {
        service.playSong(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS + 100));
        // Finishing the last track in LOOP moves on to index 0.
        assertEquals(0, service.getCurrentIndex());

        service.setLoopMode(PlayMode.RANDOM);
        for (int i = 0; i < 10; i++) {
            service.skipSong(false);
            // Each of ten random skips must land on 0, 1 or 2.
            assertTrue(service.getCurrentIndex() >= 0 && service.getCurrentIndex() < 3);
        }
    }

    @Test
    public void playingAnIndexOutsideThePlaylistStops() {
        service.playSong(1);
        // Index 3 is past the end of the three-song list, so the service stops and clears its
        // current song.
        service.playSong(3);

        assertEquals(-1, service.getCurrentIndex());
        assertTrue(!service.isPlaying());
        assertNull(service.getCurrentSong());
        assertEquals("action_stop", lastBroadcast());
    }

    @Test
    public void theNotificationButtonsActOnTheService() throws Exception {
        service.playSong(0);
        // The first broadcast is the play announcement, which carries the index in song_pos.
        Intent played = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals("action_play", played.getAction());
        assertEquals(0, played.getIntExtra("song_pos", -1));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());

        press("cmd_next");
        assertEquals(1, service.getCurrentIndex());
        press("cmd_pre");
        assertEquals(0, service.getCurrentIndex());
        press("cmd_pause_resume");
        assertTrue(!service.isPlaying());
        assertEquals("action_pause", lastBroadcast());
        press("cmd_pause_resume");
        assertTrue(service.isPlaying());
        assertEquals("action_resume", lastBroadcast());
        press("cmd_exit");
        assertEquals(-1, service.getCurrentIndex());
        assertEquals("action_stop", lastBroadcast());
        // cmd_exit also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
