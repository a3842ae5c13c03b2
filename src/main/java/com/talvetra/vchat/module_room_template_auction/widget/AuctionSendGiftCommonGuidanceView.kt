/*
 * Container for two gift-guidance views, each inflated on demand from its own ViewStub: an auction
 * gift guide and a relation gift guide. Each show call makes the container visible, hides the
 * other guide, binds its data and restarts a 3.5-second timer that hides the whole container.
 * Detaching cancels the pending hide. A tap closes the container only while the relation guide is
 * showing.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRelationSendGift
import com.talvetra.vchat.roomlink.room.api.response.AuctionV2StartSendGiftInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 拍卖成员送礼引导通用View
 */
class AuctionSendGiftCommonGuidanceView : FrameLayout {

    private var giftGuideStub: ViewStub? = null
    private var relationGiftGuideStub: ViewStub? = null
    private var giftGuideView: AuctionSendGiftGuidanceView? = null
    private var relationGiftGuideView: AuctionSendRelationGiftGuidanceView? = null

    /**
     * A single shared Runnable, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private val hideGuidance = Runnable {
        visibility = View.GONE
    }

    /**
     * Only the XML constructor is declared; the stubs are looked up in onFinishInflate, after the
     * children exist.
     */
    constructor(context: Context, ab: AttributeSet?) : super(context, ab)

    private fun onGuidanceClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        // A tap while the auction gift guide is showing is ignored, and that guide waits for the
        // timer.
        if (relationGiftGuideView?.visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        giftGuideStub = findViewById(R.id.auction_guide_send_gift)
        relationGiftGuideStub = findViewById(R.id.auction_guide_send_relation_gift)
        setOnClickListener(this::onGuidanceClick)
    }

    /**
     * 显示拍卖礼物
     */
    fun showGift(info: AuctionV2StartSendGiftInfo?) {
        visibility = View.VISIBLE
        relationGiftGuideView?.visibility = View.GONE
        if (giftGuideView == null) {
            // A stub is inflated only once; after that, the kept view is just made visible again.
            giftGuideView = giftGuideStub?.inflate() as? AuctionSendGiftGuidanceView
        } else {
            giftGuideView?.visibility = View.VISIBLE
        }
        info?.seller?.userid?.let {
            giftGuideView?.bindMemberInfo(RoomMemberManager.getInstance().getMember(it))
        }

        // The gift guidance is bound only when relation, seller id, gift id and category id are
        // all present. Otherwise a reused view keeps whatever it was bound to before.
        if(info?.relation != null && info.seller?.userid != null && info.giftId != null && info.categoryId != null){
            giftGuideView?.bindGiftGuidance(info.title, info.buttonPicUrl, info.giftId ?: "", info.relation?.name, info.seller?.userid ?: "", info.categoryId ?: "")
        }

        // Removing first leaves only one pending hide. For example, two calls made 2 seconds apart
        // hide the container 3.5 seconds after the second call.
        ThreadPool.getMainHandler().removeCallbacks(hideGuidance)
        ThreadPool.getMainHandler().postDelayed(hideGuidance, 3500L)
    }

    /**
     * 显示关系礼物
     */
    fun showRelationGift(gift: AuctionRelationSendGift?) {
        visibility = View.VISIBLE
        giftGuideView?.visibility = View.GONE
        if (relationGiftGuideView == null) {
            relationGiftGuideView = relationGiftGuideStub?.inflate() as? AuctionSendRelationGiftGuidanceView
        } else {
            relationGiftGuideView?.visibility = View.VISIBLE
        }
        relationGiftGuideView?.bindGift(gift)
        ThreadPool.getMainHandler().removeCallbacks(hideGuidance)
        ThreadPool.getMainHandler().postDelayed(hideGuidance, 3500L)
    }

    override fun onDetachedFromWindow() {
        // Cancels the pending hide so it does not run after the view is detached.
        ThreadPool.getMainHandler().removeCallbacks(hideGuidance)
        super.onDetachedFromWindow()
    }
}
