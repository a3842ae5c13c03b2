/*
 * A full-screen dialog fragment that shows two labelled menu entries and a cancel button. Callers
 * build it with newInstance, which puts both labels in the arguments; setAnchorView and
 * setMenuListener should be called before it is shown. bindViews runs from onViewCreated and wires
 * the clicks. Tapping an entry closes the dialog, then passes the anchor view and selectedIndex to
 * the listener. Tapping outside the menu area closes the dialog, and initData fades in a black
 * backdrop after the first layout.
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

class RoomInviteSingingMenuWindow : BaseDialogFragment() {

    /**
     * Not used for layout here; it is only handed back unchanged as the first argument of both
     * listener callbacks.
     */
    private var anchorView: View? = null
    /**
     * Passed as the adapterPosition argument of both callbacks.
     */
    private var selectedIndex = 0
    private var firstItemText: TextView? = null
    private var firstLine: View? = null
    private var secondItemText: TextView? = null
    private var listener: OnMenuActionListener? = null

    companion object {
        fun newInstance(
            context: Context,
            firstText: String,
            secondText: String
        ) = RoomInviteSingingMenuWindow().apply {
            // The labels go in the arguments Bundle under "firstText" and "secondText" so they
            // survive fragment recreation; bindViews reads the same keys.
            arguments = Bundle().apply {
                putString("firstText", firstText)
                putString("secondText", secondText)
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.room_mic_banner_menu_window
    }

    fun setAnchorView(view: View?) {
        this.anchorView = view
    }

    /**
     * A null listener is allowed; selecting an entry then only closes the dialog.
     */
    fun setMenuListener(listener: OnMenuActionListener?) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setStyle only takes effect before the dialog is created, so it is called from onAttach
        // rather than later in the lifecycle.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dim amount 0 disables the window dim; the backdrop instead fades in on contentView in
        // initData.
        setDimBehind(true,0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(container: View) {
        firstItemText=container.findViewById(R.id.room_mic_banned_first_item_id)
        firstLine=container.findViewById(R.id.room_mic_banned_first_line_id)
        secondItemText=container.findViewById(R.id.room_mic_banned_second_item_id)

        // Only the cancel button filters rapid repeat taps through DoubleClickInterceptor; the
        // entries and the backdrop do not.
        container.findViewById<View>(R.id.tv_cancel).setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)){
                return@setOnClickListener
            }
            dismiss()
        }
        // Any tap on the root closes the dialog; root_menu's empty listener below consumes taps
        // inside the menu so they never reach this one.
        container.setOnClickListener {
            dismiss()
        }

        // Each label falls back to a built-in default when the argument is missing.
        firstItemText?.text = arguments?.getString("firstText") ?: "歌手位"
        secondItemText?.text = arguments?.getString("secondText") ?: "嘉宾位"
        // 拦截菜单区域的点击，避免触发外层关闭
        container.findViewById<View>(R.id.root_menu).setOnClickListener {

        }
        // The dialog is dismissed first, and only then is the listener told which entry was
        // picked.
        firstItemText?.setOnClickListener {
            dismiss()
            listener?.onFirstItemSelected(anchorView, selectedIndex)
        }
        secondItemText?.setOnClickListener {
            dismiss()
            listener?.onSecondItemSelected(anchorView, selectedIndex)
        }
    }

    override fun initData() {
        super.initData()
        // The listener removes itself on its first call, so the fade runs once after the content
        // has been laid out.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // The fraction maps to alpha 255 * value; the end value 0.5 gives alpha 127. The
                // fade starts 200 ms after layout and ends at 400 ms.
                val alphaAnimator = ValueAnimator.ofFloat(0f, 0.5f).apply {
                    addUpdateListener{
                        val value = it.animatedValue as Float
                        contentView?.setBackgroundColor(Color.argb((255 * value).toInt(), 0, 0, 0))
                    }
                    duration = 200
                    startDelay = 200
                }
                alphaAnimator.start()
            }
        })
    }


    interface OnMenuActionListener {
        fun onFirstItemSelected(v: View?, adapterPosition: Int)
        fun onSecondItemSelected(v: View?, adapterPosition: Int)
    }

}
