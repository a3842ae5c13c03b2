package com.talvetra.vchat.module_im.notify.entity

import java.io.Serializable

/**
 * 小红点数据
 */
data class FeedRedData(val avatar: String) : Serializable
