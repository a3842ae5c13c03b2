/*
 * Shows a full-screen dialog menu for one mic seat with up to two actions, configured by the flags
 * and seat index that newInstance stores in the arguments and that bindViews reads back once the
 * view exists. The first item and its divider depend on both the invite and banned flags, while
 * the second item's label depends only on the banned flag. Tapping either item dismisses the
 * dialog and then reports the target view and seat index to the listener, so setTargetView and
 * setListener have to be called before any click for those values to be non-null. Tapping the
 * cancel button or the area outside the menu only dismisses it.
 */
package com.talvetra.vchat.module_room.ui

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
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomMicBannedMenuWindow : BaseDialogFragment() {

    private var inviteMic : Boolean = false
    private var micBanned : Boolean = false
    private var micIndex: Int = 0
    private var firstItemView: TextView? = null
    private var firstLineView: View? = null
    private var secondItemView: TextView? = null
    private var listener: OnMicBannedListener? = null
    private var targetView: View? = null

    companion object{
        /**
         * 创建menu窗口
         */
        fun newInstance(context: Context, isInviteMic:Boolean, isMicBanned:Boolean, micIndex: Int) : RoomMicBannedMenuWindow{
            var window = RoomMicBannedMenuWindow()


            // The keys written here must match the ones bindViews reads. Keeping the values in the
            // arguments Bundle, rather than in fields, lets them survive when the system recreates
            // the fragment.
            val arguments = Bundle()
            arguments.putBoolean("isInviteMic",isInviteMic)
            arguments.putBoolean("isMicBanned",isMicBanned)
            arguments.putInt("micIndex",micIndex)

            window.setArguments(arguments)
            return window
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setupWindow(true, 0F)
        setupDialog(true)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
    }

    private fun bindViews(view: View){

        firstItemView = view.findViewById(R.id.room_mic_banned_first_item_id)
        firstLineView = view.findViewById(R.id.room_mic_banned_first_line_id)
        secondItemView = view.findViewById(R.id.room_mic_banned_second_item_id)

        // When arguments is null, the defaults are false, false and 0. A missing key also gives
        // false or 0, because the Bundle getters without a default return those values.
        inviteMic = arguments?.getBoolean("isInviteMic") ?: false

        micBanned = arguments?.getBoolean("isMicBanned") ?: false

        micIndex = arguments?.getInt("micIndex") ?: 0

        // This is only a first pass; updateBannedState below may hide the item and divider again.
        if(inviteMic){
            firstItemView?.visibility = View.VISIBLE
            firstLineView?.visibility = View.VISIBLE
        }else{
            firstItemView?.visibility = View.GONE
            firstLineView?.visibility = View.GONE
        }


        // Runs after the inviteMic check, so a banned seat always hides the first item and its
        // divider, and an unbanned seat shows them only when inviteMic is set.
        updateBannedState(micBanned)

        // cancel
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            // Clicks the interceptor rejects are dropped before dismiss is reached.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismiss()
        }

        //空白处点击关闭
        view.setOnClickListener {
            dismiss()
        }

        // The empty listener makes the menu panel clickable, so it consumes taps that land on it
        // and they never reach the root's dismiss handler.
        view.findViewById<View>(R.id.root_menu).setOnClickListener {
        }

        // Dismisses first, then notifies. The index passed on is the micIndex from the arguments,
        // not anything taken from the clicked view.
        firstItemView?.setOnClickListener { view ->
            dismiss()
            listener?.onFirstItemSelected(targetView, micIndex)
        }

        secondItemView?.setOnClickListener { view ->
            dismiss()
            listener?.onSecondItemSelected(targetView, micIndex)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // setStyle has to run before the dialog is created for the full-screen no-title theme to
        // apply, which is why it happens in onAttach.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    /**
     * 设置显示动画(使用背景动画)
     */
    override fun startEnterAnimation() {
        super.startEnterAnimation()
        val view = getWindowContentView() ?: return
        val vto = view.viewTreeObserver ?: return
        // Waits for the first layout pass, so the content view has been laid out before the fade
        // starts.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removes the listener on its first call, so later layout passes don't start the
                // animation again.
                getWindowContentView()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                // Animates the background alpha from 0 to 0.5 of 255. For example, the end value
                // 0.5 gives (0.5 * 255).toInt() = 127, a roughly half-opaque black.
                val va = ValueAnimator.ofFloat(0F, 0.5F)
                va.addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue
                    val alpha = animatedValue as Float
                    getWindowContentView()?.apply {
                        val alphaI = (alpha * 255).toInt()
                        setBackgroundColor(Color.argb(alphaI, 0, 0, 0))
                    }
                }
                va.duration = 200
                // With a 200 ms delay and a 200 ms duration, the dim is fully in place about 400
                // ms after layout.
                va.startDelay = 200
                va.start()
            }
        })
    }

    /**
     * Public so a caller can refresh the menu after the ban state changes. In the unbanned branch
     * the first item's visibility still follows inviteMic.
     */
    fun updateBannedState(isBanned: Boolean){
        if(isBanned){
            firstLineView?.visibility = View.GONE
            firstItemView?.visibility = View.GONE
            secondItemView?.text = "解除麦位封麦"
        }else{
            firstLineView?.visibility = if (inviteMic) View.VISIBLE else View.GONE
            firstItemView?.visibility = if (inviteMic) View.VISIBLE else View.GONE
            secondItemView?.text = "当前麦位封麦"

        }
    }

    fun setTargetView(view: View?) {
        targetView = view
    }

    fun setListener(listener: OnMicBannedListener?) {
        this.listener = listener
    }

    /**
     * Both callbacks receive the target view set through setTargetView (possibly null) and the
     * seat index from the arguments.
     */
    interface OnMicBannedListener {
        /**
         * 邀请上麦
         */
        fun onFirstItemSelected(view: View?, index: Int)

        /**
         * 封麦位/解除麦位封麦
         */
        fun onSecondItemSelected(view: View?, index: Int)
    }

    override fun getLayoutId(): Int {
        return R.layout.room_mic_banner_menu_window;
    }
}
