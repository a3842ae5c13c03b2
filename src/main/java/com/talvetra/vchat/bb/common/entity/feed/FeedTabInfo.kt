package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/** 动态tab*/
data class FeedTabInfo(val tabId:Int,//tab ID
            val tabName:String?//tab名称
        ):Serializable
