/*
 * Shows one PK MVP entry: an avatar with decorators, a display name, a star value in an applied
 * font, and an optional VIP mic icon. The constructor inflates the layout once and caches the
 * child views. setData then fills them from a RoomPkMvpInfo, using the mystery identity when one
 * applies and the member's own avatar and name otherwise. The VIP icon depends on
 * RoomMemberManager's current entry for the user id. Tapping the avatar opens a profile dialog for
 * the underlying member, with double clicks filtered out.
 */
package com.talvetra.vchat.module_room.playerkilling

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkMvpInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class PkMvpItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This field is public so callers can reach the VIP mic icon. setData caches the loaded URL in
     * its tag so that repeated calls can skip the load.
     */
    var pvMvpVipMicIconIv: ImageView? = null

    /**
     * These Glide options are shared by both avatar loads in setData.
     */
    private val requestOptions = RequestOptions()
            .c(R.drawable.bbc_icon_home_placeholder_circle)
            .b(R.drawable.bbc_icon_home_placeholder_circle)

    private var avatarView: PortraitView? = null
    private var nameView: AppCompatTextView? = null
    private var beatValueView: AppCompatTextView? = null

    init {
        initViews(getContext())
    }

    private fun initViews(context: Context?) {
        if (context == null)
            return
        // The layout is inflated without a parent, so MATCH_PARENT params are set here before
        // addView. Otherwise addView would fall back to the container's default params.
        var view = LayoutInflater.from(context).inflate(R.layout.inflate_pk_data_mvp_item, null, false)?.apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(view)
        // These lookups run after addView, so findViewById searches the inflated children. A
        // missing id leaves its field null, and later calls skip it through ?.
        avatarView = findViewById(R.id.mvp_avatar_iv)
        nameView = findViewById(R.id.tv_mvp_name)
        pvMvpVipMicIconIv = findViewById(R.id.pk_award_mvp_vip_mic_icon)
        beatValueView = findViewById(R.id.tv_mvp_beat_value)
        ViewUtil.applyFont(context, beatValueView)
    }

    /**
     * Nothing happens when info or its member is null, so the views keep whatever they last
     * showed. The real userid drives the self check, the VIP lookup and the click target, even
     * when the mystery identity is shown.
     */
    fun setData(info: RoomPkMvpInfo?){
        if (info != null && info.info != null) {
            info.info?.run {

                // This branch needs isMysteryMen == 1 and a non-null mystery avatar. For example,
                // isMysteryMen 1 with a null avatar falls to the else branch and shows the real
                // avatar and name.
                if (isMysteryMen == 1 && mysteryMen != null && mysteryMen?.avatar != null){
                    //设置头像
                    avatarView?.run {
                        mCircleImageView?.let {
                            GlideManagers.with(it).load(mysteryMen?.avatar?.let { it1 ->
                                UrlUtil.getImageUrl(
                                    it1
                                , UrlUtil.ImageSizeType.MEDIUM)
                            }).apply(requestOptions).into(it)
                        }
                    }
                    //设置昵称
                    if(!TextUtils.isEmpty(mysteryMen?.nickName)) {
                        // The name, star value and VIP icon are updated only when the mystery
                        // nickname is non-empty. With an empty nickname, these views keep their
                        // previous state.
                        nameView?.visibility = View.VISIBLE
                        beatValueView?.visibility = View.VISIBLE
                        beatValueView?.setText(info.star.toString())
                        // The signed-in user is compared with the real userid, so the viewer sees
                        // 我 instead of the mystery nickname on their own entry.
                        if (AccountHelper.getSelfUserId() == this.userid) {
                            "我".also { nameView?.text = it }

                            //设置麦位贵宾图标
                            val member = RoomMemberManager.getInstance().getMember(this.userid)
                            val needShow: Boolean =
                                member?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == member.userid) == true
                            // When needShow is false, the value is an empty string, which the
                            // check below treats as no URL and so hides the icon. A member missing
                            // from RoomMemberManager also gives needShow false.
                            var micIconBg = if(needShow) member?.roomVipInfo?.micIconBg else ""

                            if(!micIconBg.isNullOrEmpty()) {
                                pvMvpVipMicIconIv?.visibility = View.VISIBLE;
                                // The icon reloads only when the stored tag differs from the URL
                                // or nothing is drawn yet. For example, two calls with the same
                                // URL after a completed load trigger a single Glide request.
                                if (pvMvpVipMicIconIv?.getTag(R.id.iv_vip_mic_icon) != micIconBg || pvMvpVipMicIconIv?.getDrawable() == null) {
                                    pvMvpVipMicIconIv?.let {
                                        it.setTag(R.id.iv_vip_mic_icon, micIconBg)
                                        GlideManagers.with(it).load(micIconBg).into(it)
                                    }
                                }
                            }else {
                                pvMvpVipMicIconIv?.visibility = View.GONE;
                            }
                        } else {
                            // Other users shown in the mystery branch always have the VIP icon
                            // hidden.
                            nameView?.text = mysteryMen?.nickName
                            pvMvpVipMicIconIv?.visibility = View.GONE
                        }

                    }

                }else{
                    //设置头像
                    avatarView?.run {
                        mCircleImageView?.let {
                            GlideManagers.with(it).load(avatar?.let { it1 ->
                                UrlUtil.getImageUrl(
                                    it1
                                , UrlUtil.ImageSizeType.MEDIUM)
                            }).apply(requestOptions).into(it)
                        }
                    }
                    //设置昵称
                    if(!TextUtils.isEmpty(name)) {
                        // An empty name leaves the name and star views as they were, but the VIP
                        // icon below is still evaluated.
                        nameView?.visibility = View.VISIBLE
                        beatValueView?.visibility = View.VISIBLE
                        beatValueView?.setText(info.star.toString())
                        if (AccountHelper.getSelfUserId() == this.userid) {
                            "我".also { nameView?.text = it }
                        } else
                            nameView?.text = name
                    }

                    //设置麦位贵宾图标
                    val member = RoomMemberManager.getInstance().getMember(this.userid)
                    // Unlike the mystery branch, this branch checks the VIP icon for every member,
                    // not only the current user.
                    val needShow: Boolean =
                        member?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == member.userid) == true
                    var micIconBg = if(needShow) member?.roomVipInfo?.micIconBg else ""

                    if(!micIconBg.isNullOrEmpty()) {
                        pvMvpVipMicIconIv?.visibility = View.VISIBLE;
                        if (pvMvpVipMicIconIv?.getTag(R.id.iv_vip_mic_icon) != micIconBg || pvMvpVipMicIconIv?.getDrawable() == null) {
                            pvMvpVipMicIconIv?.let {
                                it.setTag(R.id.iv_vip_mic_icon, micIconBg)
                                GlideManagers.with(it).load(micIconBg).into(it)
                            }
                        }
                    }else {
                        pvMvpVipMicIconIv?.visibility = View.GONE;
                    }

                }

                //设置佩戴
                avatarView?.setDecorators(this.decorators)


                //打开用户资料
                avatarView?.setOnClickListener { view ->
                    onAvatarClick(this,view)
                }
            }
        }
    }

    /**
     * Rapid repeat taps are dropped first. The view's context must then be a FragmentActivity, or
     * no dialog opens. VchatCloundConfig.useOldStyle picks which profile dialog class receives the
     * same arguments. The listener is set again on every setData, so a tap shows the member from
     * the latest call.
     */
    private fun onAvatarClick(info: RoomMemberInfo, view: View?) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        val activity: FragmentActivity? = context as? FragmentActivity;
        if (activity != null) {
            when {
                VchatCloundConfig.useOldStyle() -> {

                    OtherUserProfileDialogFragmentOld.show(
                        activity.supportFragmentManager,
                        info,
                        true,
                        "native_room"
                    )
                }
                else -> {
                    OtherUserProfileDialogFragment.show(
                        activity.supportFragmentManager,
                        info,
                        true,
                        "native_room"
                    )
                }
            }
        }
    }

}
