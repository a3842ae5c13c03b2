/*
 * Shows a full-screen dialog with a two-item action menu for one mic seat, set up from Bundle
 * arguments written by newInstance. onViewCreated reads those arguments, sets item visibility and
 * text through updateBannedState, and wires the clicks. Tapping either item dismisses the dialog
 * and then passes the stored micView and micIndex to the listener. The view and listener are set
 * by callers through setters, not arguments, so they are null in an instance the system recreates.
 * initData fades the backdrop in from transparent once the first layout pass has run.
 */
package com.talvetra.vchat.module_room_template_base.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 麦位Menu窗口
 *
 */
class RoomMicBannedMenuWindow : BaseDialogFragment() {

    interface MenuActionListener {
        fun onFirstItemAction(view: View?, micIndex: Int)
        fun onSecondItemAction(view: View?, micIndex: Int)
    }

    companion object {
        /**
         * Only plain values go into the Bundle, so the invite flag, ban flag and seat index
         * survive fragment recreation.
         */
        fun newInstance(context: Context, inviteMic: Boolean, userBanned: Boolean, micIndex: Int): RoomMicBannedMenuWindow {
            val window = RoomMicBannedMenuWindow()
            val args = Bundle()
            args.putBoolean("isInviteMic", inviteMic)
            args.putBoolean("isMicBanned", userBanned)
            args.putInt("micIndex", micIndex)
            window.arguments = args
            return window
        }
    }

    private var firstItem: TextView? = null
    private var firstLine: View? = null
    private var secondItem: TextView? = null
    private var micIndex: Int = 0
    private var micView: View? = null
    private var listener: MenuActionListener? = null
    private var inviteMic = false
    private var micBanned = false

    override fun getLayoutId(): Int {
        return R.layout.room_mic_banner_menu_window
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        firstItem = view.findViewById(R.id.room_mic_banned_first_item_id)
        firstLine = view.findViewById(R.id.room_mic_banned_first_line_id)
        secondItem = view.findViewById(R.id.room_mic_banned_second_item_id)
        // Missing arguments fall back to false, false and 0, so a window built without newInstance
        // shows only the second item, with the ban text, and reports seat 0.
        inviteMic = arguments?.getBoolean("isInviteMic") ?: false
        micBanned = arguments?.getBoolean("isMicBanned") ?: false
        micIndex = arguments?.getInt("micIndex") ?: 0
        if (inviteMic) {
            firstItem?.visibility = View.VISIBLE
            firstLine?.visibility = View.VISIBLE
        } else {
            firstItem?.visibility = View.GONE
            firstLine?.visibility = View.GONE

        }
        // This runs after the inviteMic branch. When banned, it hides the first item and line
        // shown there.
        updateBannedState(micBanned)

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            // Ignores the tap unless the interceptor reports it is not a double click.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismiss()
        }
        //点击空白部分关闭窗口
        view.setOnClickListener { dismiss() }

        //防止点击了内容区域，导致父视图接收到点击事件而关闭
        val mRootView = view.findViewById<View>(R.id.root_menu)
        mRootView.setOnClickListener { }

        if (firstItem != null) {
            // dismiss runs before the callback, so the listener acts after the menu is already
            // closing. micView is whatever setMicView last stored, and is null if it was never
            // called.
            firstItem!!.setOnClickListener { v ->
                dismiss()
                listener?.onFirstItemAction(micView, micIndex)
            }
        }

        if (secondItem != null) {
            secondItem!!.setOnClickListener { v ->
                dismiss()
                listener?.onSecondItemAction(micView, micIndex)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setStyle has to run before the dialog is created in onCreateDialog, and onAttach comes
        // before that.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initData() {
        super.initData()
        val mRootView = contentView
        // The listener removes itself on its first callback, so the fade runs once and not on
        // every later layout pass.
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val mRootView = contentView
                mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val alphaAnimator = ValueAnimator.ofFloat(0f, 0.5f)
                alphaAnimator.addUpdateListener { animation ->
                    val alpha = animation.animatedValue as Float
                    // Alpha 0 to 0.5 maps to an ARGB alpha of 0 to 127, because (255 *
                    // 0.5).toInt() is 127. The backdrop therefore ends at about half-opaque black,
                    // 200 ms after a 200 ms delay.
                    contentView?.setBackgroundColor(Color.argb((255 * alpha).toInt(), 0, 0, 0))
                }
                alphaAnimator.duration = 200
                alphaAnimator.startDelay = 200
                alphaAnimator.start()
            }
        })
    }

    /**
     * When banned, the first item and its divider are hidden and the second item offers to lift
     * the ban. Otherwise both are shown if inviting is enabled and the second item offers to ban the seat.
     */
    fun updateBannedState(userBanned: Boolean) {
        if (userBanned) {
            firstLine?.visibility = View.GONE
            firstItem?.visibility = View.GONE
            secondItem?.text = "解除麦位封麦"
        } else {
            // Uses inviteMic as read in initViews. Calling this before the views exist does
            // nothing, because every view reference is still null.
            firstLine?.visibility = if (inviteMic) View.VISIBLE else View.GONE
            firstItem?.visibility = if (inviteMic) View.VISIBLE else View.GONE
            secondItem?.text = "当前麦位封麦"
        }
    }


    /**
     * Held only in memory, so it must be set again on any new instance before the items are
     * tapped.
     */
    fun setMicView(micView: View?) {
        this.micView = micView
    }

    fun setListener(listener: MenuActionListener?) {
        this.listener = listener
    }
}
