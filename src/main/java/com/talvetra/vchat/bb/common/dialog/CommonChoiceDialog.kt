/*
 * Shows a full-screen pop-up with two choice rows and a cancel row, filled from two strings passed
 * in the fragment arguments. onCreate reads the strings, onViewReady finds the views in
 * contentView and wires cancel and background clicks, and initData then sets the texts and row
 * listeners. Every click path ends in dismissAllowingStateLoss, which also drops the choice
 * listener.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

class CommonChoiceDialog : BaseFullPopDialogFragment() {
    private var choiceText1: String? = null
    private var choiceText1View: TextView? = null
    private var choiceLine1: View? = null

    private var choiceText2: String? = null
    private var choiceText2View: TextView? = null
    private var choiceLine2: View? = null

    private var cancelView: TextView? = null

    interface ChoiceListener {
        fun onFirstChoice()

        fun onSecondChoice()
    }

    private var choiceListener: ChoiceListener? = null

    fun setChoiceListener(listener: ChoiceListener?) {
        this.choiceListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_common_choice_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both texts stay null and the rows show empty text.
        arguments?.let { bundle ->
            choiceText1 = bundle.getString(TEXT1KEY)
            choiceText2 = bundle.getString(TEXT2KEY)
        }
    }

    override fun onViewReady(view: View) {
        choiceText1View = contentView?.findViewById(R.id.choice_1_text)
        choiceLine1 = contentView?.findViewById(R.id.choice_1_line)
        choiceText2View = contentView?.findViewById(R.id.choice_2_text)
        choiceLine2 = contentView?.findViewById(R.id.choice_2_line)
        cancelView = contentView?.findViewById(R.id.choice_cancel)
        cancelView?.setOnClickListener(this::onCancelClick)
        contentView?.setOnClickListener(this::onBackgroundClick)
    }

    override fun initData() {
        choiceText1View?.text = choiceText1
        choiceText2View?.text = choiceText2
        choiceText1View?.setOnClickListener(this::onFirstChoiceClick)
        choiceText2View?.setOnClickListener(this::onSecondChoiceClick)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Clearing after dismissal means any later callback from this instance reaches no
        // listener.
        choiceListener = null
    }

    private fun onCancelClick(v: View) {
        // Cancel ignores the click when the interceptor returns false, while the background and
        // choice rows dismiss without this check.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            //连续点击
            return
        }
        //关闭
        dismissAllowingStateLoss()
    }

    private fun onBackgroundClick(v: View) {
        //关闭
        dismissAllowingStateLoss()
    }

    /**
     * The callback runs before dismissal, so the listener is still set when it is called.
     */
    private fun onFirstChoiceClick(v: View) {
        //发送回调
        choiceListener?.onFirstChoice()
        //关闭
        dismissAllowingStateLoss()
    }

    private fun onSecondChoiceClick(v: View) {
        //发送回调
        choiceListener?.onSecondChoice()
        //关闭
        dismissAllowingStateLoss()
    }

    companion object {
        private const val TEXT1KEY = "choiceText1"
        private const val TEXT2KEY = "choiceText2"

        fun show(
            fm: FragmentManager,
            text1: String,
            text2: String
        ): CommonChoiceDialog {
            val fragment = CommonChoiceDialog()
            fragment.arguments = Bundle().apply {
                putString(TEXT1KEY, text1)
                putString(TEXT2KEY, text2)
            }

            // Uses the tag that CommonChoiceCenterDialog.show looks up before showing its own
            // dialog.
            fragment.show(fm, "CommonChoiceDialog")
            return fragment
        }
    }
}
