package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import com.talvetra.vchat.module_room.RoomResources
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.RoomTemplateView

/**
 * Supplies the view ids that the base member grid layout looks up, along with its presenter.
 */
class RoomGridMemberLayoutImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : RoomGridMemberLayout(context, attrs) {

    override fun getOnMicUserAvatarIvId(): Int {
        return RoomResources.Id.on_mic_user_avatar_iv
    }

    override fun getNotOnMicUserAvatarId(): Int {
        return RoomResources.Id.room_not_on_mic_member_avatar
    }

    override fun getOnMicUserParentViewId(): Int {
        return RoomResources.Id.iv_member_parent
    }

    override fun getOnMicUserNameId(): Int {
        return RoomResources.Id.on_mic_user_name
    }

    override fun getOnMicUserLevelId(): Int {
        return RoomResources.Id.iv_room_level
    }

    override fun createPresenter(roomGridMemberLayout: RoomGridMemberLayout): RoomTemplateView {
        // The presenter is built from this instance, and the layout passed in as the argument is
        // not used.
        return MemberGridPresenter(this)
    }

}
