/*
 * Shows a full-screen dialog that back presses and outside touches cannot close, where the user
 * types an invite code. The owner sets the callback and the default code on the instance before
 * the view is created. The default code prefills the input, and a non-empty trimmed code goes to
 * the callback's bindInviteCode. The cancel button and the background tap view both hide the
 * keyboard and dismiss the dialog.
 */
package com.meldatra.login.personal

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.login.R
import com.trello.rxlifecycle3.components.support.RxDialogFragment

class PersonalRegisterInviteCodeInputDialog : RxDialogFragment() {

    private var callback: PersonalFillPresenter? = null
    private lateinit var evInput: EditText
    private lateinit var submit: TextView
    private var defaultCode: String? = null

    fun setCallback(callback: PersonalFillPresenter?) {
        this.callback = callback
    }

    fun setDefaultCode(code: String?) {
        this.defaultCode = code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            com.talvetra.vchat.app.common.R.style.bbc_translucent_back_dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside touches do not close the dialog. Only the cancel and tap views
        // dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val view =
            inflater.inflate(R.layout.dialog_invite_code_input, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        evInput = view.findViewById(R.id.edit_invite_code)
        evInput.setText(defaultCode)
        // Posting waits until the input is attached to the window, so the keyboard request targets
        // a laid-out view.
        evInput.post {
            KeyboardUtil2.showSoftInput(evInput)
        }
        submit = view.findViewById(R.id.tv_submit)
        submit.setOnClickListener {
            // Surrounding spaces are trimmed, and an empty result shows a toast and sends nothing.
            // Submitting does not dismiss the dialog.
            val code = evInput.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtil.show("请先输入邀请码")
                return@setOnClickListener
            }
            callback?.bindInviteCode(code)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            KeyboardUtil2.hideSoftInput(evInput)
            dismiss()
        }
        view.findViewById<View>(R.id.tapView).setOnClickListener {
            KeyboardUtil2.hideSoftInput(evInput)
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val metrics = DisplayMetrics()
        activity?.let { activity ->
            activity.windowManager?.defaultDisplay?.getMetrics(metrics)
        }
        // Stretches the dialog window to fill the screen. This is done in onStart because the
        // window exists by then.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
