/*
 * A serializable data record of display strings and an avatar list; only status is var, so it can
 * change after construction.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewHomeRootBean(
    val bg: String,
    val colour: String,
    val desc: String,
    val desc2: String,
    val goto: String,
    val icon: String,
    var status: Int,
    val tips: String,
    val title: String,
    val type: String,
    val avatars: List<String>
) : Serializable
