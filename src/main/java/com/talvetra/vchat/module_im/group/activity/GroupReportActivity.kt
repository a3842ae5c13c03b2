/*
 * Shows a report menu for a group or family chat and routes each choice to the
 * "/app/report_new_choice" screen. parseIntentExtras stores the group ID and source from the
 * launch bundle, onContentViewInflated looks up five clickable rows and their labels, and
 * initListeners relabels them and attaches the click handlers. The handlers read groupId and
 * source from the activity, so the extras and views need to be in place before any tap. A group
 * counts as a family when GroupHelper.hasGpfPrefix accepts its ID, which switches the wording from
 * group to family.
 */
package com.talvetra.vchat.module_im.group.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class GroupReportActivity : BaseMvvmActivity() {

    /**
     * Clickable row containers; each gets exactly one report handler in initListeners.
     */
    private var introduceView: View? = null
    private var noticeView: View? = null
    private var avatarView: View? = null
    private var nicknameView: View? = null
    private var messageView: View? = null

    /**
     * Labels inside the rows, overwritten with family wording only when the group is a family.
     */
    private var introduceText: TextView? = null
    private var infoText: TextView? = null
    private var noticeText: TextView? = null
    private var avatarText: TextView? = null
    private var nicknameText: TextView? = null
    private var messageText: TextView? = null


    /**
     * 群ID
     */
    private var groupId: String? = null
    /**
     * Forwarded only by the notice and message reports; the other three bundles leave it out.
     */
    private var source: String? = null

    override fun parseIntentExtras(bundle: Bundle?) {
        // When PatchProxy reports the call as supported, the replacement already ran and the
        // original body is skipped; every method here starts with this check.
        if (PatchProxy.proxy(arrayOf(bundle), this, changeQuickRedirect, false, 35940, arrayOf(Bundle::class.java), Void.TYPE).isSupported) return

        // A missing bundle or key leaves the field null, and that null is passed on unchanged to
        // GroupHelper and to every report bundle.
        groupId = bundle?.getString("bundle_key_4_group_id")
        source = bundle?.getString("bundle_key_4_source")
    }

    override fun getLayoutId() = R.layout.activity_group_report
    override fun initObservers() {}
    override fun initData() {}
    /**
     * Views are looked up only here, so initListeners must run after this or the safe calls skip
     * every label and listener.
     */
    override fun onContentViewInflated() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 35941, arrayOf(), Void.TYPE).isSupported) return

        introduceView = findViewById(R.id.group_report_introduce)
        infoText = findViewById(R.id.tv_report_info)
        introduceText = findViewById(R.id.tv_report_introduce)
        noticeText = findViewById(R.id.tv_report_notice)
        avatarText = findViewById(R.id.tv_report_avatar)
        avatarText = findViewById(R.id.tv_report_avatar)
        nicknameText = findViewById(R.id.tv_report_nickname)
        messageText = findViewById(R.id.tv_report_message)



        noticeView = findViewById(R.id.group_report_notice)
        avatarView = findViewById(R.id.group_report_avatar)
        nicknameView = findViewById(R.id.group_report_nickname)
        messageView = findViewById(R.id.group_report_message)


    }

    override fun initListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 35942, arrayOf(), Void.TYPE).isSupported) return

        // isFamilyGroup is called again for every label rather than cached, so each
        // call repeats the patch check and the GroupHelper lookup.
        setTitleDesc(if (isFamilyGroup()) "家族举报" else "群举报")

        // For ordinary groups nothing is rewritten and the layout's own text stays; inside this
        // block each label takes its family wording.
        if(isFamilyGroup()){
            infoText?.text=if (isFamilyGroup()) "家族资料相关" else "群资料相关"
            introduceText?.text=if (isFamilyGroup()) "举报家族简介" else "举报群简介"
            noticeText?.text=if (isFamilyGroup()) "举报家族公告" else "举报群公告"
            avatarText?.text=if (isFamilyGroup()) "举报家族头像" else "举报群头像"
            nicknameText?.text=if (isFamilyGroup()) "举报家族昵称" else "举报群昵称"
            messageText?.text=if (isFamilyGroup()) "举报家族消息" else "举报群消息"
        }


        // Handlers live in the companion and receive the activity explicitly, reading its groupId
        // and source at click time rather than at binding time.
        introduceView?.setOnClickListener { v -> openIntroReport(this@GroupReportActivity, v) }
        noticeView?.setOnClickListener { v -> openNoticeReport(this@GroupReportActivity, v) }
        avatarView?.setOnClickListener { v -> openAvatarReport(this@GroupReportActivity, v) }
        nicknameView?.setOnClickListener { v -> openNicknameReport(this@GroupReportActivity, v) }
        messageView?.setOnClickListener { v -> openMessageReport(this@GroupReportActivity, v) }
    }


    /**
     * Result comes from PatchProxy when supported, otherwise from the ID prefix test, so a null or
     * unprefixed ID yields the group branch unless GroupHelper treats it otherwise.
     */
    fun isFamilyGroup():Boolean{
        var result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 35943, arrayOf(), Boolean::class.java)
        if (result.isSupported) return result.result as Boolean

        return GroupHelper.hasGpfPrefix(groupId)
    }
/**
 * Shared by all instances and passed to every PatchProxy call in this class.
 */
companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private fun openIntroReport(activity: GroupReportActivity, view: View) {
        if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 35944, arrayOf(GroupReportActivity::class.java, View::class.java), Void.TYPE).isSupported) return

        // Only this handler filters rapid repeat taps; the others open the report screen on every
        // click.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

        // For a family ID this bundle carries title "举报", the ID, type "12" and detail "举报家族简介";
        // for a plain group the detail becomes "举报群简介".
        val bundle = Bundle().apply {
            putString("bundle_key_4_report_title", "举报")
            putString("bundle_key_4_report_group_id", activity.groupId)
            putString("bundle_key_4_report_type", "12")
            putString("bundle_key_4_report_title_info_detail", if (activity.isFamilyGroup()) "举报家族简介" else "举报群简介")
        }
        ARouter.getInstance().build("/app/report_new_choice").with(bundle).navigation()
    }

    private fun openNoticeReport(activity: GroupReportActivity, view: View) {

        if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 35945, arrayOf(GroupReportActivity::class.java, View::class.java), Void.TYPE).isSupported) return

        // The title detail here comes from GroupHelper directly instead of
        // isFamilyGroup, so a patch on that method does not change this text.
        val bundle = Bundle().apply {
            putString("bundle_key_4_report_title", "举报")
            putString("bundle_key_4_report_group_id", activity.groupId)
            // Notice and message reports share type "16" and are told apart only by this flag,
            // true here and false in openMessageReport.
            putBoolean("bundle_key_4_report_group_is_notice", true)
            putString("bundle_key_4_report_type", "16")
            // A null source is stored as a null string value under the key.
            putString("bundle_key_4_source",activity.source)
            putString("bundle_key_4_report_title_info_detail", if (GroupHelper.hasGpfPrefix(activity.groupId)) "举报家族公告消息" else "举报群公告消息")
        }
        ARouter.getInstance().build("/app/report_new_choice").with(bundle).navigation()
    }

    private fun openAvatarReport(activity: GroupReportActivity, view: View) {
        if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 35946, arrayOf(GroupReportActivity::class.java, View::class.java), Void.TYPE).isSupported) return

        val bundle = Bundle().apply {
            putString("bundle_key_4_report_title", "举报")
            putString("bundle_key_4_report_group_id", activity.groupId)
            // Avatar reports use type "14", with the detail text chosen by isFamilyGroup.
            putString("bundle_key_4_report_type", "14")
            putString("bundle_key_4_report_title_info_detail", if (activity.isFamilyGroup()) "举报家族头像" else "举报群头像")
        }
        ARouter.getInstance().build("/app/report_new_choice").with(bundle).navigation()
    }

    private fun openNicknameReport(activity: GroupReportActivity, view: View) {
        if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 35947, arrayOf(GroupReportActivity::class.java, View::class.java), Void.TYPE).isSupported) return

        val bundle = Bundle().apply {
            putString("bundle_key_4_report_title", "举报")
            putString("bundle_key_4_report_group_id", activity.groupId)
            // Nickname reports use type "15", otherwise built the same way as the avatar report.
            putString("bundle_key_4_report_type", "15")
            putString("bundle_key_4_report_title_info_detail", if (activity.isFamilyGroup()) "举报家族昵称" else "举报群昵称")
        }
        ARouter.getInstance().build("/app/report_new_choice").with(bundle).navigation()
    }

    private fun openMessageReport(activity: GroupReportActivity, view: View) {
        if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 35948, arrayOf(GroupReportActivity::class.java, View::class.java), Void.TYPE).isSupported) return

        val bundle = Bundle().apply {
            putString("bundle_key_4_report_title", "举报")
            putString("bundle_key_4_report_group_id", activity.groupId)
            // False marks an ordinary message report against the same type "16" used for notices.
            putBoolean("bundle_key_4_report_group_is_notice", false)
            putString("bundle_key_4_report_type", "16")
            putString("bundle_key_4_source",activity.source)
            // As with notices, the family test here calls GroupHelper directly rather than
            // isFamilyGroup.
            putString("bundle_key_4_report_title_info_detail", if (GroupHelper.hasGpfPrefix(activity.groupId)) "举报家族消息" else "举报群消息")
        }
        ARouter.getInstance().build("/app/report_new_choice").with(bundle).navigation()
    }
}
}
