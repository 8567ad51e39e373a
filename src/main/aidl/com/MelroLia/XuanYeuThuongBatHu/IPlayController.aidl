package com.MelroLia.XuanYeuThuongBatHu;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.Song;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayMode;

interface IPlayController {
    void pause();
    void seekTo(int pos);
    void play();
    boolean isPlaying();
    int getPosition();
    int getDuration();
    Song getState();
    PlayMode getParams();
    void setParams(in PlayMode mode);
    void setVolume(int volume);
    void setRepeat(boolean isLooping);
    void stop();
    void next();
}
