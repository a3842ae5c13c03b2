/*
 * Routes auction panel events from AuctionClickEvent to the room. Most click callbacks look up the
 * panel's RoomGridMemberLayout and call one method of its GridMicClickListener. User-id clicks
 * become UserIdEvent posts on the event bus, and handleClick opens a confirm dialog that submits
 * the auction confirmation. Each method first offers the call to PatchProxy and returns early if a
 * patch handles it. Only the panel reference is stored, so lookups repeat on every call, and a
 * missing layout or listener turns a click into a no-op.
 */
package com.talvetra.vchat.module_room.ui

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room_template_auction.auction.AuctionClickEvent
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room.eventcenter.event.UserIdEvent
import com.talvetra.vchat.roomlink.room.RoomInfoProvider
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

internal class AuctionMicEventForwarder(private val view: AuctionPanelView) : AuctionClickEvent {
    override fun onApplyButtonClick() {
        // Every method starts with this guard: when changeQuickRedirect holds a patch that claims
        // this id, the patch runs and the body is skipped.
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45424,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // Both apply callbacks end in onMicClick, with the panel itself as the clicked view. A
        // null layout or a null mGridMicClickListener drops the click silently.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onMicClick(this.view)
            }
        }
    }

    override fun onApplyClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45425,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // This is the same path as onApplyButtonClick, so the two entries behave alike.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onMicClick(this.view)
            }
        }
    }

    override fun onAuctionEntryClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45426,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // Entry clicks are forwarded through the same layout and listener lookup as the other
        // clicks: the room refreshes its seats.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onRefresh()
            }
        }
    }

    override fun onCornerIconClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45427,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // Corner icon, board and custom clicks share the onRefresh route used for entry clicks.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onRefresh()
            }
        }
    }

    /**
     * The message may be null; its notice text is shown by the room.
     */
    override fun onRoomMessage(message: RoomMessage?) {
        if (PatchProxy.proxy(arrayOf(message), this, changeQuickRedirect, false, 45428,
                arrayOf<Class<*>>(RoomMessage::class.java), Void.TYPE).isSupported) {
            return
        }
        // When the listener exists, a null message still reaches showMessage, as a null text.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.showMessage(message?.noticeText)
            }
        }
    }

    override fun onBoardClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45429,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onRefresh()
            }
        }
    }

    override fun onCustomClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45430,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onRefresh()
            }
        }
    }

    override fun onAuctionClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45431,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // This is the only callback that ends in onStart on the listener.
        val layout: RoomGridMemberLayout? = this.view.getRoomGridMemberLayout()
        if (layout != null) {
            val listener: RoomGridMemberLayout.GridMicClickListener? = layout.mGridMicClickListener
            if (listener != null) {
                listener.onStart()
            }
        }
    }

    /**
     * A buyer row's user id, shown as the user card like any other user click.
     */
    override fun onItemClick(userId: String?) {
        if (PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 45432,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Delegates to onClick, so a null id posts nothing.
        onClick(userId)
    }

    override fun onAvatarClick(userId: String?) {
        if (PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 45433,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Avatar taps follow the same onClick path as buyer rows.
        onClick(userId)
    }

    override fun onClick(userId: String?) {
        if (PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 45434,
                arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only a non-null id is wrapped in a UserIdEvent and posted; an empty string is still
        // posted.
        if (userId != null) EventBusUtil.postEvent(UserIdEvent(userId))
    }

    override fun handleClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45435,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // Any Exception from getInstance, getContext or showConfirmDialog falls into the catch.
        try {
            // On success nothing is submitted here. Submission waits for the dialog's listener,
            // which reads the room id when it is clicked.
            RoomStateManager.getInstance().showConfirmDialog(this.view.getContext(), AuctionConfirmClickListener())
        } catch (e: Exception) {
            e.printStackTrace()
            // The dialog could not be shown, so the action runs right away.
            AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * Returns the patch's String when a patch handles the call. Otherwise it asks
     * RoomInfoProvider.getInfo with 4 and the current member's userid, passing null when
     * AuctionDataManager has no current member. index and extra reach only the proxy.
     */
    fun getInfoText(index: Int, extra: String?): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(Integer.valueOf(index), extra),
            this, changeQuickRedirect, false, 45436,
            arrayOf<Class<*>>(Integer.TYPE, String::class.java),
            String::class.java)
        // The cast to String? lets a patch return null without throwing.
        return if (result.isSupported) result.result as String? else RoomInfoProvider.getInfo(4,
            AuctionDataManager.getCurrentMember()?.userid)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
