/*
 * Shows a guard reminder dialog. show() stores a ProfileGuardResponse in the companion, dismisses
 * any earlier instance added under the same tag, and shows a new one. When the dialog initializes
 * it reads that stored response to load both avatars and fill the day and price labels. A tap on
 * submit passes the double-click check, logs the click, starts a room link for the gift with
 * source "from_guard" and then dismisses. A tap on the root view only dismisses.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.GuardLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class ProfileGuardSendGiftDialog : BaseDialogFragment() {


    /**
     * Views are looked up from the layout in initData and stay null until then.
     */
    private var ownerAvatarView: PortraitView? = null
    private var fansAvatarView: PortraitView? = null
    private var guardDayView: TextView? = null
    private var submitView: AppCompatTextView? = null
    private var closeView: ImageView? = null


    override fun getLayoutId(): Int {
        return R.layout.profile_guard_send_gift_dialog
    }

    override fun initData() {
        super.initData()

        GuardLog.INSTANCE.logGuardRemindPopShow()

        ownerAvatarView = contentView?.findViewById(R.id.iv_guard_uesr_avatar_1)
        fansAvatarView = contentView?.findViewById(R.id.iv_guard_uesr_avatar_2)
        guardDayView = contentView?.findViewById(R.id.tv_guard_num)
        submitView = contentView?.findViewById(R.id.tv_guard_submit)

        // run exposes the PortraitView's mCircleImageView, so Glide loads the avatar's small url
        // straight into that inner image.
        ownerAvatarView?.run {
           GlideManagers.with(mCircleImageView).load(response?.ownerAvatar?.run { this.smallUrl }).into(mCircleImageView)
        }
        fansAvatarView?.run {
            GlideManagers.with(mCircleImageView).load(response?.fansAvatar?.run { this.smallUrl }).into(mCircleImageView)
        }
        // Both labels read the companion's response, so they show whatever the last show() call
        // stored.
        guardDayView?.setText("已经守卫 " + response?.guardDay + " 天")
        submitView?.setText("立即送出（" + response?.discountPrice + "钻石）")


        submitView?.setOnClickListener {
            onSendClick(this@ProfileGuardSendGiftDialog, it)
        }


        // The root view closes the dialog on taps that no clickable child handles.
        contentView?.setOnClickListener {
            onCloseClick(this@ProfileGuardSendGiftDialog, it)
        }
        closeView?.setOnClickListener {
            onCancelClick(this@ProfileGuardSendGiftDialog, it)
        }

    }


    override fun initWidgets() {
        super.initWidgets()

    }


    companion object {


        // Handed over by show() and read when the dialog initializes
        private var response: ProfileGuardResponse? = null
        private fun setResponse(response: ProfileGuardResponse?) {
            this.response = response
        }

        /**
         * The response is stored before the transaction, so the new instance finds it in initData.
         * If fm is null the response is still replaced but nothing is shown.
         */
        fun show(fm: FragmentManager?, response: ProfileGuardResponse) {
            setResponse(response)
            fm?.run {
                // Looking up the shared tag and dismissing an added instance keeps one of these
                // dialogs on screen at a time.
                val fragment = findFragmentByTag("ProfileGuardSendGiftDialog")
                if (fragment is ProfileGuardSendGiftDialog) {
                    fragment?.run {
                        if (fragment?.isAdded == true) {
                            (fragment as ProfileGuardSendGiftDialog)?.dismissAllowingStateLoss()
                        }
                    }
                }
                // The Bundle stays empty because the data travels through the companion field, not
                // through arguments.
                ProfileGuardSendGiftDialog().apply {
                    arguments = Bundle()
                }.show(this, "ProfileGuardSendGiftDialog")
            }
        }


        @JvmStatic
        private fun onSendClick(dialog: ProfileGuardSendGiftDialog, view: View) {
            // A repeated tap returns here, so the log and the room link run only once for a burst
            // of taps.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            GuardLog.INSTANCE.logGuardRemindPopClick()

            response?.let {
                // If response is null nothing starts, but the dialog is still dismissed. A null
                // ownerId throws at the assertion before the dismiss is reached.
                ServiceManager.roomBehaveService?.startRoomLink(it.giftPId, it.category, it.ownerId!!, "from_guard")
            }

            dialog.dismissAllowingStateLoss()
        }

        /**
         * Closing and cancelling only dismiss, with no logging.
         */
        @JvmStatic
        private fun onCloseClick(dialog: ProfileGuardSendGiftDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        private fun onCancelClick(dialog: ProfileGuardSendGiftDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

    }

}
