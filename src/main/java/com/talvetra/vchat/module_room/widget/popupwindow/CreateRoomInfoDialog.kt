/*
 * Shows a notice after a room has been created, with a title, a description, an icon and a single
 * confirm button that closes it. onCreate inflates the layout and caches its four views. The
 * public showVoiceRoomCreated or showFunRoomCreated then fills those views through private
 * setters, so one of them must run after the dialog has been created by show() or create(); before
 * that, the safe calls make every setter do nothing. A key listener swallows the back key while
 * the dialog is up, so back does not close it, while the confirm button and dismissIfShowing do.
 * Each method first offers the call to Robust's PatchProxy and returns early when a registered
 * patch reports that it handled it.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 创建房间成功弹出框
 */
class CreateRoomInfoDialog(mContext: Context) : Dialog(mContext, R.style.bbc_VchatFullDialogTheme) {

    /**
     * These references stay null until initViews runs inside onCreate, and every setter reaches
     * them through safe calls.
     */
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var iconView: ImageView? = null
    private var confirmView: TextView? = null
    /**
     * Kept apart from Dialog's own context and used only to inflate the layout in onCreate.
     */
    private var context = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        // When a Robust patch is registered in changeQuickRedirect and PatchProxy reports
        // isSupported, the patched code has already run and the original body is skipped. The same
        // guard opens every method in this class.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                56754,
                arrayOf<Class<*>?>(Bundle::class.java),
                Void.TYPE
            ).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent, so the root's layout params come from
        // setContentView rather than from a container.
        val view = LayoutInflater.from(context).inflate(
            R.layout.popupwindow_creat_room_info, null, false
        )
        // initViews has to run before any setter, since the setters read the fields it assigns.
        initViews(view)
        initPlaceholder()
        setContentView(view)
        // keyListener is a property initialised during construction, so it is already non-null
        // here even though it is declared further down.
        setOnKeyListener(keyListener)
    }

    private fun initPlaceholder() {

    }

    private fun initViews(rootView: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView),
                this,
                changeQuickRedirect,
                false,
                56755,
                arrayOf<Class<*>?>(View::class.java),
                Void.TYPE
            ).isSupported) {
            return
        }
        // A null rootView leaves all four fields null, which turns every later setter into a
        // no-op.
        titleView = rootView?.findViewById(R.id.tv_creat_room_info_title)
        contentView = rootView?.findViewById(R.id.tv_content)
        iconView = rootView?.findViewById(R.id.iv_icon)
        confirmView = rootView?.findViewById(R.id.tv_confirm)
    }

    private fun setTitle(title: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(title),
                this,
                changeQuickRedirect,
                false,
                56756,
                arrayOf<Class<*>?>(String::class.java),
                Void.TYPE
            ).isSupported) {
            return
        }
        titleView?.apply { text = title }
    }

    private fun setContent(content: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(content),
                this,
                changeQuickRedirect,
                false,
                56757,
                arrayOf<Class<*>?>(String::class.java),
                Void.TYPE
            ).isSupported) {
            return
        }
        contentView?.apply { text = content }
    }

    private fun setConfirmText(text: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(text),
                this,
                changeQuickRedirect,
                false,
                56758,
                arrayOf<Class<*>?>(String::class.java),
                Void.TYPE
            ).isSupported) {
            return
        }
        // Setting the text also installs the click listener, so calling this again replaces the
        // previous listener instead of adding a second one.
        confirmView?.apply { this.text = text }
        confirmView?.setOnClickListener { v: View ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v),
                    null,
                    changeQuickRedirect,
                    true,
                    56765,
                    arrayOf<Class<*>?>(CreateRoomInfoDialog::class.java, View::class.java),
                    Void.TYPE
                ).isSupported) {
                return@setOnClickListener
            }
            // A click that fails the DoubleClickInterceptor check is ignored and does not dismiss.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            dismiss()
        }
    }

    private fun setIcon(iconRes: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(iconRes),
                this,
                changeQuickRedirect,
                false,
                56759,
                arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported) {
            return
        }
        // Glide is bound to the ImageView itself, so the load is tied to the lifecycle of whatever
        // hosts that view.
        iconView?.apply { Glide.with(this).load(iconRes).into(iconView!!) }
    }

    /**
     * Must be called after onCreate, that is, after the first show() or create(). Before that the
     * view fields are null and nothing is displayed.
     */
    fun showVoiceRoomCreated() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56760,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported) {
            return
        }
        setTitle("成功创建语音连麦小屋")
        setContent("听歌、唱歌、聊话题，更多互动玩法等你发现，让聊天更有趣")
        setIcon(R.drawable.icon_creat_room_info)
        setConfirmText("知道了")
    }

    fun showFunRoomCreated() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56761,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported) {
            return
        }
        // Only the title differs from the voice-room variant; the content, icon and button text
        // are the same.
        setTitle("成功创建趣味小屋")
        setContent("听歌、唱歌、聊话题，更多互动玩法等你发现，让聊天更有趣")
        setIcon(R.drawable.icon_creat_room_info)
        setConfirmText("知道了")
    }

    fun dismissIfShowing(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            56762,
            arrayOf<Class<*>?>(),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            // A patch supplies the Boolean result in place of the check below.
            return result.result as Boolean
        }
        // Returns true only when this call actually closed the dialog. A dialog that is already
        // hidden yields false and nothing else happens.
        if (isShowing) {
            dismiss()
            return true
        }
        return false
    }

    override fun dismiss() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56763,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported) {
            return
        }
        super.dismiss()
        // Removes the back-key listener once the dialog has been dismissed.
        setOnKeyListener(null)
    }

    //拦截系统回退键
    private val keyListener =
        DialogInterface.OnKeyListener { dialog, keyCode, event ->
            val result = PatchProxy.proxy(arrayOf<Any?>(dialog, keyCode, event),
                null,
                changeQuickRedirect,
                true,
                56764,
                arrayOf<Class<*>?>(
                    DialogInterface::class.java, Int::class.javaPrimitiveType, KeyEvent::class.java
                ),
                Boolean::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return@OnKeyListener result.result as Boolean
            }
            // Returning true consumes the event. Back events with repeatCount 0 are swallowed, so
            // back does not close the dialog; repeats of a held key and all other keys return
            // false and get the default handling.
            keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0
        }

    companion object {
        /**
         * Robust sets this static field to attach a patch. While it is null, every PatchProxy
         * guard in the class lets the original code run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
