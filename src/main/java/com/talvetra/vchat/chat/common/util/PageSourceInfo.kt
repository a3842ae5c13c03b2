/*
 * Mutable pair of a page's source label and numeric type, reset before reuse.
 */
package com.talvetra.vchat.chat.common.util

class PageSourceInfo {
    var pageSource: String = ""
        set(value){
            field = value
        }
    // 25 对应"其他"
    var pageType = 25

    fun reset() {
        pageSource = ""
        pageType = 25
    }
}
