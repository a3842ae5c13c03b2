/*
 * Base for FrameLayout room panels, matching the ConstraintLayout base. It is its own panel view,
 * keeps empty RoomMicListener handlers and a false mic flag for subclasses to override, and can
 * look up its enclosing RoomGridMemberLayout. The JVM name on the property's getter avoids a clash
 * with the method of the same name.
 */
package com.talvetra.vchat.module_room_template_base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.UserRightEntity

abstract class BaseFrameRoomModePanelView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), RoomMicListener {

    override fun getRealPanelView(): View {
        return this
    }

    /** The same lookup, read as a property by the panels' helpers. */
    val roomGridMemberLayout: RoomGridMemberLayout?
        @JvmName("findRoomGridMemberLayout") get() = getRoomGridMemberLayout()

    // 沿父视图链向上查找所在的 RoomGridMemberLayout
    fun getRoomGridMemberLayout(): RoomGridMemberLayout? {
        // The lookup begins at the direct parent, so a panel that is itself a RoomGridMemberLayout
        // is not returned.
        var view = parent as? View
        while (view != null) {
            if (view is RoomGridMemberLayout) {
                return view
            }
            // The walk stops at the first parent that is not a View, or when there is none, and
            // then returns null.
            view = view.parent as? View
        }
        return null
    }

    override fun handleApplyMicOperateFromPermissionGrant(micState: Int) {
    }

    override fun showUserRight(userid: String, userRightEntity: UserRightEntity?) {
    }

    override fun executeEventAction(userId: String?, extra: Any?) {
    }

    override fun showColorfulName(
        userId: String,
        mic: String?,
        userColorfulNameInfo: BaseProfileNoCompanionResponse.UserColorfulNameInfo?
    ) {
    }

    override fun showNameList(userId: String, list: List<String?>?) {
    }

    override fun updateMicItem(userId: String, mic: String?) {
    }

    override fun showMicView() {
    }

    override fun refreshMic() {
    }

    /**
     * Stays false unless a subclass overrides it.
     */
    override fun isMicEnabled(): Boolean {
        return false
    }
}
