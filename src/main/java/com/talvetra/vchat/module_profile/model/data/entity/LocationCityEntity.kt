package com.talvetra.vchat.module_profile.model.data.entity

/**
 * One row of the city chooser: a city or a section label, its shown name (the current-location
 * row's name is replaced once the location is known), the server's sub type (1 = has sub-cities)
 * and the sub-cities of that city.
 */
data class LocationCityEntity(
    val type: LocationCityType,
    var cityName: String?,
    val subType: Int,
    val subCityList: ArrayList<String>?
)
