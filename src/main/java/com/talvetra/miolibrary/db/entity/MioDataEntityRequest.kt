/*
 * Serializable pair of a nullable string key and a Gson JsonObject value.
 */
package com.talvetra.miolibrary.db.entity

import com.google.gson.JsonObject
import java.io.Serializable

data class MioDataEntityRequest(
        var key:String?="" ,
        var value:JsonObject?=null
): Serializable
