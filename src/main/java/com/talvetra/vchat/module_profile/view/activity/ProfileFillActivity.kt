/*
 * Edits one profile text field in a single screen: either a one-line field (isCompactMode) or a
 * five-line introduction. State restored from the saved Bundle into ProfileFillViewModel drives
 * the title, length limit, hint and result code. Typing updates a character counter, enforces the
 * line limit and toggles the save and clear buttons. Pressing save validates the trimmed,
 * blank-line-collapsed text, puts it on the activity's intent as
 * "bundle_key_4_profile_fill_result", and then either finishes at once or waits for
 * viewModel.checkNickname, whose nameCheckLiveData observer finishes the screen.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.viewmodel.ProfileFillViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.regex.Pattern

/**
 * @describe 编辑资料（昵称，自我介绍）
 */
class ProfileFillActivity : BaseMvvmActivity(), BaseMvvmActivity.OnRightDescClickListener {
    private var inputField: EditText? = null
    private var countView: TextView? = null
    private var limitView: TextView? = null
    private var clearButton: ImageView? = null
    private val viewModel: ProfileFillViewModel by lazy {
        ViewModelProviders.of(this).get(ProfileFillViewModel::class.java)
    }

    /**
     * 解析传递过来的数据
     */
    override fun parseIntentExtras(savedInstanceState: Bundle?) {
        // Fields are filled only when a saved Bundle exists; otherwise the view model keeps
        // whatever values it already held.
        if (savedInstanceState != null) {
            viewModel.apply {
                nickname = savedInstanceState.getString("bundle_key_4_profile_fill_title")
                step = savedInstanceState.getInt("bundle_key_4_profile_edit_limit")
                birthday = savedInstanceState.getString("bundle_key_4_profile_fill_content")
                gender = savedInstanceState.getInt("bundle_key_4_profile_fill_input_length")
                enabled = savedInstanceState.getBoolean("bundle_key_4_profile_need_check", true)
                // Must come after gender is read, since isCompactMode reads it; 4002 is what later
                // branches compare against to choose the one-line rules, and either value is
                // passed to setResult.
                retryCount = if (isCompactMode()) 4002 else 5002
                skipped = savedInstanceState.getBoolean("bundle_key_4_always_enable", false)
                remark = savedInstanceState.getString("bundle_key_4_no_content_desc")
                verified = savedInstanceState.getBoolean("bundle_key_4_profile_single_line", false)
            }
        }
    }

    /**
     * 是否编辑昵称
     */
    fun isCompactMode(): Boolean {
        // gender also serves as the maximum length everywhere below, so compact mode applies only
        // when that limit is exactly 8.
        return viewModel.gender == 8
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        viewModel.initRequest()
    }

    override fun getLayoutId() =
        R.layout.profile_activity_profile_fill


    // 将连续的空行合并为一个换行
    private fun collapseBlankLines(input: String) =
        Pattern.compile("\n\\s*\n").matcher(input).replaceAll("\r\n")

    /**
     * 初始化监听事件以及UI的展示
     */
    override fun initListeners() {
        clearButton = findViewById(R.id.iv_clean)
        inputField = findViewById(R.id.et_profile_intput)
        countView = findViewById(R.id.tv_content_count)
        limitView = findViewById(R.id.tv_limit)

        // step is shown only as the daily count in this label.
        limitView?.text = "每天仅可修改${viewModel.step}次哦"
        //配置标题菜单
        setTitleDescStyled(viewModel.nickname, true)
        showCommonRightTitleDesc("保存")
        setRightDescBackground(R.drawable.profile_change_remarks_save_bg)
        setRightDescColor(R.color.profile_color_242323)
        setTitleLineEnabled(false)
        setRightDescClickListener(this@ProfileFillActivity)

        // 展示已经设置过的信息
        if (!TextUtils.isEmpty(viewModel.birthday)) {
            inputField?.setText(viewModel.birthday)
            inputField?.setSelection(viewModel.birthday!!.length)
            countView?.text = "${viewModel.birthday?.length ?: 0}/${viewModel.gender}"
        } else {
            updateHint(viewModel.birthday)
            countView?.text = "0/${viewModel.gender}"
        }

        //可输入字符最大的长度限制
        inputField?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(viewModel.gender))
        clearButton?.setOnClickListener {
            // Taps that DoubleClickInterceptor rejects are ignored, so a fast double tap clears
            // only once.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            inputField?.setText("")
            updateHint("")
        }
        // Line count and clear-button visibility both follow isCompactMode: one line with a clear
        // button, or five lines without one.
        inputField?.setLines(if (isCompactMode()) 1 else 5)
        inputField?.maxLines = if (isCompactMode()) 1 else 5
        clearButton?.visibility = if (isCompactMode()) View.VISIBLE else View.GONE
        //监听输入文字的变化
        inputField?.addTextChangedListener(object : TextWatcher {
            private var changeStart = 0
            private var changeEnd = 0

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                // For a replacement, the start of the newly inserted tail: replacing 2 chars at
                // index 3 with 5 chars gives changeStart 5 and changeEnd 8, the 3 characters
                // beyond the replaced span.
                changeStart = start + minOf(before, count)
                changeEnd = start + count
                countView?.text =
                    "${sequence.length}/${viewModel.gender}"
            }

            override fun afterTextChanged(editable: Editable) {
                //是否编辑昵称
                if (viewModel.retryCount == 4002) {
                    // In 4002 mode save is enabled only when the text is not blank after trimming
                    // characters up to space; skipped then forces it enabled regardless.
                    getRightDesc()?.apply {
                        isEnabled = !TextUtils.isEmpty(
                            inputField?.text.toString().trim { it <= ' ' }
                        )
                    }
                    if (viewModel.skipped) {
                        getRightDesc()?.isEnabled = true
                    }
                }
                // Restores the title-based hint whenever the field becomes empty, such as after a
                // delete-all.
                val shouldUpdateHint = TextUtils.isEmpty(editable.toString())
                if (shouldUpdateHint) {
                    updateHint(editable.toString())
                }
                inputField?.apply {
                    //限制输入内容的行数
                    if (lineCount > maxLines) {
                        // Typing past maxLines drops the text that was just inserted and leaves the
                        // cursor where the insertion began.
                        editable.delete(changeStart, changeEnd)
                    }
                }

                if (editable.isNotEmpty() && isCompactMode()) {
                    clearButton?.visibility = View.VISIBLE
                } else {
                    clearButton?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })
        KeyboardUtil2.showSoftInput(inputField)
        //监听提交结果
        observeSubmitResult()
    }

    /**
     * 更新提示语
     */
    private fun updateHint(originalText: String?) {
        // 输入为空时按标题设置提示语
        if (viewModel.nickname != null && TextUtils.isEmpty(originalText)) {
            val content1 = viewModel.nickname
            if (content1 != null) {
                // Both checks run in turn, so if the title is contained in both literals the
                // second hint wins.
                if ("昵称".contains(content1)) {
                    inputField?.hint = "填写昵称"
                }
                if ("自我介绍".contains(content1)) {
                    inputField?.hint = DeviceInfo.getString2(R.string.profile_sign_hint)
                }
            }
        }
    }

    /**
     * 标题右侧保存按钮的点击事件
     */
    override fun onRightDescClick() {
        // Trims leading and trailing characters with codes up to space, which covers newlines and
        // tabs as well as spaces.
        val content = inputField?.text?.toString()?.trim { it <= ' ' } ?: ""
        // Runs of blank lines collapse to one line break, e.g. "a\n\n\nb" becomes "a\r\nb".
        val trimmedContent = collapseBlankLines(content)
        // With skipped set, an empty entry shows the stored remark as a toast and saves nothing,
        // but only if a remark exists.
        val isRemark =
            viewModel.skipped && TextUtils.isEmpty(trimmedContent) && !TextUtils.isEmpty(viewModel.remark)
        if (isRemark) {
            ToastUtil.show(viewModel.remark)
            return
        }
        //传递数据
        viewModel.intent = intent
        viewModel.intent?.putExtra("bundle_key_4_profile_fill_result", trimmedContent)
        //检测状态码
        if (viewModel.retryCount == 4002) {
            if (TextUtils.isEmpty(trimmedContent)) {
                ToastUtil.show("昵称不能为空，请输入!")
                return
            }
            if (trimmedContent.length > viewModel.gender) {
                ToastUtil.show("昵称最多${viewModel.gender}字!")
                return
            }
            // Unchanged text finishes without a check request.
            if (trimmedContent == viewModel.birthday) {
                KeyboardUtil2.hideSoftInput(inputField)
                setResult(viewModel.retryCount, viewModel.intent)
                finish()
                return
            }
            if (viewModel.enabled) {
                // Throws if nameCheckRequest was never created; the screen finishes later, from
                // observeSubmitResult.
                viewModel.nameCheckRequest!!.name = trimmedContent
                viewModel.checkNickname(viewModel.nameCheckRequest)
            } else {
                KeyboardUtil2.hideSoftInput(inputField)
                setResult(viewModel.retryCount, viewModel.intent)
                finish()
            }
        } else {
            // The introduction needs at least 5 characters after trimming and collapsing, e.g.
            // "hi" is rejected with a toast.
            if (TextUtils.isEmpty(trimmedContent) || trimmedContent.length < 5) {
                ToastUtil.show("请检查您输入的内容!")
                return
            }
            if (trimmedContent.length > viewModel.gender) {
                ToastUtil.show("自我介绍最多${viewModel.gender}字!")
                return
            }
            KeyboardUtil2.hideSoftInput(inputField)
            // Writes the cleaned text back into the field before finishing.
            inputField?.setText(trimmedContent)
            setResult(viewModel.retryCount, viewModel.intent)
            finish()
        }
    }

    /**
     * 监听昵称检查结果
     */
    private fun observeSubmitResult() {
        // Any emission finishes the screen with the prepared result; the emitted value itself is
        // not inspected.
        viewModel.nameCheckLiveData.observe(this, Observer {
            KeyboardUtil2.hideSoftInput(inputField)
            setResult(viewModel.retryCount, viewModel.intent)
            finish()
        })
    }

    override fun initObservers() {
        // Shows the loading indicator while the view model reports loading as true and hides it
        // otherwise.
        viewModel.loadingState.loading.observe(this, Observer {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        })
    }

    override fun netDisconnect() {

    }
}
