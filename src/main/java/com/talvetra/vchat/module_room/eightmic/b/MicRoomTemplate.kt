/*
 * Registers the new mic seat layout as a room module. Its id comes from
 * RoomPlayTemplate.NEW_MIC_TYPE, and it counts as enabled whenever RoomStateManager reports the
 * new mic layout. The refresh, activate, deactivate, hide and onMessage hooks do nothing here. The
 * only behaviour is in canHandleUserInContext. During the PK stage of an active group PK, when the
 * current user is not on the host mic, it shows a confirmation dialog and claims the request. In
 * every other case it defers to RoomModule.
 */
package com.talvetra.vchat.module_room.eightmic.b

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object MicRoomTemplate : RoomModule() {
    @JvmField
    public var changeQuickRedirect:ChangeQuickRedirect?=null

    override fun getModuleId(): Int {
            // Each overridden method first asks PatchProxy; when the proxy reports the call as
            // supported, its result replaces the method body.
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 47542, arrayOfNulls<Class<*>>(0), Int::class.javaPrimitiveType)
            if (result.isSupported) {
                return result.result as Int
            }
            return RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue()
        }

    override fun isEnabled(): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 47544, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Not cached: the room state is read again on every call, so the module follows layout
            // switches as they happen.
            return RoomStateManager.getInstance().isNewMicLayout
        }


    override fun refresh() {
    }

    override fun activate() {
    }

    override fun deactivate() {
    }

    override fun hide() {
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        if (PatchProxy.proxy(arrayOf(roomMessage, listener), this, changeQuickRedirect, false, 47541, arrayOf<Class<*>>(RoomMessage::class.java, RoomEventListener::class.java), Void.TYPE).isSupported) {
            return
        }

    }

        override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
            val result = PatchProxy.proxy(arrayOf(userId,context),this,changeQuickRedirect,false,47543, arrayOf<Class<*>>(String::class.java,Context::class.java),Boolean::class.javaPrimitiveType)
            if (result.isSupported) return result.result as Boolean
            val roomMemberManager: RoomMemberManager = RoomMemberManager.getInstance()
            // All three conditions must hold. For example, a user on the host mic, or a PK still
            // in another stage, falls through to the superclass.
            if (!roomMemberManager.isSelfOnHostMic && GroupPKWidgetHelper.pkActive && GroupPKWidgetHelper.pkStageKey == GroupPKWidgetHelper.PKStageEnum.PK.key) {
                // A null or non-FragmentActivity context yields no dialog, yet this branch still
                // returns true.
                val target: FragmentActivity? = context as? FragmentActivity
                run {
                    target?.supportFragmentManager?.let { fragmentManager ->
                        CommonConfirmDialog.show(fragmentManager, "micOnOffForUserGroupPk",
                                "结束连麦",
                                "下麦不清空已贡献分值；如更换战队，则从零开始计算新战队贡献",
                                null, object : CommonConfirmDialog.ClickListener {
                            override fun onClick(v: View) {
                                if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 47545, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                                    return
                                }

                                // Posts a room_normal_mic_close EventMessage with no payload;
                                // closing the mic is left to whatever subscribes to that event.
                                EventBusUtil.postEvent(EventMessage("room_normal_mic_close", null))
                            }
                        }, "取消", "下麦", false, true, false)
                    }
                }
                return true
            }
            return super.canHandleUserInContext(userId, context)
        }
}
