/*
 * Shows a bottom sheet when the user leaves a room, listing the mic members passed in so the user
 * can pick whom to follow before exiting. showDialog puts the room id and the member list, as
 * JSON, into the arguments. onCreate parses them back and attaches the follow presenter.
 * onViewCreated builds one row per member, with every member selected at the start. The follow
 * button sends the selected ids to the presenter, whose callbacks show loading and errors through
 * the host RoomActivity; a successful batch follow, like the exit button, dismisses the sheet and
 * then calls the exit listener.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.presenter.FollowTogglePresenter
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.view.BatchFollowView
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.ChatRoomLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.imageloader.module.GlideManagers

import java.util.ArrayList
import java.util.HashSet

class RoomFollowMicUsersDialog : BaseBottomSheetDialogFragment(), BatchFollowView {

    interface RoomExitListener {
        fun onRoomExit()
    }

    /**
     * Subclassing TypeToken keeps the generic ArrayList<RoomMemberInfo> type at runtime, so
     * JsonUtil.fromJson in onCreate can rebuild the list from the mic_list string.
     */
    class RoomMicListTypeToken : TypeToken<ArrayList<RoomMemberInfo>>()

    companion object {

        @JvmStatic
        fun showDialog(
            fragmentManager: FragmentManager?,
            roomId: String?,
            micMembers: List<RoomMemberInfo>,
            eventListener: RoomExitListener
        ) {
            // With a null manager it returns before creating the dialog, so the show log below is
            // not written either.
            fragmentManager ?: return
            RoomFollowMicUsersDialog().run {
                // 设置参数
                arguments = Bundle().apply {
                    putString("room_id", roomId)
                    putString("mic_list", JsonUtil.toJson(micMembers))
                }
                // The listener is kept only in a field, not in the Bundle, so a fragment recreated
                // by the system has it null and the ?. calls below do nothing.
                this.exitListener = eventListener
                // 弹窗
                show(fragmentManager, "RoomFollowMicUsersDialog")
            }
            // 日志
            ChatRoomLog2.quitRoomFollowShow()
        }
    }

    private val followPresenter by lazy { FollowTogglePresenter() }
    private var exitListener: RoomExitListener? = null
    private var roomId: String? = null
    private var micMembers: ArrayList<RoomMemberInfo> = ArrayList()
    /**
     * Holds the ids to follow; being a set, a member id listed twice counts once.
     */
    private var selectedUserIds: HashSet<String> = HashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getString("room_id")
        // A missing argument becomes an empty string, so the parse is skipped and the sheet shows
        // no rows.
        val micListStr = arguments?.getString("mic_list") ?: ""
        if (!micListStr.isNullOrEmpty()) {
            // Clearing first keeps a repeated onCreate from adding the members twice.
            micMembers.clear()
            micMembers.addAll(JsonUtil.fromJson(micListStr, RoomMicListTypeToken().type))
        }
        // The presenter must have this view attached before any request, so that onLoadStart,
        // onMessage and the other callbacks reach this fragment.
        followPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_room_follow_mic_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val freeContentLayout: LinearLayout =
            view.findViewById(R.id.room_mic_users_content_layout)
        for (micMember in micMembers) {
            // Every member starts selected, so pressing follow without any taps follows all of
            // them.
            selectedUserIds.add(micMember.userid)
            val userView = LayoutInflater.from(context).inflate(
                R.layout.item_room_follow_mic_user_layout,
                freeContentLayout,
                false
            )
            freeContentLayout.addView(userView)
            // 用户头像
            val userAvatar: CircleImageView = userView.findViewById(R.id.iv_room_user_avatar)
            GlideManagers.with(userAvatar)
                .load(UrlUtil.getAlbumImageUrl(micMember.avatar, UrlUtil.ImageSizeType.SMALL))
                .into(userAvatar)
            // 用户昵称
            val userName: TextView = userView.findViewById(R.id.tv_room_user_name)
            userName.text = micMember.getPsName()
            // 用户角色
            val userRole: TextView = userView.findViewById(R.id.tv_room_user_role)
            // Role codes 1, 2 and 4 get fixed labels; any other role, including null, shows empty
            // text.
            when(micMember.role) {
                "1" -> {
                    userRole.text = "房主"
                }
                "2" -> {
                    userRole.text = "管理员"
                }
                "4" -> {
                    userRole.text = "主持"
                }
                else -> {
                    userRole.text = ""
                }
            }
            // 性别
            val userGender: ImageView = userView.findViewById(R.id.iv_room_user_gender)
            // Only "M" gets the male icon; any other value, null included, gets the female one.
            if (micMember.sex == "M") {
                userGender.setImageDrawable(
                    AppEnvironment.getDrawable(R.drawable.icon_room_follow_mic_user_gender_male))
            } else {
                userGender.setImageDrawable(
                    AppEnvironment.getDrawable(R.drawable.icon_room_follow_mic_user_gender_female))
            }
            // 选择
            val userAvatarLayout: View = userView.findViewById(R.id.layout_room_user_avatar)
            val userSelect: ImageView = userView.findViewById(R.id.iv_room_user_select)
            userView.setOnClickListener {
                    // The interceptor is keyed on the avatar layout and drops quick repeat taps,
                    // so one tap toggles only once.
                    if (!DoubleClickInterceptor.isNoDoubleClick(userAvatarLayout)) {
                        return@setOnClickListener
                    }
                    // Toggles membership, then the background and check mark follow the new state:
                    // tapping a selected member removes its id, sets the normal background and
                    // hides the check.
                    if (selectedUserIds.contains(micMember.userid)) {
                        selectedUserIds.remove(micMember.userid)
                    } else {
                        selectedUserIds.add(micMember.userid)
                    }
                    userAvatarLayout.background =
                        AppEnvironment.getDrawable(if (selectedUserIds.contains(micMember.userid)) {
                            R.drawable.room_follow_mic_user_selected
                        } else {
                            R.drawable.room_follow_mic_user_normal
                        })
                    userSelect.visibility = if (selectedUserIds.contains(micMember.userid)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
        }
        // 退出
        view.findViewById<View>(R.id.tv_room_exit_back).setOnClickListener {
            // Exit logs "2" and follow logs "1" with the same click event.
            ChatRoomLog2.quitRoomFollowClick("2")
            dismiss()
            exitListener?.onRoomExit()
        }
        // 关注
        view.findViewById<View>(R.id.tv_follow).setOnClickListener {
            ChatRoomLog2.quitRoomFollowClick("1")
            // With nothing selected, follow acts like exit and sends no request.
            if (selectedUserIds.isEmpty()) {
                dismiss()
                exitListener?.onRoomExit()
                return@setOnClickListener
            }
            // The ids go into a Gson JsonArray whose toString gives JSON text, for example
            // ["a","b"], sent with the room id and the "native_room" tag.
            val userIdsArr = JsonArray()
            selectedUserIds.forEach {
                userIdsArr.add(it)
            }
            followPresenter.loadFollowBatch(roomId, userIdsArr.toString(), "native_room")
        }
    }

    override fun onLoadStart() {
        (activity as? RoomActivity)?.showLoading()
    }

    override fun onMessage(msg: String) {
        (activity as? RoomActivity)?.showError(msg)
    }

    override fun onLoadFinish() {
        (activity as? RoomActivity)?.hideLoading()
    }

    /**
     * Falls back to requireActivity, which throws if the fragment is not attached;
     * LayoutInflater.from(context) in onViewCreated goes through this override.
     */
    override fun getContext() =
        (activity as? RoomActivity)?.getContext() ?: requireActivity()

    override fun onFollowToggled(ret: VchatResponse<FollowToggleResponse>?) {

    }

    /**
     * Only hands off to RoomActivity.onRequestFinished; the sheet is not dismissed on this path.
     */
    override fun onLoadError() {
        (activity as? RoomActivity)?.onRequestFinished()
    }

    /**
     * The response is not read, so any completed batch call closes the sheet and then notifies the
     * listener, in the same order as the exit button.
     */
    override fun onFollowBatchLoaded(ret: VchatResponse<MutableList<FollowBatchInfo>>?) {
        dismiss()
        exitListener?.onRoomExit()
    }
}
