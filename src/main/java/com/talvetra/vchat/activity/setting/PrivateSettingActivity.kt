/*
 * Builds a privacy-settings screen as an expandable list. Groups loaded by the presenter are
 * extended locally with a room-sound switch, a 系统权限 group of runtime-permission switches and a
 * 房间音频 group of preference-backed audio and network switches. showPushSettings reshapes the loaded
 * list and hands it to the adapter, which has this activity registered as its callback. In
 * confirmChange, locally known keys are handled in place through permission requests, confirm
 * dialogs and preference writes. notifyChanged passes other changes to the presenter and stashes
 * data and tip for showPushSetting. onResume and onRequestPermissionsResult re-sync the permission
 * switches with the system's real grant state.
 */
package com.talvetra.vchat.activity.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.core.app.ActivityCompat
import com.talvetra.module_net.probe.DnsSwitch
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.RelationShowChangedEvent
import com.talvetra.vchat.app.common.event.SuperRoomShowChangedEvent
import com.talvetra.vchat.app.common.event.WealthLevelChangedEvent
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.VchatChildSettingAction
import com.talvetra.vchat.app.common.api.response.VchatChildSettingType
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.presenter.SettingPresenter
import com.talvetra.vchat.bb.common.presenter.SettingsView
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusAudioPlayUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.pushsetting.PushSettingAdapter
import com.talvetra.vchat.pushsetting.PushSettingAdapter2
import com.talvetra.vchat.satistics.log.FeedBlockLog

/**
 * Acts both as the adapter's action listener (confirmChange, notifyChanged) and as the presenter's
 * view (showPushSettings, showPushSetting); the other SettingsView callbacks have empty bodies
 * here.
 */
class PrivateSettingActivity : BaseUIActivity(), PushSettingAdapter2.SettingActionListener, SettingsView {
    /**
     * Assigned in onBindView; any access before that throws UninitializedPropertyAccessException,
     * so initEvent and onResume depend on the binding having happened.
     */
    lateinit var pushSettingListView: ExpandableListView

    /**
     * Created and attached in initData; initEvent and notifyChanged dereference it with !!, so
     * they must not run before initData.
     */
    private var presenter: SettingPresenter? = null
    /**
     * Holds the list built in showPushSettings; later code finds the local groups by position from
     * its groupCount (last group for audio, second-last for permissions).
     */
    private var adapter: PushSettingAdapter? = null

    /**
     * Data from the most recent notifyChanged, handed to the adapter when showPushSetting reports
     * back; each new toggle overwrites it.
     */
    private var pendingDataA: String? = null
    /**
     * Tip text from the most recent notifyChanged, consumed in showPushSetting the same way as
     * pendingDataA.
     */
    private var pendingDataB: String? = null

    override fun initData() {
        // The presenter is attached before initEvent asks it to load, so the load result has a
        // view to report to.
        presenter = SettingPresenter()
        presenter!!.attachView(this)

        // The adapter gets the fragment manager and this activity, and setCallback then registers
        // this activity as its action listener.
        adapter = PushSettingAdapter(supportFragmentManager, this)
        adapter!!.setCallback(this)
    }

    /**
     * Runs after initData and onBindView, since it uses both the adapter and the bound list view;
     * the final load answers through showPushSettings.
     */
    override fun initEvent() {
        showCommonTitleDesc("隐私设置", true)
        showCommonTitleBottomLine(true)

        // The adapter is given the list view before the list view is given the adapter.
        adapter!!.setListView(pushSettingListView)
        // Null indicators remove the default expand and collapse arrows for groups and children.
        pushSettingListView.setGroupIndicator(null)
        pushSettingListView.setChildIndicator(null)
        pushSettingListView.setAdapter(adapter)

        // 加载隐私设置
        presenter!!.loadSecondaryPushSettings()
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onBindView() {
        super.onBindView()
        // This binding is what makes pushSettingListView usable in initEvent and onResume.
        pushSettingListView = findViewById(R.id.elv_push_list)
    }

    // 显示隐私设置列表
    override fun showPushSettings(tts: MutableList<PushSettingInfo>?) {
        // A null list leaves the adapter untouched, so whatever was shown before stays on screen.
        if (tts == null) return
        // 在“消息通知”分组里加入进房间及上麦提示音开关
        val roomEffectSwitch = if (VchatCloundConfig.isRoomEffectEnabled) "0" else "1"

        // Local item of SELECT_TYPE with ACTION_ENTER_ROOM; its value string is derived from the
        // cloud config flag computed just above.
        val enterRoomSwitch = PushSettingItemInfo(
            "action_enter_room_notify",
            "开启进房间以及上麦提示音",
            roomEffectSwitch,
            "",
            "",
            "",
            VchatChildSettingType.SELECT_TYPE,
            VchatChildSettingAction.ACTION_ENTER_ROOM,
            false,
            null
        )
        // Every group titled 消息通知 gets the switch, not just the first one found.
        for (e in tts) {
            if (e.title == "消息通知") {
                // plus returns a new list that replaces lists; a group whose lists is null stays
                // null, so no switch is added to it.
                e.lists = e.lists?.plus(enterRoomSwitch)
            }
        }
        // 将第一个分组的标题改为“个人信息”
        if (tts.isNotEmpty()) {
            // The first group is renamed whatever its original title was; since this runs after
            // the loop, a first group titled 消息通知 has already received the switch.
            tts[0].title = "个人信息"
        }

        // 1) 系统权限（动态申请）
        val permList = mutableListOf<PushSettingItemInfo>()
        // camera permission: on/off
        val cameraOn = if (hasCameraPermission()) "1" else "0"
        // Permission items have no type or action; their value is "1" or "0" from the current
        // grant state, and confirmChange recognises them only by key.
        val camera = PushSettingItemInfo("camera_permission", "相机权限", cameraOn, "", "", "", null, null, false, null)
        permList.add(camera)
        // storage permission
        val storageOn = if (hasStoragePermission()) "1" else "0"
        val storage = PushSettingItemInfo("storage_permission", "相册权限", storageOn, "", "", "", null, null, false, null)
        permList.add(storage)
        // microphone permission
        val micOn = if (hasMicPermission()) "1" else "0"
        val mic = PushSettingItemInfo("mic_audio_permission", "麦克风权限", micOn, "", "", "", null, null, false, null)
        permList.add(mic)
        // location permission
        val locationOn = if (hasLocationPermission()) "1" else "0"
        val location = PushSettingItemInfo("location_permission", "位置信息权限", locationOn, "", "", "", null, null, false, null)
        permList.add(location)
        // 系统权限 is added after all loaded groups and before 房间音频, so it is the second-last group
        // and is addressed later as groupCount - 2.
        tts.add(PushSettingInfo("系统权限", permList))

        // 2) 房间音频
        val audioList = mutableListOf<PushSettingItemInfo>()
        // Each audio switch takes its initial value from the PreferenceCache getters below; the
        // item key is the same string as the preference key and the confirmChange key.
        val ipv6Switch = PushSettingItemInfo("ip_v6_open", "IP网络切换(加载有误可尝试关闭)", if (isIpV6Open()) "1" else "0", "", "", "", null, null, false, null)
        audioList.add(ipv6Switch)
        val bt = PushSettingItemInfo("room_bluetooth_a2dp", "开启房间蓝牙耳机A2DP", if (isBluetoothA2dpEnabled()) "1" else "0", "", "", "", null, null, false, null)
        audioList.add(bt)
        val high = PushSettingItemInfo("room_audio_high_profile", "房间声卡模式", if (isRoomAudioHighProfileEnabled()) "1" else "0", "", "", "", null, null, false, null)
        audioList.add(high)
        val micPhone = PushSettingItemInfo("room_mic_phone_audio", "房间麦上通话音量", if (isRoomMicPhoneAudioEnabled()) "1" else "0", "", "", "", null, null, false, null)
        audioList.add(micPhone)
        val opus = PushSettingItemInfo("use_opus_player", "使用OPUS播放器", if (isOpusPlayerEnabled()) "1" else "0", "", "", "", null, null, false, null)
        audioList.add(opus)

        // 房间音频 is added last, which is why confirmChange targets it with groupCount - 1; for
        // example, with three loaded groups there are five in total, index 4 is audio and index 3
        // is permissions.
        tts.add(PushSettingInfo("房间音频", audioList))

        // Each call appends both local groups to the list it receives, and that same mutated list
        // is what the adapter gets.
        adapter?.setData(tts)
    }

    override fun showCommonSwitch(response: VchatResponse<SettingCommonSwitchResponse>?) {

    }

    /**
     * The same check feeds both the initial switch value here and the resync in onResume.
     */
    private fun hasCameraPermission(): Boolean {
        // 使用 PermissionUtils 的静态方法判断相机权限
        return PermissionUtils.hasPermissions(this, PermissionConstants.cameraPermissions)
    }

    private fun hasStoragePermission(): Boolean {
        // 使用 PermissionUtils 的静态方法判断存储权限
        return PermissionUtils.hasPermissions(this, PermissionConstants.storagePermissions)
    }

    private fun hasMicPermission(): Boolean {
        // Same check as the other permission helpers, reached through the fully qualified name of
        // the imported class.
        return com.talvetra.permission.PermissionUtils.hasPermissions(this, PermissionConstants.microphonePermissions)
    }

    private fun hasLocationPermission(): Boolean {
        return com.talvetra.permission.PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)
    }

    private fun isBluetoothA2dpEnabled(): Boolean {
        // A missing key gives the default false, and a stored value that is not a Boolean also
        // becomes false through the safe cast.
        return PreferenceCache.getInstance().get("room_bluetooth_a2dp", false) as? Boolean ?: false
    }

    private fun setBluetoothA2dpEnabled(enable: Boolean) {
        // The value written here is read back by isBluetoothA2dpEnabled under the same key.
        PreferenceCache.getInstance().put("room_bluetooth_a2dp", enable)
    }

    private fun isRoomAudioHighProfileEnabled(): Boolean {
        return PreferenceCache.getInstance().get("room_audio_high_profile", false) as? Boolean ?: false
    }

    private fun setRoomAudioHighProfileEnabled(enable: Boolean) {
        PreferenceCache.getInstance().put("room_audio_high_profile", enable)
    }

    // IPv6 开关存取方法
    private fun isIpV6Open(): Boolean {
        // Unlike the other switches this one defaults to true, so with nothing stored the IPv6
        // switch shows on.
        return PreferenceCache.getInstance().get("ip_v6_open", true) as? Boolean ?: true
    }

    private fun setIpV6Open(enable: Boolean) {
        // Only persists the choice; confirmChange pushes it to DnsSwitch separately.
        PreferenceCache.getInstance().put("ip_v6_open", enable)
    }

    private fun isRoomMicPhoneAudioEnabled(): Boolean {
        return PreferenceCache.getInstance().get("room_mic_phone_audio", false) as? Boolean ?: false
    }

    private fun setRoomMicPhoneAudioEnabled(enable: Boolean) {
        PreferenceCache.getInstance().put("room_mic_phone_audio", enable)
    }

    // 是否使用 OPUS 播放器
    private fun isOpusPlayerEnabled(): Boolean {
        // Defaults to false when nothing or a non-Boolean is stored.
        return PreferenceCache.getInstance().get("use_opus_player", false) as? Boolean ?: false
    }

    /**
     * Unlike the other setters, this also updates OpusAudioPlayUtil.useOpusPlayer in the running
     * process, which is why its branch in confirmChange shows no restart or re-entry toast.
     */
    private fun setOpusPlayerEnabled(enable: Boolean) {
        PreferenceCache.getInstance().put("use_opus_player", enable)
        // 立即应用到播放器
        OpusAudioPlayUtil.useOpusPlayer = enable
    }

    override fun showToggleResult(response: VchatResponse<Any>?) {
        // unused
    }

    // 用于显示设置是否成功
    override fun showPushSetting(result: Boolean, resetAll: Boolean, groupPosition: Int, childPosition: Int, info: PushSettingInfo?) {
        // A failure only shows a toast; the adapter is updated either way, with the stashed data
        // and tip and the given info.
        if (!result) {
            ToastUtil.showToast("操作失败")
        }
        adapter?.updateSetting(resetAll, groupPosition, childPosition, pendingDataA, pendingDataB, info)
    }

    // 弹出确认框
    override fun confirmChange(faild: Boolean, checked: Boolean, typeKey: String?, data: String?, tip: String?, groupPosition: Int, childPosition: Int): Boolean {
        // A failed toggle returns false with no action; each key handled below returns true, and a
        // null or unmatched key falls through to false.
        if (faild) return false

        // 按设置项分别处理（申请权限、弹出确认框等）
        if (typeKey != null) {
            when (typeKey) {
                "camera_permission" -> {
                    // Turning a permission on starts a request whose code (36 here) is matched in
                    // onRequestPermissionsResult; turning it off only shows a dialog pointing to
                    // 应用信息 -> 权限.
                    if (checked) {
                        PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.cameraPermissions, PermissionConstants.cameraPermissionDescs, 36)
                        // The tip stays up while the system prompt is shown and is dismissed at
                        // the start of onRequestPermissionsResult.
                        PermissionTipHelper.showCameraTip(this)
                    } else {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中取消授权", false)
                    }
                    // The switch is not changed in this branch; it only moves through
                    // onRequestPermissionsResult or the onResume resync.
                    return true
                }
                "storage_permission" -> {
                    if (checked) {
                        // Request code 33 pairs with the storage branch in
                        // onRequestPermissionsResult.
                        PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.storagePermissions, PermissionConstants.storagePermissionDescs, 33)
                        PermissionTipHelper.showStorageTip(this)
                    } else {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中取消授权", false)
                    }
                    return true
                }
                "mic_audio_permission" -> {
                    if (checked) {
                        // Request code 38 pairs with the microphone branch in
                        // onRequestPermissionsResult.
                        PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.microphonePermissions, PermissionConstants.microphonePermissionDescs, 38)
                        PermissionTipHelper.showAudioTip(this)
                    } else {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中取消授权", false)
                    }
                    return true
                }
                "location_permission" -> {
                    if (checked) {
                        // Request code 34 pairs with the location branch in
                        // onRequestPermissionsResult.
                        PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.locationPermissions, PermissionConstants.locationPermissionDescs, 34)
                        PermissionTipHelper.showLocationTip(this)
                    } else {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中取消授权", false)
                    }
                    return true
                }
                "phone_state_permission" -> {
                    if (checked) {
                        // Request code 111 pairs with the phone-state branch in
                        // onRequestPermissionsResult.
                        PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.phoneStatePermissions, PermissionConstants.phoneStatePermissionDescs, 111)
                        PermissionTipHelper.showDeviceTip(this)
                    } else {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中取消授权", false)
                    }
                    return true
                }
                "room_bluetooth_a2dp" -> {
                    // Enabling waits for the confirm dialog: the preference and the switch change
                    // only in onClick, so dismissing the dialog leaves both unchanged. Disabling
                    // writes and syncs at once with no dialog.
                    if (checked) {
                        val tag = "RoomBluetoothA2dpDialogTag"
                        val clickListener = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                setBluetoothA2dpEnabled(true)
                                // groupCount - 1 targets the 房间音频 group, the last one added in
                                // showPushSettings.
                                adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 1, "room_bluetooth_a2dp")
                                ToastUtil.showToast("退出房间后重新进入生效")
                            }
                        }
                        CommonConfirmDialog.showAndGetTag(
                            supportFragmentManager,
                            tag,
                            "蓝牙耳机A2DP",
                            "开启房间蓝牙耳机A2DP模式后可提高蓝牙耳机音量，但麦上说话需靠近手机麦克风",
                            null,
                            clickListener
                        )
                    } else {
                        setBluetoothA2dpEnabled(false)
                        adapter?.syncSwitches(pushSettingListView, "0", adapter!!.groupCount - 1, "room_bluetooth_a2dp")
                    }
                    return true
                }
                "room_audio_high_profile" -> {
                    // Same pattern as Bluetooth A2DP: turning it on needs confirmation, turning it
                    // off applies immediately.
                    if (checked) {
                        val tag = "RoomAudioHighProfileDialog"
                        val clickListener = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                setRoomAudioHighProfileEnabled(true)
                                adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 1, "room_audio_high_profile")
                                ToastUtil.showToast("退出房间后重新进入生效")
                            }
                        }
                        CommonConfirmDialog.showAndGetTag(
                            supportFragmentManager,
                            tag,
                            "房间声卡模式",
                            "确定开启房间声卡模式？",
                            null,
                            clickListener
                        )
                    } else {
                        setRoomAudioHighProfileEnabled(false)
                        adapter?.syncSwitches(pushSettingListView, "0", adapter!!.groupCount - 1, "room_audio_high_profile")
                    }
                    return true
                }
                "ip_v6_open" -> {
                    // Applies with no dialog. The choice is persisted, pushed to DnsSwitch for
                    // this process and mirrored on the switch, while the toast asks for an app
                    // restart.
                    setIpV6Open(checked)
                    // 同步到网络模块
                    DnsSwitch.ipV6Open = checked
                    ToastUtil.showToast("重启APP生效")
                    adapter?.syncSwitches(pushSettingListView, if (checked) "1" else "0", adapter!!.groupCount - 1, "ip_v6_open")
                    return true
                }
                "room_mic_phone_audio" -> {
                    // Enabling goes through a confirm dialog and disabling applies directly, as in
                    // the other room-audio branches.
                    if (checked) {
                        val tag = "RoomAudioHighProfileDialog"
                        val clickListener = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                setRoomMicPhoneAudioEnabled(true)
                                adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 1, "room_mic_phone_audio")
                                ToastUtil.showToast("退出房间后重新进入生效")
                            }
                        }
                        CommonConfirmDialog.showAndGetTag(
                            supportFragmentManager,
                            tag,
                            "房间麦上通话音量",
                            "确定开启房间麦上通话音量？",
                            null,
                            clickListener
                        )
                    } else {
                        setRoomMicPhoneAudioEnabled(false)
                        adapter?.syncSwitches(pushSettingListView, "0", adapter!!.groupCount - 1, "room_mic_phone_audio")
                    }
                    return true
                }
                "use_opus_player" -> {
                    // 保存并立即生效
                    setOpusPlayerEnabled(checked)
                    // Both directions apply immediately; setOpusPlayerEnabled has already updated
                    // the player flag.
                    adapter?.syncSwitches(pushSettingListView, if (checked) "1" else "0", adapter!!.groupCount - 1, "use_opus_player")
                    return true
                }
                "enterRoomHide" -> {
                    // 进场隐藏：弹确认框
                    if (checked) {
                        // 隐藏确认弹窗
                        val clickListener = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                notifyChanged(faild, checked, typeKey, data, tip, groupPosition, childPosition)
                                // This key is not part of the locally built groups, so the switch
                                // is synced at the row's own groupPosition instead of a position
                                // derived from groupCount.
                                adapter?.syncSwitches(pushSettingListView, "1", groupPosition, "enterRoomHide")
                            }
                        }
                        CommonConfirmDialog.showAndGetTag(supportFragmentManager, "RoomOpenStarEnterCloseDialog", "确认隐藏", "隐藏后，你的进场信息和进场座驾动效将被隐藏", null, clickListener)
                    } else {
                        // 打开确认弹窗
                        val clickListener = object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                notifyChanged(faild, checked, typeKey, data, tip, groupPosition, childPosition)
                                adapter?.syncSwitches(pushSettingListView, "0", groupPosition, "enterRoomHide")
                            }
                        }
                        CommonConfirmDialog.showAndGetTag(supportFragmentManager, "RoomOpenStarEnterCloseDialog", "确认打开", "打开后，你的进场信息和进场座驾动效将正常显示", null, clickListener)
                    }
                    return true
                }
            }
        }

        // Reached for a null typeKey or any key not listed above.
        return false
    }

    /**
     * Stashes data and tip for showPushSetting, fires local side effects for some keys and then
     * asks the presenter to save the switch.
     */
    override fun notifyChanged(failed: Boolean, checked: Boolean, pushType: String, data: String?, tip: String?, groupPosition: Int, childPosition: Int) {
        if (failed) return
        pendingDataA = data
        pendingDataB = tip

        // These side effects run before the network check, so the log entry or event fires even
        // when the device is offline and the save is skipped.
        if (pushType == "feed_publish_notice") {
            FeedBlockLog.INSTANCE.logFeedPostNotification(if (checked) "1" else "0")
        } else if (pushType == "wealthLevel") {
            EventBusUtil.postEvent(WealthLevelChangedEvent())
        } else if (pushType == "showQinglv" ||
            pushType == "showZhiji" ||
            pushType == "showGemen" ||
            pushType == "showShitu" ||
            pushType == "showGuimi" ||
            pushType == "showRelationGraph"
        ) {
            EventBusUtil.postEvent(RelationShowChangedEvent())
        } else if (pushType == "homepageShowSuperRoom") {
            EventBusUtil.postEvent(SuperRoomShowChangedEvent())
        }

        // When offline only a toast is shown; by then the pending fields already hold this
        // toggle's data and tip.
        if (DeviceInfo.isNetworkAvailable()) {
            presenter!!.updateCompanionSwitch(checked, data, tip, pushType, groupPosition, childPosition)
        } else {
            ToastUtil.showToast("请检查你的网络")
        }
    }

    // ---- presenter callbacks (not used by this list UI) ----
    override fun showResult(response: VchatResponse<Any>?) {}

    override fun setSwitchState(enabled: Boolean) {}

    override fun showSaveResult(response: VchatResponse<Any>?) {}

    override fun showRoomFettle(response: VchatResponse<SettingRoomFettleResponse>?) {}

    override fun showRoomFettleUpdate(response: VchatResponse<SettingRoomFettleResponse>?) {}

    override fun showUserInRoomInfo(response: VchatResponse<UserInRoomInfoResponse>?) {}

    override fun showCompanionFettle(response: VchatResponse<CompanionFettleResponse>?) {}

    override fun showCompanionFettleSaved(response: VchatResponse<SetCompanionFettleResponse>?) {}

    override fun showCommonResult(response: VchatResponse<Any>?) {}

    override fun netDisconnect() {}

    override fun showRoomSettings(enabled: Boolean, groupPosition: Int, childPosition: Int) {}

    /**
     * Re-reads grants whenever the screen returns, for example after the user changed them in
     * system settings, and writes them into the second-last group. Nothing happens before data is
     * loaded (groupCount 0).
     */
    override fun onResume() {
        super.onResume()
        // A local copy lets the null check smart-cast, which the mutable property would not allow.
        val adapter = this.adapter
        if (adapter != null && adapter.groupCount > 0) {
            // 权限状态
            val cam = hasCameraPermission()
            adapter.syncSwitches(pushSettingListView, if (cam) "1" else "0", adapter.groupCount - 2, "camera_permission")
            val storage = hasStoragePermission()
            adapter.syncSwitches(pushSettingListView, if (storage) "1" else "0", adapter.groupCount - 2, "storage_permission")
            val mic = hasMicPermission()
            adapter.syncSwitches(pushSettingListView, if (mic) "1" else "0", adapter.groupCount - 2, "mic_audio_permission")
            val location = hasLocationPermission()
            adapter.syncSwitches(pushSettingListView, if (location) "1" else "0", adapter.groupCount - 2, "location_permission")
            // The phone-state key is synced as well, although showPushSettings adds no row for it.
            val phone = hasPhoneStatePermission()
            adapter.syncSwitches(pushSettingListView, if (phone) "1" else "0", adapter.groupCount - 2, "phone_state_permission")
        }
    }

    private fun hasPhoneStatePermission(): Boolean = PermissionUtils.hasPermissions(this, PermissionConstants.phoneStatePermissions)

    /**
     * Dismisses whichever tip confirmChange showed, then matches the request code back to its
     * switch. Only grantResults[0] decides, so the first entry of a multi-permission set alone can
     * turn the switch on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this)
        when (requestCode) {
            // An empty grantResults, which the platform returns when the request is interrupted,
            // is treated as a denial. A denial never turns the switch off here.
            36 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功
                    adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 2, "camera_permission")
                } else {
                    // 用户拒绝或拒绝并勾选不再询问
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // 提示到系统设置中授权
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                    }
                }
            }
            // Storage result; handled the same way as camera, using request code 33.
            33 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 2, "storage_permission")
                } else {
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                    }
                }
            }
            // Microphone result; same handling, request code 38.
            38 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 2, "mic_audio_permission")
                } else {
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                    }
                }
            }
            // Location result; same handling, request code 34.
            34 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 2, "location_permission")
                } else {
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                    }
                }
            }
            // Phone-state result; same handling, request code 111.
            111 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter?.syncSwitches(pushSettingListView, "1", adapter!!.groupCount - 2, "phone_state_permission")
                } else {
                    if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        PermissionUtils.showPermissionDialog(this, "请到 \"应用信息 -> 权限\" 中授权", false)
                    }
                }
            }
            else -> {
                // ignore other requests
            }
        }
    }

    override fun onBindContentLayout(): Int {
        // The layout must contain elv_push_list, which onBindView looks up.
        return R.layout.activity_push_setting
    }
}
