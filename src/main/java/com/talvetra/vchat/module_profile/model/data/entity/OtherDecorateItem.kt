/*
 * Widget entry whose eight fields are all non-null and reassignable.
 */
package com.talvetra.vchat.module_profile.model.data.entity

data class OtherDecorateItem(
    var canGet: Boolean,
    var id: String,
    var image: String,
    var name: String,
    var mark: String,
    var resourceUrl: String,
    var widgetType: String,
    var widgetTypeName: String
)
