/*
 * Serves as a no-op Int callback that ignores the value it receives.
 */
package com.talvetra.vchat.module_room.gift.v2

/**
 * Combo 主按钮的默认回调，不做任何处理。
 */
class ComboMainBlockHandler : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
