/*
 * Shows the stages of a blind date as a row in a RecyclerView, each item being a step name
 * followed by an arrow to the next step. Callers push a list through replaceStages and then mark
 * progress through updateSelection. updateSelection sets stepSelected on the stored
 * BlindDateStageInfo objects, and onBindViewHolder copies that flag into the step TextView's
 * selected state. Every read of the backing list goes through getStages. Each method first checks
 * the shared changeQuickRedirect, so an installed Robust patch can take the call over and the
 * local body is skipped.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.BlindDateStageInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class BlindDateStageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Robust patch hook shared by all instances of the adapter; while it is null, every method
         * runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Created on first use and kept as the same list object for the adapter's lifetime, so
     * replaceStages changes its contents in place instead of swapping the list.
     */
    private val stageList: MutableList<BlindDateStageInfo> by lazy { mutableListOf<BlindDateStageInfo>() }

    /**
     * Every member reads the list through this accessor, so a patch dispatched here supplies the
     * list to all callers at once.
     */
    private fun getStages(): MutableList<BlindDateStageInfo> {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    46809,
                    arrayOfNulls<Class<*>>(0),
                    MutableList::class.java
                )
            ) {
                // When the patch supports this method, its result replaces the local list; the
                // cast expects a MutableList of BlindDateStageInfo.
                return PatchProxy.accessDispatch(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    46809,
                    arrayOfNulls<Class<*>>(0),
                    MutableList::class.java
                ) as MutableList<BlindDateStageInfo>
            }
        }
        return stageList
    }

    /**
     * Accepts null, which leaves the adapter empty because the old contents are cleared before the
     * null check.
     */
    fun replaceStages(list: MutableList<BlindDateStageInfo>?) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf<Any?>(list),
                    this,
                    changeQuickRedirect,
                    false,
                    46810,
                    arrayOf(MutableList::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf<Any?>(list),
                    this,
                    changeQuickRedirect,
                    false,
                    46810,
                    arrayOf(MutableList::class.java),
                    Void.TYPE
                )
                return
            }
        }
        getStages().clear()
        if (null != list) {
            getStages().addAll(list)
        }
        // Reports positions 0 through size-1 of the new contents as changed; after an empty or
        // null input the range count is 0.
        notifyItemRangeChanged(0, getStages().size)
    }

    /**
     * Marks which stages have been reached, given the current stage value; a null value returns
     * early with no change and no rebind.
     */
    fun updateSelection(integer: Int?) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf<Any?>(integer),
                    this,
                    changeQuickRedirect,
                    false,
                    46811,
                    arrayOf(Integer::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf<Any?>(integer),
                    this,
                    changeQuickRedirect,
                    false,
                    46811,
                    arrayOf(Integer::class.java),
                    Void.TYPE
                )
                return
            }
        }
        if (null == integer) {
            return
        }
        val value = integer.toInt()
        getStages().forEach {
            // The values 100 and 0 clear the selection on every stage. Any other value selects
            // each stage whose stageId is at most that value and leaves the other stages as they
            // were. For example, value 3 with stage ids 1, 2, 3 and 4 selects stages 1 to 3, and
            // stage 4 keeps its earlier flag.
            if (100 == value || 0 == value) {
                it.stepSelected = false
            } else if (value >= it.stageId) {
                it.stepSelected = true
            }
        }
        // Rebinds every row so the new flags reach the views.
        notifyItemRangeChanged(0, getStages().size)
    }

    /**
     * viewType is ignored; every item uses the item_blind_date_step layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf<Any?>(parent, viewType),
                    this,
                    changeQuickRedirect,
                    false,
                    46812,
                    arrayOf(ViewGroup::class.java, Integer.TYPE),
                    RecyclerView.ViewHolder::class.java
                )
            ) {
                return PatchProxy.accessDispatch(
                    arrayOf<Any?>(parent, viewType),
                    this,
                    changeQuickRedirect,
                    false,
                    46812,
                    arrayOf(ViewGroup::class.java, Integer.TYPE),
                    RecyclerView.ViewHolder::class.java
                ) as RecyclerView.ViewHolder
            }
        }
        return StageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_blind_date_step,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    46813,
                    arrayOf(RecyclerView.ViewHolder::class.java, Integer.TYPE),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    46813,
                    arrayOf(RecyclerView.ViewHolder::class.java, Integer.TYPE),
                    Void.TYPE
                )
                return
            }
        }
        // The position indexes the current list directly, so it must be below getStages().size.
        val stageInfo = getStages()[position]
        if (holder is StageViewHolder) {
            // Only the last stage hides its arrow, so arrows appear only between stages; a single
            // stage shows no arrow.
            if (position == getStages().size - 1) {
                holder.arrow?.visibility = View.GONE
            } else {
                holder.arrow?.visibility = View.VISIBLE
            }
            holder.stepName?.text = stageInfo.text
            // stepSelected becomes the TextView's selected state; how a selected step looks
            // depends on the layout's resources.
            holder.stepName?.isSelected = stageInfo.stepSelected
        }
    }

    override fun getItemCount(): Int {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOfNulls(0), this, changeQuickRedirect, false, 46814,
                    arrayOfNulls<Class<*>>(0), Integer.TYPE
                )
            ) {
                return (PatchProxy.accessDispatch(
                    arrayOfNulls(0), this, changeQuickRedirect, false, 46814,
                    arrayOfNulls<Class<*>>(0), Integer.TYPE
                ) as Int)
            }
        }
        // The count always follows the backing list.
        return getStages().size
    }

    /**
     * Holds optional references to the step text and the arrow; either one stays null if the
     * inflated layout lacks that id, which is why binding uses safe calls.
     */
    class StageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        var stepName: TextView? = null
        var arrow: ImageView? = null

        init {
            stepName = itemView.findViewById(R.id.tv_step_name) ?: null
            arrow = itemView.findViewById(R.id.iv_step_arrow) ?: null
        }
    }
}
