/*
 * Groups a decoration type's active widget with its widget list.
 */
package com.talvetra.vchat.module_profile.model.data.entity

data class WidgetDecorateEntity(
    var widgetActive:MyDecorateItem?,
    var widgetLists:ArrayList<MyDecorateItem>?,
    var typeName:String?,
    var type:String?
)
