/*
 * Displays a guide image taken from a RocketBoxGuideMapBean and offers a link that navigates to
 * the bean's guideGoto, then closes the room gift panel along with this dialog. setGuideBean has
 * to be called before initData runs, because the image and the link listener are set up from
 * guideBean only once, there. Tapping the close text or the content view just dismisses the
 * dialog.
 */
package com.talvetra.vchat.module_room.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.banner.RoomDialogHelper
import com.talvetra.vchat.roomlink.room.entity.RocketBoxGuideMapBean
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomRocketBoxFirstGuideDialog(private var mActivity: FragmentActivity) :
    BaseDialogFragment() {

    private var closeText: TextView? = null
    private var gotoDetailText: TextView? = null
    private var guideImage: ImageView? = null
    private var guideBean: RocketBoxGuideMapBean? = null
    private var rootView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_rocket_box_guide
    }


    override fun initData() {
        super.initData()
        // Views are looked up here, and initWidgets reads closeText, so its close listener
        // attaches only if this has already run.
        closeText = contentView?.findViewById(R.id.tv_close)
        gotoDetailText = contentView?.findViewById(R.id.tv_goto_detail)
        guideImage = contentView?.findViewById(R.id.iv_guide)
        rootView = contentView?.findViewById(R.id.dialog_view_root)
        // With a null guideBean, no image is loaded and the detail text gets no click listener.
        guideBean?.let { guideBean ->
            if (!TextUtils.isEmpty(guideBean.guideImg)) {
                guideImage?.let { imageView ->
                    Glide.with(imageView).load(guideBean.guideImg).into(imageView)
                }
            }
            gotoDetailText?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                // An empty guideGoto skips navigation, but the gift panel and this dialog are
                // still dismissed.
                if (!TextUtils.isEmpty(guideBean.guideGoto)) {
                    ServiceManager.gotoHelperService?.gotoPage(context, guideBean.guideGoto)
                }
                // Uses the activity passed to the constructor to reach the gift panel's fragment
                // manager.
                RoomDialogHelper.dismissRoomGiftPanel(mActivity.supportFragmentManager)
                this@RoomRocketBoxFirstGuideDialog.dismissAllowingStateLoss()
            }
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        closeText?.setOnClickListener {
            this@RoomRocketBoxFirstGuideDialog.dismissAllowingStateLoss()
        }

        contentView?.setOnClickListener {
            this@RoomRocketBoxFirstGuideDialog.dismissAllowingStateLoss()
        }
    }

    fun setGuideBean(bean: RocketBoxGuideMapBean?) {
        this.guideBean = bean
    }
}
