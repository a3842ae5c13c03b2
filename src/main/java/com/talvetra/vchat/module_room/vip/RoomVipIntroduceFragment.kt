/*
 * Shows a dialog with a single image loaded from a URL, which closes when the back icon or any
 * part of its content is tapped. show() stores the URL in the arguments Bundle under "imageUrl",
 * and onCreate reads it back into imageUrl. onViewReady looks up the two views. initData and
 * initWidgets then use those references and do nothing for a view that was not found.
 */
package com.talvetra.vchat.module_room.vip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomVipIntroduceFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.room_vip_introduce_dialog_layout

    private var imageView: ImageView? = null
    private var backIcon: ImageView? = null
    private var imageUrl : String? = null

    companion object {

        /**
         * Any instance already registered under the same tag is dismissed before a new one is
         * shown. With a null manager, nothing happens.
         */
        fun show(manager: FragmentManager?, imageUrl : String?) {
            dismiss(manager)
            manager?.let {
                val fragment = RoomVipIntroduceFragment()
                val bundle = Bundle()
                bundle.putString("imageUrl",imageUrl)
                fragment.arguments = bundle
                fragment.show(manager, "RoomVipIntroduceFragment")
            }
        }

        /**
         * Only an added fragment of this exact type is dismissed. dismissAllowingStateLoss avoids
         * an exception if the host's state has already been saved.
         */
        fun dismiss(manager: FragmentManager?) {
            manager?.let {
                val fragment = manager.findFragmentByTag("RoomVipIntroduceFragment")
                if (fragment is RoomVipIntroduceFragment) {
                    if (fragment.isAdded) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageUrl = arguments?.getString("imageUrl")
    }

    override fun onViewReady(view: View) {
        imageView = contentView?.findViewById(R.id.room_vip_introduce_image_view)
        backIcon = contentView?.findViewById(R.id.room_vip_introduce_back_icon)
    }

    override fun initData() {
        imageView?.let {
            // A missing URL is loaded as an empty string. RGB_565 decoding uses less memory per
            // pixel but drops transparency.
            GlideManagers.with(it)
                    .load(imageUrl ?: "")
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .into(it)
        }
    }

    override fun initWidgets() {
        backIcon?.setOnClickListener {
            // Taps that DoubleClickInterceptor rejects are ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        // Tapping anywhere on the dialog closes it
        contentView?.setOnClickListener { dismissAllowingStateLoss() }
    }

}
