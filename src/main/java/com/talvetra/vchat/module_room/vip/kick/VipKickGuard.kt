/*
 * Decides whether a kick or blacklist action on a room member may go ahead, reporting the answer
 * through a Boolean callback. checkKick looks the member up in RoomMemberManager and either calls
 * the callback at once with true or shows a confirm dialog whose click listener calls it later.
 * The high-nobility check runs first and always returns, so the VIP prevent-kick check only sees
 * members below level 8. For nobility dialogs, a view-created listener is attached before show so
 * the plain message can be replaced by a two-color styled one.
 */
package com.talvetra.vchat.module_room.vip.kick

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.VipRightEnum
import com.talvetra.vchat.roomlink.room.RoomMemberManager

/**
 * VIP踢人/拉黑前的校验。
 *
 * 对幻神贵族（等级 >= 8）和拥有防踢权限的高级VIP：
 * 非房主弹窗提示无法操作，房主弹窗二次确认。
 */
object VipKickGuard {

    /**
     * @param context Context（需要是 FragmentActivity 才会弹窗）
     * @param memberId 被操作用户的 id
     * @param originalBlock 放行或房主确认 → 回调true；非房主点击高级VIP提示框 → 回调false
     */
    fun checkKick(context: Context, memberId: String?, originalBlock: (Boolean) -> Unit) {
        // A null or empty id lets the action through with true, without any member lookup.
        if (TextUtils.isEmpty(memberId)) {
            originalBlock(true)
            return
        }
        // The member may be null; both helper checks then return false, so the call falls through
        // to originalBlock(true).
        val member = RoomMemberManager.getInstance().getMember(memberId)
        // 幻神贵族防踢
        if (isHighNobility(member)) {
            // The two branches cover both values of isSelfOwner, so a high-nobility member always
            // returns inside this when.
            when {
                // For a non-owner, the info dialog gets no click listener, so originalBlock is
                // never called on this path.
                !RoomMemberManager.getInstance().isSelfOwner -> {
                    // If the context is not a FragmentActivity, nothing is shown, but the code
                    // still returns without calling the callback.
                    if (context is androidx.fragment.app.FragmentActivity) {

                        CommonConfirmDialog.show(
                            context.supportFragmentManager, "kickRoomTipsDialogTaf",
                            "提醒",
                            "${member?.name} 为幻神贵族等级，尊享在房防踢特权，无法将TA踢出房间",
                            null, null,
                            "关闭", "关闭",
                            true, false, false
                        )?.let { info ->
                            info.getDialog().setViewCreatedListener(KickBlockedTipsListener(member, info))
                            // The listener is set before this show call so that onViewCreated can
                            // restyle the message once the view exists.
                            info.getDialog().show(context.supportFragmentManager, "kickRoomTipsDialogTaf")
                        }
                    }
                    return
                }
                // For the owner, only the confirm button has a listener, which passes true;
                // cancelling calls nothing.
                RoomMemberManager.getInstance().isSelfOwner -> {
                    if (context is androidx.fragment.app.FragmentActivity) {
                        // 房主：弹窗确认后再踢出/拉黑
                        CommonConfirmDialog.show(
                            context.supportFragmentManager,
                            "kickRoomTipsDialogTaf",
                            "确认踢出房间/加入黑名单吗？",
                            "${member?.name} 为幻神贵族，被踢出/拉黑后不能再次进入此房间",
                            null, KickConfirmClickListener(originalBlock),
                            "取消", "确定",
                            false, false, false
                        )?.let { info ->
                            info.getDialog().setViewCreatedListener(KickBlacklistTipsListener(member, info))
                            info.getDialog().show(context.supportFragmentManager, "kickRoomTipsDialogTaf")
                        }
                    }
                    return
                }
            }
        }
        // VIP防踢权限（非高等级也可能拥有）
        if (hasPreventKickRight(member) && !RoomMemberManager.getInstance().isOwnerId(memberId) && !RoomMemberManager.getInstance().isGuest(
                memberId
            ) && !RoomMemberManager.getInstance().isManagerById(memberId)) {
            // This branch is reached for members below level 8 who hold the prevent-kick right and
            // are not the owner, a guest or a manager; for example, a level 5 VIP with the right
            // and no role.
            when {
                !RoomMemberManager.getInstance().isSelfOwner -> {
                    if (context is FragmentActivity) {
                        // The listener given to a non-owner reports false, so the caller learns
                        // the kick is refused.
                        CommonConfirmDialog.showAndGetTag(
                            context.supportFragmentManager,
                            "kickOutRoomDialog",
                            "确认踢出房间/加入黑名单吗？",
                            "${member?.name}是高级VIP，无法踢出房间/拉黑\n只有房主可执行此操作",
                            null,
                            KickCancelClickListener(originalBlock)
                        )
                    }
                }
                RoomMemberManager.getInstance().isSelfOwner -> {
                    if (context is FragmentActivity) {
                        // The listener given to the owner reports true, so the kick goes ahead
                        // after confirmation.
                        CommonConfirmDialog.showAndGetTag(
                            context.supportFragmentManager,
                            "kickOutRoomDialog",
                            "确认踢出房间/加入黑名单吗？",
                            "${member?.name}是本房间的高级VIP\n被踢出/拉黑后不能再次进入此房间",
                            null,
                            BlacklistConfirmClickListener(originalBlock)
                        )
                    }
                }
            }

            // This returns even when no dialog could be shown, so the callback may never fire.
            return
        }
        // 其他情况放行
        originalBlock(true)
    }

    private fun hasPreventKickRight(member: RoomMemberInfo?): Boolean {
        // Any null along the chain, whether member, VIP info or rights list, gives false.
        return member?.roomVipInfo?.rights?.contains(VipRightEnum.VIP_PREVENT_KICK.value) == true
    }

    private fun isHighNobility(member: RoomMemberInfo?): Boolean {
        // A missing label counts as level 0; level 7 passes through, while level 8 and above are
        // guarded.
        return (member?.lordLabel?.level ?:0) >= 8
    }

    /**
     * Rebuilds the non-owner message with the name in opaque text and the rest in the same RGB at
     * a lower alpha.
     */
    class KickBlockedTipsListener(val member: RoomMemberInfo?, val info: CommonConfirmDialog.DialogInfo) :
        CommonConfirmDialog.ViewCreatedListener {
        override fun onViewCreated() {
            val redSpan = SpannableStringBuilder()
            redSpan.append(member?.name)
            redSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff242323")),
                0, redSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // start marks where the name ends, so the second span covers only the appended
            // sentence; a name of "Ann" gives start 3.
            val start = redSpan.length
            redSpan.append("  为幻神贵族等级，尊享在房防踢特权，无法将TA踢出房间 ")
            redSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#88242323")),
                start, redSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // If the message view is null, the plain message passed to show stays in place.
            info.getDialog().getMessageView()?.run { text = redSpan }
        }
    }

    /**
     * Uses the same two-span styling as KickBlockedTipsListener, but for the owner's confirm
     * dialog.
     */
    class KickBlacklistTipsListener(val member: RoomMemberInfo?, val info: CommonConfirmDialog.DialogInfo) :
        CommonConfirmDialog.ViewCreatedListener {
        override fun onViewCreated() {
            val redSpan = SpannableStringBuilder()
            redSpan.append(member?.name)
            redSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff242323")),
                0, redSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val start = redSpan.length
            redSpan.append("  为幻神贵族，被踢出/拉黑后不能再次进入此房间")
            redSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#88242323")),
                start, redSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            info.getDialog().getMessageView()?.run { text = redSpan }
        }
    }

    /**
     * Reports a refusal to the caller by passing false.
     */
    class KickCancelClickListener(val block: (Boolean) -> Unit) : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            block(false)
        }
    }

    /**
     * Confirms the blacklist for the owner by passing true.
     */
    class BlacklistConfirmClickListener(val block: (Boolean) -> Unit) : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            block(true)
        }
    }

    /**
     * Confirms the kick for the owner by passing true.
     */
    class KickConfirmClickListener(val block: (Boolean) -> Unit) : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            block(true)
        }
    }

    /** 检查是否拥有VIP_KICK_MIC权限 */
    fun hasKickMicRight(member: RoomMemberInfo?): Boolean {
        // Uses the same null handling as hasPreventKickRight, but checks the VIP_KICK_MIC right.
        return member?.roomVipInfo?.rights?.contains(VipRightEnum.VIP_KICK_MIC.value) == true
    }
}
