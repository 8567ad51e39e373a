package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

parcelable Song;
