/*
 * Holds one song's metadata and sends it through a Parcel. writeToParcel writes the six
 * constructor fields in constructor order and then the source. The Parcel constructor reads them
 * back in the same order through the main constructor and then sets the source, so any change to
 * the order on one side must be made on the other.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of a table. Its source names the list screen that shows it, "Activity_" + the table,
 * so a screen can tell whether the playing song is one of its own.
 */
public class Song implements Parcelable {
    private String title;
    private String artist;
    private String path;
    private String album;
    /**
     * Has no getter; it only travels through the parcel.
     */
    private int n;
    private long duration;
    /**
     * The constructor does not set it, so it stays null until setSource is called; it is still
     * written and read back.
     */
    private String source;

    public Song(String title, String artist, String path, String album, int n, long duration) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.album = album;
        this.n = n;
        this.duration = duration;
    }

    protected Song(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        source = in.readString();
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(path);
        dest.writeString(album);
        dest.writeInt(n);
        dest.writeLong(duration);
        dest.writeString(source);
    }
}
