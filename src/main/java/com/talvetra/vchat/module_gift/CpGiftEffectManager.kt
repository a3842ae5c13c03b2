/*
 * Plays CP gift animations one at a time through a single VideoEffectView. enqueueCpEffect keeps a
 * queue whose head is the effect now playing and starts playback only when the queue was empty.
 * The completion listener then drops the head and plays the next one. currentResourceUrl is shared
 * by both paths, so each effect's RoomStatics debug entry is removed when it finishes.
 * validateCpGiftInvite is separate and shows toasts when the invite target has left the room or
 * the invite has expired.
 */
package com.talvetra.vchat.module_gift

import android.view.ViewStub
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.panel.GiftPanelController
import com.talvetra.vchat.module_gift.bean.CpGiftSendInfo
import com.talvetra.vchat.module_gift.bean.GiftCpEffectBean
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.statics.RoomStatics
import java.util.LinkedList
import java.util.Queue

/**
 * Cp礼物特效管理器
 * 负责管理CP礼物的特效队列和播放
 */
class CpGiftEffectManager {

    // Cp礼物特效队列(CP礼物单独队列播放)
    private var cpEffectQueue: Queue<GiftCpEffectBean>? = null

    // Cp礼物动效播放器
    private var videoEffectView: VideoEffectView? = null

    // 当前资源URL，用于播放结束时移除特效调试信息
    private var currentResourceUrl: String = ""

    /**
     * 添加Cp礼物特效到队列
     */
    fun enqueueCpEffect(viewStub: ViewStub?, cpGiftEffect: GiftCpEffectBean?) {
        // Null beans are dropped before the queue or player is created.
        if (cpGiftEffect == null) return

        if (cpEffectQueue == null)
            cpEffectQueue = LinkedList()

        //播放器只初始化一次。(内置了链式反应)
        if (videoEffectView == null) {
            // The stub is inflated only while no player exists; a null stub or a
            // non-VideoEffectView result leaves videoEffectView null, making addMNEffect calls
            // no-ops.
            videoEffectView = viewStub?.inflate() as? VideoEffectView
            videoEffectView?.setOnVideoCompleteListener(object :
                VideoEffectView.VideoCompleteListener {
                override fun onVideoComplete() {
                    // Both callbacks clear the finished effect's debug entry and then advance the
                    // queue.
                    RoomStatics.removeEffectByUrl(currentResourceUrl)
                    playNextEffect()
                }

                override fun onVideoComplete(text: String?) {
                    RoomStatics.removeEffectByUrl(currentResourceUrl)
                    playNextEffect()
                }

                private fun playNextEffect() {
                    cpEffectQueue?.apply {
                        // The head is the effect that just finished, so it is polled first; queue
                        // [A,B] becomes [B], and B plays while staying the head.
                        poll()
                        // An empty queue ends the chain, so the next enqueueCpEffect call finds it
                        // empty and starts playback itself.
                        if (isEmpty()) return
                        val cp = peek()
                        //下一个Cp特效播放
                        val effect = GiftEffect()
                        effect.setResourceId(cp?.cpEffect?.resourceId)
                        effect.setResourceType(cp?.cpEffect?.resourceType ?: 0)
                        effect.setResourceUrl(cp?.cpEffect?.resourceUrl)

                        // 记录当前资源URL
                        currentResourceUrl = effect.resourceUrl
                        
                        // 添加通用特效调试信息
                        RoomStatics.addEffect(
                            RoomStaticEffectInfo(
                                RoomStaticEffectType.SVGA.getType(),
                                currentResourceUrl,
                                "CP动效"
                            )
                        )

                        videoEffectView?.addMNEffect(effect, cp?.avatarList, cp?.nameList)
                    }
                }
            })
        }
        //只有开始的时候才用播放器播放
        cpEffectQueue?.apply {
            // The queue is empty only when nothing is playing; the bean is added first so it is
            // the head that the completion listener later polls.
            if (isEmpty()) {
                add(cpGiftEffect)
                val effect = GiftEffect()
                effect.apply {
                    setResourceId(cpGiftEffect.cpEffect?.resourceId)
                    setResourceType(cpGiftEffect.cpEffect?.resourceType ?: 0)
                    setResourceUrl(cpGiftEffect.cpEffect?.resourceUrl)
                }

                // 记录当前资源URL
                currentResourceUrl = effect.resourceUrl

                // 添加通用特效调试信息
                RoomStatics.addEffect(
                    RoomStaticEffectInfo(
                        RoomStaticEffectType.SVGA.getType(),
                        currentResourceUrl
                    )
                )

                videoEffectView?.addMNEffect(
                    effect, cpGiftEffect.avatarList, cpGiftEffect.nameList
                )
            } else {
                // Playback is running, so the bean waits for the completion listener to play it.
                add(cpGiftEffect)
            }
        }
    }

    /**
     * 清空Cp特效队列
     */
    fun clearCpEffectQueue() {
        // The player is not stopped; when its current video completes, poll on the empty queue
        // returns null and the isEmpty check ends the chain.
        cpEffectQueue?.clear()
    }

    /**
     * 校验Cp礼物邀请：对方是否仍在房间、邀请是否已过期
     */
    fun validateCpGiftInvite(roomActivity: GiftPanelController, vchatMessage: Any?) {
        var expulsionId: String? = null
        // Stays 0 for other message types or a missing or unparsable end time, which skips the
        // expiry check.
        var endTimes: Long = 0
        if (vchatMessage is CpGiftSendInfo) {
            expulsionId = vchatMessage.userId
            endTimes = when(vchatMessage.cpEndTime) {
                null -> 0L
                else -> {
                    try {
                        // cpEndTime is read as seconds and scaled to milliseconds for
                        // System.currentTimeMillis; "1000" becomes 1000000.
                        vchatMessage.cpEndTime!!.toLong() * 1000
                    } catch (e:Exception) {
                        e.printStackTrace()
                        0L
                    }
                }
            }
        }
        // 检查用户是否在房间中
        val membershipResult = roomActivity.checkUserInRoom(expulsionId, null, true)
        
        // The membership check runs even with a null id, and one call can show both toasts.
        if (!membershipResult) {
            // 用户不在房间中，显示提示
            val member = RoomMemberManager.getInstance().getMember(expulsionId)
            // An unknown member leaves the name empty in the toast.
            val name = if (member != null) member.name else ""
            ToastUtil.show("$name 已离开房间，向其他人发起邀请吧")
        }

        // 检查邀请是否过期
        if (endTimes != 0L) {
            val currentTime = System.currentTimeMillis()
            if (currentTime > endTimes) {
                ToastUtil.show("邀请已过期（24h），请重新发起礼物邀请~")
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        videoEffectView?.release()
        videoEffectView?.setOnVideoCompleteListener(null)
        cpEffectQueue?.clear()
    }

    /**
     * 获取当前资源URL
     */
    fun getCurrentResourceUrl(): String {
        return currentResourceUrl
    }

    /**
     * 设置当前资源URL
     */
    fun setCurrentResourceUrl(url: String) {
        // This URL is the one the next completion removes from RoomStatics.
        currentResourceUrl = url
    }
}
