/*
 * Shows a full-screen upgrade tip with a title, a description, a button label and an SVGA
 * animation, and closes when tapped. showDialog packs the five strings into the arguments Bundle,
 * onCreate copies them back into fields, onViewReady looks up the child views, and initWidgets
 * binds text and click handlers to those views. initWidgets therefore relies on onViewReady having
 * run first; otherwise the view fields are still null and every safe call does nothing. Each close
 * path goes through the overridden dismissAllowingStateLoss, which also releases the animation
 * view.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * @Description : 升级提示弹窗
 */
class LordUpgradeTipShowDialog : BaseFullFadeDialogFragment() {

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var closeView: ImageView? = null
    private var animView: MomoSVGAImageView? = null
    private var btnView: TextView? = null

    private var title: String? = null
    private var desc: String? = null
    private var btnText: String? = null
    private var resourceUrl: String? = null
    private var gotoUrl: String? = null

    /**
     * The keys read here must match the ones written in showDialog, and a key that is absent
     * leaves its field null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title")
        desc = arguments?.getString("desc")
        btnText = arguments?.getString("btnText")
        resourceUrl = arguments?.getString("resourceUrl")
        gotoUrl = arguments?.getString("gotoUrl")
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_lord_upgrade_tip_show_layout
    }

    override fun onViewReady(view: View) {
        closeView = getInflatedView()?.findViewById(R.id.bbc_lord_upgrade_tip_show_close)
        titleView = getInflatedView()?.findViewById(R.id.bbc_lord_upgrade_tip_show_title)
        descView = getInflatedView()?.findViewById(R.id.bbc_lord_upgrade_tip_show_desc)
        animView = getInflatedView()?.findViewById(R.id.bbc_lord_upgrade_tip_show_anim)
        btnView = getInflatedView()?.findViewById(R.id.bbc_lord_upgrade_tip_show_btn)
    }

    /**
     * A tap anywhere on the root view closes the dialog, but only when DoubleClickInterceptor lets
     * the tap through, so a quick second tap is ignored.
     */
    override fun initWidgets() {
        getInflatedView()?.setOnClickListener {
            //防止连击
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }

            dismissAllowingStateLoss()
        }

        closeView?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // If gotoHelperService is null the navigation is skipped, but the dialog still closes.
        btnView?.setOnClickListener {
            ServiceManager.gotoHelperService?.gotoPage(it.context, gotoUrl)
            dismissAllowingStateLoss()
        }

        titleView?.text = title
        descView?.text = desc
        btnView?.text = btnText
        animView?.startSVGAAnim(resourceUrl, -1)
    }

    /**
     * Releasing after super means the animation is freed on every close, because all three click
     * handlers route through this method.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        //释放 svga 动画
        SvgaViewUtils.releaseViews(animView)
    }

    companion object {
        @JvmStatic
        fun showDialog(
            manager: FragmentManager?,
            title: String?,
            desc: String?,
            btnText: String?,
            resourceUrl: String?,
            gotoUrl: String?
        ) {
            // Nothing is shown when there is no manager.
            if (manager == null) return
            // An already added dialog with the same tag is dismissed first, so a new call replaces
            // the visible tip rather than stacking a second one on top.
            val oldDialog = manager.findFragmentByTag("LordUpgradeTipShowDialog")
            if (oldDialog is LordUpgradeTipShowDialog) {
                if (oldDialog.isAdded) {
                    oldDialog.dismissAllowingStateLoss()
                }
            }
            val dialog = LordUpgradeTipShowDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("desc", desc)
            bundle.putString("btnText", btnText)
            bundle.putString("resourceUrl", resourceUrl)
            bundle.putString("gotoUrl", gotoUrl)
            dialog.arguments = bundle
            dialog.show(manager, "LordUpgradeTipShowDialog");
        }
    }
}
