/*
 * Drives the love-match switch and its floating guide tip for a FragmentActivity. The constructor
 * attaches a LoveMatchSwitchPresenter and registers two event subscribers. Presenter results come
 * back through updateMatchState, which notifies the SwitchListener and then shows or hides the tip
 * again. Taps go through onSwitchClicked, which either opens a close-tips dialog or checks storage
 * and location permissions before asking the presenter to enable the switch. The tip is inflated
 * once from a ViewStub, moved to the right edge, and collapsed or restored by animations that
 * share the saved size and position fields; release undoes the constructor's registrations.
 */
package com.talvetra.vchat.module_im.lovematch

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.app.common.event.OpenEvent
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.dispatch.subscriber.EnabledEventSubscriber
import com.talvetra.vchat.module_im.dispatch.subscriber.OpenEventSubscriber
import com.talvetra.vchat.module_im.lovematch.dialog.LoveMatchCloseTips2DialogFragment
import com.talvetra.vchat.module_im.lovematch.dialog.LoveMatchPermisstionDialogFragment
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger
import com.talvetra.vchat.satistics.log.VoiceMatchLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The constructor arguments are copied into mutable nullable fields so that release can drop both
 * references.
 */
class LoveMatchSwitchController(
    activity: FragmentActivity?,
    listener: SwitchListener?
) : LoveMatchView {

    private var activity: FragmentActivity? = null

    private var listener: SwitchListener? = null

    private var tipStub: ViewStub? = null

    private var tipLayout: LinearLayout? = null

    private var presenter: LoveMatchSwitchPresenter? = null

    private var closeIcon: ImageView? = null

    /**
     * Set on the first reveal or at collapse, then reused by restoreTipPosition to give the tip
     * back its full width.
     */
    private var savedLayoutParams: LinearLayout.LayoutParams? = null

    /**
     * Full width of the tip before collapsing; stays 0 if the tip was never laid out.
     */
    private var layoutWidth = 0

    /**
     * savedX and savedY stay null until the tip is measured, and restoreTipPosition then falls
     * back to computed defaults.
     */
    private var savedX : Float? = null

    private var savedY : Float? = null

    /**
     * An OpenEvent takes the same permission path as tapping the tip.
     */
    private val closeTipsSubscriber = object : OpenEventSubscriber() {
        override fun onEventMainThread(event: OpenEvent?) {
            showPermissionDialog()
        }
    }

    private val switchStateSubscriber = object : EnabledEventSubscriber() {
        override fun onEventMainThread(event: EnabledEvent?) {
            // A null event counts as disabled, and disabled events do nothing.
            val isEnabled = event?.isEnabled == true
            if (isEnabled) {
                // Enabling happens only when both guide helper flags are set.
                if (LoveMatchGuideHelper.isGuideEnabled() && LoveMatchGuideHelper.isTipsEnabled()) {
                    toggleSwitch()
                }
            }
        }
    }

    companion object {
        var cachedTag: String = ""

        /**
         * The reason shown when the permission asked for from the love-match dialog is refused.
         */
        var permissionTips: String = ""
    }

    interface SwitchListener {
        fun onSwitch(enabled: Boolean)
    }

    init {
        this.activity = activity
        this.listener = listener
        // The presenter is attached before the subscribers register, so event callbacks can
        // already reach it.
        this.presenter = LoveMatchSwitchPresenter().also {
            it.attachView(this)
        }
        closeTipsSubscriber.register()
        switchStateSubscriber.register()
    }

    private fun updateTipVisibility() {
        if (!LoveMatchGuideHelper.shouldShowGuide()) {
            tipStub?.visibility = View.GONE
            return
        }
        // Only the first show inflates the stub; later shows reuse the inflated layout and its
        // listeners.
        if (tipLayout == null) {
            tipLayout = tipStub?.inflate() as? LinearLayout
            closeIcon =
                tipLayout?.findViewById(R.id.iv_close_love_tips)
            // The tip starts fully transparent until moveTipToEdge and restoreTip have placed it,
            // so it does not show at its old position first.
            tipLayout?.alpha = 0f
            closeIcon?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                collapseTip()
                // The close time is stored so the guide helper can take it into account later.
                LoveMatchGuideHelper.saveGuideCloseTime(System.currentTimeMillis())
            }
            tipLayout?.setOnClickListener {
                VoiceMatchLogger.INSTANCE.logFateLoveClick("bottomtip", true)
                showPermissionDialog()
            }
            // Posting waits for a layout pass, so the tip's width is known when its margin is
            // computed.
            closeIcon?.post {
                moveTipToEdge()
            }
        } else {
            restoreTipPosition()
            tipLayout?.visibility = View.VISIBLE
        }
    }

    fun getTipLayout() = tipLayout

    // Shrinks the tip to a square of its height, then fades it out and hides it.
    private fun collapseTip() {
        // These values are captured before animating because the update listener overwrites the
        // width.
        savedLayoutParams = tipLayout?.layoutParams as LinearLayout.LayoutParams
        layoutWidth = tipLayout?.width ?: 0
        savedX = tipLayout?.x
        savedY = tipLayout?.y
        val layoutParams = tipLayout?.layoutParams

        val animatorSet = AnimatorSet()
        // Example: a tip 300 wide and 60 tall animates the fraction from 1 to 0.2, so its width
        // goes from 300 to 60 over 200 ms. A zero width makes the target 0.
        val valueAnimator = ValueAnimator.ofFloat(
            1f, if (layoutWidth != 0) {
                ((tipLayout?.height ?: 0) * 1f / layoutWidth)
            } else {
                0f
            }
        )
        valueAnimator.duration = 200
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            val value = it?.animatedValue as Float
            layoutParams?.width = (layoutWidth * value).toInt()
            tipLayout?.layoutParams = layoutParams
        }
        val animator = ObjectAnimator.ofFloat(tipLayout, "alpha", 1f, 0f)
        animator.duration = 100

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // Alpha goes back to 1 so that a later reveal is not stuck transparent, while GONE
            // keeps the tip hidden. The listeners are removed so that the finished animator no
            // longer keeps the tip referenced.
            override fun onAnimationEnd(animation: Animator?) {
                tipLayout?.alpha = 1f
                tipLayout?.visibility = View.GONE
                valueAnimator.removeAllUpdateListeners()
                valueAnimator.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        // The 100 ms fade starts only after the 200 ms shrink ends, so the collapse takes 300 ms
        // in total.
        animatorSet.play(valueAnimator).before(animator)
        animatorSet.start()
    }

    // Places the tip at the right edge of the screen, 18dp from it.
    private fun moveTipToEdge() {
        val width = tipLayout?.width ?: 0
        val layoutParams = tipLayout?.layoutParams
        // Only FrameLayout params get the margin; any other params are assigned back unchanged.
        if (layoutParams is FrameLayout.LayoutParams) {
            val screenWidth = DeviceInfo.getScreenWidth()
            // Example: with a 1080 px screen, a 400 px tip and 18dp equal to 54 px, leftMargin
            // becomes 626.
            val targetX = screenWidth - width - DeviceInfo.dpToPx(18f)
            layoutParams.leftMargin = targetX
        }
        tipLayout?.layoutParams = layoutParams
        // The 100 ms delay lets the new margin take effect before restoreTip makes the tip opaque
        // and records its position.
        tipLayout?.postDelayed({
            restoreTip(layoutParams)
        }, 100)
    }

    // Shows the tip and remembers its first size and position.
    private fun restoreTip(layoutParams: ViewGroup.LayoutParams?) {
        tipLayout?.alpha = 1f
        // Only the first call records the values, so later calls keep the tip's original size and
        // place.
        if (savedLayoutParams == null) {
            savedLayoutParams = layoutParams as LinearLayout.LayoutParams
            savedX = tipLayout?.x
            savedY = tipLayout?.y
            layoutWidth = tipLayout?.width ?: 0
        }
    }

    private fun restoreTipPosition(){
        savedLayoutParams?.let {
            // This restores the width that collapseTip shrank.
            it.width = layoutWidth
            tipLayout?.layoutParams = it
        }
        // When nothing was measured, the tip goes 18dp from the right edge and 50dp above the
        // screen bottom.
        tipLayout?.x = savedX ?: ((DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(18f) - layoutWidth) * 1f)

        tipLayout?.y = savedY ?: ((DeviceInfo.getScreenHeight() - DeviceInfo.dpToPx(50f)) * 1f)

        tipLayout?.postDelayed({
            revealTip()
        }, 100)
    }

    private fun revealTip(){
        tipLayout?.alpha = 1f
    }

    /**
     * A closed guide leads to the close-tips dialog, logged as "1". Otherwise the permission flow
     * runs, logged as "0".
     */
    fun onSwitchClicked() {
        if (LoveMatchGuideHelper.isGuideClosed()) {
            GiftAndRoomLogger.logLoveClick("1")
            showCloseTipsDialog()
        } else {
            GiftAndRoomLogger.logLoveClick("0")
            showPermissionDialog()
        }
    }

    private fun showCloseTipsDialog() {
        val context = activity ?: return
        // An already-added fragment found by tag is reused, so repeated taps do not stack dialogs.
        val dialog = context.supportFragmentManager
            .findFragmentByTag("LoveMatchCloseTipsDialogFragment") as? LoveMatchCloseTips2DialogFragment
            ?: LoveMatchCloseTips2DialogFragment()
        if (!dialog.isAdded) {
            dialog.show(activity!!.supportFragmentManager, "LoveMatchCloseTipsDialogFragment")
        }
        // The callback is set on every call, including on a reused dialog, and closing the dialog
        // disables the switch through the presenter.
        dialog.setCallback(object : LoveMatchCloseTips2DialogFragment.Callback2 {
            override fun onClose() {
                presenter?.disableSwitch()
            }
        })
    }

    private fun toggleSwitch() {
        presenter?.enableSwitch()
    }

    private fun showPermissionDialog() {
        if (activity == null) return
        // Storage is checked before location. Each branch creates the dialog with a different
        // createInstance argument, and the switch is enabled directly only when both permissions
        // are held.
        if (FeedPermissionHelper.isStorageAllowed(activity!!.baseContext)) {
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
                presenter?.enableSwitch()
            } else {
                val dialog = (activity!!.supportFragmentManager.findFragmentByTag(
                    "LoveMatchPermisstionDialogFragment"
                ) as? LoveMatchPermisstionDialogFragment
                    ?: LoveMatchPermisstionDialogFragment.createInstance(1))
                if (!dialog.isAdded) dialog.show(
                    activity!!.supportFragmentManager,
                    "LoveMatchPermisstionDialogFragment"
                )
            }
        } else {
            val dialog = (activity!!.supportFragmentManager.findFragmentByTag(
                "LoveMatchPermisstionDialogFragment"
            ) as? LoveMatchPermisstionDialogFragment
                ?: LoveMatchPermisstionDialogFragment.createInstance(0))
            if (!dialog.isAdded) dialog.show(
                activity!!.supportFragmentManager,
                "LoveMatchPermisstionDialogFragment"
            )
        }
    }

    /**
     * This undoes the constructor's registrations, so events and presenter results no longer reach
     * this controller.
     */
    fun release() {
        presenter?.detachView()
        closeTipsSubscriber.unregister()
        switchStateSubscriber.unregister()
        listener = null
        activity = null
    }

    override fun updateMatchState(enabled: Boolean, isLoading: Boolean) {
        // Loading states are skipped entirely, so the listener hears only final results.
        if (isLoading) return
        if (enabled) {
            // On enable, the tip is hidden and a toast is shown before the listener runs;
            // updateTipVisibility then checks the tip again against the guide helper.
            tipLayout?.visibility = View.GONE
            ToastUtil.show("缘分恋爱已开启，自动为你寻找同城附近缘分")
        }
        listener?.onSwitch(enabled)
        updateTipVisibility()
    }
}
