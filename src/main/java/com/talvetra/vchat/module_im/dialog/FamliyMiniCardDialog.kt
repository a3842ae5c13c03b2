/*
 * Shows a member mini card for a family or group chat as a full-screen pop-up dialog and handles
 * the follow, gift, fan, remove, badge and profile taps made on it. Callers go through the
 * companion show(), which stores the card response, group id, source and hide flag in companion
 * fields, closes any dialog with the same tag and shows a new one. initData binds the views, and
 * initWidgets then reads the companion fields to fill and wire them. Follow toggles and member
 * removal run as RxJava calls on the io scheduler and deliver results on the main thread to nested
 * observers. FollowObserver calls back into the dialog to refresh the focus button first and the
 * action buttons second.
 */
package com.talvetra.vchat.module_im.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.MedalIcon
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.app.common.event.TwoStringEvent03
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse
import com.talvetra.vchat.module_im.event.GroupMemberEvent
import com.talvetra.vchat.res.R
import com.talvetra.vchat.satistics.log.FamilyGroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

/**
 * 家族/群聊成员小卡片弹窗
 */
class FamliyMiniCardDialog : BaseFullPopDialogFragment() {
    /**
     * View references that initData fills from contentView. They are nullable, so every later
     * access goes through ?. and a view whose id is not found is skipped without an error.
     */
    private var sendGiftView: TextView? = null
    private var avatarView: PortraitView? = null
    private var containerLayout: ConstraintLayout? = null
    private var groupIdView: TextView? = null
    private var roleTagView: TextView? = null
    private var groupNameView: TextView? = null
    private var achievementIconView: ImageView? = null
    private var signView: TextView? = null
    private var wealthLayout: LinearLayout? = null
    private var wealthNameView: TextView? = null
    private var wealthIconView: ImageView? = null
    private var charmLayout: LinearLayout? = null
    private var charmNameView: TextView? = null
    private var charmIconView: ImageView? = null
    private var starLayout: LinearLayout? = null
    private var starNameView: TextView? = null
    private var starIconView: ImageView? = null
    private var richFamilyView: View? = null
    private var richFamilyNameView: TextView? = null
    private var richFamilyIconView: ImageView? = null
    private var focusLayout: LinearLayout? = null
    private var focusView: TextView? = null
    private var fanView: TextView? = null
    private var removeView: TextView? = null
    private var goodNumLayout: ConstraintLayout? = null
    private var goodNumView: TextView? = null
    private var vipLabelView: ImageView? = null

    override fun getLayoutId(): Int = R.layout.dialog_famliy_group_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Binds every view field from the inflated layout. initWidgets depends on these lookups having
     * run first; if they have not, its null-safe calls do nothing.
     */
    override fun initData() {
        avatarView = contentView?.findViewById(R.id.group_member_avatar)
        containerLayout = contentView?.findViewById(R.id.cl_container)
        groupIdView = contentView?.findViewById(R.id.tv_dialog_famliy_group_info_id)
        roleTagView = contentView?.findViewById(R.id.tv_dialog_famliy_group_info_tag)
        groupNameView = contentView?.findViewById(R.id.tv_dialog_famliy_group_info_name)
        achievementIconView = contentView?.findViewById(R.id.current_achievement_icon)
        signView = contentView?.findViewById(R.id.tv_dialog_famliy_group_info_bg_tip)
        wealthLayout = contentView?.findViewById(R.id.ll_user_wealth_view)
        wealthNameView = contentView?.findViewById(R.id.tv_user_wealth_view)
        wealthIconView = contentView?.findViewById(R.id.user_wealth_image_view)
        charmLayout = contentView?.findViewById(R.id.ll_user_room_charm_view)
        charmNameView = contentView?.findViewById(R.id.tv_user_room_charm_view)
        charmIconView = contentView?.findViewById(R.id.user_room_charm_image_view)
        starLayout = contentView?.findViewById(R.id.ll_user_room_star_view)
        starNameView = contentView?.findViewById(R.id.tv_user_room_star_view)
        starIconView = contentView?.findViewById(R.id.iv_user_room_star_view)
        richFamilyView = contentView?.findViewById(R.id.ll_user_room_rich_family_view)
        richFamilyNameView = contentView?.findViewById(R.id.tv_user_room_rich_family_view)
        richFamilyIconView = contentView?.findViewById(R.id.iv_user_room_rich_family_view)
        sendGiftView = contentView?.findViewById(R.id.tv_famliy_send_gift_submit)
        focusView = contentView?.findViewById(R.id.tv_group_mini_card_focus)
        focusLayout = contentView?.findViewById(R.id.ll_focus_layout)
        fanView = contentView?.findViewById(R.id.tv_group_mini_card_fan)
        removeView = contentView?.findViewById(R.id.tv_group_mini_card_remove)
        goodNumLayout = contentView?.findViewById(R.id.cl_good_num)
        goodNumView = contentView?.findViewById(R.id.tv_good_num_id)
        vipLabelView = contentView?.findViewById(R.id.iv_vip_label)
    }

    /**
     * Fills and wires the card from the companion cardResponse, groupId, source and
     * hideFocusLayout, so show() must have set them first. Each badge (star, charm, wealth, rich
     * family, VIP) is styled from its own optional icon object. Every tap handler reads
     * cardResponse again when it fires, not a copy taken here.
     */
    override fun initWidgets() {
        // With no response the method returns before any listener is attached, including the
        // tap-to-close on contentView, so the card stays open with an unfilled layout.
        if (cardResponse == null) {
            return
        }
        contentView?.setOnClickListener {
            // DoubleClickInterceptor filters repeated taps, so a quick double tap calls
            // dismissAllowingStateLoss only once.
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                dismissAllowingStateLoss()
            }
        }
        // A chat counts as a family only when groupId is non-empty and GroupHelper.hasGpfPrefix
        // accepts it. That flag chooses the logger code ("1" for family, "2" for group), the
        // background and the remove prompt.
        val isFamily = !TextUtils.isEmpty(groupId) && GroupHelper.hasGpfPrefix(groupId)
        if (isFamily) {
            FamilyGroupLogger.showFamilyGroupMinicard("1")
        } else {
            FamilyGroupLogger.showFamilyGroupMinicard("2")
        }
        avatarView?.let {
            GlideManagers.with(it.mCircleImageView).load(cardResponse?.avatar?.smallUrl)
                .into(it.mCircleImageView)
        }
        val relation = cardResponse?.relation
        // A missing relation is replaced with "none" on the shared response, so updateFocusButton
        // always hits one of its handled cases on the first pass.
        if (TextUtils.isEmpty(relation)) {
            cardResponse?.relation = "none"
        }
        // updateFocusButton has to run before updateActionButtons, because updateActionButtons
        // decides the gift button's look from the text that updateFocusButton puts on focusView.
        updateFocusButton(cardResponse?.relation)
        updateActionButtons()
        avatarView?.setOnClickListener { onAvatarClick() }
        if (isFamily) {
            containerLayout?.setBackgroundResource(R.drawable.dialog_famliy_info_bg)
        } else {
            containerLayout?.setBackgroundResource(R.drawable.dialog_group_info_bg)
        }
        avatarView?.setDecorators(cardResponse?.avatarFrame)
        groupNameView?.text = cardResponse?.name
        // The medal icon is shown and made clickable only when littleIcon is present. A tap opens
        // the medal detail page with the "group_family" source.
        if (cardResponse?.medalIcon?.littleIcon.isNullOrEmpty()) {
            achievementIconView?.visibility = View.GONE
        } else {
            achievementIconView?.visibility = View.VISIBLE
            achievementIconView?.let {
                GlideManagers.with(it).load(cardResponse?.medalIcon?.littleIcon).into(it)
            }
            achievementIconView?.setOnClickListener { //跳转
                MedalIcon.gotoFlutterDetailPage(cardResponse?.medalIcon, "group_family")
            }
        }
        signView?.text = cardResponse?.sign
        fanView?.text = ""
        // Logs action "2", posts a GroupMemberEvent that carries the user id and "@" plus the
        // name, tagged "from_mini_card", and closes the card. For example, the name Lee is sent as
        // "@Lee".
        fanView?.setOnClickListener {
            FamilyGroupLogger.clickFamilyGroupMinicard(if (isFamily) "1" else "2", "2")
            val profileMemberInfo = GroupProfileMemberInfo(
                cardResponse?.userId,
                "@" + cardResponse?.name,
                null, null, null, null, 0, ""
            )
            EventBusUtil.postEvent(GroupMemberEvent(profileMemberInfo, "from_mini_card"))
            dismissAllowingStateLoss()
        }
        // The ID row is updated only when a wealth icon is present. In that case a non-empty
        // vipAccount shows the good-number row and hides the plain id; otherwise the id row shows
        // userId.
        if (cardResponse?.wealthIcon != null) {
            if (!TextUtils.isEmpty(cardResponse?.vipAccount)) {
                goodNumLayout?.visibility = View.VISIBLE
                groupIdView?.visibility = View.GONE
                goodNumView?.text = cardResponse?.vipAccount.toString()
            } else {
                goodNumLayout?.visibility = View.GONE
                groupIdView?.visibility = View.VISIBLE
                groupIdView?.text = "" + cardResponse?.userId
            }
        }
        if (TextUtils.isEmpty(cardResponse?.role)) {
            roleTagView?.visibility = View.GONE
        } else {
            // Roles "1", "2" and "1001" share the owner tag background, "1002" and "1003" get the
            // two manager backgrounds, and any other non-empty role hides the tag, as an empty
            // role does.
            when (cardResponse?.role) {
                "1" -> {
                    roleTagView?.visibility = View.VISIBLE
                    roleTagView?.setText("")
                    roleTagView?.setTextColor(Color.parseColor(""))
                    roleTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                }

                "1002" -> {
                    roleTagView?.visibility = View.VISIBLE
                    roleTagView?.setTextColor(Color.parseColor(""))
                    roleTagView?.setText("")
                    roleTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                }

                "1003" -> {
                    roleTagView?.visibility = View.VISIBLE
                    roleTagView?.setText("")
                    roleTagView?.setTextColor(Color.parseColor(""))
                    roleTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                }

                "2" -> {
                    roleTagView?.visibility = View.VISIBLE
                    roleTagView?.setText("")
                    roleTagView?.setTextColor(Color.parseColor(""))
                    roleTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                }

                "1001" -> {
                    roleTagView?.visibility = View.VISIBLE
                    roleTagView?.setText("")
                    roleTagView?.setTextColor(Color.parseColor(""))
                    roleTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                }

                else -> {
                    roleTagView?.visibility = View.GONE
                }
            }
        }
        // Logs action "1". Depending on the focus text, it either toggles follow at once or first
        // asks for confirmation through a dialog tagged "followers" whose text asks whether to
        // stop following.
        focusView?.setOnClickListener {
            FamilyGroupLogger.clickFamilyGroupMinicard(if (isFamily) "1" else "2", "1")
            if (TextUtils.equals("", focusView?.text)) {
                followOrUnfollow()
            } else {
                CommonConfirmDialog.showAndGetTag(childFragmentManager,
                    "followers",
                    "确定不再关注？",
                    "取消后，你不会再看到对方发布的动态和收到对方创建聊天室的通知，确认取消吗？",
                    null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            followOrUnfollow()
                        }
                    }
                )
            }
        }
        val removeText = if (isFamily) "" else ""
        removeView?.text = removeText
        // Opens a confirmation whose message names the family or the group chat. On confirm, the
        // remove call starts and the card closes straight away. The result still arrives, because
        // RemoveMemberObserver keeps no reference to the dialog.
        removeView?.setOnClickListener {
            CommonConfirmDialog.factory.show(childFragmentManager,
                "removeMember",
                removeText,
                if (isFamily) "确认后，对方将被移出家族，确认移出吗？" else "确认后，对方将被移出群聊，确认移出吗？",
                null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {

                        removeMember()
                        dismissAllowingStateLoss()
                    }
                },
                "", ""
            )
        }
        // The star badge is lit only when subName parses to an Int above zero and subIcon is
        // non-empty. For example, name "Star" with subName "3" shows "Star 3". In every other case
        // the layout stays visible but gets the closed background and an empty icon and text.
        if (cardResponse?.starIcon != null) {
            if (!TextUtils.isEmpty(cardResponse?.starIcon?.subName) && cardResponse?.starIcon?.subName?.toInt()!! > 0 && !TextUtils.isEmpty(
                    cardResponse?.starIcon?.subIcon
                )
            ) {
                starIconView?.let {
                    GlideManagers.with(it).load(cardResponse?.starIcon?.subIcon).into(it)
                }
                starNameView?.text =
                    cardResponse?.starIcon?.name + " " + cardResponse?.starIcon?.subName
                starLayout?.setBackgroundResource(R.drawable.bg_mini_card_star_shape_group)
            } else {
                starIconView?.let { GlideManagers.with(it).load("").into(it) }
                starNameView?.setText("")
                starLayout?.setBackgroundResource(R.drawable.bg_mini_card_close_shape)
            }
        } else {
            starIconView?.let { GlideManagers.with(it).load("").into(it) }
            starNameView?.setText("")
            starLayout?.setBackgroundResource(R.drawable.bg_mini_card_close_shape)
        }
        // The star, charm and wealth layouts all close the card on tap. They open their goto page
        // only when the matching icon object exists.
        starLayout?.setOnClickListener {
            if (cardResponse?.starIcon != null) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(context, cardResponse?.starIcon?.goto)
            }
            dismissAllowingStateLoss()
        }
        updateRichFamily()
        // The charm badge is shown only when charmIcon has a non-empty subIcon. Its label comes
        // from the icon's name, whereas the wealth badge takes its label from subName.
        if (cardResponse?.charmIcon != null) {
            if (!TextUtils.isEmpty(cardResponse?.charmIcon?.subIcon)
            ) {
                charmLayout?.visibility = View.VISIBLE
                charmIconView?.let {
                    GlideManagers.with(it).load(cardResponse?.charmIcon?.subIcon).into(it)
                }
                charmNameView?.text =
                    if (TextUtils.isEmpty(cardResponse?.charmIcon?.name)) "" else cardResponse?.charmIcon?.name.toString()
                charmLayout?.setBackgroundResource(R.drawable.bg_mini_card_charm_shape_group)
            } else {
                charmLayout?.visibility = View.GONE
            }
        } else {
            charmLayout?.visibility = View.GONE
        }
        charmLayout?.setOnClickListener {
            if (cardResponse?.charmIcon != null) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(context, cardResponse?.charmIcon?.goto)
            }
            dismissAllowingStateLoss()
        }
        if (cardResponse?.wealthIcon != null) {
            if (!TextUtils.isEmpty(cardResponse?.wealthIcon?.subIcon)
            ) {

                wealthLayout?.visibility = View.VISIBLE
                wealthIconView?.let {
                    GlideManagers.with(it).load(cardResponse?.wealthIcon?.subIcon).into(it)
                }
                wealthNameView?.text =
                    if (TextUtils.isEmpty(cardResponse?.wealthIcon?.subName)) "" else cardResponse?.wealthIcon?.subName.toString()
                wealthLayout?.setBackgroundResource(R.drawable.bg_mini_card_wealth_shape_group)
            } else {
                wealthLayout?.visibility = View.GONE
            }
        } else {
            wealthLayout?.visibility = View.GONE
        }
        wealthLayout?.setOnClickListener {
            if (cardResponse?.wealthIcon != null) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(context, cardResponse?.wealthIcon?.goto)
            }
            dismissAllowingStateLoss()
        }
        // The remove button is visible only when removeRole equals 1. Any other value, or null,
        // hides it.
        if (cardResponse?.removeRole != null && cardResponse?.removeRole == 1) {
            removeView?.visibility = View.VISIBLE
        } else {
            removeView?.visibility = View.GONE
        }
        // The branch is chosen from the text updateActionButtons wrote on the button. The first
        // branch closes the card, logs action "3" and posts a RelationsShowGiftPanelEvent for the
        // user; the second logs a follow click and toggles at once; any other text logs a follow
        // click and asks for confirmation first.
        sendGiftView?.setOnClickListener {
            if (TextUtils.equals(sendGiftView?.text, "")) {
                dismissAllowingStateLoss()
                if (isFamily) {
                    FamilyGroupLogger.clickFamilyGroupMinicard("1", "3")
                } else {
                    FamilyGroupLogger.clickFamilyGroupMinicard("2", "3")
                }
                EventBusUtil.postEvent(RelationsShowGiftPanelEvent(cardResponse?.userId ?: "", null))
            } else if (TextUtils.equals("", sendGiftView?.text)) {
                //关注按钮点击打点
                if (isFamily) {
                    FamilyGroupLogger.clickFamilyGroupMinicard("1", "1")
                } else {
                    FamilyGroupLogger.clickFamilyGroupMinicard("2", "1")
                }
                followOrUnfollow()
            } else {
                //关注按钮点击打点
                if (isFamily) {
                    FamilyGroupLogger.clickFamilyGroupMinicard("1", "1")
                } else {
                    FamilyGroupLogger.clickFamilyGroupMinicard("2", "1")
                }
                CommonConfirmDialog.showAndGetTag(childFragmentManager,
                    "followers",
                    "确定不再关注？",
                    "取消后，你不会再看到对方发布的动态和收到对方创建聊天室的通知，确认取消吗？",
                    null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            followOrUnfollow()
                        }
                    }
                )

            }
        }
        // The VIP or SVIP label appears only for a VIP member, and only when the card is the
        // viewer's own or showVipIcon is set. In every other case the "no" label is shown.
        if (cardResponse?.vipIcon != null && cardResponse?.vipIcon!!.vipMember) {
            if (TextUtils.equals(
                    cardResponse?.userId,
                    AccountHelper.getUserId()
                ) || (cardResponse?.vipIcon != null && cardResponse?.vipIcon!!.showVipIcon)
            ) {
                if (cardResponse?.vipIcon != null && cardResponse?.vipIcon!!.svipMember) {
                    vipLabelView?.setImageResource(R.drawable.icon_svip_label)
                } else {
                    vipLabelView?.setImageResource(R.drawable.icon_vip_label)
                }
            } else {
                vipLabelView?.setImageResource(R.drawable.icon_vip_label_no)
            }
        } else {
            vipLabelView?.setImageResource(R.drawable.icon_vip_label_no)
        }
        // An SVIP member opens the VIP page through openVipWebPage with the extra argument 1;
        // everyone else goes through openVipWebPageDefault. Both pass the viewer id, the card user
        // id and "group_family_minicard", and the card then closes.
        vipLabelView?.setOnClickListener {
            val isSvipLevel = cardResponse?.vipIcon?.svipMember == true
            val touid = cardResponse?.userId ?: ""
            if (isSvipLevel) {
                VipHelper.openVipWebPage(
                    AccountHelper.getUserId(),
                    touid,
                    "group_family_minicard",
                    1
                )
            } else {
                VipHelper.openVipWebPageDefault(
                    AccountHelper.getUserId(),
                    touid,
                    "group_family_minicard"
                )
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Sends a toggle request for the card user, so the server decides the new relation and
     * FollowObserver applies it. Errors reach an empty onError, which leaves the buttons as they
     * were and shows no toast.
     */
    fun followOrUnfollow() {
        val userId = cardResponse?.userId
        ServiceLocator.instance.createDefaultService(ImApi::class.java).toggleFollow(
            userId, "", source,
            "", ""
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowObserver(userId, this))
    }

    /**
     * Wraps the single user id in a JSON array, for example ["123"], and passes it together with
     * groupId to forceQuitMembers. The function reference is bound to a newly created GroupChatApi
     * service.
     */
    fun removeMember() {
        val jsonArray = JSONArray()
        jsonArray.put(cardResponse?.userId)
        val forceQuitMembers: (String?, String?) -> Observable<VchatResponse<Any>> =
            ServiceLocator.instance.createDefaultService(GroupChatApi::class.java)::forceQuitMembers
        forceQuitMembers(groupId, jsonArray.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemoveMemberObserver())
    }


    /**
     * Handles the toggleFollow response. It holds the dialog so it can refresh the focus and
     * action buttons after the relation changes.
     */
    private class FollowObserver(private val userId: String?, private val dialog: FamliyMiniCardDialog) : Observer<Any> {
        override fun onSubscribe(b: Disposable) {}
        override fun onNext(o: Any) {
            // The response is cast to VchatResponse<FollowToggleResponse>, which holds only if
            // toggleFollow emits that type.
            val vchatResponse = o as VchatResponse<FollowToggleResponse>
            handleFollowResult(vchatResponse)
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

        /**
         * A result counts only when isOk holds, data is present and relation is non-empty.
         * Otherwise the server message em is shown as a toast.
         */
        private fun handleFollowResult(vchatResponse: VchatResponse<FollowToggleResponse>) {
            if (vchatResponse.isOk() && vchatResponse.data != null && !TextUtils.isEmpty(vchatResponse.data.relation)) {
                val relation = vchatResponse.data.relation
                if (TextUtils.equals(relation, "follow") || TextUtils.equals(relation, "friend")) {
                    ToastUtil.toast("")
                } else {
                    ToastUtil.toast("")
                }
                // Passes the new follow count to EventConfig and posts EventConfig(0) so other
                // listeners can refresh their counts.
                EventConfig.setFirstText(vchatResponse.data.follow_count)
                EventBusUtil.postEvent(EventConfig(0))
                // Local relation caches and the TwoStringEvent02 broadcast are updated only when a
                // user id is known.
                if (!TextUtils.isEmpty(userId)) {
                    ServiceManager.vchatUserHelperService
                        ?.updateRelation(userId, relation)
                    EventBusUtil.postEvent(TwoStringEvent02(userId, relation))
                }
                // When the card user is the owner according to roomMembersHelperService, the
                // service also stores the viewer's new relation and TwoStringEvent03 is posted.
                if (ServiceManager.roomMembersHelperService != null) {
                    val roomMembersHelperService = ServiceManager.roomMembersHelperService
                    if (roomMembersHelperService != null && roomMembersHelperService.isOwnerId(
                            cardResponse?.userId
                        )
                    ) {
                        roomMembersHelperService.setSelfRelation(relation)
                        EventBusUtil.postEvent(TwoStringEvent03(userId, relation))
                    }
                }
                // The focus button is refreshed before the action buttons, for the same reason as
                // in initWidgets.
                dialog.updateFocusButton(relation)
                dialog.updateActionButtons()
            } else {
                ToastUtil.showToast(vchatResponse.em)
            }
        }
    }

    /**
     * Shows the result of forceQuitMembers as a toast. Success needs both isOk and non-null data;
     * in every other case the server message em is shown. Errors are ignored.
     */
    private class RemoveMemberObserver : Observer<Any> {
        override fun onSubscribe(b: Disposable) {}
        override fun onNext(o: Any) {
            val vchatResponse = o as VchatResponse<Any?>
            handleRemoveResult(vchatResponse)
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

        private fun handleRemoveResult(vchatResponse: VchatResponse<Any?>) {
            if (vchatResponse.isOk() && vchatResponse.data != null) {
                ToastUtil.showToast("")
            } else {
                ToastUtil.showToast(vchatResponse.em)
            }
        }
    }


    /**
     * The profile opens only when the context is an Activity. With any other context the tap does
     * nothing and the card stays open.
     */
    private fun onAvatarClick() {
        if (context is Activity) {
            ProfileNavigator.openProfile(context as Activity, cardResponse?.userId, source)
            dismissAllowingStateLoss()
        }
    }

    //关注按钮
    fun updateFocusButton(relation: String?) {
        when (relation) {
            "follow", "friend", "none", "follower" -> {
                focusView?.text = ""
                focusView?.setTextColor(Color.parseColor(""))
            }

            else -> return
        }
    }

    //底部功能按钮展示逻辑
    fun updateActionButtons() {
        if (TextUtils.equals(cardResponse?.userId, AccountHelper.getUserId())) {
            focusLayout?.visibility = View.GONE
            sendGiftView?.text = ""
            sendGiftView?.setTextColor(Color.parseColor(""))
            sendGiftView?.setBackgroundResource(R.drawable.group_profile_join_btn_bg)
        } else if (TextUtils.equals(
                cardResponse?.role, "-1"
            ) || hideFocusLayout
        ) {
            focusLayout?.visibility = View.GONE
            if (TextUtils.equals("", focusView?.text)) {
                sendGiftView?.text = ""
                sendGiftView?.setTextColor(Color.parseColor(""))
                sendGiftView?.setBackgroundResource(R.drawable.group_mini_card_false_btn_bg)
            } else if (TextUtils.equals("", focusView?.text)) {
                sendGiftView?.text = ""
                sendGiftView?.setTextColor(Color.parseColor(""))
                sendGiftView?.setBackgroundResource(R.drawable.group_profile_join_btn_bg)
            }
        } else {
            focusLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Navigates using the clicked view's context and the lordLabel gotoAction. When
     * gotoHelperService is null, the tap does nothing.
     */
    private fun gotoRichFamily(view: View) {
        ServiceManager.gotoHelperService
            ?.gotoPage(view.context, cardResponse?.lordLabel?.gotoAction)

    }

    /**
     * Starts hidden and stays hidden without a lordLabel. A level at or below zero, with null
     * treated as 0, is still shown on the viewer's own card, using the closed background. For
     * example, level 0 on someone else's card stays hidden, while level 2 on any card is shown
     * with the rich-family background.
     */
    private fun updateRichFamily() {
        richFamilyView?.visibility = View.GONE

        cardResponse?.let { cardResponse ->
            if (cardResponse.lordLabel != null) {
                if (cardResponse.lordLabel?.level ?: 0 <= 0
                    && AccountHelper.getUserId() != cardResponse.userId
                ) {
                    return
                }
                richFamilyView?.visibility = View.VISIBLE
                if (cardResponse.lordLabel?.level ?: 0 > 0) {
                    richFamilyView?.setBackgroundResource(R.drawable.bg_mini_card_rich_family_shape)
                } else {
                    richFamilyView?.setBackgroundResource(R.drawable.bg_mini_card_star_shape_close)
                }
                if (TextUtils.isEmpty(cardResponse.lordLabel?.subIcon)) {
                    // Glide's pending load is cleared before the default icon is set, so an
                    // earlier request cannot overwrite it later.
                    richFamilyIconView?.let { GlideManagers.with(it).clear(it) }
                    richFamilyIconView?.setImageResource(R.drawable.lord_default_open_icon)
                } else {
                    richFamilyIconView?.let {
                        GlideManagers.with(it).load(cardResponse.lordLabel?.subIcon).into(it)
                    }
                }
                richFamilyNameView?.text =
                    if (TextUtils.isEmpty(cardResponse.lordLabel?.subName)) "" else cardResponse.lordLabel?.subName
                richFamilyView?.setOnClickListener { gotoRichFamily(it) }
            }
        }
    }

    companion object {
        /**
         * Process-wide state that show() writes and initWidgets and the observers read. Because
         * every instance shares these fields, a later show() replaces them for any card that is
         * still open.
         */
        private var groupId: String = ""
        private var source: String = ""
        private var cardResponse: GroupMiniCardResponse? = null
        private var hideFocusLayout = false

        /**
         * Stores the inputs before creating the dialog, so they are in place when initWidgets
         * reads them. With a null manager the inputs are still stored but nothing is shown.
         */
        fun show(
            manager: FragmentManager?,
            response: GroupMiniCardResponse?,
            groupId: String,
            source: String,
            hideFocusLayout: Boolean
        ) {
            cardResponse = response
            this.groupId = groupId
            this.source = source
            this.hideFocusLayout = hideFocusLayout
            if (manager != null) {
                val prev = manager.findFragmentByTag("FamliyMiniCardDialog")
                // An older card under the same tag is closed only if it is still added, so at most
                // one card is shown for a given manager.
                if (prev is FamliyMiniCardDialog) {
                    val dialog = prev
                    if (dialog.isAdded) {
                        dialog.dismissAllowingStateLoss()
                    }
                }
                val dialog = FamliyMiniCardDialog()
                // The argument bundle is left empty, so the card's data lives only in the
                // companion fields, not in the fragment's arguments.
                val bundle = Bundle()
                dialog.arguments = bundle
                dialog.show(manager, "FamliyMiniCardDialog")
            }
        }
    }
}
