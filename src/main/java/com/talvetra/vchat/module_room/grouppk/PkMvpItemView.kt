/*
 * Shows one PK MVP entry as an avatar, a name, a star count and an optional VIP mic icon. The
 * constructor inflates the item layout and caches its child views. setData then fills them from a
 * RoomPkMvpInfo, choosing between a mystery identity and the member's own profile. It also reads
 * RoomMemberManager for colorful names and VIP data. A tap on the avatar opens the user's lite
 * profile through the goto helper service.
 */
package com.talvetra.vchat.module_room.grouppk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkMvpInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PkMvpItemView constructor(
     context: Context,
     attrs: AttributeSet? = null,
     defStyleAttr: Int = 0
 ): ConstraintLayout(context, attrs, defStyleAttr){

     private var avatarView: PortraitView? = null
     private var nameView: ColorfulLightAnimTextView? = null

     private var beatValueView: AppCompatTextView? = null
     private var pvMvpVipMicIconIv: ImageView? = null
     /**
      * Both avatar loads use these options, so a missing or failed image shows the same round
      * placeholder.
      */
     private val requestOptions: RequestOptions = RequestOptions()
         .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
         .error(R.drawable.bbc_icon_home_placeholder_circle)

     /**
      * This block runs after the property initializers above because it sits below them in the
      * class body. If it were placed above them, their null values would overwrite the views found
      * in initViews.
      */
     init {
         initViews(context)
     }

     fun getPvMvpVipMicIconIv(): ImageView? {
         return pvMvpVipMicIconIv
     }

     /**
      * This replaces the view that setData shows, hides and loads the VIP icon into. With null,
      * setData skips the icon.
      */
     fun setPvMvpVipMicIconIv(imageView: ImageView?) {
         this.pvMvpVipMicIconIv = imageView
     }

    private fun initViews(context: Context) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context),
                this,
                changeQuickRedirect,
                false,
                49275,
                arrayOf<Class<*>>(Context::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        context ?: return
        val view =
            LayoutInflater.from(context).inflate(R.layout.inflate_pk_data_mvp_item, null, false)
        view?.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        this.addView(view)
        // These lookups search this view's own hierarchy, so they find the children only after the
        // addView above.
        avatarView = findViewById(R.id.mvp_avatar_iv)
        nameView = findViewById(R.id.tv_mvp_name)
        pvMvpVipMicIconIv = findViewById(R.id.pk_award_mvp_vip_mic_icon)
        beatValueView = findViewById(R.id.tv_mvp_beat_value)

        ViewUtil.applyFont(context, beatValueView)
    }

    fun setData(item: RoomPkMvpInfo?){
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    item
                ),
                this,
                changeQuickRedirect,
                false,
                49276,
                arrayOf<Class<*>>(RoomPkMvpInfo::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // When item or its info is null, nothing is touched and the views keep what an earlier
        // call showed.
        val member = item?.info ?: return

        var isMysteryMen = false
        // for a mystery man the vip mic icon is only refreshed when it is the current user
        var updateVipMicIcon = true

        // The mystery identity is used only when the flag equals 1 and an avatar is present.
        // Otherwise the real profile is shown even if the flag is set.
        if (member.isMysteryMen == 1 && member.mysteryMen?.avatar != null) {
            isMysteryMen = true
            updateVipMicIcon = false
            if (avatarView != null && avatarView!!.mCircleImageView != null) {
                GlideManagers.with(avatarView!!.mCircleImageView)
                    .load(member.mysteryMen?.avatar?.smallUrl)
                    .apply(requestOptions)
                    .into(avatarView!!.mCircleImageView)
            }
            // If the mystery nickname is empty, the name and star views stay as they were and the
            // VIP icon block is skipped.
            if (!TextUtils.isEmpty(member.mysteryMen?.nickName)) {
                nameView?.visibility = View.VISIBLE
                beatValueView?.visibility = View.VISIBLE
                beatValueView?.text = item.star.toString()
                // The current user sees their own entry as 我 in their colorful style, and only
                // then is the VIP icon refreshed. For anyone else, the mystery nickname is set as
                // plain text and the icon is hidden.
                if (ServiceManager.accountRouterService?.getUserId() == member.userid) {
                    nameView?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(member.userid)?.colorfulName
                    )
                    updateVipMicIcon = true
                } else {
                    nameView?.setText(member.mysteryMen?.nickName)
                    pvMvpVipMicIconIv?.visibility = View.GONE
                }
            }
        }
        if(!isMysteryMen){
            if (avatarView != null && avatarView!!.mCircleImageView != null) {
                GlideManagers.with(avatarView!!.mCircleImageView)
                    .load(member.avatar?.smallUrl)
                    .apply(requestOptions)
                    .into(avatarView!!.mCircleImageView)
            }
            // An empty name likewise leaves the name and star views unchanged, although the avatar
            // above is still loaded.
            if (!TextUtils.isEmpty(member.name)) {
                nameView?.visibility = View.VISIBLE
                beatValueView?.visibility = View.VISIBLE
                beatValueView?.text = item.star.toString()
                if (ServiceManager.accountRouterService?.getUserId() == member.userid) {
                    nameView?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(member.userid)?.colorfulName
                    )
                } else {
                    nameView?.setColorfulName(
                        member.name,
                        RoomMemberManager.getInstance().getMember(member.userid)?.colorfulName
                    )
                }
            }
        }

        if (updateVipMicIcon) {
            //添加vip麦位
            val micBean = RoomMemberManager.getInstance().getMember(item.info?.userid)
            // VIP data comes from the live member list, not from item. A member missing there, or
            // one without roomVipInfo, gets no icon.
            val showVipMicIcon = if (micBean?.roomVipInfo != null) micBean.roomVipInfo.isShowMicVipIcon(
                ServiceManager.accountRouterService?.userId == micBean.userid
            ) else false

            // An empty string stands for no icon, so the else branch below hides the view.
            val vipMicIcon = if (showVipMicIcon) micBean?.roomVipInfo?.micIconBg else ""
            if (!TextUtils.isEmpty(vipMicIcon)) {
                pvMvpVipMicIconIv?.visibility = View.VISIBLE
                // The URL is kept as a tag so that Glide is skipped when nothing changed. For
                // example, a second call with the same micIconBg and a loaded drawable makes no
                // request, while a new URL or a null drawable triggers a reload.
                if (pvMvpVipMicIconIv?.getTag(R.id.iv_vip_mic_icon) != vipMicIcon || pvMvpVipMicIconIv?.getDrawable() == null) {
                    if (pvMvpVipMicIconIv != null) {
                        pvMvpVipMicIconIv?.setTag(R.id.iv_vip_mic_icon, vipMicIcon)
                        GlideManagers.with(pvMvpVipMicIconIv!!)
                            .load(vipMicIcon)
                            .into(pvMvpVipMicIconIv!!)
                    }
                }
            } else {
                pvMvpVipMicIconIv?.setVisibility(View.GONE)
            }
        }
        // The decorators and the click listener are reset on every call. The lambda captures this
        // call's member, so a tap opens the profile shown last.
        avatarView?.setDecorators(member.decorators)
        //添加用户资料页点击弹框
        avatarView?.setOnClickListener { v: View ->
            openUserProfile(this, member, v)
        }
    }
    companion object {
        private fun openUserProfile(view: PkMvpItemView, item: RoomMemberInfo, v: View) {
            // This is a static helper, so PatchProxy gets null as the target and true for the
            // static flag.
            if (PatchProxy.proxy(
                    arrayOf<Any>(
                        view,
                        item,
                        v
                    ),
                    null,
                    changeQuickRedirect,
                    true,
                    49277,
                    arrayOf<Class<*>>(
                        PkMvpItemView::class.java,
                        RoomMemberInfo::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Taps that DoubleClickInterceptor treats as repeats are dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            // Nothing happens when no goto helper service exists. The JSON asks for
            // goto_user_profile_lite with this member's userid and source native_room.
            ServiceManager.gotoHelperService?.run {
                gotoPage(
                    view.context,
                    "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"${item.userid}\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                )
            }

        }

         @JvmField
         var changeQuickRedirect: ChangeQuickRedirect? = null
     }

}
