/*
 * Shows a full-screen pop-up with the group PK rule image and closes it on a tap. Callers use the
 * companion show, which first removes any dialog already under the same tag and then attaches a
 * new one whose arguments hold the passed string. onViewReady stores the two views. initData and
 * initWidgets then use those views and do nothing while the fields are null.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPlayerKillingIntroduceDialog : BaseFullPopDialogFragment() {
    private var imageView: ImageView? = null
    private var backIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.room_player_killing_introduce_dialog_layout
    }

    override fun onViewReady(view: View) {
        // contentView comes from the base class; if it is null, both fields stay null and the
        // image load and click wiring are skipped.
        imageView = contentView?.findViewById(R.id.room_pk_introduce_image_view)
        backIcon = contentView?.findViewById(R.id.room_pk_introduce_back_icon)
    }

    override fun initData() {
        imageView?.apply {
            // The rule image is fixed; the "imageUrl" argument is not used here.
            val imageUrl = "https://cdn.example/s1/u/ebghgae/room_pk_rule_page_5.png"

            GlideManagers.with(this)
                    .load(imageUrl)
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .into(this)
        }
    }

    override fun initWidgets() {
        // The back icon goes through the double-click guard, while a tap on the content area below
        // dismisses with no guard.
        backIcon?.setOnClickListener { onCloseClick(it) }
        contentView?.setOnClickListener { onBackIconClick(it) }
    }

    companion object {
        fun show(manager: FragmentManager?, imageUrl: String?) {
            // dismiss runs before the null check because it already tolerates a null manager, so a
            // second show replaces the dialog under this tag instead of stacking another.
            dismiss(manager)
            if (manager == null) return
            val dialog = RoomPlayerKillingIntroduceDialog()
            val bundle = Bundle()
            bundle.putString("imageUrl", imageUrl)
            dialog.arguments = bundle
            dialog.show(manager, "RoomPlayerKillingIntroduceDialog")
        }

        fun dismiss(manager: FragmentManager?) {
            val dialog = manager?.findFragmentByTag("RoomPlayerKillingIntroduceDialog")
            // The type check rejects both a null lookup and a fragment of another class under the
            // tag, and isAdded keeps an unattached instance from being dismissed.
            if (dialog is RoomPlayerKillingIntroduceDialog) {
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            }
        }

        private fun RoomPlayerKillingIntroduceDialog.onCloseClick(v: View) {
            // When isNoDoubleClick returns false, the tap is treated as a repeat and ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            dismissAllowingStateLoss()
        }

        private fun RoomPlayerKillingIntroduceDialog.onBackIconClick(v: View) {
            dismissAllowingStateLoss()
        }
    }
}
