/*
 * Effect message holding an integer type code and two non-null notice strings.
 */
package com.talvetra.vchat.module_im.entity

data class VchatBottomToolsEffectMessage (
    val type: Int,
    val frNotice: String,
    val toNotice: String) {

    /**
     * Codes for type, valued 1 to 4 and declared out of numeric order.
     */
    companion object {
        const val VchatTouchType = 4 // 摸摸
        const val VchatClickType = 1 // 戳戳
        const val VchatKnockType = 2 // 敲敲
        const val VchatScrapType = 3 // 刮刮
    }

}
