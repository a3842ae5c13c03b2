package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.DisplayHelper
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.ResourceUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.auction.data.AuctionDataStore
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.entity.CountDownType
import com.talvetra.vchat.roomlink.room.mvp.view.IAuctionOperation
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountManager

class AuctionPanelView : BaseConstraintRoomModePanelView(),IAuctionOperation {
    private var boardParentView: View? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var titleText3: TextView?=null
    private var titleText2: TextView?=null
    private var subtitleText: TextView?=null
    private var auctionItemLabel: TextView?=null
    private var bidIconView: ImageView?=null
    private var bidContainer: View?=null
    private var actionButton: TextView?=null
    private var contentView: View?=null
    private var memberList: RecyclerView?=null
    private var avatarView: PortraitView?=null
    private var closeIcon: ImageView?=null
    private var hintText: TextView?=null
    private var avatarImage: ImageView?=null
    private var nameText: TextView?=null
    private var countText: TextView?=null
    private var applyButton: TextView?=null
    private var ownerPortrait: PortraitView? = null

    /**
     * The button's text is cleared so that only the icon drawable shows.
     */
    private fun updateActionButton() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45298, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }
        actionButton?.text = ""
        actionButton?.background = DisplayHelper.getDrawable(R.drawable.icon_btn_zdy)
    }

    private fun updateCountDownButton() {
        if (!PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45299, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            if (RoomMemberManager.instance().isOnMic) {
                // 获取当前物品的倒计时时间（以秒为单位）
                val delayedTime = AuctionDataManager.currentItem?.delayedTime ?: 300
                // 将延时时间从秒转换为分钟
                val delayTimeInMinutes = delayedTime / 60
                // The label is only computed when applyButton exists. The status handling below
                // relies on safe calls instead.
                if (applyButton != null) {
                    val countDownType = AuctionDataManager.currentItem?.countDownStatus
                    applyButton?.text = when (countDownType) {
                        CountDownType.COUNT_DOWN_TYPE.type -> "加时${delayTimeInMinutes}min"
                        CountDownType.DELAY_TYPE.type -> "加时${delayTimeInMinutes}min"
                        CountDownType.DEFALUT_TYPE.type -> "开启倒计时"
                        else -> "开启倒计时"
                    }
                }

                // On-mic users get one of five listener setups keyed on the item's status. The
                // text set above and the selection and clickability set here are independent, so
                // any status can show either label.
                when (AuctionDataManager.currentItem?.status) {
                    AuctionStatus.CONFIG.value -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view ->
                            showNotStartedToast(view)
                        })
                    }
                    AuctionStatus.AUCTION.value -> {
                        // Once the delay has been used, the button stays on its "加时" label but is
                        // greyed out and unclickable. The listener is still reinstalled below, so
                        // a click that reaches it only shows a toast.
                        if(CountDownType.DELAY_TYPE.type == AuctionDataManager.currentItem?.countDownStatus){
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        }else{
                            applyButton?.isSelected = true
                            applyButton?.isClickable = true
                        }
                        // Clickability is set first and the listener after. setOnClickListener
                        // makes the view clickable again, so the disabled look relies on
                        // isSelected.
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onCountDownToggle(this, view)
                        })
                    }
                    AuctionStatus.UPGRADE.value -> {
                        if(CountDownType.DELAY_TYPE.type == AuctionDataManager.currentItem?.countDownStatus){
                            applyButton?.isSelected = false
                            applyButton?.isClickable = false
                        }else{
                            applyButton?.isSelected = true
                            applyButton?.isClickable = true
                        }
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onCountDownSwitch(this, view)
                        })
                    }
                    // After the auction finishes, the first click only swaps in the toast listener
                    // installed by onNotStartedClick.
                    AuctionStatus.FINISH.value -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onNotStartedClick(this, view)
                        })
                    }
                    else -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view ->
                            onNotStartedTapAlt(view)
                        })
                    }
                }
            } else if (RoomMemberManager.instance().isSeatHolder) {
                if (AuctionDataManager.canLeave()) {
                    applyButton?.text = "离座"
                    applyButton?.isSelected = true
                    applyButton?.setOnClickListener(View.OnClickListener { v -> showLeaveConfirmDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
                } else if (AuctionDataManager.isApplied) {
                    applyButton?.text = "已申请"
                    applyButton?.isSelected = false
                } else if (AuctionDataManager.applyStatus == 1) {
                    applyButton?.text = "已申请"
                    applyButton?.isSelected = false
                    applyButton?.setOnClickListener(View.OnClickListener { view -> onLeftAuctionCornerClick(this, view) })
                } else if (AuctionDataManager.applyStatus == 0) {
                    applyButton?.text = "申请"
                    applyButton?.isSelected = true
                    applyButton?.setOnClickListener(View.OnClickListener { view -> onRightAuctionCornerClick(this, view) })
                }
            } else if (AuctionDataManager.isApplied) {
                if (AuctionDataManager.canLeave()) {
                    applyButton?.text = "离座"
                    applyButton?.isSelected = true
                    applyButton?.setOnClickListener(View.OnClickListener { v -> showAuctionJoinDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
                } else {
                    applyButton?.text = "已申请"
                    applyButton?.setOnClickListener(View.OnClickListener { v -> onEnterClick(this, v) })
                }
            } else if (AuctionDataManager.canLeave()) {
                applyButton?.text = "离座"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener(View.OnClickListener { v -> showAuctionJoinConfirmDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
            } else if (AuctionDataManager.applyStatus == 1) {
                applyButton?.text = "已申请"
                applyButton?.isSelected = false
                applyButton?.setOnClickListener(View.OnClickListener { view -> onThirdAuctionCornerClick(this, view) })
            } else if (AuctionDataManager.applyStatus == 0) {
                applyButton?.text = "申请"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener(View.OnClickListener { view -> onFourthAuctionCornerClick(this, view) })
            }
        }
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun onBidClick(auctionPanelView: AuctionPanelView, view: View?) {
            // When a Robust patch reports that it handled the call, the patched code has run and
            // this body is skipped. The same guard opens every method in this class.
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45346, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                val currentUserId = AccountManager.getUserId()
                // Only the recorded winner may open customisation, and only once. Both refusals
                // are reported under "auction_custom" with code "90003", and the UI does not
                // change.
                if (currentUserId != AuctionDataManager.currentItem?.winner?.userId) {
                    val resourLogger = ResourceUtil.getLogger()
                    resourLogger?.report("auction_custom", "self is not winner , winner id is " + AuctionDataManager.currentItem?.winner?.userId, "90003")
                } else if (AuctionDataManager.isCustomDone) {
                    val resourLogger = ResourceUtil.getLogger()
                    resourLogger?.report("auction_custom", "self is winner , winner id is ${AuctionDataManager.currentItem?.winner?.userId} but has custom done ," + "flag is ${AuctionDataManager.isCustomDone} ", "90003")
                } else {
                    auctionPanelView.auctionClickEvent.onCustomClick()
                }
            }
        }

        private fun showNotStartedToast(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45347, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        private fun onCountDownToggle(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45348, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                // The item's countdown state decides what a tap does. A running countdown adds the
                // item's delay, with 300 seconds as the fallback. A delay already in use only
                // shows a toast. Any other state opens the countdown for the current room.
                when (AuctionDataManager.currentItem?.countDownStatus) {
                    CountDownType.COUNT_DOWN_TYPE.type -> {
                        AuctionDataStore.addDelay(RoomManager.getInstance().roomId, AuctionDataManager.currentItem?.delayedTime?:300)
                    }
                    CountDownType.DELAY_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = false
                        auctionPanelView.applyButton?.isClickable = false
                        ToastUtil.show("倒计时已开启")
                    }
                    else -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.openCountdown(RoomManager.getInstance().roomId)
                    }
                }
            }
        }

        /**
         * This matches onCountDownToggle, except that it also re-enables the button before adding
         * the delay. It is used while the status is UPGRADE.
         */
        private fun onCountDownSwitch(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45349, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                when (AuctionDataManager.currentItem?.countDownStatus) {
                    CountDownType.COUNT_DOWN_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.addDelay(RoomManager.getInstance().roomId, AuctionDataManager.currentItem?.delayedTime?:300)
                    }
                    CountDownType.DELAY_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = false
                        auctionPanelView.applyButton?.isClickable = false
                        ToastUtil.show("倒计时已开启")
                    }
                    else -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.openCountdown(RoomManager.getInstance().roomId)
                    }
                }
            }
        }

        // Only installs the toast listener; the toast appears on the following click.
        private fun onNotStartedClick(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45351, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                auctionPanelView.applyButton?.setOnClickListener(View.OnClickListener { v -> onNotStartedTap(v) })
            }
        }

        /**
         * Two toast handlers exist with the same text so that FINISH and unknown statuses get
         * separate entry points.
         */
        private fun onNotStartedTap(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45350, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        private fun onNotStartedTapAlt(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45352, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        private fun showLeaveConfirmDialog(auctionPanelView: AuctionPanelView, str: String, view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, str, view), null, changeQuickRedirect, true, 45354, arrayOf<Class<*>?>(AuctionPanelView::class.java, String::class.java, View::class.java), Void.TYPE).isSupported) {
                // The dialog needs the panel's context. The dialog's confirm button runs
                // joinAuction, and cancel takes no action.
                try {
                    HAlertDialog.create(auctionPanelView.context, "", str, "取消", "确认", null, View.OnClickListener { v -> joinAuction(v) }).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Leave the seat directly when the dialog cannot be shown
                    AuctionDataManager.setAuctionFlag(true)
                    // "1" is reported together with the room and current user IDs as the auction
                    // state.
                    AuctionDataStore.reportAuctionState(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
                }
            }
        }
    }
}
