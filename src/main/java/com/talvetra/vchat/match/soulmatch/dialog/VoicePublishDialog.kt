/*
 * Builds a full-screen publish prompt that the back key and outside touches cannot cancel, so it
 * closes only through its close button or a tap on its root layout. The views are inflated and
 * wired in the constructor through init, so a dialog is ready to show as soon as it exists, and
 * create is a factory for that constructor. The publish button runs the caller's listener and
 * leaves dismissing to that listener.
 */
package com.talvetra.vchat.match.soulmatch.dialog


import com.talvetra.vchat.match.R
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class VoicePublishDialog  constructor(mPopContext: Context, onClickListener: View.OnClickListener) :
    Dialog(mPopContext, R.style.match_SoulFullDialogTheme), LifecycleObserver {

    private val popContext: Context = mPopContext
    private val publishClickListener: View.OnClickListener = onClickListener

    private var contentContext: Context? = null
    private lateinit var publishButton: TextView

    private lateinit var closeButton: ImageView

    /**
     * Runs during construction after the properties above are set, so publishClickListener is
     * already available when initViews binds it.
     */
    init {
        initViews()
    }

    fun initViews() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 28512, arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Both cancel paths are off, which leaves the click handlers below as the only way to
        // dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val contentView = View.inflate(context, R.layout.match_voice_publish_dialog, null)
        setContentView(contentView)
        contentContext = contentView?.context

        this.publishButton = contentView.findViewById(R.id.tv_share)
        this.closeButton = contentView.findViewById(R.id.btn_close)
        // 设置浮窗的点击回调
        closeButton.setOnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, v), null,
                    changeQuickRedirect, true, 28513,
                    arrayOf<Class<*>>(VoicePublishDialog::class.java, View::class.java), Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            // A repeated tap rejected by DoubleClickInterceptor is ignored and the dialog stays
            // open.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            dismiss()
        }
        publishButton.setOnClickListener(this.publishClickListener)
        // fl_root may be absent from the layout, so the lookup is nullable; a click on it that no
        // child consumes dismisses the dialog with no double-click check.
        contentView.findViewById<View?>(R.id.fl_root)?.setOnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, v), null,
                    changeQuickRedirect, true, 28514,
                    arrayOf<Class<*>>(VoicePublishDialog::class.java, View::class.java), Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            dismiss()
        }
    }



    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun create(context: Context, listener: View.OnClickListener): VoicePublishDialog {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(context, listener), this,
                changeQuickRedirect, false, 28515,
                arrayOf<Class<*>>(Context::class.java, View.OnClickListener::class.java), VoicePublishDialog::class.java
            )
            if (result.isSupported) {
                return result.result as VoicePublishDialog
            }
            return VoicePublishDialog(context, listener)
        }
    }
}
