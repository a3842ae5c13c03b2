/*
 * Drives a RecyclerView of editable vote options, capped at four rows. Each row has a numbered
 * label, a text field, a delete icon and an add button. Typing writes into that row's AddVoteInfo
 * and reports the whole list to the listener. Add and delete clicks change mDate and call
 * notifyDataSetChanged, so every row is rebound with new positions and button states. Each method
 * first asks PatchProxy whether a hot patch handles the call, and returns the patch's result when
 * it does.
 */
package com.talvetra.vchat.feed.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.feed.AddVoteInfo
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FeedVoteAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the adapter's own mDate list, not a copy, after each text edit and each deletion.
     */
    interface OnVoteChangeListener {
        fun onItemsChanged(items: java.util.ArrayList<AddVoteInfo>)
    }
    /**
     * Backing list of options; its size is the row count, and a row's position indexes straight
     * into it.
     */
    private var mDate = ArrayList<AddVoteInfo>()
    /**
     * Row cap checked by the add button's visibility and by its click handler.
     */
    private val maxItems = 4
    private var listener: OnVoteChangeListener? = null
    /**
     * The cast to VoteViewHolder holds because onCreateViewHolder only builds that type when no
     * patch answers.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (!(PatchProxy.proxy(
                arrayOf(
                    viewHolder,
                    position
                ), this, changeQuickRedirect, false, 22788, arrayOf(
                    RecyclerView.ViewHolder::class.java,
                    Int::class.javaPrimitiveType
                ), Void.TYPE
            ).isSupported)
        ) {
            bindVoteItem(viewHolder as VoteViewHolder, position)
        }
    }

    /**
     * viewType is passed on but never switched on, so there is a single row layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchProxy = PatchProxy.proxy(
            arrayOf(viewGroup, viewType),
            this,
            changeQuickRedirect,
            false,
            22787,
            arrayOf(ViewGroup::class.java, Int::class.javaPrimitiveType),
            RecyclerView.ViewHolder::class.java
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as RecyclerView.ViewHolder
        } else {
            inflateVoteViewHolder(viewGroup, viewType)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    fun inflateVoteViewHolder(parent: ViewGroup, viewType: Int): VoteViewHolder {
        val patchProxy = PatchProxy.proxy(
            arrayOf(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            22780,
            arrayOf(ViewGroup::class.java, Int::class.javaPrimitiveType),
            VoteViewHolder::class.java
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as VoteViewHolder
        } else VoteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.feed_vote_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(), this, changeQuickRedirect, false, 22781, arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        // One row per entry in mDate.
        return if (patchProxy.isSupported) patchProxy.result as Int else mDate.size
    }

    open fun bindVoteItem(
        viewholder: VoteViewHolder,
        position: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf(viewholder, position),
                this,
                changeQuickRedirect,
                false,
                22782,
                arrayOf(VoteViewHolder::class.java, Int::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Holders are recycled, so every view state set below must be reset for this position
        // rather than assumed.
        val voteInfo: AddVoteInfo = mDate[position]
        // Detach the previous watcher before setText, or the text change would write this row's
        // text into whichever position the holder showed before.
        if (viewholder.watcher != null) {
            viewholder.titleEdit?.removeTextChangedListener(viewholder.watcher)
        }
        // Add button shows only on the last row while under the cap. For example, with 3 rows
        // position 2 gives 3 == 3 and 3 < 4, so it is visible; with 4 rows the last row fails 4 <
        // 4 and is hidden.
        if (position + 1 == mDate.size && position + 1 < maxItems) {
            viewholder.addButton?.visibility = View.VISIBLE
            viewholder.addButton?.setOnClickListener { view ->
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this, view),
                        null,
                        changeQuickRedirect,
                        true,
                        22785,
                        arrayOf(FeedVoteAdapter::class.java, View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return@setOnClickListener
                }
                // Ignores rapid repeat taps so one burst adds at most one row.
                if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                    // Rechecked at click time because the list may have grown since this row was
                    // bound.
                    if (mDate.size < maxItems) {
                        mDate.add(AddVoteInfo())
                        // Full rebind moves the add button to the new last row and re-evaluates
                        // delete visibility.
                        notifyDataSetChanged()
                    }
                }
            }
        } else {
            viewholder.addButton?.visibility = View.GONE
        }
        if (!StringUtil.isEmpty(voteInfo.optionContent)) {
            viewholder.titleEdit?.setText(voteInfo.optionContent)
            // Puts the cursor after the existing text.
            viewholder.titleEdit?.setSelection(voteInfo.optionContent!!.length)
        } else {
            // Clears text left over from the recycled holder's previous row.
            viewholder.titleEdit?.setText("")
        }
        // A new watcher per bind captures this position. It is stored on the holder so the next
        // bind or a delete can detach it.
        viewholder.watcher = object : TextWatcher {
            var changeQuickRedirect: ChangeQuickRedirect? = null
            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i2: Int,
                i3: Int
            ) {
                if (PatchProxy.proxy(
                        arrayOf(charSequence, i, i2, i3),
                        this,
                        changeQuickRedirect,
                        false,
                        22790,
                        arrayOf(
                            CharSequence::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // Skips the write when the captured position is no longer inside the list.
                if (mDate.size > position) {
                    mDate[position].optionContent = charSequence.toString()
                    if (listener != null) listener!!.onItemsChanged(mDate)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i2: Int,
                i3: Int
            ) {
            }
        }
        // Attached only after setText, so filling the field above never fires it.
        viewholder.titleEdit?.addTextChangedListener(viewholder.watcher)
        // A fresh filter is set on each bind, so its one-time toast counter starts again from zero
        // after every rebind.
        viewholder.titleEdit?.setFilters(arrayOf<InputFilter>(MaxLengthFilter(15, "每个选项最多可输入15个字")))
        // Hidden at two rows or fewer, so deleting stops once two options remain.
        viewholder.deleteButton?.visibility =
            if (mDate.size <= 2) View.GONE else View.VISIBLE
        // Uses the position captured at bind time; the notifyDataSetChanged below rebinds all rows
        // so the captured positions are refreshed.
        viewholder.deleteButton?.setOnClickListener { view ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, position, viewholder, view),
                    null,
                    changeQuickRedirect,
                    true,
                    22786,
                    arrayOf(
                        FeedVoteAdapter::class.java,
                        Int::class.javaPrimitiveType,
                        VoteViewHolder::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            mDate.removeAt(position)
            // Detaches the watcher before the rebind so the removed row's watcher cannot write
            // into a shifted index.
            viewholder.titleEdit?.removeTextChangedListener(viewholder.watcher)
            viewholder.watcher = null
            notifyDataSetChanged()
            // Listener sees the list after removal.
            if (listener != null) listener!!.onItemsChanged(mDate)
        }
        // Label is the fixed prefix plus a 1-based number; position 0 shows the prefix followed by
        // 1.
        viewholder.viewpointLabel?.setText("观点" + (position + 1))
    }

    /**
     * Appends to the current list rather than replacing it, and does not notify the listener.
     */
    fun addItems(list: MutableList<AddVoteInfo>) {
        if (!PatchProxy.proxy(
                arrayOf(list), this, changeQuickRedirect, false, 22783, arrayOf<Class<*>>(
                    MutableList::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            mDate.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setListener(listener: OnVoteChangeListener) {
        if (!PatchProxy.proxy(
                arrayOf(listener), this, changeQuickRedirect, false, 22784, arrayOf<Class<*>>(
                    com.talvetra.vchat.feed.adapter.FeedVoteAdapter.OnVoteChangeListener::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            this.listener = listener
        }
    }

    /**
     * Caches the four row views once per inflation so binding does no lookups.
     */
    class VoteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Watcher currently attached to titleEdit, kept so it can be removed before rebinding or
         * on delete.
         */
        var watcher: TextWatcher? = null
        @JvmField
        var viewpointLabel: TextView? = null
        @JvmField
        var deleteButton: ImageView?
        @JvmField
        var titleEdit: EditText?
        @JvmField
        var addButton: TextView?

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        init {
            viewpointLabel = itemView.findViewById(R.id.tv_viewpoint_label)
            deleteButton = itemView.findViewById(R.id.iv_delete_vote)
            titleEdit = itemView.findViewById(R.id.ed_title_vote)
            addButton = itemView.findViewById(R.id.tv_add_vote_viewpoint)
        }
    }

    /**
     * Caps the field at mMaxLength characters, trimming pasted or typed text that would overflow
     * and showing mToast.
     */
    class MaxLengthFilter(private val mMaxLength: Int, private val mToast: String) :
        InputFilter {
        // The toast is shown only the first time input gets cut off
        private var mToastShowTime = 0
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            val patchProxy = PatchProxy.proxy(
                arrayOf(source, start, end, dest, dstart, dend), this,
                changeQuickRedirect, false, 22789, arrayOf(
                    CharSequence::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Spanned::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ), CharSequence::class.java
            )
            if (patchProxy.isSupported) {
                return patchProxy.result as CharSequence?
            }
            // Room left after the replaced range is freed. Example: limit 15, dest length 13,
            // inserting "abcd" with no selection gives keep = 15 - 13 = 2.
            val keep = mMaxLength - (dest.length - (dend - dstart))
            // Toast fires when the incoming text (end - start) exceeds the room; in the example 2
            // < 4.
            if (keep < (end - start) && mToastShowTime == 0) {
                ToastUtil.show(mToast)
                mToastShowTime++
            }
            // An empty result rejects the whole insertion because there is no room.
            return if (keep <= 0) {
                ""
            } else if (keep >= end - start) {
                // Null tells the framework to accept the source unchanged because it fits.
                null
            } else {
                // Keeps only the first keep characters; the example inserts "ab".
                source.subSequence(start, start + keep)
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Class-level hot-patch hook read by this adapter's PatchProxy calls and click lambdas.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
