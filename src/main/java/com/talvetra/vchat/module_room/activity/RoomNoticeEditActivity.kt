/*
 * Edits a room's notice text through RoomNoticePresenter, which loads the current notice with its
 * daily edit counts and sends updates for the room id held by RoomStateManager. The starting text
 * and remaining edit count come from intent extras, then showNotice replaces them with the loaded
 * values. Its setText fires the text watcher, so refreshSaveButton recomputes the save button.
 * Saving trims the editor text into noticeText, and onNoticeUpdated writes it to RoomStateManager
 * on success before closing.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.widget.emoji.GifEditText
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse
import com.talvetra.vchat.module_room.presenter.RoomNoticePresenter
import com.talvetra.vchat.module_room.presenter.RoomNoticeView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomNoticeEditActivity : BaseMvvmActivity(), RoomNoticeView {

    private var contentEdit: GifEditText? = null
    private var saveView: TextView? = null

    private var noticeContent: String? = null
    private var noticeText: String? = null

    private var presenter: RoomNoticePresenter? = null

    /**
     * Edits left today; at zero or below, saving is disabled and the button shows the used-up
     * label. Seeded from the intent, then overwritten by showNotice.
     */
    private var lastEditorTimes: Int = 0
    /**
     * Daily limit shown in the button label; showNotice replaces it, with 0 when the response
     * carries no bulletin.
     */
    private var allEditorTimes: Int = 3//默认3次

    override fun getLayoutId(): Int {
        return R.layout.activity_room_notice_edit
    }

    override fun initObservers() {
    }

    override fun initData() {
        presenter = RoomNoticePresenter().apply {
            // Attaching this activity as the view routes the presenter's results to showNotice and
            // onNoticeUpdated.
            attachView(this@RoomNoticeEditActivity)
        }
    }

    override fun parseIntentExtras(intent: Bundle?) {
        // With a null bundle noticeContent stays null and lastEditorTimes 0; a missing key gives
        // "" and 0.
        noticeContent = intent?.getString("notice_content", "")
        lastEditorTimes = intent?.getInt("notice_edit_times", 0) ?: 0
    }

    override fun initListeners() {
        setTitleDesc("编辑房间公告")
        setTitleLineEnabled(true)

        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }

        contentEdit = findViewById(R.id.room_notice_edit_content_et)
        // This runs before the watcher is attached, so it does not call refreshSaveButton; the
        // button keeps its layout state until the text changes or showNotice reloads it.
        contentEdit?.setText(noticeContent)
        contentEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }
        })

        saveView = findViewById(R.id.room_notice_edit_save_tv)
        saveView?.setOnClickListener {
            // Kept in a field because onNoticeUpdated stores this same trimmed text in
            // RoomStateManager after a successful save.
            noticeText = contentEdit?.text?.toString()?.trim() ?: ""
            presenter?.updateNotice(RoomStateManager.getInstance().roomId, noticeText)
        }

        presenter?.loadNotice(RoomStateManager.getInstance().roomId)
    }

    private fun refreshSaveButton() {

        // Trimmed so that a whitespace-only edit counts as empty or unchanged.
        val text = contentEdit?.text?.toString()?.trim()

        var saveEnable: Boolean = true
        if (lastEditorTimes <= 0) {
            saveEnable = false
        }

        if (text.isNullOrEmpty()) {
            saveEnable = false
        }

        // For example, with noticeContent "hello", typing "hello " trims back to "hello" and stays
        // disabled, while "hi" with lastEditorTimes 2 enables saving.
        if (noticeContent == null || noticeContent == text) {
            //文字没修改
            saveEnable = false
        }

        updateSaveButton(saveEnable)
    }

    private fun updateSaveButton(enable: Boolean) {
        saveView?.isEnabled = enable
        if (enable) {
            saveView?.setTextColor(Color.BLACK)
            saveView?.text = "保存 (每天限变更 $allEditorTimes 次)"
        } else {
            // Disabled state: grey label with only the count span in black, e.g. "3" inside "保存
            // (每天限变更 3 次)" while edits remain.
            saveView?.setTextColor(Color.parseColor("#949494"))
            val builder = SpannableStringBuilder()
            if (lastEditorTimes > 0) {
                builder.append("保存 (每天限变更 ")
                var start = builder.length
                builder.append(allEditorTimes.toString())
                builder.setSpan(ForegroundColorSpan(Color.BLACK), start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(" 次)")
            } else {
                builder.append("今日已修改 ")
                var start = builder.length
                builder.append(allEditorTimes.toString())
                builder.setSpan(ForegroundColorSpan(Color.BLACK), start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(" 次")
            }
            saveView?.text = builder
        }
    }

    override fun onNoticeUpdated(response: VchatResponse<Any>?) {
        if (response != null && response.isOk) {
            // The success toast is posted 500 ms later, and the activity finishes right away.
            ThreadPool.getMainHandler().postDelayed({
                dismissFloatingWindows()
            }, 500)
            RoomStateManager.getInstance().setBulletinText(noticeText)
            finish()
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.showToast(response?.em)
        } else {
            ToastUtil.showToast(R.string.bbc_server_error)
        }
    }

    override fun showNotice(response: VchatResponse<RoomNoticeGetResponse>?) {
        onLoadingFinished()
        if (response != null && response.isOk) {
            // The counts and noticeContent are set before setText, so the refresh that setText
            // triggers compares the editor against the loaded text and uses the server counts.
            lastEditorTimes = response.data?.bulletin?.lastEditorTimes ?: 0
            allEditorTimes = response.data?.bulletin?.allEditorTimes ?: 0

            noticeContent = response.data?.bulletin?.text ?: ""
            contentEdit?.setText(noticeContent)
            // Puts the caret after the loaded text.
            contentEdit?.setSelection(contentEdit?.text?.length ?: 0)
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.showToast(response?.em)
        } else {
            ToastUtil.showToast(R.string.bbc_server_error)
        }
    }

    override fun finish() {
        // Hides the keyboard on every exit path, including back and a successful save.
        KeyboardUtil2.hideSoftInputForActivity(this)
        super.finish()
    }

    override fun getContext(): Context {
        return this
    }

    override fun showError(msg: String?) {
    }

    override fun showLoading() {
        showLoading5()
    }

    override fun onLoadingFinished() {
        hideLoadingDialog()
    }

    override fun onRequestFailed() {
    }

    private fun dismissFloatingWindows() {
        ToastUtil.showToast("编辑成功，房间公告将在审核通过后展示")
    }
}
