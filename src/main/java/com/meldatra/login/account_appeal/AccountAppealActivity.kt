/*
 * Shows the details of a blocked account taken from the launch intent and lets the user send a
 * written appeal for it. parseIntentExtras turns a JSON extra into unlockAccount, which the fill
 * methods and submitAppeal read. initListeners must find the views before filling the rows and
 * wiring the submit button, because every later step works through those view fields. The submit
 * button stays disabled and grey until the input has text. The reply arrives through the view
 * model's appealResult: success closes the screen, and failure shows a toast.
 */
package com.meldatra.login.account_appeal

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView2
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.meldatra.login.accountblocked.AppealViewModel2
import com.meldatra.login.bean.UserForUnlockAccount

class AccountAppealActivity : BaseMvvmActivity() {

    private var avatarLabel: AppCompatTextView? = null
    private var avatarImage: RoundCornerImageView2? = null

    private var accountIdLabel: AppCompatTextView? = null
    private var accountIdValue: AppCompatTextView? = null

    private var nickNameLabel: AppCompatTextView? = null
    private var nickNameValue: AppCompatTextView? = null

    private var phoneLabel: AppCompatTextView? = null
    private var phoneValue: AppCompatTextView? = null

    private var tipsView: AppCompatTextView? = null
    private var inputEdit: AppCompatEditText? = null
    private var submitButton: AppCompatTextView? = null


    private var unlockAccount: UserForUnlockAccount? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_account_appeal
    }

    /**
     * A missing bundle or key gives a null string. Any parse error is caught and only printed. In
     * both cases unlockAccount stays null and every row falls back to null-safe reads.
     */
    override fun parseIntentExtras(bundle: Bundle?) {
        try {
            unlockAccount = GsonUtils.fromJson(
                bundle?.getString("bundle_key_4_goto_prm"),
                UserForUnlockAccount::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListeners() {
        // Must run first, since each fill and bind step below goes through the view fields that
        // bindViews sets.
        bindViews()
        setTitleDesc("申诉");
        fillAvatarItem()
        fillAccountIdItem()
        fillNickNameItem()
        fillPhoneItem()
        fillTipsText()
        // bindSubmitClick disables the button before setupSubmitButton applies the grey style, so
        // the screen starts in the idle state until the text watcher changes it.
        bindSubmitClick()
        setupSubmitButton()
    }

    /**
     * The four rows reuse one item layout, so the same child ids (tv_left_title, tv_end_title) are
     * looked up inside each row's own container to keep them apart.
     */
    private fun bindViews() {
        val avatarItem: View? = findViewById(R.id.include_item_avatar)
        val accountIdItem: View? = findViewById(R.id.include_item_account_id)
        val nickNameItem: View? = findViewById(R.id.include_item_nick_name)
        val phoneItem: View? = findViewById(R.id.include_item_phone)

        avatarLabel = avatarItem?.findViewById(R.id.tv_left_title)
        avatarImage = avatarItem?.findViewById(R.id.rciv_user_avatar)

        accountIdLabel = accountIdItem?.findViewById(R.id.tv_left_title)
        accountIdValue = accountIdItem?.findViewById(R.id.tv_end_title)

        nickNameLabel = nickNameItem?.findViewById(R.id.tv_left_title)
        nickNameValue = nickNameItem?.findViewById(R.id.tv_end_title)

        phoneLabel = phoneItem?.findViewById(R.id.tv_left_title)
        phoneValue = phoneItem?.findViewById(R.id.tv_end_title)

        tipsView = findViewById(R.id.tv_tips)
        inputEdit = findViewById(R.id.et_input)
        submitButton = findViewById(R.id.tv_submit)
    }

    private fun fillAvatarItem() {
        avatarLabel?.text = "头像"
        avatarImage?.visibility = View.VISIBLE
        avatarImage?.let {
            // The stored avatar value is passed through UrlUtil at MEDIUM size rather than loaded
            // directly.
            val imageUrl = UrlUtil.getAlbumImageUrl(
                unlockAccount?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
            Glide.with(it).load(imageUrl).into(it)
        }
    }

    private fun fillAccountIdItem() {
        accountIdLabel?.text = "账号ID"
        // Interpolation renders a null account or field as the text "null" rather than leaving the
        // row blank.
        accountIdValue?.text = "${unlockAccount?.userid}"
    }

    private fun fillNickNameItem() {
        nickNameLabel?.text = "账号昵称"
        nickNameValue?.text = "${unlockAccount?.name}"
    }

    private fun fillPhoneItem() {
        phoneLabel?.text = "手机号"
        phoneValue?.text = "${unlockAccount?.mobile?.phoneNum}"
    }

    private fun fillTipsText() {
        tipsView?.text = "该账号的绑定手机号，用于接受申诉结果信息"
    }

    private fun setupSubmitButton() {
        submitButton?.setTextColor(DeviceInfo.getColor(R.color.color_EEEEEE))
        submitButton?.setBackgroundResource(R.drawable.shape_appeal_submit_normal)
        inputEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // TextUtils.isEmpty counts only zero length as empty. A single space therefore enables
            // and highlights the button, while clearing all text disables it again.
            override fun afterTextChanged(editable: Editable?) {
                val tipContent = editable?.toString()
                if (!TextUtils.isEmpty(tipContent)) {
                    submitButton?.setTextColor(DeviceInfo.getColor(R.color.color_242323))
                    submitButton?.setBackgroundResource(R.drawable.shape_appeal_submit_selected)
                    submitButton?.isEnabled = true
                } else {
                    submitButton?.setTextColor(DeviceInfo.getColor(R.color.color_EEEEEE))
                    submitButton?.setBackgroundResource(R.drawable.shape_appeal_submit_normal)
                    submitButton?.isEnabled = false
                }
            }
        })
    }

    /**
     * Created on first access and scoped to this activity. Observing and later removing observers
     * both go through this one instance.
     */
    private val viewModel: AppealViewModel2 by lazy {
        ViewModelProviders.of(this).get(AppealViewModel2::class.java)
    }


    private fun submitAppeal() {

        val params = HashMap<String, String>()
        // Missing account fields are sent as empty strings, so the request map never holds nulls.
        params["phone"] = unlockAccount?.mobile?.phoneNum ?: ""
        params["country"] = unlockAccount?.mobile?.country ?: ""
        params["content"] = inputEdit?.text.toString()
        params["userid"] = unlockAccount?.userid ?: ""
        viewModel.submitAppeal(params)
    }

    private fun bindSubmitClick() {
        submitButton?.isEnabled = false
        submitButton?.setOnClickListener {
           // Checked again on click even though the watcher already disables the button while the
           // input is empty.
           if( TextUtils.isEmpty(inputEdit?.text.toString())){
               ToastUtil.showShortToast("请输入申诉理由")
               return@setOnClickListener
           }
            submitAppeal()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer registered in initObservers is removed here together with the activity.
        viewModel.appealResult.removeObservers(this)

    }

    override fun initObservers() {
        // A non-null, ok result finishes the activity. Otherwise the server's em text is shown if
        // present, and if not, a generic retry message is shown with ec appended.
        viewModel.appealResult.observe(this) {
            if (it != null && it.isOk()) {
                ToastUtil.showShortToast("申诉成功，将会在24小时内处理")
                finish()
            } else if (!TextUtils.isEmpty(it?.em)) {
                ToastUtil.showShortToast("${it?.em}")
            } else {
                ToastUtil.showShortToast("提交失败,请重试" + it?.ec)
            }
        }
    }

    override fun initData() {

    }
}
