/*
 * Event pairing a non-null userId with a nullable UserProfileResponse, so consumers must handle a
 * null response.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.framework.event.BaseEvent

class UserProfileResponseEvent(val userId: String, val response: UserProfileResponse?) : BaseEvent()
