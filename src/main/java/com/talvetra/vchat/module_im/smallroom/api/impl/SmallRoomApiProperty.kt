/*
 * Bound mutable property reference to mApiService on one SmallRoomApiImpl: get returns the held
 * service, and set casts the value to SmallRoomApiService? and stores it, so null passes and any
 * other type throws.
 */
package com.talvetra.vchat.module_im.smallroom.api.impl

import com.talvetra.vchat.module_im.smallroom.api.service.SmallRoomApiService
import kotlin.jvm.internal.MutablePropertyReference0Impl

private class SmallRoomApiProperty(receiver: SmallRoomApiImpl) :
    MutablePropertyReference0Impl(receiver, SmallRoomApiImpl::class.java, "mApiService", "getMApiService()Lcom/talvetra/vchat/module_im/smallroom/api/service/SmallRoomApiService;", 0) {
    override fun get() = (receiver as SmallRoomApiImpl).mApiService
    override fun set(value: Any?) {
        (receiver as SmallRoomApiImpl).mApiService = value as SmallRoomApiService?
    }
}
