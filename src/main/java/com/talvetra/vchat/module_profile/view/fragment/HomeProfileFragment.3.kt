package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.vchat.app.common.CommonContext
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.task.MainTaskDispatcher
import com.talvetra.vchat.framework.util.PreferenceStore
import com.talvetra.vchat.module_profile.model.data.entity.ProfileIndexSourceType
import com.talvetra.vchat.module_profile.view.dialog.NewUserAvatarDialogFragment
import com.talvetra.vchat.module_profile.view.dialog.ReportMoreDialog
import com.talvetra.vchat.module_profile.view.helper.ProfileAudioAdapter
import com.talvetra.vchat.module_profile.view.helper.ProfileDialogHelper
import com.talvetra.vchat.module_profile.view.widget.AutoWidthImageView
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.talvetra.vchat.module_profile.view.widget.MaxHeightFlexboxLayout
import com.talvetra.vchat.module_profile.view.window.ProfileGuidePopup
import com.talvetra.vchat.module_profile.viewmodel.EveryCoinTaskViewModel
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel
import com.talvetra.vchat.satistics.log.ProfileStatLogger
import com.ogaclejapan.smarttablayout.SmartTabLayout

class HomeProfileFragment : BaseMvvmFragment() {

    private var contentView: View? = null
    private var headerLayout: RelativeLayout? = null
    private var genderText: TextView? = null
    private var ageText: TextView? = null
    private var avatarFrame: FrameLayout? = null
    private var distanceText: TextView? = null
    private var chatButton: TextView? = null
    private var coverImage: AutoWidthImageView? = null
    private var charmIcon: AutoWidthImageView? = null
    private var priceText: TextView? = null
    private var actionText: TextView? = null
    private var emptyViewStub: ViewStub? = null
    private var frameContainer: FrameLayout? = null
    private var badgeStub: ViewStub? = null
    private var charmStub: ViewStub? = null
    private var bottomBar: View? = null
    private var interestLayout: MaxHeightFlexboxLayout? = null
    private var bottomTagsLayout: MaxHeightFlexboxLayout? = null
    private var addInterestTagView: TextView? = null
    private var bottomBar2: View? = null
    private var followButton: TextView? = null
    private var guidePopup: ProfileGuidePopup? = null
    private var dialogHelper: ProfileDialogHelper? = null
    private var audioAdapter: ProfileAudioAdapter? = null
    private var avatarDialog: NewUserAvatarDialogFragment? = null
    private var nicknameText: TextView? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var viewPager: ViewPager? = null
    private var pagerContainer: FrameLayout? = null
    private var heightChangeLayout: HeightChangeLinearLayout? = null
    private var tabLayout: SmartTabLayout? = null
    private var backButton: ImageView? = null
    private var avatarImage: ImageView? = null
    private var portraitView: PortraitView? = null
    private var cityText: TextView? = null
    private var ageText2: TextView? = null
    private var signView: TextView? = null
    private var ageText3: TextView? = null
    private var nicknameText2: TextView? = null
    private var blockText: TextView? = null
    private var coinText: TextView? = null
    private var coinView: TextView? = null
    private var followHintView: TextView? = null
    private var vipIcon: ImageView? = null
    /**
     * The dialog is built on first access and the same instance is reused for the life of this
     * fragment.
     */
    private val viewModelLazy = lazy { ReportMoreDialog() }
    private val bottomDialog: ReportMoreDialog
        get() = viewModelLazy.value
    private val feedViewModel = viewModels<HomeProfileViewModel>()
    private val profileViewModel: HomeProfileViewModel
        get() = feedViewModel.value
    private val walletViewModel = viewModels<EveryCoinTaskViewModel>()
    private val moreViewModel: EveryCoinTaskViewModel
        get() = walletViewModel.value

    /**
     * Kept as one instance so dismissGuidePopup and showGuidePopup can remove exactly this pending
     * callback.
     */
    private val hideGuideRunnable = object : Runnable {
        override fun run() {
            dismissGuidePopup()
        }
    }

    /**
     * Returns Unit on both paths; the load is skipped while the fragment has no activity.
     */
    private fun requestAvatarFrame(): Unit? {
        if (activity == null) {
            return Unit
        }
        profileViewModel.loadProfileIndex(ProfileIndexSourceType.PROFILE_AVATAR_FRAME.type)
        return Unit
    }

    private fun showGuidePopup() {
        if (guidePopup == null) {
            // Remember how often and when the guide was last shown
            val count = PreferenceStore.getInstance().get("sp_key_4_guide_profile_num_config", Int::class.java) ?: 0
            PreferenceStore.getInstance().put("sp_key_4_guide_profile_num_config", count + 1)
            PreferenceStore.getInstance().put("sp_key_4_guide_profile_time_config", System.currentTimeMillis())
            // The count and time above are written even when the popup is not shown because the
            // activity is gone or finishing.
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                val popup = ProfileGuidePopup.create(activity)
                guidePopup = popup
                popup?.showAsDropDown(addInterestTagView)
                // The guide hides itself after three seconds
                MainTaskDispatcher.get().remove(hideGuideRunnable)
                MainTaskDispatcher.get().postDelayed(hideGuideRunnable, 3000L)
            }
        }
    }

    private fun restartAnimations() {
        if (dialogHelper != null) {
            // Pause now and resume on a later main-thread message; each field is checked again
            // inside the post because it may have changed by then.
            dialogHelper!!.pause()
        }
        if (audioAdapter != null) {
            audioAdapter!!.pause()
        }
        CommonContext.getMainHandler().post {
            if (dialogHelper != null) {
                dialogHelper!!.resume()
            }
            if (audioAdapter != null) {
                audioAdapter!!.resume()
            }
        }
    }

    private fun dismissGuidePopup() {
        if (guidePopup != null) {
            guidePopup!!.dismiss()
            // Clearing the field and the pending hide makes later calls a no-op, and lets
            // showGuidePopup build a fresh popup next time.
            guidePopup = null
            MainTaskDispatcher.get().remove(hideGuideRunnable)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The popup is anchored to this fragment's view, so it is removed whenever the fragment is
        // hidden.
        if (hidden) {
            dismissGuidePopup()
        }
    }

    private fun openProfileEdit() {
        if (profileViewModel.isSelf()) {
            val bundle = Bundle()
            bundle.putSerializable("bundle_key_4_user_profile", profileViewModel.getSearchProfile())
            ARouter.getInstance().build("/profile/profile_edit").with(bundle)
                .navigation(activity, 6001)
        } else {
            showMoreDialog(profileViewModel.getOtherUserProfile())
        }
    }

    private fun openRemarkChange() {
        val postcard: Postcard = ARouter.getInstance().build("/profile/change_remarks")
        // With no profile loaded, the remarks screen receives an empty name.
        val psName = if (profileViewModel.getProfile() != null) profileViewModel.getProfile()!!.ps_name else ""
        postcard.withString("bundle_key_4_remarks_name", psName).withString("bundle_key_4_user_id", profileViewModel.getUserId())
            .navigation()
        ProfileStatLogger.logRemarkEdit("profile")
    }

    fun openSettings() {
        ARouter.getInstance().build("/app/setting").navigation()
    }

    private fun previewAvatar() {
        if (profileViewModel.getProfile() == null) {
            return
        }
        val profile = profileViewModel.getProfile()!!
        // The preview uses the MEDIUM size of the avatar URL and starts from the circular image
        // view.
        val url = UrlUtil.getImageUrl(profile.avatar, UrlUtil.ImageSizeType.MEDIUM)
        val bundle = Bundle()
        bundle.putString("single_image_url", url)
        SelectImageNavigator.openImagePreview(bundle, portraitView?.mCircleImageView)
    }

    override fun readArguments(bundle: Bundle?) {
        // With no arguments, the source is "native_user", and if the view model already counts as
        // self, the user id becomes the viewer's own id.
        if (bundle == null) {
            profileViewModel.setSource("native_user")
            if (profileViewModel.isSelf()) {
                setPageName(if (profileViewModel.isSelf()) "\u4e2a\u4eba\u4e3b\u9875" else "\u4ed6\u4eba\u4e3b\u9875")
                profileViewModel.setUserId(profileViewModel.getMyUserId())
            }
            return
        }
        // Defaults when keys are absent: profile request true, show back false, self true, visitor
        // true.
        profileViewModel.setProfileRequest(bundle.getBoolean("bundle_key_4_profile_request", true))
        profileViewModel.setGroupId(bundle.getString("bundle_key_4_group_id"))
        profileViewModel.setShowBack(bundle.getBoolean("bundle_key_4_profile_show_back", false))
        profileViewModel.setSelf(bundle.getBoolean("bundle_key_4_profile_me", true))
        // Only an OtherUserProfileBean is accepted; any other stored value becomes null.
        profileViewModel.setOtherUserProfile(if (bundle.getSerializable("bundle_key_4_profile_info") is OtherUserProfileBean) bundle.getSerializable("bundle_key_4_profile_info") as OtherUserProfileBean else null)
        profileViewModel.setUserId(bundle.getString("bundle_key_4_user_id"))
        profileViewModel.setSource(bundle.getString("bundle_key_4_source"))
        profileViewModel.setTraceId(bundle.getString("bundle_key_4_traceid"))
        profileViewModel.setVisitor(bundle.getBoolean("bundle_key_4_is_visitor", true))
        profileViewModel.setSearchProfile(if (bundle.getSerializable("bundle_key_4_profile_search") is UserProfileResponse) bundle.getSerializable("bundle_key_4_profile_search") as UserProfileResponse else null)
        // A passed OtherUserProfileBean wins over the search profile; it sets both the user id and
        // the converted profile.
        if (profileViewModel.getOtherUserProfile() != null) {
            profileViewModel.setUserId(profileViewModel.getOtherUserProfile()!!.userid)
            profileViewModel.setProfile(OtherUserProfileBean.convertToProfile(profileViewModel.getOtherUserProfile()))
        } else if (!profileViewModel.shouldSkipSearchProfile() && profileViewModel.getSearchProfile() != null) {
            profileViewModel.setProfile(profileViewModel.getSearchProfile()!!.profile)
            profileViewModel.setUserId(profileViewModel.getSearchProfile()!!.profile.userid)
            profileViewModel.setOtherUserProfile(OtherUserProfileBean.convert(profileViewModel.getSearchProfile()!!.profile))
        }
        // Self is recomputed from the ids, overriding the bundle flag; a null own id never counts
        // as self.
        profileViewModel.setSelf(profileViewModel.getMyUserId() != null && profileViewModel.getMyUserId() == profileViewModel.getUserId())
        if (profileViewModel.isSelf() && TextUtils.isEmpty(profileViewModel.getSource())) {
            profileViewModel.setSource("native_user")
        }
        // The page name is one of two fixed strings chosen by the final self value.
        setPageName(if (profileViewModel.isSelf()) "\u4e2a\u4eba\u4e3b\u9875" else "\u4ed6\u4eba\u4e3b\u9875")
    }
}
