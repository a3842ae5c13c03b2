/*
 * On a failed city update, posts null to cityResult so observers receive an empty result.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class CityUpdateErrorHandler(private val viewModel: CreateRoomV2ViewModel) :
    (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.cityResult.postValue(null)
    }

}
