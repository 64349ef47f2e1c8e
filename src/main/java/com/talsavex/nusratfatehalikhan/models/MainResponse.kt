package com.talsavex.nusratfatehalikhan.models

import com.google.gson.annotations.SerializedName
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppBanners
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppDetail
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategoryTypes
import com.talsavex.nusratfatehalikhan.DB.Tables.tblMoreApp
import java.util.Date

/**
 * The backend's answer to a sync: every part is null or missing when the server sent none.
 */
data class MainResponse(
    @SerializedName("ListCategoryType")
    var ListCategoryType: List<tblCategoryTypes>? = null,
    @SerializedName("listCategory")
    var listCategory: List<tblCategory>? = null,
    @SerializedName("listAppBanner")
    var listAppBanner: MutableList<tblAppBanners>? = null,
    @SerializedName("appAd")
    var appAd: tblAppAds? = null,
    @SerializedName("MoreApp")
    var MoreApp: List<tblMoreApp>? = null,
    @SerializedName("appPackageDetail")
    var appPackageDetail: tblAppDetail? = null,
    @SerializedName("ClientRequestDateTime")
    var ClientRequestDateTime: Date? = null
)
