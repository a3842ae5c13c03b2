/*
 * Builds a share panel dialog on top of VchatSharePanel, which receives the click callback and
 * three option flags that are also exposed through overridden properties. initViews sets the
 * layout and creates a ShareV2Adapter. It looks up the title, list, cancel and root views, passes
 * them to the base setters, then reads them back to attach a horizontal layout manager and the
 * adapter. Taps on the cancel view and on the root view both dismiss the dialog, and the back key
 * or a touch outside also closes it. Each method first lets PatchProxy supply its result.
 */
package com.talvetra.vchat.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * shareTitle defaults to a fixed string and is used only to set the title view in initViews.
 */
class ShareDialog(
    context: Context,
    private val platformCallback: ((VchatSharePanel.VchatSharePlatform?) -> Unit)?,
    private val optionOneEnabled: Boolean = false,
    private val optionTwoEnabled: Boolean = false,
    private val optionThreeEnabled: Boolean = false,
    private val shareTitle: String = "分享"
) : VchatSharePanel(context, platformCallback, optionOneEnabled, optionTwoEnabled, optionThreeEnabled) {

    companion object {
        // Hot-fix dispatch hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Each override returns the matching constructor argument, so these values stay fixed for the
     * dialog's whole life.
     */
    override val platformClickListener get() = platformCallback

    override val appBusinessOnly get() = optionOneEnabled

    override val momoPlatformsEnabled get() = optionTwoEnabled

    override val limitedMode get() = optionThreeEnabled

    private var titleTv: TextView? = null


    override fun initViews() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63512, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            setContentView(R.layout.dialog_share_v2)
            // The adapter is registered before the list view is looked up, and it is attached to
            // the list once setShareList has stored it.
            setShareAdapter(ShareV2Adapter())
            titleTv = findViewById(R.id.tv_share_title)
            titleTv?.text = shareTitle
            setShareList(findViewById(R.id.rlv_share))
            setCancelView(findViewById(R.id.tv_cancel_share))
            setRootView(findViewById(R.id.ll_root))
            // Both this line and the next use ?., so if the stored list is null, no layout manager
            // or adapter is attached.
            getShareList()?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            getShareList()?.adapter = getShareAdapter()
            // Rebinds whatever data the adapter already holds right after it is attached.
            getShareAdapter().notifyDataSetChanged()
            getCancelView()?.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 63513, arrayOf<Class<*>>(ShareDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                // Repeated taps that DoubleClickInterceptor rejects are ignored, so one dismiss
                // runs per accepted tap.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                this.dismiss()
            }
            // A tap on the root layout dismisses with no double-click guard, unlike the cancel
            // view.
            getRootView()?.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 63514, arrayOf<Class<*>>(ShareDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                this.dismiss()
            }
            // Together these let both a touch outside the window and the back key close the
            // dialog.
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }

    }

    /**
     * Only the item layout differs from ShareAdapter: view holders are inflated from item_share_v2
     * against the parent without attaching, so RecyclerView adds them itself.
     */
    inner class ShareV2Adapter : ShareAdapter() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 63515, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
            if (result.isSupported) {
                return result.result as RecyclerView.ViewHolder
            } else {
                return ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_v2, parent, false))
            }
        }
    }

}
