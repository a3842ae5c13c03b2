/*
 * Shows a room member's dynamic emotion in one of two child views inflated from a layout: PAG
 * emotions go to pagSVIPView and everything else goes to dynamicEmotionImageView. playPag stores
 * the member and emotion as view tags. PagAnimationListener receives only the PAGView, so it reads
 * those tags back when the animation ends, hides the view and may post a RoomIdArgs event.
 * hasEmotion reports whether either child is busy, and stopPlayback clears both.
 */
package com.talvetra.vchat.module_room_template_base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.SoundEffectPlayer
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.event.RoomIdArgs
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.meituan.robust.ChangeQuickRedirect
import org.libpag.PAGView

class DynamicEmotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * Plays .pag emotions; its tags carry the member and emotion info from playPag to
     * PagAnimationListener.onAnimationEnd.
     */
    var pagSVIPView: MomoPagAudioViewV2? = null
    var dynamicEmotionImageView: DynamicEmotionImageView? = null

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.room_on_mic_dynamic_emotion_layout, this)
        dynamicEmotionImageView = findViewById(R.id.dynamic_emotion_imageview)
        pagSVIPView = findViewById(R.id.pag_svip_view)
        // The listener keeps no state of its own and reads everything from the PAGView it is
        // called with.
        pagSVIPView?.addListener(PagAnimationListener())
    }

    fun hasEmotion(): Boolean {
        // True while the image view still holds a drawable or the PAG view is playing; a null PAG
        // view counts as not playing.
        return dynamicEmotionImageView?.getDrawable() != null || pagSVIPView?.isPlaying() ?: false
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        dynamicEmotionImageView?.clearEmotion()
        pagSVIPView?.stop()
    }

    fun showEmotion(memberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo) {
        val url = roomEmotionInfo.playUrl
        // Either field ending in .pag selects the PAG path, e.g. playUrl null and guid "x.pag"
        // still plays as PAG; otherwise the image view handles it, and nothing is shown if it is
        // null.
        if (url?.endsWith(".pag") == true || roomEmotionInfo.guid?.endsWith(".pag") == true) {
            playPag(memberInfo, roomEmotionInfo)
            return
        }
        val emotionImageView = dynamicEmotionImageView ?: return
        emotionImageView.showEmotion(memberInfo, roomEmotionInfo)
    }

    /**
     * 播放pag动画
     */
    private fun playPag(memberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo) {
        // Tags must be set before play so onAnimationEnd finds them; a new emotion overwrites the
        // previous member and emotion.
        pagSVIPView?.setTag(R.id.room_dynamic_emotion_member_item, memberInfo)
        pagSVIPView?.setTag(R.id.room_dynamic_emotion_item, roomEmotionInfo)
        if (pagSVIPView?.getVisibility() != View.VISIBLE) {
            pagSVIPView?.setVisibility(View.VISIBLE)
        }
        // playUrl wins; guid is used only when playUrl is empty, matching the two ways showEmotion
        // can choose this path.
        var key = roomEmotionInfo.playUrl
        if (StringUtil.isEmpty(key)) {
            key = roomEmotionInfo.guid
        }
        pagSVIPView?.play(key, null, 1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the SoundEffectPlayer singleton whenever this layout leaves the window.
        SoundEffectPlayer.getInstance().release()
    }

    class PagAnimationListener : PAGView.PAGViewListener {
        override fun onAnimationStart(pagView: PAGView?) {
            // Audio starts together with the animation and is stopped again in onAnimationEnd.
            if (pagView is MomoPagAudioViewV2) {
                (pagView as MomoPagAudioViewV2).saveAndPlayAudio()
            }
        }

        override fun onAnimationEnd(pagView: PAGView?) {
            if (pagView is MomoPagAudioViewV2) {
                (pagView as MomoPagAudioViewV2).stopSoundEffect()
            }
            // Hides the view again after playPag made it visible.
            pagView?.setVisibility(View.GONE)
            val memberInfo: Any? = pagView?.getTag(R.id.room_dynamic_emotion_member_item)
            val emotionInfo: Any? = pagView?.getTag(R.id.room_dynamic_emotion_item)
            // Tags are checked by type, so a view whose tags were never set by playPag posts
            // nothing.
            if (memberInfo is RoomMemberInfo && emotionInfo is RoomEmotionInfo) {
                // 只有当前登录用户自己的表情播放结束时才发送事件
                if ((memberInfo as RoomMemberInfo).userid == ServiceManager.accountRouterService?.getUserId()) {
                    EventBusUtil.postEvent(RoomIdArgs((memberInfo as RoomMemberInfo).userid))
                }
            }
        }

        override fun onAnimationCancel(pagView: PAGView?) {}
        override fun onAnimationRepeat(pagView: PAGView?) {}
        override fun onAnimationUpdate(pagView: PAGView?) {}
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
