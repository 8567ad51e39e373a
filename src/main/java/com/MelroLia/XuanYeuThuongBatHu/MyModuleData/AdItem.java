/*
 * Gson model for one fetched ad configuration entry; the JSON keys id, idquangcao and tenquangcao
 * fill the three fields, and getAdId returns only the idquangcao value.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdItem {
    @Expose
    @SerializedName("id")
    private String itemId;
    @Expose
    @SerializedName("idquangcao")
    private String adId;
    @Expose
    @SerializedName("tenquangcao")
    private String adName;

    /**
     * Arguments come in the order id, name, ad id, which differs from the field order.
     */
    public AdItem(String itemId,String adName,String adId){
        this.itemId = itemId;
        this.adName = adName;
        this.adId = adId;
    }
    public String getAdId(){
        return adId;
    }
}
