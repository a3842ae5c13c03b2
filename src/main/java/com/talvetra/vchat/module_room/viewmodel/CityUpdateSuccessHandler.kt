/*
 * Passes the whole city update response, not just its data, to the view model's cityResult via
 * postValue, which can be called from a background thread.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse

class CityUpdateSuccessHandler(private val viewModel: CreateRoomV2ViewModel) :
    (VchatResponse<UpdadteCityResponse>) -> Unit {
    override fun invoke(response: VchatResponse<UpdadteCityResponse>) {
        viewModel.cityResult.postValue(response)
    }

}
