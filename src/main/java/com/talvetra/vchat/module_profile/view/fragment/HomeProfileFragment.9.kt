package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DpConverter
import com.talvetra.vchat.app.common.api.response.BlackListResponse
import com.talvetra.vchat.app.common.api.response.RoomFettleBean
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.event.UserIdEvent
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.satistics.log.PrivityQaTracker

class HomeProfileFragment : BaseMvvmFragment() {

    private var headerLayout: RelativeLayout? = null
    private var signView: TextView? = null
    private var genderText: TextView? = null
    private var ageText: TextView? = null
    private var cityText: TextView? = null
    private var viewStub: ViewStub? = null
    private var contentView2: View? = null
    private var backgroundImage: ImageView? = null
    private var followText: TextView? = null
    private var coinText: TextView? = null
    private var ageText3: TextView? = null

    private var nicknameText: TextView? = null

    private var headerView: View? = null
    private var viewPager: ViewPager? = null
    private var footerView: View? = null
    private var actionText: TextView? = null

    private var dialogHelper: ProfileFeedController? = null

    private fun applyRelation(relation: String?, showToast: Boolean) {
        // Nothing is updated once the fragment is no longer attached to an activity.
        if (activity == null) return

        // The new relation is written into every cached profile copy the view model holds, so
        // later reads from any of them agree.
        viewModel.currentProfile()?.relation = relation

        viewModel.userProfileResponse()?.let {
            if (it.profile != null) {
                it.profile.relation = relation
            }
        }

        viewModel.otherUserProfile()?.relation = relation

        // 更新关注按钮的状态
        updateFollowButton()

        // Other screens are told about the change only when viewing someone else; on one's own
        // profile no event is posted.
        if (!viewModel.isMyself()) {
            // 通知关系变化
            val bean = OtherUserProfileBean()
            bean.userid = viewModel.userId()
            bean.relation = relation
            EventBusUtil.postEvent(OtherUserProfileEvent(bean))

            if (dialogHelper != null) {
                dialogHelper!!.updateRelation(viewModel.userId(), relation)
            }
        }


        // 更新相关文案
        if (followText != null) {
            // This reads the copy updated above, so it must stay after those writes. Only "follow"
            // and "friend" count as followed, while null, "none" or "follower" show the follow
            // button.
            val response = viewModel.currentProfile()
            if (response != null && ("follow" == response.relation ||
                "friend" == response.relation)
            ) {
                backgroundImage?.visibility = View.GONE
                contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7_30)
                followText?.text = "已关注"
                // The toast wording follows the resulting relation, and passing showToast as false
                // keeps the change silent.
                if (showToast) {
                    ToastUtil.showShortToast("😃已关注")
                }
            } else {
                followText?.text = "加关注"
                if (showToast) {
                    ToastUtil.showShortToast("😃已取消关注")
                }
                contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7)
                backgroundImage?.visibility = View.VISIBLE
            }
        }
    }

    private var pagerAdapter: ProfilePagerAdapter? = null

    private fun showMoreDialog(otherUserProfile: OtherUserProfileBean?) {
        if (activity == null || otherUserProfile == null) return

        // A null or empty relation becomes "none" so the when below always hits a branch. Any
        // other unknown value leaves the remove-follow items at the dialog's defaults.
        if (TextUtils.isEmpty(otherUserProfile.relation)) {
            otherUserProfile.relation = "none"
        }

        val moreDialog = OtherProfileMoreDialog.create(
            mContext, false
        )

        moreDialog.setSource("profile")
        moreDialog.setBlacklisted(otherUserProfile.isMySelfBlackUser)
        when (otherUserProfile.relation) {
            "follow" -> moreDialog.setRemoveFollowVisible(true, false)
            "friend" -> moreDialog.setRemoveFollowVisible(true, true)
            "none" -> moreDialog.setRemoveFollowVisible(false, false)
            "follower" -> moreDialog.setRemoveFollowVisible(false, true)
        }

        moreDialog.setChangeRemarksVisible(true)

        // name is set to "" first because the replace call below cannot run on null.
        if (otherUserProfile.name == null) otherUserProfile.name = ""

        // The name loses its line breaks and outer whitespace so the text stays two lines. For
        // example, name " Ann\n" with id 123 gives "Ann" then "赫兹号: 123".
        val operateStr = """
            ${otherUserProfile.name.replace("\n", "").trim { it <= ' ' }}
            赫兹号: ${otherUserProfile.userid}
            """.trimIndent()

        moreDialog.setOperateText(operateStr)

        // pos is matched against the MORE_DIALOG_ITEM_* constants, which must agree with the
        // positions the dialog reports. An unmatched pos does nothing.
        moreDialog.setListener { pos: Int ->
            when (pos) {
                MORE_DIALOG_ITEM_REMOVE_FOLLOW -> {
                    HAlertDialog.createWithTextRes(
                        activity!!,
                        R.string.bbc_relation_cancel_follow, null
                    ) {
                        onUnfollowConfirmed(it)
                    }.show()
                }
                MORE_DIALOG_ITEM_REMOVE_FOLLOWED -> {
                    HAlertDialog.createWithTextRes(
                        activity!!,
                        R.string.bbc_remove_follower_tip, null
                    ) {
                        onRemoveFollowerConfirmed(otherUserProfile, it)
                    }.show()
                }
                MORE_DIALOG_ITEM_BLACKLIST -> {
                    HAlertDialog.createWithTwoTextRes(
                        activity!!,
                        R.string.bbc_add_to_black_list_title, R.string.bbc_add_to_black_list_content, null
                    ) {
                        onAddBlackConfirmed(otherUserProfile, it, moreDialog)
                    }.show()
                }
                MORE_DIALOG_ITEM_REPORT -> {
                    bottomDialog.show()
                    bottomDialog.setActions(
                        { bottomDialog.dismiss() },
                        { _: String ->
                            val bundle = Bundle()
                            bundle.putString("bundle_key_4_report_title", "举报资料信息")
                            bundle.putString("bundle_key_4_report_type", "3")
                            // The user id and detail line are added only for a non-empty userid.
                            // Otherwise the report page gets just the title and type.
                            if (!TextUtils.isEmpty(otherUserProfile.userid)) {
                                bundle.putString("bundle_key_4_report_user_id", otherUserProfile.userid)
                                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + otherUserProfile.name)
                            }
                            ARouter.getInstance().build("/app/report_new_choice").with(bundle)
                                .navigation()
                        },
                        {
                            val bundle = Bundle()
                            bundle.putString("bundle_key_4_report_title", "举报聊天内容")
                            bundle.putString("bundle_key_4_report_type", "4")
                            if (!TextUtils.isEmpty(otherUserProfile.userid)) {
                                bundle.putString("bundle_key_4_report_user_id", otherUserProfile.userid)
                                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + otherUserProfile.name)
                            }
                            ARouter.getInstance().build("/app/report_new_choice").with(bundle)
                                .navigation()
                        }
                    )
                }
                MORE_DIALOG_ITEM_PRIVATE_CHAT -> {
                    // Ends this profile screen after handing the user id off through UserIdEvent.
                    EventBusUtil.postEvent(UserIdEvent(otherUserProfile.userid))
                    activity!!.finish()
                }
                MORE_DIALOG_ITEM_REMARKS -> {
                    ARouter.getInstance().build("/profile/change_remarks")
                        .withString(
                            "bundle_key_4_remarks_name",
                            if (viewModel.currentProfile() == null) "" else viewModel.currentProfile()!!.ps_name
                        )
                        .withString(
                            "bundle_key_4_user_id",
                            viewModel.userId()
                        )
                        .navigation()
                }
                MORE_DIALOG_ITEM_REMOVE_BLACK -> {
                    HAlertDialog.createWithText(
                        mContext, "确定解除黑名单?",
                        null
                    ) {
                        onRemoveBlackConfirmed(otherUserProfile, it, moreDialog)
                    }.show()
                }
            }
        }
        moreDialog.show()
    }


    private fun onUnfollowConfirmed(dialog: View?) {
        unfollow("profile")
    }

    private fun onRemoveFollowerConfirmed(bean: OtherUserProfileBean, dialog: View?) {
        viewModel.removeFollower(bean.userid)
    }

    /**
     * The BlackListItem only carries the user id. The more dialog is closed right after the
     * request, unlike the follow paths.
     */
    private fun onAddBlackConfirmed(bean: OtherUserProfileBean, dialog: View?, moreDialog: OtherProfileMoreDialog) {
        val item = BlackListResponse.BlackListItem()
        item.userid = bean.userid
        viewModel.addToBlackList(
            item.userid
        )
        moreDialog.closeDialog()
    }

    private fun onRemoveBlackConfirmed(bean: OtherUserProfileBean, dialog: View?, moreDialog: OtherProfileMoreDialog) {
        val item = BlackListResponse.BlackListItem()
        item.userid = bean.userid
        viewModel.removeFromBlackList(
            item.userid
        )
        moreDialog.closeDialog()
    }

    /**
     * Reports true while detached, so callers treat a detached fragment as the user's own profile.
     */
    val isMyself: Boolean
        get() = if (activity == null) {
            true
        } else {
            viewModel.isMyself()
        }

    /**
     * Gives null while detached.
     */
    val userId: String?
        get() = if (activity == null) {
            null
        } else {
            viewModel.userId()
        }

    /**
     * 上报当前页面的埋点
     */
    private fun trackCurrentTab() {
        if (activity == null) {
            return
        }
        // Only one's own profile reports per tab, keyed by the visible tab title, and titles not
        // listed report nothing. Someone else's profile always reports one fixed page regardless
        // of tab.
        if (viewModel.isMyself()) {
            if (viewPager != null && pagerAdapter != null) {
                val title = pagerAdapter!!.getPageTitle(viewPager!!.currentItem) as String?
                if (!title.isNullOrEmpty()) {
                    when (title) {
                        "我的" -> {
                            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(8))
                        }
                        "资料" -> {
                            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(10))
                        }
                        "动态" -> {
                            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(9))
                        }
                        "声音" -> {
                            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(11))
                        }
                        "陪伴榜" -> {
                            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(12))
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            PageSourceTracker.Tracker.report(PageSourceTracker.Tracker.pageOf(14))
        }
    }

    private fun bindRoomBanner(b: RoomFettleBean?) {
        // The banner is shown only when both text and goto are present. Otherwise it is hidden.
        if (b != null && !TextUtils.isEmpty(b.text) && !TextUtils.isEmpty(b.goto)) {
            headerLayout?.visibility = View.VISIBLE
            genderText?.text = b.roomText
            ageText?.text = b.topic
            val list = b.roomColours
            // A gradient needs at least two colours, and only the first two are used. Fewer
            // colours, or a null drawable, fall back to the fixed shape.
            if (list != null && list.size > 1) {
                val colored = TextFormatUtils.createGradientDrawable(
                    androidx.core.util.Pair(list[0].point, list[0].value),
                    androidx.core.util.Pair(list[1].point, list[1].value)
                )
                if (colored != null) {
                    // 10.5dp is converted to pixels for the gradient's corner rounding.
                    colored.cornerRadius = DpConverter.dpToPx(10.5F)
                    headerLayout?.background = colored
                } else {
                    headerLayout?.setBackgroundResource(R.drawable.profile_shape_4fc1ff_corner_9)
                }
            } else {
                headerLayout?.setBackgroundResource(R.drawable.profile_shape_4fc1ff_corner_9)
            }
            if (!TextUtils.isEmpty(b.goto)) {
                // Debounced so that rapid taps do not open the room repeatedly.
                headerLayout?.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        // Entry is tracked before the service check, so it is logged even when no
                        // goto service is registered and nothing opens.
                        PrivityQaTracker.trackEnterRoom("profileNew")
                        if (ServiceManager.gotoHelperService == null) {
                            return
                        }
                        ServiceManager.gotoHelperService!!.gotoPage(mContext, b.goto)
                    }
                })
            }
        } else {
            headerLayout?.visibility = View.GONE
        }
    }

    companion object {
        private const val MORE_DIALOG_ITEM_PRIVATE_CHAT = 4
        /**
         * These values are compared with the pos from the more dialog's listener.
         */
        private const val MORE_DIALOG_ITEM_REMOVE_FOLLOW = 0

        private const val MORE_DIALOG_ITEM_REPORT = 3
        private const val MORE_DIALOG_ITEM_BLACKLIST = 2
        private const val MORE_DIALOG_ITEM_REMOVE_FOLLOWED = 1

        private const val MORE_DIALOG_ITEM_REMARKS = 8
        private const val MORE_DIALOG_ITEM_REMOVE_BLACK = 9
    }

}
