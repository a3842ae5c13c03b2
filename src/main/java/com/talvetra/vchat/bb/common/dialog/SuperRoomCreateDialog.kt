/*
 * Shows a room summary dialog with the room name, id and avatar. newInstance packs the three
 * values into the arguments bundle, onCreate reads them back into fields, and onViewCreated binds
 * them to the views and loads the avatar image. The close icon and the submit button both only
 * dismiss the dialog. onStart sizes the window to the screen width, and showNow guards against
 * showing through a destroyed manager or showing twice.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.trello.rxlifecycle3.components.support.RxDialogFragment

class SuperRoomCreateDialog : RxDialogFragment(){
    lateinit var roomAvatarIcon : PortraitView

    lateinit var ivClose : ImageView

    private  var roomId : String? = null
    private var roomName : String? = null
    private  var roomAvatar : String? = null
    lateinit var tvRoomName : TextView
    lateinit var tvRoomId : TextView

    lateinit var submit : TextView
    companion object {
        /**
         * Values travel through the arguments bundle so they survive fragment recreation, and
         * these keys must match the ones onCreate reads.
         */
        fun newInstance(roomId:String?,roomAvatar :String?,roomName:String?): SuperRoomCreateDialog {
            val dialog = SuperRoomCreateDialog()
            val bundle = Bundle()
            bundle.putString("roomId",roomId)
            bundle.putString("roomAvatar",roomAvatar)
            bundle.putString("roomName",roomName)
            dialog.arguments = bundle
            return dialog
        }
    }

    fun closeDialog(){
        this.dismiss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.bbc_translucent_back_dialog)
        val args = arguments
        if (args != null) {
            // getString with a default returns "" both for a missing key and for a key stored as
            // null, so a null passed to newInstance arrives here as an empty string; if arguments
            // is null, all three fields stay null.
            roomId = args.getString("roomId", "")
            roomAvatar = args.getString("roomAvatar", "")
            roomName = args.getString("roomName", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCancelable(false)
        // Touching outside the window does not cancel the dialog.
        dialog!!.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.bbc_super_create_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before the lines below, because the lateinit views they use are only
        // assigned there.
        initViews(view)
        tvRoomName.setText(roomName)
        tvRoomId.setText(roomId)

        val ownerAvatar = roomAvatar

        // Builds the small-size image URL from the avatar value and loads it into the portrait's
        // inner circle image, showing the round placeholder until the image arrives.
        GlideManagers.with(roomAvatarIcon)
            .load(UrlUtil.getAlbumImageUrl(ownerAvatar, UrlUtil.ImageSizeType.SMALL))
            .apply(RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle))
            .into(roomAvatarIcon.mCircleImageView)

        submit.setOnClickListener {
            // Taps rejected by the interceptor return without dismissing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            this.dismiss()

        }
    }

    private fun initViews(view: View) {
        roomAvatarIcon = view.findViewById(R.id.user_profile_avatar_iv)
        ivClose = view.findViewById(R.id.iv_close)
        tvRoomName = view.findViewById(R.id.bbc_super_room_name)
        tvRoomId = view.findViewById(R.id.bbc_super_room_id)
        submit = view.findViewById(R.id.tv_copy_sec)
        // The close icon has the same effect as the submit button: it dismisses the dialog.
        ivClose.setOnClickListener {
            closeDialog()
        }

    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val dm = DisplayMetrics()
            if (activity != null) {
                activity!!.windowManager.defaultDisplay.getMetrics(dm)
            }
            // The width is 80% of the display width; for example, 1080 pixels gives (1080 *
            // 0.8).toInt() = 864. The height wraps the content.
            val window = dialog.window
            // Dialog takes 80% of the screen width
            window?.setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    override fun showNow(manager: FragmentManager, tag: String?) {
        // Returns silently when the manager is destroyed or this fragment is already added, and
        // prints and swallows any exception from the framework call, so callers never see a
        // failure from showing.
        if (manager.isDestroyed) return
        if (isAdded) return
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
