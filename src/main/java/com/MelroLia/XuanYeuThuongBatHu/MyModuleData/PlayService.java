/*
 * Background service that plays songs from a playlist built from a database table named in the
 * start intent. Callers bind to get a PlayerBinder whose methods forward to the service. The
 * notification's buttons send CMD_ broadcasts that controlReceiver routes to the same methods.
 * Playback changes are announced with the ACTION_ broadcasts and by rebuilding the foreground
 * notification. currentIndex is the shared playlist position, and onStartCommand must have loaded
 * the playlist before playSong can find a song.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.MelroLia.XuanYeuThuongBatHu.IPlayController;
import com.MelroLia.XuanYeuThuongBatHu.R;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;

import java.util.List;
import java.util.Random;

public class PlayService extends Service {
    /**
     * Created in onCreate and released in onDestroy.
     */
    SongPlayer player;
    Playlist playlist = new Playlist();
    /**
     * Kept from the last start intent that carried extras; a later start without extras reloads
     * the same table.
     */
    String tableName ;

    private PlayMode loopMode = PlayMode.LOOP;
    /**
     * Playlist index of the current song, or -1 before anything has played and after a stop.
     */
    int currentIndex = -1;

    //====================== Notification_ ====================================================

    private static final String CMD_PAUSE_RESUME = "cmd_pause_resume";
    /**
     * Together with CMD_PAUSE_RESUME above, these are the actions the notification buttons
     * broadcast and controlReceiver handles.
     */
    private static final String CMD_NEXT = "cmd_next";
    private static final String CMD_PRE = "cmd_pre";
    private static final String CMD_EXIT = "cmd_exit";

    /**
     * Next skips forward with isLooping false, so LOOP_SINGLE still moves on; previous steps back;
     * pause/resume toggles; exit stops playback and drops the foreground notification without
     * calling stopSelf.
     */
    BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CMD_NEXT.equals(action)) {
                skipSong(false);
            } else if (CMD_PRE.equals(action)) {
                playPrevious();
            } else if (CMD_PAUSE_RESUME.equals(action)) {
                togglePauseResume();
            } else if (CMD_EXIT.equals(action)){
                stopPlayback(1);
            }
        }
    };


    /**
     * Paired with unregisterReceiver in onDestroy.
     */
    private void registerControlReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(CMD_NEXT);
        filter.addAction(CMD_PRE);
        filter.addAction(CMD_PAUSE_RESUME);
        filter.addAction(CMD_EXIT);
        registerReceiver(controlReceiver,filter);
    }


    NotificationCompat.Builder notificationBuilder;

    /**
     * Builds the notification for Android versions before 8.0. The builder and its two RemoteViews
     * are created on the first call only; later calls reuse them and change just the play button
     * icon and the title.
     */
    Notification buildNotification(Song song, String action){
        int pauseResumeIconRes;
        String title;
        // check if notification builder is null
        if(notificationBuilder == null){
            notificationBuilder = new NotificationCompat.Builder(this);
            RemoteViews notificationLayout = new RemoteViews(getPackageName(),R.layout.notification_layout);
            RemoteViews notificationLayoutExpanded = new RemoteViews(getPackageName(),R.layout.notification_layout_small);
            // build notification
            pauseResumeIconRes = R.drawable.img_btn_pause;
            notificationBuilder.setSmallIcon(pauseResumeIconRes);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setCustomContentView(notificationLayout);
            notificationBuilder.setCustomBigContentView(notificationLayoutExpanded);

            // PlayResume
            Intent onClickPlayResumeIntent = new Intent(CMD_PAUSE_RESUME);
            // Every PendingIntent here uses request code 1, but each intent carries a different
            // action, so each button still gets its own PendingIntent.
            PendingIntent onClickPauseResumePendingIntent = PendingIntent.getBroadcast(this,1,onClickPlayResumeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.btn_play, onClickPauseResumePendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_play, onClickPauseResumePendingIntent);
            // Next
            Intent onClickNextIntent = new Intent(CMD_NEXT);
            PendingIntent onClickNextPendingIntent = PendingIntent.getBroadcast(this,1,onClickNextIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.btn_next, onClickNextPendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_next, onClickNextPendingIntent);
            // Pre
            Intent onClickPreIntent = new Intent(CMD_PRE);
            PendingIntent onClickPrePendingIntent = PendingIntent.getBroadcast(this,1,onClickPreIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.btn_pre, onClickPrePendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_pre, onClickPrePendingIntent);

            // Exit
            Intent onClickExit = new Intent(CMD_EXIT);
            PendingIntent onClickExitPendingIntent = PendingIntent.getBroadcast(this,1,onClickExit,PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.exit, onClickExitPendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.exit, onClickExitPendingIntent);
            // on Click Notification

            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // open the app when the notification is tapped
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentPendingIntent);
        }
        // update views
        RemoteViews notificationLayout =  notificationBuilder.getContentView();
        // These return the layouts set when the builder was first created, so the updates below
        // change the reused views.
        RemoteViews notificationLayoutExpanded =  notificationBuilder.getBigContentView();
        // pause resume button
        if(ACTION_PAUSE.equals(action)){
            // A paused player shows the play icon so the button offers resume; any other action
            // shows the pause icon.
            pauseResumeIconRes =  R.drawable.img_btn_play;
            notificationLayout.setImageViewResource(R.id.btn_play,pauseResumeIconRes);
        }else {
            pauseResumeIconRes = R.drawable.img_btn_pause;
            notificationLayout.setImageViewResource(R.id.btn_play,pauseResumeIconRes);
        }
        // song title
        if(song != null){
            // With a null song, the title already on the layout stays.
            title = song.getTitle();
            notificationLayout.setTextViewText(R.id.tv_title,title);
        }
        // notificationLayout button
        if(ACTION_PAUSE.equals(action)) {
            pauseResumeIconRes = R.drawable.img_btn_play;
            notificationLayoutExpanded.setImageViewResource(R.id.btn_play,pauseResumeIconRes);
        }else {
            pauseResumeIconRes = R.drawable.img_btn_pause;
            notificationLayoutExpanded.setImageViewResource(R.id.btn_play,pauseResumeIconRes);
        }
        // song title
        if(song != null){
            title = song.getTitle();
            notificationLayoutExpanded.setTextViewText(R.id.tv_title,title);
        }
        return notificationBuilder.build();

    }

    // notification with its own channel, used on Android 8.0 and later
    private void showNotification(Song song, String action){

       // Builds and shows the notification on Android 8.0 and later; each call creates a new
       // builder and new RemoteViews, so nothing carries over between updates.
       final String CHANNEL_ONE_ID = this.getPackageName();

        final String CHANNEL_ONE_NAME = "MyBackgroundService";

        NotificationChannel notificationChannel;

        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every update leaves one channel.
        notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(PlayService.this, CHANNEL_ONE_ID);
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
        RemoteViews notificationLayoutExpanded = new RemoteViews(getPackageName(), R.layout.notification_layout_small);

        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);

        // build notification
       int pauseResumeIconRes = R.drawable.img_btn_pause;
        Notification notification = builder.setSmallIcon(pauseResumeIconRes)
                .setContentTitle("MediaPlayer is the best")
                .setPriority(Notification.PRIORITY_HIGH)
               .setCategory(Notification.CATEGORY_SERVICE)
               .setAutoCancel(false)
                .setCustomContentView(notificationLayout)
                .setCustomBigContentView(notificationLayoutExpanded)
                .build();

        // PlayResume
        Intent onClickPlayResumeIntent = new Intent(CMD_PAUSE_RESUME);
        // All buttons share request code 1; their distinct actions keep the PendingIntents apart.
        PendingIntent onClickPauseResumePendingIntent = PendingIntent.getBroadcast(this,1,onClickPlayResumeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.btn_play, onClickPauseResumePendingIntent);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_play, onClickPauseResumePendingIntent);
        // Next
        Intent onClickNextIntent = new Intent(CMD_NEXT);
        PendingIntent onClickNextPendingIntent = PendingIntent.getBroadcast(this,1,onClickNextIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.btn_next, onClickNextPendingIntent);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_next, onClickNextPendingIntent);
        // Pre
        Intent onClickPreIntent = new Intent(CMD_PRE);
        PendingIntent onClickPrePendingIntent = PendingIntent.getBroadcast(this,1,onClickPreIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.btn_pre, onClickPrePendingIntent);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_pre, onClickPrePendingIntent);

        // Exit
        Intent onClickExit = new Intent(CMD_EXIT);
        PendingIntent onClickExitPendingIntent = PendingIntent.getBroadcast(this,1,onClickExit,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.exit, onClickExitPendingIntent);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.exit, onClickExitPendingIntent);
        // on Click Notification

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // just an img
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The album art, the text area and the whole notification all open SplashActivity.
        notificationLayout.setOnClickPendingIntent(R.id.status_bar_album_art, contentPendingIntent);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.status_bar_album_art, contentPendingIntent);
        // textview
        PendingIntent pendingIntentText = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.textarea, pendingIntentText);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.textarea, pendingIntentText);
        // full notification

        PendingIntent pendingIntentNoti = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationLayout.setOnClickPendingIntent(R.id.notification, pendingIntentNoti);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.notification, pendingIntentNoti);



        // update views
        notificationLayout = builder.getContentView();
        // These are the same RemoteViews objects created above, fetched back from the builder.
        notificationLayoutExpanded = builder.getBigContentView();
        // pause resume button
        if (ACTION_PAUSE.equals(action)) {
            pauseResumeIconRes = R.drawable.img_btn_play;
        } else {
            pauseResumeIconRes = R.drawable.img_btn_pause;
        }
        notificationLayout.setImageViewResource(R.id.btn_play, pauseResumeIconRes);
        // song title and artist
        if (song != null) {
            notificationLayout.setTextViewText(R.id.tv_title, song.getTitle());
            // The second text line is a fixed greeting, not a value from the song.
            notificationLayout.setTextViewText(R.id.tv_tacgia, "Chúc Mừng Năm Mới");
        }
        // notificationLayout button
         pauseResumeIconRes = (ACTION_PAUSE.equals(action)) ? R.drawable.img_btn_play : R.drawable.img_btn_pause;
        notificationLayoutExpanded.setImageViewResource(R.id.btn_play, pauseResumeIconRes);
        // song title and artist
        if (song != null) {
            notificationLayoutExpanded.setTextViewText(R.id.tv_title, song.getTitle());
            notificationLayoutExpanded.setTextViewText(R.id.tv_tacgia,"Chúc Mừng Năm Mới");
        }
        // This path uses id 2 and the older path uses id 1; updateNotification picks one path per
        // device, so a device uses only one id.
        startForeground(2,notification);

    }



    /**
     * AIDL stub returned by onBind; each method forwards to one service method, noted below where
     * the target's name differs.
     */
    public class PlayerBinder extends IPlayController.Stub{
        @Override
        public void pause() {
            PlayService.this.pause();
        }

        @Override
        public void seekTo(int pos) {
            // Forwards to playSong, so pos is a playlist index.
            PlayService.this.playSong(pos);
        }

        @Override
        public void play() {
            PlayService.this.resume();
        }

        @Override
        public boolean isPlaying() {
            return PlayService.this.isPlaying();
        }

        @Override
        public int getPosition() {
            // Returns the playlist index of the current song.
            return PlayService.this.getCurrentIndex();
        }

        @Override
        public int getDuration() {
            // Returns the player position from SongPlayer.getPosition.
            return PlayService.this.getPosition();
        }

        @Override
        public com.MelroLia.XuanYeuThuongBatHu.MyModuleData.Song getState() {
            return PlayService.this.getCurrentSong();
        }

        @Override
        public PlayMode getParams() {
            return PlayService.this.getLoopMode();
        }

        @Override
        public void setParams(PlayMode mode) {
            PlayService.this.setLoopMode(mode);
        }

        @Override
        public void setVolume(int volume) {
            // Passes the value to the service's seekTo, which seeks the player.
            PlayService.this.seekTo(volume);
        }
        @Override
        public void setRepeat(boolean isLooping) {
            // Advances to the next song; true keeps the current song in LOOP_SINGLE mode.
            PlayService.this.skipSong(isLooping);
        }

        @Override
        public void stop() {
            // Toggles between pause and resume, with the matching broadcast and notification
            // update.
            PlayService.this.togglePauseResume();
        }

        @Override
        public void next() {
            // Steps to the previous song through playPrevious.
            PlayService.this.playPrevious();
        }
    }
    /**
     * Creates the player and registers the notification receiver; the system calls this before any
     * onBind or onStartCommand.
     */
    @Override
    public void onCreate() {
        Log.d(PlayService.class.getSimpleName(),"onCreate");
        super.onCreate();
        player = new SongPlayer(this);
        registerControlReceiver();

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(PlayService.class.getSimpleName(),"onBind");
        // A new binder object is returned for each bind.
        return new PlayerBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(PlayService.class.getSimpleName(),"onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(PlayService.class.getSimpleName(),"onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(PlayService.class.getSimpleName(),"onDestroy");
        super.onDestroy();
        player.release();
        unregisterReceiver(controlReceiver);
        stopForeground(true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                // getStringExtra returns null when the myTable extra is absent, so a bundle
                // without it clears the table name.
                tableName = intent.getStringExtra("myTable");
            }
        }
        // The playlist is reloaded on every start command, including a sticky restart that
        // delivers a null intent.
        loadPlaylist(tableName);
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Chooses the playlist index to play next from loopMode, the direction and the isLooping flag.
     */
    private int getNextIndex(boolean skipForward, boolean isLooping){
        switch (loopMode) {
            case NORMAL:
                // No wraparound here: with 5 songs, forward from 4 gives 5 and back from 0 gives
                // -1; Playlist.getSong rejects both, so playSong stops playback.
                return (skipForward? currentIndex +1: currentIndex -1);
            case RANDOM:
                // Any index, possibly the current one; nextInt throws IllegalArgumentException
                // when the playlist is empty.
                return new Random().nextInt(playlist.size());
            case LOOP_SINGLE:
                // Without isLooping it falls through to LOOP, so previous and a plain next still
                // move.
                if (isLooping) return currentIndex;
            case LOOP:
                // With 5 songs, forward from 4 wraps to 0; from -1 it gives 0, so the first song
                // starts after a stop.
                if (skipForward) {
                    return currentIndex == playlist.size() - 1 ? 0 : currentIndex + 1;
                } else {
                    // With 5 songs, back from 0 wraps to 4; from -1 it gives -2, which playSong
                    // treats as a stop.
                    return currentIndex == 0 ? playlist.size() - 1 : currentIndex - 1;
                }

        }
        // Reached only if loopMode holds a value that none of the cases cover.
        throw new AssertionError("Can not happen!");
    }
    public void setLoopMode(PlayMode loopMode) {
        // A null mode is ignored and the current mode stays.
        if (loopMode != null)
            this.loopMode = loopMode;
    }
    public void loadPlaylist(String from){
        // The callback replaces the playlist's songs with the loaded list.
        SongLoader loader = new SongLoader(this, new SongLoader.EmptyLoadCallback(){
            @Override
            public void onLoaded(List<Song> songList) {
                playlist.setSongs(songList);
            }
        },from);
        loader.load();
    }
    /**
     * Plays the song at pos when Playlist.getSong accepts the index; any other index stops
     * playback, which is how stepping past an end in NORMAL mode ends.
     */
    public void playSong(int pos){
        Song song =  playlist.getSong(pos);
        if (song != null) {
            player.play(song.getPath());
            // currentIndex changes only after play is called; listeners then receive the index in
            // the song_pos extra.
            currentIndex = pos;
            Intent broadcastIntent = new Intent(ACTION_PLAY);
            broadcastIntent.putExtra("song_pos", pos);
            sendBroadcast(broadcastIntent);
            updateNotification(ACTION_PLAY);
        } else {
            // An index that is out of range leaves the player stopped and the index at -1,
            // announced with ACTION_STOP.
            player.stop();
            currentIndex = -1;
            Intent broadcastIntent = new Intent(ACTION_STOP);
            sendBroadcast(broadcastIntent);
            stopForeground(true);
        }
    }
    // Handle button
    public void seekTo(int position){
        player.seekTo(position);
    }
    /**
     * Chooses pause or resume from player.isPlaying, then broadcasts the new state and rebuilds
     * the notification so its icon matches.
     */
    public void togglePauseResume() {
        if (player.isPlaying()) { // is playing
            player.pause();
            sendBroadcast(new Intent(ACTION_PAUSE));
            updateNotification(ACTION_PAUSE);

        } else { // isPaused
            player.resume();
            sendBroadcast(new Intent(ACTION_RESUME));
            updateNotification(ACTION_RESUME);
        }
    }
    /**
     * Stops the player, clears currentIndex, broadcasts ACTION_STOP and removes the notification,
     * without stopping the service itself.
     */
    public void stopPlayback(int param){
        player.stop();
        currentIndex = -1;
        sendBroadcast(new Intent(ACTION_STOP));
        stopForeground(true);
    }
    /**
     * Unlike togglePauseResume, pause and resume send no broadcast and leave the notification icon
     * unchanged.
     */
    public void pause(){
        if (player.isPlaying()){
            player.pause();
        }
    }
    public void resume(){
        player.resume();
    }
    /**
     * isLooping is false here, so in LOOP_SINGLE mode previous moves back as in LOOP.
     */
    public void playPrevious(){
        playSong(getNextIndex(false,false));
    }
    public void skipSong(boolean isLooping){
        playSong(getNextIndex(true,isLooping));
    }

    //====================== Notification_ ====================================================

    public static final String ACTION_PAUSE = "action_pause";
    /**
     * Together with ACTION_PAUSE above and ACTION_PLAY below, these are the state broadcasts;
     * ACTION_PAUSE also selects the play icon in both notification builders.
     */
    private static final String ACTION_RESUME = "action_resume";
    private static final String ACTION_STOP = "action_stop";
    public static final String ACTION_PLAY = "action_play";


    /**
     * Builds the notification for the current song and keeps the service in the foreground, using
     * the channel path on Android 8.0 and later.
     */
    public void updateNotification(String action){
        Song song = getCurrentSong();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(song, action);
        } else {
            startForeground(1, buildNotification(song, action));

        }
    }

    //  END ===============================================================================================================


    public boolean isPlaying(){
        return player.isPlaying();
    }
    public int getPosition(){
        return player.getPosition();
    }
    public Song getCurrentSong(){

        // A song is returned only while the player is playing or paused; otherwise the result is
        // null, even if currentIndex still holds a value.
        return (player.isPlaying() || player.isPaused()) ? playlist.getSong(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PlayMode getLoopMode() {
        return loopMode;
    }

}
