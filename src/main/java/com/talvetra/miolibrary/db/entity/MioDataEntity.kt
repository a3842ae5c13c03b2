/*
 * Serializable stored row: a numeric id with a nullable string key and value.
 */
package com.talvetra.miolibrary.db.entity

import java.io.Serializable

data class MioDataEntity(
        var id: Long=0,
        var key:String?="" ,
        var value:String?=""
): Serializable
