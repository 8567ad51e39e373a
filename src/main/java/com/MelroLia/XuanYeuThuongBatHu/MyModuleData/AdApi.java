/*
 * Retrofit interface whose one GET call returns the ad configuration as a list of AdItem objects.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdApi {
    @GET("SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.php")
    Call<List<AdItem>> fetchAdList();
}
