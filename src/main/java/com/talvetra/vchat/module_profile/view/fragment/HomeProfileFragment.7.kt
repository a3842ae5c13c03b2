package com.talvetra.vchat.module_profile.view.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.BroadcastUtil
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.StringUtil
import com.talvetra.vchat.module_profile.ProfileResources
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.widget.MaxHeightFlexboxLayout
import com.talvetra.vchat.satistics.log.NoteTracker
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

// Binds the follow guide, the avatar, name, signature and wallet, the action buttons,
// and the click handlers that belong to them. Members used here and declared elsewhere
// in the class:
//   private fun getProfileViewModel(): HomeProfileViewModel
//   private fun getMoreViewModel(): EveryCoinTaskViewModel
//   private fun toggleFollow(view: View, source: String)
//   private fun openChat()
//   fun isMyself(): Boolean
//   private fun showMoreDialog(response: UserProfileResponse?)
class HomeProfileFragment : BaseMvvmFragment() {
    private var badgeStub: ViewStub? = null
    private var bottomBarView: View? = null

    private var avatarImage: ImageView? = null
    private var backButton: ImageView? = null
    private var topIdText: TextView? = null
    private var footerView: View? = null

    private var signView: TextView? = null

    private var coinView: TextView? = null

    /**
     * Static handlers used as click and post targets. Each takes the fragment as a parameter
     * instead of being an inner member.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun onCoinTaskClicked(view: View) {
            // If a patch set on changeQuickRedirect accepts this call, PatchProxy reports
            // isSupported and the patch has run instead of the body, so return at once. The number
            // is this method's key, and every method here uses a different one.
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40465,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            ARouter.getInstance().build("/profile/coin_task").navigation()
        }

        private fun onBackClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40466,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val activity = fragment.activity
            // Skip finishing when the fragment is detached or the activity is already finishing.
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }

        private fun onMoreClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40467,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // On the user's own profile the more button does nothing. Otherwise it logs two click
            // events and opens the dialog with the other user's profile.
            if (!fragment.getProfileViewModel().isSelf()) {
                NoteTracker.trackProfileTogClick()
                NoteTracker.trackNoteClick("profileTog")
                fragment.showMoreDialog(fragment.getProfileViewModel().getOtherUserProfile())
            }
        }

        private fun onFollowGuideClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40462,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            fragment.toggleFollow(view, "profileBottom")
        }

        private fun onChatGuideClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40463,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            fragment.openChat()
        }

        private fun setSignText(fragment: HomeProfileFragment, userSign: String) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, userSign),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40464,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, String::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // A null signView, for example after the view is gone, makes this a no-op.
            fragment.signView?.setText(userSign)
        }
    }

    private fun updateFollowGuide() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40396,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The user's own profile never shows the follow/chat guide.
        if (getProfileViewModel().isSelf()) {
            return
        }
        // A ViewStub can only be inflated once, and a second inflate throws. So the inflated bar
        // and its child views are cached in fields, and later calls reuse them.
        if (bottomBar2 == null) {
            val badgeStub = this.badgeStub
            bottomBar2 = badgeStub?.inflate()
            contentView2 = bottomBar2?.findViewById(ProfileResources.IdRes.fl_guide_follow)
            followText = bottomBar2?.findViewById(ProfileResources.IdRes.tv_guide_follow)
            backgroundImage = bottomBar2?.findViewById(ProfileResources.IdRes.iv_guide_follow)
            bottomBarView = bottomBar2?.findViewById(ProfileResources.IdRes.fl_guide_chat)
        } else {
            badgeStub?.setVisibility(View.VISIBLE)
        }
        val profileBean = getProfileViewModel().getProfile()
        // A relation of "follow" or "friend" counts as followed and shows the followed label. A
        // null profile or any other relation shows the follow label and the decorative image.
        if (profileBean != null && ("follow" == profileBean.relation || "friend" == profileBean.relation)) {
            backgroundImage?.setVisibility(View.GONE)
            contentView2?.setBackgroundResource(ProfileResources.DrawableRes.profile_shape_gradient_03f2e0_0cc8f7_30)
            followText?.text = "已关注"
        } else {
            followText?.text = "加关注"
            contentView2?.setBackgroundResource(ProfileResources.DrawableRes.profile_shape_gradient_03f2e0_0cc8f7)
            backgroundImage?.setVisibility(View.VISIBLE)
        }
        // Listeners are set again on every call, replacing the earlier ones.
        contentView2?.setOnClickListener(View.OnClickListener { view -> onFollowGuideClicked(this, view) })
        bottomBarView?.setOnClickListener(View.OnClickListener { view -> onChatGuideClicked(this, view) })
    }

    private fun isEcoProfile(profileBean: BaseProfileNoCompanionResponse.Profile?): Boolean {
        // Same patch check, but a patch here supplies the Boolean result that is returned.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(profileBean),
            this,
            changeQuickRedirect,
            false,
            40397,
            arrayOf<Class<*>>(BaseProfileNoCompanionResponse.Profile::class.java),
            java.lang.Boolean.TYPE
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (profileBean == null) {
            return false
        }
        // Eco only when is_eco is exactly 1, ecoinfo exists and the profile is the user's own. A
        // null profile is never eco.
        return profileBean.is_eco == 1 && profileBean.ecoinfo != null && isMyself()
    }

    private fun bindAvatar() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40398,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val options = RequestOptions()
            .b(ProfileResources.DrawableRes.bbc_icon_home_placeholder_circle)
            .c(ProfileResources.DrawableRes.bbc_icon_home_placeholder_circle)
        // -1 is 0xFFFFFFFF, opaque white in ARGB. It is drawn as a 2dp border around the avatar.
        portraitView?.mCircleImageView?.setBorderColor(-1)
        portraitView?.mCircleImageView?.setBorderWidth(DeviceInfo.dpToPx(2.0f))
        var avatarUrl: String?
        if (isEcoProfile(getProfileViewModel().getProfile())) {
            nicknameText2?.setVisibility(View.VISIBLE)
            avatarUrl =
                UrlUtil.getAlbumImageUrl(getProfileViewModel().getProfile()?.ecoinfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            nicknameText2?.setVisibility(View.GONE)
            avatarUrl =
                UrlUtil.getAlbumImageUrl(getProfileViewModel().getProfile()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        val circleImage = portraitView?.mCircleImageView
        // Glide needs a non-null target, so loading is skipped when the portrait has no image
        // view.
        if (circleImage != null) {
            Glide.with(this).load(avatarUrl).apply(options).into(circleImage)
        }
        portraitView?.setDecorators(getProfileViewModel().getProfile()?.decorators)
        if (getProfileViewModel().isSelf() && getProfileViewModel().getProfile() != null) {
            // This early return only skips the account update, because it is the last step.
            if (ServiceManager.accountRouterService == null) {
                return
            }
            val account = ServiceManager.accountRouterService
            if (account != null) {
                account.setNickname(getProfileViewModel().getProfile()?.avatar)
            }
        }
    }

    private var addInterestTagView: TextView? = null

    private var contentView2: View? = null

    private var nicknameText: TextView? = null

    private var portraitView: PortraitView? = null

    private var bottomTagsLayout: MaxHeightFlexboxLayout? = null

    private var interestLayout: MaxHeightFlexboxLayout? = null

    private var cityText: TextView? = null

    private var dialogHelper: ProfileFeedController? = null

    private var divider: View? = null

    private var interestExpandView: TextView? = null

    private var frameContainer: FrameLayout? = null

    private var bottomBar2: View? = null

    private var followText: TextView? = null

    private var backgroundImage: ImageView? = null

    private var topNicknameText: TextView? = null

    private var blockText: TextView? = null

    private var followHintView: TextView? = null

    private var backView: ImageView? = null

    private var coinText: TextView? = null

    private var viewPager: ViewPager? = null

    private var pagerContainer: FrameLayout? = null

    private fun bindName() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40399,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (topNicknameText != null) {
            var name: CharSequence
            // Eco profiles show ecoinfo.name and others show psName. A null name becomes an empty
            // string rather than the text "null".
            if (isEcoProfile(getProfileViewModel().getProfile())) {
                name = StringUtil.nullToEmpty(getProfileViewModel().getProfile()?.ecoinfo?.name)
            } else {
                name =
                    StringUtil.nullToEmpty(getProfileViewModel().getProfile()?.psName)
            }
            topNicknameText?.setText(name)
        }
        if (topNicknameText != null) {
            val treeObserver = topNicknameText?.getViewTreeObserver()
            // The listener removes itself on its first layout pass, so the copy runs once per
            // bindName call.
            treeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(),
                            this,
                            changeQuickRedirect,
                            false,
                            40534,
                            arrayOf<Class<*>>(),
                            Void.TYPE
                        ).isSupported
                    ) {
                        return
                    }
                    val treeObserver: ViewTreeObserver? = topNicknameText?.getViewTreeObserver()
                    if (treeObserver != null) {
                        treeObserver.removeOnGlobalLayoutListener(this)
                    }
                    // Copy the measured name text size and text onto the second name view
                    val textSize = topNicknameText?.getTextSize()
                    if (textSize != null) {
                        // getTextSize returns pixels, and unit 0 is TypedValue.COMPLEX_UNIT_PX. So
                        // topIdText gets exactly the same pixel size, with no second sp scaling.
                        topIdText?.setTextSize(0, textSize)
                    }
                    topIdText?.setText(topNicknameText?.getText())
                }
            })
        }
        if (nicknameText != null) {
            // nicknameText always shows psName, even for eco profiles.
            nicknameText?.setText(getProfileViewModel().getProfile()?.psName)
        }
    }

    private fun bindSign() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40400,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // This default stays when the profile is null or its sign is empty. The emptiness check is
        // on profile.sign, but eco profiles then read ecoinfo.sign, falling back to the default if
        // that is null.
        var userSign: String = "这个人很神秘，什么都没留下"
        if (getProfileViewModel().getProfile() != null && !TextUtils.isEmpty(getProfileViewModel().getProfile()?.sign)) {
            if (isEcoProfile(getProfileViewModel().getProfile())) {
                userSign = getProfileViewModel().getProfile()?.ecoinfo?.sign ?: "这个人很神秘，什么都没留下"
            } else {
                userSign = getProfileViewModel().getProfile()?.sign ?: "这个人很神秘，什么都没留下"
            }
        }
        val signView = this.signView
        // A measured width of 0 means the view has not been measured yet. Posting runs setSignText
        // later on the main thread with the captured text. A null signView takes the else branch,
        // which does nothing.
        if (signView != null && signView.getMeasuredWidth() == 0) {
            // Not laid out yet: set the text once the view has been measured
            val sign = userSign
            this.signView?.post { setSignText(this, sign) }
        } else {
            this.signView?.setText(userSign)
        }
    }

    private fun bindWallet() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40401,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Only the user's own profile with a wallet shows the coin value directly. Otherwise the
        // wallet is requested only while the coin text is still empty, so repeated binds do not
        // request it again once a value is shown.
        if (getProfileViewModel().isSelf() && getProfileViewModel().getProfile() != null && getProfileViewModel().getProfile()?.wallet != null) {
            val coinView = this.coinView
            if (coinView != null) {
                coinView.setText(getProfileViewModel().getProfile()?.wallet?.coin)
            }
        } else {
            val coinView = this.coinView
            if (TextUtils.isEmpty(coinView?.getText())) {
                getMoreViewModel().loadUserWallet()
            }
        }
        val coinView2 = this.coinView
        // The click handler is attached in both branches.
        coinView2?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onCoinTaskClicked(view) })
    }

    private var contentView: View? = null

    private var topInterestText: TextView? = null

    private fun saveAvatarAndBroadcast(avatarUrl: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(avatarUrl),
                this,
                changeQuickRedirect,
                false,
                40402,
                arrayOf<Class<*>>(String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Null or empty URLs are ignored, and the stored avatar is left as it is.
        if (TextUtils.isEmpty(avatarUrl)) {
            return
        }
        // Both the new and the stored value pass through the same MEDIUM conversion, so they are
        // compared in the same form. Only a difference causes a save and a broadcast.
        val mediumUrl =
            UrlUtil.getAlbumImageUrl(avatarUrl, UrlUtil.ImageSizeType.MEDIUM)
        val savedAvatar =
            PreferenceCache.getInstance().get("sp_key_4_login_success_avatar", "") as String
        val savedMediumUrl =
            UrlUtil.getAlbumImageUrl(savedAvatar, UrlUtil.ImageSizeType.MEDIUM)
        if (mediumUrl != savedMediumUrl) {
            PreferenceCache.getInstance().put(
                "sp_key_4_login_success_avatar",
                getProfileViewModel().getProfile()?.avatar
            )
            BroadcastUtil.sendAvatarUpdate(getActivity(), getProfileViewModel().getProfile()?.avatar)
        }
    }

    private fun requestProfileIfNeeded() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40405,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Only for the user's own profile, while attached to an activity, and only before any
        // response is held. Calling this again does not reload.
        if (getActivity() != null && getProfileViewModel().isSelf() && getProfileViewModel().getUserProfileResponse() == null) {
            getProfileViewModel().loadUserProfile()
        }
    }

    private fun refreshTabs() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40406,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        dialogHelper?.loadUserFeedAsync(
            getProfileViewModel().isSelf(),
            getProfileViewModel().getUserId(),
            getProfileViewModel().getOtherUserProfile()
        )
    }

    private fun refreshBasicTabs() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40407,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        dialogHelper?.refreshFeeds(getProfileViewModel().isSelf(), getProfileViewModel().getUserId())
    }

    private fun bindBackButton() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40408,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // When isFollowed, the back button is shown and finishes the activity. Otherwise the
        // button is left as it is and footerView gets a 14dp left padding.
        if (getProfileViewModel().isFollowed()) {
            backButton?.setVisibility(View.VISIBLE)
            backButton?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onBackClicked(this, view) })
        } else {
            footerView?.setPadding(DeviceInfo.dpToPx(14.0f), 0, 0, 0)
        }
    }

    private fun bindActionButtons2() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40409,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // When viewing another user while attached: show the city, hide the block and wallet
        // views, and show the follow hint only when not followed ("follow" or "friend"). The back
        // view opens the more dialog. In the other case only the city is hidden, and the remaining
        // views are not touched.
        if (getActivity() != null && !getProfileViewModel().isSelf()) {
            cityText?.setVisibility(View.VISIBLE)
            blockText?.setVisibility(View.GONE)
            coinText?.setVisibility(View.GONE)
            coinView?.setVisibility(View.GONE)
            val profile = getProfileViewModel().getProfile()
            val followed = profile != null && ("follow" == profile.relation || "friend" == profile.relation)
            followHintView?.setVisibility(if (followed) View.GONE else View.VISIBLE)
            backView?.setVisibility(View.VISIBLE)
            backView?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onMoreClicked(this, view) })
        } else {
            cityText?.setVisibility(View.GONE)
        }
    }

    private var nicknameText2: TextView? = null
}
