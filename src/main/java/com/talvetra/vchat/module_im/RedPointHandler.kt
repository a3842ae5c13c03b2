/*
 * Parses red-point JSON and, for two known types, hands the entity to a launch callback run
 * through ThreadDispatcher2. Each callback saves the entity through RedPointDbHelper, then asks
 * whether that type still has a valid red point. It posts a RedPointEvent only when that check
 * passes.
 */
package com.talvetra.vchat.module_im

import com.talvetra.vchat.app.common.event.CounterSingleton
import com.talvetra.vchat.app.common.event.RedPointEvent
import com.talvetra.vchat.app.common.event.RedPointType
import com.talvetra.vchat.chat.common.util.ThreadDispatcher2
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.entity.VchatRedPointEntity

/**
 * 红点事件处理
 */
object RedPointHandler {
    fun handleRedPointJson(content: String?) {
        if (content == null) return
        try {
            val redPointEntity = GsonUtils.fromJson(content, VchatRedPointEntity::class.java)
            // A null parse result or any other type matches no branch, so the JSON is ignored.
            when (redPointEntity?.type) {
                RedPointType.GIFT_PACKAGE.type -> {
                    ThreadDispatcher2.launch(GiftPackageLaunch(redPointEntity), 0L)
                }
                RedPointType.USER_CENTER_INFO_LIKE.type -> {
                    // The counter is bumped on the calling thread before launching, so it rises
                    // for every like entity even when the later check posts no event.
                    CounterSingleton.INSTANCE.increment()
                    ThreadDispatcher2.launch(UserInfoLikeLaunch(redPointEntity), 0L)
                }
            }
        } catch (e: Exception) {
            // Parse errors are only printed, and nothing is saved or posted.
            e.printStackTrace()
        }
    }

    private class GiftPackageLaunch(private val lRedPointEntity: VchatRedPointEntity) :ThreadDispatcher2.LaunchCallback{

        override suspend fun launch() {
            RedPointDbHelper.saveRedPoint(lRedPointEntity)
            RedPointDbHelper.checkRedPointValid(RedPointType.GIFT_PACKAGE.type) {
                if (it) {
                    EventBusUtil.postEvent(RedPointEvent(RedPointType.GIFT_PACKAGE))
                }
            }
        }
   }

    private class UserInfoLikeLaunch(private val lRedPointEntity: VchatRedPointEntity) : ThreadDispatcher2.LaunchCallback {
        override suspend fun launch() {
            RedPointDbHelper.saveRedPoint(lRedPointEntity)
            RedPointDbHelper.checkRedPointValid(RedPointType.USER_CENTER_INFO_LIKE.type) {
                if (it) {
                    // Unlike the gift case, this event also carries the entity's extString1.
                    EventBusUtil.postEvent(RedPointEvent(RedPointType.USER_CENTER_INFO_LIKE,lRedPointEntity.extString1))
                }
            }
        }
    }

}
