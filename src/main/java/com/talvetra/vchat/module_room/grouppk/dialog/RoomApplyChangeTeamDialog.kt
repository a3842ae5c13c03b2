/*
 * Shows a full-screen fading dialog for a room PK change-team request, with the remote and own
 * avatars, an optional gift row and two buttons. The message travels through the fragment
 * arguments: show() stores it under "message", and onCreate reads it back before the Fragment
 * lifecycle creates any view. onViewReady then binds the views and the button titles, and initData
 * fills the title, the avatars and the gift row. Each button dismisses the dialog and then opens
 * its own goto target if there is one, while a tap on the content view only dismisses.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.roomlink.room.entity.RoomPkApplyChangeTeamMessage
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomApplyChangeTeamDialog : BaseFullFadeDialogFragment() {

    private var titleView: TextView? = null
    private var leftAvatarView: CircleImageView? = null
    private var rightAvatarView: CircleImageView? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var centerIcon: ImageView? = null
    private var giftIcon: ImageView? = null
    private var giftCountView: TextView? = null
    private var giftTextView: TextView? = null

    /**
     * Null if the arguments hold no message of this type; every reader uses safe calls, so a null
     * message leaves the texts blank.
     */
    private var message: RoomPkApplyChangeTeamMessage? = null

    companion object {

        /**
         * A null fm shows nothing; a null message is still stored, and the dialog then opens with
         * empty texts.
         */
        fun show(fm: FragmentManager?, message: RoomPkApplyChangeTeamMessage?) {
            fm?.let {
                RoomApplyChangeTeamDialog().run {
                    arguments = Bundle().apply {
                        putSerializable("message", message)
                    }
                    show(it, "RoomApplyJoinTeamDialog")
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast yields null instead of throwing when the stored value has another type.
        message = arguments?.getSerializable("message") as? RoomPkApplyChangeTeamMessage
    }

    override fun getLayoutId(): Int {
        return R.layout.room_pk_apply_change_team_dialog
    }

    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.room_pk_change_team_title)
        leftAvatarView = contentView?.findViewById(R.id.room_pk_change_team_left_user_avatar)
        rightAvatarView = contentView?.findViewById(R.id.room_pk_change_team_right_user_avatar)
        leftButton = contentView?.findViewById(R.id.room_pk_change_team_left_button)
        rightButton = contentView?.findViewById(R.id.room_pk_change_team_right_button)
        centerIcon = contentView?.findViewById(R.id.room_pk_change_team_center_icon)
        giftIcon = contentView?.findViewById(R.id.room_pk_change_team_send_gift_icon)
        giftCountView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_count)
        giftTextView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_text)

        // getOrNull leaves a title null when btns has fewer entries, for example only one, rather
        // than throwing. Both buttons stay visible here, whatever the list size.
        leftButton?.text = message?.btns?.getOrNull(0)?.title
        rightButton?.text = message?.btns?.getOrNull(1)?.title
    }

    override fun initData() {
        titleView?.text = message?.title
        leftAvatarView?.let {
            // The left avatar shows remoteAvatar and the right avatar shows selfAvatar.
            GlideManagers.with(it).load(message?.remoteAvatar?.smallUrl).into(it)
        }
        rightAvatarView?.let {
            GlideManagers.with(it).load(message?.selfAvatar?.smallUrl).into(it)
        }

        // TextUtils.isEmpty is true for both null and "", so either case hides the icon, the count
        // and the text together.
        if (TextUtils.isEmpty(message?.giftIcon)) {
            giftIcon?.visibility = View.GONE
            giftCountView?.visibility = View.GONE
            giftTextView?.visibility = View.GONE
        } else {
            giftIcon?.visibility = View.VISIBLE
            giftCountView?.visibility = View.VISIBLE
            giftTextView?.visibility = View.VISIBLE

            giftIcon?.let {
                GlideManagers.with(it).load(message?.giftIcon).into(it)
            }

            // The count is always set to "x1", whatever the message holds.
            giftCountView?.text = "x1"
        }
    }

    override fun initWidgets() {
        contentView?.run {
            // A tap anywhere on the content view closes the dialog through the double-click guard.
            setOnClickListener {
                handleCloseClick(it)
            }
        }

        leftButton?.run {
            setOnClickListener {
                handleLeftClick(it)
            }
        }

        rightButton?.run {
            setOnClickListener {
                handleRightClick(it)
            }
        }
    }

    /**
     * Returns without dismissing when DoubleClickInterceptor reports the tap as a repeated click
     * on this view.
     */
    private fun handleCloseClick(view: View) {
        // 防止双击
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun handleLeftClick(view: View) {
        // Dismisses first, then navigates with the tapped button's context; this path has no
        // double-click guard.
        dismissAllowingStateLoss()
        // An empty or missing goto makes the button only close the dialog.
        if (!TextUtils.isEmpty(message?.btns?.getOrNull(0)?.goto)) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, message?.btns?.getOrNull(0)?.goto)
        }
    }

    private fun handleRightClick(view: View) {
        dismissAllowingStateLoss()
        // Same flow as the left button, but it reads the entry at index 1.
        if (!TextUtils.isEmpty(message?.btns?.getOrNull(1)?.goto)) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, message?.btns?.getOrNull(1)?.goto)
        }
        
    }

}
