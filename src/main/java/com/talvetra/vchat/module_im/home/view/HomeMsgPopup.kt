/*
 * Shows a modal drop-down popup over the home message list with two actions, passes the chosen
 * position to an OnPopClickListener and then closes. create inflates the layout and builds the
 * instance, and the init block wires the click handlers once the fields exist. showAsDropDown dims
 * the host activity window to half alpha, and the dismiss listener restores full alpha, so closing
 * by an action, by a container tap or by an outside touch undoes the dimming. Each overridden or
 * helper method first offers the call to a Robust patch and returns early if a patch handled it.
 */
package com.talvetra.vchat.module_im.home.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import kotlin.jvm.functions.Function1

/**
 * The final true argument makes the window focusable, so it takes key and touch focus while shown.
 */
class HomeMsgPopup(
        private var activity: FragmentActivity?,
        contentView: View,
        private var sendShareBlock: (String) -> Unit
) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private var container: FrameLayout? = null
    private var ignoreReadView: TextView? = null
    /**
     * The ignore-read action sends position 0 to the listener, and statusType sends 1.
     */
    private var ignoreReadType = 0
    private var statusView: TextView? = null
    private val statusType = 1
    private var listener: OnPopClickListener? = null

    interface OnPopClickListener {
        fun onPopClick(postion: Int)
    }

    fun setListener(listener: OnPopClickListener?) {
        this.listener = listener
    }

    override fun showAsDropDown(anchor: View?) {
        // Robust hook: when an installed patch reports the call as supported, the patched code has
        // already run and the original body is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(anchor), this, changeQuickRedirect, false, 36972, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        super.showAsDropDown(anchor)
        // Dims only after the popup is shown; the reset to 1f comes from the dismiss listener set
        // in initViews.
        setBackgroundAlpha(0.5f)
    }

    private fun initViews() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 36973, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        ignoreReadView = contentView.findViewById(R.id.tv_ignore_read)
        container = contentView.findViewById(R.id.container)
        statusView = contentView.findViewById(R.id.tv_status)

        // A tap that the interceptor treats as a repeated quick click returns early, so the
        // listener is not notified twice.
        ignoreReadView?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            listener?.onPopClick(ignoreReadType)
            dismiss()
        }

        statusView?.setOnClickListener {
            listener?.onPopClick(statusType)
            dismiss()
        }
        // A tap on the root container outside the two actions only closes the popup and does not
        // notify the listener.
        container?.setOnClickListener {
            dismiss()
        }
        setOnDismissListener {
            setBackgroundAlpha(1f)
        }
        isOutsideTouchable = true
        isTouchable = true
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(bgAlpha), this, changeQuickRedirect, false, 36974, arrayOf<Class<*>>(Float::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        // Changes the alpha of the whole activity window, so everything behind the popup fades,
        // for example 0.5f on show and 1f on dismiss.
        val lp: WindowManager.LayoutParams = (activity as Activity).window.attributes
        lp.alpha = bgAlpha
        (activity as Activity).window.attributes = lp
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun create(activity: FragmentActivity?, sendShareBlock: (String) -> Unit): HomeMsgPopup {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(activity, sendShareBlock), this, changeQuickRedirect, false, 36979, arrayOf<Class<*>>(FragmentActivity::class.java, Function1::class.java), HomeMsgPopup::class.java)
            if (result.isSupported) {
                return result.result as HomeMsgPopup
            }
            val contentView = View.inflate(activity, R.layout.dialog_home_msg_pop, null)
            return HomeMsgPopup(activity, contentView, sendShareBlock)
        }
    }

    /**
     * Declared after the fields so their null initializers run first; initViews then assigns the
     * found views and they are not overwritten.
     */
    init {
        initViews()
    }
}
