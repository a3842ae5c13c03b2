/*
 * Shows a fading dialog for a room PK join-team request with one avatar and up to two buttons,
 * each shown only if btns has an entry for it. As in the change-team dialog, show() passes the
 * message through the arguments under "message", and onCreate reads it before the views are bound.
 * A button click dismisses the dialog and then opens that entry's goto target. A tap on the
 * content view only dismisses, behind a double-click check.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.roomlink.room.entity.RoomPkApplyJoinTeamMessage
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomApplyJoinTeamDialog : BaseFullFadeDialogFragment() {

    private var titleView: TextView? = null
    private var avatarView: CircleImageView? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    /**
     * Null when the arguments hold no RoomPkApplyJoinTeamMessage; the views then stay blank and
     * both buttons are hidden.
     */
    private var message: RoomPkApplyJoinTeamMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getSerializable("message") as? RoomPkApplyJoinTeamMessage
    }

    companion object {

        /**
         * Does nothing when fm is null.
         */
        fun show(fm: FragmentManager?, message: RoomPkApplyJoinTeamMessage?) {
            fm?.let {
                RoomApplyJoinTeamDialog().run {
                    arguments = Bundle().apply {
                        putSerializable("message", message)
                    }
                    show(it, "RoomApplyChangeTeamDialog")
                }
            }

        }

    }


    override fun getLayoutId(): Int {
        return R.layout.room_pk_apply_join_team_dialog
    }

    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.room_pk_join_team_title)
        avatarView = contentView?.findViewById(R.id.room_pk_join_team_user_avatar)
        leftButton = contentView?.findViewById(R.id.room_pk_join_team_left_button)
        rightButton = contentView?.findViewById(R.id.room_pk_join_team_right_button)
    }

    override fun initData() {
        titleView?.text = message?.title
        avatarView?.let {
            GlideManagers.with(it).load(message?.avatar?.smallUrl).into(it)
        }
        // Example: with one entry, the left button shows btns[0].title and the right button is
        // hidden, because a size of 1 is not greater than 1. A null or empty list hides both
        // buttons.
        if (message?.btns?.isNotEmpty() == true) {
            leftButton?.visibility = View.VISIBLE
            leftButton?.text = message?.btns?.get(0)?.title
        } else {
            leftButton?.visibility = View.GONE
        }

        // The ?: 0 treats a null list as size zero.
        if ((message?.btns?.size ?: 0) > 1) {
            rightButton?.visibility = View.VISIBLE
            rightButton?.text = message?.btns?.get(1)?.title
        } else {
            rightButton?.visibility = View.GONE
        }
    }

    override fun initWidgets() {
        contentView?.run {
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
     * Dismisses only when DoubleClickInterceptor does not flag the tap as a repeated click.
     */
    private fun handleCloseClick(view: View) {
        // 防止双击
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun handleLeftClick(view: View) {
        dismissAllowingStateLoss()
        // initData shows this button only when btns has an entry at index 0, which is why get is
        // used here instead of getOrNull.
        if (!TextUtils.isEmpty(message?.btns?.get(0)?.goto)) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, message?.btns?.get(0)?.goto)
        }
    }

    private fun handleRightClick(view: View) {
        dismissAllowingStateLoss()
        // This button is visible only when the size is greater than 1, so an entry exists at index
        // 1.
        if (!TextUtils.isEmpty(message?.btns?.get(1)?.goto)) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, message?.btns?.get(1)?.goto)
        }
    }

}
