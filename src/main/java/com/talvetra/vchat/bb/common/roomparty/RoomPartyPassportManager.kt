package com.talvetra.vchat.bb.common.roomparty

import com.talvetra.vchat.app.common.api.response.RoomPartyPassportTaskBannerResponse

/**
 * Holds the room-party passport task shown in the room's task banner and applies the progress the
 * room pushes for it.
 */
object RoomPartyPassportManager {
    private var taskBannerResponse: RoomPartyPassportTaskBannerResponse? = null

    fun getTaskBannerResponse(): RoomPartyPassportTaskBannerResponse? = taskBannerResponse

    fun setTaskBannerResponse(response: RoomPartyPassportTaskBannerResponse?) {
        taskBannerResponse = response
    }

    fun getCurrentTaskId(): String? = taskBannerResponse?.task?.id

    /** The room's task banner shows while a task is held. */
    fun isBannerEnabled(): Boolean = taskBannerResponse?.task != null

    /** A progress push for another task than the one held is ignored. */
    fun updateTaskProgress(taskId: String?, progress: Int) {
        // With no task held, the progress is dropped, not kept for a later banner.
        val task = taskBannerResponse?.task ?: return
        if (task.id == taskId) {
            // Changes the held task in place, so every holder of this response sees the new count.
            task.completeCount = progress
        }
    }
}
