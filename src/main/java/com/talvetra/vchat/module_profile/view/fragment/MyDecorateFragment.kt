/*
 * Shows a three-column grid of the user's decoration items for one tab and turns the user's picks
 * into presenter requests and bus events. The tab arrives in the arguments bundle, and initData
 * asks the presenter for that tab's decorations. The result comes back in onMyDecorateLoaded,
 * which either builds a two-hint sub-tab strip from grouped widget lists or shows one flat list,
 * then hands the chosen list to updateList. Item clicks, wear and unwear toggles, and removals of
 * expired items post MyDecorateSelectEvent tagged with the tab id, and call the presenter, whose
 * callbacks show toasts and can trigger a reload.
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
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.DecorateSavedEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.event.MyDecorateSelectEvent
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateEntity
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateTab
import com.talvetra.vchat.module_profile.model.data.entity.WidgetDecorateEntity
import com.talvetra.vchat.module_profile.presenter.MyDecoratePresenter
import com.talvetra.vchat.module_profile.view.MyDecorateView
import com.talvetra.vchat.module_profile.view.adapter.DecorateAdapter
import com.talvetra.vchat.module_profile.view.adapter.MyDecorateItemListener
import com.talvetra.vchat.module_profile.view.widget.CommonDecorateSlideTabView
import java.io.Serializable

class MyDecorateFragment
    : BaseFragment(), MyDecorateView {

    private var recyclerView: RecyclerView? = null
    // Holds the tab this page was built for; its id tags every event and presenter request, and an
    // empty string is used when it is null.
    var tab: MyDecorateTab? = null
    private var presenter: MyDecoratePresenter? = null
    private var adapter: DecorateAdapter? = null
    private var emptyView: TextView? = null
    var tabView: CommonDecorateSlideTabView? = null
    // Last chosen item, set by clicks and by updateList, and cleared by unwearing or by deleting
    // the selected item.
    var selectedItem: MyDecorateItem? = null

    fun getTabId(): String? {
        return tab?.id
    }

    // Prefers the adapter's own selection and falls back to selectedItem when there is no adapter
    // or it has nothing selected.
    fun getCurrentItem(): MyDecorateItem? {
        return adapter?.getSelectedItem() ?: selectedItem
    }

    // Grouped lists kept only when the response holds more than one group; sub-tab positions index
    // straight into it.
    var widgets: ArrayList<WidgetDecorateEntity>? = null

    companion object {
        /**
         * Puts the tab under the "tab" key, which initArguments reads back with the same key.
         */
        fun newInstance(tab: MyDecorateTab): MyDecorateFragment {
            val arguments = Bundle()
            arguments.putSerializable("tab", tab as Serializable)
            val fragment = MyDecorateFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }


    override fun initData() {
        presenter = MyDecoratePresenter()
        presenter?.attachView(this)
        // Starts the load; the presenter answers through onMyDecorateLoaded.
        presenter?.loadDecorates(requireActivity(), tab?.id)
    }
    override fun getLayoutId(): Int {
        return R.layout.profile_my_decorate_fragment
    }

    override fun initEvents() {
        tabView = contentView.findViewById(R.id.tab_indicator)
        emptyView = contentView.findViewById(R.id.empty_layout)
        recyclerView = contentView.findViewById(R.id.rv_my_decorate)
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        tabView?.tabSelectedListener = object : CommonDecorateSlideTabView.TabSelectedListener{
            override fun selectedInfo(position: Int, text: String) {
                // Ignores positions that have no matching group, so a tap before grouped data has
                // loaded does nothing.
                if(widgets == null || widgets!!.isEmpty() || widgets!!.size <= position) return

                // Swaps the grid to the chosen group and preselects that group's active item,
                // which may be null.
                updateList(widgets?.get(position)?.widgetLists,widgets?.get(position)?.widgetActive)
                EventBusUtil.postEvent(MyDecorateSelectEvent(widgets?.get(position)?.widgetActive, tab?.id ?: ""))
            }
        }

        adapter = DecorateAdapter(object : MyDecorateItemListener {
            override fun onMyDecorateItemClick(item: MyDecorateItem) {
                selectedItem = item
                EventBusUtil.postEvent(MyDecorateSelectEvent(item, tab?.id ?: ""))
            }

            // A true state posts the item and asks the presenter to wear it; a false state clears
            // the selection and passes only the item id to saveDecorate.
            override fun onMyDecorateItemStateChanged(item: MyDecorateItem, state: Boolean) {
                if (state) {
                    EventBusUtil.postEvent(MyDecorateSelectEvent(item, tab?.id ?: ""))
                    presenter?.wearDecorate(requireActivity(), item, tab?.id ?: "")
                } else {
                    EventBusUtil.postEvent(MyDecorateSelectEvent(null, tab?.id ?: ""))
                    selectedItem = null
                    presenter?.saveDecorate(requireActivity(), item.id, tab?.id ?: "")
                }
            }

            override fun onMyDecorateItemRemove(item: MyDecorateItem) {
                CommonConfirmDialog.show(
                    activity!!.supportFragmentManager,
                    "FeedShareErrorTipsDialog",
                    "",
                    "确认删除将清除选中已失效装扮记录，清除后相关记录不可恢复",
                    object : CommonConfirmDialog.ClickListener {
                        // The first listener has an empty body, so that button only closes the
                        // dialog.
                        override fun onClick(view: View) {
                        }
                    },
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            // Only the second listener sends the delete request; its result
                            // returns through onDecorateResult.
                            presenter?.deleteExpiredDecorate(requireActivity(), item.id, tab?.id)
                        }
                    },
                    "取消",
                    "确认删除",
                    false,
                    true,
                    false
                )
            }
        })
        recyclerView?.adapter = adapter
    }

    override fun initArguments(arguments: Bundle?) {
        tab = arguments?.getSerializable("tab") as MyDecorateTab
    }

    override fun refreshData() {}

    fun releaseResources() {}

    override fun onLoadingFinished() {}

    override fun onRequestFailed() {}

    override fun getContext(): Context {
        return requireActivity()
    }

    override fun showError(msg: String?) {
    }

    override fun showLoading() {
    }

    override fun onMyDecorateLoaded(response: VchatResponse<MyDecorateEntity>?) {
        var lists: ArrayList<MyDecorateItem>? = null
        // This local shadows the selectedItem field; updateList is what copies the value into the
        // field.
        var selectedItem:  MyDecorateItem? = null
        //存在tabs装扮
        if(response?.data?.widgetLists?.isNotEmpty() == true && response.data?.widgetLists?.size!! > 1){
            response.data?.widgetLists?.let { widgetLists ->
                if (widgetLists.any { !it.widgetLists.isNullOrEmpty() }) {
                    widgets = response.data?.widgetLists
                    tabView?.visibility = View.VISIBLE
                    tabView?.setTabHints(
                        widgetLists[0].typeName ?: "全部",
                        widgetLists[1].typeName ?: "已获得"
                    )
                    tabView?.selectTab( 0)
                    lists = widgetLists[0].widgetLists
                    selectedItem = widgetLists[0].widgetActive
                } else {
                    // every tab is empty: hide the tabs and show the empty view
                    tabView?.visibility = View.GONE
                    lists = ArrayList()
                    selectedItem = null
                }
            }
        }else {
            // A single group or no groups falls back to the flat lists and active fields.
            tabView?.visibility = View.GONE
            lists = response?.data?.lists
            selectedItem = response?.data?.active
        }
        updateList(lists, selectedItem)
    }


    // For a null or empty list only the visibility switches to the empty view; the adapter keeps
    // its old items and selectedItem is left unchanged.
    private fun updateList(lists: ArrayList<MyDecorateItem>?, selectedItem: MyDecorateItem?) {
        if (lists == null || lists.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            adapter?.setItems(lists)
            this.selectedItem = selectedItem
            adapter?.setSelectedItem(selectedItem)
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun onDecorateApplied(response: VchatResponse<Any>?) {
        // A failed or null response shows nothing at all.
        if (response?.isOk() == true) {
            EventBusUtil.postEvent(DecorateSavedEvent())
            ToastUtil.show("保存成功");
        }
    }

    override fun onDecorateRemoved(response: VchatResponse<Any>?) {
        if (response?.isOk() == true) {
            EventBusUtil.postEvent(DecorateSavedEvent())
            ToastUtil.show("保存成功");
        }
    }

    // A true data value means the delete worked; any other value, including a null response, shows
    // the failure toast.
    override fun onDecorateResult(response: VchatResponse<Boolean>?, id: String) {
        if(response?.data == true){
            // Clears the selection only when the deleted item was the selected one, so that
            // listeners drop it too.
            if(selectedItem?.id == id){
                selectedItem = null
                adapter?.setSelectedItem(null)
                EventBusUtil.postEvent(MyDecorateSelectEvent(null, tab?.id ?: ""))
            }
            ToastUtil.show("删除成功")
            // Reloads the whole tab, which runs onMyDecorateLoaded again and rebuilds the tabs and
            // grid.
            presenter?.loadDecorates(requireActivity(), tab?.id)
        }else{
            ToastUtil.show("删除失败")
        }
    }

}
