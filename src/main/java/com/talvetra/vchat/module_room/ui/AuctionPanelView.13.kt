package com.talvetra.vchat.module_room.ui

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.MicWave
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.SvgaViewRecycler
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.meldatra.login.api.AccountManager

class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    companion object

    // ----- 视图成员 -----
    private var configRippleLayout: RippleCircleFrameLayout? = null
    private var timeText: TextView? = null
    private var avatarImage: ImageView? = null
    private var avatarPortrait: PortraitView? = null
    private var nameText: TextView? = null
    private var activePanel: View? = null
    private var closeView: ImageView? = null
    private var leftPortrait: PortraitView? = null
    private var bidContainer: View? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var memberList: RecyclerView? = null
    private var buyerLeftEmotion: DynamicEmotionImageView? = null
    private var buyerRightEmotion: DynamicEmotionImageView? = null
    private var auctionItemLabel: TextView? = null
    private var auctionItemImageView: ImageView? = null
    private var countText: TextView? = null
    private var auctionRippleLayout: RippleCircleFrameLayout? = null
    private var buyerPortrait: PortraitView? = null
    private var ownerEffect: MomoSVGAImageView? = null
    private var auctionLightSvgaView: MomoSVGAImageView? = null
    private var emotionFirst: DynamicEmotionImageView? = null
    private var emotionSecond: DynamicEmotionImageView? = null
    private var emotionThird: DynamicEmotionImageView? = null
    private var boardParentView: View? = null
    private var auctionStartSvgaView: MomoSVGAImageView? = null
    private var bidBarView: View? = null
    private var ownerPortrait: PortraitView? = null
    private var titleText3: TextView? = null
    private var contentView: View? = null
    private var bidIconView: ImageView? = null
    private var subtitleText: TextView? = null

    // ===== 座位麦克风波纹分发 =====
    // 卖家座位可见时给卖家波纹，否则给左侧买家波纹
    fun applyMicWave(wave: MicWave) {
        if (rippleLayout?.visibility == View.VISIBLE) {
            rippleLayout?.setMicWave(wave)
        } else {
            configRippleLayout?.setMicWave(wave)
        }
    }

    /**
     * Users are matched against the view tags: the left portrait goes to the config ripple, the
     * buyer portrait to the auction ripple, and anyone else to the visible member row whose tag is
     * equal.
     */
    private fun applyMicWaveByUser(userId: String, wave: MicWave) {
        when (userId) {
            leftPortrait?.tag as? String -> configRippleLayout?.setMicWave(wave)
            buyerPortrait?.tag as? String -> auctionRippleLayout?.setMicWave(wave)
            else -> memberList?.let { list ->
                for (i in 0 until list.childCount) {
                    val child = list.getChildAt(i)
                    if (userId == child.tag) {
                        child.findViewById<RippleCircleFrameLayout>(R.id.iv_member_parent)
                            ?.setMicWave(wave)
                        // Stop at the first matching row so one wave updates only one ripple.
                        break
                    }
                }
            }
        }
    }

    // ===== 动态表情分发 =====
    private fun showEmotionForMember(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // The unfolded panel takes priority over the folded content. When neither is visible, no
        // view is chosen.
        val imageView = when {
            activePanel?.visibility == View.VISIBLE -> emotionSecond?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionSecond = it }
            contentView?.visibility == View.VISIBLE -> emotionFirst?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.fold_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionFirst = it }
            else -> null
        }

        imageView?.playEmotion(info, emotion)
        // This fires whenever the member is the current account, even if no emotion view was found
        // and nothing played.
        if (AccountManager.getCurrentUserId() == info.userid) onCurrentUser()
    }

    private fun showBuyerEmotion(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // This is the inverse of applyMicWave. While the seller ripple is hidden, the left buyer
        // slot shows the emotion; otherwise the seller stub is used.
        val imageView = if (rippleLayout?.visibility != View.VISIBLE) {
            buyerLeftEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_left_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerLeftEmotion = it }
        } else {
            emotionThird?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.seller_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionThird = it }
        }

        imageView?.playEmotion(info, emotion)
        if (AccountManager.getCurrentUserId() == info.userid) {
            onCurrentUser()
        }
    }

    private fun showRankEmotion(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // When both portraits carry the same tag, only the left-buyer slot is used, because the
        // first matching branch wins. A null tag never matches, since userid is compared against
        // the tag.
        val imageView: DynamicEmotionImageView? = when (info.userid) {
            // Each slot inflates its ViewStub once and then caches the result. A ViewStub leaves
            // the hierarchy after inflate(), so a second findViewById on it returns null, and the
            // cached field is what keeps later calls working.
            leftPortrait?.tag as? String -> buyerLeftEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_left_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerLeftEmotion = it }
            buyerPortrait?.tag as? String -> buyerRightEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_right_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerRightEmotion = it }
            else -> {
                // Only children attached to the list are scanned. A member whose row is scrolled
                // off screen gets no emotion, but the current-user callback still runs.
                var view: DynamicEmotionImageView? = null
                memberList?.let { list ->
                    for (i in 0 until list.childCount) {
                        val child = list.getChildAt(i)
                        // Rows are matched by their view tag rather than by adapter position,
                        // because RecyclerView reuses row views.
                        if ((child.tag as? String) == info.userid) {
                            // The row keeps its inflated emotion view, so a recycled row reuses it
                            // instead of trying to inflate its stub again.
                            var existing =
                                child.findViewById<DynamicEmotionImageView>(R.id.dynamic_emotion_image_view)
                            if (existing == null) {
                                existing =
                                    child.findViewById<ViewStub>(R.id.buyer_rank_dynamic_emotion_view_stub).inflate() as? DynamicEmotionImageView
                            }
                            view = existing
                            break
                        }
                    }
                }
                view
            }
        }

        imageView?.playEmotion(info, emotion)
        if (AccountManager.getCurrentUserId() == info.userid) onCurrentUser()
    }

    override fun hideSvgaEffects() {
        // All three SVGA views go back to the shared recycler together. Any of them may still be
        // null if it was never shown.
        SvgaViewRecycler.release(auctionStartSvgaView, auctionLightSvgaView, ownerEffect)
    }

    override fun refreshPanel() {
        refreshState(true)
    }
}
