/*
 * Copies two sound effects bundled as raw resources into the music effect directory so they exist
 * as files on disk. preloadAll runs the two copies in turn.
 */
package com.talvetra.vchat.module_room

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.util.FileUtils
import java.io.File

/**
 * 房间音效缓存：把 raw 资源中的音效复制到本地文件，文件已存在且非空时跳过。
 */
class SoundPreloader {

    companion object {
        fun preloadAll() {
            cacheMemberOnMic()
            cacheRoomEnter()
        }

        private fun cacheMemberOnMic() {
            try {
                val file = File(memberOnMicPath())
                // A zero-length file counts as missing, so a copy that left an empty file is
                // redone on the next call.
                if (!file.exists() || file.length() <= 0L) {
                    FileUtils.copyStreamToFile(
                        DeviceInfo.getResources2().openRawResource(R.raw.member_on_mic),
                        file.absolutePath
                    )
                }
            } catch (e: Exception) {
                // Each copy has its own catch, so a failure with the member-on-mic sound does not
                // stop the room-enter copy.
                e.printStackTrace()
            }
        }
        private fun memberOnMicPath(): String =  StoragePaths.getMusicEffectDir() + File.separator + "member_on_mic.mp3"

        private fun cacheRoomEnter() {
            try {
                val file = File(roomEnterPath())
                if (!file.exists() || file.length() <= 0L) {
                    FileUtils.copyStreamToFile(
                        DeviceInfo.getResources2().openRawResource(R.raw.room_enter),
                        file.absolutePath
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        private fun roomEnterPath(): String = StoragePaths.getMusicEffectDir() + File.separator + "room_enter.mp3"
    }
}
