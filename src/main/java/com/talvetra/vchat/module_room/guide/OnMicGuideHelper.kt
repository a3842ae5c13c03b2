/*
 * Decides whether to invite the current user onto a mic seat with a confirm dialog, judged by
 * which room layout is active. show reads the first mic member as host and whether the user is
 * already mic-linked. It then walks the layouts in a fixed order, and the first matching layout
 * fills in the dialog strings if its own conditions hold. When a tag was set, the dialog is posted
 * to the main handler. showConfirmDialog shows it only for a live activity, logs show, cancel and
 * ok events, and routes the second button to the callback.
 */
package com.talvetra.vchat.module_room.guide

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.allpk.data.AllPkManager
import com.talvetra.vchat.module_room.blinddate.ui.BlindDateStage
import com.talvetra.vchat.module_room.grouppk.RoomPkStageType
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.satistics.log.RoomInviteLog

/**
 * The callback stays in a mutable property, and the dialog reads it through the helper instance at
 * click time, not at show time.
 */
class OnMicGuideHelper(private var listener: OnMicGuideCallback?) {

    /**
     * Invoked only from the second click listener in showConfirmDialog, and only when one of its
     * layout branches matches.
     */
    interface OnMicGuideCallback {
        fun onAccept()
        fun onDecline()
    }

    /**
     * Every branch only assigns strings. When no layout matches or its conditions fail, tag stays
     * null and nothing is shown.
     */
    fun show(activity: AppCompatActivity) {
        var tag: String? = null
        var title: String? = null
        var content: String? = null
        var btnNegative: String? = null
        var btnPositive: String? = null

        // Each branch needs this member to be non-null. Its name is inserted into the invitation
        // text.
        val currentOwner = RoomMemberManager.getInstance().firstMicMember
        var name = currentOwner?.name
        // A mystery host is shown by the mystery nickname when present
        if (currentOwner != null && currentOwner.isMysteryMen == 1) {
            name = currentOwner.mysteryMen?.nickName ?: currentOwner.name
        }

        // Read once here for all branches. The click listener reads it again later, so the two
        // values can differ.
        val hadInMic =
            RoomStateManager.getInstance().micLinked

        // Else-if chain: only the first true layout flag is considered, so a room matching an
        // earlier flag never reaches later branches even if they would also apply.
        if (RoomStateManager.getInstance().isBlindDateLayout) {
            // handleCommand results are safe-cast. A result of another type becomes null, and a
            // missing response counts as stage 0.
            val blindDateResponse = RoomModuleManager
                .handleCommand(
                    RoomPlayTemplate.BLIND_DATE_TYPE.layoutValue,
                    "getBlindDateResponse", null
                ) as? BlindDateResponse
            val currentStage = blindDateResponse?.currentStageId ?: 0
            // Invites only while the blind-date stage is below STEP_VINDICATE.
            if (currentOwner != null && currentStage < BlindDateStage.STEP_VINDICATE.stepValue) {
                val canOnMic = RoomModuleManager
                    .handleCommand(
                        RoomPlayTemplate.BLIND_DATE_TYPE.layoutValue,
                        "hasEmptyMicSeat", null
                    ) as? Boolean
                // canOnMic == true treats a null or failed cast as no free seat.
                if (canOnMic == true && !hadInMic) {
                    // sameCity is compared as the string "true". A null instance therefore allows
                    // the invitation. In this and the other non-normal branches, same-city rooms
                    // get no dialog.
                    if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                        tag = "RoomBlindDateGuideOnMicDialogTag"
                        title = "上麦聊天"
                        content = "主持人${name}邀请你上麦，上麦后可选择心动对象结成CP喔"
                        btnNegative = "拒绝"
                        btnPositive = "申请上麦"
                    }
                }
            }
        } else if (RoomStateManager.getInstance().isAuctionV2Layout) {
            // Passes when there is no current auction or it has no seller, since the safe call
            // yields null in both cases.
            if (currentOwner != null && AuctionDataManager.getCurrentAuction()?.seller == null && !hadInMic) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomAuctionV2GuideOnMicDialogTag"
                    title = "申请上拍卖位"
                    content = "主持人${name}邀请你上拍卖位，上拍卖位成功后即可拍卖关系喔"
                    btnNegative = "拒绝"
                    btnPositive = "申请上拍卖位"
                }
            }
        } else if (RoomStateManager.getInstance().isPickSongLayout) {
            // Unlike most branches, there is no hadInMic check here. A user already on mic can
            // still be invited, as long as at least one online singer exists.
            if (currentOwner != null && PickSongHelper.realOnLineSingerList.size > 0) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomPickSongGuideOnMicDialogTag"
                    title = "点歌邀请"
                    content = "主持人${name}邀请你一起来点歌听歌"
                    btnNegative = "拒绝"
                    btnPositive = "点歌"
                }
            }
        } else if (RoomStateManager.getInstance().isGroupPkLayout) {
            if (currentOwner != null) {
                // Missing PK data counts as stage 0. The stage is compared with the ordinal of
                // PK_TIME, so invitations stop once that stage is reached.
                val groupPkStage = GroupPkController.pkDataItem2?.stage ?: 0
                // Seat limit counts banned mics too. For example, 7 online plus 2 banned is 9,
                // below 10, so the dialog is offered. 8 plus 2 is 10, so it is not.
                if (groupPkStage < RoomPkStageType.PK_TIME.ordinal &&
                    RoomMemberManager.getInstance().onlineCount + RoomStateManager.getInstance().bannedMicCount < 10 &&
                    !hadInMic
                ) {
                    if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                        tag = "RoomAllPkGuideOnMicDialogTag"
                        title = "邀请上麦组队"
                        content = "主持人${name}邀请你上麦组队，上麦成功后即可一起PK喔"
                        btnNegative = "拒绝"
                        btnPositive = "上麦组队"
                    }
                }
            }
        } else if (RoomStateManager.getInstance().isAccompanyPlay) {
            // Requires the seat with mic number 2 to be empty.
            if (currentOwner != null &&
                RoomMemberManager.getInstance().getMemberByMicNumber(2) == null &&
                !hadInMic
            ) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomAccompanyPlayGuideOnMicDialogTag"
                    title = "上麦聊天"
                    content = "主持人${name}邀请你上贵宾位一起聊天，上贵宾位成功后，即可一起聊天"
                    btnNegative = "拒绝"
                    btnPositive = "上贵宾位"
                }

            }

        } else if (RoomStateManager.getInstance().isAllPkLayout ||
            RoomStateManager.getInstance().isAccompanyAllPkLayout
        ) {
            // Same sum as group PK but with a limit of 8. For example, 5 + 2 = 7 passes and 6 + 2
            // = 8 does not.
            if (currentOwner != null && RoomMemberManager.getInstance().onlineCount +
                RoomStateManager.getInstance().bannedMicCount < 8 &&
                !hadInMic
            ) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomAllPkGuideOnMicDialogTag"
                    title = "邀请上麦组队"
                    content = "主持人${name}邀请你上麦组队，上麦成功后可一起玩PK喔"
                    btnNegative = "拒绝"
                    btnPositive = "上麦组队"
                }
            }
        } else if (RoomKtvPlayManager.getInstance().isKtvPage) {
            // KTV counts only online members, not banned mics.
            if (currentOwner != null && RoomMemberManager.getInstance().onlineCount < 8 &&
                !hadInMic
            ) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomKtvGuideOnMicDialogTag"
                    title = "邀请上麦"
                    content = "主持人${name}邀请你上麦，上麦后即可开始点歌"
                    btnNegative = "拒绝"
                    btnPositive = "上麦"
                }
            }
        } else if (RoomKtvPlayManager.getInstance().isMoviePage) {
            // Same conditions as the KTV branch, with movie-specific text.
            if (currentOwner != null && RoomMemberManager.getInstance().onlineCount < 8 &&
                !hadInMic
            ) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity != "true") {
                    tag = "RoomMovieGuideOnMicDialogTag"
                    title = "邀请上麦"
                    content = "主持人${name}邀请你上麦一起参与电影讨论"
                    btnNegative = "拒绝"
                    btnPositive = "上麦"
                }
            }
        } else if (RoomStateManager.getInstance().isNormalLayout) {
            // The only branch with a same-city variant. Same-city rooms get their own tag and text
            // instead of being skipped.
            if (!hadInMic && currentOwner != null &&
                (RoomMemberManager.getInstance().onlineCount + RoomStateManager.getInstance().bannedMicCount < 8)
            ) {
                if (CreatAndJoinRoomResponse.mInstance?.sameCity == "true") {
                    tag = "RoomChatSameCityGuideOnMicDialogTag"
                    title = "邀请上麦"
                    content = "主持人${name}邀请你上麦跟同城好友一起聊喔"
                    btnNegative = "拒绝"
                    btnPositive = "申请上麦"
                } else {
                    tag = "RoomChatGuideOnMicDialogTag"
                    title = "邀请上麦"
                    content = "主持人${name}邀请你上麦一起聊天"
                    btnNegative = "拒绝"
                    btnPositive = "申请上麦"
                }

            }
        }

        // isEmpty also covers a null tag. Posting to the main handler puts the dialog on the main
        // thread, and the activity's state is checked again when the post runs.
        if (!TextUtils.isEmpty(tag)) {
            ThreadPool.getMainHandler().post {
                // Passes this helper so the click listener reads its current callback.
                showConfirmDialog(activity, tag, title, content, btnNegative, btnPositive, this)
            }
        }
    }

    /**
     * Shows the dialog with the prepared strings and wires both click listeners. The trailing
     * constant arguments go straight to CommonConfirmDialog.
     */
    private fun showConfirmDialog(
        context: AppCompatActivity?,
        tag: String?, title: String?, content: String?,
        btnNegative: String?, btnPositive: String?,
        listener: OnMicGuideHelper
    ) {
        context?.run {
            // Skips the dialog entirely if the activity was destroyed or is finishing before the
            // posted task ran.
            if (!isDestroyed && !isFinishing) {
                CommonConfirmDialog.factory.show(supportFragmentManager, tag, title, content, object :
                    CommonConfirmDialog.ClickListener {
                    // This listener only logs a cancel event and never touches the callback.
                    override fun onClick(view: View) {
                        RoomInviteLog.INSTANCE.logInviteMicPopCancel(
                            RoomStateManager.getInstance().roomId,
                            RoomStateManager.getInstance().roomResponse?.profile?.layout?.toString() ?: "",
                            RoomMemberManager.getInstance().ownerMember?.userid,
                            if (RoomStateManager.getInstance().isPermanentRoom) "2" else "1"
                        )

                    }
                }, object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        // Mic state and layout flags are re-read at click time. The branch taken
                        // can therefore differ from the one that built the dialog.
                        val hadInMic = RoomStateManager.getInstance().micLinked
                        if (RoomStateManager.getInstance().isBlindDateLayout && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if (RoomStateManager.getInstance().isAuctionV2Layout && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if (RoomStateManager.getInstance().isPickSongLayout) {
                            listener.listener?.onAccept()
                        } else if (RoomStateManager.getInstance().isGroupPkLayout && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if ((RoomStateManager.getInstance().isAllPkLayout ||
                                        RoomStateManager.getInstance().isAccompanyAllPkLayout) && !hadInMic
                        ) {
                            listener.listener?.onDecline()
                        } else if ((AllPkManager.isAllPkLayout) && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if (RoomKtvPlayManager.getInstance().isKtvPage && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if (RoomKtvPlayManager.getInstance().isMoviePage && !hadInMic) {
                            listener.listener?.onDecline()
                        } else if (RoomStateManager.getInstance().isNormalLayout && !hadInMic) {
                            listener.listener?.onDecline()
                        }
                        // The ok event is logged after the chain whether or not any branch
                        // matched.
                        RoomInviteLog.INSTANCE.logInviteMicPopOk(
                            RoomStateManager.getInstance().roomId,
                            RoomStateManager.getInstance().roomResponse?.profile?.layout?.toString() ?: "",
                            RoomMemberManager.getInstance().ownerMember?.userid,
                            if (RoomStateManager.getInstance().isPermanentRoom) "2" else "1"
                        )
                    }
                }, btnNegative, btnPositive, false, true, false, 17)

                // All three events share the same arguments: room id, layout as a string or an
                // empty string, owner user id, and "2" for permanent rooms or "1" otherwise.
                RoomInviteLog.INSTANCE.logInviteMicPopShow(
                    RoomStateManager.getInstance().roomId,
                    RoomStateManager.getInstance().roomResponse?.profile?.layout?.toString() ?: "",
                    RoomMemberManager.getInstance().ownerMember?.userid,
                    if (RoomStateManager.getInstance().isPermanentRoom) "2" else "1"
                )
            }
        }
    }
}
