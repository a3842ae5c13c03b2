/*
 * Drives a RecyclerView that shows topic labels in one of two modes, chosen by the flag passed to
 * setData. In recommend mode each row is a group (FeedRecommendLableInfo) with a title, an
 * optional icon and a FlowLayout of its labels. In flat mode each row is a single FeedLableBean
 * taken from all groups in order. getItemViewType, getItemCount, onCreateViewHolder and
 * onBindViewHolder all read showRecommend, so the holder type, the row count and the source list
 * always follow the last setData call. Selected labels are kept separately in selectedLabels and
 * can be wrapped into selectedInfo as an extra group. Taps go to OnLabelClickListener, whose flag
 * is true for a label inside a FlowLayout and false for a flat row.
 */
package com.talvetra.vchat.feed.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.widget.FlowLayout
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.entity.FeedRecommendLableInfo
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * The listener is optional; every callback path checks it for null or uses a safe call, so a
 * listener-less adapter still binds rows but ignores taps.
 */
class FeedLabelAdapter(private var listener: OnLabelClickListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        /**
         * Static slot read by each Robust PatchProxy.proxy call below; when a call reports
         * isSupported, the patch result is returned instead of running the method body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Handler for flat label rows. It is static and takes the adapter explicitly, so it reads
         * the adapter's listener at click time rather than at bind time.
         */
        private fun onLabelItemClick(m: FeedLabelAdapter, bean: FeedLableBean, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(m, bean, view), null, FeedLabelAdapter.changeQuickRedirect, true, 22721, arrayOf<Class<*>?>(FeedLabelAdapter::class.java, FeedLableBean::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // A repeated tap on the same view within the interceptor's window is dropped before
            // the listener sees it.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            m.listener?.onLabelClick(bean, false)
        }
    }

    /**
     * Source list for recommend mode; it stays null until the first setData call with the flag
     * true.
     */
    private var recommendInfos: MutableList<FeedRecommendLableInfo>? = null
    /**
     * Source list for flat mode; it holds the labels of every group concatenated, and is filled
     * only by setData with the flag false.
     */
    private var labelBeans: MutableList<FeedLableBean>? = null
    private var selectedLabels = ArrayList<FeedLableBean>()
    /**
     * Synthetic group that setSelectedLabels fills and removeSelected may strip from the end of
     * recommendInfos.
     */
    private var selectedInfo: FeedRecommendLableInfo = FeedRecommendLableInfo()
    private var showRecommend: Boolean = true

    private fun getRecommendInfos(): MutableList<FeedRecommendLableInfo>? {
        return recommendInfos
    }

    fun getSelectedLabels(): ArrayList<FeedLableBean> {
        return selectedLabels
    }

    fun getListener(): OnLabelClickListener? {
        return listener
    }

    fun getShowRecommend(): Boolean {
        return showRecommend
    }

    /**
     * Returns a shallow copy, so callers can change the returned list without changing the
     * adapter's rows; a null source gives an empty list.
     */
    fun copyRecommendInfos(): List<FeedRecommendLableInfo> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, FeedLabelAdapter.changeQuickRedirect, false, 22709, arrayOf<Class<*>?>(), List::class.java)
        if (result.isSupported) {
            return result.result as List<FeedRecommendLableInfo>
        }
        return if (this.recommendInfos == null) {
            ArrayList()
        } else ArrayList(this.recommendInfos!!)

    }

    /**
     * Linear scan using FeedLableBean.isSame rather than equals; a null bean is never selected.
     */
    fun isLabelSelected(bean: FeedLableBean?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(bean), this, FeedLabelAdapter.changeQuickRedirect, false, 22710, arrayOf<Class<*>?>(FeedLableBean::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (bean == null) {
            return false
        }
        for (labelBean in this.selectedLabels) {
            if (bean.isSame(labelBean)) {
                return true
            }
        }
        return false
    }

    /**
     * Only the list for the chosen mode is cleared and refilled; the other keeps its old contents.
     * Example: with the flag false and groups whose lists are [a, b] and [c], labelBeans becomes
     * [a, b, c] and getItemCount returns 3. A null or empty input leaves the chosen list empty.
     */
    fun setData(list: List<FeedRecommendLableInfo>?, b: Boolean = true) {
        if (PatchProxy.proxy(arrayOf<Any?>(list, (if (b) 1 else 0).toByte()), this, FeedLabelAdapter.changeQuickRedirect, false, 22711, arrayOf<Class<*>?>(List::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        this.showRecommend = b
        if (!b) {
            if (labelBeans == null) {
                labelBeans = ArrayList()
            }
            labelBeans!!.clear()
            list?.let {
                if (!it.isEmpty()) {
                    for (info in it) {
                        val lists = info.lists
                        // Groups with a null or empty lists field add nothing to the flat list.
                        if (lists != null && lists.size > 0) {
                            this.labelBeans!!.addAll(lists)
                        }
                    }
                }
            }

        } else {
            if (this.recommendInfos == null) {
                this.recommendInfos = ArrayList()
            }
            this.recommendInfos!!.clear()
            list?.let {
                if (!it.isEmpty()) {
                    this.recommendInfos!!.addAll(it)
                }
            }
        }
        // A full refresh is needed because the mode switch changes every row's view type, not just
        // its data.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, i), this, FeedLabelAdapter.changeQuickRedirect, false, 22713, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Type 99 and any unknown type both build a RecommendViewHolder; only 100 builds a
        // LabelViewHolder.
        if (i != 99) {
            return if (i != 100) {
                RecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_feed_topic_search_result_new, parent, false))
            } else LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_feed_topic_search_result, parent, false))
        }
        return RecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_feed_topic_search_result_new, parent, false))
    }

    override fun getItemViewType(position: Int): Int {
        // Every row in a given mode has the same type, which onCreateViewHolder maps to the
        // matching holder class.
        return if (showRecommend) 99 else 100
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, FeedLabelAdapter.changeQuickRedirect, false, 22714, arrayOf<Class<*>?>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        }
        return if (showRecommend) recommendInfos?.size
            ?: 0 else labelBeans?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, FeedLabelAdapter.changeQuickRedirect, false, 22715, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // The casts depend on getItemViewType having used the same showRecommend value when the
        // holder was created.
        if (showRecommend) {
            recommendInfos?.let {
                val recommendLableInfo = it[position]
                this.bindRecommend(recommendLableInfo, holder as RecommendViewHolder)
            }
        } else {
            labelBeans?.let {
                val labelBean = it[position]
                this.bindLabel(labelBean, holder as LabelViewHolder)
            }
        }
    }

    private fun bindLabel(bean: FeedLableBean?, holder: LabelViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bean, holder), this, FeedLabelAdapter.changeQuickRedirect, false, 22716, arrayOf<Class<*>?>(FeedLableBean::class.java, LabelViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        if (bean != null && holder != null) {
            // A blank labelid gets corner-bracket quoting with the icon and title shown; a real id
            // shows the bare name with both hidden. The visibility is set on both branches, so a
            // recycled holder never keeps the previous row's state.
            if (TextFormatUtils.isBlank(bean.labelid)) {

                holder.tipicView.text = "「" + bean.name + "」"
                holder.iconView.visibility = View.VISIBLE
                holder.titleView.visibility = View.VISIBLE
            } else {
                holder.tipicView.text = bean.name
                holder.iconView.visibility = View.GONE
                holder.titleView.visibility = View.GONE
            }
            // The listener is replaced on every bind, so a recycled row always reports its current
            // bean.
            holder.itemView.setOnClickListener { view -> onLabelItemClick(this@FeedLabelAdapter, bean, view) }
        }
    }

    private fun bindRecommend(info: FeedRecommendLableInfo?, holder: RecommendViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(info, holder), this, FeedLabelAdapter.changeQuickRedirect, false, 22717, arrayOf<Class<*>?>(FeedRecommendLableInfo::class.java, RecommendViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        if (info != null && holder != null) {
            if (!TextUtils.isEmpty(info.type)) {
                holder.titleView.text = info.type
            }
            // The icon is hidden when there is no URL, so a recycled holder does not show another
            // group's image.
            if (!TextUtils.isEmpty(info.icon)) {
                Glide.with(holder.iconView).load(info.icon).into(holder.iconView)
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.iconView.visibility = View.GONE
            }
            val lists = info.lists
            // The old children are removed before adding, otherwise a recycled holder would pile
            // up labels from earlier groups.
            holder.flowLayout.removeAllViews()
            lists?.let {
                if (lists.size > 0) {
                    holder.flowLayout.addFeedLabels(lists)
                    holder.flowLayout.setFlowChildClickListener(object : FlowLayout.FlowChildClickListener {
                        override fun onChildClick(p: Int) {
                            if (PatchProxy.proxy(arrayOf<Any?>(p), this, FeedLabelAdapter.changeQuickRedirect, false, 22730, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
                                return
                            }
                            if (listener != null) {
                                // The index p comes from the FlowLayout and is used against this
                                // group's own lists, captured when the row was bound.
                                val lableBean = lists[p]
                                if (lableBean != null) {
                                    listener?.onLabelClick(lableBean, true)
                                }
                            }
                        }

                        override fun onChildRemove(position: Int) {
                            if (PatchProxy.proxy(arrayOf<Any?>(position), this, FeedLabelAdapter.changeQuickRedirect, false, 22731, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
                                return
                            }
                            if (listener != null) {
                                // Removal inside the FlowLayout is reported through
                                // onLabelLongClick, still flagged as a FlowLayout child.
                                val lableBean = lists[position]
                                if (lableBean != null) {
                                    listener?.onLabelLongClick(lableBean, true)
                                }
                            }
                        }

                    })
                }
            }
        }
    }

    fun removeSelected(labelBean: FeedLableBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(labelBean), this, FeedLabelAdapter.changeQuickRedirect, false, 22718, arrayOf<Class<*>?>(FeedLableBean::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only the first label matching by isSame is removed. The break is needed because removing
        // inside a for-each and then continuing would make the iterator throw
        // ConcurrentModificationException.
        if (selectedLabels.isEmpty()) return
        for (lableBean in selectedLabels) {
            if (labelBean?.isSame(lableBean) == true) {
                selectedLabels.remove(lableBean)
                break
            }
        }
        // the selected-topics group is expected to be the last entry
        if (getRecommendInfos() != null && selectedLabels.size == 0 && recommendInfos?.contains(selectedInfo) == true) {
            // Drops the last entry of recommendInfos, not necessarily selectedInfo itself, once no
            // selections remain.
            getRecommendInfos()?.removeAt(getRecommendInfos()!!.size - 1)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the selection list itself and points selectedInfo at it. It does not insert
     * selectedInfo into recommendInfos or refresh the view.
     */
    fun setSelectedLabels(list: ArrayList<FeedLableBean>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), this, FeedLabelAdapter.changeQuickRedirect, false, 22719, arrayOf<Class<*>?>(ArrayList::class.java), Void.TYPE).isSupported) {
            return
        }
        this.selectedLabels = list
        selectedInfo.type = "已选话题"
        selectedInfo.lists = this.selectedLabels
    }

    /**
     * Builds a new bean marked selected and copying colour, name, labelid and type, with type
     * defaulting to 0 when the source is null. A null argument still adds an empty selected bean,
     * and no refresh is triggered.
     */
    fun addSelected(feedLableBean: FeedLableBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(feedLableBean), this, FeedLabelAdapter.changeQuickRedirect, false, 22720, arrayOf<Class<*>?>(FeedLableBean::class.java), Void.TYPE).isSupported) {
            return
        }
        val bean = FeedLableBean()
        bean.isSelected = true
        bean.colour = feedLableBean?.colour
        bean.name = feedLableBean?.name
        bean.labelid = feedLableBean?.labelid
        bean.type = feedLableBean?.type ?: 0
        this.selectedLabels.add(bean)
    }


    /**
     * Holder for a group row: title, icon and the FlowLayout that receives that group's labels.
     */
    class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_topic_search_title)
        val iconView: ImageView = itemView.findViewById(R.id.iv_topic_icon)
        val flowLayout: FlowLayout = itemView.findViewById(R.id.fl_search_result)

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Holder for a single flat label row; lineView is looked up but never changed by the binding
     * code.
     */
    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lineView: View = itemView.findViewById(R.id.view_line)
        val tipicView: TextView = itemView.findViewById(R.id.tv_feed_tipic)
        val titleView: TextView = itemView.findViewById(R.id.tv_feed_tipic_title)
        val iconView: ImageView = itemView.findViewById(R.id.iv_add_feed_label_icon)

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }


    interface OnLabelClickListener {
        fun onLabelClick(feedLableBean: FeedLableBean?, isFloatViewClick: Boolean?)//true:flowLayoutItem ,false:feedLableBean

        /**
         * Called from the FlowLayout's onChildRemove with the flag true.
         */
        fun onLabelLongClick(feedLableBean: FeedLableBean?, isFloatViewClick: Boolean?)

    }


}
