package com.talvetra.vchat.service

import android.content.Context
import android.text.TextUtils
import com.talvetra.module_net.service.AppConfigNetService
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.robust.PatchManager
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.roomlink.room.RoomStateManager

class AppConfigNetServiceImpl : AppConfigNetService {
    override fun getAppConfig(): String {
        return VchatCloundConfig.strategyKey
    }

    override fun getAppConfig(category: String): String {
        return RoomServiceRouter.getRoomCategory(category)
    }

    override fun getSecretKey(): String {
        // The secret key returned here is the patch tag from PatchManager.
        return PatchManager.patchTag.orEmpty()
    }

    override fun getHost(): String {
        return DeviceInfo.getMmuid().orEmpty()
    }

    override fun isNetDebug(): Boolean {
        // True only while a room id is set and the room's sound is off; an empty or null id makes it
        // false whatever the flag.
        return !TextUtils.isEmpty(RoomStateManager.getInstance().roomId) && RoomStateManager.getInstance().isRoomSoundOff
    }

    override fun isTestEnv(): Boolean {
        // Reports true exactly while the app is in the foreground, following ActivityTracker.
        return !ActivityTracker.isInBackground
    }
    override fun init(context: Context?) {
    }
}
