/*
 * Shows one decoration-center tab as a three-column grid and reports the chosen item to other
 * screens through EventBus. newInstance packs the tab and an optional preselect id into the
 * arguments, and initArguments reads them back. initEvents builds the views and adapter, and
 * initData then creates the presenter and requests sub-tab 0. The presenter answers in
 * onDecorateCenterLoaded, which fills the adapter, chooses the initial selection, posts it and
 * scrolls to it. Later taps on an item or on the slide tab indicator post a new selection or
 * trigger a new load.
 */
package com.talvetra.vchat.module_profile.view.fragment


import com.talvetra.vchat.module_profile.R
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.event.DecorateCenterSelectEvent
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterEntity
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterTab
import com.talvetra.vchat.module_profile.presenter.DecorateCenterPresenter
import com.talvetra.vchat.module_profile.view.DecorateCenterView
import com.talvetra.vchat.module_profile.view.adapter.DecorateCenterAdapter
import com.talvetra.vchat.module_profile.view.adapter.DecorateCenterItemListener
import com.talvetra.vchat.module_profile.view.widget.DecorateSlideTabView

/**
 * DecorateCenterFragment - 装扮中心Fragment
 * 展示装扮中心的具体装扮列表
 */
class DecorateCenterFragment : BaseFragment(), DecorateCenterView {

    private var tab: DecorateCenterTab? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DecorateCenterAdapter? = null
    private var presenter: DecorateCenterPresenter? = null
    private var emptyView: android.widget.TextView? = null
    private var tabIndicator: DecorateSlideTabView? = null
    private var selectedItem: DecorateCenterItem? = null
    /**
     * Id of the item to preselect; an empty value means the first item is used.
     */
    private var itemId: String? = null
    /**
     * requireActivity throws if the fragment isn't attached, so this must only be used while
     * attached.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    override fun showError(msg: String?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_decorate_center_fragment
    }
    
    override fun initArguments(bundle: Bundle?) {
        // The arguments must hold a "tab": if the bundle or the entry is missing, the null value
        // reaches a cast to a non-null type and it throws.
        val tab = bundle?.getSerializable("tab") as DecorateCenterTab
        this.tab = tab
        // Bundle.getString with a default returns "" both when the key is absent and when null was
        // stored, as newInstance can do.
        itemId = bundle?.getString("id","")
    }
    
    override fun initEvents() {
        emptyView = contentView.findViewById<android.widget.TextView>(R.id.empty_layout)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_my_decorate)
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        tabIndicator = contentView.findViewById(R.id.tab_indicator)
        tabIndicator?.tabSelectedListener = object : DecorateSlideTabView.OnTabSelectedListener{
            override fun onTabSelected(
                index: Int,
                title: String
            ) {
                // The index of the selected slide tab is passed as the sub-tab, so index 0 matches
                // the first request made in loadDecorates.
                presenter?.loadDecorateCenter(requireActivity(), index, getTab()?.id)
            }

        }
        adapter = DecorateCenterAdapter(object : DecorateCenterItemListener {
            override fun onDecorateItemClick(item: DecorateCenterItem) {
                // The tap is kept locally and also posted with the tab id, which falls back to ""
                // when there is no tab.
                setSelectedItem(item)
                EventBusUtil.postEvent(DecorateCenterSelectEvent(item, getTab()?.id ?: ""))
            }
        })
        recyclerView?.adapter = adapter
    }
    
    override fun initData() {
        // 创建Presenter并加载数据
        presenter = DecorateCenterPresenter()
        // The view is attached before the first load so the presenter's result can reach
        // onDecorateCenterLoaded.
        presenter?.attachView(this)
        loadDecorates()
    }
    
    /**
     * 加载装扮数据
     */
    fun loadDecorates() {
        presenter?.let {
            it.loadDecorateCenter(requireActivity(), 0, tab?.id)
        }
    }

    fun setSelectedItem(item: DecorateCenterItem?) {
        selectedItem = item;
    }

    fun getTab():DecorateCenterTab?{return tab}

    fun getTabId(): String? = tab?.id

    /**
     * The adapter's selection wins; the local one is used only when the adapter or its selection
     * is null.
     */
    fun getSelectedItem() =  adapter?.selectedItem?:selectedItem

    override fun onDecorateCenterLoaded(trends: VchatResponse<DecorateCenterEntity>?) {
        // Data counts only when the response, its data and a non-empty lists are all present;
        // anything else takes the empty branch.
        val hasData = trends != null &&
                      trends.data != null &&
                      trends.data?.lists != null &&
                      trends.data?.lists?.isNotEmpty() ?: false

        if (hasData) {
            adapter?.setItems(trends!!.data!!.lists)
            // This must come after setItems, because getPositionById searches the items just set.
            // Example: itemId "" gives the first item, and a matching id gives the item at its
            // position, with 0 as the fallback when the adapter is null.
            selectedItem = if (TextFormatUtils.isNullOrEmpty(itemId)) trends!!.data?.lists?.get(0) else trends!!.data?.lists?.get(adapter?.getPositionById(itemId) ?: 0)
            EventBusUtil.postEvent(DecorateCenterSelectEvent(selectedItem, tab?.id ?: ""))
            adapter?.selectedItem = selectedItem
            // Uses the same position lookup, so the grid scrolls to the preselected item, or to
            // the top when itemId is empty.
            recyclerView?.scrollToPosition(adapter?.getPositionById(itemId) ?: 0)
            // hadWidgetIds from the response become the adapter's selectedIds.
            adapter?.selectedIds = trends!!.data?.hadWidgetIds
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            // This branch covers both an empty list and a missing response.
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    fun initViews() {}

    /**
     * The loading, refresh and failure callbacks do nothing, so only onDecorateCenterLoaded
     * changes what is visible.
     */
    override fun showLoading() {}

    fun hideLoading() {}

    fun showEmptyView() {}

    override fun refreshData() {}

    override fun onLoadingFinished() {}

    override fun onRequestFailed() {}
    
    companion object {
        /**
         * id defaults to "", which makes the first loaded item the initial selection.
         */
        fun newInstance(tab: DecorateCenterTab, id: String? = ""): DecorateCenterFragment {
            val args = Bundle()
            args.putSerializable("tab", tab)
            args.putString("id", id)
            val fragment = DecorateCenterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
