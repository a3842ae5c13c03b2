/*
 * Shows a bottom dialog about a room's top spender: it fetches the current holder for the room id
 * passed through newInstance, then fills avatar, name, description, background and a submit button
 * from the result. Rendering happens in showTop1User, which branches on whether the feature is
 * enabled, whether a holder exists and whether that holder is the signed-in user; the submit click
 * later reads back the label chosen there. A Timer counts remainSeconds down once a second and
 * posts display updates to the main thread. A room message event triggers a reload, and
 * onDestroyView unregisters the listener and cancels the timer.
 */
package com.talvetra.vchat.module_room.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomTop1Service
import com.talvetra.vchat.module_room.banner.GiftSender
import com.talvetra.vchat.roomlink.event.handler.RoomMessageEventHandler
import com.talvetra.vchat.roomlink.event.RoomMessageEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomTop1UserBean
import com.talvetra.vchat.satistics.log.RichManPopLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.util.Timer
import java.util.TimerTask

/**
 * Must be built through newInstance so that onCreate can read the room id and source from its
 * arguments.
 */
class RoomTopOneUserDialog : BaseDialogFragment() {
    private var roomId: String? = ""

    /**
     * 倒计时
     */
    var countdownTimer: Timer? = null
        /**
         * Outside code can read and cancel the timer, but only this class replaces it.
         */
        private set
    private var countdownTask: TimerTask? = null
    /**
     * Shared between the timer thread, which decrements it, and the main-thread runnables, which
     * display it; a negative value marks the countdown as finished.
     */
    var remainSeconds = 0L


    /**
     * Created when the fragment is constructed, so it is ready before the first request.
     */
    private val topUserApi: RoomTop1Service = ServiceLocator.instance.createDefaultService(RoomTop1Service::class.java)
    private var closeView: ImageView? = null
    private var avatarView: CircleImageView? = null
    private var backgroundView: ImageView? = null
    private var nameView: TextView? = null
    private var noDesView: TextView? = null
    private var remainTimeLayout: View? = null
    private var hasDesView: TextView? = null
    private var remainTimeView: TextView? = null
    private var submitView: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle leaves roomId null; loadTop1User then sends an empty id.
        roomId = arguments?.getString(KEY_ROOM_ID, "")
        val source = arguments?.getString(KEY_SOURCE, "")
        RichManPopLogger.instance.logRichManPopShow(roomId, source)
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_room_top_user_bottom
    }

    override fun initWidgets() {
        super.initWidgets()
        // Registered here and unregistered in onDestroyView, so reloads only happen while the view
        // exists.
        eventListener.register()
    }

    override fun initData() {
        super.initData()
        // Every view reference is nullable, so later updates silently do nothing when contentView
        // or an id is missing.
        closeView = contentView?.findViewById<ImageView>(R.id.room_notice_close_iv)
        avatarView = contentView?.findViewById<CircleImageView>(R.id.iv_top1_user_avatar)
        backgroundView = contentView?.findViewById<ImageView>(R.id.iv_bg_top1_user)
        noDesView = contentView?.findViewById<TextView>(R.id.tv_no_des)
        nameView = contentView?.findViewById<TextView>(R.id.tv_user_top1_name)
        remainTimeLayout = contentView?.findViewById<View>(R.id.ll_user_top1_remain_time)
        remainTimeView = contentView?.findViewById<TextView>(R.id.tv_remain_time)
        hasDesView = contentView?.findViewById<TextView>(R.id.tv_user_top1_has_des)
        submitView = contentView?.findViewById<TextView>(R.id.tv_submit)

        contentView?.findViewById<View>(R.id.view_root)?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            // Tapping the root area closes the dialog; the interceptor drops a second tap arriving
            // too soon after the first.
            dismissAllowingStateLoss()
        }

        // Runs only after all views are bound, because both result callbacks write to them.
        loadTop1User()
    }


    private fun loadTop1User() {
        NetRequests.subscribe3(
            context,
            topUserApi.getTop1User(roomId ?: ""), object : ResponseCallback<RoomTop1UserBean?>() {
                override fun onSuccess(response: VchatResponse<RoomTop1UserBean?>?) {
                    // An empty, unsuccessful or data-less response is treated like a network
                    // failure, leaving only the background, close and placeholder views as they
                    // are.
                    if (response == null || !response.isOk || response.data == null) {
                        avatarView?.visibility = View.GONE
                        nameView?.visibility = View.GONE
                        remainTimeLayout?.visibility = View.GONE
                        hasDesView?.visibility = View.GONE
                        submitView?.visibility = View.GONE
                        return
                    }
                    // The double-bang is safe because null data returned above.
                    showTop1User(response.data!!)
                }

                override fun onFailure(s: String?) {
                    avatarView?.visibility = View.GONE
                    nameView?.visibility = View.GONE
                    remainTimeLayout?.visibility = View.GONE
                    hasDesView?.visibility = View.GONE
                    submitView?.visibility = View.GONE
                }
            })
    }

    private fun showTop1User(bean: RoomTop1UserBean) {
        // The enabled case has two layouts: an occupied seat with a countdown and a vacant seat
        // with only the placeholder text.
        if (bean.enabled) {
            if (!TextUtils.isEmpty(bean.userId)) {
                nameView?.visibility = View.VISIBLE
                remainTimeLayout?.visibility = View.VISIBLE
                hasDesView?.visibility = View.VISIBLE
                nameView?.text = bean.name
                noDesView?.visibility = View.GONE
                // The substring check means the signed-in user counts as the holder whenever their
                // id appears anywhere inside bean.userId.
                if (bean.userId?.contains(AccountHelper.getSelfUserId()) == true) {
                    hasDesView?.setText("赠送任意价值礼物即可续期(倒计时恢复到" + formatTime(bean.timeoutSeconds) + ")")
                    submitView?.setText("我要续期")
                } else {
                    hasDesView?.setText("还需送礼" + bean.diffCost + "\uD83D\uDC8E即可成为新神豪哦～")
                    submitView?.setText("我要抢位")
                }
                // leftSeconds of zero still starts a countdown, so 00分00秒 is shown before the
                // timer stops itself.
                if (bean.leftSeconds >= 0L) {
                    remainSeconds = bean.leftSeconds
                    startCountdown()
                } else {
                    countdownTimer?.cancel()
                }
            } else {
                nameView?.visibility = View.GONE
                remainTimeLayout?.visibility = View.GONE
                hasDesView?.visibility = View.GONE
                noDesView?.visibility = View.VISIBLE
                noDesView?.text = "还需送礼" + bean.diffCost + "\uD83D\uDC8E即可成为本房间神豪哦～"
                // This label, like the two above, is compared literally by the submit click
                // handler, so the strings must be kept identical.
                submitView?.setText("我要上位")
            }
            backgroundView?.let {
                Glide.with(it).load(bean.background).into(it)
                it.visibility = View.VISIBLE
            }
            avatarView?.let {
                Glide.with(it).load(bean.avatar).into(it)
                it.visibility = View.VISIBLE
                // Uses the debounced listener so rapid taps do not open the target page twice.
                it.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View) {
                        ServiceManager.gotoHelperService?.gotoPage(context, bean.avatarGoto)
                    }
                })
            }

            // The close icon only opens the rule dialog when a rule url is present; otherwise no
            // listener is set here.
            bean.ruleUrl?.let { itt ->
                closeView?.setOnClickListener { view: View? ->
                    val activity = context as FragmentActivity
                    RoomTopOneUserIntroduceDialog.show(activity.supportFragmentManager, itt)
                }
            }
            submitView?.let { text ->
                if (VchatCloundConfig.isYoungModeActive()) {
                    text.visibility = View.GONE
                } else {
                    text.visibility = View.VISIBLE
                    // Clicking first logs one of three analytics events chosen by the button's
                    // current text, then decides whether the gift panel can open.
                    text.setOnClickListener { view: View? ->
                        val st = text.text
                        if (st == "我要上位") {
                            RichManPopLogger.instance.logRichManPopOrderClick(roomId)
                        } else if (st == "我要续期") {
                            RichManPopLogger.instance.logRichManPopRenewalClick(roomId)
                        } else if (st == "我要抢位") {
                            RichManPopLogger.instance.logRichManPopGrabClick(roomId)
                        }
                        val fm: FragmentManager
                        // With nobody on the first mic the dialog stays open and only shows a
                        // toast.
                        if (RoomMemberManager.getInstance().firstMicMember == null) {
                            ToastUtil.show("房间未营业，不能送礼")
                        } else {
                            val activity = context as FragmentActivity
                            fm = activity.supportFragmentManager
                            GiftSender.checkAndShowGiftPanel(fm)
                            // Closed after the gift panel is requested, so the panel is not
                            // covered by this dialog.
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        } else {
            // In the disabled case the avatar and background are still loaded, but without a click
            // action, and both submit and close are hidden.
            avatarView?.let {
                Glide.with(it).load(bean.avatar).into(it)
                it.visibility = View.VISIBLE
            }
            nameView?.visibility = View.GONE
            remainTimeLayout?.visibility = View.GONE
            hasDesView?.visibility = View.GONE
            noDesView?.visibility = View.VISIBLE
            noDesView?.text = "活动已结束"
            submitView?.visibility = View.GONE
            closeView?.visibility = View.GONE
            backgroundView?.let {
                Glide.with(it).load(bean.background).into(it)
                it.visibility = View.VISIBLE
            }
        }
    }

    private val eventListener: RoomMessageEventHandler = object : RoomMessageEventHandler() {
        override fun onEventMainThread(event: RoomMessageEvent?) {
            super.onEventMainThread(event)
            val message = event?.roomMessage
            // Only the top-spender change event matters; the reload re-renders the dialog and
            // restarts the countdown with fresh seconds.
            if (message != null && "roomTop1UserChange" == message.eventType) {
                loadTop1User()
            }
        }
    }

    private fun startCountdown() {
        // Cancelling first ensures a reload never leaves two timers decrementing the same counter.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        if (remainSeconds >= 0) {
            // Shown immediately so the first value appears without waiting for the one-second
            // initial delay.
            remainTimeView?.text = formatTime(remainSeconds)
        }
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so view updates are posted to the main
                // handler; the decrement below happens on the timer thread.
                DeviceInfo.getHandler().post {
                    if (remainSeconds >= 0) {
                        remainTimeView?.text = formatTime(remainSeconds)
                    } else {
                        // Cancelling from inside the posted runnable stops further ticks once the
                        // counter has gone below zero.
                        countdownTimer?.cancel()
                    }
                }
                remainSeconds--
            }
        }
        countdownTask = task
        // First tick after one second, then every second.
        countdownTimer?.schedule(task, 1000, 1000)
    }

    /**
     * Splits seconds into whole minutes and leftover seconds, zero-padding each below ten; 125
     * gives 02分05秒, and 3725 gives 62分05秒 because minutes are never folded into hours.
     */
    private fun formatTime(seconds: Long): String {
        return (if (seconds / 60 < 10) "0" + (seconds / 60)
        else (seconds / 60).toString()) + "分" +
                (if (seconds % 60 < 10) "0" + (seconds % 60)
                else (seconds % 60).toString()) + "秒"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        eventListener.unregister()
        // The task and the timer are both cancelled so no posted update runs against a destroyed
        // view.
        countdownTask?.cancel()
        countdownTimer?.cancel()
    }

    companion object {
        private const val KEY_ROOM_ID = "roomId"
        private const val KEY_SOURCE = "source"

        /**
         * Either value may be null; onCreate then reads null rather than the empty default,
         * because the key is present.
         */
        fun newInstance(id: String?, source: String?): RoomTopOneUserDialog {
            val dialog = RoomTopOneUserDialog()
            val bundle = Bundle()
            bundle.putString(KEY_ROOM_ID, id)
            bundle.putString(KEY_SOURCE, source)
            dialog.arguments = bundle
            return dialog
        }
    }
}
