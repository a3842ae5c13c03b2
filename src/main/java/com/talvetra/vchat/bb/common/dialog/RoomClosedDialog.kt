/*
 * Shows an end-of-room summary: the owner's name and avatar, duration, companion count, new
 * followers and diamonds, plus optional cards for a "companion" member and a "revgift" member,
 * each with a follow button. All data comes from a serialized RoomOverResponse in the fragment
 * arguments, which initListeners reads and binds. It relies on the views having already been
 * looked up in onViewReady. A follow tap builds a FollowToggleRequest and sends it through
 * FollowTogglePresenter. The result returns in onFollowToggled, which writes the new relation back
 * into the cached response and rebinds the matching button.
 */
package com.talvetra.vchat.bb.common.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.RoomOverMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.presenter.FollowTogglePresenter
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.view.BatchFollowView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Implements BatchFollowView so it can serve as the presenter's view, which receives follow
 * results through onFollowToggled.
 */
class RoomClosedDialog : BaseDialogFragment(), BatchFollowView {

    /**
     * These lateinit views are assigned only in onViewReady, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvRoomName: TextView
    lateinit var tvChatTime: TextView
    lateinit var tvAccompanyNums: TextView
    lateinit var tvNewFans: TextView
    lateinit var tvGiftNums: TextView
    lateinit var flAccompanyRoot: View
    lateinit var flGiftRoot: View
    lateinit var tvAccompanyName: TextView
    lateinit var tvGiftName: TextView
    lateinit var pvHeadImage: PortraitView
    lateinit var pvAccompanyHeadImage: PortraitView
    lateinit var pvGiftHeadImage: PortraitView
    lateinit var tvAccompanyFollow: TextView
    lateinit var tvGiftFollow: TextView
    lateinit var ivClose: ImageView


    /**
     * Kept after binding so onFollowToggled can find members by userid and update their relation
     * in place.
     */
    private var roomOverResponse: RoomOverResponse? = null

    override fun getLayoutId(): Int = R.layout.bbc_room_closed_dialog

    // Shows the follow label for the relation and marks the view selected when already following.
    private fun bindRelation(view: TextView, relation: String?) {
        // A null relation is treated as "none", so it gets the not-followed label.
        val rel = relation ?: "none"
        // For example, "friend" gives the second label with selected true, and "follower" gives
        // the third label with selected false. Any unlisted relation gets an empty label and is
        // not selected.
        val (label, followed) = when (rel) {
            "follow" -> "\u5df2\u5173\u6ce8" to true
            "friend" -> "\u4e92\u76f8\u5173\u6ce8" to true
            "none", "follower" -> "\u5173\u6ce8" to false
            else -> "" to false
        }

        view.text = label
        view.isSelected = followed
    }
    /**
     * Created in initListeners, so it stays null until then, and followUser's safe call sends
     * nothing before that point.
     */
    private var followTogglePresenter: FollowTogglePresenter? = null

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        tvRoomName = view.findViewById(R.id.tv_name)
        tvChatTime = view.findViewById(R.id.tv_chat_time)
        tvAccompanyNums = view.findViewById(R.id.tv_accompany_nums)
        tvNewFans = view.findViewById(R.id.tv_new_fans)
        tvGiftNums = view.findViewById(R.id.tv_gift_nums)

        flAccompanyRoot = view.findViewById(R.id.fl_accompany_root)
        flGiftRoot = view.findViewById(R.id.fl_gift_root)

        tvAccompanyName = view.findViewById(R.id.tv_accompany_name)
        tvGiftName = view.findViewById(R.id.tv_gift_name)

        pvHeadImage = view.findViewById(R.id.iv_room_headimg)
        pvAccompanyHeadImage = view.findViewById(R.id.iv_accompany_headimg)
        pvGiftHeadImage = view.findViewById(R.id.iv_gift_headimg)

        tvAccompanyFollow = view.findViewById(R.id.tv_accompany_follow)
        tvGiftFollow = view.findViewById(R.id.tv_gift_follow)

        ivClose = view.findViewById(R.id.iv_close)
        // Taps that DoubleClickInterceptor rejects as repeats are ignored, so only accepted taps
        // reach close().
        ivClose.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it))
                return@setOnClickListener
            close()
        }
    }

    override fun initListeners() {
        // If the argument is missing, the dialog dismisses and returns early, so no presenter is
        // attached and no view is bound. A value of another type would fail the cast with
        // ClassCastException.
        roomOverResponse = (arguments?.getSerializable(
            "bundle_key_4_room_over_response") ?: run {
            dismiss()
            return
        }) as RoomOverResponse

        followTogglePresenter = FollowTogglePresenter()
        // Attaches this dialog as the presenter's view, which is where onFollowToggled is
        // delivered.
        followTogglePresenter?.attachView(this)

        roomOverResponse?.let { data ->
            tvRoomName.text = data.owner?.name ?: ""
            // The avatar is loaded into the PortraitView's inner circle image, at medium size.
            GlideManagers.with(pvHeadImage.mCircleImageView)
                .load(
                    UrlUtil.getAlbumImageUrl(
                        data.owner?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                )
                .into(pvHeadImage.mCircleImageView)

            // These server strings are shown exactly as received, with no formatting.
            tvChatTime.text = data.duration
            tvAccompanyNums.text = data.companion_count
            tvNewFans.text = data.follower
            tvGiftNums.text = data.diamonds

            data.memberList?.let { memberList ->
                val followClickListener = View.OnClickListener { view ->
                    val member = view.tag as? RoomOverMemberInfo ?: return@OnClickListener
                    val relation = member.relation
                    // When the user already follows ("follow" or "friend"), a confirmation dialog
                    // appears first. Confirming sends the same toggle request, which flips the
                    // relation.
                    if (relation == "follow" || relation == "friend") {
                        HAlertDialog.createWithMessage(
                            context,
                            "\u786e\u5b9a\u8981\u53d6\u6d88\u5173\u6ce8\uff1f",
                            null,
                            View.OnClickListener { followUser(member) }
                        ).show()
                    } else {
                        followUser(member)
                    }
                }

                // Null entries are skipped. Each member fills a card by usertype, so if two
                // members share a usertype, the later one overwrites the earlier one. A card is
                // made visible only when a matching member exists.
                for (member in memberList) {
                    if (member == null) continue
                    if (member.usertype == "companion") {
                        flAccompanyRoot.visibility = View.VISIBLE
                        GlideManagers.with(pvAccompanyHeadImage.mCircleImageView)
                            .load(
                                UrlUtil.getAlbumImageUrl(
                                    member.avatar,
                                    UrlUtil.ImageSizeType.MEDIUM
                                )
                            )
                            .into(pvAccompanyHeadImage.mCircleImageView)
                        bindRelation(tvAccompanyFollow, member.relation)
                        // onFollowToggled mutates this same member object's relation. As a result,
                        // the next tap sees the updated relation and chooses between confirming
                        // and following directly.
                        tvAccompanyFollow.tag = member
                        tvAccompanyFollow.setOnClickListener(followClickListener)
                        pvAccompanyHeadImage.setOnClickListener {
                            // Opens the other-profile route only when the member has a userid and
                            // the dialog is still attached to an activity.
                            if (!TextUtils.isEmpty(member.userid) && activity != null) {
                                val args = Bundle()
                                args.putString("bundle_key_4_user_id", member.userid)
                                args.putString("bundle_key_4_source", "native_room")
                                ARouter.getInstance()
                                    .build("/profile/other_profile")
                                    .with(args)
                                    .navigation()
                            }
                        }
                    }
                    if (member.usertype == "revgift") {
                        flGiftRoot.visibility = View.VISIBLE
                        GlideManagers.with(pvGiftHeadImage.mCircleImageView)
                            .load(
                                UrlUtil.getAlbumImageUrl(
                                    member.avatar,
                                    UrlUtil.ImageSizeType.MEDIUM
                                )
                            )
                            .into(pvGiftHeadImage.mCircleImageView)
                        bindRelation(tvGiftFollow, member.relation)
                        tvGiftFollow.tag = member
                        tvGiftFollow.setOnClickListener(followClickListener)
                        pvGiftHeadImage.setOnClickListener {
                            if (!TextUtils.isEmpty(member.userid) && activity != null) {
                                val args = Bundle()
                                args.putString("bundle_key_4_user_id", member.userid)
                                args.putString("bundle_key_4_source", "native_room")
                                ARouter.getInstance()
                                    .build("/profile/other_profile")
                                    .with(args)
                                    .navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the toggle request from the member's profile fields and the current room ids. A null
     * member sends nothing.
     */
    private fun followUser(roomOverMemberInfo: RoomOverMemberInfo?) {
        roomOverMemberInfo?.let { data ->
            val request = FollowToggleRequest().apply {
                remoteid = data.userid
                age = data.age.toString() + ""
                constellation = data.constellation
                gender = data.sex
                // The room and tag ids stay null when ServiceManager has no room info service.
                roomID = ServiceManager.roomInfoService?.getCurrentRoomId()
                roomTagID = ServiceManager.roomInfoService?.getRoomTagId()
                // The region is set only when the member has a city, so a missing city leaves
                // region at the request's default.
                if (data.city != null) {
                    region = data.city.name
                }
                scene = "room"
                source = "native_room"
                scene = source
                scenePosition = "roomClose"
            }
            // The server's answer comes back through onFollowToggled.
            followTogglePresenter?.toggleFollow(request)
        }
    }

    override fun onFollowBatchLoaded(response: VchatResponse<MutableList<FollowBatchInfo>>?) {

    }

    override fun onFollowToggled(response: VchatResponse<FollowToggleResponse>?) {
        // Results are ignored when there is no response, or when the dialog never received its
        // room data.
        if (response == null || roomOverResponse == null) return
        // An ec of 0 means success. The relation and userId from the server decide which member
        // and which button change.
        if (response.ec == 0) {
            val relation = response.data.relation
            val userId = response.data.userId
            roomOverResponse!!.let { data ->
                for (companion in data.memberList) {
                    if (companion == null) continue
                    // Matching is by userid, so a user listed as both companion and revgift has
                    // both buttons rebound.
                    if (companion.userid == userId) {
                        companion.relation = relation

                        if (companion.usertype == "companion") {
                            bindRelation(tvAccompanyFollow, relation)
                        }

                        if (companion.usertype == "revgift") {
                            bindRelation(tvGiftFollow, relation)
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
        }
    }

    override fun onMessage(msg: String) {
    }

    override fun onLoadError() {
    }

    override fun onLoadStart() {

    }

    override fun onLoadFinish() {

    }

    /**
     * Returns the host activity as the context, using a non-null assertion.
     */
    override fun getContext(): Context {
        return activity!!
    }

    /**
     * Uses the visible display frame of the host window. It falls back to the base height when
     * there is no activity or the frame is empty, for example when height() is 0.
     */
    override fun getWindowHeight(): Int {
        val rect = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)

        return if (rect.height() > 0) {
            rect.height()
        } else {
            super.getWindowHeight()
        }
    }
    /**
     * Public entry point that only dismisses the dialog. The close button also uses it.
     */
    fun close() {
        dismiss()
    }
}
