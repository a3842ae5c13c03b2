/*
 * Backs a city chooser with three LiveData streams: the loaded city list, a converted list built
 * from given city names, and the current location. Repository calls run inside launchData, and
 * their results are posted back with postValue. requestLocation passes valid coordinates to the
 * repository's updateCity, which resolves a city name. An invalid fix, a provider failure or a
 * failed or empty result each post null to the location LiveData. The LiveData holders, location
 * config and client are all created lazily on first access.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityEntity
import com.talvetra.vchat.module_profile.model.repository.LocationCityChooserRepository

class LocationCityChooserViewModel(application: Application) : BaseViewModel<LocationCityChooserRepository>(application) {

    private fun getLocationConfig(): LocationRequest {
        return locationConfig.value
    }

    private fun getLocationClient(): LocationService {
        return locationClient.value
    }


    fun getCityList(): MutableLiveData<List<LocationCityEntity>> {
        return this.cityList.value
    }

    fun getConvertedCityList(): MutableLiveData<List<LocationCityEntity>> {
        return this.convertedCityList.value
    }

    fun getLocationLiveData(): MutableLiveData<Location> {
        return this.locationLiveData.value
    }


    /**
     * Each holder is built on first use, so getters and the lazy values share one instance per
     * ViewModel.
     */
    private val cityList = lazy { MutableLiveData<List<LocationCityEntity>>() }
    private val convertedCityList = lazy { MutableLiveData<List<LocationCityEntity>>() }
    private val locationConfig = lazy {
        LocationRequest.Builder()
            .setContext(DeviceInfo.getAppContext2())
            .setType(1)
            .setMode(2)
            .setScanSpan(0)
            .build()
    }

    /**
     * The provider is built from the same request that requestLocation passes again with each
     * call.
     */
    private val locationClient = lazy {
        LocationManager.getInstance()
            .getProvider(
                getLocationConfig()
            )
    }
    /**
     * Starts with a placeholder city text so observers have something to show before a result
     * arrives. A later null or resolved location replaces it.
     */
    private val locationLiveData = lazy {
        val tempLocation = Location()
        tempLocation.city = "正在获取定位"
        MutableLiveData<Location>(tempLocation)
    }
    /**
     * Builds the model through createRepository, which always returns a new
     * LocationCityChooserRepository.
     */
    override fun createModel(): LocationCityChooserRepository {
        return createRepository()
    }

    open fun createRepository(): LocationCityChooserRepository {
        return LocationCityChooserRepository()
    }

    fun getCityData() = launchData {
        // Loads the city list and posts it to cityList.
        val cityList = (model as LocationCityChooserRepository).loadCityData()
        this@LocationCityChooserViewModel.getCityList().postValue(cityList)
    }

    fun convertCityList(cityList: List<String>) = launchData {
        // The repository turns the given names into entities, and the result goes to
        // convertedCityList.
        val convertRecentCities = (model as LocationCityChooserRepository).convertCityList(cityList)
        this@LocationCityChooserViewModel.getConvertedCityList().postValue(convertRecentCities)
    }

    fun requestLocation() {
        getLocationClient().requestLocation(getLocationConfig(), object : LocationCallback {
            override fun onLocated(location: Location?) {
                // A zero or negative coordinate counts as invalid, so a fix with lat -33.9 posts
                // null just like a missing fix.
                if (location == null || location.lat <= 0 || location.lng <= 0) {
                    locationLiveData.value.postValue(null)
                } else {
                    this@LocationCityChooserViewModel.updateCity(
                        location.lat.toString(),
                        location.lng.toString()
                    )
                }
            }

            // A provider failure also clears the location to null, whatever the code or message.
            override fun onFailure(code: Int, message: String?) {
                locationLiveData.value.postValue(null)
            }

        })

    }
    /**
     * Runs without the loading indicator, and turns coordinate strings into a resolved city.
     */
    private fun updateCity(
        lat: String,
        lng: String
    ) = launchData(isShowLoading = false) {
        val result = (model as LocationCityChooserRepository).updateCity(lat, lng)
        result.onSuccess {
            // Only the city is copied into the new Location, so its other fields keep their
            // defaults.
            if (it.isOk() && it.data != null && it.data.location != null) {
                val tempLocation = Location().apply {
                    this.city = it.data!!.location!!.city
                }
                getLocationLiveData().postValue(tempLocation)
            } else {
                getLocationLiveData().postValue(null)
            }
        }
        // A failed request posts null, the same result as an empty or not-ok response.
        result.onError {
            getLocationLiveData().postValue(null)
        }
    }
}
