/*
 * Shows a toast reading 已申请 whenever this no-argument action is invoked.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import com.talvetra.vchat.framework.util.ToastUtil

/**
 * 默认的申请响应
 */
internal object ApplyToastAction : () -> Unit {
    override fun invoke() {
        ToastUtil.show("已申请")
    }
}
