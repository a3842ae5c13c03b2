/*
 * Shows a tips dialog with a title, a message and either two buttons or one, where each button
 * runs its caller-supplied listener and then dismisses the dialog. Callers may call the setters
 * before the view exists. The values are kept in fields, initData looks up the views and then
 * replays the stored title, content and button setup. Whichever of setTwoButtons or
 * setSingleButton ran last picks the layout, because each rewrites singleButtonMode. onDestroy
 * drops the listeners.
 */
package com.talvetra.vchat.match.soulmatch.dialog


import com.talvetra.vchat.match.R
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SoulMatchCommonTipsDialog : BaseDialogFragment() {

    /**
     * Callback for one button; it receives the clicked view and runs before the dialog dismisses
     * itself.
     */
    interface OnButtonClickListener {
        fun onClick(view: View)
    }
    private var title: String? = null
    private var content: String? = null

    private var titleView: TextView? = null
    private var contentTextView: TextView? = null

    // 两按钮模式
    private var twoButtonLayout: View? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    // 单按钮模式
    private var singleButton: TextView? = null

    /**
     * False by default, so the two-button layout shows unless setSingleButton is called; initData
     * reads it to decide which button group is visible.
     */
    private var singleButtonMode: Boolean = false

    /**
     * The button texts and listeners are stored in fields, so initData can apply them when the
     * layout is built after the setters were called.
     */
    private var leftText: String? = null
    private var leftCallback: OnButtonClickListener? = null
    private var rightText: String? = null
    private var rightCallback: OnButtonClickListener? = null
    private var singleText: String? = null
    private var singleCallback: OnButtonClickListener? = null

    override fun getLayoutId(): Int = R.layout.match_dialog_common_layout

    override fun initData() {
        // When PatchProxy reports the call as supported, an installed patch has handled it and the
        // body below is skipped; every method here starts with the same guard.
        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 28485, arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.initData()

        // contentView is nullable, so each lookup yields null if the view was not built, and every
        // later view access uses ?. to tolerate that.
        titleView = contentView?.findViewById(R.id.sm_common_dialog_title)
        contentTextView = contentView?.findViewById(R.id.sm_common_dialog_content)
        twoButtonLayout = contentView?.findViewById(R.id.sm_common_dialog_two_btn_layout)
        leftButton = contentView?.findViewById(R.id.sm_common_dialog_left_btn)
        rightButton = contentView?.findViewById(R.id.sm_common_dialog_right_btn)
        singleButton = contentView?.findViewById(R.id.sm_common_dialog_single_btn)

        // Replays values saved by setters called before the views existed; setTitle(title) writes
        // the field back to itself and then fills the view.
        setTitle(title)
        setContent(content)

        // Example: a caller that ran setSingleButton before showing gets the pair of buttons
        // hidden and the single button visible, with the stored text and listener bound.
        if (singleButtonMode) {
            // 单按钮模式
            twoButtonLayout?.visibility = View.GONE
            singleButton?.visibility = View.VISIBLE
            setSingleButton(singleText, singleCallback)
        } else {
            // 两按钮模式（默认）
            twoButtonLayout?.visibility = View.VISIBLE
            singleButton?.visibility = View.GONE
            setTwoButtons(leftText, leftCallback, rightText, rightCallback)

        }
    }

    fun setContent(content: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(content), this,
                changeQuickRedirect, false, 28486, arrayOf<Class<*>>(String::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Before initData the view is null, so only the field changes, and the text appears when
        // initData replays it.
        this.content = content
        contentTextView?.setText(content)
    }

    fun setTitle(title: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(title), this,
                changeQuickRedirect, false, 28487, arrayOf<Class<*>>(String::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        this.title = title
        titleView?.setText(title)
    }

    /**
     * 设置两个按钮（左按钮和右按钮）
     */
    fun setTwoButtons(
        leftText: String?,
        leftCallback: OnButtonClickListener?,
        rightText: String?,
        rightCallback: OnButtonClickListener?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(leftText, leftCallback, rightText, rightCallback), this,
                changeQuickRedirect, false, 28488,
                arrayOf<Class<*>>(String::class.java, OnButtonClickListener::class.java, String::class.java, OnButtonClickListener::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The mode affects visibility only inside initData; calling this after the dialog is shown
        // rebinds the buttons but does not switch which group is visible.
        singleButtonMode = false

        this.leftText = leftText
        this.leftCallback = leftCallback
        leftButton?.text = leftText
        // The shared listener reads leftCallback at click time, so a later call with a new
        // callback takes effect without rebinding.
        leftButton?.setOnClickListener(leftClickListener)

        this.rightText = rightText
        this.rightCallback = rightCallback
        rightButton?.text = rightText
        rightButton?.setOnClickListener(rightClickListener)
    }

    /**
     * 设置单个按钮
     */
    fun setSingleButton(text: String?, callback: OnButtonClickListener?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(text, callback), this,
                changeQuickRedirect, false, 28489, arrayOf<Class<*>>(String::class.java, OnButtonClickListener::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        singleButtonMode = true

        this.singleText = text
        this.singleCallback = callback
        singleButton?.text = text
        singleButton?.setOnClickListener(singleClickListener)
    }

    /**
     * Clicks rejected by DoubleClickInterceptor return before the callback and before dismissal,
     * so a fast second tap does nothing.
     */
    private val leftClickListener = View.OnClickListener { v ->
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, v), null,
                changeQuickRedirect, true, 28492,
                arrayOf<Class<*>>(SoulMatchCommonTipsDialog::class.java, View::class.java), Void.TYPE
            ).isSupported
        ) {
            return@OnClickListener
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        leftCallback?.onClick(v)
        // dismissAllowingStateLoss lets the click close the dialog even after the host has saved
        // its state.
        dismissAllowingStateLoss()
    }

    private val rightClickListener = View.OnClickListener { v ->
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, v), null,
                changeQuickRedirect, true, 28493,
                arrayOf<Class<*>>(SoulMatchCommonTipsDialog::class.java, View::class.java), Void.TYPE
            ).isSupported
        ) {
            return@OnClickListener
        }
        rightCallback?.onClick(v)
        dismissAllowingStateLoss()
    }

    private val singleClickListener = View.OnClickListener { v ->
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, v), null,
                changeQuickRedirect, true, 28494,
                arrayOf<Class<*>>(SoulMatchCommonTipsDialog::class.java, View::class.java), Void.TYPE
            ).isSupported
        ) {
            return@OnClickListener
        }
        singleCallback?.onClick(v)
        dismissAllowingStateLoss()
    }



    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 28490, arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDestroy()
        // Clearing the callbacks releases the caller's listeners once the fragment is destroyed; a
        // click reaching a listener after this only dismisses.
        leftCallback = null
        rightCallback = null
        singleCallback = null
    }

    // 对话框动画样式
    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle


    // 获取窗口实际高度
    override fun getWindowHeight(): Int {
        // The height comes from the activity window's visible display frame. With a frame top of
        // 72 and a bottom of 2340 it returns 2268. A missing activity leaves the Rect empty with
        // height 0, so the base class value is used instead.
        val result = PatchProxy.proxy(
            arrayOf<Any?>(), this,
            changeQuickRedirect, false, 28491, arrayOf<Class<*>>(), Int::class.java
        )
        if (result.isSupported) {
            return result.result as Int
        }
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        return if (rect.height() > 0) rect.height() else super.getWindowHeight()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
