package com.talvetra.vchat.module_profile.view.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.bb.common.entity.RouterBundleValue
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.widget.ProfileResonanceEditView
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel
import com.talvetra.vchat.module_profile.viewmodel.ProfileViewModelFactory
import com.talvetra.vchat.satistics.log.ResonanceLog

class HomeProfileFragment : BaseMvvmFragment() {
    private var hobbyView: TextView? = null
    private var actionText: TextView? = null

    private var fansCountView: TextView? = null
    private var followMeCountDescView: TextView? = null
    private var companionCountView: TextView? = null
    private var companionCountDescView: TextView? = null
    private var contactView: TextView? = null
    private var giftWallCountDescView: TextView? = null

    /**
     * The ViewModel is built lazily, on first access through the delegate below, so the fragment
     * is already attached when ViewModelProviders is called.
     */
    private val viewModelLazy : Lazy<HomeProfileViewModel> = lazy {
         val profileViewModelFactory =
             ProfileViewModelFactory()
         ViewModelProviders.of(this, profileViewModelFactory).get(HomeProfileViewModel::class.java)
    }

    private val profileViewModel : HomeProfileViewModel by viewModelLazy

    private var addInterestTagView: TextView? = null
    private var interestExpandView: TextView? = null

    private var guideRunnable: Runnable? = null

    /**
     * 打开共鸣用户中心
     */
    private fun openResonanceUserCenter(resonanceUserCenterValue: RouterBundleValue.ResonanceUserCenter){
        // The same router path and "from" values as navigateToResonance, plus the user-center
        // value passed as a Serializable extra.
        ARouter.getInstance().build("/login/responance/Activity")
            .withInt(
                "bundle_key_responance_from", 4)
            .withSerializable("bundle_key_responance_user_center_value", resonanceUserCenterValue)
            .withString(
                ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value,
                "1"
            )
            .navigation()

    }

    /**
     * 跳转共鸣页
     */
    private fun navigateToResonance(resonanceFromV2Type: ResonanceFromV2Type){
        ARouter.getInstance().build("/login/responance/Activity")
            .withInt(
                "bundle_key_responance_from", 4)
            .withString(
                ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value,
                "1"
            )
            .navigation()
        //打点
        ResonanceLog.logEditButtonClick(
            when (resonanceFromV2Type) {
                // The log code depends on the entry point: like gives "2", self gives "1", and any
                // other type logs null.
                ResonanceFromV2Type.USER_CENTER_LIKE -> "2"
                ResonanceFromV2Type.USER_CENTER_SELF -> "1"
                else -> null
            }
        )
    }

    private fun showProfileGuide(){
        val time = PreferenceCache.instance.getJson<Long>("sp_key_4_guide_profile_time_config", Long::class.java)
        val num = PreferenceCache.instance.getJson<Int>("sp_key_4_guide_profile_num_config", Int::class.java)

        if (time != null && num != null) {
            // A missing count or time (either read as null) skips both checks below, so the guide
            // is posted. The guide stops once the stored count exceeds 3.
            if (num > 3){ //曝光次数大于指定次数，不再曝光
                return
            }
            val current = System.currentTimeMillis()
            // The guide is shown again only when at least 3 days have passed since the stored
            // time.
            if (DateUtil.daysBetween(time, current) < 3) {
                return
            }
        }
        // Posting defers the guide until the tag view has been attached and laid out, instead of
        // running it inside the current pass.
        addInterestTagView?.post(guideRunnable)
    }

    private fun updateInterestExpandLabel() {
        // The label shows the action for the next tap: "展开" with the expand icon while isFollowing
        // is true, "收起" with the collapse icon otherwise.
        if (profileViewModel.isFollowing) {
            interestExpandView?.text = "展开"
            interestExpandView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.profile_interest_expand_icon,
                0
            )
        } else {
            interestExpandView?.text = "收起"
            interestExpandView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.profile_interest_collapse_icon,
                0
            )
        }

    }

    /** 全局布局监听 Lazy封装 */
    private val globalLayoutListenerLazy: Lazy<ViewTreeObserver.OnGlobalLayoutListener> = lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself only on a pass where the fragment is user-visible,
                // its view tree is alive and it still has a context. Until then it stays
                // registered and is checked again on each layout.
                if (userVisibleHint && view?.viewTreeObserver?.isAlive == true && context != null) {
                    if (view?.viewTreeObserver?.isAlive == true) {
                        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }

            }
        }
    }
    private fun getGlobalLayoutListener() = globalLayoutListenerLazy.value

    private fun renderInterestTags(
        layout: FlexboxLayout?,
        title: String?,
        tagList: List<BaseProfileNoCompanionResponse.InterestTag>,
        resonanceFrom: ResonanceFromV2Type
    ) {
        if (tagList.isEmpty()) {
            layout?.visibility = View.GONE
        } else {
            layout?.visibility = View.VISIBLE
        }

        layout?.visibility = View.VISIBLE
        val labelHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_21_dp)
        val rightMargin = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp)
        val bottomMargin = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_9_dp)
        val titleTextColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_40_percent_000000)
        val tagTextColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000)
        val padding = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_8_dp)

        // Clearing first lets this method run again for new data without the old title, tags or
        // edit button being added twice.
        layout?.removeAllViews()

        //添加标题
        val titleView = TextView(context)
        // Every label shares one fixed height and wraps its width, so the flexbox can fit as many
        // as a row allows.
        val params = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            labelHeight
        )
        params.setMargins(0, 0, rightMargin, bottomMargin)
        titleView.layoutParams = params
        titleView.textSize = 13f
        titleView.setTextColor(titleTextColor)
        titleView.text = title
        layout?.addView(titleView)

        //添加标签列表
        for (i in tagList.indices) {
            val view = TextView(context)
            view.textSize = 12f
            view.setTextColor(tagTextColor)
            view.gravity = Gravity.CENTER
            view.setPadding(padding, 0, padding, 0)
            val params =
                FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    labelHeight
                )
            params.setMargins(0, 0, rightMargin, bottomMargin)
            view.layoutParams = params
            view.text = tagList[i].name

            view.setBackgroundResource(R.drawable.profile_interest_tag_item_bg)
            layout?.addView(view)
        }

        //添加编辑按钮
        if (profileViewModel.isSelf) {
            val editView = ProfileResonanceEditView(context)
            editView.setOnClickListener {
                //移除红点
                editView.setRedPointVisible(false)
                navigateToResonance(resonanceFrom)
                //存入本地
                VchatCloundConfig.markResonanceEdit(resonanceFrom)
            }
            if (!VchatCloundConfig.isResonanceEdited(resonanceFrom)) {
                //设置红点
                editView.setRedPointVisible(true)
                // The edit is recorded as soon as the red point is shown, so a later render reads
                // it as already edited, even if the button was never clicked.
                VchatCloundConfig.markResonanceEdit(resonanceFrom)
            } else {
                //移除红点
                editView.setRedPointVisible(false)
            }

            layout?.addView(editView)
        }
    }


    private var bottomStub: ViewStub? = null
    private var bottomBar: View? = null

    private fun updateFollowCards() {

        if (profileViewModel.isSelf && profileViewModel.userProfileResponse != null) {

            // A ViewStub can be inflated only once. It leaves the hierarchy after inflating and a
            // second inflate throws. The inflated bar and its child views are therefore kept and
            // reused, and later calls only make the bar visible again.
            if (bottomBar == null) {
                bottomBar = bottomStub?.inflate()

                hobbyView = bottomBar?.findViewById(R.id.profile_me_follow_count)
                actionText = bottomBar?.findViewById(R.id.profile_me_follow_count_desc)
                fansCountView = bottomBar?.findViewById(R.id.profile_follow_me_count)
                followMeCountDescView = bottomBar?.findViewById(R.id.profile_follow_me_count_desc)
                companionCountView = bottomBar?.findViewById(R.id.profile_companion_count)
                companionCountDescView = bottomBar?.findViewById(R.id.profile_companion_count_desc)
                contactView = bottomBar?.findViewById(R.id.profile_gift_wall_count)
                giftWallCountDescView = bottomBar?.findViewById(R.id.profile_gift_wall_count_desc)
            }else {
                bottomBar?.visibility = View.VISIBLE
            }

            // A null card leaves that slot's earlier text and click listener unchanged.
            if (profileViewModel.userProfileResponse!!.followCard != null) {
                hobbyView?.text = profileViewModel.userProfileResponse!!.followCard.title
                actionText?.text = profileViewModel.userProfileResponse!!.followCard.subtitle
                val onClick = View.OnClickListener {
                    // The click handler reads the response again when clicked, so it follows the
                    // newest data. A null card or an empty gotoAction makes the click do nothing.
                    if (profileViewModel.userProfileResponse!!.followCard != null && !TextUtils.isEmpty(
                            profileViewModel.userProfileResponse!!.followCard.gotoAction
                        )
                    ) {
                        // With no goto helper service, the click does nothing.
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.userProfileResponse!!.followCard.gotoAction)

                        }
                    }
                }
               hobbyView?.setOnClickListener(onClick)
               actionText?.setOnClickListener(onClick)
            }

            if (profileViewModel.userProfileResponse!!.followerCard != null) {
                fansCountView?.text = profileViewModel.userProfileResponse!!.followerCard.title
                followMeCountDescView?.text = profileViewModel.userProfileResponse!!.followerCard.subtitle
                val onClick = View.OnClickListener {
                    if (profileViewModel.userProfileResponse!!.followerCard != null && !TextUtils.isEmpty(
                            profileViewModel.userProfileResponse!!.followerCard.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.userProfileResponse!!.followerCard.gotoAction)

                        }
                    }
                }
                fansCountView?.setOnClickListener(onClick)
                followMeCountDescView?.setOnClickListener(onClick)
            }

            if (profileViewModel.userProfileResponse!!.companion != null) {
                companionCountView?.text = profileViewModel.userProfileResponse!!.companion.count
                val onClick = View.OnClickListener {
                    if (profileViewModel.userProfileResponse!!.companion != null && !TextUtils.isEmpty(
                            profileViewModel.userProfileResponse!!.companion.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.userProfileResponse!!.companion.gotoAction)

                        }
                    }
                }
                companionCountView?.setOnClickListener(onClick)
                companionCountDescView?.setOnClickListener(onClick)
            }

            if (profileViewModel.userProfileResponse!!.giftWallCard != null) {
                contactView?.text = profileViewModel.userProfileResponse!!.giftWallCard.count
                giftWallCountDescView?.text = profileViewModel.userProfileResponse!!.giftWallCard.title
                val onClick = View.OnClickListener {
                    if (profileViewModel.userProfileResponse!!.giftWallCard != null && !TextUtils.isEmpty(
                            profileViewModel.userProfileResponse!!.giftWallCard.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.userProfileResponse!!.giftWallCard.gotoAction)

                        }
                    }
                }
                contactView?.setOnClickListener(onClick)
                giftWallCountDescView?.setOnClickListener(onClick)
            }
        } else {
            // If the bar was never inflated it is still null and nothing is hidden.
            bottomBar?.visibility = View.GONE

        }
    }

    companion object {
        private fun onUserCenterClick(
            fragment: HomeProfileFragment,
            view: View
        ) = fragment.openResonanceUserCenter(RouterBundleValue.ResonanceUserCenter())

        private fun onInterestTagClick(
            fragment: HomeProfileFragment,
            view: View
        ){
            // Only views tagged with an InterestTagInfo open the user center. Any other tag, or no
            // tag, is ignored.
            val tag = view.tag
            if (tag is BaseProfileNoCompanionResponse.InterestTagInfo){
                val resonanceUserCenter = tag.convertToResonace()
                fragment.openResonanceUserCenter(resonanceUserCenter)
            }
        }
    }

}
