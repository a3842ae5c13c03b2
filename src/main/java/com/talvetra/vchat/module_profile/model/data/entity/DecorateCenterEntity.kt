/*
 * Serializable holder for decoration center data: the item and tab lists, owned widget ids, and
 * the selected widget's tab, id and type.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable
import java.util.ArrayList

data class DecorateCenterEntity(
        var hadWidgetIds: ArrayList<String>,
        var lists: ArrayList<DecorateCenterItem>?,
        var tabs: ArrayList<DecorateCenterTab>?,
        var widgetTab: Int,
        var widgetId: String,
        var widgetType: String,
        val limitWidgetStatus: Int
) : Serializable
