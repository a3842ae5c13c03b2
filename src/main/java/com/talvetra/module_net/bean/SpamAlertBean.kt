/*
 * Serializable data holder for an alert's title, countdown, icon, description and remaining time.
 */
package com.talvetra.module_net.bean

import java.io.Serializable

data class SpamAlertBean(
        val title: String?,
        val countdown:String?,
        val icon:String?,
        val desc:String?,
        val timeremain:Long?
):Serializable
