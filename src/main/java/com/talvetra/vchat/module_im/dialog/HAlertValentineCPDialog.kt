/*
 * Shows a borderless dialog with two round avatars, built from the useravatar and remoteavatar
 * fields of a CPAlertBean passed in the fragment arguments under "cpAlertBean". onCreateView reads
 * that bean, removes the title and window background, inflates the layout and hands it to
 * initViews, which binds the views and starts Glide loads of small album image URLs. The bean has
 * to be read before initViews runs, because both URLs are built from it. The close button
 * dismisses the dialog unless DoubleClickInterceptor rejects the tap.
 */
package com.talvetra.vchat.module_im.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_im.api.response.CPAlertBean
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.trello.rxlifecycle3.components.support.RxDialogFragment

/**
 * @description 我的CP弹窗
 */
class HAlertValentineCPDialog : RxDialogFragment() {

    // 数据信息
    private var cpAlertBean: CPAlertBean? = null

    // 关闭按钮
    private var closeBtn: ImageView? = null
    /**
     * Both avatars stay null until initViews binds them, and initViews dereferences them with !!,
     * so the layout must contain both ids.
     */
    private var otherAvatar: CircleImageView? = null
    private var myAvatar: CircleImageView? = null

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class; whenever a call reports
         * isSupported, the method skips its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 34784, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            // When the proxy handles the call, its result is returned as the view, and no
            // arguments are read and no layout is inflated.
            return result.result as View
        } else {
            if (arguments != null) {
                // The safe cast leaves the bean null when the key is missing or holds another
                // type, and both avatar URLs are then built from null.
                cpAlertBean = arguments!!.get("cpAlertBean") as? CPAlertBean
            }
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            if (dialog?.window != null) {
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own shapes
                // are drawn.
                dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
            }

            // Inflated with a null parent, so the container passed to onCreateView plays no part
            // in building the view.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_valentine_cp_halert, null)

            initViews(view)

            return view
        }
    }

    private fun initViews(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 34785, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        closeBtn = view.findViewById(R.id.dialog_close_btn)
        closeBtn?.setOnClickListener { onCloseClick(this@HAlertValentineCPDialog, it) }

        myAvatar = view.findViewById(R.id.session_user_avatar_mine)
        otherAvatar = view.findViewById(R.id.session_user_avatar_other)

        val myImgUrl = UrlUtil.getAlbumImageUrl(cpAlertBean?.useravatar, UrlUtil.ImageSizeType.SMALL)
        val otherImgUrl = UrlUtil.getAlbumImageUrl(cpAlertBean?.remoteavatar, UrlUtil.ImageSizeType.SMALL)

        Glide.with(myAvatar!!)
                .load(myImgUrl)
                .into(myAvatar!!)

        Glide.with(otherAvatar!!)
                .load(otherImgUrl)
                .into(otherAvatar!!)
    }

    private fun onCloseClick(dialog: HAlertValentineCPDialog, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(dialog, view), null, changeQuickRedirect, true, 34786, arrayOf<Class<*>>(HAlertValentineCPDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        // A tap that the interceptor treats as a repeat returns here, so a fast double tap leads
        // to a single dismiss.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dialog.dismiss()
    }
}
