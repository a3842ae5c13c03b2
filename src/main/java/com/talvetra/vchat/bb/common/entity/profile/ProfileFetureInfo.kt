package com.talvetra.vchat.bb.common.entity.profile

import com.google.gson.annotations.SerializedName

//首页我的列表配置数据
data class ProfileFetureInfo(
    val type: Int,
    var goto: String,
    val icon: String,
    val title: String,
    val desc: String,
    @SerializedName("tipsuptime")
    val tipsUpTime: Long,
    var theme: Int = 0,

    var redPointShow: Boolean,

    @SerializedName("qrcode_url")
    var qrcodeUrl: String? = null,

    var tips: String? = null,
    var disable_tips: String? = null,
    var uptime: Long = 0,

    val ispoint: Int)
