/*
 * Shows the room's share paste text and lets the user share it to WeChat or QQ. On creation the
 * dialog inflates the layout and caches the text view and the two share views. It fills the text
 * and the click handlers from the current room's share data in RoomStateManager, and it copies
 * that same paste text to the clipboard so the user can paste it once the messaging app opens.
 * Either share button reports the share to the server through RoomApi.shareCallback before
 * launching the app, and a tap on the root view closes the dialog. In each method, PatchProxy may
 * run a registered Robust patch instead and skip the original body.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.launcher.QqLauncher
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class InviteSecretKeyDialog(context: Context) : Dialog(context, R.style.bbc_VchatFullDialogTheme) {
    /**
     * These fields are assigned in initViews and stay null until onCreate runs; bindActions relies
     * on that order.
     */
    private var secretDescView: AppCompatTextView? = null
    private var postWxView: View? = null
    private var postQqView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(
                savedInstanceState
            ), this, changeQuickRedirect, false, 56573, arrayOf<Class<*>>(
                Bundle::class.java
            ), Void.TYPE).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_new_room_invite_secret_key, null, false)
        // initViews has to come before bindActions, which reads the fields it fills. The clipboard
        // copy then runs as part of Dialog's one-time creation on the first show.
        initViews(view)
        bindActions()
        // Copying here puts the paste text on the clipboard, with a success toast, as soon as the
        // dialog opens and before either share button is tapped.
        copyShareText()
        setContentView(view)
    }

    //分享成功回调
    private class InviteResponseCallback : ResponseCallback<Any>() {
        /**
         * The result of the share report, whether success or failure, leaves the dialog untouched.
         */
        override fun onSuccess(data: VchatResponse<Any>) {
            if (PatchProxy.proxy(arrayOf<Any?>(data),
                    this,
                    changeQuickRedirect,
                    false,
                    56582,
                    arrayOf<Class<*>?>(VchatResponse::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
        }

        override fun onFailure(msg: String) {
            if (PatchProxy.proxy(arrayOf<Any?>(msg),
                    this,
                    changeQuickRedirect,
                    false,
                    56583,
                    arrayOf<Class<*>?>(String::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
        }

        /**
         * This nested class has its own static patch field, separate from the dialog's field.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Called from onCreate; the actual work happens in copyToClipboard.
     */
    private fun copyShareText() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56574,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        copyToClipboard()
    }

    private fun sendInviteRequest() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56575,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The request is subscribed with the dialog's context, and the caller goes on to launch
        // the messaging app without waiting for the reply.
        NetRequests.subscribe3(
            context,
            ServiceLocator.instance.createDefaultService(RoomApi::class.java).shareCallback(),
            InviteResponseCallback()
        )
    }

    private fun bindActions() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56576,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // This is the same value that copyToClipboard reads, so the text shown and the text copied
        // match.
        secretDescView?.text = RoomStateManager.getInstance().roomResponse.share.paste

        postWxView?.setOnClickListener { v: View ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v),
                    null,
                    changeQuickRedirect,
                    true,
                    56579,
                    arrayOf<Class<*>?>(InviteSecretKeyDialog::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            // A click that fails the DoubleClickInterceptor check is ignored before any share work
            // starts.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            // When WeChat is missing, only a toast is shown and no share report is sent.
            if (!WeChatShareManager.getInstance().isWXAppInstalled(context)) {
                ToastUtil.show("检测到你未安装微信!")
            } else {
                // The report goes out first. WeChat is then opened with no message attached, which
                // relies on the paste text already being on the clipboard.
                sendInviteRequest()
                WeChatShareManager.getInstance().createApi(context).openWXApp()
            }
        }

        postQqView?.setOnClickListener { v: View ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v),
                    null,
                    changeQuickRedirect,
                    true,
                    56580,
                    arrayOf<Class<*>?>(InviteSecretKeyDialog::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            // The share report is sent first. QQ is then launched from the top activity reported
            // by ActivityTracker rather than from the dialog's context.
            sendInviteRequest()
            QqLauncher.openQq(ActivityTracker.getTopActivity())
        }
    }

    private fun copyToClipboard() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                56577,
                arrayOf<Class<*>?>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        try {
            val pasteWord =
                RoomStateManager.getInstance().roomResponse.share.paste
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // If the clipboard's first item already equals the paste text, the clipboard is left
            // as it is and the success toast is still shown.
            val clipData = clipboardManager.primaryClip
            if (clipData != null && clipData.itemCount > 0) {
                val clipText = clipData.getItemAt(0).text
                if (!TextUtils.isEmpty(clipText) && clipText == pasteWord) {
                    VLog.info("copyShareTextToClip", "already copy")
                    ToastUtil.show("复制成功")
                    return
                }
            }
            // The clip label is the current time in milliseconds as text; only the paste text
            // becomes the clip content.
            clipboardManager.setPrimaryClip(
                ClipData.newPlainText(
                    System.currentTimeMillis().toString() + "", pasteWord
                )
            )
            VLog.info("copyShareTextToClip", "already success")
            ToastUtil.show("复制成功")
        } catch (e: Exception) {
            VLog.error(e.toString())
            VLog.info("copyShareTextToClip", "already failure")
        }
    }

    private fun initViews(view: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view),
                this,
                changeQuickRedirect,
                false,
                56578,
                arrayOf<Class<*>?>(View::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        secretDescView = view?.findViewById(R.id.tv_secret_desc)
        postWxView = view?.findViewById(R.id.tv_post_wx)
        postQqView = view?.findViewById(R.id.tv_post_qq)
        // A tap on any part of the layout that no clickable child handles reaches the root view
        // and closes the dialog.
        view?.setOnClickListener { v: View ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v),
                    null,
                    changeQuickRedirect,
                    true,
                    56581,
                    arrayOf<Class<*>?>(InviteSecretKeyDialog::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    companion object {
        /**
         * Robust reads this static field. While it is null, the original code of each guarded
         * method runs.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
