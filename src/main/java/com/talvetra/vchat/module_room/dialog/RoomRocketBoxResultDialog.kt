/*
 * Shows the result of a room rocket box draw in a dialog. A caller stores the server response with
 * setResponse before the view exists. onViewReady then finds the views and calls bindResponse,
 * which fills a prize layout when the response is ok, or a failure layout for one error code.
 * initWidgets wires the dismiss clicks. Each method and listener first asks PatchProxy whether a
 * Robust redirect handles the call, and returns early if so.
 */
package com.talvetra.vchat.module_room.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomRocketBoxResultBean
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomRocketBoxResultDialog : BaseDialogFragment() {

    companion object {
        // Hotfix redirect consulted by PatchProxy.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var closeView: TextView? = null
    private var gotoDetailView: TextView? = null
    private var titleView: TextView? = null
    private var desView: TextView? = null
    private var giftNameView: TextView? = null
    private var giftIconView: ImageView? = null
    private var rootView: View? = null
    /**
     * Stays null if setResponse is never called, and then bindResponse leaves the inflated layout
     * untouched.
     */
    private var response: VchatResponse<RoomRocketBoxResultBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_rocket_box_result
    }

    override fun onViewReady(view: View) {
        // If the redirect reports the call as supported, its replacement has already run, so this
        // body is skipped.
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 47303, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) return
        super.onViewReady(view)
        closeView = view.findViewById(R.id.tv_close) as TextView?
        gotoDetailView = view.findViewById(R.id.tv_goto_detail) as TextView?
        titleView = view.findViewById(R.id.tv_title) as TextView?
        desView = view.findViewById(R.id.tv_des) as TextView?
        giftNameView = view.findViewById(R.id.iv_gift_name) as TextView?
        giftIconView = view.findViewById(R.id.iv_gift_icon) as ImageView?
        rootView = view.findViewById(R.id.dialog_view_root)
        // Binding runs only after all the view lookups, so the response must already be set. A
        // response set later appears only if bindResponse is called again.
        bindResponse()
    }

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 47304, arrayOf<Class<*>>(), Void.TYPE).isSupported) return
        super.initWidgets()

        closeView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this@RoomRocketBoxResultDialog, it), null, changeQuickRedirect, true, 47307, arrayOf<Class<*>>(RoomRocketBoxResultDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // DoubleClickInterceptor makes a quick repeat tap on the close button do nothing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            this@RoomRocketBoxResultDialog.dismissAllowingStateLoss()
        }
        // A tap on the content view also closes the dialog, with no double-click check.
        contentView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this@RoomRocketBoxResultDialog, it), null, changeQuickRedirect, true, 47308, arrayOf<Class<*>>(RoomRocketBoxResultDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            this@RoomRocketBoxResultDialog.dismiss()
        }
    }

    fun setResponse(data: VchatResponse<RoomRocketBoxResultBean>) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 47305, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) return
        this.response = data
    }

    fun bindResponse() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 47306, arrayOf<Class<*>>(), Void.TYPE).isSupported) return
        this.response?.let { data ->
            if (data.isOk()) {
                titleView?.text = "恭喜中奖"
                desView?.text = data.data.text
                giftNameView?.visibility = View.VISIBLE
                giftNameView?.text = data.data.name
                giftIconView?.visibility = View.VISIBLE
                // Glide loads the icon only when img is non-empty. Otherwise the icon view stays
                // visible with whatever image the layout gives it.
                if (!TextUtils.isEmpty(data.data.img)) {
                    giftIconView?.let {
                        Glide.with(it).load(data.data.img).into(it)
                    }
                }
                closeView?.text = "关闭"
                // The detail button shows only when thankUrl is non-empty. A tap opens that URL
                // through gotoHelperService and then dismisses the dialog. If the service is null,
                // no page opens but the dialog still closes.
                if (TextUtils.isEmpty(data.data.thankUrl)) {
                    this.gotoDetailView?.visibility = View.GONE
                } else {
                    this.gotoDetailView?.setOnClickListener {
                        if (PatchProxy.proxy(arrayOf<Any>(this@RoomRocketBoxResultDialog, data, it), null, changeQuickRedirect, true, 47309, arrayOf<Class<*>>(RoomRocketBoxResultDialog::class.java, VchatResponse::class.java, View::class.java), Void.TYPE).isSupported) {
                            return@setOnClickListener
                        }
                        ServiceManager.gotoHelperService?.gotoPage(this@RoomRocketBoxResultDialog.context, data.data.thankUrl)
                        this@RoomRocketBoxResultDialog.dismissAllowingStateLoss()
                    }
                    gotoDetailView?.text = "感谢大佬"
                    this.gotoDetailView?.visibility = View.VISIBLE
                }
            } else {
                // Only error code 5022 switches to the failure layout, which shows em as the
                // description and hides the gift and detail views. Any other failing code leaves
                // the views as inflated.
                if (data.ec == 5022) {
                    titleView?.text = "很遗憾"
                    desView?.text = data.em
                    giftNameView?.visibility = View.GONE
                    giftIconView?.visibility = View.GONE
                    closeView?.text = "我知道了"
                    this.gotoDetailView?.visibility = View.GONE
                }
            }
        }
    }
}
