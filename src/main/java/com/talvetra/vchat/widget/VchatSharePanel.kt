/*
 * Shows a dialog with a four-column grid of share targets and turns a tap on one of them into a
 * share action. Callers construct the panel, call bindShareDetail with the content and channel
 * list, and then show it. onCreate builds the target list in shareInfos: a single in-app entry, a
 * channel-filtered list, or the defaults, optionally followed by command-share entries. initViews
 * then attaches an adapter that reads that list. A tap runs the entry's own block, else hands the
 * platform to platformClickListener, else loads the share image with Glide and calls
 * shareToPlatform, which calls the WeChat or QQ share managers, routes inside the app, or copies
 * shareCommand and launches an external app.
 */
package com.talvetra.vchat.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.thridparty.qq.QqManager
import com.talvetra.thridparty.qq.QqUtils
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.HomepageLogger
import com.talvetra.vchat.satistics.log.ProfileLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.lanritia.linkcore.thread.MainThreadRunner
import com.tencent.tauth.IUiListener

/**
 * 自定义分享面板
 * @param context Context
 * @param platformClickListener 分享平台点击事件，为null则执行默认分享逻辑
 * @param appBusinessOnly 当前页面只展示兹友分享，不拉起外部应用
 * @param momoPlatformsEnabled 是否启用"陌陌口令"/"Soul口令"/"抖音口令"等外部应用分享
 */
open class VchatSharePanel(
    context: Context,
    open val platformClickListener: ((VchatSharePlatform?) -> Unit)?,
    open val appBusinessOnly: Boolean = false,
    open val momoPlatformsEnabled: Boolean = false,
    open val limitedMode: Boolean = false,
) : Dialog(context, R.style.VchatDialogTheme) {

    /**
     * Identifies a share target. The adapter switches on it in shareToPlatform and passes it to
     * platformClickListener. WechatMark is in no built-in list, so it only reaches the unsupported
     * branch if a caller-supplied entry carries it.
     */
    enum class VchatSharePlatform {
        WechatSession,
        WechatTimeline,
        WechatMark,
        QZone,
        QQSession,
        AppBusiness,
        MoMo,       // 陌陌口令分享
        Soul,       // Soul口令分享
        DouYin,     // 抖音口令分享
        KuaiShou,   // 快手口令分享
    }

    /**
     * One grid cell: a drawable resource id used as the icon background, the label text, the
     * target platform and an optional click block. shareType may be null; such an entry with no
     * block reaches platformClickListener with null, or falls into the unsupported branch of
     * shareToPlatform.
     */
    data class ShareUiInfo constructor(
        val shareIcon: Int,
        val shareName: String,
        val shareType: VchatSharePlatform?,
        /** 自定义点击行为 */
        val customClickBlock: (() -> Unit)?,
    )

    /**
     * View references filled by initViews from dialog_share. They stay null until onCreate runs
     * and are read only through the getters, which an overriding initViews can also use.
     */
    private var rootView: View? = null
    private var cancelView: AppCompatTextView? = null
    private var shareList: RecyclerView? = null
    private var shareAdapter: ShareAdapter? = null

    /** 按渠道列表展示时插在最前面的附加分享项 */
    private val blockShareMethod: MutableList<ShareUiInfo> by lazy { mutableListOf<ShareUiInfo>() }

    /**
     * Content fields written only by bindShareDetail and read when an item is tapped, so binding
     * again before a tap changes what gets shared.
     */
    private var shareTitle: String = ""
    private var shareDesc: String = ""
    private var shareLinkUrl: String? = null
    private var sourceName: String = ""
    private var shareBitmapUrl: String = ""
    /**
     * Channel keys looked up in shareChannelMap by applyChannelFilter. They are read only in
     * onCreate, so a later bindShareDetail does not rebuild an already created grid.
     */
    private var shareChannels: List<String>? = null

    /**
     * Activity and listener handed to QqManager for QQ and QZone shares; the panel holds this
     * activity reference until it is bound again.
     */
    private var activity: Activity? = null
    private var uiListener: IUiListener? = null
    /**
     * Passed to both loggers and compared with "invitefriend" to decide whether
     * ActivityTracker.flutterPending is written.
     */
    private var shareSource: String? = null
    // 分享口令
    private var shareCommand: String? = null

    /**
     * Default grid entries, kept in this order when no channel list is bound. onCreate may replace
     * or extend this list, and the adapter reads it directly for its item count and for binding.
     */
    private var shareInfos: MutableList<ShareUiInfo> = mutableListOf(
        ShareUiInfo(
            R.drawable.icon_share_wechat,
            "微信好友",
            VchatSharePlatform.WechatSession,
            null
        ),
        ShareUiInfo(
            R.drawable.icon_pyq,
            "朋友圈",
            VchatSharePlatform.WechatTimeline,
            null
        ),
        ShareUiInfo(
            R.drawable.icon_hz,
            "兹友",
            VchatSharePlatform.AppBusiness,
            null
        ),
        ShareUiInfo(
            R.drawable.icon_share_qq,
            "QQ好友",
            VchatSharePlatform.QQSession,
            null
        ),
        ShareUiInfo(
            R.drawable.icon_qqkj,
            "QQ空间",
            VchatSharePlatform.QZone,
            null
        ),
    )

    /** 外部应用口令分享选项（仅 momoPlatformsEnabled=true 时展示） */
    private var extraShareInfos: MutableList<ShareUiInfo> = mutableListOf(
        ShareUiInfo(R.drawable.icon_share_momo, "陌陌口令", VchatSharePlatform.MoMo, null),
        ShareUiInfo(R.drawable.icon_share_soul, "Soul口令", VchatSharePlatform.Soul, null),
        ShareUiInfo(R.drawable.icon_share_douyin, "抖音口令", VchatSharePlatform.DouYin, null),
        ShareUiInfo(R.drawable.icon_share_kuaishou, "快手口令", VchatSharePlatform.KuaiShou, null),
    )

    /** 渠道标识 → 分享选项映射表，用于动态分享面板 */
    private val shareChannelMap: Map<String, ShareUiInfo> = mapOf(
        "qzong" to ShareUiInfo(R.drawable.icon_qqkj, "QQ空间", VchatSharePlatform.QZone, null),
        "pyq" to ShareUiInfo(R.drawable.icon_pyq, "朋友圈", VchatSharePlatform.WechatTimeline, null),
        "qq" to ShareUiInfo(R.drawable.icon_share_qq, "QQ好友", VchatSharePlatform.QQSession, null),
        "weixin" to ShareUiInfo(R.drawable.icon_share_wechat, "微信好友", VchatSharePlatform.WechatSession, null),
        "hz_friend" to ShareUiInfo(R.drawable.icon_hz, "兹友", VchatSharePlatform.AppBusiness, null),
        "momo" to ShareUiInfo(R.drawable.icon_share_momo, "陌陌口令", VchatSharePlatform.MoMo, null),
        "soul" to ShareUiInfo(R.drawable.icon_share_soul, "Soul口令", VchatSharePlatform.Soul, null),
        "douyin" to ShareUiInfo(R.drawable.icon_share_douyin, "抖音口令", VchatSharePlatform.DouYin, null),
        "kuaishou" to ShareUiInfo(R.drawable.icon_share_kuaishou, "快手口令", VchatSharePlatform.KuaiShou, null),
    )

    fun setRootView(view: View?) {
        rootView = view
    }

    fun getRootView(): View? = rootView

    fun setCancelView(view: AppCompatTextView?) {
        cancelView = view
    }

    fun getCancelView(): AppCompatTextView? = cancelView

    fun setShareList(list: RecyclerView?) {
        shareList = list
    }

    fun getShareList(): RecyclerView? = shareList

    fun setShareAdapter(adapter: ShareAdapter) {
        shareAdapter = adapter
    }

    /**
     * Throws instead of returning null so callers can chain on the adapter. initViews sets the
     * adapter before its first call here, so calling this before onCreate throws.
     */
    fun getShareAdapter() = shareAdapter
        ?: throw UninitializedPropertyAccessException("lateinit property shareAdapter has not been initialized")

    /**
     * Must run before the dialog is first shown, because onCreate reads shareChannels and
     * blockShareMethod to build the grid. sourceName is always overwritten with a fixed string.
     * blockShareMethod is cleared before blockedInfos is copied in, so repeated calls replace the
     * extra entries instead of accumulating them.
     */
    fun bindShareDetail(
        shareTitle: String,
        shareDesc: String,
        shareLinkUrl: String,
        shareBitmapUrl: String,
        activity: Activity,
        uiListener: IUiListener?,
        shareSource: String,
        shareChannels: List<String>?,
        blockedInfos: List<ShareUiInfo>?,
        shareCommand: String? = null
    ) {
        this.shareTitle = shareTitle
        this.shareDesc = shareDesc
        this.shareLinkUrl = shareLinkUrl
        this.sourceName = "赫兹"
        this.shareBitmapUrl = shareBitmapUrl
        this.activity = activity
        this.uiListener = uiListener
        this.shareSource = shareSource
        this.shareChannels = shareChannels
        this.shareCommand = shareCommand
        blockShareMethod.apply {
            clear()
            if (blockedInfos != null) {
                addAll(blockedInfos)
            }
        }
    }

    /**
     * super.onCreate runs first. The list is then finished before initViews, because initViews
     * attaches the adapter that reads shareInfos. With appBusinessOnly, both the channel filter
     * and the extra entries are skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (appBusinessOnly) {
            // 仅展示兹友分享，不拉起外部应用
            shareInfos = mutableListOf(
                ShareUiInfo(R.drawable.icon_hz, "兹友", VchatSharePlatform.AppBusiness, null),
            )
        } else {
            // 若有动态渠道列表，替换默认平台列表
            applyChannelFilter()
            // 外部应用口令分享选项追加到列表中
            appendExtraShareInfos()
        }
        // Runs last so that the adapter's first notifyDataSetChanged sees the finished list.
        initViews()
    }

    /** 追加外部分享平台按钮：momoPlatformsEnabled 控制陌陌/Soul/抖音/快手 */
    private fun appendExtraShareInfos() {
        // Extras are added after whatever list is in place, default or channel-filtered. For
        // example, 5 defaults plus 4 extras give 9 cells, which the grid lays out as rows of 4, 4
        // and 1.
        if (momoPlatformsEnabled) {
            shareInfos.addAll(extraShareInfos)
        }
    }

    /** 根据 shareChannels 动态替换要展示的分享平台列表 */
    private fun applyChannelFilter() {
        // Null or empty channels keep the defaults and leave blockShareMethod unused. Otherwise
        // the order follows the channel list, unknown keys are dropped, and blocked entries go in
        // front: channels [weixin, x, qq] with one blocked entry B give [B, WeChat friend, QQ
        // friend].
        val channels = shareChannels
        if (channels.isNullOrEmpty()) return
        shareInfos.clear()
        channels.forEach { channel ->
            shareChannelMap[channel]?.let { shareInfos.add(it) }
        }
        if (blockShareMethod.isNotEmpty()) {
            shareInfos.addAll(0, blockShareMethod)
        }
    }

    /**
     * Open so subclasses can supply their own setup; an override must set the adapter before
     * getShareAdapter is called. Each call creates a fresh ShareAdapter, so no adapter state
     * carries over.
     */
    open fun initViews() {
        setShareAdapter(ShareAdapter())

        setContentView(R.layout.dialog_share)
        // Same single-entry replacement as in onCreate. It runs after the adapter is created but
        // before the adapter is attached, so the adapter still sees the final list.
        if(appBusinessOnly) {
            // 仅展示兹友分享，不拉起外部应用
            shareInfos = mutableListOf(
                ShareUiInfo(R.drawable.icon_hz, "兹友", VchatSharePlatform.AppBusiness, null),
            )
        }
        // findViewById returns null when the layout lacks an id. Every later use goes through a
        // safe call, so a missing view only skips its own setup.
        setShareList(findViewById(R.id.rlv_share))
        setCancelView(findViewById(R.id.tv_cancel_share))
        setRootView(findViewById(R.id.ll_root))

        // Four columns: the entry at position i lands in row i / 4 and column i % 4, so position 5
        // is row 1, column 1.
        getShareList()?.layoutManager = GridLayoutManager(context, 4)
        getShareList()?.adapter = getShareAdapter()
        getShareAdapter().notifyDataSetChanged()

        // Cancel is guarded against double taps; the root click below is not. Both only dismiss.
        getCancelView()?.setOnClickListener { onCancelClick(it) }

        getRootView()?.setOnClickListener { onRootClick(it) }

        // Touching outside the dialog or pressing back also dismisses it.
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
    }

    private fun onCancelClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        this.dismiss()
    }

    private fun onRootClick(view: View) {
        this.dismiss()
    }

    /**
     * Inner class, so it reads the panel's current shareInfos and share fields at bind and click
     * time rather than a copy. It has a single view type, with each cell inflated from item_share.
     */
    open inner class ShareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)
            return ShareViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ShareViewHolder) holder.bind()
        }

        /**
         * The count is read live from shareInfos, so changing the list after attachment needs a
         * notify call to keep the grid in sync.
         */
        override fun getItemCount(): Int = shareInfos.size

        inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var iconView: AppCompatImageView? = itemView.findViewById(R.id.iv_share_icon)
            private var nameView: AppCompatTextView? = itemView.findViewById(R.id.tv_share_name)

            fun bind() {
                // Reads by adapterPosition rather than by the position passed to onBindViewHolder.
                // The click listener captures this ShareUiInfo, so a tap acts on the entry bound
                // here.
                val shareUiInfo = shareInfos[adapterPosition]
                // The icon is set as the view's background, not as its image drawable.
                iconView?.background = ContextCompat.getDrawable(itemView.context, shareUiInfo.shareIcon)
                nameView?.text = shareUiInfo.shareName
                iconView?.setOnClickListener { onItemClick(shareUiInfo, this@VchatSharePanel, this, it) }
            }

            private fun onItemClick(
                shareUiInfo: ShareUiInfo,
                panel: VchatSharePanel,
                holder: ShareViewHolder,
                view: View
            ) {
                // Repeated taps rejected by the interceptor are dropped before any action or
                // dismiss happens.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

                // 有自定义点击行为，直接执行并关闭面板
                val clickAction = shareUiInfo.customClickBlock
                // Priority order is the entry's own block, then the panel-wide listener, then
                // built-in sharing. Only the first one that applies runs.
                if (clickAction != null) {
                    clickAction.invoke()
                    panel.dismiss()
                    return
                }

                // 有外部回调时执行
                if (panel.platformClickListener != null) {
                    // The listener receives the entry's shareType, which is null for
                    // caller-supplied entries without a platform, and the panel is dismissed right
                    // after.
                    val listener = panel.platformClickListener
                    listener?.invoke(shareUiInfo.shareType)
                    panel.dismiss()
                } else {
                    // Built-in path: the image is fetched as a Bitmap before sharing, so nothing
                    // is shared and the dialog stays open until Glide reports success or failure.
                    Glide.with(panel.context).asBitmap()
                        .load(shareBitmapUrl)
                        .into(object: SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                holder.shareToPlatform(
                                    shareUiInfo,
                                    resource
                                )
                            }

                            override fun onLoadFailed(placeholder: Drawable?) {
                                // On load failure, the launcher icon is converted to a bitmap so
                                // that the WeChat branches still get a thumbnail. The !! requires
                                // that conversion to return a bitmap.
                                val bitmap = BitmapUtils.toBitmap(
                                    ContextCompat.getDrawable(
                                        panel.context,
                                        R.drawable.share_ic_launcher
                                    )
                                )
                                holder.shareToPlatform(
                                    shareUiInfo,
                                    bitmap!!
                                )
                            }
                        })
                }
            }

            /**
             * Each WeChat or QQ branch logs the tap, then checks that the app is installed. If it
             * is not, the branch shows a toast and returns early, which also skips the final
             * dismiss, so the panel stays open. The WeChat branches pass the loaded bitmap as the
             * thumbnail.
             */
            private fun shareToPlatform(shareUiInfo: ShareUiInfo, bitmap: Bitmap) {
                when (shareUiInfo.shareType) {
                    VchatSharePlatform.WechatSession -> {
                        HomepageLogger.clickInvitationThirdButton(shareSource, "1")
                        if (!WeChatShareManager.getInstance().isWXAppInstalled(context)) {
                            ToastUtil.show("未安装微信，不能进行分享!")
                            return
                        } else {
                            // For the invitefriend source, each branch that proceeds to share
                            // copies limitedMode into the global ActivityTracker.flutterPending
                            // before the other app opens.
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                            WeChatShareManager.getInstance().shareWebpage(
                                itemView.context,
                                VchatShareWXType.SHARE_2_SESSION,
                                shareLinkUrl,
                                shareTitle,
                                shareDesc,
                                bitmap
                            )
                            // Logged only after shareWebpage returns, so never on the
                            // not-installed path.
                            ProfileLog2.instance.logActivityShare("wx", "web_share", shareSource)
                        }
                    }
                    VchatSharePlatform.WechatTimeline -> {
                        HomepageLogger.clickInvitationThirdButton(shareSource, "2")
                        if (!WeChatShareManager.getInstance().isWXAppInstalled(context)) {
                            ToastUtil.show("未安装微信，不能进行分享!")
                            return
                        } else {
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                            WeChatShareManager.getInstance().shareWebpage(
                                itemView.context,
                                VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                                shareLinkUrl,
                                shareTitle,
                                shareDesc,
                                bitmap
                            )
                            ProfileLog2.instance.logActivityShare("pyq", "web_share", shareSource)
                        }
                    }
                    VchatSharePlatform.QQSession -> {
                        HomepageLogger.clickInvitationThirdButton(shareSource, "3")
                        if (!QqUtils.isQqInstalled(context)) {
                            ToastUtil.show("未安装QQ，不能进行分享!")
                            return
                        } else {
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                            // The loaded bitmap is not used here; QqManager receives the image URL
                            // plus the activity and listener from bindShareDetail.
                            QqManager.getInstance().shareToQq(
                                shareTitle,
                                shareBitmapUrl,
                                shareDesc,
                                sourceName,
                                shareLinkUrl,
                                activity,
                                uiListener
                            )
                            ProfileLog2.instance.logActivityShare("qq", "web_share", shareSource)
                        }
                    }
                    VchatSharePlatform.QZone -> {
                        HomepageLogger.clickInvitationThirdButton(shareSource, "4")
                        if (!QqUtils.isQqInstalled(context)) {
                            ToastUtil.show("未安装QQ，不能进行分享!")
                            return
                        } else {
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                            QqManager.getInstance().shareToQzone(
                                shareTitle,
                                shareBitmapUrl,
                                shareDesc,
                                sourceName,
                                shareLinkUrl,
                                activity,
                                uiListener
                            )
                            ProfileLog2.instance.logActivityShare("qzong", "web_share", shareSource)
                        }
                    }
                    // Routes inside the app with no install check and no HomepageLogger call.
                    VchatSharePlatform.AppBusiness -> {
                        if (shareSource == "invitefriend") {
                            ActivityTracker.flutterPending = limitedMode
                        }
                        ARouter.getInstance().build("/feed/share").navigation()
                    }
                    VchatSharePlatform.MoMo -> {
                        // Command shares need a launch intent for the target package, looked up
                        // through the application context. The command goes to the clipboard
                        // first, and the launch is posted 500 ms later on the main thread, so the
                        // toast and the dismiss below both run before the other app opens.
                        val launchIntent: Intent? = DeviceInfo.getAppContext2()
                            .packageManager.getLaunchIntentForPackage("com.talvetra.momo")
                        if (launchIntent != null) {
                            ClipboardUtil.copyText(context, shareCommand)
                            ToastUtil.show("复制口令")
                            MainThreadRunner.postDelayed({launchMomo(launchIntent)}, 500)
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                        } else {
                            // Unlike the WeChat and QQ branches, there is no early return here:
                            // the logger call and the final dismiss run whether or not the app is
                            // installed.
                            ToastUtil.show("未安装陌陌，不能进行分享")
                        }
                        HomepageLogger.clickInvitationThirdButton(shareSource, "5")
                    }
                    // Same steps as the MoMo branch, with a different package and logger code.
                    VchatSharePlatform.Soul -> {
                        val launchIntent: Intent? = DeviceInfo.getAppContext2()
                            .packageManager.getLaunchIntentForPackage("cn.soulapp.android")
                        if (launchIntent != null) {
                            ClipboardUtil.copyText(context, shareCommand)
                            ToastUtil.show("复制口令")
                            MainThreadRunner.postDelayed({launchSoul(launchIntent)}, 500)
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                        } else {
                            ToastUtil.show("未安装Soul，不能进行分享")
                        }
                        HomepageLogger.clickInvitationThirdButton(shareSource, "6")
                    }
                    // Same steps as the MoMo branch, with a different package and logger code.
                    VchatSharePlatform.DouYin -> {
                        val launchIntent: Intent? = DeviceInfo.getAppContext2()
                            .packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme")
                        if (launchIntent != null) {
                            ClipboardUtil.copyText(context, shareCommand)
                            ToastUtil.show("复制口令")
                            MainThreadRunner.postDelayed({launchDouyin(launchIntent)}, 500)
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                        } else {
                            ToastUtil.show("未安装抖音，不能进行分享")
                        }
                        HomepageLogger.clickInvitationThirdButton(shareSource, "7")
                    }
                    // Same steps as the MoMo branch, with a different package and logger code.
                    VchatSharePlatform.KuaiShou -> {
                        val launchIntent: Intent? = DeviceInfo.getAppContext2()
                            .packageManager.getLaunchIntentForPackage("com.smile.gifmaker")
                        if (launchIntent != null) {
                            ClipboardUtil.copyText(context, shareCommand)
                            ToastUtil.show("复制口令")
                            MainThreadRunner.postDelayed({launchKuaishou(launchIntent)}, 500)
                            if (shareSource == "invitefriend") {
                                ActivityTracker.flutterPending = limitedMode
                            }
                        } else {
                            ToastUtil.show("未安装快手，不能进行分享")
                        }
                        HomepageLogger.clickInvitationThirdButton(shareSource, "8")
                    }
                    // 其余平台（如 WechatMark）暂不支持
                    else -> ToastUtil.show("暂不支持该方式分享,请升级到新版")
                }
                // Reached by every branch except the early returns for a missing WeChat or QQ,
                // including the unsupported case.
                this@VchatSharePanel.dismiss()
            }

            /**
             * Starts from whatever activity ActivityTracker reports on top when the delayed task
             * runs; if there is none, the launch is skipped without notice.
             */
            private fun launchMomo(launchIntent: Intent) {
                ActivityTracker.getTopActivity()?.startActivity(launchIntent)
            }

            /**
             * Same as launchMomo; each command branch posts its own copy.
             */
            private fun launchSoul(launchIntent: Intent) {
                ActivityTracker.getTopActivity()?.startActivity(launchIntent)
            }

            private fun launchDouyin(launchIntent: Intent) {
                ActivityTracker.getTopActivity()?.startActivity(launchIntent)
            }

            private fun launchKuaishou(launchIntent: Intent) {
                ActivityTracker.getTopActivity()?.startActivity(launchIntent)
            }

        }
    }
}
