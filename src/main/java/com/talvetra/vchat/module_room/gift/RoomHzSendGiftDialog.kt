/*
 * Shows a claimable gift whose price, name and icon come from the "RoomSendHzGiftData" argument,
 * then lets the user claim it and send it straight to a room member. initData binds the views and
 * wires the clicks. It then either enables the action button at once or starts a one-second Timer
 * whose ticks update the button through DeviceInfo's handler until the time from the
 * "mCurrentTime" argument runs out. A click claims the gift with receiveHzGift for the current
 * room id, and on success GiftSender sends one of it to the recipient chosen when the countdown
 * ended. The timer task and the click handler share mCurrentTime, member and timer.
 */
package com.talvetra.vchat.module_room.gift

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomGiftService
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomSendHzGiftData
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

class RoomHzSendGiftDialog: BaseDialogFragment() {

    var mLoadingDialog: TextView?=null
        private set
    var tv_gift_count: TextView?=null
        private set
    var tv_gift_name: TextView?=null
        private set
    var tv_send_gift_user: TextView?=null
        private set
    var iv_gift_cion: ImageView?=null
        private set
    private var iv_close: ImageView?=null

    private var mData: RoomSendHzGiftData?=null
    /**
     * Remaining wait in milliseconds; each timer tick subtracts 1000, and any value of zero or
     * less means the gift can be claimed now.
     */
    var mCurrentTime=0
    var timer: Timer?=null
        private set
    /**
     * The recipient; it stays null until the wait is over, and the click handler refuses to send
     * while its userid is empty.
     */
    private var member: RoomMemberInfo?=null

    private val giftService = ServiceLocator.instance.createDefaultService(RoomGiftService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.dialog_hz_send_gift
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        // A missing argument gives 0, so the button is enabled immediately and no timer starts.
        mCurrentTime = arguments?.getInt("mCurrentTime") ?: 0
        if (arguments?.getSerializable("RoomSendHzGiftData")!=null) {
            mData = arguments?.getSerializable("RoomSendHzGiftData") as RoomSendHzGiftData
        }
        mLoadingDialog = contentView?.findViewById(R.id.room_report_warn_count_down_dialog_confirm)
        tv_gift_count = contentView?.findViewById(R.id.tv_gift_count)
        tv_gift_name = contentView?.findViewById(R.id.tv_gift_name)
        tv_send_gift_user = contentView?.findViewById(R.id.tv_send_gift_user)
        iv_gift_cion = contentView?.findViewById(R.id.iv_gift_cion)
        iv_close = contentView?.findViewById(R.id.iv_close)

        mData?.let {
            it.fastGiftInfo?.let {
                tv_gift_count?.text = it.giftPrice.toString()
                tv_gift_name?.text = it.giftName
                Glide.with(iv_gift_cion!!).load(it.giftIcon).into(iv_gift_cion!!)
            }
        }
        // Hidden until a recipient is chosen; the branches that set member make it visible again.
        tv_send_gift_user?.visibility = View.GONE

        iv_close?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                dismiss()
            }
        }
        contentView?.findViewById<View>(R.id.root_dialog)?.setOnClickListener{
            //空实现，屏蔽视图点击
        }
        // Taps on the outer content view dismiss the dialog, while taps inside root_dialog are
        // swallowed by the listener above and never reach this one.
        contentView?.setOnClickListener { dismiss() }
        mLoadingDialog?.setOnClickListener {
            RoomEventLogger.instance.logGiftsHzRoomGetClick()
            // Two local checks run before any network call: a recipient must have been chosen, and
            // that user must still be in the cached room member list.
            if (TextFormatUtils.isNullOrEmpty(member?.userid)){
                ToastUtil.show("无收礼人，送礼失败")
                return@setOnClickListener
            }
            val memberInfo = RoomMemberManager.getInstance().getCachedMember(member?.userid)
            if (memberInfo== null){
                ToastUtil.show("用户已离开房间，无法送礼")
                return@setOnClickListener
            }
            val context = context
            NetRequests.subscribe3(context, giftService.receiveHzGift(RoomStateManager.getInstance().roomId), object :
                ResponseCallback<RoomSendHzGiftData?>() {
                override fun onSuccess(svipDetailInfoResponse: VchatResponse<RoomSendHzGiftData?>?) {
                    // A claim counts as successful only if the response is ok and data.canRecieve
                    // is true; the server's em text is shown only for a not-ok response with a
                    // non-empty message, otherwise the generic failure toast appears.
                    if (svipDetailInfoResponse?.isOk() != true || svipDetailInfoResponse.data?.canRecieve != true) {
                        if (svipDetailInfoResponse?.isOk() == false && !TextFormatUtils.isNullOrEmpty(
                                svipDetailInfoResponse?.em
                            )
                        ) {
                            ToastUtil.show(svipDetailInfoResponse?.em)
                        } else {
                            ToastUtil.show("领取失败")
                        }
                        return
                    }
                    // The category and gift ids sent here come from the claim response, not from
                    // the mData that filled the dialog.
                    GiftSender
                        .sendGiftWithCount(
                            activity,
                            svipDetailInfoResponse?.data?.fastGiftInfo?.categoryId,
                            svipDetailInfoResponse?.data?.fastGiftInfo?.giftId.toString(),
                            member, 1, "hz_sendgiftorder", 1,
                            { success ->
                                if (success) {
                                    ToastUtil.show("领取并赠送成功")
                                } else {
                                    ToastUtil.show("领取成功送礼失败")
                                }
                                // The box update event is posted and the dialog closed whether the
                                // send succeeded or failed.
                                EventBusUtil.postEvent(BoxUpdateEvent(2))
                                dismiss()
                            },
                            -1, ""
                        )

                }

                override fun onFailure(s: String) {
                    dismiss()
                    if (TextFormatUtils.isNullOrEmpty(s)) {
                        dismiss()
                        ToastUtil.show("领取失败")
                    } else {
                        ToastUtil.show(s)
                    }
                }
            })
        }
        // With no wait left, the recipient is resolved and the button enabled here, so the timer
        // is never started.
        if (mCurrentTime <=0){
            member = GiftSender.getCurrentMember()
            tv_send_gift_user?.text = if (member?.name==null) "" else("礼物将送给${member?.name?:""}")
            mLoadingDialog?.text = "领取并赠送"
            mLoadingDialog?.isEnabled = true
            tv_send_gift_user?.visibility = View.VISIBLE
        }else {
            startCountdown()
        }
    }

    override fun initWidgets() {
        super.initWidgets()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()

    }

    private fun startCountdown() {
        // Cancelling first keeps a second call from leaving two timers ticking on the same fields.
        timer?.cancel()
        timer = Timer()
        // Delay 0 and period 1000 make the first tick run at once; for 3000 ms the ticks see
        // roughly 3000, 2000, 1000 and then 0, which enables the button.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread. View updates are posted to
                // DeviceInfo.getHandler() so the text and enabled state change on the thread that owns
                // the views.
                DeviceInfo.getHandler().post {
                    if (mCurrentTime >0){
                        mLoadingDialog?.isEnabled = false
                        mLoadingDialog?.text = countdownText
                    }else{
                        member = GiftSender.getCurrentMember()
                        tv_send_gift_user?.text = if (member?.name==null) "" else("礼物将送给${ member?.name?:""}")
                        mLoadingDialog?.isEnabled = true
                        mLoadingDialog?.text = "领取并赠送"
                        timer?.cancel()
                        tv_send_gift_user?.visibility = View.VISIBLE
                    }
                }
                // The decrement runs on the timer thread right after the post, so the posted block
                // reads mCurrentTime as it is when the handler runs it, not as it was when posted.
                mCurrentTime -= 1000
            }
        }, 0, 1000)
    }

    /**
     * Turns the remaining milliseconds into the countdown label, for example 65000 becomes
     * "01:05".
     */
    private val countdownText: String
        get() {
            if (mCurrentTime <= 0) {
                return "领取并赠送"
            }
            val format = SimpleDateFormat("mm:ss")
            // The remaining time is a duration, so it must not be shifted by the device time zone
            format.timeZone = TimeZone.getTimeZone("GMT")
            // SimpleDateFormat.format accepts a Number and treats it as milliseconds; only minutes
            // and seconds are printed, so 3661000 ms shows as "01:01".
            val formattedTime = format.format(mCurrentTime)
            return "倒计时结束后可领取 $formattedTime"
        }
}
