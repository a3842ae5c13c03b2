/*
 * Shows logoff reasons in a RecyclerView as one title row, one row per reason and a trailing
 * free-text row, and tells a LogoffCheckListener whether the current choice can be submitted.
 * Clicking a reason makes it the only selected entry, reports a check that depends on whether that
 * reason needs detail, and rebinds every row so the text row appears or hides. The text row's
 * watcher keeps the typed text in inputText, so it survives rebinding and can be read back through
 * detailText and selectedReasonId. The isSelect flags live on the LogoffReason objects themselves,
 * so the caller's list is changed in place.
 */
package com.meldatra.login.verifysms

import com.talvetra.vchat.R
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.util.CollectionUtil
import com.meldatra.login.bean.LogoffReason

class LogoffReasonAdapter(private val reasons: List<LogoffReason>,
                          private val callback: LogoffCheckListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Last Editable reported by the text row's watcher. It is null until the user first types, and
     * it is written back into the EditText on each rebind so the typed reason is restored.
     */
    private var inputText: Editable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reason_title, parent, false))
            VIEW_TYPE_EDIT -> EditViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reason_edit, parent, false))
            else -> ReasonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reason, parent, false))
        }
    }

    /**
     * Title is at 0, the text row is at the last index, and reasons sit in between. For example,
     * with 3 reasons itemCount is 5, so 1 to 3 are reasons and 4 is the text row. With no reasons
     * itemCount is 2, so position 1 is the text row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VIEW_TYPE_TITLE
            position == itemCount - 1 -> VIEW_TYPE_EDIT
            else -> VIEW_TYPE_REASON
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list nothing is bound, not even the text row.
        if (CollectionUtil.isEmpty(reasons) || position == 0) {
            return
        }
        // Shifts past the title row, so position 1 maps to reasons[0].
        val real = position - 1
        if (getItemViewType(position) == VIEW_TYPE_REASON) {
            if (real > reasons.size - 1) {
                return
            }
            val reason = reasons[real]
            val holder = viewHolder as ReasonViewHolder
            holder.itemView.setOnClickListener { onReasonClick(this, real, reason, it) }
            bindReason(reason, holder)
        } else {
            val editViewHolder = viewHolder as EditViewHolder
            // The text row is shown only while a selected reason has isDetail equal to 1;
            // onReasonClick calls notifyDataSetChanged, so this check reruns after each selection.
            if (hasDetailSelected()) {
                editViewHolder.itemView.visibility = View.VISIBLE
            } else {
                editViewHolder.itemView.visibility = View.GONE
            }
            if (inputText != null
                    && editViewHolder.contentEdit != null) {
                // setText fires this row's ReasonTextWatcher, which stores the EditText's own
                // Editable back into inputText and refreshes the counter.
                editViewHolder.contentEdit!!.setText(inputText)
            }
        }
    }

    fun getInputText(): Editable? {
        return inputText
    }

    fun setInputText(inputText: Editable?) {
        this.inputText = inputText
    }

    val callbackValue: LogoffCheckListener
        get() = callback

    /**
     * Sets isSelect on the reason at position and clears it on every other one, so at most one
     * reason stays selected.
     */
    private fun selectReason(position: Int) {
        if (reasons.isEmpty()) {
            return
        }
        for (i in reasons.indices) {
            reasons[i].isSelect = position == i
        }
    }

    private fun hasDetailSelected(): Boolean {
        if (reasons.isEmpty()) {
            return false
        }

        for (reason in reasons) {
            if (reason.isSelect && reason.isDetail == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Typed text only counts while a detail reason is selected; otherwise this returns an empty
     * string even if text was typed earlier.
     */
    val detailText: String
        get() {
            return if (!hasDetailSelected() || inputText == null) {
                ""
            } else inputText!!.toString()
        }

    private fun bindReason(reason: LogoffReason?, holder: ReasonViewHolder?) {
        if (reason == null || holder == null) {
            return
        }

        if (holder.titleView != null) {
            holder.titleView!!.text = reason.content
        }
        if (holder.selectorView != null) {
            holder.selectorView!!.isSelected = reason.isSelect
        }

    }

    /**
     * Returns the id of the first selected reason, or 0 when none is selected.
     */
    val selectedReasonId: Int
        get() {
            for (i in reasons.indices) {
                if (reasons[i].isSelect) {
                    return reasons[i].id
                }
            }

            return 0
        }

    /**
     * Both branches give reasons.size + 2, one title row plus one text row around the reasons.
     */
    override fun getItemCount(): Int {
        return if (reasons.isEmpty()) {
            2
        } else reasons.size + 2
    }

    internal class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.tv_reasons_title)
        }
    }

    internal class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectorView: ImageView? = null
        var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.tv_item_reason)
            selectorView = itemView.findViewById(R.id.iv_reasons_selector)
        }
    }

    inner class EditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentEdit: EditText? = null
        var limitText: TextView? = null

        init {
            val reasonTextWatcher = ReasonTextWatcher(this@LogoffReasonAdapter, this, itemView)
            contentEdit = itemView.findViewById(R.id.et_reason_content)
            limitText = itemView.findViewById(R.id.tv_reason_content_limit)
            contentEdit?.addTextChangedListener(reasonTextWatcher)
        }

        inner class ReasonTextWatcher internal constructor(private val rea: LogoffReasonAdapter,
                                                           private val holder: EditViewHolder,
                                                           private val itemView: View) : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                rea.setInputText(editable)
                // The counter shows the text length. For example, 5 characters display "5/200",
                // and a null editable displays "0/200".
                val length = if (editable == null) 0 else editable.length
                if (holder.limitText != null) {
                    holder.limitText!!.text = "$length/200"
                }
                // The listener only hears about the text while the row is visible, that is while a
                // detail reason is selected; it then gets false only for empty text.
                if (itemView.visibility == View.VISIBLE) {
                    rea.callbackValue.onCheckResult(editable == null || editable.length != 0)
                }
            }
        }
    }

    companion object {
        private val VIEW_TYPE_REASON = 1
        private val VIEW_TYPE_TITLE = 0
        private val VIEW_TYPE_EDIT = 2

        /**
         * Runs select, report and rebind in that order. For a detail reason the listener gets true
         * only if text was already typed, so an empty inputText gives false; any other reason
         * gives true. The rebind then refreshes the selector images and shows or hides the text
         * row.
         */
        private fun onReasonClick(logoffReasonAdapter: LogoffReasonAdapter, position: Int, logoffReason: LogoffReason?, it: View) {
            logoffReasonAdapter.selectReason(position)
            logoffReasonAdapter.callback
                    .onCheckResult(if (logoffReason!!.isDetail == 1)
                        logoffReasonAdapter.inputText != null && logoffReasonAdapter.inputText!!.length != 0
                    else
                        true)
            logoffReasonAdapter.notifyDataSetChanged()

        }
    }
}
