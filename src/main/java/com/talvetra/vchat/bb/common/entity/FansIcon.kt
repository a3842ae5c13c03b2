package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * 粉丝团icon
 */
data class FansIcon(val highLight: Int
                    , val level: Int
                    , val name: String?
                    , val type: String?
                    , val setting: Int
                    , val url: String?) : Serializable
