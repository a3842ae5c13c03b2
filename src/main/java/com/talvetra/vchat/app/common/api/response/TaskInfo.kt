/*
 * Immutable Serializable record of one task; every field is non-null, status an Int, the rest
 * strings.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskInfo (
    val name:String,
    val progress:String,
    val status:Int,
    val goto:String,
    val desc:String,
    val type:String,
    val missionid:String
):Serializable
