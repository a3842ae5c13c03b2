/*
 * Runs a screen that either creates a room or edits an existing room's topic and tag, depending on
 * the flags read from the launch bundle. initViews wires the views and text watchers, then starts
 * one of three tag requests whose results pass through applyTagList or
 * refreshHistoryTopicsAndTags. Those methods store the shared tagListBean and set up the tag grid,
 * the history topics and the button state. A tap on the create button goes through onCreateClick
 * and submitCreateRoom to the presenter, and its results come back through onRoomOperationDone,
 * onRoomCreated, onProfileEdited and onRandomTopicLoaded. roomCallback points at this same
 * activity, so the presenter's create result is passed on to the RoomCreateCallback methods, which
 * open RoomActivity.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.CreateRoomFailEvent
import com.talvetra.vchat.app.common.event.CustomRoomOpenedEvent
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.FlowLayout
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.RoomCreateCallback
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.adapter.GridItemDecoration
import com.talvetra.vchat.module_room.adapter.RoomTagAdapter
import com.talvetra.vchat.module_room.api.request.CreatRoomRequest
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic
import com.talvetra.vchat.module_room.dialog.HistoryTagListDialog
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.RoomTagBean
import com.talvetra.vchat.module_room.event.RoomKtvChangeEvent
import com.talvetra.vchat.module_room.event.RoomMoodEvent
import com.talvetra.vchat.module_room.event.RoomMusicEvent
import com.talvetra.vchat.module_room.event.RoomProfileChangeEvent
import com.talvetra.vchat.module_room.event.RoomNameEvent
import com.talvetra.vchat.module_room.moudle.CustomRoomTagRepository
import com.talvetra.vchat.module_room.presenter.CreatRoomPresenter
import com.talvetra.vchat.module_room.view.RoomCreateView
import com.talvetra.vchat.app.common.event.RoomInfoRefreshEvent
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse
import com.talvetra.vchat.roomlink.room.entity.RoomChangeInfo
import com.talvetra.vchat.roomlink.room.entity.RoomProfileTagInfo
import com.talvetra.vchat.satistics.log.SuperRoomLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList

/**
 *
 * 创建房间Activity
 *
 */
class CreateRoomActivity : BaseUIActivity(), RoomCreateCallback, RoomCreateView {

    companion object

    /**
     * Set from the bundle, with true when the key is missing. It decides whether submitCreateRoom
     * calls createRoom or updateRoomProfile, and it changes which views and labels initViews
     * shows.
     */
    private var createMode = true // true=开播模式，false=修改模式
    private var tabTopic: String = ""
    /**
     * Starts as true, but initBundleParms sets it (false when the key is missing) and
     * refreshHistoryTopicsAndTags later replaces it with openCheckStatus == 1. It changes how the
     * topic watcher validates input and which fields the request carries.
     */
    private var isSuperRoom = true
    private var moreView: TextView? = null
    private var createButton: TextView? = null
    private var topicEdit: EditText? = null
    private var roomNameView: TextView? = null
    private var randomTopicView: TextView? = null
    private var singleMatchView: TextView? = null
    private var nameRootView: View? = null
    private var historyRootView: View? = null
    private var historyFlowLayout: FlowLayout? = null

    private var topicTipsView: TextView? = null
    private var nameTipsView: TextView? = null

    private var switchParentLine: View? = null
    private var switchNameParentLine: View? = null

    private var matchLeftTipsView: TextView? = null
    private var presenter: CreatRoomPresenter? = null
    private var roomCallback: RoomCreateCallback? = null
    private var adapter: RoomTagAdapter? = null
    /**
     * Position of the chosen tag in tagListBean.normalLists, or -1 when none is chosen.
     * updateRoomTag and submitCreateRoom use it directly as a list index, so it must refer to the
     * list the adapter is showing.
     */
    private var selectedIndex = -1
    private var tagModel: CustomRoomTagRepository? = null
    private var roomId: String? = null
    /**
     * The list last passed to showHistoryTopics, or null while the history area is hidden. The
     * "more" button hands it to HistoryTagListDialog.
     */
    private var historyTopics: ArrayList<String>? = null
    private var nameTitleView: TextView? = null
    private var topicTitleView: TextView? = null
    private var superRoomButton: TextView? = null
    /**
     * Set just before presenter.createRoom. In debug builds onRoomCreated subtracts it from the
     * current time and shows the elapsed milliseconds.
     */
    private var requestStartTime: Long = 0
    // 标签列表接口返回的数据
    private var tagListBean: CustomRoomTagListBean? = null

    /**
     * Reads four bundle values and falls back to a default for each when the bundle is null:
     * createMode true, roomId empty, isSuperRoom false, tabTopic empty.
     */
    override fun initBundleParms(bundle: Bundle?) {
        // 根据参数判断是创建还是修改
        createMode = bundle?.getBoolean("bundle_key_4_is_create_room", true) ?: true
        roomId = bundle?.getString("bundle_key_4_room_id", "") ?: ""
        isSuperRoom = bundle?.getBoolean("bundle_key_4_is_super_room", false) ?: false
        tabTopic = bundle?.getString("bundle_key_4_tab_topic", "") ?: ""
    }

    /**
     * The layout is set before initEvent, so every findViewById in initViews can find the views it
     * needs.
     */
    override fun initDefaultContentView() {
        setContentView(R.layout.room_create_room_layout)
        initEvent()
    }

    /**
     * Hides the keyboard before closing. The slide-out transition is set after super.finish so
     * that it applies to this exit.
     */
    override fun finish() {
        KeyboardUtil2.hideSoftInputForActivity(this)
        super.finish()
        overridePendingTransition(R.anim.bbc_push_right_in, R.anim.bbc_push_right_out)
    }

    /**
     * Reuses an existing presenter, and attaches the view before initViews installs the click
     * handlers that call it. Setting roomCallback to this sends the create flow back into this
     * activity's RoomCreateCallback methods.
     */
    override fun initEvent() {
        presenter = presenter ?: CreatRoomPresenter()
        roomCallback = this
        presenter?.attachView(this)
        showCommonTitleLayout(false)
        initViews()
    }

    override fun initData() {}

    override fun onBindContentLayout() = 0

    /**
     * Used in create mode for normal rooms. A successful result with data goes to
     * refreshHistoryTopicsAndTags, and a not-ok result hides the history area. onFailure and
     * onError do nothing, so the screen keeps its current state.
     */
    private fun loadCustomTags() {
        tagModel = tagModel ?: CustomRoomTagRepository()
        tagModel?.fetchCustomRoomTags(object : ResponseCallback<CustomRoomTagListBean>() {
            override fun onComplete() {
            }

            override fun showLoading() {
            }

            override fun dissMissLoading() {
            }

            override fun onSuccess(data: VchatResponse<CustomRoomTagListBean>) {
                if (data.isOk && data.data != null) {
                    refreshHistoryTopicsAndTags(data.data)
                } else {
                    showHistoryTopics(null)
                }
            }

            override fun onFailure(msg: String) {
            }

            override fun onError() {
            }
        })
    }

    /**
     * Replaces the topic text. This fires the topic TextWatcher, which shows or hides the tip and
     * updates the create button.
     */
    fun setTopicText(text: String?) {
        topicEdit?.setText(text)
    }

    /**
     * Used in edit mode. A null roomId is sent as an empty string, and the results are handled the
     * same way as in loadCustomTags.
     */
    private fun loadCustomTagsByTopic(roomId: String?) {
        tagModel = tagModel ?: CustomRoomTagRepository()
        tagModel?.queryCustomRoomTags(roomId ?: "", object : ResponseCallback<CustomRoomTagListBean>() {
            override fun onComplete() {
            }

            override fun showLoading() {
            }

            override fun dissMissLoading() {
            }

            override fun onSuccess(data: VchatResponse<CustomRoomTagListBean>) {
                if (data.isOk && data.data != null) {
                    refreshHistoryTopicsAndTags(data.data)
                } else {
                    showHistoryTopics(null)
                }
            }

            override fun onFailure(msg: String) {
            }

            override fun onError() {
            }
        })
    }

    /**
     * Used for creating a super room. A successful result goes to applyTagList, which only fills
     * the history area and never builds the tag grid. Every other outcome hides the history area.
     */
    private fun loadTagsByRoomId() {
        tagModel = tagModel ?: CustomRoomTagRepository()
        tagModel?.searchCustomRoomTags(this.roomId, object : ResponseCallback<CustomRoomTagListBean>() {
            override fun onComplete() {
            }
            override fun showLoading() {
            }
            override fun dissMissLoading() {
            }
            override fun onSuccess(data: VchatResponse<CustomRoomTagListBean>) {
                if (data.isOk && data.data != null) {
                    applyTagList(data.data)
                } else {
                    showHistoryTopics(null)
                }
            }
            override fun onFailure(msg: String) {
                showHistoryTopics(null)
            }
            override fun onError() {
                showHistoryTopics(null)
            }
        })


    }

    /**
     * Does nothing when the selection is outside the adapter's range. Otherwise it takes the tagid
     * at selectedIndex in normalLists, or an empty id when that list is null, and asks the
     * presenter for a random topic. The reply arrives in onRandomTopicLoaded.
     */
    private fun updateRoomTag() {
        if (selectedIndex < 0 || selectedIndex >= adapter!!.itemCount) {
            return
        }
        var tagid = ""
        if (tagListBean?.normalLists != null) {
            tagid = tagListBean!!.normalLists[selectedIndex].tagid
        }
        presenter!!.requestRandomTopic(tagid)
    }

    /**
     * Passing -1 clears the selection. Only the previously selected row and the new row are
     * redrawn, so a change from -1 to 2 refreshes just row 2. Once a tag is chosen, the
     * random-topic button is shown.
     */
    private fun selectTag(position: Int) {
        val oldSelectedIndex = selectedIndex
        selectedIndex = position
        adapter?.setSelectedPosition(position)
        if (oldSelectedIndex >= 0) {
            adapter?.notifyItemChanged(oldSelectedIndex)
        }
        if (selectedIndex >= 0) {
            adapter?.notifyItemChanged(selectedIndex)
        }
        if (randomTopicView != null && selectedIndex >= 0 && randomTopicView!!.visibility != View.VISIBLE) {
            randomTopicView!!.visibility = View.VISIBLE
        }

        //更新二级列表展示
        val tagHistory = tagListBean?.tagHistory
        val selectTagBean = adapter?.getItem(position)

        // Records whether any tagHistory entry with the selected tagid had topics. Each match
        // calls showHistoryTopics, so when several entries match, the last one is what stays on
        // screen. With no match the history area is hidden.
        var flag = false
        if (tagHistory != null && tagHistory.isNotEmpty() && selectTagBean != null) {
            for (info in tagHistory) {
                if (info.tagid == selectTagBean.tagid && info.historyTopics != null) {
                    showHistoryTopics(info.historyTopics)
                    flag = true
                }
            }
        }
        if (!flag) {
            showHistoryTopics(null)
        }
        //更新创建按钮状态
        applyCreateEnabled(topicEdit != null && !TextUtils.isEmpty(trimmedTopic) && isValidTopic(trimmedTopic?:""))

    }

    /**
     * Makes the status bar transparent and applies the left-push enter animation, which matches
     * the exit animation set in finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸状态栏
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.clearFullScreen(this)
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
    }

    /**
     * In create mode, or when the tag list or the room's current tag is missing, this disables the
     * button and clears the selection. In edit mode it selects the first tag whose non-empty tagid
     * equals the current room tag. If no tag matches, the selection and the button stay as they
     * are.
     */
    private fun selectTagByProfile(list: List<RoomTagBean>?, currentTag: RoomProfileTagInfo?) {
        if (createMode || currentTag == null || list == null) {
            applyCreateEnabled(false)
            selectTag(-1)
            return
        }
        val size = list.size
        for (i in 0 until size) {
            val info = list[i]
            if (!TextUtils.isEmpty(info.tagid) && info.tagid == currentTag.tagid) {
                selectTag(i)
                applyCreateEnabled(topicEdit != null && !TextUtils.isEmpty(trimmedTopic) && isValidTopic(trimmedTopic?:""))
                break
            }
        }
    }

    /**
     * Keeps the enabled flag and the text colour in step: black when enabled, grey when disabled.
     * If the button view is missing, nothing changes.
     */
    private fun applyCreateEnabled(enabled: Boolean) {
        if (enabled) {
            createButton?.let {
                it.isEnabled = true
                createButton?.setTextColor(Color.parseColor("#000000"))
            }
        } else {
            createButton?.let {
                it.isEnabled = false
                createButton?.setTextColor(Color.parseColor("#949494"))
            }
        }
    }

    // 至少包含三个字母或汉字
    fun isValidTopic(topic: String): Boolean {
        // Regex.matches has to cover the whole string, so the three .* gaps allow any characters
        // around three letters. The letters can be ASCII a–z or A–Z, or characters in
        // U+4E00–U+9FA5. For example, "a1b2c" passes and "ab12" fails. Digits, spaces and symbols
        // never count, and an empty string fails, which is why callers check for empty input
        // separately.
        val regex = ".*[a-zA-Z\\u4e00-\\u9fa5].*[a-zA-Z\\u4e00-\\u9fa5].*[a-zA-Z\\u4e00-\\u9fa5].*"
        return topic.matches(Regex(regex))
    }


    /**
     * Only changes views whose parent is a ConstraintLayout. The top margin is the notch height,
     * or the status bar height when there is no notch, plus dp converted to pixels. The other
     * three margins are set to 0. For example, with no notch, a 72px status bar and dp 0, the top
     * margin is 72px.
     */
    private fun applyTopMargin(v: View?, dp: Float = 0f) {
        if (v == null) return
        if (v.layoutParams is ConstraintLayout.LayoutParams) {
            val mParams = v.layoutParams as ConstraintLayout.LayoutParams
            if (ScreenUtil.getNotchHeight(this) == 0) {
                mParams.setMargins(
                    0, DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(
                        dp
                    ), 0, 0
                )
            } else {
                mParams.setMargins(
                    0, ScreenUtil.getNotchHeight(this) + DeviceInfo.dpToPx(dp), 0, 0
                )
            }
            v.layoutParams = mParams
        }
    }

    /**
     * Finds the dialog by the same tag string that the "more" button uses when it shows the
     * dialog.
     */
    private fun findHistoryDialog(): HistoryTagListDialog? {
        val fm = supportFragmentManager
        return fm.findFragmentByTag("HistoryTagListDialog") as? HistoryTagListDialog
    }

    /**
     * Finds and stores every view, installs the click handlers and the two text watchers, sets the
     * first button state, and then chooses the layout and the tag request for the mode. The
     * watchers are added before any setText call here, so every later setText runs through them.
     */
    fun initViews() {
        val topGuideLine: View? = findViewById<View>(R.id.v_top_guid_line)
        //适配沉浸式
        applyTopMargin(topGuideLine, 0f)
        //返回
        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            // Taps that come too soon after the previous one are ignored, so a quick double tap
            // cannot call finish twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }
        //点击屏幕收起键盘
        findViewById<View>(R.id.rl_et_root_view).setOnClickListener { cancelLoadingAndFinish() }
        nameTitleView = findViewById(R.id.tv_name_title)
        topicTitleView = findViewById(R.id.tv_topic_title)
        nameRootView = findViewById(R.id.rl_name_et_root_view)
        matchLeftTipsView = findViewById(R.id.tv_match_left_tips)
        historyRootView = findViewById(R.id.rl_history_root)
        moreView = findViewById(R.id.tv_to_more)
        historyFlowLayout = findViewById(R.id.fl_history_topic)
        superRoomButton = findViewById(R.id.apply_super_room_bottom_btn)
        // The "more" button is visible only while the flow layout reports that its tags overflow.
        historyFlowLayout?.setOutOfLineListener {
            moreView?.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Does nothing until tagListBean has loaded. It logs a click only when customStatus is 0,
        // and it opens gotoCustomApply only when that value is not blank and the helper service
        // exists.
        superRoomButton?.setOnClickListener {
            val bean = tagListBean ?: return@setOnClickListener
            if (bean.customStatus == 0) {
                SuperRoomLogger.INSTANCE.logSuperRoomApplicationPageClick()
            }
            if (tagListBean != null && !TextFormatUtils.isBlank(tagListBean!!.gotoCustomApply) && ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(this, tagListBean!!.gotoCustomApply)
            }
        }
        //更多按钮
        moreView?.setOnClickListener {
            // Any dialog already shown under this tag is dismissed before a new one opens. This
            // keeps at most one copy, and the new copy gets the current historyTopics.
            val dialog = findHistoryDialog()
            if (dialog != null && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
            HistoryTagListDialog.newInstance(historyTopics).show(supportFragmentManager, "HistoryTagListDialog")
        }
        val gridView = findViewById<RecyclerView>(R.id.create_room_item_grid)
        // Three tag cells per row.
        gridView.layoutManager =
            GridLayoutManager(this, 3)
        gridView.addItemDecoration(GridItemDecoration())
        singleMatchView = findViewById(R.id.tv_single_matching)
        topicEdit = findViewById(R.id.create_room_topic)
        roomNameView = findViewById(R.id.create_room_name)
        randomTopicView = findViewById<TextView>(R.id.random_room_topic)
        createButton = findViewById<TextView>(R.id.tv_creat_room)
        switchParentLine = findViewById(R.id.rl_switch_parent_line)
        switchNameParentLine = findViewById(R.id.rl_switch_name_parent_line)
        topicTipsView = findViewById(R.id.tv_room_topic_tips)
        nameTipsView = findViewById(R.id.tv_room_name_tips)
        // Name watcher. onTextChanged shows the tip and a red underline when the text is not empty
        // and fails isValidTopic. afterTextChanged enables the button only when both the name and
        // the topic are non-empty and neither tip is visible. It does not look at the tag
        // selection or the mode.
        roomNameView?.addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val flag = isValidTopic(s.toString())|| s==null|| s.isEmpty()
                nameTipsView?.visibility = if (flag) View.GONE else View.VISIBLE
                switchNameParentLine?.setBackgroundResource(if (flag) R.color.color_10_percent_000000 else R.color.colorRedBg)
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(trimmedRoomName) && nameTipsView?.visibility != View.VISIBLE
                    && !TextUtils.isEmpty(trimmedTopic)&&topicTipsView?.visibility!=View.VISIBLE) {
                    applyCreateEnabled(true)
                    return
                }
                applyCreateEnabled(false)
            }
        })
        // Topic watcher, which applies the same tip rule as the name field. afterTextChanged
        // checks in order: an empty or invalid topic disables the button, and creating a super
        // room also needs a valid, non-empty name. For a normal room without a valid tag selection
        // it returns without touching the button, so the button keeps its earlier state. Every
        // other case enables it.
        topicEdit?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val flag = isValidTopic(s.toString())||s==null|| s.isEmpty()
                topicTipsView?.visibility = if (flag) View.GONE else View.VISIBLE
                switchParentLine?.setBackgroundResource(if (flag) R.color.color_10_percent_000000 else R.color.colorRedBg)
            }

            override fun afterTextChanged(s: Editable?) {
                //如果不匹配
                if (TextUtils.isEmpty(trimmedTopic) || (topicTipsView?.visibility == View.VISIBLE)) {
                    applyCreateEnabled(false)
                    return
                }

                if (isSuperRoom && createMode)
                {
                    if (nameTipsView?.visibility==View.VISIBLE ||TextUtils.isEmpty(trimmedRoomName)){
                        applyCreateEnabled(false)
                        return
                    }
                }
                if (!isSuperRoom && (adapter == null || adapter?.isSelectionValid != true)) {
                    return
                }

                applyCreateEnabled(true)
            }
        })
        // The tab topic prefill applies only to super rooms, and the setText runs the topic
        // watcher.
        if (isSuperRoom && !TextFormatUtils.isBlank(tabTopic)) {
            topicEdit?.setText(tabTopic)
        }
        // Sets the first button state from the text already present. For super rooms the name must
        // also be non-empty and valid. For example, topic "abc" with an empty name gives a
        // disabled button.
        val flag = isValidTopic(trimmedTopic?:"")
        var enabled = topicEdit != null && !TextUtils.isEmpty(trimmedTopic) && flag
        if (isSuperRoom){
            val roomFlag = isValidTopic(trimmedRoomName?:"")
            enabled = topicEdit != null && !TextUtils.isEmpty(trimmedRoomName) && roomFlag  && enabled
        }
        applyCreateEnabled(enabled)

        // A random topic needs a valid tag selection in the adapter. Without one, the user only
        // sees a toast.
        randomTopicView?.setOnClickListener {
            if (adapter?.isSelectionValid == true) {
                updateRoomTag()
            } else {
                ToastUtil.showToast("请选择一个房间类型")
            }
        }
        // This label is a default. The mode block below and refreshHistoryTopicsAndTags may
        // replace it.
        createButton?.text = "创建"
        createButton?.setOnClickListener { onCreateClick() }
        // Create mode starts with an empty topic. The clear runs the topic watcher, which disables
        // the button because the topic is empty.
        if (createMode) {
            topicEdit?.setText("")
        }

        // Create mode for a super room loads tags by room id, hides the grid, the random button
        // and the tips, and shows the name input. Create mode for a normal room shows the grid and
        // the apply button. Edit mode shows the grid, labels the button "保存" and loads the tags
        // for roomId.
        if (createMode) {
            createButton?.text = "创建"
            singleMatchView?.text = "创建房间"
            if (isSuperRoom) {
                loadTagsByRoomId()
                gridView.visibility = View.GONE
                randomTopicView?.visibility = View.GONE
                matchLeftTipsView?.visibility = View.GONE
                nameRootView?.visibility = View.VISIBLE
                superRoomButton?.visibility = View.GONE
            } else {
                loadCustomTags()
                randomTopicView?.visibility = View.VISIBLE
                gridView.visibility = View.VISIBLE
                matchLeftTipsView?.visibility = View.VISIBLE
                nameRootView?.visibility = View.GONE
                superRoomButton?.visibility = View.VISIBLE
            }

        } else {
            createButton?.text = "保存"
            singleMatchView?.text = "修改话题"
            superRoomButton?.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            if (isSuperRoom) {
                randomTopicView?.visibility = View.GONE
                matchLeftTipsView?.visibility = View.GONE
            } else {
                randomTopicView?.visibility = View.VISIBLE
                matchLeftTipsView?.visibility = View.VISIBLE
            }
            // 修改模式：加载当前房间的标签
            loadCustomTagsByTopic(roomId)
        }
    }

    /**
     * When the user qualifies for a super room (openCheckStatus 1) but has not opened one
     * (customStatus 0), createRoomQuick runs first. Its result arrives in onRoomOperationDone,
     * which calls submitCreateRoom directly on success. Otherwise submission starts right away.
     */
    private fun onCreateClick() {
        // 已开通超房资格但尚未开启时，先开启超房
        if (tagListBean?.openCheckStatus == 1 && tagListBean?.customStatus == 0) {
            presenter?.createRoomQuick()
            return
        }
        submitCreateRoom()
    }

    /**
     * Requests the soft keyboard with SHOW_FORCED for the given view.
     */
    fun showInputKey(v: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Stores the list for the "more" dialog. Null hides both history containers. Otherwise the
     * flow layout's children are rebuilt, and tapping child i puts historyTopics[i] into the topic
     * field, which runs the topic watcher. A non-null empty list still shows the containers.
     */
    private fun showHistoryTopics(historyTopics: ArrayList<String>?) {
        this.historyTopics = historyTopics
        if (historyTopics == null) {
            historyFlowLayout?.visibility = View.GONE
            historyRootView?.visibility = View.GONE
            return
        }
        historyFlowLayout?.visibility = View.VISIBLE
        historyRootView?.visibility = View.VISIBLE
        historyFlowLayout?.removeAllViews()
        historyFlowLayout?.addTextTags(historyTopics)
        historyFlowLayout?.setFlowChildClickListener {
            topicEdit?.setText(historyTopics[it])
        }

    }

    /**
     * Checks run in this order, and each failure shows a toast and returns: a tag must be selected
     * (skipped when creating a super room), the topic must not be empty, create mode must not
     * already be in a joined room, and the topic tip must not be visible. Only then is a request
     * built and sent.
     */
    private fun submitCreateRoom() {
        if (!isSuperRoom || !createMode) {
            if (selectedIndex < 0) {
                ToastUtil.showToast("请选择一种陪伴方式")
                return
            }
            // Rejects an index beyond normalLists, which protects the lookup at
            // normalLists[selectedIndex] further down.
            if (tagListBean?.normalLists != null && selectedIndex >= tagListBean!!.normalLists.size) {
                ToastUtil.showToast("请选择一种陪伴方式")
                return
            }
        }
        if (trimmedTopic.isNullOrEmpty()) {
            ToastUtil.showToast("写个想聊的房间话题吧")
            return
        }
        if (createMode && RoomStateManager.getInstance().hasRoomId() && RoomStateManager.getInstance().isRoomJoined()) {
            ToastUtil.showToast("你正在其他房间内聊天")
            return
        }

        if (topicTipsView!!.visibility == View.VISIBLE) {
            ToastUtil.showToast("请准确描述房间标题")
            return
        }
        val request = CreatRoomRequest()
        // Sends "1" for super rooms and "0" for normal rooms.
        request.isCustom = if (isSuperRoom) "1" else "0"
        // Creating a super room sends the topic and the room name with no tagid. Every other case
        // sends the selected tag's id, or an empty id when the list is missing, together with the
        // trimmed topic.
        if (isSuperRoom && createMode) {
            request.topic = topicEdit?.text.toString().trim { it <= ' ' }
            request.roomName = roomNameView?.text.toString().trim { it <= ' ' }
        } else {
            if (tagListBean != null && tagListBean!!.normalLists != null) {
                request.tagid = tagListBean!!.normalLists[selectedIndex].tagid
            } else {
                request.tagid = ""
            }
            request.topic = trimmedTopic
        }
        // With no network, only an error toast is shown and no request is sent.
        if (DeviceInfo.isNetworkAvailable()) {
            // The source is fixed to "hp". onRoomCreateStarted goes to this activity through
            // roomCallback and shows the loading view until onRoomCreated or onDismissed.
            if (createMode) { // 开播默认进入 hp
                request.src = "hp"
                requestStartTime = System.currentTimeMillis()
                presenter!!.createRoom(request)
                roomCallback?.onRoomCreateStarted()
            } else {
                // Edit mode sends the room id as well. The presenter's reply arrives in
                // onProfileEdited.
                request.roomId = roomId
                if (TextUtils.isEmpty(request.topic) && TextUtils.isEmpty(request.tagid)) {
                    ToastUtil.showToast("话题内容和现在一样~")
                } else {
                    presenter!!.updateRoomProfile(request)
                }
            }
        } else {
            ToastUtil.showToastRes(R.string.bbc_msg_error_network)
        }
    }

    /**
     * Stores the bean even when it is null. A null bean returns early and leaves the history area
     * as it was. Otherwise only the first tagHistory entry is shown, and only when its topics list
     * is non-empty.
     */
    private fun applyTagList(z: CustomRoomTagListBean?) {
        this.tagListBean = z
        if (z == null) {
            return
        }

        val tagHistory = z.tagHistory
        // 只展示历史列表的第一个
        if (!tagHistory.isNullOrEmpty() && tagHistory[0].historyTopics != null && tagHistory[0].historyTopics?.isNotEmpty()?:false) {
            showHistoryTopics(tagHistory[0].historyTopics)
        } else {
            showHistoryTopics(null)
        }
    }

    /**
     * Stores the bean and returns early when it is null. If the user already has an open custom
     * room (customStatus 1 and roomStatus 1), it opens gotoOwnerRoom and closes this screen.
     * Otherwise it reconfigures the screen for a normal room or a super room according to
     * openCheckStatus.
     */
    private fun refreshHistoryTopicsAndTags(z: CustomRoomTagListBean?) {
        this.tagListBean = z
        if (z == null) {
            return
        }
        if (z.customStatus == 1 && z.roomStatus == 1) {
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(
                    context,
                    tagListBean?.gotoOwnerRoom)
            }
            finish()
            return
        }
        // This overwrite changes how the topic watcher and submitCreateRoom behave from now on.
        isSuperRoom = z.openCheckStatus==1
        val gridView = findViewById<RecyclerView>(R.id.create_room_item_grid)
        if (!isSuperRoom) {
            // On the first load the adapter is still null. selectTag then only updates
            // selectedIndex and the history area, without highlighting a row.
            selectTagByProfile(tagListBean!!.normalLists, RoomStateManager.getInstance().tagInfo)
            gridView.visibility = View.VISIBLE
            if (adapter == null) {
                // Tapping the tag that is already selected does nothing. Any other tap selects it,
                // focuses the topic field and forces the keyboard open.
                adapter = RoomTagAdapter(tagListBean?.normalLists, object : ItemClickListener<RoomTagBean>{
                    override fun onItemClick(view: View?, position: Int, t: RoomTagBean?) {
                        if (selectedIndex == position) {
                            return
                        }
                        selectTag(position)
                        if (topicEdit != null) {
                            topicEdit?.isFocusable = true
                            topicEdit?.isFocusableInTouchMode = true
                            topicEdit?.requestFocus()
                            showInputKey(topicEdit!!)
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int, t: RoomTagBean?) {

                    }
                })
                gridView.adapter = adapter
            } else {
                adapter!!.setTags(tagListBean!!.normalLists)
            }
            // For each normalLists entry whose tagid equals lastTag's, this fills in the last
            // topic and selects that entry. If several entries match, the last one stays selected.
            if (tagListBean!!.lastTag != null) {
                for (i in 0 until tagListBean!!.normalLists.size) {
                    if (tagListBean!!.normalLists[i].tagid == tagListBean!!.lastTag.tagid) {
                        topicEdit?.setText(tagListBean!!.lastTag.topic)
                        selectTag(i)
                        selectedIndex = i
                    }
                }
            }

            // In create mode the label shows the remaining count, with the number coloured black.
            // With remainCreateNumber 3 the label is "创建(今日剩余3次)", and indexOf finds "3" at
            // position 7, so the span covers 7 to 8. The prefix contains no digits, so the first
            // occurrence is the count itself.
            if (createMode) {
                val additionSubString = "创建(今日剩余${ tagListBean?.remainCreateNumber ?: 0}次)"

                val remain = (tagListBean?.remainCreateNumber?:0).toString()
                val index = additionSubString.indexOf(remain)
                val endIndex = index + remain.length
                val ss = SpannableString(additionSubString)
                ss.setSpan(
                    ForegroundColorSpan(Color.parseColor("#000000")),
                    index,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                createButton?.text = ss
            } else {
                createButton?.text = "保存"
            }

            nameTitleView?.visibility = View.GONE
            topicTitleView?.visibility = View.GONE
        } else {
            // Super room branch: shows the name and topic titles, hides the tag grid and the
            // random button, and fills both fields from lastTag.
            ToastUtil.showLongToast("超房资格已开启，请创建超房")
            nameTitleView?.visibility = View.VISIBLE
            topicTitleView?.visibility = View.VISIBLE
            createButton?.text = "点击开启超房"
            gridView.visibility = View.GONE
            randomTopicView?.visibility = View.GONE
            matchLeftTipsView?.visibility = View.GONE
            nameRootView?.visibility = View.VISIBLE
            superRoomButton?.visibility = View.GONE
            if (tagListBean!!.lastTag != null) {
                topicEdit?.setText(tagListBean!!.lastTag.topic)
                roomNameView?.setText(tagListBean!!.lastTag.roomName)
            }
            // This runs after the setText calls above, so the button ends up disabled even though
            // those calls already ran the watchers.
            applyCreateEnabled(false)
        }
    }

    /**
     * Trims spaces and control characters (anything at or below ' '). Returns null when the view
     * is missing.
     */
    private val trimmedTopic: String?
        get() = topicEdit?.text?.toString()?.trim { it <= ' ' }

    private val trimmedRoomName: String?
        get() = roomNameView?.text?.toString()?.trim { it <= ' ' }

    override fun getContext(): Context = this

    /**
     * Handles the result of createRoomQuick. On success it posts CustomRoomOpenedEvent and calls
     * submitCreateRoom directly rather than onCreateClick, so the quick-open step is not repeated.
     */
    override fun onRoomOperationDone(response: VchatResponse<Any>?) {
        if (response != null && response.isOk) {
            EventBusUtil.postEvent(CustomRoomOpenedEvent())
            submitCreateRoom()
        } else {
            // A null response reaches this branch and shows nothing. Only a non-null, failed
            // response shows its message.
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }

    /**
     * In debug builds it first shows how long the request took, then hides the keyboard. Success
     * passes the data to the RoomCreateCallback overload, which opens the room. Any failure calls
     * onDismissed to hide the loading view. Error code 402 also posts a CreateRoomFailEvent, and a
     * non-empty em is shown as a toast.
     */
    override fun onRoomCreated(response: VchatResponse<CreatAndJoinRoomResponse>?) {
        if (AppEnvironment.isDebug()) {
            val costTime: Long = System.currentTimeMillis() - requestStartTime
            ToastUtil.showToast("创建房间接口消耗时间:" + costTime + "毫秒")
        }
        KeyboardUtil2.hideSoftInput(topicEdit)
        if (response != null) {
            if (response.isOk && response.data != null) {
                ToastUtil.showToast("创建房间成功")
                roomCallback?.onRoomCreated(response.data)
            } else {
                roomCallback?.onDismissed()
                if (402 == response.ec) {
                    EventBusUtil.postEvent(CreateRoomFailEvent(88))
                }
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        } else {
            roomCallback?.onDismissed()
        }
    }

    /**
     * Linear search that returns the first tag with the same id. Returns null for an empty list or
     * when nothing matches.
     */
    private fun findTagById(tagId: String, tags: List<RoomProfileTagInfo>): RoomProfileTagInfo? {
        if (tags.isNotEmpty()) {
            for (tag in tags) {
                if (tagId == tag.tagid) {
                    return tag
                }
            }
        }
        return null
    }

    /**
     * Only a successful response with a non-null profile updates the room state, posts the change
     * events, hides the keyboard and closes the screen. A null profile does nothing and the screen
     * stays open. A failed response only shows em, and a null response does nothing.
     */
    override fun onProfileEdited(response: VchatResponse<RoomProfileEditResponse>?) {
        if (response != null) {
            if (response.isOk && response.data != null) {
                val updateResponse = response.data
                val currentProfile = updateResponse!!.profile
                if (currentProfile != null) {
                    val topic = currentProfile.topic
                    val tagId = currentProfile.tagid
                    val moods = updateResponse.mood
                    val musics = updateResponse.music
                    val ktv = updateResponse.ktv
                    val tags: List<RoomProfileTagInfo> = currentProfile.tags
                    // When the profile's tags do not contain tagId, tagName stays empty and the
                    // stored tagInfo is not replaced. The tagId itself is still saved.
                    val info = findTagById(tagId, tags)
                    var tagName = ""
                    if (info != null) {
                        RoomStateManager.getInstance().tagInfo = info
                        tagName = info.name
                    }
                    RoomStateManager.getInstance().tagId = tagId
                    EventBusUtil.postEvent(RoomProfileChangeEvent(topic, tagName, currentProfile.background))
                    RoomStateManager.getInstance().updateProfileEdit(topic, tagName, updateResponse)
                    // Exactly one detail event is posted, chosen in this priority: moods, then
                    // music, then ktv, and RoomNameEvent when none of these is present.
                    if (moods != null && !moods.isEmpty()) {
                        EventBusUtil.postEvent(
                            RoomMoodEvent(
                                topic,
                                tagName,
                                moods
                            )
                        )
                    } else if (musics != null && !musics.isEmpty()) {
                        EventBusUtil.postEvent(
                            RoomMusicEvent(
                                topic,
                                tagName,
                                musics
                            )
                        )
                    } else if (ktv != null) {
                        EventBusUtil.postEvent(
                            RoomKtvChangeEvent(
                                topic,
                                tagName
                            )
                        )
                    } else {
                        EventBusUtil.postEvent(
                            RoomNameEvent(
                                topic,
                                tagName
                            )
                        )
                    }
                    // 发送房间信息变更
                    val roomChangeInfo = RoomChangeInfo()
                    // Posted under "room_info_change" with isStop false, followed by a general
                    // refresh event.
                    roomChangeInfo.isStop = false
                    EventBusUtil.postEvent(EventMessage("room_info_change", roomChangeInfo))
                    EventBusUtil.postEvent(RoomInfoRefreshEvent())
                    RoomStateManager.getInstance().setProfile(currentProfile)
                    cancelLoadingAndFinish()
                    finish()
                }
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }
    }

    /**
     * Only hides the soft keyboard through DeviceInfo.
     */
    private fun cancelLoadingAndFinish() {
        DeviceInfo.hideKeyboard(this)
    }

    /**
     * A null response shows the failure message. A successful one puts the topic into the field,
     * which runs the watcher, and moves the cursor to the trimmed length. For "abc " the cursor
     * lands at 3, before the trailing space. A failed response shows em when it is not empty.
     */
    override fun onRandomTopicLoaded(response: VchatResponse<RoomRandomTopic>?) {
        if (response == null) {
            ToastUtil.showToastRes(R.string.bbc_room_random_topic_failure)
        } else if (response.isOk && response.data != null) {
            if (topicEdit != null) {
                topicEdit?.setText(response.data!!.topic)
                if (trimmedTopic?.isNotEmpty() == true) {
                    val i = trimmedTopic!!.length
                    topicEdit?.setSelection(i)
                }
            }
        } else if (!response.isOk && !TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
        }
    }


    /**
     * These view callbacks are intentionally empty; the loading view is driven by
     * onRoomCreateStarted and onDismissed instead.
     */
    override fun showLoading() {}
    override fun onLoadingFinished() {}
    override fun showError(msg: String?) {}
    override fun onRequestFailed() {}

    /**
     * Reached through roomCallback right after createRoom is sent.
     */
    override fun onRoomCreateStarted() {
        vchatLoadingShow()
    }

    /**
     * Releases any room already held, hides the loading view and stores the response in the static
     * mInstance field before starting RoomActivity. The "is create" flag is added only when
     * openCheckStatus is 1, and this screen closes afterwards.
     */
    override fun onRoomCreated(mInstance: CreatAndJoinRoomResponse?) {
        if (RoomStateManager.getInstance().hasRoomId()) {
            RoomActivity.releaseRoom()
        }
        vchatLoadingDismiss()
        CreatAndJoinRoomResponse.mInstance = mInstance
        val intent = Intent(this, RoomActivity::class.java)
        val bundle = Bundle()
        if (tagListBean != null && tagListBean!!.openCheckStatus == 1) {
            bundle.putBoolean("bundle_key_4_is_create", true)
        }
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Called on every failed or empty create response so that the loading view is never left on
     * screen.
     */
    override fun onDismissed() {
        vchatLoadingDismiss()
    }

}
