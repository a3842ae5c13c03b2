package com.meldatra.login.resonance.v2

import com.google.gson.annotations.SerializedName

/**
 *  tab 数据
 */
data class ResonanceV2LiveData(
    @SerializedName("my_interesttag_title") //我的兴趣标签的标题
    var pageTitle: String?,
    @SerializedName("my_interesttag_brief") //我的兴趣标签的描述
    var pageSubTitle: String?,
    @SerializedName("like_interesttag_title") //我喜欢的对象标签标题
    var likePageTitle: String?,
    @SerializedName("like_interesttag_brief") //喜欢对象标签描述
    var likePageSubTitle: String?,
    @SerializedName("self_max_num") //我的兴趣频道最多允许选的标签个数
    var selfMaxNum: Int,
    @SerializedName("like_max_num") //喜欢对象频道允许的标签个数
    var likeMaxNum: Int,
    var limitNotice: String?,//标签个数限制提示
    @SerializedName("type_tags")
    var tabItemList: List<ResonanceV2TabItem>?, //tab list
    @SerializedName("self")
    var selfLabelMap: List<String>?, //兴趣标签
    @SerializedName("tags")
    var selfLabelMapItem: List<ResonanceV2TabLabelInfo>?, //兴趣标签所选标签
    @SerializedName("like")
    var selfLikeLabelMap: List<String>?, //喜欢的标签
)
