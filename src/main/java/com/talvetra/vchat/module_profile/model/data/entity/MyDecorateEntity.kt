package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * The user's own decorations of one widget type: the tabs, the items of the shown tab, the item
 * in use and the widget kinds that can be switched between.
 */
data class MyDecorateEntity(
    var tabs: ArrayList<MyDecorateTab>? = null,
    var lists: ArrayList<MyDecorateItem>? = null,
    var active: MyDecorateItem? = null,
    var widgetLists: ArrayList<WidgetDecorateEntity>? = null
) : Serializable
