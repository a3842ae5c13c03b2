package com.talvetra.vchat.bb.common.util.collection

import android.content.Context

/**
 * Reads text files shipped in the app's assets.
 */
object AssetUtil {

    /** Reads the asset [name] as UTF-8 text; a missing asset throws IOException. */
    @JvmStatic
    fun readAssetText(context: Context, name: String): String =
        context.assets.open(name).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
