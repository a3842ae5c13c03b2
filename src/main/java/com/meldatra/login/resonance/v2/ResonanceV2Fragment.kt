/*
 * Shows a list of tab labels as toggleable chips and keeps each chip's selected state in step with
 * ResonanceV2LabelManager. newInstance serializes the labels to JSON in the arguments.
 * initArguments parses them back into tabLabelList, which is the adapter's only data source. A tap
 * adds or removes the label in the manager, up to the manager's maximum, and then posts a
 * ResonanceTagArgs carrying the new selected count. The fragment's own receiver is registered
 * between onAttach and onDetach, and on such an event it rebinds every row from the manager's
 * state.
 */
package com.meldatra.login.resonance.v2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R

class ResonanceV2Fragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var tabLabelList: List<ResonanceV2TabLabelInfo>? = null
    private var sourceFrom: String? = null
    /**
     * Created on first use and shared by initEvents, the event receiver and the view holders.
     */
    private val tabLabelAdapter by lazy {
        LabelAdapter()
    }
    /**
     * Rebinding all rows lets each chip re-read its state from the manager, including after this
     * fragment's own clicks.
     */
    private val labelEventReceiver: ResonanceV2Base = object : ResonanceV2Base() {
        override fun onEventMainThread(args: ResonanceTagArgs?) {
            super.onEventMainThread(args)
            if (args == null) return
            tabLabelAdapter.notifyDataSetChanged()
        }
    }

    companion object Factory {
        /**
         * The list is stored only when non-null, and a null JSON result becomes an empty string.
         * sourceFrom is stored only when non-null too.
         */
        fun newInstance(list: List<ResonanceV2TabLabelInfo>?, sourceFrom: String?): ResonanceV2Fragment {
            val fragment = ResonanceV2Fragment()
            val bundle = Bundle().apply {
                if (list != null) {
                    val strList = JsonUtil.toJson(list)
                    putString("label_key", strList ?: "")
                }
                if (sourceFrom != null) {
                    putString(ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value, sourceFrom)
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_resonance_v2
    }

    override fun initEvents() {
        // recyclerView must already be found by onContentViewBound. Otherwise these null-safe
        // calls do nothing.
        recyclerView?.layoutManager = FlexboxLayoutManager(context)
        recyclerView?.adapter = tabLabelAdapter
        // With no list the count is 0, so no rows are notified.
        tabLabelAdapter.notifyItemRangeChanged(0, tabLabelList?.size ?: 0)
    }

    override fun initArguments(arguments: Bundle?) {
        if (arguments == null) return
        val strList = arguments.getString("label_key")
        strList?.run {
            // The token's type keeps the element type, so Gson builds ResonanceV2TabLabelInfo
            // items instead of untyped maps.
            tabLabelList = JsonUtil.fromJson<List<ResonanceV2TabLabelInfo>>(this, LabelListTypeToken().type)
        }
        val sf = arguments.getString(ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value)
        sourceFrom = sf
    }

    override fun initData() {}

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        recyclerView = view.findViewById(R.id.rlv_resonance_label)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unregister in onDetach, so events only refresh the adapter while the
        // fragment is attached.
        labelEventReceiver.register()
    }

    override fun onDetach() {
        super.onDetach()
        labelEventReceiver.unregister()
    }

    override fun refreshData() {}

    inner class LabelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LabelViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_resonance_label, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Without a list, nothing is bound. getItemCount is then 0, so this should not be
            // reached.
            val label = tabLabelList?.get(position) ?: return
            when (holder) {
                is LabelViewHolder -> {
                    holder.labelTextView?.text = label.labelName
                    // Selection comes from the manager, not the recycled view, so reused holders
                    // show the right state.
                    holder.labelTextView?.isSelected = ResonanceV2LabelManager.containsLabel(label)
                }
            }
        }

        override fun getItemCount(): Int {
            return tabLabelList?.size ?: 0
        }
    }

    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var labelTextView: AppCompatTextView? = null
            private set

        init {
            labelTextView = itemView.findViewById(R.id.tv_resonance_label)
            labelTextView?.setOnClickListener { view ->
                onItemClick(this@LabelViewHolder, this@ResonanceV2Fragment, view)
            }
        }

        private fun onItemClick(holder: LabelViewHolder, fragment: ResonanceV2Fragment, itemView: View) {
            // adapterPosition is negative when the holder has no current position. Both bounds are
            // checked before indexing the list.
            val index = holder.adapterPosition
            if (index < 0 || index >= (fragment.tabLabelList?.size ?: 0)) return
            val label = fragment.tabLabelList?.get(index)
            holder.toggleSelection(label, itemView)
        }

        private fun toggleSelection(label: ResonanceV2TabLabelInfo?, itemView: View) {
            // Labels without an id cannot be toggled.
            if (label == null || label.labelId == null) return
            val isSelected = itemView.isSelected
            if (isSelected) {
                itemView.isSelected = false
                ResonanceV2LabelManager.removeLabel(label)
            } else {
                // Deselecting is always allowed, but adding is refused once the selected count
                // reaches the maximum. For example, with a max of 3 and 3 selected, a toast is
                // shown and nothing changes. A null list counts as 0.
                if (ResonanceV2LabelManager.getSelfMaxNum() <= (ResonanceV2LabelManager.getSelfLabelList()?.size
                        ?: 0)
                ) {
                    ToastUtil.show("最多可选择${ResonanceV2LabelManager.getSelfMaxNum()}个")
                    return
                }
                itemView.isSelected = true
                ResonanceV2LabelManager.addLabel(label)
            }
            // Posted after every successful toggle, so the receiver rebinds all chips with the new
            // count.
            val args = ResonanceTagArgs(ResonanceV2LabelManager.getSelfLabelList()?.size ?: 0)
            EventBusUtil.postEvent(args)
        }
    }
}
