/*
 * Lets the user type one custom tag of up to eight digits, ASCII letters or CJK ideographs, and
 * submit it with the title bar's add button. A TextWatcher keeps the counter, the clear button and
 * the add-button style in step with the text. It also strips disallowed characters as they are
 * typed. When createTag replies with ok and data, the new tag goes back to the caller as the
 * newTag extra with RESULT_OK, and the screen closes.
 */
package com.meldatra.login.resonance.v2

import com.talvetra.vchat.R
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.widget.CustomEditText
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.ChatEventLogger
import java.util.regex.Matcher
import java.util.regex.Pattern

class CreateResonanceActivity : BaseUIActivity(), BaseUIActivity.RightDescClickListener {

    private var contentCountView: TextView? = null
    private var inputEditText: CustomEditText? = null
    private var clearButton: ImageView? = null
    /**
     * Built on first access, which is the first add tap that passes validation.
     */
    private val api by lazy {
        ServiceLocator.instance.createDefaultService(ResonanceV2Api::class.java)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_create_resonance
    }


    override fun initBundleParms(bundle: Bundle?) {

    }

    /**
     * 去掉多于回车
     */
    private fun trimBlankLines(content: String): String {
        // Each run of newline, optional whitespace and newline becomes one CR LF. For example,
        // "a", newline, space, newline, "b" becomes "a", CR LF, "b".
        val pattern = Pattern.compile("\n\\s*\n")
        val matcher = pattern.matcher(content)
        return matcher.replaceAll("\r\n")
    }

    override fun initEvent() {
        clearButton = findViewById(R.id.iv_clean)
        inputEditText = findViewById(R.id.et_profile_intput)
        contentCountView = findViewById(R.id.tv_content_count)


        showCommonTitleDesc("自定义标签", true)
        showCommonRightTitleDesc("添加")
        // The add button starts with its disabled look because the field starts empty.
        setCommonRightTitleBackground(R.drawable.resonance_change_remarks_save_unenble_bg)
        setCommonRightTitleDescColor(R.color.white)
        showCommonTitleBottomLine(false)

        bindRightDescClick(this)


        setInputHint()

        // Caps the field at eight characters, matching the counter and the length check in
        // rightDescClickAction.
        inputEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))

        clearButton?.setOnClickListener {
            // Setting empty text runs the watcher, which hides this button again and restores the
            // disabled look.
            inputEditText?.setText("")
            setInputHint()
        }



        inputEditText?.setLines(1)
        inputEditText?.setMaxLines(1)
        clearButton?.visibility = View.GONE
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts UTF-16 chars, so three letters show as 3/8.
                contentCountView?.text = "${s.count()}/8"

                if (s.isEmpty()) {
                    clearButton?.visibility = View.GONE
                    setCommonRightTitleBackground(R.drawable.resonance_change_remarks_save_unenble_bg)
                    setCommonRightTitleDescColor(R.color.white)
                } else {
                    clearButton?.visibility = View.VISIBLE
                    setCommonRightTitleBackground(R.drawable.resonance_change_remarks_save_bg)
                    setCommonRightTitleDescColor(R.color.color_000000)
                    //没空格输入
                    val input: String = s.toString()
                    // Keeps only 0-9, a-z, A-Z and ideographs U+4E00 to U+9FA5. For example,
                    // typing "ab c!" leaves "abc".
                    val pattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]"
                    val p: Pattern = Pattern.compile(pattern)
                    val m: Matcher = p.matcher(input)
                    val result: String = m.replaceAll("")
                    if (s.toString() != result) {
                        // setText runs this watcher again with the cleaned text, which then
                        // matches and ends the loop. The selection is moved to the end so typing
                        // continues after the last character.
                        inputEditText?.setText(result)
                        contentCountView?.text = "${result.length}/8"
                        inputEditText?.setSelection(inputEditText?.text.toString().length)
                    }
                }


            }

            override fun afterTextChanged(s: Editable) {
                // The button is enabled only when the text holds something besides spaces and
                // control characters. This enabled state is separate from the style set in
                // onTextChanged.
                commonTitleRightDesc?.isEnabled =
                    !TextUtils.isEmpty(
                        inputEditText?.text.toString().trim { it <= ' ' })
                if (s.isEmpty()) {
                    clearButton?.visibility = View.GONE
                } else {
                    clearButton?.visibility = View.VISIBLE
                }

            }
        })

        KeyboardUtil2.showSoftInput(inputEditText)
    }

    private fun setInputHint() {
        inputEditText?.setHint("输入你的标签")
    }


    override fun initData() {

    }

    override fun rightDescClickAction() {
        // A null field gives an empty tag, and the empty check below then returns with no message.
        val tag = inputEditText?.text?.toString()?.trim { it <= ' ' } ?: ""

        val newTabLabel = trimBlankLines(tag)
        if (TextUtils.isEmpty(newTabLabel)) {
            return
        }
        // Longer tags are rejected with a toast before any event is logged or any request is sent.
        if (newTabLabel.length > 8) {
            ToastUtil.showToast("标签最多8字!")
            return
        }

        ChatEventLogger.logDiyLabelAddClick()

        KeyboardUtil2.hideSoftInput(inputEditText)
        // The keyboard is hidden before the request, and the reply comes back through NetRequests
        // with this activity passed in.
        NetRequests.subscribe3(this, api.createTag(newTabLabel), object : ResponseCallback<ResonanceV2TabLabelInfo>() {
            override fun onSuccess(response: VchatResponse<ResonanceV2TabLabelInfo>?) {
                response ?: return
                val data = response.data
                // A reply that is not ok or has null data leaves the screen open with no message.
                // Only onFailure shows a toast.
                if (response.isOk && data != null) {
                    val intent = Intent()
                    intent.putExtra("newTag", data)
                    setResult(RESULT_OK, intent)
                    ToastUtil.showToastLong("自定义标签添加成功")
                    finish()
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtil.showToastLong(msg)
            }

        })

    }

    override fun netDisconnect() {
    }
}
