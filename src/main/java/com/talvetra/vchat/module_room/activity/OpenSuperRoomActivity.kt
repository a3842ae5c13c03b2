/*
 * Runs the screen for applying for a super room and picking its custom tag. SuperRoomPresenter
 * sends results back through onTagsLoaded and onSuperRoomApplied, and these store the shared
 * tagResponse. setupCustomTags then fills the title, styled subtitle and a tag pager whose
 * position is held in selectedTagIndex. bindApplyButtonClick wires the apply button by
 * customStatus: apply, open theme selection, or post the chosen tag. Editing a tag opens
 * ThemeSuperRoomActivity for a result that renames the current tag.
 */
package com.talvetra.vchat.module_room.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse
import com.talvetra.vchat.module_room.api.response.CustomTag
import com.talvetra.vchat.module_room.api.response.CustomTagResponse
import com.talvetra.vchat.module_room.eventcenter.event.CustomTagEvent
import com.talvetra.vchat.module_room.presenter.SuperRoomPresenter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.view.CustomTagView
import com.talvetra.vchat.satistics.log.RoomLog3
import com.talvetra.vchat.util.DoubleClickInterceptor

class OpenSuperRoomActivity : BaseSuperRoomActivity(), CustomTagView {

    private lateinit var ruleTipsTv: TextView
    private lateinit var ruleTitleTv: TextView
    private lateinit var customTagLayout: View
    private lateinit var prevCustomTagIv: ImageView
    private lateinit var nextCustomTagIv: ImageView
    private lateinit var customTagTv: TextView

    /**
     * Read from the "super_room_from" bundle extra.
     */
    private var superRoomFrom:String? = null
    /**
     * When non-empty, initDefaultContentView submits these settings instead of loading tags.
     */
    private var gotoParamMap: Map<String,String>? = null
    /**
     * Sent with the edit request and matched in onActivityResult.
     */
    private val requestCode = 10001
    /**
     * -1 means nothing is selected yet, and the range checks in the click handlers then treat it
     * as no selection. showCustomTagControls sets it to 0, and the arrows keep it within the tag
     * list.
     */
    private var selectedTagIndex = -1

    /**
     * Sets the layout before initEvent, because initEvent looks up views in it. Either call is
     * skipped while presenter is still null.
     */
    override fun initDefaultContentView() {
        setContentView(R.layout.activity_open_super_room)
        initEvent()

        if (!gotoParamMap.isNullOrEmpty()) {
            presenter?.submitRoomSettings(gotoParamMap!!)
        } else {
            presenter?.loadCustomTags()
        }
    }

    /**
     * Only a Map-typed serializable is kept. A missing extra or any other type leaves gotoParamMap
     * null, so the tag list is loaded instead.
     */
    override fun initBundleParms(bundle: Bundle?) {
        bundle?.let {
            superRoomFrom = it.getString("super_room_from")
            it.getSerializable("super_room_goto_parm_map").let {
                if(it is Map<*,*>){
                    gotoParamMap = it as Map<String,String>
                }
            }
        }
    }

    /**
     * Creates the presenter and attaches this activity as its view, so presenter callbacks arrive
     * at the overridden methods below.
     */
    override fun initData() {
        presenter = SuperRoomPresenter()
        presenter?.attachView(this)
    }

    override fun initEvent() {
        super.initEvent()
        // DoubleClickInterceptor stops a rapid second tap from calling finish again.
        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }
        // Looked up here so that setupCustomTags can fill them once tags arrive.
        ruleTipsTv = findViewById(R.id.super_room_tips_tv)
        ruleTitleTv = findViewById(R.id.super_room_task_title)
    }

    /**
     * 获取超级房自定义名称信息的回调
     */
    override fun onTagsLoaded(response: VchatResponse<CustomTagResponse>?) {
        // Success needs isOk and non-null data. Binding runs in order: base bindData, then the tag
        // views, then the apply button, which reads the same tagResponse. On any failure the
        // server message em is shown, or a generic one if it is empty, and the screen closes.
        if (response != null && response.isOk && response.data != null) {
            tagResponse = response.data
            bindData()
            setupCustomTags()
            bindApplyButtonClick()
        } else if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
            finish()
        } else {
            ToastUtil.showToast("请求失败，请稍后重试")
            finish()
        }
    }

    /**
     * 申请超级房的回调
     */
    override fun onSuperRoomApplied(response: VchatResponse<ApplySuperRoomResponse>?) {
        // A returned customStatus above -2 replaces the stored one and rewires the button. For
        // example, 2 makes the next tap open theme selection, while -2 or lower leaves the button
        // as it was.
        if (response != null && response.isOk) {
            ToastUtil.showToast("申请成功")
            response.data?.let {
                if (it.customStatus > -2){
                    tagResponse!!.customStatus = it.customStatus
                    bindApplyButtonClick()
                }
            }
        } else if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
        } else {
            ToastUtil.showToast("申请失败，请稍后重试")
        }
    }

    /**
     * 更新申请按钮状态
     */
    private fun bindApplyButtonClick(){
        // updateApplyButton, from the base class, refreshes the button before its listener is
        // chosen.
        if(tagResponse == null){
            return
        }
        updateApplyButton()

        // Any negative status or 1 leaves the button with no click action.
        if (tagResponse!!.customStatus<0 || tagResponse!!.customStatus == 1){
            mStartSuperRoomTv.setOnClickListener(null)
            return
        }

        tagResponse?.let {
            mStartSuperRoomTv.setOnClickListener {
                if(tagResponse == null){
                    return@setOnClickListener
                }
                // The status is read again at tap time, so a later onSuperRoomApplied update takes
                // effect without a new listener.
                when(tagResponse!!.customStatus){
                    // 提交超级房申请
                    0 ->{
                        presenter?.loadApplyStatus()
                        RoomLog3.INSTANCE.logSuperroom()
                        AppEnvironment.getCallback()?.onEvent("gio_check", "Log350.superRoomApply() superroom", VchatLocalErrorType.GIO_LOG_CHECK.value)
                    }
                    // 跳转主题选择页
                    2 -> {
                        val intent = Intent(this, ThemeSuperRoomActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("super_room_from", "createRoom")
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    }
                    // 回传当前选中的自定义标签
                    3 ->{
                        val customLists = tagResponse!!.customLists
                        // With customLists of size 2, index 1 posts the second tag. An index of -1
                        // or 2 posts null as the tag.
                        val info = if(customLists!=null && selectedTagIndex >= 0 && selectedTagIndex < customLists!!.size){
                            customLists!![selectedTagIndex]
                        }else null
                        EventBusUtil.postEvent(CustomTagEvent(tagResponse!!,info))
                        finish()
                    }
                }
            }
        }
    }

    private fun setupCustomTags(){
        if(tagResponse == null){
            return
        }
        // Each subtitle entry becomes one styled segment with its own text, color, font and size.
        // An empty or null list leaves ruleTipsTv unchanged.
        tagResponse!!.subTitle?.takeIf { it.size > 0}?.let {
            val spanList = mutableListOf<TextFormatUtils.SpanSegment>()
            for (title in it) {
                spanList.add(TextFormatUtils.SpanSegment(title.text, title.color, title.font, title.size))
            }
            ruleTipsTv.text = TextFormatUtils.buildSpannedText(spanList)
        }
        ruleTitleTv.text = tagResponse!!.title
        // A non-empty tag list inflates the tag pager stub. A null or empty list inflates the
        // apply status header stub instead.
        tagResponse!!.customLists?.takeIf { it.size > 0 }?.let {
            customTagLayout = findViewById<ViewStub>(R.id.super_room_custom_tag_layout).inflate()
            prevCustomTagIv = customTagLayout.findViewById(R.id.prev_custom_tag)
            nextCustomTagIv = customTagLayout.findViewById(R.id.next_custom_tag)
            customTagTv = customTagLayout.findViewById(R.id.custom_tag_text)
            updateEditIcon(customTagTv)

            // Tapping the tag opens ThemeSuperRoomActivity with the selected tagId only when
            // editEnable is positive. The result comes back through onActivityResult.
            if(tagResponse!!.editEnable > 0){
                customTagTv.setOnClickListener {
                    if(tagResponse == null){
                        return@setOnClickListener
                    }

                    val list = tagResponse!!.customLists
                    if(list!=null && selectedTagIndex >= 0 && selectedTagIndex < list!!.size) {
                        var intent = Intent(this, ThemeSuperRoomActivity::class.java)
                        intent.putExtra("super_room_theme_tag_id", list[selectedTagIndex].tagId)
                        startActivityForResult(intent, requestCode)
                    }
                }
            }else{
                customTagTv.setOnClickListener(null)
            }
            showCustomTagControls()
        } ?: run {
            findViewById<ViewStub>(R.id.super_room_apply_status_header_layout).inflate()
        }
    }

    private fun showCustomTagControls() {
        if(tagResponse == null){
            return
        }
        // Starts at the first tag. The caller only reaches here with a non-empty list, so index 0
        // exists.
        selectedTagIndex = 0
        customTagLayout.visibility = View.VISIBLE
        prevCustomTagIv.setOnClickListener {
            if (selectedTagIndex > 0) {
                selectedTagIndex--
                updateTagNavigation()
            }
        }
        nextCustomTagIv.setOnClickListener {
            // Advances only while another tag follows. With size 3, the index stops at 2.
            tagResponse?.customLists?.takeIf { selectedTagIndex < it.size - 1 }?.let {
                selectedTagIndex++
                updateTagNavigation()
            }
        }
        updateTagNavigation()
        // Shows a non-empty tips text once, as a dialog, when the pager appears.
        if(!TextUtils.isEmpty(tagResponse!!.tips)){
            HAlertDialog.createWithMessage(this, tagResponse!!.tips, null, null).show()
        }
    }

    private fun updateTagNavigation() {
        // The arrows follow the index. With 3 tags, index 0 shows only next, 1 shows both, and 2
        // shows only prev.
        tagResponse?.customLists.takeIf { it != null }?.let {
            if (it.size - 1 > selectedTagIndex) {
                nextCustomTagIv.visibility = View.VISIBLE
            } else {
                nextCustomTagIv.visibility = View.GONE
            }

            if (selectedTagIndex > 0) {
                prevCustomTagIv.visibility = View.VISIBLE
            } else {
                prevCustomTagIv.visibility = View.GONE
            }
            customTagTv.text = it[selectedTagIndex].name
        } ?: run{
            customTagLayout.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a CustomTag result for this request code with RESULT_OK is applied. It renames the
        // selected tag, copies its editEnable, refreshes the icon and removes the tap listener, so
        // the tag cannot be edited again from this screen.
        if(requestCode ==this.requestCode && resultCode == Activity.RESULT_OK && data !=null){
            val serializable = data.getSerializableExtra("data")
            if(serializable is CustomTag){
                val customTag = serializable as CustomTag
                tagResponse!!.customLists!![selectedTagIndex].name = customTag.name
                updateTagNavigation()
                tagResponse?.editEnable = customTag.editEnable
                updateEditIcon(customTagTv)
                customTagTv.setOnClickListener(null)
            }
        }
    }

    /**
     * Left empty: this screen only loads and applies, and saves are not handled here.
     */
    override fun onTagSaved(response: VchatResponse<CustomTag>?) {
    }

    /**
     * Left empty: tag deletion results are ignored on this screen.
     */
    override fun onTagDeleted(response: VchatResponse<CustomTag>?) {
    }

    /**
     * Returns 0. The layout is set instead by setContentView in initDefaultContentView.
     */
    override fun onBindContentLayout(): Int {
        return 0
    }

    /**
     * 网络断开
     */
    override fun netDisconnect() {
    }
}
