/*
 * Success callback for role list requests that forwards the response data to the given block and
 * toasts the server message when the response is not OK.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.framework.util.ToastUtil

// 返回数据的处理函数
internal class ResponseDataHandler(
    private val block: (List<UserRoleItem>?) -> Unit
) : Function1<VchatResponse<List<UserRoleItem>>, Unit> {

    override fun invoke(response: VchatResponse<List<UserRoleItem>>) {
        // The block runs first even when isOk is false, so it receives whatever data the failed
        // response carries.
        this.block(response.data)
        if (!response.isOk) {
            ToastUtil.showToast(response.em)
        }
    }

}
