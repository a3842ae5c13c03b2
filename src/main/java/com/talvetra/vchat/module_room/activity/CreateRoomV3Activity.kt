/*
 * Drives a full-screen form that either creates a new chat room or edits an existing room's mode,
 * tag, mini-game and topic, depending on a bundle flag. initEvent binds the views and asks the
 * view model for the create options or the room's current settings. The LiveData observers
 * registered in initData then fill the mode, tag and game grids. The selected flags of those grids
 * live on the shared beans and are trimmed to at most one flagged item per list. Every selection
 * or topic edit ends in refreshCreateButton, which gates the submit button. A submit disables the
 * button, and each result observer enables it again. A one-shot location fix is resolved to a city
 * label shown on the form.
 */
package com.talvetra.vchat.module_room.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonChoiceDialog
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.CreateRoomLoginEvent
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.app.common.event.OpenSuperRoomEvent
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.location.LocationPermissionHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.CreateRoomEventSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.CollectionUtil
import com.talvetra.vchat.bb.common.widget.VchatLoadingView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.ModeAdapter
import com.talvetra.vchat.module_room.adapter.RoomGameAdapter
import com.talvetra.vchat.module_room.adapter.TagAdapter
import com.talvetra.vchat.module_room.adapter.VerticalSpacingDecoration
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic
import com.talvetra.vchat.module_room.dialog.HistoryTagListDialog
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.HistoryTagInfo
import com.talvetra.vchat.module_room.entity.RoomGameBean
import com.talvetra.vchat.module_room.entity.RoomModeBean
import com.talvetra.vchat.module_room.entity.RoomModeReadBean
import com.talvetra.vchat.module_room.entity.RoomTagBean
import com.talvetra.vchat.module_room.event.RoomFlagEvent
import com.talvetra.vchat.module_room.event.RoomModeEditEvent
import com.talvetra.vchat.module_room.fragment.RoomPrivateSelectDialog
import com.talvetra.vchat.module_room.handlers.RoomPlayerHandler
import com.talvetra.vchat.module_room.sud_game.SudGameManager
import com.talvetra.vchat.module_room.viewmodel.CreateRoomV2ViewModel
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.roomlink.room.entity.RoomProfileTagInfo
import com.talvetra.vchat.satistics.log.ChatRoomLog2
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.json.JSONObject
import java.util.ArrayList
import java.util.Arrays
import java.util.regex.Pattern

/**
 * Screen state is kept in plain fields. Location data (client, provider, coordinates, city) is
 * stored on CreateRoomV2ViewModel, so it lives as long as that view model and not just this
 * activity instance.
 */
open class CreateRoomV3Activity : BaseUIActivity() {

    private var titleView: TextView? = null
    private var parentLayout: LinearLayout? = null
    private var modeTipsView: TextView? = null
    private var typeTipsView: TextView? = null
    private var modeRecycler: RecyclerView? = null
    private var typeRecycler: RecyclerView? = null
    private var gameTipsView: TextView? = null
    private var gameRecycler: RecyclerView? = null
    private var topicEdit: EditText? = null
    private var randomTopicView: ImageView? = null
    private var topicLine: View? = null
    private var topicTipsView: TextView? = null
    private var historyRoot: View? = null
    private var historyContainer: LinearLayout? = null
    private var createButton: TextView? = null
    private var applySuperBottomLayout: View? = null
    private var applySuperButton: TextView? = null
    private var locationText: TextView? = null
    private var privateText: TextView? = null
    private var titleBgImage: ImageView? = null

    private var modeAdapter: ModeAdapter? = null
    private var tagAdapter: TagAdapter? = null
    private var gameAdapter: RoomGameAdapter? = null

    /**
     * Topics of the history row currently shown; null when the selected tag has no history.
     * HistoryTagListDialog receives this list as it is.
     */
    private var historyTopics: ArrayList<String>? = null
    /**
     * Used only in edit mode, to read and save this room's settings. It is empty when the bundle
     * has no room id.
     */
    private var roomId: String = ""
    private var isCreateMode: Boolean = true
    /**
     * Starts from the bundle, but onCustomRoomTags overwrites it with openCheckStatus == 1 &&
     * roomType == 2. It picks the "1"/"0" super flag sent by createRoom and, together with
     * isPartyRoom, the title artwork.
     */
    private var isSuperRoom: Boolean = false
    private var isPartyRoom: Boolean = false
    private var tabTopic: String = ""
    /**
     * Set by editRoom. When true, the screen is closed by the switch-game result instead of the
     * mode-edit result.
     */
    private var needsGameSwitch = false
    private var isLocationFailed = false

    /**
     * Scoped to this activity through ViewModelProviders, so every call here and in the callbacks
     * shares one view model instance.
     */
    private val viewModel: CreateRoomV2ViewModel by lazy {
        ViewModelProviders.of(this).get(CreateRoomV2ViewModel::class.java)
    }

    /**
     * Builds the location request and provider only on the first call while viewModel.location is
     * null. Later calls, including those from inside locationCallback, return the stored provider.
     */
    private fun getLocationService(): LocationService? {
        if (viewModel.location == null) {
            viewModel.locationClient = LocationRequest.Builder()
                .setContext(DeviceInfo.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build()
            viewModel.location = LocationManager.getInstance().getProvider(viewModel.locationClient!!)
        }
        return viewModel.location
    }

    private fun requestLocation() {
        // Passes the stored request together with locationCallback. If the provider lookup
        // returned null, nothing is requested.
        getLocationService()?.requestLocation(viewModel.locationClient, locationCallback)
    }

    private val applySuperClick = View.OnClickListener { view: View -> onApplySuperClick(view) }
    /**
     * Handles a single fix: both branches unregister themselves from the provider, so a later
     * request needs another requestLocation call.
     */
    private val locationCallback = object : LocationCallback {
        override fun onLocated(location: Location) {
            // When a virtual location is configured app-wide, those coordinates replace the device
            // fix in the view model.
            if (AppEnvironment.isVirtualLocationUse()) {
                viewModel.latitude = AppEnvironment.getVirtualLatitude()
                viewModel.longitude = AppEnvironment.getVirtualLongitude()
            } else {
                viewModel.latitude = location.lat
                viewModel.longitude = location.lng
            }
            // The fix is broadcast and stored app-wide only when both values are non-negative. For
            // example, a latitude of 30.5 with a longitude of -73.9 skips this step, but the city
            // lookup below still runs.
            if (viewModel.latitude >= 0 && viewModel.longitude >= 0) {
                EventBusUtil.postEvent(EnabledEvent(true))
                AppEnvironment.setLocation(viewModel.latitude, viewModel.longitude)
            }
            // The city lookup always uses the provider's own coordinates, even when virtual ones
            // were stored above.
            fetchCityLocation(location.lat.toString(), location.lng.toString())

            val locationService = getLocationService()
            locationService?.removeCallback(this)
        }

        override fun onFailure(errorCode: Int, errorMsg: String) {
            // -1 marks a failed fix. onResume and onLocationClick treat a longitude <= 0 as "no
            // fix", so the next resume or tap asks for location again.
            viewModel.latitude = -1.0
            viewModel.longitude = -1.0

            val locationService = getLocationService()
            locationService?.removeCallback(this)
        }
    }
    private val historyClick = View.OnClickListener { view: View -> onHistoryClick(view) }
    private val randomTopicClick = View.OnClickListener { view: View -> onRandomTopicClick(view) }
    private val createClick = View.OnClickListener { view: View -> onCreateClick(view) }
    private val modeItemListener = object : ItemClickListener<RoomModeBean> {
        override fun onItemClick(view: View, position: Int, item: RoomModeBean) {
            onModeItemSelected(view, position, item)
        }

        override fun onItemLongClick(view: View, position: Int, item: RoomModeBean) {}
    }
    private val gameItemListener = object : ItemClickListener<RoomGameBean> {
        override fun onItemClick(view: View, position: Int, item: RoomGameBean) {
            // Selecting a game can change whether the create button is allowed, so the gate is
            // checked again right away.
            gameAdapter?.selectPosition(position)
            refreshCreateButton()
        }

        override fun onItemLongClick(view: View, position: Int, item: RoomGameBean) {}
    }
    private val tagItemListener = object : ItemClickListener<RoomTagBean> {
        override fun onItemClick(view: View, position: Int, item: RoomTagBean) {
            onTagItemSelected(view, position, item)
        }

        override fun onItemLongClick(view: View, position: Int, item: RoomTagBean) {}
    }

    /**
     * After the base subscriber handles a CreateRoomLoginEvent, this screen closes.
     */
    @field:AutoInjected
    private val createRoomSubscriber: CreateRoomEventSubscriber =
        object : CreateRoomEventSubscriber() {
            override fun onEventMainThread(event: CreateRoomLoginEvent) {
                super.onEventMainThread(event)
                finish()
            }
        }

    /**
     * Receives the choice made in RoomPrivateSelectDialog. A null event, or one that is not
     * enabled, makes the room private, and the label under the form follows that choice.
     */
    @field:AutoInjected
    private var privacySubscriber: RoomPlayerHandler =
        object : RoomPlayerHandler() {
            override fun onEventMainThread(event: RoomFlagEvent?) {
                super.onEventMainThread(event)
                isPublic = event != null && event.isEnabled()
                privateText?.text = if (isPublic) "公开" else "私密"
            }
        }

    private var isGameType = false
    /**
     * Defaults to public. createRoom sends "0" when public and "1" when private, while the
     * super-room follow-up in onOpenSuperRoomResult sends null.
     */
    private var isPublic = true
    /**
     * sourceType and groupId come from the bundle. They are passed to createRoom, and into
     * RoomActivity's extras for roomType 1 and 5.
     */
    private var sourceType: String = ""
    private var groupId: String = ""

    // Set once the user edits the topic; a mode switch then keeps the typed topic instead of a random one.
    var isTopicChanging = false

    // Off while the topic is set programmatically, so that change is not taken as a user edit.
    var textSyncEnabled = true
        private set

    /**
     * A missing bundle or missing keys fall back to create mode, no room id, not super, not game
     * type and empty strings.
     */
    override fun initBundleParms(extras: Bundle?) {
        isCreateMode = extras?.getBoolean("bundle_key_4_is_create_room", true) ?: true
        roomId = extras?.getString("bundle_key_4_room_id", "") ?: ""
        isSuperRoom = extras?.getBoolean("bundle_key_4_is_super_room", false) ?: false
        tabTopic = extras?.getString("bundle_key_4_tab_topic", "") ?: ""
        isGameType = extras?.getBoolean("bundle_key_4_create_room_game_type", false) ?: false
        sourceType = extras?.getString("bundle_key_4_create_room_source_type", "") ?: ""
        groupId = extras?.getString("bundle_key_4_create_room_group_id", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs, so the flag is already true during the base class's
        // onCreate. onResume then skips hiding the floating windows.
        isHandleSoulMatchFloatingShowHide = true
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, R.color.color_00000000)
    }

    override fun onBindContentLayout(): Int {
        // The layout is set explicitly by initDefaultContentView and not through this value.
        return 0
    }

    override fun initData() {
        // Each result observer below enables the create button again after its handler runs,
        // undoing the disable done in onCreateClick. A failed or empty result therefore lets the
        // user retry.
        viewModel.loadingState.loading.observe(this, Observer { show: Boolean -> onLoadingChanged(show) })
        viewModel.customRoomTags.observe(this, Observer { bean: CustomRoomTagListBean? -> onCustomRoomTags(bean) })
        viewModel.roomModeRead.observe(this, Observer { bean: RoomModeReadBean? -> onRoomModeRead(bean) })
        viewModel.roomRandomTopic.observe(this, Observer { topic: RoomRandomTopic -> onRandomTopic(topic) })
        viewModel.createRoomResult.observe(this, Observer { response: CreatAndJoinRoomResponse? ->
            onCreateRoomResult(response)
            createButton?.isEnabled = true
        })
        viewModel.openSuperRoomResult.observe(this, Observer { response: Any? ->
            onOpenSuperRoomResult(response)
            createButton?.isEnabled = true
        })
        viewModel.roomModeEdit.observe(this, Observer { bean: RoomModeEditBean? ->
            onRoomModeEdit(bean)
            createButton?.isEnabled = true
        })
        viewModel.switchGameResult.observe(this, Observer { response: VchatResponse<Any>? ->
            onSwitchGameResult(response)
            createButton?.isEnabled = true
        })
    }

    override fun initDefaultContentView() {
        setContentView(R.layout.activity_create_room_v3_layout)
        // initEvent must run after setContentView, because it looks up every view by id.
        initEvent()
    }

    override fun initEvent() {
        findViewById<View>(R.id.create_room_v2_title_back).setOnClickListener { view: View -> finish() }
        // A tap on the dimmed background closes the screen.
        findViewById<View>(R.id.root_bg).setOnClickListener { view: View -> finish() }
        // Gives the content panel a no-op click handler, so taps on it are consumed there and are
        // not passed up the view tree.
        findViewById<View>(R.id.root_view).setOnClickListener { view: View -> ignoreClick(view) }

        titleView = findViewById(R.id.create_room_v2_title_desc)
        parentLayout = findViewById(R.id.create_room_parent_layout)
        modeTipsView = findViewById(R.id.create_room_mode_tips)
        typeTipsView = findViewById(R.id.create_room_type_tips)
        gameTipsView = findViewById(R.id.create_room_game_tips)
        modeRecycler = findViewById(R.id.create_room_mode_recycler_view)
        typeRecycler = findViewById(R.id.create_room_type_recycler_view)
        gameRecycler = findViewById(R.id.create_room_game_recycler_view)
        topicEdit = findViewById(R.id.create_room_topic)
        // Marks real user edits. setTopicText switches textSyncEnabled off around its own setText,
        // so topics set by code leave isTopicChanging false and a mode switch can still replace
        // them.
        topicEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!textSyncEnabled) return
                isTopicChanging = true
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        randomTopicView = findViewById(R.id.random_room_topic)
        topicTipsView = findViewById(R.id.tv_room_topic_tips)
        historyRoot = findViewById(R.id.rl_history_root)
        historyContainer = findViewById(R.id.fl_history_topic)
        createButton = findViewById(R.id.create_room_btn_tv)
        topicLine = findViewById(R.id.rl_switch_parent_line)
        applySuperBottomLayout = findViewById(R.id.apply_super_premium_room_bottom_layout)
        applySuperButton = findViewById(R.id.apply_super_room_bottom_btn)
        locationText = findViewById(R.id.tv_location)
        privateText = findViewById(R.id.tv_private)
        privateText?.setOnClickListener { v -> onPrivateClick(v) }
        // The public/private toggle exists only when creating. editRoom never sends a privacy
        // value.
        privateText?.visibility = if (isCreateMode) View.VISIBLE else View.GONE
        titleBgImage = findViewById(R.id.iv_room_create_title_bg)
        // First styling uses the bundle's isSuperRoom. onCustomRoomTags styles the title again
        // once the server values are known.
        refreshTitleStyle()

        locationText?.setOnClickListener { v -> onLocationClick(v) }
        // A second watcher, independent of the one above: it validates every change and re-checks
        // the create button, whoever made the change.
        topicEdit?.addTextChangedListener(topicWatcher)
        applySuperButton?.setOnClickListener(applySuperClick)
        randomTopicView?.setOnClickListener(randomTopicClick)
        createButton?.setOnClickListener(createClick)

        // The mode grid has four columns; the tag and game grids have three.
        modeRecycler?.layoutManager = GridLayoutManager(this, 4)
        modeRecycler?.addItemDecoration(VerticalSpacingDecoration())
        typeRecycler?.layoutManager = GridLayoutManager(this, 3)
        gameRecycler?.layoutManager = GridLayoutManager(this, 3)

        // All item animation durations are zeroed, so changes to the selection flags redraw at
        // once without fading or moving items.
        listOf(modeRecycler, typeRecycler, gameRecycler).forEach {
            it?.itemAnimator?.apply {
                addDuration = 0
                removeDuration = 0
                changeDuration = 0
                moveDuration = 0
            }
        }
        // Only starts the request. The grids are filled later by onCustomRoomTags in create mode
        // or onRoomModeRead in edit mode.
        if (isCreateMode) {
            showCreateTexts()
            showCreateModeOptions()
        } else {
            showEditTexts()
            hideEditOptions()
        }

        ChatRoomLog2.createRoomInfoShow()
    }

    override fun onResume() {
        super.onResume()
        if (!isHandleSoulMatchFloatingShowHide) {
            removeFloatingWindowGetActivityInstanceListener()
            ServiceManager.roomFloatingWindowHelperService?.hideFloatingWindow()
            ServiceManager.soulMatchFloatingWindowHelperService?.hideFloatingWindow()
        }
        // A new fix is requested only when location services and the permissions are both on and
        // there is no usable longitude yet, meaning none was received or the last fix failed with
        // -1. locationCity is called in both branches, with 1 here and 2 in the else branch.
        if (FeedPermissionHelper.isLocationEnabled(this) && PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
            if (viewModel.longitude <= 0) {
                requestLocation()
            }
            viewModel.locationCity(1)
        } else {
            // Without location, the label shows the prompt to turn location on, which
            // onLocationClick turns into a permission request.
            locationText?.text = "开定位"
            locationText?.visibility = View.VISIBLE
            if (!isLocationFailed) {
                isLocationFailed = true
            }
            viewModel.locationCity(2)
        }
    }

    override fun finish() {
        KeyboardUtil2.hideSoftInputForActivity(this)
        super.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this)
        // For request code 99, only the first denied permission is checked. If the system will not
        // show a rationale for it, the settings dialog is shown and the method returns before any
        // location request. Otherwise the loop simply stops.
        if (requestCode == 99) {
            for (i in grantResults.indices) {
                if (grantResults.get(i) != PackageManager.PERMISSION_GRANTED) {
                    val permission = permissions.get(i)
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        PermissionUtils.showPermissionDialog(
                            this,
                            String.format(
                                DeviceInfo.getString2(R.string.bbc_location_permission_tips),
                                DeviceInfo.getString2(R.string.app_name)
                            ),
                            false
                        )
                        return
                    }
                    break
                }
            }
        }
        // Arrays.equals depends on order, so the result array must list the same location
        // permissions in the same order. A denial that did not return above still reaches this
        // point.
        if (Arrays.equals(permissions, PermissionConstants.locationPermissions)) {
            requestLocation()
            viewModel.locationCity(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard tied to the topic field, if it is still bound.
        topicEdit?.let { KeyboardUtil2.hideSoftInput(it) }
    }

    private var loadingView: VchatLoadingView? = null
    /**
     * The loading view is inflated only once and reused by every later show and dismiss.
     */
    override fun vchatLoadingShow() {
        if (loadingView == null) {
            val contentView = layoutInflater.inflate(R.layout.bbc_layout_loading, null, false)
            loadingView = contentView as? VchatLoadingView
        }
        loadingView?.show(this)
    }

    override fun vchatLoadingDismiss() {
        loadingView?.dismiss()
    }

    private fun ignoreClick(v: View) {}

    private fun onPrivateClick(view: View) {
        // Opens the privacy picker with the current state. The choice comes back as a
        // RoomFlagEvent to privacySubscriber and not through a return value.
        RoomPrivateSelectDialog.show(supportFragmentManager, isPublic)
    }

    private fun onLocationClick(view: View) {
        // An empty city means no location is shown yet. With services, permission and no fix, it
        // asks for a fix; in every other case it goes through the permission helper.
        if (TextFormatUtils.isNullOrEmpty(viewModel.city)) {
            RoomFeedLogger.instance.logRoomOpenPositionsShow("1")
            if (viewModel.longitude <= 0 && FeedPermissionHelper.isLocationEnabled(this)
                && PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)
            ) {
                requestLocation()
            } else {
                LocationPermissionHelper.ensureLocationPermission(this)
            }
        } else {
            // With a city already shown, confirming opens the system app-details settings for this
            // package, where location can be turned off. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
            // that screen out of the back stack and the recents list.
            CommonConfirmDialog.factory.show(
                supportFragmentManager, "createRoomV2Activity", "关闭定位",
                "关闭定位，聊天室不会被附近的人看到同时聊天室人数可能会减少，确定关闭吗？",
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.data = Uri.parse("package:$packageName")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        startActivity(intent)
                    }
                }, null, "确认关闭", "保持开启"
            )
        }
    }

    private val topicWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onTopicChanged(s?.toString())
        override fun afterTextChanged(s: Editable?) = refreshCreateButton()
    }

    /**
     * Shows the red underline and the tip only for non-empty text that fails isValidTopic. Empty
     * text is treated as fine here and is caught in createRoom or editRoom instead. titleTipShown
     * reads this tip's visibility during submit.
     */
    private fun onTopicChanged(text: String?) {
        if (text != null && text.isNotEmpty() && !isValidTopic(text)) {
            topicTipsView?.visibility = View.VISIBLE
            topicLine?.setBackgroundColor(Color.parseColor("#FF0C0C"))
        } else {
            topicTipsView?.visibility = View.GONE
            topicLine?.setBackgroundColor(Color.parseColor("#EEEEEE"))
        }
    }

    private fun isValidTopic(text: String): Boolean {
        // The whole string must contain at least three characters that are ASCII letters or CJK
        // ideographs in U+4E00–U+9FA5, anywhere and with anything between them. For example,
        // "ab1c" passes, "12a" fails (one letter), "a b" fails (two letters). Because "." does not
        // match line breaks, text with a newline fails.
        return Pattern.matches(".*[a-zA-Z\\u4e00-\\u9fa5].*[a-zA-Z\\u4e00-\\u9fa5].*[a-zA-Z\\u4e00-\\u9fa5].*", text)
    }

    /**
     * The button is enabled only when every step passes in order: a mode is selected; a game is
     * selected if that mode has mini-games; a tag is selected; the trimmed topic is non-empty and
     * valid. The first failing step disables the button and returns.
     */
    private fun refreshCreateButton() {
        if (modeAdapter?.hasSelectedMode() != true) {
            createButton?.isEnabled = false
            return
        }
        val mode = modeAdapter?.selectedMode
        if (!mode?.miniGames.isNullOrEmpty() && gameAdapter?.hasSelected() != true) {
            createButton?.isEnabled = false
            return
        }
        if (tagAdapter?.hasSelectedTag() != true) {
            createButton?.isEnabled = false
            return
        }
        val topic = topicEdit?.text?.toString()?.trim()
        // The check runs on the trimmed text, so leading and trailing spaces neither help nor hurt
        // validity.
        createButton?.isEnabled = !TextUtils.isEmpty(topic) && isValidTopic(topic ?: "")
    }

    // Picks a random topic of the selected mode, or clears the topic when the mode has none.
    private fun requestRandomTopic() {
        // Cleared so that the topic applied here counts as chosen by code, and a later mode switch
        // may replace it again.
        isTopicChanging = false
        val topics = modeAdapter?.selectedMode?.topics
        if (topics != null && topics.isNotEmpty()) {
            // Draws random entries lazily and applies the first one that does not equal the
            // field's current content.
            val topic = generateSequence { topics.random() }.first {
                val current: CharSequence = topicEdit?.text ?: ""
                it != current
            }
            onRandomTopicApplied(topic)
        } else {
            setTopicSelection("")
        }
    }

    private fun refreshTopicHistory(tags: ArrayList<String>?) {
        // The list is stored before the null check, so a null clears historyTopics as well as
        // hiding the row.
        historyTopics = tags
        if (tags == null) {
            historyContainer?.visibility = View.GONE
            historyRoot?.visibility = View.GONE
            return
        }

        historyContainer?.visibility = View.VISIBLE
        historyRoot?.visibility = View.VISIBLE
        // The row is rebuilt from scratch on every call, so views from an earlier tag do not pile
        // up.
        historyContainer?.removeAllViews()
        historyTopics?.forEach { tag ->
            val textView = TextView(this)
            textView.text = tag
            textView.setTextColor(Color.parseColor("#66242323"))
            textView.textSize = 12.0f
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, and each chip is 15dp
            // after the previous one.
            val layoutParams = LinearLayout.LayoutParams(-2, -1)
            layoutParams.marginStart = DeviceInfo.dpToPx(15.0f)
            textView.layoutParams = layoutParams
            historyContainer?.addView(textView)
            textView.setOnClickListener { onHistoryTopicClick(tag) }
        }
    }

    private fun onHistoryTopicClick(tag: String) {
        // A history chip puts its topic into the field the same way code does, so isTopicChanging
        // stays unchanged.
        setTopicSelection(tag)
        refreshCreateButton()
    }

    fun setTopicText(topic: String?) {
        // Switching the flag off only for the duration of setText keeps the first TextWatcher from
        // treating this change as a user edit.
        textSyncEnabled = false
        topicEdit?.setText(topic)
        textSyncEnabled = true
    }

    private fun setTopicSelection(topic: String?) {
        // Puts the cursor at the end of non-empty text and updates the tip for the new value. An
        // empty or null topic clears the field without moving the cursor.
        setTopicText(topic)
        if (!TextUtils.isEmpty(topic)) {
            topicEdit?.let {
                it.setSelection(it.text?.length ?: 0)
            }
        }
        onTopicChanged(topic)
    }

    private fun createRoom() {
        // Checks run in this order, each showing a toast and returning: mode, game (only when the
        // mode has mini-games), tag, non-empty trimmed topic, and then no visible invalid-topic
        // tip.
        val selectedMode = modeAdapter?.selectedMode
        if (selectedMode == null) {
            ToastUtil.showToast("请选择聊天室模板")
            return
        }

        val selectedGame: RoomGameBean? = gameAdapter?.selectedBean
        if (selectedGame == null && !selectedMode.miniGames.isNullOrEmpty()) {
            ToastUtil.showToast("请选择游戏")
            return
        }

        val selectedTag = tagAdapter?.selectedTag
        if (selectedTag == null) {
            ToastUtil.showToast("请选择聊天室模板话题")
            return
        }

        val topic = topicEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(topic)) {
            ToastUtil.showToast("写个想聊的房间话题吧")
            return
        }
        if (titleTipShown()) {
            ToastUtil.showToast("请准确描述聊天室标题")
            return
        }

        // For super rooms (openCheckStatus 1, customStatus 0, roomType 2) the room is opened
        // first. The actual create call is made later in onOpenSuperRoomResult.
        val optionBean = viewModel.customRoomTags.value
        if (optionBean?.openCheckStatus == 1 && optionBean.customStatus == 0 && optionBean.roomType == 2) {
            // A false result means the user is not leaving a sweet room. If another room is
            // already joined, the submit stops here and the button is enabled again.
            this.checkRoomSwitch { exit ->
                if (!exit) {
                    if (RoomStateManager.getInstance().hasRoomId() && RoomStateManager.getInstance().isRoomJoined()) {
                        createButton?.isEnabled = true
                        ToastUtil.showToast("你正在其他房间内聊天")
                        return@checkRoomSwitch
                    }
                }
                showLoadingDefault()
                viewModel.openSuperRoom()
            }
            return
        }
        checkRoomSwitch { exit ->
            if (!exit) {
                if (RoomStateManager.getInstance().hasRoomId() && RoomStateManager.getInstance().isRoomJoined()) {
                    createButton?.isEnabled = true
                    ToastUtil.showToast("你正在其他房间内聊天")
                    return@checkRoomSwitch
                }
            }
            showLoadingDefault()
            // A game id is sent only while the game grid is visible. When the grid is hidden for a
            // super room, the selected game is ignored.
            val chooseGame = gameRecycler?.visibility == View.VISIBLE
            val gameId = if (chooseGame) selectedGame?.gameid else null
            // Sent in order: trimmed topic, tag id, "0" for public or "1" for private, the super
            // flag "1"/"0", the mode key, the optional game id, and the source type. The other
            // slots are null.
            viewModel.createRoom(
                topic, selectedTag.tagid, if (isPublic) "0" else "1", null, null, null, if (isSuperRoom) "1" else "0", null,
                selectedMode.key, gameId, sourceType
            )
        }
    }

    private fun titleTipShown(): Boolean {
        return topicTipsView?.visibility == View.VISIBLE
    }

    private fun checkRoomSwitch(callback: (Boolean) -> Unit) {
        // Asks only when the current room is a sweet room and this user is its host or owner.
        // Every other case goes straight to callback(false).
        if (RoomStateManager.getInstance().isSweetRoom() && RoomMemberManager.getInstance().isSelfHostOrOwner()) {
            // Guest mic members decide which message is shown. With guests, the dialog's listener
            // reports false; without guests, it reports true.
            val isLastRoom = RoomMemberManager.getInstance().getGuestMicMembers().isNotEmpty()
            val context = topicEdit?.context
            // Dialogs are hosted on the activity behind the topic field's context, or else on
            // ActivityStack's top activity, which is cast to AppCompatActivity.
            val activity: Activity? = if (context != null) context.findActivity() else null
            val activityFragmentManager =
                ((activity ?: ActivityStack.getTopActivity()) as AppCompatActivity).supportFragmentManager
            if (isLastRoom) {
                CommonConfirmDialog.factory.show(
                    activityFragmentManager, "RomanticHostCloseRoomDialogTag", "退出提醒", "进房后将自动结束约会，贵宾也将被强制踢出约会，请与对方协商后再退出", null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            callback(false)
                        }
                    }, "取消", "退出",
                    false, true, false
                )
            } else {
                CommonConfirmDialog.factory.show(
                    activityFragmentManager, "RomanticHostCloseRoomDialogTag", "退出提醒", "进房后将自动结束约会确定要退出吗？", null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            callback(true)
                        }
                    }, "取消", "退出",
                    false, true, false
                )
            }
        } else {
            callback(false)
        }
    }

    private fun editRoom() {
        // Uses the same checks and toasts as createRoom, but saves through editRoomMode and has no
        // privacy or super-room step.
        val mode = modeAdapter?.selectedMode
        if (mode == null) {
            ToastUtil.showToast("请选择聊天室模板")
            return
        }

        val selectedGame: RoomGameBean? = gameAdapter?.selectedBean
        if (selectedGame == null && !mode.miniGames.isNullOrEmpty()) {
            ToastUtil.showToast("请选择游戏")
            return
        }

        val selectedTag = tagAdapter?.selectedTag
        if (selectedTag == null) {
            ToastUtil.showToast("请选择聊天室模板话题")
            return
        }

        val topic = topicEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(topic)) {
            ToastUtil.showToast("写个想聊的房间话题吧")
            return
        }
        if (titleTipShown()) {
            ToastUtil.showToast("请准确描述聊天室标题")
            return
        }

        val gameId = if (gameRecycler?.visibility == View.VISIBLE) selectedGame?.gameid else null
        // True only when a Sud game is running and a different non-empty game id was chosen. For
        // example, with running id 10, choosing "12" gives true, while choosing "10" or having a
        // hidden game grid gives false.
        needsGameSwitch = SudGameManager.isGameRunning() && !gameId.isNullOrEmpty() &&
                gameId != SudGameManager.getGameId().toString()

        // The last argument is false when a game switch follows. switchGame is then called right
        // after, and onSwitchGameResult closes the screen.
        viewModel.editRoomMode(roomId, mode.key, selectedTag.tagid, topic ?: "", gameId, !needsGameSwitch)
        if (needsGameSwitch) {
            viewModel.switchGame(roomId, gameId)
        }
    }

    private fun onCustomRoomTags(bean: CustomRoomTagListBean?) {
        // A null option list closes the screen, because there is nothing to build the form from.
        if (bean == null) {
            finish()
            return
        }

        // If a party room of this user already exists and the server gave a target page for it,
        // the screen jumps there and closes instead of building the form.
        if (bean.roomType == 2 && bean.customStatus == 1 && bean.roomStatus == 1 && bean.gotoOwnerRoom?.isNotEmpty() == true) {
            ServiceManager.gotoHelperService?.gotoPage(this, bean.gotoOwnerRoom)
            finish()
            return
        }

        isSuperRoom = bean.openCheckStatus == 1 && bean.roomType == 2
        // roomType 2 also sets isPartyRoom, which, together with isSuperRoom, selects the title
        // artwork in refreshTitleStyle.
        when (bean.roomType) {
            2 -> {
                isPartyRoom = true
                titleView?.text = "创建派对"
            }
            5 -> titleView?.text = "创建优质聊天室"
            else -> titleView?.text = "创建聊天室"
        }

        modeTipsView?.text = bean.titleMode
        typeTipsView?.text = bean.titleTag

        // Keeps the first mode flagged 1 and resets later non-zero flags to 0. For example, flags
        // [0,1,1,2] become [0,1,0,0]. Items before the first 1 are left unchanged.
        bean.modes?.let {
            var selected = false
            for (modeBean in it) {
                if (selected && modeBean.selected != 0) {
                    modeBean.selected = 0
                } else if (!selected && modeBean.selected == 1) {
                    selected = true
                }
            }
        }

        // This must run after the trim above, because buildGameList and buildTagList read the
        // first mode flagged 1.
        applyModeList(bean.modes, true)
        applyTagList(bean)
        applyApplyButtons(bean)

        if (bean.roomType == 2) {
            // Only roomType 2 hides the remaining daily create count on the button.
            createButton?.text = "创建"
        } else {
            createButton?.text = "创建(今日剩余${bean.remainCreateNumber}次)"
        }
        refreshCreateButton()
        refreshTitleStyle()
    }

    /**
     * Creates each adapter on first use and only swaps its data after that. hideGamesForSuperRoom
     * is true in create mode and false in edit mode.
     */
    private fun applyModeList(modes: List<RoomModeBean>?, hideGamesForSuperRoom: Boolean) {
        if (modeAdapter == null) {
            modeAdapter = ModeAdapter(modes, modeItemListener)
            modeRecycler?.adapter = modeAdapter
        } else {
            modeAdapter?.setModeList(modes)
        }

        val games = buildGameList(modes)
        if (gameAdapter == null) {
            gameAdapter = RoomGameAdapter(games, gameItemListener)
            gameRecycler?.adapter = gameAdapter
        } else {
            gameAdapter?.setItems(games)
        }

        // The game grid and its title are shown only when the selected mode has games and the
        // super-room hiding does not apply.
        if (!games.isNullOrEmpty() && !(hideGamesForSuperRoom && isSuperRoom)) {
            gameRecycler?.visibility = View.VISIBLE
            gameTipsView?.visibility = View.VISIBLE
        } else {
            gameRecycler?.visibility = View.GONE
            gameTipsView?.visibility = View.GONE
        }
    }

    private fun applyTagList(bean: CustomRoomTagListBean) {
        val tags = buildTagList(bean.modes)
        if (tagAdapter == null) {
            tagAdapter = TagAdapter(tags, tagItemListener)
            typeRecycler?.adapter = tagAdapter
        } else {
            tagAdapter?.setTagList(tags)
        }
        // The first tag is selected as the default. A server-supplied lastTag below may then move
        // the flag to another tag.
        tagAdapter?.selectItem(0)
        if ((tags?.size ?: 0) > 1) {
            typeRecycler?.visibility = View.VISIBLE
            typeTipsView?.visibility = View.VISIBLE
        } else {
            typeRecycler?.visibility = View.GONE
            typeTipsView?.visibility = View.GONE
        }

        val lastTag = bean.lastTag
        if (lastTag != null && tags != null) {
            var firstTag: RoomTagBean? = null
            var selected = false
            // Moves the flag to the tag whose id matches lastTag. For example, with flags [1,0,0]
            // and the third tag matching, the result is [0,0,1]. If no tag matches, the flags stay
            // as they were, but lastTag's topic is still applied.
            for (tagBean in tags) {
                if (tagBean.selected == 1) {
                    firstTag = tagBean
                } else if (tagBean.tagid == bean.lastTag.tagid) {
                    tagBean.selected = 1
                    selected = true
                }
            }
            if (selected && firstTag != null) {
                firstTag.selected = 0
            }
            setTopicSelection(bean.lastTag.topic)
        }
        // Shows the history belonging to whichever tag ended up selected.
        applyTopicHistory(tagAdapter?.selectedTag)
    }

    private fun applyApplyButtons(bean: CustomRoomTagListBean) {
        // Chooses the button label from which apply URLs are present, and hides the whole bottom
        // bar when neither is present.
        val hasCustom = !TextUtils.isEmpty(bean.gotoCustomApply)
        val hasHigh = !TextUtils.isEmpty(bean.gotoHighGrade)
        if (hasCustom && hasHigh) {
            applySuperButton?.visibility = View.VISIBLE
            applySuperButton?.text = "申请超级聊天室 >"
        } else if (hasCustom) {
            applySuperButton?.visibility = View.VISIBLE
            applySuperButton?.text = "申请派对聊天室 >"
        } else if (hasHigh) {
            applySuperButton?.visibility = View.VISIBLE
            applySuperButton?.text = "申请优质聊天室 >"
        } else {
            applySuperButton?.visibility = View.GONE
        }
        applySuperBottomLayout?.visibility = if (!hasCustom && !hasHigh) View.GONE else View.VISIBLE
    }

    private fun applyTopicHistory(tagBean: RoomTagBean?) {
        // In create mode the history comes from the option list; in edit mode it comes from the
        // room's settings.
        val history: List<HistoryTagInfo>? = if (isCreateMode) {
            viewModel.customRoomTags.value?.tagHistory
        } else {
            viewModel.roomModeRead.value?.tagHistory
        }

        var hasHistory = false
        // If several entries share the tag id, the last one shown wins. With no match, the row is
        // hidden.
        history?.forEach {
            if (it.tagid == tagBean?.tagid) {
                refreshTopicHistory(it.historyTopics)
                hasHistory = true
            }
        }
        if (!hasHistory) {
            refreshTopicHistory(null)
        }
    }

    private fun onRandomTopic(topic: RoomRandomTopic) {
        // Applies a topic delivered by the view model through the same path as a local random
        // pick.
        onRandomTopicApplied(topic.topic)
    }

    private fun onRandomTopicClick(view: View) {
        // A random topic needs both a selected mode and a selected tag; otherwise the user is
        // asked to pick a type.
        if (modeAdapter?.hasSelectedMode() == true && tagAdapter?.hasSelectedTag() == true) {
            requestRandomTopic()
            return
        }
        ToastUtil.showToast("请选择一个房间类型")
    }

    private fun onRandomTopicApplied(topic: String?) {
        // A null topic leaves the field and the button as they are.
        if (topic != null) {
            setTopicSelection(topic)
            refreshCreateButton()
        }
    }

    private fun onHistoryClick(view: View) {
        // Any dialog already shown under this tag is dismissed first, so only one list dialog is
        // shown at a time.
        val fragment = supportFragmentManager.findFragmentByTag("HistoryTagListDialog")
        val dialog = fragment as? HistoryTagListDialog
        if (dialog != null && dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
        HistoryTagListDialog.newInstance(historyTopics).show(supportFragmentManager, "HistoryTagListDialog")
    }

    private fun onRoomModeRead(bean: RoomModeReadBean?) {
        // Edit-mode counterpart of onCustomRoomTags. It does not default to the first tag or apply
        // lastTag, so the tag flags come from the server as trimmed by buildTagList.
        if (bean == null) {
            finish()
            return
        }

        modeTipsView?.text = bean.titleMode
        typeTipsView?.text = bean.titleTag

        bean.modes?.let {
            var selected = false
            for (modeBean in it) {
                if (selected && modeBean.selected != 0) {
                    modeBean.selected = 0
                } else if (!selected && modeBean.selected == 1) {
                    selected = true
                }
            }
        }

        applyModeList(bean.modes, false)

        val tags = buildTagList(bean.modes)
        if (tagAdapter == null) {
            tagAdapter = TagAdapter(tags, tagItemListener)
            typeRecycler?.adapter = tagAdapter
        } else {
            tagAdapter?.setTagList(tags)
        }
        if ((tags?.size ?: 0) > 1) {
            typeRecycler?.visibility = View.VISIBLE
            typeTipsView?.visibility = View.VISIBLE
        } else {
            typeRecycler?.visibility = View.GONE
            typeTipsView?.visibility = View.GONE
        }

        // Loading the saved topic goes through setTopicSelection, so isTopicChanging stays false
        // and a later mode switch may replace it.
        setTopicSelection(bean.topic)
        applyTopicHistory(tagAdapter?.selectedTag)
        refreshCreateButton()
    }

    private fun onCreateClick(view: View) {
        // Disabled first, to block repeated taps until a result observer or a check in createRoom
        // enables it again.
        createButton?.isEnabled = false
        if (isCreateMode) {
            ChatRoomLog2.createRoomInfoCreateClick()
            createRoom()
        } else {
            ChatRoomLog2.createRoomInfoCreateClick()
            editRoom()
        }
    }

    private fun onCreateRoomResult(rsp: CreatAndJoinRoomResponse?) {
        KeyboardUtil2.hideSoftInput(topicEdit)
        if (rsp != null) {
            enterRoom(rsp)
            // The success toast is posted 500 ms later on the main handler, after enterRoom has
            // already started RoomActivity and closed this screen.
            ThreadPool.getMainHandler().postDelayed({
                ToastUtil.showToast("创建成功，房间话题将在审核通过后展示")
            }, 500)
        } else {
            dismissLoadingAndEnable()
        }
    }

    private fun onRoomModeEdit(bean: RoomModeEditBean?) {
        // A null result does nothing here beyond the re-enable in the observer. The profile tag
        // whose id matches is stored in RoomStateManager only when one is found; with duplicates,
        // the last one wins.
        bean?.let {
            val tagId = bean.profile?.tagid
            var tagInfo: RoomProfileTagInfo? = null
            bean.profile?.tags?.let {
                for (temp in it) {
                    if (temp.tagid == tagId) {
                        tagInfo = temp
                    }
                }
            }
            if (tagInfo != null) {
                RoomStateManager.getInstance().tagInfo = tagInfo
                RoomStateManager.getInstance().tagId = tagId
            }

            EventBusUtil.postEvent(RoomModeEditEvent(bean))
            DeviceInfo.hideKeyboard(this)
            // If a game switch is still pending, the screen stays open until onSwitchGameResult.
            if (!needsGameSwitch) {
                finish()
            }
        }
    }

    private fun onSwitchGameResult(response: VchatResponse<Any>?) {
        // Only a non-null switch-game response closes the screen.
        if (response != null) {
            finish()
        }
    }

    private fun onOpenSuperRoomResult(response: Any?) {
        // Second step of the super-room flow. Topic, tag and mode are read again from the form at
        // this point, and privacy and game are sent as null.
        if (response != null) {
            EventBusUtil.postEvent(OpenSuperRoomEvent())
            val topic = topicEdit?.text?.toString()?.trim()
            val mode = modeAdapter?.selectedMode
            viewModel.createRoom(
                topic, tagAdapter?.selectedTag?.tagid, null, null, null, null, if (isSuperRoom) "1" else "0", null,
                mode?.key, null, sourceType
            )
        } else {
            dismissLoadingAndEnable()
        }
    }

    private fun dismissLoadingAndEnable() {
        vchatLoadingDismiss()
        createButton?.isEnabled = true
    }

    private fun showLoadingDefault() {
        vchatLoadingShow()
    }

    private fun enterRoom(mInstance: CreatAndJoinRoomResponse) {
        // Any room currently held is released before the new join info is stored in the static
        // instance and in RoomStateManager.
        if (RoomStateManager.getInstance().hasRoomId()) RoomActivity.releaseRoom()

        vchatLoadingDismiss()
        createButton?.isEnabled = true
        CreatAndJoinRoomResponse.mInstance = mInstance
        RoomStateManager.getInstance().updateJoinInfo(CreatAndJoinRoomResponse.mInstance)

        val intent = Intent(this, RoomActivity::class.java)
        val extras = Bundle()
        // roomType 2 marks the launch as a create, and roomType 1 or 5 forward the source and
        // group id. Other types start RoomActivity with empty extras.
        if (viewModel.customRoomTags.value?.roomType == 2) {
            extras.putBoolean("bundle_key_4_is_create", true)
        }
        if (viewModel.customRoomTags.value?.roomType == 1) {
            extras.putString("bundle_key_4_create_room_source", sourceType)
            extras.putString("bundle_key_4_create_room_group_id", groupId)
        } else if (viewModel.customRoomTags.value?.roomType == 5) {
            extras.putString("bundle_key_4_create_room_source", sourceType)
            extras.putString("bundle_key_4_create_room_group_id", groupId)
        }

        intent.putExtras(extras)
        startActivity(intent)
        finish()
    }

    /**
     * Finds the first mode flagged 1, trims its tags to one flagged tag as done for modes, and
     * returns that mode's own list, changed in place. It returns null for empty input or when no
     * mode is flagged.
     */
    private fun buildTagList(modes: List<RoomModeBean>?): List<RoomTagBean>? {
        if (modes.isNullOrEmpty()) return null

        for (modeBean in modes) {
            if (modeBean.selected == 1) {
                var selected = false
                modeBean.tags?.let {
                    for (tagBean in it) {
                        if (selected && tagBean.selected != 0) {
                            tagBean.selected = 0
                        } else if (!selected && tagBean.selected == 1) {
                            selected = true
                        }
                    }
                }
                return modeBean.tags
            }
        }
        return null
    }

    /**
     * For the first mode flagged 1, a game matching the running Sud game id takes the selection.
     * Otherwise the first game is flagged when none was flagged. The mode's own list is returned,
     * changed in place.
     */
    private fun buildGameList(modes: List<RoomModeBean>?): List<RoomGameBean>? {
        if (modes.isNullOrEmpty()) return null

        for (modeBean in modes) {
            if (modeBean.selected == 1) {
                var localGameBean: RoomGameBean? = null
                var selectedBean: RoomGameBean? = null
                modeBean.miniGames?.let {
                    for (gameBean in it) {
                        if (SudGameManager.isGameRunning() && gameBean.gameid == SudGameManager.getGameId().toString()) {
                            localGameBean = gameBean
                        }
                        if (gameBean.selected == 1) {
                            selectedBean = gameBean
                        }
                    }
                    // Example: games A (flag 1) and B (id equals the running game). B gets 1 and A
                    // gets 0. selectedBean is the last game flagged 1, so only that one is
                    // cleared.
                    if (localGameBean != null) {
                        localGameBean?.selected = 1
                        if (selectedBean != null && selectedBean != localGameBean) {
                            selectedBean?.selected = 0
                        }
                    } else if (selectedBean == null && !CollectionUtil.isEmpty(it)) {
                        it[0].selected = 1
                    }
                }
                return modeBean.miniGames
            }
        }
        return null
    }

    private fun onLoadingChanged(show: Boolean) {
        if (show) {
            vchatLoadingShow()
        } else {
            vchatLoadingDismiss()
        }
    }

    private fun fetchCityLocation(lat: String, lng: String) {
        // Registers the city observer on every call, before starting the lookup for these
        // coordinates.
        viewModel.cityResult.observe(this, Observer { response: VchatResponse<UpdadteCityResponse>? -> onCityFetched(response) })
        viewModel.getCity(lat, lng)
    }

    private fun onCityFetched(response: VchatResponse<UpdadteCityResponse>?) {
        // viewModel.city is set only when the response is OK and carries a city. onLocationClick
        // relies on this to choose between asking for location and offering to turn it off.
        if (response != null && response.isOk()) {
            val body = response.data
            if (body?.location?.city != null) {
                locationText?.text = body.location?.city
                viewModel.city = body?.location?.city
                locationText?.visibility = View.VISIBLE
                return
            }
        }
        locationText?.text = null
        locationText?.text = "开定位"
        locationText?.visibility = View.VISIBLE
        if (!isLocationFailed) {
            isLocationFailed = true
        }
    }

    private fun onApplySuperClick(view: View) {
        // Repeated taps are filtered out, so a double tap opens only one page or dialog.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        val bean = viewModel.customRoomTags.value
        val applyUrl = bean?.gotoCustomApply
        val highGradeUrl = bean?.gotoHighGrade

        // When only one URL is present it opens directly; when both are present the user chooses;
        // when neither is present, nothing happens.
        if (TextUtils.isEmpty(applyUrl) || TextUtils.isEmpty(highGradeUrl)) {
            if (!TextUtils.isEmpty(applyUrl)) {
                gotoApplyPage(view)
            } else if (!TextUtils.isEmpty(highGradeUrl)) {
                gotoHighGradePage(view)
            }
        } else {
            CommonChoiceDialog.show(supportFragmentManager, "申请派对聊天室", "申请优质聊天室")
                .setChoiceListener(object : CommonChoiceDialog.ChoiceListener {
                    override fun onFirstChoice() {
                        gotoApplyPage(view)
                    }

                    override fun onSecondChoice() {
                        gotoHighGradePage(view)
                    }
                })
        }
    }

    private fun gotoApplyPage(view: View) {
        val bean = viewModel.customRoomTags.value
        ServiceManager.gotoHelperService?.gotoPage(view.context, bean?.gotoCustomApply)
    }

    private fun gotoHighGradePage(view: View) {
        val bean = viewModel.customRoomTags.value
        val highGradeUrl = bean?.gotoHighGrade
        if (TextUtils.isEmpty(highGradeUrl)) return

        try {
            // The URL is treated as JSON. When its "m" object has action "goto_half_web", bg_mask
            // and clear_fullscreen are set to 1 inside the "prm" string before navigating.
            val urlObject = JSONObject(highGradeUrl)
            val gotoObject = urlObject.optJSONObject("m")
            if (gotoObject.optString("a") == "goto_half_web") {
                val paramObject = JSONObject(gotoObject.optString("prm"))
                paramObject.put("bg_mask", 1)
                paramObject.put("clear_fullscreen", 1)
                gotoObject.put("prm", paramObject.toString())
                urlObject.put("m", gotoObject)
                ServiceManager.gotoHelperService?.gotoPage(view.context, urlObject.toString())
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any other shape, or any exception while parsing or rewriting, falls back to opening the
        // raw string.
        ServiceManager.gotoHelperService?.gotoPage(view.context, highGradeUrl)
    }

    private fun onTagItemSelected(view: View, position: Int, tagBean: RoomTagBean) {
        tagAdapter?.selectItem(position)
        val topics = modeAdapter?.selectedMode?.topics
        // The random-topic icon is shown only when the selected mode offers more than one topic.
        if (topics != null && topics.isNotEmpty() && topics.size > 1) {
            randomTopicView?.visibility = View.VISIBLE
        } else {
            randomTopicView?.visibility = View.GONE
        }
        applyTopicHistory(tagAdapter?.selectedTag)
        refreshCreateButton()
    }

    private fun onModeItemSelected(view: View, position: Int, modeBean: RoomModeBean) {
        modeAdapter?.selectItem(position)
        // The mode is read back from the adapter's list by position, so it is the same bean the
        // adapter just selected.
        val selectedMode = modeAdapter?.modeList?.getOrNull(position)
        val games = selectedMode?.miniGames
        if (games.isNullOrEmpty()) {
            gameRecycler?.visibility = View.GONE
            gameTipsView?.visibility = View.GONE
        } else {
            gameRecycler?.visibility = View.VISIBLE
            gameTipsView?.visibility = View.VISIBLE
            // The raw mini-game list is used here and the first game is selected. Unlike
            // buildGameList, this step does not prefer a running game.
            gameAdapter?.setItems(games)
            gameAdapter?.selectPosition(0)
        }
        // buildTagList reads the flags in the adapter's list, so the tags follow whichever mode is
        // flagged 1 there.
        val tags = buildTagList(modeAdapter?.modeList)
        tagAdapter?.setTagList(tags)
        tagAdapter?.selectItem(0)

        if ((tags?.size ?: 0) > 1) {
            typeRecycler?.visibility = View.VISIBLE
            typeTipsView?.visibility = View.VISIBLE
        } else {
            typeRecycler?.visibility = View.GONE
            typeTipsView?.visibility = View.GONE
        }

        val selectedTag = tagAdapter?.selectedTag
        // topics is null when no tag ends up selected, which hides the random icon.
        val topics = selectedTag?.let { modeAdapter?.selectedMode?.topics }
        if (topics != null && topics.isNotEmpty() && topics.size > 1) {
            randomTopicView?.visibility = View.VISIBLE
        } else {
            randomTopicView?.visibility = View.GONE
        }
        applyTopicHistory(selectedTag)
        refreshCreateButton()
        // A topic typed by the user survives the mode switch; otherwise a random topic of the new
        // mode replaces the current one.
        if (!isTopicChanging) {
            requestRandomTopic()
        }
    }

    private fun refreshTitleStyle() {
        // Party or super rooms get the alternate background and title icon; all other rooms get
        // the default ones.
        titleBgImage?.setImageResource(
            if (isPartyRoom || isSuperRoom)
                R.drawable.room_create_title_bg_super
            else
                R.drawable.room_create_title_bg
        )
        titleView?.setCompoundDrawablesWithIntrinsicBounds(
            if (isPartyRoom || isSuperRoom)
                R.drawable.create_room_icon_super
            else
                R.drawable.create_room_icon,
            0, 0, 0
        )
    }

    private fun showCreateTexts() {
        titleView?.text = "创建聊天室"
        createButton?.text = "创建"
    }

    private fun showEditTexts() {
        titleView?.text = "更改聊天室设置"
        createButton?.text = "保存"
        applySuperButton?.visibility = View.GONE
        applySuperBottomLayout?.visibility = View.GONE
        // 20dp is added to the existing bottom padding, so each call adds another 20dp.
        parentLayout?.setPadding(
            parentLayout?.paddingLeft ?: 0,
            parentLayout?.paddingTop ?: 0,
            parentLayout?.paddingRight ?: 0,
            (parentLayout?.paddingBottom ?: 0) + 20.dpToPx()
        )
    }

    private fun showCreateModeOptions() {
        // The isGameType value from the bundle is passed to the option request. The result arrives
        // in onCustomRoomTags.
        viewModel.getCreateRoomTag(isGameType)
    }

    private fun hideEditOptions() {
        // Reads the current settings of roomId. The result arrives in onRoomModeRead, and a null
        // result closes the screen.
        viewModel.getRoomModeRead(roomId)
    }
}
