/*
 * On a failed room creation, posts null to createRoomResult so observers can tell failure from
 * success.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class CreateRoomErrorHandler(private val viewModel: CreateRoomV2ViewModel): (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.createRoomResult.postValue(null)
    }
}
