/*
 * Wraps one MediaPlayer for the PlayService that creates it, keeping a paused flag that
 * MediaPlayer itself does not report. When a track ends, onCompletion asks the service to skip to
 * the next song.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class SongPlayer implements MediaPlayer.OnCompletionListener {
    private PlayService service;
    private MediaPlayer player;
    private boolean paused = false;


    public SongPlayer(Context context) {
        // The context must be a PlayService; any other context throws ClassCastException here.
        service = ((PlayService) context);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    public void pause(){
        if(player.isPlaying()){
            paused=true;
            player.pause();
        }
    }

    public void seekTo(int msec){
        player.seekTo(msec);
    }

    public void play(String url){
        try {
            player.reset();

            player.setDataSource(url);

            // prepare() blocks until the source is ready, so play runs on the calling thread. An
            // IOException is only printed, and the player is not started.
            player.prepare();

            player.start();
            paused = false;
        } catch (IOException e) {
            e.printStackTrace();}
    }

    public boolean isPaused(){
        return paused;
    }

    public void resume() {
        player.start();
        paused = false;
    }

    public void stop() {
        player.stop();
        paused = false;
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }

    public void release() {
        player.release();
    }

    public int getPosition() {
        // A paused player still reports its position. Otherwise the result is 0, for example after
        // stop or before any play.
        if (player.isPlaying() || paused) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        service.skipSong(true);
    }
}
