package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.module_profile.ProfileResources
import com.talvetra.vchat.module_profile.view.widget.AutoWidthImageView
import com.talvetra.vchat.module_profile.view.widget.MaxHeightFlexboxLayout
import com.talvetra.vchat.satistics.log.ProfileLog2

class HomeProfileFragment :BaseMvvmFragment() {

    private var coverImage: AutoWidthImageView? =null

    private var charmIcon: AutoWidthImageView? =null

    private var chatButton: TextView? =null

    private var followButton: TextView? =null


    private var interestTagStub: ViewStub? = null

    private var bottomStub: ViewStub? = null
    private var frameContainer: FrameLayout? = null
    private var emptyViewStub: ViewStub? = null
    private var badgeStub: ViewStub? = null
    private var emptyTextView: TextView? = null
    private var vipIcon: AppCompatImageView? = null
    private var svgaView: MomoSVGAImageView? = null


    private var divider: View? = null
    private var interestLayout: MaxHeightFlexboxLayout? = null
    private var bottomTagsLayout: MaxHeightFlexboxLayout? = null
    private var addInterestTagView: TextView? = null
    private var interestExpandView: TextView? = null
    private var ageView: TextView? = null

    private var headerTextView: TextView? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var viewPager: ViewPager? = null
    private var iconImageView: ImageView? = null
    private var primaryTextView: TextView? = null
    private var secondaryTextView: TextView? = null
    private var hintTextView: TextView? = null
    private var followHintView: TextView? = null

    companion object

    private fun updateWealthIcon() {
        // also keeps the receiver, so the hide branch only runs when there is no wealth info
        coverImage?.takeIf {
            profileViewModel.profile?.wealth!=null
        }?.also {
            coverImage?.visibility =View.VISIBLE
            GlideManagers.with(it).load(profileViewModel.profile?.wealth?.icon).into(it)
        }?:run{
            coverImage?.visibility =View.GONE
            coverImage?.setOnClickListener(null)
        }
    }

    /**
     * The run block ends with setOnClickListener, which returns Unit, so its result is never null.
     * The hide branch therefore runs only when charmIcon is null or the profile has no charm.
     */
    private fun updateCharmIcon() {
        charmIcon?.takeIf {
            profileViewModel.profile?.charm!=null
        }?.run {
            charmIcon?.visibility = View.VISIBLE
            GlideManagers.with(this).load(profileViewModel.profile?.charm?.icon).into(this)
            charmIcon?.setOnClickListener {
                ServiceManager.gotoHelperService?.gotoPage(this@HomeProfileFragment.mContext, profileViewModel.profile?.charm?.gotoAction)
            }
        }?:run{
            charmIcon?.visibility = View.GONE
            charmIcon?.setOnClickListener(null)
        }
    }



    /**
     * On the user's own profile both buttons are hidden and their listeners cleared, so handlers
     * from an earlier binding cannot fire.
     */
    private fun bindActionButtons() {
        if(profileViewModel.isSelf){
            chatButton?.let {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
            followButton?.let {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
        }else{
            updateFollowButton()
            followButton?.setOnClickListener { v -> toggleFollow(v, "profile") }
            followHintView?.setOnClickListener { v ->
               toggleFollow(v, "profileTop")
            }
            chatButton?.setOnClickListener { openChat() }
        }
    }



    /**
     * If there is no profile, nothing is logged and nothing opens. The message log is written
     * before either route is taken.
     */
    private fun openChat() {

        if (profileViewModel.profile == null){
            return
        }

        ProfileLog2.logProfileMsg("", "profile")

        // With no chat_goto, the built-in chat route is opened with the profile fields in the
        // bundle. Otherwise chat_goto is handed to the goto helper.
        if (TextUtils.isEmpty(profileViewModel.profile!!.chat_goto)) {
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", profileViewModel.profile!!.userid)
            bundle.putString("bundle_key_4_user_nick_name", profileViewModel.profile!!.psName)
            bundle.putString("bundle_key_4_user_portrait_url", profileViewModel.profile!!.avatar)
            bundle.putString("bundle_key_4_user_sign", profileViewModel.profile!!.sign)
            bundle.putString("bundle_key_4_gender", profileViewModel.profile!!.sex)
            bundle.putString("bundle_key_4_relation", profileViewModel.profile!!.fixRelation)
            bundle.putInt("bundle_key_4_offical", profileViewModel.profile!!.offical)

            // The source key is added only when a source is set, so the chat screen sees an absent
            // key rather than an empty string.
            if (!TextUtils.isEmpty(profileViewModel.source)) {
                bundle.putString("bundle_key_4_source", profileViewModel.source)
            }
            ARouter.getInstance().build("/im_module/chat").with(bundle).navigation()
        }else{
            ServiceManager.gotoHelperService?.gotoPage(mContext, profileViewModel.profile!!.chat_goto);
        }
    }

    /**
     * Unfollowing (relation "follow" or "friend") needs confirmation in a dialog, while following
     * is sent at once. logType records whether the tap came from the button ("profile") or the top
     * hint ("profileTop").
     */
    private fun toggleFollow(it: View, logType: String) {



        if (profileViewModel.profile == null){
            return
        }

        // blocked is set before the dialog is shown, so it is already true whether or not the user
        // confirms.
        profileViewModel.blocked = true
        if ("follow" == profileViewModel.profile!!.relation || "friend" == profileViewModel.profile!!.relation) {
            HAlertDialog.createWithMessage(it.context, "确定要取消关注吗?", null) { _ ->
                sendFollowAction(logType)
            }.show()
        } else {
            sendFollowAction(logType)
        }
    }

    private fun sendFollowAction(from: String) {
        profileViewModel.followToggle(from)
    }

    /**
     * An empty relation is written back to the profile as "none", so toggleFollow later treats it
     * as not followed. A relation outside the four handled values leaves the button and hint
     * untouched.
     */
    private fun updateFollowButton() {

        if (profileViewModel.profile == null){
            return
        }

        if (TextUtils.isEmpty(profileViewModel.profile!!.relation)) {
            profileViewModel.profile!!.relation = "none"
        }

        when (profileViewModel.profile!!.relation) {
            "follow" -> {
                followButton?.text = "已关注"
                followHintView?.let {
                    it.text = "已关注"
                    it.visibility = View.GONE
                }
                followButton?.setBackgroundResource( ProfileResources.DrawableRes.profile_home_profile_follow_status_bg)
            }
            "friend" -> {
                followButton?.text = "相互关注"

                followHintView?.let {
                    it.text = "相互关注"
                    it.visibility = View.GONE
                }

                followButton?.setBackgroundResource( ProfileResources.DrawableRes.profile_home_profile_follow_status_bg)
            }
            "none", "follower" -> {
                followButton?.text = "+ 关注"
                followHintView?.let {
                    it.text = "关注"
                    if(!profileViewModel.isSelf){
                        it.visibility = View.VISIBLE
                    }
                }
                followButton?.setBackgroundResource( ProfileResources.DrawableRes.profile_other_follower_msg_btn_bg)
            }
        }
    }

    /**
     * A null interest tag payload hides the divider and stops here. If both tag lists are empty,
     * another user's profile hides the section, while the user's own profile still shows it.
     */
    private fun bindInterestTags() {
        val interestTagInfo = profileViewModel.userProfileResponse?.interestTag

        if(interestTagInfo == null) {
            divider?.visibility = View.GONE
            return
        }

        // A null list and a zero-size list count the same, so a missing field and an empty array
        // render identically.
        val interesTagSelfEmpty = interestTagInfo.self == null || interestTagInfo.self.size == 0
        val interesTagLikeEmpty = interestTagInfo.like == null || interestTagInfo.like.size == 0
        if (interesTagSelfEmpty && interesTagLikeEmpty) {
            if (!profileViewModel.isSelf) {
                divider?.visibility = View.GONE
                return
            }
        }

        // The divider field doubles as the inflated stub root. A ViewStub can be inflated only
        // once, so inflation and the findViewById lookups happen only on the first call, and later
        // calls just make the root visible again.
        divider?.let {
            it.visibility = View.VISIBLE
        }?:run{
            divider = interestTagStub?.inflate()
            interestLayout = divider?.findViewById(ProfileResources.IdRes.other_interest_tag_layout)
            bottomTagsLayout = divider?.findViewById(ProfileResources.IdRes.hope_interest_tag_layout)
            addInterestTagView = divider?.findViewById(ProfileResources.IdRes.add_interest_tag)
            interestExpandView = divider?.findViewById(ProfileResources.IdRes.interest_tag_expand)
            ageView = divider?.findViewById(ProfileResources.IdRes.profile_interest_tag_edit_tv)
        }

        if (profileViewModel.isSelf) {
            if (interesTagSelfEmpty && interesTagLikeEmpty) {
                addInterestTagView?.let {
                    it.visibility = View.GONE
                }
                addInterestTagView?.setOnClickListener { onUserCenterClick(this) }

                ageView?.let {
                    it.visibility = View.GONE
                }
                ageView?.setOnClickListener(null)
            } else {
                addInterestTagView?.let {
                    it.visibility = View.GONE
                }
                addInterestTagView?.setOnClickListener(null)

                ageView?.let {
                    it.visibility = View.VISIBLE
                    it.tag = interestTagInfo
                }
                ageView?.setOnClickListener { onInterestTagClick(this) }
            }
        } else {
            addInterestTagView?.let {
                it.visibility = View.GONE
            }
            addInterestTagView?.setOnClickListener(null)

            ageView?.let {
                it.visibility = View.GONE
            }
            ageView?.setOnClickListener(null)
        }

        // Each layout reserves avatarSize only when the other side has tags. For example, if the
        // own list is empty, the bottom layout reserves 0 next to interestLayout.
        bottomTagsLayout?.setReservedSpace(interestLayout, if (interesTagSelfEmpty) 0 else profileViewModel.avatarSize)
        interestLayout?.setReservedSpace(null, if (interesTagLikeEmpty) 0 else profileViewModel.avatarSize)

        bottomTagsLayout?.let {
            it.configureMaxHeight(true, profileViewModel.avatarSize, 5)
            it.visibility = View.VISIBLE
        }

        interestLayout?.let {
            it.configureMaxHeight(true, profileViewModel.avatarSize, 5)
            it.visibility = View.VISIBLE
        }
        var userPrefixDesc1: String
        var userPrefixDesc2: String

        // On the user's own profile the prefixes are first person. Otherwise, a sex of "F" in any
        // case gives the feminine prefix, and any other value, a null sex or a null profile gives
        // the masculine one.
        if (profileViewModel.isSelf) {
            userPrefixDesc1 = "我是: "
            userPrefixDesc2 = "我希望你是: "
        } else if (profileViewModel.profile != null) {
            if ("F".equals(profileViewModel.profile!!.sex, ignoreCase = true)) {
                userPrefixDesc1 = "她是: "
                userPrefixDesc2 = "她希望你是: "
            } else {
                userPrefixDesc1 = "他是: "
                userPrefixDesc2 = "他希望你是: "
            }
        } else {
            userPrefixDesc1 = "他是: "
            userPrefixDesc2 = "他希望你是: "
        }

        bottomTagsLayout?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        renderInterestTags(interestLayout, userPrefixDesc1, interestTagInfo.self, ResonanceFromV2Type.USER_CENTER_SELF)
        renderInterestTags(bottomTagsLayout, userPrefixDesc2, interestTagInfo.like, ResonanceFromV2Type.USER_CENTER_LIKE)
        profileViewModel.following = true
        updateFollowGuide()
        // The profile guide is shown only while the add-tag view is visible.
        this.addInterestTagView?.takeIf {
            it.visibility == View.VISIBLE
        }?.run {
            showProfileGuide()
        }
    }


}
