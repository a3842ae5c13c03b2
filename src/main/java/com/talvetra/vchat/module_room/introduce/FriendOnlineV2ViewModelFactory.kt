/*
 * Lambda that builds a FriendOnlineV2ViewModel bound to the application from DeviceInfo.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.viewmodel.FriendOnlineV2ViewModel

internal val friendOnlineV2ViewModelFactory = {
    FriendOnlineV2ViewModel(DeviceInfo.getApplication())
}
