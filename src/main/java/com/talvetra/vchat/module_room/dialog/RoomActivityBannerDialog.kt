/*
 * Shows a dimmed, full-screen popup with one promotional asset, whose URL is in
 * activityInfo.background. The companion's show and update both dismiss any dialog already under
 * the shared tag and build a fresh one that holds the info; only show attaches it. The dialog then
 * sets the dim in onCreateView and caches its views in onViewReady. initData, which uses those
 * cached views, wires the clicks, picks a PAG, SVGA or plain image renderer from the URL's
 * extension, and logs a show event. Each click logs an event and dismisses the dialog, and a
 * banner click first opens gotoUrl.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.AppPopUpActivityInfo
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.RoomInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomActivityBannerDialog : BaseFullFadeDialogFragment() {

    private var imageView: ImageView? = null
    private var svgaView: MomoSVGAImageView? = null
    private var pagView: MomoPAGView? = null
    private var closeIcon: ImageView? = null
    /**
     * The companion sets this before the dialog is shown. initData and every click handler read
     * it, and nothing here clears it.
     */
    private var activityInfo: AppPopUpActivityInfo? = null

    companion object {

        /**
         * 外部调用展示弹窗，自动做防重弹处理
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager?, info: AppPopUpActivityInfo?): RoomActivityBannerDialog? {
            return if (fragmentManager == null) null else {
                // This is the same tag that show passes at 45, so the lookup finds a dialog that
                // an earlier show call attached.
                val fragment = fragmentManager.findFragmentByTag("RoomActivityBannerDialog")
                if (fragment is RoomActivityBannerDialog) {
                    // 先移除自己
                    if (fragment.isAdded) {
                        // The state-loss variant lets this run after the host has saved its state,
                        // where a plain dismiss would throw.
                        fragment.dismissAllowingStateLoss()
                    }
                }
                // A new instance is created even when an old one was found, so the old one is
                // never reused.
                RoomActivityBannerDialog().apply {
                    activityInfo = info
                    show(fragmentManager, "RoomActivityBannerDialog")
                }
            }
        }

        /**
         * 创建弹窗并设置数据，但不显示
         */
        @JvmStatic
        fun update(fragmentManager: FragmentManager?, info: AppPopUpActivityInfo?): RoomActivityBannerDialog? {
            return if (fragmentManager == null) null else {
                val fragment = fragmentManager.findFragmentByTag("RoomActivityBannerDialog")
                if (fragment is RoomActivityBannerDialog) {
                    // 先移除自己
                    if (fragment.isAdded) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
                // The dialog is returned unattached. The caller must show it, and any existing
                // dialog has already been dismissed at 60.
                RoomActivityBannerDialog().apply {
                    activityInfo = info
                }
            }
        }

        /**
         * 点击弹窗背景
         */
        private fun onDialogClick(dialog: RoomActivityBannerDialog, view: View) {
            // Only background taps are debounced here. Close and banner clicks do not go through
            // DoubleClickInterceptor.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            val info = dialog.activityInfo

            // Background and close clicks both log action "2", while a banner click logs "1".
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "3",
                null,
                info?.background,
                "2",
                ""
            )

            dialog.dismissAllowingStateLoss()
        }

        /**
         * 点击关闭按钮
         */
        private fun onCloseClick(dialog: RoomActivityBannerDialog, view: View) {
            val info = dialog.activityInfo

            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "3",
                null,
                info?.background,
                "2",
                ""
            )

            dialog.dismissAllowingStateLoss()
        }

        /**
         * 点击弹窗海报
         */
        private fun onBannerClick(dialog: RoomActivityBannerDialog, view: View) {
            val gotoHelperService = ServiceManager.gotoHelperService
            // Navigation uses the view's context and happens before the dismiss. A missing
            // gotoHelperService or null gotoUrl is passed through or skipped, and the dialog still
            // closes.
            gotoHelperService?.gotoPage(view.context, dialog.activityInfo?.gotoUrl)

            dialog.dismissAllowingStateLoss()

            // activityInfo is still readable after the dismiss, because dismissing does not clear
            // the field.
            val info = dialog.activityInfo
            RoomInviteLog.INSTANCE.logRoomInvitationPopClick(
                "3",
                null,
                info?.background,
                "1",
                ""
            )
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_activity_banner
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dim is set before super builds the view.
        setDimBehind(true, 0.7f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(view: View) {
        this.imageView = view.findViewById(R.id.room_activity_banner_image)
        this.svgaView = view.findViewById(R.id.room_activity_banner_svga)
        this.pagView = view.findViewById(R.id.room_activity_banner_pag)
        this.closeIcon = view.findViewById(R.id.room_activity_banner_close_icon)
    }

    override fun initData() {
        contentView?.setOnClickListener { onDialogClick(this, it) }
        closeIcon?.setOnClickListener { onCloseClick(this, it) }

        // The match ignores case, so "a.PAG" takes the PAG branch. A null info or background fails
        // both checks and falls to the image branch with a null URL.
        if (this.activityInfo?.background?.endsWith(".pag", true) == true) {
            svgaView?.visibility = View.GONE
            imageView?.visibility= View.GONE
            pagView?.visibility = View.VISIBLE
            pagView?.play(this.activityInfo?.background, null, -1)
        } else if (this.activityInfo?.background?.endsWith(".svga", true) == true) {
            svgaView?.visibility = View.VISIBLE
            imageView?.visibility= View.GONE
            pagView?.visibility = View.GONE
            svgaView?.startSVGAAnim(this.activityInfo?.background, -1)
        } else {
            svgaView?.visibility = View.GONE
            pagView?.visibility = View.GONE
            imageView?.visibility= View.VISIBLE

            imageView?.let { target ->
                GlideManagers.with(target).load(this.activityInfo?.background).into(target)
            }
        }

        // All three views get the banner listener, but only the visible one can receive the tap.
        svgaView?.setOnClickListener { onBannerClick(this, it) }
        pagView?.setOnClickListener { onBannerClick(this, it) }
        imageView?.setOnClickListener { onBannerClick(this, it) }

        // This logs once for each initData call, whichever renderer was chosen.
        RoomInviteLog.INSTANCE.logRoomInvitationPopShow(
            "3",
            null,
            this.activityInfo?.background,
            ""
        )
    }
}
