/*
 * Shows a centered, fading dialog with two choice rows, filled either from a serialized list of
 * text-and-color items or from two plain strings in the fragment arguments. onCreate reads the
 * arguments, onViewReady finds the row views in contentView, and initData then fills them, so
 * initData depends on both having run first. Items past the second are built in code and appended
 * to a linear layout. Every row click notifies the listeners and dismisses, while a background
 * click only dismisses.
 */
package com.talvetra.vchat.bb.common.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

class CommonChoiceCenterDialog : BaseFullFadeDialogFragment() {
    private var choiceText1: String? = null
    private var choiceText1View: TextView? = null
    private var choiceLine1: View? = null
    private var choiceText2: String? = null
    private var choiceText2View: TextView? = null
    private var itemTextLayout: LinearLayout? = null
    /**
     * Set only from the arguments; when non-empty it takes precedence over choiceText1 and
     * choiceText2 in initData.
     */
    private var choiceItems: ArrayList<CommonChoiceItemText>? = null

    interface ItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    private var choiceListener: ChoiceListener? = null

    /**
     * Receives a position for every row, including the first two, whereas choiceListener hears
     * only about those two.
     */
    private var itemClickListener: ItemClickListener? = null

    fun setChoiceListener(listener: ChoiceListener?) {
        this.choiceListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_common_choice_center_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key or a value of another type leaves the list null through the safe cast,
        // which sends initData to the two-string branch.
        choiceItems = arguments?.getSerializable(ITEMS_KEY) as? ArrayList<CommonChoiceItemText>
        choiceText1 = arguments?.getString(TEXT1KEY)
        choiceText2 = arguments?.getString(TEXT2KEY)
    }

    override fun onViewReady(view: View) {
        choiceText1View = contentView?.findViewById(R.id.choice_1_text)
        choiceLine1 = contentView?.findViewById(R.id.choice_1_line)
        choiceText2View = contentView?.findViewById(R.id.choice_2_text)
        itemTextLayout = contentView?.findViewById(R.id.choice_item_text_layout)
        contentView?.setOnClickListener(this::onBackgroundClick)
    }

    override fun initData() {
        when {
            // Example with four items: item 0 fills the first row, item 1 fills the second row
            // when its text is non-empty, and items 2 and 3 are appended below, each after a 1dp
            // divider.
            !choiceItems.isNullOrEmpty() -> {
                // 第一个 item
                choiceText1View?.text = choiceItems?.get(0)?.text
                choiceItems?.get(0)?.let {
                    choiceText1View?.setTextColor(it.color)
                }

                // 第二个 item
                run secondItem@{
                    // The second row stays only if a second item exists and its text is non-empty;
                    // otherwise control falls through to hide the row and its divider.
                    if ((choiceItems?.size ?: 0) > 1) {
                        val text = choiceItems?.get(1)?.text
                        if (!TextUtils.isEmpty(text)) {
                            choiceText2View?.text = choiceItems?.get(1)?.text
                            choiceItems?.get(1)?.let { bean ->
                                choiceText2View?.setTextColor(bean.color)
                            }
                            return@secondItem
                        }
                    }

                    choiceLine1?.visibility = View.GONE
                    choiceText2View?.visibility = View.GONE
                }

                // 若有第三或以上 item，则添加 item
                val itemCount = choiceItems?.size ?: 0
                // Extra rows are added even when the second row was hidden, and are skipped if the
                // layout view was not found.
                if (itemCount > 2) {
                    val layout = itemTextLayout
                    if (layout != null) {
                        for (index in 2 until itemCount) {

                            // 添加线
                            val line = View(layout.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1.dpToPx()
                                )
                                setBackgroundColor(Color.parseColor("#eeeeee"))
                            }
                            layout.addView(line)

                            // 添加文本

                            // 构建对象
                            val tv = TextView(layout.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    56.dpToPx()
                                )
                                gravity = Gravity.CENTER
                                textSize = 14f
                                setTextColor(Color.parseColor("#666666"))
                                setBackgroundResource(R.drawable.bbc_press_ripple_bg)

                                text = choiceItems?.get(index)?.text ?: ""
                                // This later color replaces the grey set above; a missing item
                                // falls back to 0.
                                setTextColor(choiceItems?.get(index)?.color ?: 0)
                                // The index tag lets onExtraItemClick report the row's position.
                                tag = index
                                setOnClickListener(this@CommonChoiceCenterDialog::onExtraItemClick)
                            }
                            layout.addView(tv)
                        }
                    }
                }
            }

            else -> {
                // 第一个 item
                choiceText1View?.text = choiceText1
                // 第二个 item
                if (TextUtils.isEmpty(choiceText2)) {
                    choiceLine1?.visibility = View.GONE
                    choiceText2View?.visibility = View.GONE
                } else {
                    choiceText2View?.text = choiceText2
                }
            }
        }

        // Attached in both branches, so a hidden second row keeps its listener but cannot be
        // tapped while gone.
        choiceText1View?.setOnClickListener(this::onFirstChoiceClick)
        choiceText2View?.setOnClickListener(this::onSecondChoiceClick)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Cleared after dismissing so the dialog drops its reference to the choice listener;
        // itemClickListener is kept.
        choiceListener = null
    }

    private fun onBackgroundClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            // 连续点击
            return
        }

        // 关闭
        dismissAllowingStateLoss()
    }

    private fun onExtraItemClick(v: View) {
        // A view without an Int tag reports position 0.
        val index = v.tag as? Int ?: 0
        itemClickListener?.onItemClick(index, v)
        dismissAllowingStateLoss()
    }

    private fun onFirstChoiceClick(v: View) {
        // 发送回调
        choiceListener?.onFirstChoice()
        // Both listeners fire, choiceListener first, then the item listener with position 0.
        itemClickListener?.onItemClick(0, v)
        // 关闭
        dismissAllowingStateLoss()
    }

    private fun onSecondChoiceClick(v: View) {
        // 发送回调
        choiceListener?.onSecondChoice()
        itemClickListener?.onItemClick(1, v)
        // 关闭
        dismissAllowingStateLoss()
    }

    interface ChoiceListener {
        fun onFirstChoice()

        fun onSecondChoice()
    }

    companion object {
        private const val ITEMS_KEY = "choiceTextArrayList"
        private const val TEXT1KEY = "choiceText1"
        private const val TEXT2KEY = "choiceText2"

        @JvmStatic
        fun show(
            fm: FragmentManager,
            text1: String,
            text2: String
        ): CommonChoiceCenterDialog {
            // Looks up a dialog under the shared tag; only one that is a CommonChoiceDialog and
            // already added is dismissed before the new one is shown.
            val dialog = fm.findFragmentByTag("CommonChoiceDialog")

            if (dialog != null && dialog is CommonChoiceDialog) {
                if (dialog.isAdded) {
                    dialog.dismissAllowingStateLoss()
                }
            }

            val fragment = CommonChoiceCenterDialog()
            fragment.arguments = Bundle().apply {
                putString(TEXT1KEY, text1)
                putString(TEXT2KEY, text2)
            }

            // Only the two strings are put in the arguments, so initData takes the two-string
            // branch for dialogs opened here.
            fragment.show(fm, "CommonChoiceDialog")
            return fragment
        }
    }
}
