/*
 * Plain holder of nullable country, phone and ttl strings with a required uid.
 */
package com.meldatra.login.bean

data class UniverseInfo(
    val country: String?,
    val phone: String?,
    val ttl: String?,
    val uid: String
)
