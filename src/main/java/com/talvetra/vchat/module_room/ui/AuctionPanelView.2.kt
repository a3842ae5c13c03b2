package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.event.RelationChangedEvent
import com.talvetra.vchat.bb.common.subscriber.RelationEventSubscriber
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.eventcenter.event.AuctionEvent
import com.talvetra.vchat.module_room.eventcenter.subscriber.AuctionEventSubscriber
import com.talvetra.vchat.module_room_template_auction.event.AuctionClickEvent
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.mvp.view.AuctionMvpView
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountManager

class AuctionPanelView constructor(
    context: Context,
    attrs: AttributeSet?
): BaseConstraintRoomModePanelView(context, attrs), AuctionMvpView {

    companion object

    /**
     * 操作事件
     */
    private val auctionClickEvent: AuctionClickEvent by lazy {
        AuctionMicEventForwarder(this)
    }

    private lateinit var adapter: BuyerAdapter
    private var memberList: RecyclerView? = null
    private var closeIcon: ImageView? = null
    private var auctionIconView: ImageView? = null
    private var titleText3: TextView? = null
    private var nameText: TextView? = null
    private var priceText: TextView? = null
    private var hintText: TextView? = null
    private var buyerNameText: TextView? = null

    /**
     * Reacts to follow-state changes for the current member and for the current item's provider;
     * other users are ignored. Any exception thrown while updating views is caught and printed, so
     * a failed lookup never escapes the subscriber.
     */
    private var auctionEventReceiver = object : RelationEventSubscriber() {

        override fun onEventMainThread(event: RelationChangedEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            try {
                // A null user id would match a null current-member id below, so both are rejected
                // before comparing.
                if (event.userId() == null) {
                    return
                }
                if (RoomMemberManager.instance().currentMember()?.userid == null) {
                    return
                }
                // The current member is checked first; if the same user is also the provider, only
                // the member icons are updated.
                if (event.userId() == RoomMemberManager.instance().currentMember()?.userid) {
                    when (event.relation()) {
                        "follow", "friend" -> {
                            getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                            getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                        }
                        "none", "follower" -> {
                            // 神秘人不显示关注按钮
                            if (RoomMemberManager.instance().currentMember()?.isMysteryMen == 1 &&
                                    RoomMemberManager.instance().currentMember()?.mysteryMen != null) {
                                getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                                getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                            } else {
                                getIconRightOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                                getIconLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                        }
                    }
                } else if (event.userId() == AuctionDataManager.currentItem()?.providerUserId) {
                    when (event.relation()) {
                        "follow", "friend" -> {
                            getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                        }
                        "none", "follower" -> {
                            // The left badge is restored only while the host icon is hidden, so
                            // the two never show together.
                            if (getHostIconOf(this@AuctionPanelView)?.visibility == View.GONE) {
                                getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            }
                            getHostTextOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            // 神秘人优先显示神秘人昵称
                            getHostTextOf(this@AuctionPanelView)?.text =
                                if (RoomMemberManager.instance()?.findMember(AuctionDataManager.currentItem()?.providerUserId)?.isMysteryMen == 1 &&
                                        RoomMemberManager.instance()?.findMember(AuctionDataManager.currentItem()?.providerUserId)?.mysteryMen?.nickName != null) {
                                    RoomMemberManager.instance()?.findMember(AuctionDataManager.currentItem()?.providerUserId)?.mysteryMen?.nickName
                                } else {
                                    RoomMemberManager.instance()?.findMember(AuctionDataManager.currentItem()?.providerUserId)?.name
                                }
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var callback = object : AuctionEventSubscriber() {

        override fun onEventMainThread(event: AuctionEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            // The provider of the current item never gets the apply button; when there is no
            // current item, every user gets it.
            if (AccountManager.currentUserId() != AuctionDataManager.currentItem()?.providerUserId) {
                // Zero means not yet applied: the button reads "申请", is selected and applies on
                // click. Any other value shows "已申请", unselected, and cancels on click.
                if (event.applyState() == 0) {
                    getRightTextOf(this@AuctionPanelView)?.text = "申请"
                    getRightTextOf(this@AuctionPanelView)?.isSelected = true
                    getRightTextOf(this@AuctionPanelView)?.setOnClickListener {
                        onApplyClick(this@AuctionPanelView, it)
                    }
                } else {
                    getRightTextOf(this@AuctionPanelView)?.text = "已申请"
                    getRightTextOf(this@AuctionPanelView)?.isSelected = false
                    getRightTextOf(this@AuctionPanelView)?.setOnClickListener {
                        onCancelClick(this@AuctionPanelView, it)
                    }
                }
            }
        }

        private fun onApplyClick(view: AuctionPanelView, it: View) {
            // Repeated taps are filtered for apply only; cancel has no such guard.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)){
                return
            }
            // Mode 0 sends the request directly, mode 1 hands the click to auctionClickEvent, and
            // any other mode does nothing.
            if (AuctionDataManager.applyMode() == 0) {
                AuctionActions.requestApply(RoomManager.instance().roomId, false, ApplyButtonStateUpdater(view))
            } else if (AuctionDataManager.applyMode() == 1) {
                view.auctionClickEvent.onApplyButtonClick()
            }
        }

        private fun onCancelClick(view: AuctionPanelView, it: View) {
            if (AuctionDataManager.applyMode() == 0) {
                // The cancel path calls requestApply with the same false flag as apply; only the
                // callback differs, resetting the button on success.
                AuctionActions.requestApply(RoomManager.instance().roomId, false, ApplyStateResetLambda(view))
            } else if (AuctionDataManager.applyMode() == 1) {
                view.auctionClickEvent.onApplyButtonClick()
            }
        }
    }

    init {
        // Order matters: the adapter and presenter attachment come before the views are built, and
        // initState runs last so it acts on existing views.
        initData()
        initViews(context)
        initState()
    }

    private fun initData() {
        adapter = BuyerAdapter {
            item -> auctionClickEvent.onItemClick(item)
        }
        AuctionDataManager.presenter().attachView(this)
    }


    private fun initState() {
        setAuctioning()
        registerListeners()
        // The auctioning state is always set first; a finished item is then reset after the
        // listeners are registered.
        if (AuctionStatus.FINISH.value == AuctionDataManager.currentItem()?.status) {
            resetAuction()
        }
    }

    /**
     * Only a true result switches the button to "已申请" and unselected; on false the button is left
     * unchanged.
     */
    private class ApplyButtonStateUpdater(private val outer: AuctionPanelView) : Function1<Boolean, Unit> {
        override operator fun invoke(result: Boolean) {
            if (result) {
                getRightTextOf(outer)?.text = "已申请"
                getRightTextOf(outer)?.isSelected = false
            }
        }
    }

    /**
     * Only a result of exactly true restores "申请" and the selected state; false or null leaves the
     * button unchanged.
     */
    private class ApplyStateResetLambda(private val outer: AuctionPanelView) : Function1<Boolean?, Unit?> {
        override fun invoke(result: Boolean?) {
            if (result == true) {
                getRightTextOf(outer)?.text = "申请"
                getRightTextOf(outer)?.isSelected = true
            }
        }
    }
}
