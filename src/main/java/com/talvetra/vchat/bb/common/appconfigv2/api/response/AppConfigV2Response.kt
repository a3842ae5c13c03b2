/*
 * Holds an app configuration payload parsed by Gson, where most sections are keyed by numeric JSON
 * names and a few by descriptive names. Every property is nullable, so a key missing from the JSON
 * leaves its property null and callers must null-check each section.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys do not always match the property names. appConfig1009Data reads "subTabList",
 * svgaMaxFrames reads "svgaMaxFrams", and abList has no annotation, so Gson uses its field name.
 * Properties declared var can be reassigned after parsing, while those declared val cannot.
 */
data class AppConfigV2Response(
    @SerializedName("1001")
    val appConfig1001Data: AppConfig1001Data?,
    @SerializedName("1002")
    val appConfig1002Data: AppConfig1002Data?,
    @SerializedName("1003")
    val appConfig1003Data: AppConfig1003Data?,
    @SerializedName("1004")
    val appConfig1004Data: AppConfig1004Data?,
    @SerializedName("1005")
    val appConfig1005Data: AppConfig1005Data?,
    @SerializedName("1006")
    val appConfig1006Data: AppConfig1006Data?,
    @SerializedName("1007")
    var appConfig1007Data: AppConfig1007Data?,
    @SerializedName("1008")
    var appConfig1008Data: AppConfig1008Data?,
    @SerializedName("subTabList")
    var appConfig1009Data: List<AppConfig1009DataItem>?,
    @SerializedName("1010")
    var appConfig1010Data: AppConfig1010Data?,
    @SerializedName("1011")
    var appConfig1011Data: AppConfig1011Data?,
    @SerializedName("1012")
    var appConfig1012Data: List<String>?,
    @SerializedName("1013")
    var appConfig1013Data: AppConfig1013Data?,
    @SerializedName("1014")
    var appConfig1014Data: List<String>?,
    @SerializedName("1015")
    var appConfig1015Data: AppConfig1015Data?,
    @SerializedName("1016")
    var appConfig1016Data: AppConfig1016Data?,
    @SerializedName("1017")
    var appConfig1017Data: Map<String, String>?,
    @SerializedName("1018")
    var appConfig1018Data: AppConfig1018Data?,
    @SerializedName("1019")
    var appConfig1019Data: AppConfig1019Data?,
    @SerializedName("1020")
    var appConfig1020Data: AppConfig1020Data?,
    @SerializedName("giftThreshold")
    var giftThreshold: Int?,
    @SerializedName("efficiencyUserRole")
    var efficiencyUserRole:String?,
    @SerializedName("efficiencyUserGiftListTabInfo")
    var efficiencyUserGiftListTabInfo:List<EfficiencyUserGiftTabInfo>?,
    //SVGA播放的最大帧数
    @SerializedName("svgaMaxFrams")
    var svgaMaxFrames:Int?,
    val abList: List<String>?
) : Serializable {
}
