/*
 * Shows a dialog explaining why a permission is needed and, when the user confirms, starts the
 * permission request picked by an int argument. createInstance stores the type in the fragment
 * arguments and onCreate reads it back. The confirm click branches on it. Type 1 puts a location
 * tip text on LoveMatchSwitchController, asks for the location permissions with request code 99
 * and shows a location tip. Type 0 hands the request to FeedPermissionHelper, and any other value
 * just closes the dialog.
 */
package com.talvetra.vchat.module_im.lovematch.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class LoveMatchPermisstionDialogFragment : BaseDialogFragment(){

    /**
     * Holds the request type: 1 picks the location request, 0 the feed request, and any other
     * value makes the confirm button only dismiss.
     */
    private var permissionRequestType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give 0, so a fragment built without
        // createInstance takes the feed path.
        permissionRequestType = arguments?.getInt("permission_request_type", 0)?:0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0.6f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId() = R.layout.dialog_fragment_love_match_permission

    override fun getAnimationStyle() = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        val screenHeight = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(screenHeight)
        // A Rect that was never filled, for example when activity is null, has height 0 and falls
        // back to the base height.
        return if (screenHeight.height() > 0) screenHeight.height() else super.getWindowHeight()
    }

    override fun initWidgets() {
        // Any sex value other than "M" gets the female image.
        val pic = if (AccountHelper.getSex() == "M") R.drawable.icon_lovme_match_male else R.drawable.icon_lovme_match_female
        contentView?.findViewById<ImageView>(R.id.iv_top_bg)?.setImageResource(pic)
        contentView?.findViewById<View>(R.id.loveMatchPermisstionCancelTv)?.setOnClickListener {
            // Repeated taps that the interceptor rejects are ignored, while the confirm button has
            // no such guard.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismiss()
        }

        contentView?.findViewById<View>(R.id.loveMatchPermisstionOkTv)?.setOnClickListener {
            dismiss()
            when(permissionRequestType) {
                // location permission request
                1 -> {
                    // Stored on the shared controller before the system request starts.
                    LoveMatchSwitchController.permissionTips = "缘分恋爱功能需要获取你的地理位置信息，你可以在手机设置-隐私-定位服务中开启"
                    // Request code 99 is the code that identifies this request when the permission
                    // result is delivered.
                    PermissionUtils.requestPermissionsWithRationale(activity,
                            PermissionConstants.locationPermissions,
                            PermissionConstants.locationPermissionDescs, 99)
                    PermissionTipHelper.showLocationTip(activity)
                }
                0 -> {
                    FeedPermissionHelper.requestPermission(activity)
                }
            }
        }
    }

    companion object {
        fun createInstance(permissionRequestType: Int): LoveMatchPermisstionDialogFragment {
            val fragment = LoveMatchPermisstionDialogFragment()
            val args = Bundle()
            // This key must match the one read in onCreate, or every dialog falls back to type 0.
            args.putInt("permission_request_type", permissionRequestType)
            fragment.arguments = args
            return fragment
        }
    }
}
