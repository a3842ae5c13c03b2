/*
 * Bundles an HTTP client, channel, optional host and a reassignable uid.
 */
package com.ralrarix.fep_mlnpm

import okhttp3.OkHttpClient

data class FepConfig(
    val extChannel: String,
    var uid: String,
    val client: OkHttpClient,
    val host: String?,
)
