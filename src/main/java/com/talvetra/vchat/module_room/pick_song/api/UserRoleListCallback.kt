/*
 * Passes the role list to the caller whatever the response status, then toasts the server message
 * if the response is not OK.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.framework.util.ToastUtil

class UserRoleListCallback(private val block: (List<UserRoleItem>?) -> Unit) : Function1<VchatResponse<List<UserRoleItem>>, Unit> {
    override fun invoke(response: VchatResponse<List<UserRoleItem>>) {
        // Data from a failed response, possibly null, still reaches the block before the toast.
        block(response.data)
        if (!response.isOk){
            ToastUtil.showToast(response.em)
        }
    }
}
