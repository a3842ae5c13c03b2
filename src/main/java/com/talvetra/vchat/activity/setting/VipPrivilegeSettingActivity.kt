/*
 * Shows the member privilege settings as a list and lets the user open or change each entry.
 * initData creates the presenter and the adapter, and onBindView finds and configures the list
 * view. initEvent sets up the title bar, attaches the adapter and asks the presenter to load the
 * settings, which come back through showVipSettings. The adapter's callbacks map a row position to
 * an item, then either follow its goTo action or send its options with the new value to the
 * presenter. recyclerView is lateinit, so onBindView must run before initEvent reads it, or Kotlin
 * throws.
 */
package com.talvetra.vchat.activity.setting

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.R
import com.talvetra.vchat.adapter.VipPrivilegeAdapter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.VipPrivilegeSetBean
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.ActionListener
import com.talvetra.vchat.bb.common.presenter.VipPrivilegeSettingViewPresenter
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.view.VipPrivilegeSettingView
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.util.vchatgoto.GotoHelper

class VipPrivilegeSettingActivity : BaseUIActivity(), VipPrivilegeSettingView {


    override fun initBundleParms(parms: Bundle?) {}

    private var presenter: VipPrivilegeSettingViewPresenter? = null

    private lateinit var recyclerView: XRecyclerView

    private var adapter: VipPrivilegeAdapter? = null

    override fun onBindContentLayout(): Int {
        return R.layout.activity_vip_privilege_setting
    }

    override fun initData() {
        presenter = VipPrivilegeSettingViewPresenter()
        presenter?.attachView(this)

        // The listener reads the adapter property when a callback fires, so it sees the adapter
        // assigned here even though it is built inside the constructor call.
        adapter = VipPrivilegeAdapter(object : ActionListener {
            override fun onViewEvent(view: View?, position: Int) {
                adapter?.let {
                    // With 3 items, positions 0 to 2 pass; -1 or 3 are ignored rather than
                    // indexing out of range.
                    if (position >= 0 && !ListUtil.isListEmpty(it.items) && it.items.size > position) {
                        GotoHelper.gotoAction(this@VipPrivilegeSettingActivity, it.items[position].goTo)
                    }
                }
            }

            override fun onMessage(position: Int, result: String) {
                adapter?.let {
                    if (!ListUtil.isListEmpty(it.items) && position >= 0 && it.items.size > position) {
                        // Sends the row's options key together with the result string the row
                        // reported.
                        presenter?.updateSetting(it.items[position].options, result)
                    }
                }
            }
        })

    }

    override fun initEvent() {
        showCommonTitleDesc("会员特权设置", true)
        showCommonTitleBottomLine(true)
        showCommonRightIcon(R.drawable.icon_vip_rule_desc)
        bindRightIconsClick {
            openRulePage()
        }
        recyclerView.adapter = adapter
        // Loading starts after the adapter is attached, so rows added in showVipSettings appear in
        // the shown list.
        presenter?.loadVipSettings()
    }



    private fun openRulePage() {
        val bundle = Bundle()
        // Asks the web page not to show its own title.
        bundle.putBoolean("bundle_key_4_web_title_need", false)
        // DeviceInfo.isTestServerSet picks the test page; otherwise the production rule page opens.
        bundle.putString(
                "bundle_key_4_web_url",
                if (DeviceInfo.isTestServerSet)
                    "https://test-h5.example/membership.html?_ui_mode=2#/rule"
                else
                    "https://h5.example/membership.html?_ui_mode=2#/rule")
        // Opens the in-app web route with a push-left transition.
        ARouter.getInstance().build("/app/webPage/web")
                .with(bundle)
                .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                .navigation()
    }

    override fun onBindView() {
        super.onBindView()
        recyclerView = findViewById(R.id.xrv_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh is off, so settings load only once from initEvent.
        recyclerView.setPullRefreshEnabled(false)
    }

    /**
     * A null body or null data leaves the list unchanged; otherwise items are appended, not
     * replaced.
     */
    override fun showVipSettings(body: VchatResponse<VipPrivilegeSetBean?>?) {
        body?.let {
            if (body.data != null) {
                adapter?.addItems(body.data?.vipSettingList)
            }
        }

    }

}
