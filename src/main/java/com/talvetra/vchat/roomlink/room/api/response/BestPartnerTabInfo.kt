package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * The room top bar's best-partner tab: its title, the rolling text after it, the background
 * colour and the goto opened on a click. Equal tabs are not drawn again.
 */
data class BestPartnerTabInfo(
    val title: String? = null,
    val bgColor: String? = null,
    val rollText: String? = null,
    val clickGoto: String? = null
) : Serializable
