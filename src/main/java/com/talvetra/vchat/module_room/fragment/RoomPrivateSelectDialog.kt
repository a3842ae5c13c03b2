/*
 * Dialog for choosing whether a room is public or private. The current flag comes from the
 * arguments and decides which check icon is shown. Picking an option stores the new flag, updates
 * the icons, posts a `RoomFlagEvent` carrying it through `EventBusUtil`, and closes the dialog.
 * The choice leaves only through that event, as no callback is set.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.event.RoomFlagEvent
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPrivateSelectDialog : BaseDialogFragment() {

    private var cancelButton: ImageView? = null
    private var privateIcon: ImageView? = null
    private var publicIcon: ImageView? = null
    private var privateOption: LinearLayout? = null
    private var publicOption: LinearLayout? = null
    /**
     * Overwritten in `onCreate`, so this false default is only seen before creation.
     */
    private var isPublic : Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_private_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `Bundle.getBoolean` returns false for a missing key, so the `?: true` fallback applies
        // only when there are no arguments at all.
        isPublic = arguments?.getBoolean("isPublic") ?: true
    }

    override fun initListeners() {

    }

    override fun onViewReady(view: View) {
        cancelButton = view.findViewById(R.id.at_group_member_select_cancel)
        privateIcon = view.findViewById(R.id.iv_private)
        publicIcon = view.findViewById(R.id.iv_public)
        privateOption = view.findViewById(R.id.ll_private)
        publicOption = view.findViewById(R.id.ll_public)
        // Synced here because the icon views exist only after they are found above.
        syncCheckIcons()
    }

    override fun initData() {
        // A tap on the content area closes the dialog unless `DoubleClickInterceptor` reports it
        // as a repeated click.
        contentView?.setOnClickListener{view -> if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        cancelButton?.setOnClickListener{
            dismissAllowingStateLoss()
        }

        // The event is posted even when the chosen option equals the current one.
        privateOption?.setOnClickListener{
            isPublic = false
            syncCheckIcons()
            EventBusUtil.postEvent(RoomFlagEvent(isPublic))
            dismissAllowingStateLoss()
        }

        publicOption?.setOnClickListener{
            isPublic = true
            syncCheckIcons()
            EventBusUtil.postEvent(RoomFlagEvent(isPublic))
            dismissAllowingStateLoss()

        }

    }

    override fun initWidgets() {
    }

    private fun syncCheckIcons(){
        // Exactly one of the two check icons is visible at a time.
        if (isPublic){
            publicIcon?.visibility = View.VISIBLE
            privateIcon?.visibility = View.GONE

        }else{
            publicIcon?.visibility = View.GONE
            privateIcon?.visibility = View.VISIBLE
        }
    }

    companion object {
        fun show(fm: FragmentManager?, isPublic : Boolean) {
            // Any dialog already added under this tag is closed first. With a null manager nothing
            // is shown.
            fm?.findFragmentByTag("RoomPrivateSelectDialog")?.apply {
                if (this is RoomPrivateSelectDialog && isAdded) {
                    dismissAllowingStateLoss()
                }
            }
            val dialog = RoomPrivateSelectDialog()
            //设置参数
            dialog.arguments = Bundle().apply {
               putBoolean("isPublic",isPublic)
            }
            fm?.let {
                dialog.show(fm, "RoomPrivateSelectDialog")
            }
        }
    }

}
