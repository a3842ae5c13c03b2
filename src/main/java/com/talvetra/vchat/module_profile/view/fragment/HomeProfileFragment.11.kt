package com.talvetra.vchat.module_profile.view.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.response.VoiceListResponse
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedView
import com.talvetra.vchat.module_profile.view.window.GuidePopupWindow

/**
 * Each observer is bound to this fragment's lifecycle, so it stops receiving results once the
 * fragment is destroyed.
 */
class HomeProfileFragment : BaseMvvmFragment() {

    companion object {

        private fun showRemoveResult(result: VchatResponse<*>) {
            if (result.isOk) {
                ToastUtil.showShortToast("移除成功")
            } else {
                // The server message takes precedence, and the generic text is the fallback when
                // it is empty.
                ToastUtil.showShortToast(if (TextUtils.isEmpty(result.em)) "移除失败" else result.em)
            }
        }
    }

    private fun onFollowResult(it: VchatResponse<FollowToggleResponse>?) {
        // On failure, the server message is shown if present, otherwise the generic failure text.
        if (it != null && it.isOk && it.data != null) {
            applyRelation(it.data.relation)
        } else if (it != null && !TextUtils.isEmpty(it.em)) {
            ToastUtil.showShortToast(it.em)
        } else {
            ToastUtil.showShortToast("操作失败")
        }
    }

    private fun onBlackListResult(it: VchatResponse<AddBlackListResponse>) {
        if (it.isOk) {
            if (it.data != null) {
                // A null relation from the server is applied as "none"; the second argument passes
                // false instead of the default.
                applyRelation(if (it.data.relation == null) "none" else it.data.relation, false)
            }
            ToastUtil.showShortToast("拉黑成功")
            // The blocked flag is set on success and cleared on failure, so a failed request
            // overwrites any earlier value.
            getProfileViewModel().otherUserProfile?.isMySelfBlackUser = true
        } else {
            ToastUtil.showShortToast("拉黑失败")
            getProfileViewModel().otherUserProfile?.isMySelfBlackUser = false
        }
    }

    private fun onVoiceListResult(it: VchatResponse<VoiceListResponse>?) {
        if (it == null) {
            return
        }
        // isOk is not checked here, so any response that carries data replaces the voice list.
        val result = it.data as VoiceListResponse?
        if (result != null) {
            // Both branches do the same work and differ only in the self flag passed to
            // bindProfile.
            if (getProfileViewModel().isSelf) {
                //修改 且刷新
                if (getProfileViewModel().userProfileResponse != null) {
                    if (getProfileViewModel().userProfileResponse!!.profile != null) {
                        // The list is replaced only when profile and soniclist both exist, but the
                        // adapter is rebound whenever the profile response is present.
                        if (getProfileViewModel().userProfileResponse!!.profile.soniclist != null) {
                            getProfileViewModel().userProfileResponse!!.profile.soniclist.list = result.lists
                        }
                    }
                    //bind
                    audioAdapter?.bindProfile(true, getProfileViewModel().userProfileResponse as BaseProfileNoCompanionResponse?)
                }
            } else {
                //修改 且刷新
                if (getProfileViewModel().userProfileResponse != null) {
                    if (getProfileViewModel().userProfileResponse!!.profile != null) {
                        if (getProfileViewModel().userProfileResponse!!.profile.soniclist != null) {
                            getProfileViewModel().userProfileResponse!!.profile.soniclist.list = result.lists
                        }
                    }
                    //bind
                    audioAdapter?.bindProfile(false, getProfileViewModel().userProfileResponse as BaseProfileNoCompanionResponse?)
                }
            }
        }
    }

    private fun onLabelsResult(it: VchatResponse<UserInRoomInfoResponse>?) {
        if (it != null && it.isOk && it.data != null) {
            val labels = it.data.labels
            // Only the first label is shown. A null or empty label list, or a failed response,
            // clears the banner.
            if (labels == null || labels.isEmpty()) {
                bindRoomBanner(null)
            } else {
                bindRoomBanner(labels[0])
            }
        } else {
            bindRoomBanner(null)
        }
    }

    private fun onWalletResult(it: VchatResponse<WalletResponse>) {
        // On a failed response the previously shown balance is left as it is.
        if (it.isOk) {
            coinView?.text = it.data?.coin_balance.toString()
        }
    }

    private fun onUnblockResult(isSuccess: Boolean) {
        // The flag is the inverse of success, so a failed unblock leaves the user marked as
        // blocked.
        getProfileViewModel().otherUserProfile?.isMySelfBlackUser = !isSuccess
        if (isSuccess) {
            ToastUtil.showShortToast("解除黑名单成功")
        } else {
            ToastUtil.showShortToast("解除黑名单失败")
        }
    }

        private fun observeRemoveResult() {
        // Every follow-toggle result is routed to the removal toast.
        getProfileViewModel().followToggleLiveData.observe(this, Observer<VchatResponse<*>> { showRemoveResult(it) })
    }

        private fun observeBlackListResult() {
        getProfileViewModel().addBlackListLiveData.observe(this, Observer<VchatResponse<AddBlackListResponse>> { this.onBlackListResult(it) })
    }

        private fun observeVoiceList() {
        getProfileViewModel().voiceListLiveData.observe(this, Observer<VchatResponse<VoiceListResponse>> { it -> onVoiceListResult(it) })
    }

        private fun observeLabels() {
        getProfileViewModel().getUserInRoomLiveData().observe(this, Observer<VchatResponse<UserInRoomInfoResponse>> { it -> onLabelsResult(it) })
    }

        private fun observeWallet() {
        // The wallet comes from the view model returned by getMoreViewModel, not from the profile
        // view model.
        getMoreViewModel().getWalletLiveData().observe(this, Observer<VchatResponse<WalletResponse>> { it -> onWalletResult(it) })
    }

        private fun observeUnblockResult() {
        getProfileViewModel().getBlackListStatusLiveData().observe(this, Observer<Boolean> { this.onUnblockResult(it) })
    }

    override fun initExtra() {
    }

    private var nicknameText: TextView? = null
    private var headerView: View? = null
    private val walletViewModel: Lazy<*>
    private var backView: ImageView? = null
    private var viewPager: ViewPager? = null
    private var contentView: View? = null
    private var dialogHelper: ProfileFeedController? = null
    private var audioAdapter: ProfileFeedView? = null
    private var pagerAdapter: ProfilePagerAdapter? = null
    private var pagerContainer: FrameLayout? = null
    private var portraitView: PortraitView? = null
    private var nicknameText2: TextView? = null
    private var signView: TextView? = null

    private var blockText: TextView? = null
    private var coinView: TextView? = null
    private var followHintView: TextView? = null
    private var giftWallCountDescView: TextView? = null
    private var coinText: TextView? = null
    private val feedViewModel: Lazy<*>
    private var guidePopup: GuidePopupWindow? = null
}
