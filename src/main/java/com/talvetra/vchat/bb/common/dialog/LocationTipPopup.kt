/*
 * Shows a wrap-content, focusable popup that asks the user to turn on location; its title and
 * statistics events depend on a source string. A caller gets an instance from FACTORY.create,
 * calls configure to store the source and wire the commit and close buttons, then calls
 * showAtLocation, which queues the real show until the main thread is idle. Showing dims the host
 * activity window to half opacity and logs an exposure event. Once configure has run, any
 * dismissal, whether from the close button or a touch outside, restores full opacity through the
 * dismiss listener. Only the home and publisher sources produce log events.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * -2 is WRAP_CONTENT for both width and height, and the final true makes the popup focusable.
 */
class LocationTipPopup(contentView: View) : PopupWindow(contentView, -2, -2, true) {

    interface ClickCallback {
        fun onClick()
    }

    // 来源类型
    private var source: String? = ""

    /**
     * This changes the whole host window, not the popup. It requires the content view's context to
     * be an Activity, which holds when the view was inflated through Factory.create with an
     * activity context.
     */
    private fun setWindowAlpha(alpha: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(alpha), this, changeQuickRedirect, false, 16267, arrayOf(Float::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        //获得window窗口的属性
        val lp = (contentView.context as Activity).window.attributes
        //设置窗口透明度
        // 1f 代表不透明，0f代表完全透明
        lp.alpha = alpha
        (contentView.context as Activity).window.attributes = lp
    }

    /**
     * The stored source is read again later by onShownAtLocation to choose the exposure event, so
     * the title and the logging always follow the same source.
     */
    fun setTitle(source: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(source), this, changeQuickRedirect, false, 16268, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        this.source = source
        (contentView?.findViewById<View>(R.id.title_tv) as TextView).text = resolveTitle(source)
    }

    /**
     * Only "home" gets its own text. "publisher", "profile", null and any other value all give the
     * same default text, so the publisher branch and the else branch return identical strings.
     */
    fun resolveTitle(source: String?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(source), this, changeQuickRedirect, false, 16269, arrayOf(String::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        } else {
            return when (source) {
                PUBLISHER_SOURCE -> {
                    "打开定位，获得更多互动"
                }
                homeSource -> {
                    "打开定位，匹配更合拍"
                }
                else -> "打开定位，获得更多互动"
            }
        }
    }

    /**
     * This must run before showAtLocation. The source and the dismiss listener that restores
     * opacity are only set here.
     */
    fun configure(commitClick: ClickCallback, closeClick: ClickCallback, source: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(commitClick, closeClick, source), this, changeQuickRedirect, false, 16270, arrayOf(ClickCallback::class.java, ClickCallback::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // 设置动画，渐隐消失，渐现显示
        animationStyle = R.style.bbc_popwindow_fade_in_anim_style
        setTitle(source)
        isOutsideTouchable = true
        isTouchable = true
        // The commit button does not dismiss the popup; closing it after commitClick is left to
        // the callback.
        contentView.findViewById<View?>(R.id.btn_commit)?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(source, commitClick, it), null, changeQuickRedirect, true, 16272, arrayOf(String::class.java, ClickCallback::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // A second tap within the interceptor's window is ignored, so the event is logged and
            // the callback runs only once.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            if (source == homeSource) {
                ServiceManager.statLogService?.logHomePositioningPopupClickGo()
            } else if (source == PUBLISHER_SOURCE) {
                ServiceManager.statLogService?.logPublisherPositioningPopupClickGo()
            }
            commitClick.onClick()
        }

        // Unlike commit, close has no double-click filter, and it always dismisses after the
        // callback. Dismissing also triggers the opacity restore.
        contentView.findViewById<View?>(R.id.btn_close)?.let {
            it.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(source, closeClick, this, it), null, changeQuickRedirect, true, 16273, arrayOf(String::class.java, ClickCallback::class.java, LocationTipPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                if (source == homeSource) {
                    ServiceManager.statLogService?.logHomePositioningPopupClickOut()
                } else if (source == PUBLISHER_SOURCE) {
                    ServiceManager.statLogService?.logPublisherPositioningPopupClickOut()
                }

                closeClick.onClick()
                dismiss()
            }
        }

        setOnDismissListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 16274, arrayOf(LocationTipPopup::class.java), Void.TYPE).isSupported) {
                return@setOnDismissListener
            }
            // This undoes the 0.5 dimming applied when the popup was shown.
            setWindowAlpha(1f)
        }
    }

    /**
     * This returns at once, so isShowing stays false until the idle handler runs.
     */
    override fun showAtLocation(anchor: View?, gravity: Int, x: Int, y: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(anchor, Integer.valueOf(gravity), Integer.valueOf(x), Integer.valueOf(y)), this, changeQuickRedirect, false, 16271, arrayOf(View::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Defer the actual show until the main looper is idle
        Looper.myQueue().addIdleHandler {
            // The handler returns false, so the idle queue drops it after one run and the popup is
            // shown only once per call.
            onShownAtLocation(anchor, gravity, x, y)
        }
    }

    private fun onShownAtLocation(anchor: View?, gravity: Int, x: Int, y: Int): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(this, anchor, Integer.valueOf(gravity), Integer.valueOf(x), Integer.valueOf(y)), null as Any?, changeQuickRedirect, true, 16275, arrayOf(LocationTipPopup::class.java, View::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            super.showAtLocation(anchor, gravity, x, y)
            // The anchor's context must be an Activity for this cast to succeed.
            DeviceInfo.hideKeyboard(anchor?.context as Activity)
            setWindowAlpha(0.5f)
            if (source == homeSource) {
                ServiceManager.statLogService?.logHomePositioningPopupExposure()
            } else if (source == PUBLISHER_SOURCE) {
                ServiceManager.statLogService?.logPublisherPositioningPopupExposure()
            }
            // Returning false removes this idle handler from the queue.
            return false
        }
    }

    /**
     * Factory gives out the home and profile source strings but not the private publisher one.
     * "profile" matches no branch in the title or logging code, so it gets the default title and
     * logs nothing.
     */
    class Factory {
        fun getHomeSource(): String {
            val result = PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, 16277, arrayOfNulls<Class<*>?>(0), String::class.java)
            if (result.isSupported) {
                return result.result as String
            }
            return LocationTipPopup.homeSource
        }

        fun getProfileSource(): String {
            val result = PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, 16278, arrayOfNulls<Class<*>?>(0), String::class.java)
            if (result.isSupported) {
                return result.result as String
            }
            return LocationTipPopup.profileSource
        }

        fun create(context: Context): LocationTipPopup {
            val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 16279, arrayOf(Context::class.java), LocationTipPopup::class.java)
            if (result.isSupported) {
                return result.result as LocationTipPopup
            }
            val view = View.inflate(context, R.layout.bbc_location_dialog, null)
            return LocationTipPopup(view)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmField
        val FACTORY = Factory()
        private val PUBLISHER_SOURCE = "publisher"

        val homeSource: String = "home"
        val profileSource: String = "profile"
    }
}
