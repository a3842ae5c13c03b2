/*
 * Shows one image, fetched from a URL passed in the fragment arguments, in a full-screen pop
 * dialog. The back icon closes it, and so does a tap anywhere on the content. The companion's
 * show() first removes any instance already shown under the shared tag. It then attaches a new
 * instance whose bundle carries the URL. The image is decoded as RGB_565.
 */
package com.talvetra.vchat.module_room.ui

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

class RoomTopOneUserIntroduceDialog : BaseFullPopDialogFragment() {
    private var introduceImageView: ImageView? = null
    private var backIconView: ImageView? = null

    override fun getLayoutId() = R.layout.dialog_room_top_user_introduce_bottom

    override fun onViewReady(view: View) {
        // The other methods reach these views only through null-safe calls, so if these lookups
        // find nothing, loading the image and wiring the clicks do nothing.
        introduceImageView = contentView?.findViewById(R.id.iv_introduce_image_view)
        backIconView = contentView?.findViewById(R.id.iv_introduce_back_icon)
    }

    override fun initData() {
        // Reads the key that show() writes. The "" default applies when the key is absent or its
        // value is null. With no arguments at all, image is null.
        val image = arguments?.getString("imageUrl", "")
        introduceImageView?.let {
            GlideManagers.with(it)
                .load(image)
                .apply(
                    RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                )
                .into(it)
        }
    }

    override fun initWidgets() {
        backIconView?.setOnClickListener {
            //只允许单击点击消息
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                // Clicks the interceptor rejects are ignored, so only accepted taps close the
                // dialog.
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        // A tap anywhere on the content root also closes the dialog, with no double-click
        // filtering.
        contentView?.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun show(manager: FragmentManager?, content: String?) {
            // Clearing an earlier instance first keeps at most one tagged dialog shown. A null
            // manager makes both steps do nothing.
            dismiss(manager)
            manager?.let {
                val fragment = RoomTopOneUserIntroduceDialog()
                val bundle = Bundle()
                bundle.putString("imageUrl", content)
                fragment.arguments = bundle
                // This tag must match the one dismiss() looks up.
                fragment.show(it, "RoomTopOneUserIntroduceDialog")
            }
        }

        fun dismiss(manager: FragmentManager?) {
            manager?.let {
                val f = it.findFragmentByTag("RoomTopOneUserIntroduceDialog")
                // The type check skips any other fragment that uses the same tag. The isAdded
                // check skips instances that are not attached.
                if (f is RoomTopOneUserIntroduceDialog) {
                    if (f.isAdded) {
                        f.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }
}
