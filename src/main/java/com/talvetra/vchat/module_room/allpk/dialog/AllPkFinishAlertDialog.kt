/*
 * Shows a full-screen result dialog after an all-server PK, filled from a serialized
 * RoomMicPKResultInfo argument and the current account's avatar, decorators and nickname. Callers
 * go through the companion's show, which first removes any dialog under the shared tag, so at most
 * one is kept. Once the views are bound, a one-second Timer dismisses the dialog a few seconds
 * later unless the user taps the backdrop or the close button first. The dismiss overrides notify
 * an optional DismissListener after the base dismissal.
 */
package com.talvetra.vchat.module_room.allpk.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMicPKResultInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.Timer
import java.util.TimerTask

/**
 * 全服pk 结束后的结果弹窗
 */
class AllPkFinishAlertDialog : BaseDialogFragment(), LifecycleObserver {

    /**
     * Every method below begins with a PatchProxy.proxy call; when the returned object reports
     * isSupported, its result is returned and the real body is skipped.
     */
    companion object {

        /**
         * Passed to every PatchProxy.proxy call in this class, including the calls made from
         * instance methods.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns null without showing anything when manager is null; otherwise returns the new,
         * already shown dialog.
         */
        fun show(manager: FragmentManager?, info: RoomMicPKResultInfo?): AllPkFinishAlertDialog? {
            PatchProxy.proxy(arrayOf(manager, info), this, changeQuickRedirect, false, 44907, arrayOf(FragmentManager::class.java, RoomMicPKResultInfo::class.java), AllPkFinishAlertDialog::class.java).apply {
                if (isSupported) {
                    return result as AllPkFinishAlertDialog?
                }
            }
            if (manager == null) {
                return null
            }
            dismissExisting(manager)
            val dialog = AllPkFinishAlertDialog()
            val bundle = Bundle()
            // A null info is stored as a null Serializable, and onViewReady then dismisses the
            // dialog again.
            bundle.putSerializable("RoomMicPKResultInfo", info)
            dialog.arguments = bundle
            // The same tag string is used by dismissExisting to find this dialog, so the two must
            // stay equal.
            dialog.show(manager, "AllPkInviteAlertDialog")
            return dialog
        }

        /**
         * Looks up the fragment by the shared tag and dismisses it only if it is this dialog type
         * and currently added; a null manager or a missing fragment does nothing.
         */
        fun dismissExisting(manager: FragmentManager?) {
            PatchProxy.proxy(arrayOf(manager), this, changeQuickRedirect, false, 44908, arrayOf(FragmentManager::class.java), Void.TYPE).apply {
                if (isSupported) {
                    return
                }
            }
            if (manager == null) {
                return
            }
            val fragment = manager.findFragmentByTag("AllPkInviteAlertDialog")
            if (fragment is AllPkFinishAlertDialog && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    private var avatarView: PortraitView? = null

    //结果展示
    private var resultImage: ImageView? = null

    //pk值相关
    private var pkValueView: TextView? = null

    //成长值相关
    private var growthValueView: TextView? = null

    //送了多少个人的礼物
    private var sendGiftNumView: TextView? = null

    //用户名
    private var userNameView: TextView? = null

    //首个礼物价值
    private var firstGiftValueView: TextView? = null

    //礼物总价值
    private var giftValueView: TextView? = null

    //不能点击的主体部分
    private var inviteCenterLayout: LinearLayout? = null

    //pk 总值的框
    private var pkLayout: LinearLayout? = null

    //成长值总值的框
    private var growUpLayout: LinearLayout? = null

    /**
     * Set only from the fragment arguments in onViewReady; stays null when the argument is missing
     * or of another type.
     */
    var resultInfo: RoomMicPKResultInfo? = null
        private set

    /**
     * Runs on its own background thread; startCountdown replaces it and the posted check clears it
     * once the dialog closes.
     */
    var countdownTimer: Timer? = null

    /**
     * Starts at 5000 and loses 1000 per tick, so it first turns negative at -1000 after the sixth
     * tick (about five seconds in, since the first tick fires at once).
     */
    var remainingMillis: Int = 1000 * 5 // 5秒倒计时

    /**
     * Ticks at once and then every 1000 ms; each tick posts a check to the main handler and then
     * decrements remainingMillis on the timer thread.
     */
    private fun startCountdown() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44898, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // Cancels any earlier timer so that a repeated call does not leave two timers counting
        // down together.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        countdownTimer?.schedule(object : TimerTask() {
            override fun run() {
                PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44909, arrayOf(), Void.TYPE).apply {
                    if (isSupported) {
                        return
                    }
                }

                // The dismissal runs on the main thread; because the decrement below may run
                // before or after this posted check, the dialog closes on the fifth or sixth tick.
                DeviceInfo.getHandler().post {
                    // 倒计时结束后自动关闭弹窗
                    if (remainingMillis < 0) {
                        try {
                            // Exceptions from dismissing are swallowed, and the timer is still
                            // cancelled afterwards.
                            dismissAllowingStateLoss()
                        } catch (e: Throwable) {
                        }
                        countdownTimer?.cancel()
                        countdownTimer = null
                    }
                }
                remainingMillis -= 1000
            }
        }, 0, 1000)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 44899, arrayOf(Bundle::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }

        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.dialog_all_pk_finish_layout

    override fun getAnimationStyle(): Int {
        return com.talvetra.vchat.app.common.R.style.bbc_ScaleFullDialogAnimationStyle
    }

    /**
     * Reads the result from the arguments, looks up the views and fills them; the win, defeat or
     * other state selects the image, the backgrounds and the text colour.
     */
    override fun onViewReady(view: View) {
        PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 44900, arrayOf(View::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // The null check is implied by the is check; both read the same argument key that show
        // writes.
        if (arguments?.getSerializable("RoomMicPKResultInfo") != null && arguments?.getSerializable("RoomMicPKResultInfo") is RoomMicPKResultInfo) {
            resultInfo = arguments?.getSerializable("RoomMicPKResultInfo") as RoomMicPKResultInfo
        } else {
            // The view lookups below still run after this call, and the result block is skipped
            // because resultInfo is still null.
            dismissAllowingStateLoss()
        }
        pkValueView = contentView?.findViewById(R.id.tv_pk_value)
        growthValueView = contentView?.findViewById(R.id.tv_pk_grow_up_value)
        avatarView = contentView?.findViewById(R.id.pv_pk_user_avatar)
        resultImage = contentView?.findViewById(R.id.iv_room_pk_result)
        userNameView = contentView?.findViewById(R.id.all_pk_user_name)
        sendGiftNumView = contentView?.findViewById(R.id.all_pk_send_gift_num)
        firstGiftValueView = contentView?.findViewById(R.id.all_pk_first_gift_value)
        giftValueView = contentView?.findViewById(R.id.all_pk_gift_value)
        inviteCenterLayout = contentView?.findViewById(R.id.all_pk_invite_dialog_center_layout)
        pkLayout = contentView?.findViewById(R.id.ll_pk)
        growUpLayout = contentView?.findViewById(R.id.ll_pk_grow_up)
        ViewUtil.applyFont(context, pkValueView)
        ViewUtil.applyFont(context, growthValueView)
        ViewUtil.applyFont(context, firstGiftValueView)
        ViewUtil.applyFont(context, sendGiftNumView)
        ViewUtil.applyFont(context, giftValueView)
        // The avatar, decorators and name come from the account service, not from resultInfo, so
        // they always show the current user.
        avatarView?.apply {
            GlideManagers.with(mCircleImageView)
                .load(UrlUtil.getAlbumImageUrl(ServiceManager.accountRouterService?.getAvatarGuid(), UrlUtil.ImageSizeType.MEDIUM))
                .into(mCircleImageView)
            setDecorators(ServiceManager.accountRouterService?.getDecorators())
        }
        userNameView?.text = ServiceManager.accountRouterService?.nickName
        resultInfo?.apply {
            pkValueView?.text = pkValue.toString()
            // A growthValue of 30 is shown as "+30".
            growthValueView?.text = "+${growthValue}"
            // "1" selects the win drawables, "2" the defeated ones, and any other value, including
            // null, the balance ones.
            if (resultInfo?.result == "1") { //pk胜利
                resultImage?.setImageResource(R.drawable.room_pk_win)
                pkLayout?.setBackgroundResource(R.drawable.room_pk_win_pk_data_bg)
                growUpLayout?.setBackgroundResource(R.drawable.room_pk_win_pk_data_bg)
                inviteCenterLayout?.setBackgroundResource(R.drawable.room_pk_win_bg)
                pkValueView?.setTextColor(Color.parseColor("#FFFF7912"))
                growthValueView?.setTextColor(Color.parseColor("#FFFF7912"))
            } else if (resultInfo?.result == "2") {
                resultImage?.setImageResource(R.drawable.room_pk_defeated)
                pkLayout?.setBackgroundResource(R.drawable.room_pk_defeated_pk_data_bg)
                growUpLayout?.setBackgroundResource(R.drawable.room_pk_defeated_pk_data_bg)
                inviteCenterLayout?.setBackgroundResource(R.drawable.room_pk_defeated_bg)
                pkValueView?.setTextColor(Color.parseColor("#FF242323"))
                growthValueView?.setTextColor(Color.parseColor("#FF242323"))
            } else {
                resultImage?.setImageResource(R.drawable.room_pk_balance)
                pkLayout?.setBackgroundResource(R.drawable.room_pk_balance_pk_data_bg)
                growUpLayout?.setBackgroundResource(R.drawable.room_pk_balance_pk_data_bg)
                inviteCenterLayout?.setBackgroundResource(R.drawable.room_pk_balance_bg)
                pkValueView?.setTextColor(Color.parseColor("#FF4DA7FF"))
                growthValueView?.setTextColor(Color.parseColor("#FF4DA7FF"))
            }
            // These three counts are set for every result state, after the state-specific styling.
            sendGiftNumView?.text = giftHumanNum.toString()
            firstGiftValueView?.text = fistGiftPrice.toString()
            giftValueView?.text = allGiftPrice.toString()
        }

        setNonNullDismissListener({

        })

    }

    /**
     * Wires up the clicks and then starts the auto-close countdown.
     */
    override fun initData() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44901, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // A tap anywhere on the root view closes the dialog, but only when DoubleClickInterceptor
        // reports that it is not a repeated click.
        contentView?.setOnClickListener { view ->
            DoubleClickInterceptor.isNoDoubleClick(view).apply {
                if (!this) {
                    return@setOnClickListener
                }
            }
            dismissAllowingStateLoss()
        }
        // 拦截主体区域的点击，避免关闭弹窗
        inviteCenterLayout?.setOnClickListener {
        }
        // The close button dismisses directly, without the double-click check.
        contentView?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Called last, so the countdown starts after the click handlers are in place.
        startCountdown()
    }

    /**
     * Runs only if this object has been added as an observer of an activity lifecycle; it then
     * closes any tagged dialog and removes itself as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44902, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        try {
            // A context that is not inside an AppCompatActivity gives null here, and the two calls
            // below then do nothing; any exception is swallowed.
            val activity = context?.findActivity() as? AppCompatActivity
            dismissExisting(activity?.supportFragmentManager)
            activity?.lifecycle?.removeObserver(this)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The base dismissal runs first and the listener is notified afterwards; dismiss below follows
     * the same order.
     */
    override fun dismissAllowingStateLoss() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44903, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        super.dismissAllowingStateLoss()
        dismissListener?.onDismiss()
    }

    override fun dismiss() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 44904, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        super.dismiss()
        dismissListener?.onDismiss()
    }

    /**
     * Notified by both dismiss overrides when it is not null.
     */
    private var dismissListener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }
}
