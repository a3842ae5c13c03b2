/*
 * Failure callback that reports a missing role list by passing null to the given block, ignoring
 * the error details.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.entity.UserRoleItem

// 请求失败时回调空数据的处理函数
internal class NullDataErrorHandler(
    private val block: (List<UserRoleItem>?) -> Unit
) : Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        this.block(null)
    }

}
