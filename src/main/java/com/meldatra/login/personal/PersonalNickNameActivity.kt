/*
 * Drives the nickname step of the registration flow. It asks PersonalDataViewModel for a suggested
 * nickname for the gender passed in, lets the user edit or re-roll it, and on commit asks the view
 * model to check the name. Two LiveData results close the loop: a suggestion fills the input, and
 * an accepted check adds gender, birthday, nickname and the carried flags to the incoming bundle
 * before opening PersonalAvatarActivity. Loading is shown before each request and hidden by both
 * the loading state and each result observer. A CountEvent2 with count 1 closes the screen.
 */
package com.meldatra.login.personal

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.login.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.viewmodel.PersonalDataViewModel

class PersonalNickNameActivity : BaseMvvmActivity() {
    private var nickNameEdit: EditText? = null
    private var switchTextView: AppCompatTextView? = null
    private var commitView: AppCompatTextView? = null

    private var gender: String? = null
    private var birthday: String? = null
    /**
     * The bundle this screen was launched with. It is reused for the next screen, so keys not
     * rewritten here, such as the registration type, still reach it.
     */
    private var arguments: Bundle? = null
    // 是否本机注册渠道
    private var bindOneKey = false
    // 是否绑定手机号注册
    private var bindPhoneNumber = false
    private var addAccount = false
    private var oldUserId: String? = null
    private var innerSource: String? = null

    private val viewModel: PersonalDataViewModel by lazy {
        ViewModelProvider(this).get(PersonalDataViewModel::class.java)
    }

    override fun initObservers() {
        viewModel.loadingState.loading.observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    override fun initData() {
        eventSubscriber.register()
        // Fills the input with the suggestion and puts the cursor at its end, capped at 8 to match
        // the 8-character LengthFilter. For example, a 10-character suggestion is held to 8
        // characters by the filter, and a cursor at 8 stays inside the text.
        viewModel.nickNameResultData.observe(this) { response ->
            hideLoading()
            response?.data?.let {
                nickNameEdit?.setText(it)
                nickNameEdit?.setSelection(
                    if (it.length < 8) {
                        it.length
                    } else {
                        8
                    }
                )
            }
        }
        viewModel.checkNickNameResultData.observe(this) { response ->
            hideLoading()
            if (response.isOk) {
                // Mutates the launch bundle in place when there is one. Without a launch bundle a
                // fresh one is used, and the registration type is then not forwarded.
                val bundle = arguments ?: Bundle()
                bundle.putString("bundle_key_6_register_gender", gender)
                bundle.putString("bundle_key_6_register_birthday", birthday)
                bundle.putString("bundle_key_6_register_nickname", nickNameEdit?.text.toString())
                bundle.putBoolean("bundle_key_4_register_bind_phone_number", bindPhoneNumber)
                bundle.putBoolean("bundle_key_4_register_bind_one_key", bindOneKey)
                bundle.putBoolean("bundle_key_4_switch_account_add", addAccount)
                bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
                bundle.putString("bundle_key_4_switch_account_inner_source", innerSource ?: "")
                Intent().apply {
                    putExtras(bundle)
                    setClass(this@PersonalNickNameActivity, PersonalAvatarActivity::class.java)
                }.also {
                    startActivity(it)
                }
            } else {
                // A refused name shows em and leaves the user on this screen.
                ToastUtil.show(response.em)
            }
        }
        // Requests the first suggestion only after both observers are attached, so its result
        // reaches them.
        fetchNickName()
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()
        nickNameEdit = findViewById(R.id.edit_nick_name)
        switchTextView = findViewById(R.id.tv_nick_name_switch)
        commitView = findViewById(R.id.tv_commit)
        commitView?.let {
            // The commit button starts disabled. Only the TextWatcher in setupNickNameInput turns
            // it on once the input has text.
            it.isEnabled = false
            it.isSelected = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_nick_name
    }

    override fun initListeners() {
        NotLoginStatsLogger.instance.reportNicknameShow(
            pageSource,
            if (bindOneKey) {
                "1"
            } else if (bindPhoneNumber) {
                "2"
            } else {
                ""
            })
        setupNickNameInput()
        switchTextView?.setOnClickListener {
            fetchNickName()
        }
        commitView?.setOnClickListener {
            // Taps that ClickGuard.isClickAllowed rejects return before any loading, logging or
            // request.
            if (!ClickGuard.isClickAllowed()) {
                return@setOnClickListener
            }
            showLoading5()
            NotLoginStatsLogger.instance.reportNicknameNextStepClick(
                pageSource,
                if (bindOneKey) {
                    "1"
                } else if (bindPhoneNumber) {
                    "2"
                } else {
                    ""
                })
            val param = mutableMapOf<String, String>()
            // The typed text, at most 8 characters long, is sent for checking. The answer arrives
            // through checkNickNameResultData.
            param["name"] = nickNameEdit?.text.toString()
            viewModel.checkNickName(param)
        }
    }

    private fun fetchNickName() {
        showLoading5()
        val param = mutableMapOf<String, String>()
        // A missing gender is sent as an empty sex value rather than being left out.
        param["sex"] = gender ?: ""
        viewModel.getNickName(param)
    }

    private fun setupNickNameInput() {
        nickNameEdit?.inputType = InputType.TYPE_CLASS_TEXT
        // The length is capped at 8 characters, and SpaceInputFilter drops single-space
        // insertions.
        nickNameEdit?.filters = arrayOf(InputFilter.LengthFilter(8), SpaceInputFilter())
        nickNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Enables and selects the commit button exactly when the input is non-empty, so
                // clearing the text disables it again.
                val hasContent = s.isNotEmpty()
                commitView?.let {
                    it.isEnabled = hasContent
                    it.isSelected = hasContent
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    class SpaceInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Returning an empty string drops the insertion, and returning null keeps the source
            // as typed. Only a source equal to exactly one space matches, so pasted text with
            // spaces inside passes unchanged.
            if (source == " ") {
                return ""
            }
            return null
        }
    }

    private val eventSubscriber = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1) {
                finish()
            }
        }
    }
    private var pageSource = ""

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        arguments = bundle
        gender = bundle?.getString("bundle_key_6_register_gender")
        birthday = bundle?.getString("bundle_key_6_register_birthday")
        bindPhoneNumber =
            bundle?.getBoolean("bundle_key_4_register_bind_phone_number", false) ?: false
        bindOneKey = bundle?.getBoolean("bundle_key_4_register_bind_one_key", false) ?: false
        addAccount = bundle?.getBoolean("bundle_key_4_switch_account_add", false) ?: false
        oldUserId = bundle?.getString("bundle_key_4_switch_account_OLD_USER_ID") ?: ""
        innerSource = bundle?.getString("bundle_key_4_switch_account_inner_source") ?: ""
        // registType is null when there is no bundle, which reaches the else branch and gives "1".
        // Otherwise the mapping matches the gender step: 0 gives "5", 1 gives "2", 2 gives "1", 3
        // gives "4", and anything else gives "1".
        val registType = bundle?.getInt("bundle_key_4_regist_type", 0)
        when (registType) {
            1 -> {
                pageSource = "2"
            }
            2 -> {
                pageSource = "1"
            }
            3 -> {
                pageSource = "4"
            }
            0 -> {
                pageSource = "5"
            }
            else -> {
                pageSource = "1"
            }
        }
    }

    companion object
}
