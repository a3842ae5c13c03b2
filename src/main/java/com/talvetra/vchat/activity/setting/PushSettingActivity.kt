/*
 * Shows the notification settings screen as an expandable list with two fixed header rows built
 * here: system notification status and an in-room private message switch. Below them are groups
 * that SettingPresenter loads and PushSettingAdapter2 renders. A toggle reaches notifyChanged,
 * which stores the row's position and value in fields and asks the presenter to save; the
 * presenter answers through setSwitchState, which reverts the value on failure, updates the
 * adapter, refreshes cached app config and reloads the list. The enter-room sound row is added
 * locally and saved only to VchatCloundConfig. initEvent dereferences presenter and adapter with
 * !!, so initData must have run first.
 */
package com.talvetra.vchat.activity.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.VchatChildSettingAction
import com.talvetra.vchat.app.common.api.response.VchatChildSettingType
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.appconfigv2.api.AppConfigV2Api
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfigV2Response
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.presenter.SettingPresenter
import com.talvetra.vchat.bb.common.presenter.SettingsView
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.NetUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.pushsetting.PushSettingAdapter2
import com.talvetra.vchat.satistics.log.FeedBlockLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 参数设置页面 通知设置
 */
class PushSettingActivity : BaseUIActivity(), PushSettingAdapter2.SettingActionListener, SettingsView {

    /**
     * Assigned in onBindView; because it is lateinit, reading it in initEvent before onBindView
     * has run throws.
     */
    lateinit var pushSettingListView: ExpandableListView

    private var presenter: SettingPresenter? = null
    private var adapter: PushSettingAdapter2? = null

    // 头布局
    private var headerView: View? = null
    // 每一子项
    private var childView: View? = null

    /**
     * Together with the next four fields, this holds the last toggle passed to notifyChanged,
     * which setSwitchState reads back to update the same row; a second toggle before the presenter
     * answers overwrites it.
     */
    private var pushEnabled: Boolean = false
    private var groupIndex: Int = 0
    private var childIndex: Int = 0
    private var pushTag: String? = null
    private var pushExtra: String? = null

    override fun onBindContentLayout(): Int {
        return R.layout.activity_push_setting
    }

    override fun initBundleParms(bundle: Bundle?) {

    }

    override fun initData() {
        presenter = SettingPresenter()
        presenter!!.attachView(this)

        adapter = PushSettingAdapter2(supportFragmentManager, this)

        // Routes row actions from the adapter to this activity's notifyChanged and confirmChange.
        adapter!!.setListener(this)
    }

    override fun initEvent() {

        showCommonTitleDesc("通知设置", true)
        showCommonTitleBottomLine(true)

        // Inflated with a null parent so they can be added as list headers; the status row is
        // added first, so it sits above the room switch.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_push_setting_group_header, null, false)
        childView = LayoutInflater.from(this).inflate(R.layout.item_push_setting_group_child, null, false)
        bindHeaderView(headerView)
        bindChildView(childView)

        pushSettingListView.addHeaderView(headerView)
        pushSettingListView.addHeaderView(childView)
        adapter!!.setListView(pushSettingListView)

        pushSettingListView.setGroupIndicator(null)
        pushSettingListView.setChildIndicator(null)
        // 为列表设置 Adapter
        pushSettingListView.setAdapter(adapter)
        // Requested after setAdapter, so the list delivered to showPushSettings lands in an
        // adapter already bound to the list view.
        presenter!!.loadPushSettingList()
    }

    private fun bindHeaderView(view: View?) {
        if (view != null) {

            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvSubTitle = view.findViewById<TextView>(R.id.tv_sub_title)

            tvTitle.text = "接收推送通知"

            // Reflects the system-level notification permission, read anew on each call, which is
            // why onResume and onNewIntent rebind this view after the user may have changed it in
            // system settings.
            if (NetUtil2.isNotificationEnabled(this)) {
                tvSubTitle.text = "已开启"
            } else {
                tvSubTitle.text = "已关闭"
            }

            view.setOnClickListener {
                // Rapid repeat taps are dropped, so system settings opens once.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                     return@setOnClickListener
                }
                NetUtil2.openNotificationSettings(this@PushSettingActivity)
            }

            adapter?.notifyDataSetChanged()
        }
    }

    private fun bindChildView(view: View?) {
        if (view != null) {

            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            tvTitle?.text = "在房间内允许接私信提醒"

            // Writes straight to VchatCloundConfig with no server call; the switch has already
            // toggled when the click listener runs, so isChecked is the new value.
            val switchNoDisturb: SwitchCompat = view.findViewById(R.id.switch_no_disturb)
            val tvBottomDesc = view.findViewById<TextView>(R.id.tv_bottom_desc)
            tvBottomDesc.visibility = View.GONE
            switchNoDisturb.isChecked = VchatCloundConfig.isRoomImPushEnabled()
            switchNoDisturb.setOnClickListener {
                VchatCloundConfig.setRoomImPushEnabled(switchNoDisturb.isChecked)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //重新绑定视图
        bindHeaderView(headerView)
    }

    /**
     * Only the status header is rebound here; the room switch keeps the state set in initEvent.
     */
    override fun onResume() {
        super.onResume()
        //重新绑定视图
        bindHeaderView(headerView)
    }

    override fun onBindView() {
        super.onBindView()

        pushSettingListView = findViewById(R.id.elv_push_list)
    }

    override fun showToggleResult(response: VchatResponse<Any>?) {

    }


    override fun showCommonSwitch(response: VchatResponse<SettingCommonSwitchResponse>?) {

    }

    override fun showPushSettings(list: MutableList<PushSettingInfo>?) {
        if (list == null) {
            return
        }
        // The stored flag is inverted relative to the row: effects enabled gives "0" and disabled
        // gives "1", matching notifyChanged saving !pushEnabled.
        val value = if(VchatCloundConfig.isRoomEffectEnabled) "0" else "1"
        val item = PushSettingItemInfo("action_enter_room_notify", "开启进房间以及上麦提示音",value, "", "", "", VchatChildSettingType.SELECT_TYPE, VchatChildSettingAction.ACTION_ENTER_ROOM, false,null)
        // The row is appended only to groups titled exactly "消息通知" whose list is a MutableList; if
        // none matches, the row does not appear.
        for(info in list) {
            if (info.title == "消息通知") {
                (info.lists as? MutableList<PushSettingItemInfo>)?.add(item)
            }
        }
        adapter?.setSettings(list)
    }

    /*
     * 通知开关状态
     */
    override fun setSwitchState(success: Boolean) {
        // On failure the stored value is flipped back, e.g. a toggle to true that fails leaves
        // pushEnabled false, and that reverted state is what the adapter receives.
        if (!success) {
            pushEnabled = !pushEnabled
            ToastUtil.showToast("操作失败")
        }
        // Runs on success too, so the adapter, app config and list are refreshed after every
        // presenter reply.
        adapter?.updateSetting(pushEnabled, groupIndex, childIndex, pushTag, pushExtra)
        //更新App config
        requestAppConfig()
        presenter?.loadPushSettingList()
    }

    private fun requestAppConfig() {
        // Fetches the fixed set of config ids in the string; AppConfigCallback writes the result
        // into AppConfigCache.
        NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(AppConfigV2Api::class.java).fetchAppConfig("1001,1002,1003,1007"),
                AppConfigCallback())
    }

    override fun confirmChange(success: Boolean, enabled: Boolean, pushType: String?, pushTag: String?, pushExtra: String?, groupIndex: Int, childIndex: Int): Boolean {
        return false
    }

    override fun notifyChanged(success: Boolean, pushEnabled: Boolean, pushType: String, pushTag: String?, pushExtra: String?, groupIndex: Int, childIndex: Int) {
        // Proceeds only when success is false; with success true it returns without storing
        // anything or calling the presenter.
        if (success) {
            return
        }
        this.groupIndex = groupIndex
        this.childIndex = childIndex
        this.pushEnabled = pushEnabled
        this.pushTag = pushTag
        this.pushExtra = pushExtra
        // The enter-room sound row is saved inverted to VchatCloundConfig and applied to the
        // adapter at once, with no presenter call, so setSwitchState never follows for it.
        if("action_enter_room_notify" == pushType) {
            VchatCloundConfig.setRoomEffectEnabled(!pushEnabled)
            adapter?.updateSetting(this.pushEnabled, groupIndex, childIndex, pushTag, pushExtra)
            return
        }
        // Only the feed publish notice row is logged, as "1" when turned on and "0" when turned
        // off, before the save.
        when(pushType) {
            "feed_publish_notice" -> {
                val value = if(pushEnabled) {
                    "1"
                } else {
                    "0"
                }
                FeedBlockLog.INSTANCE.logFeedPostNotification(value)
            }
        }
        // When offline, the presenter is still called, but with the opposite of the toggled value,
        // after a toast asking the user to check the network.
        if (DeviceInfo.isNetworkAvailable()) {
            presenter!!.updatePushSetting(pushEnabled, pushTag, pushExtra, pushType)
        } else {
            ToastUtil.showToast("请检查你的网络")
            presenter!!.updatePushSetting(!pushEnabled, pushTag, pushExtra, pushType)
        }

    }

    override fun showResult(response: VchatResponse<Any>?) {

    }

    override fun showCommonResult(response: VchatResponse<Any>?) {

    }

    override fun showSaveResult(response: VchatResponse<Any>?) {

    }

    override fun showUserInRoomInfo(response: VchatResponse<UserInRoomInfoResponse>?) {

    }

    override fun showRoomSettings(success: Boolean, groupIndex: Int, childIndex: Int) {

    }

    override fun showRoomFettle(response: VchatResponse<SettingRoomFettleResponse>?) {

    }

    override fun showRoomFettleUpdate(response: VchatResponse<SettingRoomFettleResponse>?) {

    }

    override fun showCompanionFettle(response: VchatResponse<CompanionFettleResponse>?) {

    }

    override fun showCompanionFettleSaved(response: VchatResponse<SetCompanionFettleResponse>?) {

    }

    override fun netDisconnect() {

    }

    class AppConfigCallback : ResponseCallback<AppConfigV2Response>() {
        override fun onSuccess(response: VchatResponse<AppConfigV2Response>) {
            // A reply with null data leaves the cache unchanged.
            if (response.data != null) {
                // With no config loaded yet, the whole response is cached; otherwise only its 1007
                // data replaces that part of the cache.
                if (!AppConfigCache.isConfigLoaded()) {
                    // 本地没有配置数据, 全希尔设置
                    AppConfigCache.setResponse(response.data)
                } else {
                    // 更新 1007的内容
                    AppConfigCache.setAppConfig1007Data(response.data.appConfig1007Data)
                }
            }
        }

        /**
         * A failed fetch leaves AppConfigCache as it was.
         */
        override fun onFailure(msg: String) {

        }

    }

}
