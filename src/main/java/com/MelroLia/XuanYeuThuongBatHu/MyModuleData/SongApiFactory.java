/*
 * Creates the AdApi client through RetrofitFactory on the fixed ad server base URL.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

public class SongApiFactory {
   public static AdApi createAdApi(){
        String BASE_URL ="http://ads.example/A_Data/ServerQuangCao/TK_Sample/";
        return RetrofitFactory.createRetrofit(BASE_URL).create(AdApi.class);
    }

}
