/*
 * Returns the word-character run after "bid=" in a tag, else null.
 */
package com.ralrarix.fep_mlnpm.reader

fun extractBid(tag: String?): String? = tag?.let {
    Regex("bid=(\\w+)").find(tag)?.groupValues?.getOrNull(1)
}
