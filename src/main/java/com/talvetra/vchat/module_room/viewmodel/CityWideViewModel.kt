/*
 * Fetches city-wide data for one city from the repository and publishes the result, or null on
 * error, through cityWideData.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.module_room.api.response.CityWideResponse
import com.talvetra.vchat.module_room.repository.RoomRepository

class CityWideViewModel(application: Application): BaseViewModel<RoomRepository>(application) {

    private val roomOverData by lazy { MutableLiveData<RoomOverResponse>() }
    val cityWideData by lazy { MutableLiveData<CityWideResponse>() }


    override fun createModel(): RoomRepository {
       return  RoomRepository()
    }

    fun loadCityData(city: String?) {
        // A null city skips the request, so cityWideData keeps whatever value it already held.
        if (city===null)return
        // Both callbacks use postValue, which works from any thread, and the error path posts
        // null.
        launchOnlyresult({ model.fetchCityWide(city) }, {
            cityWideData.postValue(it.data)
        }, isShowLoading = true, isShowErrorToast = true,error = {
            cityWideData.postValue(null)
        })
    }

}
