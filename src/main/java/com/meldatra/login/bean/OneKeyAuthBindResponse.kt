/*
 * Holds a nullable phone, country and uid, plus a required integer ttl.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class OneKeyAuthBindResponse(
    val phone : String?,
    val country:String?,
    val uid:String?,
    val ttl:Int
): Serializable
