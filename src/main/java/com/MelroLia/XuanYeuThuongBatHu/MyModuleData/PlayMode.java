/*
 * Four playback modes that travel in a Parcel by name: writeToParcel writes name() and CREATOR
 * reads it back through valueOf. Reading throws if the written name no longer matches a constant.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlayMode implements Parcelable {
    NORMAL, RANDOM, LOOP, LOOP_SINGLE;

    public static final Creator<PlayMode> CREATOR = new Creator<PlayMode>() {
        @Override
        public PlayMode createFromParcel(Parcel parcel) {
            return valueOf(parcel.readString());
        }

        @Override
        public PlayMode[] newArray(int i) {
            return new PlayMode[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name());
    }
}
