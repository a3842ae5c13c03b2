/*
 * Edits the remark name for a user and shows how many characters it holds against an 8-character
 * counter. Typing in the EditText posts the whole text into the view model's remarkName LiveData,
 * and an observer turns each value into the counter label. The user id and current remark come
 * from the launch extras and are stored on the view model; a non-blank remark is then copied into
 * the EditText. The right-hand title action calls the view model's onSave, and its loading
 * LiveData shows or hides a loading overlay.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.viewmodel.ChangeRemarksViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChangeRemarksActivity: BaseMvvmActivity() {

    companion object {
        /**
         * Writes the remark length over a fixed 8, so "hello" shows "5/8". Nothing here stops the
         * length going above 8.
         */
        private fun updateContentCount(activity: ChangeRemarksActivity, remark: String) {
            val tvContentCount = activity.contentCountView
            tvContentCount?.text = "${remark.length}/8"
        }

        /**
         * Maps the view model's loading flag to the overlay: true shows it and false hides it.
         */
        private fun onSaveEnabledChanged(activity: ChangeRemarksActivity, isDoing: Boolean) {
            if (isDoing) {
                activity.showLoading5()
            } else {
                activity.hideLoading()
            }
        }

        /**
         * Ignores clicks that DoubleClickInterceptor rejects. Clearing the text fires the
         * TextWatcher, which posts "" (counter "0/8") and hides the clear icon.
         */
        private fun onClearClick(activity: ChangeRemarksActivity, view: View) {
            if(!DoubleClickInterceptor.isNoDoubleClick(view))
                return
            activity.editText?.setText("")
        }

        @JvmStatic
        private fun accessViewModel(activity: ChangeRemarksActivity): ChangeRemarksViewModel{
            return activity.remarksViewModel()
        }

        private fun getClearView(activity: ChangeRemarksActivity) = activity.clearView
    }

    private var editText: EditText ?= null
    private var contentCountView: TextView? = null
    private var clearView: View? = null

    /**
     * The view model is created on first access and scoped to this activity through
     * ViewModelProviders, so each call here returns the same instance.
     */
    private val viewModelLazy: Lazy<ChangeRemarksViewModel> = lazy {
        ViewModelProviders.of(this).get(ChangeRemarksViewModel::class.java)
    }

    private fun remarksViewModel(): ChangeRemarksViewModel{
        return viewModelLazy.value
    }

    /**
     * Finds the views and attaches their listeners. editText, contentCountView and clearView stay
     * null until this runs, so their ?. calls do nothing before then.
     */
    private fun setupViews() {
        setTitleDescStyled("备注", true)
        showCommonRightTitleDesc("保存")
        setRightDescBackground(R.drawable.profile_change_remarks_save_bg)
        setRightDescColor(R.color.profile_color_242323)
        setTitleLineEnabled(false)
        setRightDescClickListener(object: OnRightDescClickListener{
            @Override
            override fun onRightDescClick() {
                accessViewModel(this@ChangeRemarksActivity).onSave()
            }
        })

        clearView = findViewById(R.id.iv_clean)
        editText = findViewById(R.id.et_change_remarks)
        contentCountView = findViewById(R.id.tv_content_count)
        editText?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // The clear icon is visible only while the field holds text.
            override fun afterTextChanged(edit: Editable?) {
                if(edit != null && edit.isNotEmpty()){
                    getClearView(this@ChangeRemarksActivity)?.visibility = View.VISIBLE
                }else{
                    getClearView(this@ChangeRemarksActivity)?.visibility = View.GONE
                }
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // postValue hands the value to the main thread later, so if several values are
                // posted before delivery, only the last one reaches the observer.
                accessViewModel(this@ChangeRemarksActivity).remarkName.postValue(p0.toString())
            }
        })

        clearView?.setOnClickListener { onClearClick(this@ChangeRemarksActivity, it) }
    }

    @Override
    override fun initData() {
        setupViews()
        observeRemarkName()
    }

    private fun observeRemarkName() {
        accessViewModel(this@ChangeRemarksActivity).remarkName.observe(this@ChangeRemarksActivity){
            updateContentCount(this@ChangeRemarksActivity, it)
        }
    }

    @Override
    override fun parseIntentExtras(extras: Bundle?) {
        // A missing remark extra becomes "", and newRemark is computed from the remark stored on
        // the line above.
        accessViewModel(this@ChangeRemarksActivity).userId = extras?.getString("bundle_key_4_user_id")
        accessViewModel(this@ChangeRemarksActivity).remark = extras?.getString("bundle_key_4_remarks_name") ?: ""
        accessViewModel(this@ChangeRemarksActivity).newRemark = TextFormatUtils.isBlank(remarksViewModel().remark)
    }

    @Override
    override fun initObservers() {
        accessViewModel(this@ChangeRemarksActivity).loadingState.loading.observe(this@ChangeRemarksActivity) {
            onSaveEnabledChanged(this@ChangeRemarksActivity, it)
        }
    }

    @Override
    override fun getLayoutId(): Int {
        return R.layout.profile_activity_change_remarks
    }

    @Override
    override fun initListeners() {
        // Setting the text here fires the TextWatcher, so the counter and clear icon match the
        // prefilled remark.
        if(!TextFormatUtils.isBlank(accessViewModel(this@ChangeRemarksActivity).remark)){
            editText?.setText(accessViewModel(this@ChangeRemarksActivity).remark)
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Puts the cursor after the last character, or at 0 when there is no text.
        editText?.let{
            it.setSelection(it.text?.length ?: 0)
        }
    }
}
