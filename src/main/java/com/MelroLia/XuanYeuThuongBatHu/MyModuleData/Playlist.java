/*
 * Holds the song list the player steps through and returns null for indices outside it.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import java.util.List;

public class Playlist {
    private List<Song> songs;

    public int size() {
        return songs == null ? 0 : songs.size();
    }
    /**
     * Unlike size, this needs setSongs to have been called first.
     */
    public Song getSong(int position) {
        return (position < songs.size() && position >= 0) ? songs.get(position) : null;
    }
    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }



}
