package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

parcelable PlayMode;
