package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the songs stored in tableName and hands the copies to the callback.
 */
public class SongLoader {
    private Context context;
    private LoadCallback callback;
    private String tableName;
    private ArrayList<Song>songs=new ArrayList<>();

    public SongLoader(Context context, LoadCallback callback,String tableName) {
        this.context = context;
        this.tableName = tableName;
        this.callback = callback;
    }

    /**
     * Runs on the worker thread started by load(), so every callback fires off the main thread. A
     * missing content resolver reports onError, and onLoaded is then never called.
     */
    private void loadSongs() {
        if (callback != null) {
            callback.onStart();
        }

        if (context.getContentResolver() == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        String title, artist, album;
        long duration;
        ArrayList<Song> songsList = new ArrayList<>();
        final int totalLength =songs.size();
        for(int index =0;index<totalLength;++index){
            String songUrl=songs.get(index).getPath();
            title = songs.get(index).getTitle();
            artist = songs.get(index).getArtist();
            album = songs.get(index).getAlbum();
            duration = songs.get(index).getDuration();
            // Each entry is rebuilt with the same fixed 100000 in that slot, whatever the stored
            // song held.
            Song song = new Song(title, artist, songUrl, album, 100000, duration);
            song.setSource("Activity_" + tableName);
            songsList.add(song);
        }

        if (callback != null) {
            callback.onLoaded(songsList);
        }
    }
    /**
     * The database read runs on the calling thread; only the copying and the callbacks run on the
     * new thread. Each load reads the table into a new list, so loading again delivers each song once.
     */
    public void load() {
         songs = MusicDatabaseHelper.getInstance(context).getSongsFromTable(tableName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSongs();
            }
        }).start();

    }
    public interface LoadCallback {
        void onStart();

        void onLoaded(List<Song> songs);

        void onError();
    }

    public static class EmptyLoadCallback implements LoadCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onLoaded(List<Song> songs) {

        }

        @Override
        public void onError() {

        }
    }
}
