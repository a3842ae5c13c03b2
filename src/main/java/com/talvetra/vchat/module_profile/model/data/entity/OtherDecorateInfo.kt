/*
 * Wraps a reassignable list of OtherDecorateItem entries in a single data class.
 */
package com.talvetra.vchat.module_profile.model.data.entity

data class OtherDecorateInfo(var widgets: List<OtherDecorateItem>)
