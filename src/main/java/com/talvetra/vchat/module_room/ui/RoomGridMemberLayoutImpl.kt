/*
 * Binds the shared grid-member layout to this module: each getter returns a view id from this
 * module's R class for the base RoomGridMemberLayout, and the presenter it builds is a
 * MemberGridPresenter tied to this layout.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.RoomTemplateView

class RoomGridMemberLayoutImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : RoomGridMemberLayout(context, attrs) {

    override fun getOnMicUserAvatarIvId(): Int {
        return R.id.on_mic_user_avatar_iv
    }

    override fun getNotOnMicUserAvatarId(): Int {
        return R.id.room_not_on_mic_member_avatar
    }

    override fun getOnMicUserParentViewId(): Int {
        return R.id.iv_member_parent
    }

    override fun getOnMicUserNameId(): Int {
        return R.id.on_mic_user_name
    }

    override fun getOnMicUserLevelId(): Int {
        return R.id.iv_room_level
    }

    /**
     * The presenter is built with this instance, not with the roomGridMemberLayout argument.
     */
    override fun createPresenter(roomGridMemberLayout: RoomGridMemberLayout): RoomTemplateView {
        return MemberGridPresenter(this)
    }

}
