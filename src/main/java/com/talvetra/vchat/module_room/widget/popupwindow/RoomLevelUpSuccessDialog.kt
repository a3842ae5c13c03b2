/*
 * Shows a fade-animated dialog for a chat-room level-up, with the level badge, the new level in
 * the title and up to three new rights. The static show method stores a RoomMessage in the
 * arguments as a Serializable. initData reads the message back into levelInfo and rights, looks up
 * every view, fills the views and wires the click handlers. The goto button opens the page named
 * by levelInfo's gotoStr through the goto-helper service and then closes the dialog. A tap on the
 * root also closes it.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.Serializable

class RoomLevelUpSuccessDialog : BaseDialogFragment() {
    private var descText: TextView? = null
    private var titleText: TextView? = null
    private var firstButton: TextView? = null
    private var avatarView: ImageView? = null

    private var rightsLayout: View? = null
    private var rightItem1Layout: View? = null
    private var rightItem2Layout: View? = null
    private var rightItem3Layout: View? = null
    private var rightIcon1: ImageView? = null
    private var rightIcon2: ImageView? = null
    private var rightIcon3: ImageView? = null
    private var rightDesc1: TextView? = null
    private var rightDesc2: TextView? = null
    private var rightDesc3: TextView? = null

    /**
     * Filled from the argument message in initData and read again by onGotoClick for its gotoStr.
     */
    private var levelInfo: RoomMessage.RoomLevelInfo? = null
    private var rights: List<RoomMessage.RoomLevelRight>? = null

    /**
     * Only stores the value; views are filled from it inside initData, so a call after initData
     * does not change what is shown.
     */
    fun setLevelInfo(info: RoomMessage.RoomLevelInfo?) {
        this.levelInfo = info
    }

    fun setRights(rightsList: List<RoomMessage.RoomLevelRight>?) {
        this.rights = rightsList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.room_level_up_dialog
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        // The key roomMessage matches the one written by show; when it is absent, levelInfo and
        // rights keep whatever the setters left.
        val roomMessageSerializable = arguments?.getSerializable("roomMessage")
        if (roomMessageSerializable != null) {
            // A stored value of any other Serializable type fails this cast.
            val roomMessage = roomMessageSerializable as RoomMessage?
            setLevelInfo(roomMessage!!.roomLevel)
            setRights(roomMessage.newRights)
        }

        descText = contentView?.findViewById(R.id.common_confirm_dialog_decs)
        titleText = contentView?.findViewById(R.id.common_confirm_dialog_title)
        avatarView = contentView?.findViewById(R.id.civ_avatar)
        firstButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
        firstButton?.setOnClickListener {
            onGotoClick(this@RoomLevelUpSuccessDialog, it)
        }

        rightsLayout = contentView?.findViewById(R.id.ll_privilege_rights)
        rightItem1Layout = contentView?.findViewById(R.id.ll_privilege_rights_item1)
        rightItem2Layout = contentView?.findViewById(R.id.ll_privilege_rights_item2)
        rightItem3Layout = contentView?.findViewById(R.id.ll_privilege_rights_item3)
        rightIcon1 = contentView?.findViewById(R.id.iv_right_1)
        rightIcon2 = contentView?.findViewById(R.id.iv_right_2)
        rightIcon3 = contentView?.findViewById(R.id.iv_right_3)
        rightDesc1 = contentView?.findViewById(R.id.tv_right_1)
        rightDesc2 = contentView?.findViewById(R.id.tv_right_2)
        rightDesc3 = contentView?.findViewById(R.id.tv_right_3)

        // The badge is loaded only when levelInfo and its badgeIcon are both non-null; avatarView
        // is then asserted non-null, so the layout must contain civ_avatar.
        if (levelInfo != null && levelInfo!!.badgeIcon != null) {
            val url = levelInfo!!.badgeIcon
            GlideManagers.with(avatarView!!).load(url).into(avatarView!!)
        }
        if (titleText != null) {
            // The level is read with a safe call, so a null levelInfo puts the text null into the
            // title.
            titleText!!.text = "恭喜，聊天室等级提升至${levelInfo?.level}级!"
        }
        // A null list leaves rightsLayout and descText at their layout visibility, while an empty
        // list hides both.
        if (rights != null) {
            if (rights!!.isNotEmpty()) {
                rightsLayout?.visibility = View.VISIBLE
                descText?.visibility = View.VISIBLE
                // Each slot is shown only when the list reaches its index. With two rights, slots
                // 1 and 2 become visible and slot 3 keeps its layout visibility. Rights past the
                // third are never shown.
                if (rights!!.size >= 1) {
                    rightItem1Layout?.visibility = View.VISIBLE
                    rightIcon1?.let { GlideManagers.with(it).load(rights!![0].icon).into(it) }
                    rightDesc1?.text = rights!![0].desc
                }
                if (rights!!.size >= 2) {
                    rightItem2Layout?.visibility = View.VISIBLE
                    rightIcon2?.let { GlideManagers.with(it).load(rights!![1].icon).into(it) }
                    rightDesc2?.text = rights!![1].desc
                }
                if (rights!!.size >= 3) {
                    rightItem3Layout?.visibility = View.VISIBLE
                    rightIcon3?.let { GlideManagers.with(it).load(rights!![2].icon).into(it) }
                    rightDesc3?.text = rights!![2].desc
                }
            } else {
                rightsLayout?.visibility = View.GONE
                descText?.visibility = View.GONE
            }
        }
        // The only call in this code passes true, so the root dismisses and the centre content
        // takes its own taps.
        setupClickListeners(true)
    }

    // When enabled, a tap on the root dismisses the dialog while taps on the centre content are swallowed.
    fun setupClickListeners(isShown: Boolean) {
        // This reads the dialog's content view rather than contentView. Both ids are looked up
        // through it, and a null view wires nothing.
        val contentView = contentView

        // With false, both views get empty handlers; those still make the views clickable, so a
        // root tap no longer dismisses.
        if (isShown) {
            contentView?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener {
                onDismissClick(this@RoomLevelUpSuccessDialog, it)
            }

            contentView?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener {
                onCenterTapWhenShown(it)
            }
        } else {
            contentView?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener {
                onRootTapWhenHidden(it)
            }

            contentView?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener {
                onCenterTapWhenHidden(it)
            }
        }

    }

    private fun onDismissClick(roomLevelUpDialog: RoomLevelUpSuccessDialog, view: View?) {
        // Uses plain dismiss, whereas onGotoClick uses dismissAllowingStateLoss.
        roomLevelUpDialog.dismiss()
    }

    private fun onGotoClick(roomLevelUpDialog: RoomLevelUpSuccessDialog, view: View?) {
        // Repeated taps are dropped so the target page opens once.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) { return }
        val gotoHelperService = ServiceManager.gotoHelperService
        // If the goto-helper service is null nothing opens, but the dialog is still dismissed;
        // gotoStr is passed on even when null.
        gotoHelperService?.gotoPage(roomLevelUpDialog.activity, roomLevelUpDialog.levelInfo?.gotoStr)
        roomLevelUpDialog.dismissAllowingStateLoss()
    }

    private fun onCenterTapWhenShown(it: View?) { }
    private fun onRootTapWhenHidden(it: View?) { }
    private fun onCenterTapWhenHidden(it: View?) { }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, roomMessage: RoomMessage?) {
            // Unlike RoomBecomeVipDialog.show, this method asserts the manager with !!, so callers
            // must pass a non-null one.
            val roomLevelUpDialog = RoomLevelUpSuccessDialog()

            val bundle = Bundle()
            // A null message is stored as null, and initData then skips filling levelInfo and
            // rights.
            bundle.putSerializable("roomMessage", roomMessage as Serializable?)
            roomLevelUpDialog.arguments = bundle
            roomLevelUpDialog.show(manager!!, "RoomLevelUpSuccessDialog")
        }
    }
}
