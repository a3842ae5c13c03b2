/*
 * Shows a returning-friend dialog built from an OldFriendBackInfo that is read from arguments
 * under "OldFriendBackInfo". On init it logs a show event and loads alertImg as the frame's
 * background. A failed load closes the dialog, and an empty url skips the load. A tap on the frame
 * logs a click and routes to the flutter container with a transparent page and the user's
 * parameters, then dismisses. Taps on the root or the close view only dismiss.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class ProfileOldFriendBackDialog : BaseDialogFragment() {


   /**
    * Filled in initData from arguments; the views are found from the layout there too.
    */
   private var backInfo : OldFriendBackInfo? = null
   private var backgroundLayout: FrameLayout? = null
    private var closeView:View? = null
    private var confirmView:View? = null


    override fun getLayoutId(): Int {
        return R.layout.profile_old_friend_back_dialog
    }

    override fun initData() {
        super.initData()
        SocialEventLog.INSTANCE.logBackflowPopShow()
        // The safe cast leaves backInfo null when the key is missing or holds another type, and
        // the image check below then skips loading.
        backInfo = arguments?.getSerializable("OldFriendBackInfo") as? OldFriendBackInfo
        backgroundLayout = contentView?.findViewById(R.id.fl_bg)
        closeView = contentView?.findViewById(R.id.v_close_btn)
        confirmView = contentView?.findViewById(R.id.v_btn)
        backgroundLayout?.setOnClickListener {
            onJumpClick(this@ProfileOldFriendBackDialog,it)
        }
        if(!TextFormatUtils.isNullOrEmpty(backInfo?.alertImg)) {
            // The application context stands in when the fragment has no context, so the request
            // can still be built.
            GlideManagers.getRequestManager(context ?: DeviceInfo.getAppContext2())
                    .load(backInfo?.alertImg)
                    .into(object : SimpleTarget<Drawable>() {
                        // The frame keeps its layout background until this drawable replaces it.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            backgroundLayout?.background = resource
                        }

                        // The dialog is closed when its background image cannot be shown
                        override fun onLoadFailed(placeholder: Drawable?) {
                            this@ProfileOldFriendBackDialog.dismissAllowingStateLoss()
                        }

                    })
         }
        // The root view closes the dialog on taps that the frame or close view do not handle.
        contentView?.setOnClickListener { v ->
            onCloseClick(this@ProfileOldFriendBackDialog, v)
        }


        closeView?.setOnClickListener { v -> onCancelClick(this@ProfileOldFriendBackDialog, v) }



    }


    override fun initWidgets() {
        super.initWidgets()

    }


    companion object {


        // Opens the flutter page for returning friends
        @JvmStatic
        private fun onJumpClick(dialog: ProfileOldFriendBackDialog, view: View) {
            // A repeated tap returns before logging or navigating.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            SocialEventLog.INSTANCE.logBackflowPopClick()
            val bundle = Bundle()
            // "url" names the flutter page to open, and "url_param" carries its parameters.
            bundle.putString("url", "friend_login_back_page")
            val map: MutableMap<String, Any> = HashMap()
            val userId = AccountHelper.getSelfUserId()
            map["userId"] = userId
            map["innersource"] = 3
            // putSerializable needs a Serializable. The map was created as a HashMap, so this cast
            // succeeds.
            bundle.putSerializable("url_param", map as HashMap<String, Any>)
            // Asks the flutter view to render transparently over the current screen.
            bundle.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
            // The dialog is dismissed after navigation has been started.
            dialog.dismissAllowingStateLoss()
        }

        /**
         * Closing and cancelling only dismiss, with no event logged.
         */
        @JvmStatic
        private fun onCloseClick(dialog: ProfileOldFriendBackDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        private fun onCancelClick(dialog: ProfileOldFriendBackDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

    }

}
