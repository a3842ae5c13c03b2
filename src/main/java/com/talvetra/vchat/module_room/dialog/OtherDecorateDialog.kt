/*
 * Shows a dialog listing the decorations of the user given by remoteId, loads them from ProfileApi
 * with the source value, and opens the decorate center when an item or the button is tapped. The
 * static show method first removes any instance already added under the same tag, then puts
 * remoteId, source and isRoom into the arguments. onViewReady reads those arguments back and
 * builds the list and adapter. initData then sets up the click handlers and starts
 * loadDecorateList, whose callback either fills the adapter or shows the empty view. Whether
 * remoteId equals the signed-in user's id decides the title, the logged event, the adapter flag
 * and the isObtain extra.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.OtherDecorateInfo
import com.talvetra.vchat.module_profile.model.data.entity.OtherDecorateItem
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.DecorateAdapter
import com.talvetra.vchat.satistics.log.DressUpLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class OtherDecorateDialog: BaseDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var titleView: TextView? = null
    private var adapter: DecorateAdapter? = null

    private var isRoom = false
    private var remoteId: String = ""
    /**
     * Passed as-is to getOtherDecorateList. It keeps 1 when the arguments lack the key.
     */
    private var source = 1

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?, remoteId: String, source: Int, isRoom: Boolean = false) {
            if (manager == null) {
                return
            }
            // Removes an earlier dialog under the "OtherDecorateDialog" tag, so that repeated
            // calls leave only one on screen.
            dismiss(manager)
            val dialog = OtherDecorateDialog()
            val args = Bundle()
            args.putString("remoteId", remoteId)
            args.putInt("source", source)
            args.putBoolean("isRoom", isRoom)
            dialog.arguments = args
            dialog.show(manager, "OtherDecorateDialog")
        }

        fun dismiss(manager: FragmentManager?){
            val oldFragment= manager?.findFragmentByTag("OtherDecorateDialog")
            val foo = oldFragment?.isAdded == true
            // Only an added instance of this class is dismissed. Any other fragment under the tag
            // stays. Allowing state loss lets this run after the host has saved its state.
            if (foo && oldFragment is OtherDecorateDialog) {
                oldFragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_other_decorate_layout
    }

    override fun onViewReady(view: View) {
        this.remoteId = arguments?.getString("remoteId") ?: ""
        // The value falls back to 1 when the key is absent or the arguments are null, matching the
        // field's default.
        source = arguments?.getInt("source", 1) ?: 1
        isRoom = arguments?.getBoolean("isRoom") ?: false
        titleView = contentView?.findViewById(R.id.title_tv)
        recyclerView = contentView?.findViewById(R.id.recycler_view)
        emptyView = contentView?.findViewById(R.id.ll_empty_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)

        // The flag is true only when the dialog shows the signed-in user's own decorations.
        adapter = DecorateAdapter(remoteId == AccountHelper.getSelfUserId())
        recyclerView?.adapter = adapter

        titleView?.text = if (remoteId == AccountHelper.getSelfUserId()) "我的装扮" else "Ta的装扮"

        if (remoteId == AccountHelper.getSelfUserId()) {
            DressUpLog.instance.myDressupShow()
        } else {
            DressUpLog.instance.othersDressupShow()
        }

        adapter?.setDecorateClickListener(object: DecorateAdapter.DecorateClickListener {
            override fun onDecorateClick(item: OtherDecorateItem?) {
                // && binds tighter than ||, so an item that cannot be obtained still passes when
                // remoteId is the user's own id. A null item always shows the toast. For example,
                // canGet=false on another user's list shows the toast, while canGet=false on the
                // user's own list navigates.
                if (item == null || !item.canGet && remoteId != AccountHelper.getSelfUserId()) {
                    ToastUtil.showToast("该装扮暂不可获取")
                } else {
                    if (remoteId == AccountHelper.getSelfUserId()) {
                        DressUpLog.instance.getmoreButtonClick(if (isRoom) "0" else "1")
                    } else {
                        DressUpLog.instance.getsamedressupButtonClick(if (isRoom) "0" else "1")
                    }
                    val bundle = Bundle().apply {
                        putString("id", item.id)
                        putString("widgetType", item.widgetType)
                        putBoolean("isRoom", isRoom)
                        // isObtain is true only when the items belong to another user.
                        putBoolean("isObtain", remoteId != AccountHelper.getSelfUserId())
                    }
                    ARouter.getInstance().build("/profile/decorate_center").with(bundle).navigation()
                }
            }
        })
    }

    override fun initData() {
        contentView?.setOnClickListener {
            // A click that the interceptor rejects as too quick does nothing, so the dialog is not
            // dismissed.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        // Consumes clicks on the content so they do not reach the dismissing outer view
        contentView?.findViewById<View>(R.id.root)?.setOnClickListener {  }

        contentView?.findViewById<View>(R.id.to_decorate_center_tv)?.setOnClickListener {
            // The second value is "1" for another user's dialog and "0" for the user's own.
            DressUpLog.instance.dressupcenterClick(if (isRoom) "0" else "1", if (remoteId != AccountHelper.getSelfUserId()) "1" else "0")
            val bundle = Bundle().apply {
                putBoolean("isRoom", isRoom)
            }
            ARouter.getInstance().build("/profile/decorate_center").with(bundle).navigation()
        }

        loadDecorateList()
    }

    override fun initWidgets() {
    }

    fun loadDecorateList() {
        NetRequests.subscribe3(context, ServiceLocator.instance.createDefaultService(ProfileApi::class.java).getOtherDecorateList(remoteId, source),
            object : ResponseCallback<OtherDecorateInfo>() {
                override fun onSuccess(response: VchatResponse<OtherDecorateInfo>) {
                    // A failed or empty result shows the empty view. It does not touch the
                    // adapter, so any items already shown stay in place.
                    if (response.isOk() && !response.data?.widgets.isNullOrEmpty()) {
                        adapter?.updateItems(response.data?.widgets?.toMutableList<OtherDecorateItem?>())
                        emptyView?.visibility = View.GONE
                    } else {
                        emptyView?.visibility = View.VISIBLE
                    }
                }

                override fun onFailure(s: String) {
                    emptyView?.visibility = View.VISIBLE
                    // A failure message is shown as a toast only when it is non-empty. The empty
                    // view is shown either way.
                    if (!TextFormatUtils.isNullOrEmpty(s)){
                        ToastUtil.showToast(s)
                    }
                }
            })
    }

}
