/*
 * Shows a fixed toast message each time this no-argument action is invoked.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import com.talvetra.vchat.framework.util.ToastUtil

object AppliedToastAction : () -> Unit {
    override fun invoke() {
        ToastUtil.show("已申请")
    }
}
