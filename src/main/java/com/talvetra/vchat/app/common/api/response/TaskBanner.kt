/*
 * Immutable, Serializable pair of nullable icon and goto strings for a banner.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskBanner (
    val icon:String?,
    val goto:String?
):Serializable
