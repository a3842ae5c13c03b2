/*
 * Event pairing a nullable city name with a nullable pageFrom value.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

data class FlutterCitySelect(val cityName: String?, val pageFrom: String?) : BaseEvent()
