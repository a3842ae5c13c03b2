/*
 * Shows a paged list of users tied to the account's hidden visits and lets the user cancel hiding
 * for a single row. onBindView finds the views, initData creates the presenter and the adapter,
 * and initEvent attaches that adapter and starts the first load, so each of those steps relies on
 * the one before. The presenter reports results back through the HideInterViewView callbacks
 * onListLoaded and onCountChanged. Refresh and scroll handlers read and reset the presenter's
 * loadedCount and hasMore to drive paging.
 */
package com.talvetra.vchat.activity.setting

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.vchat.R
import com.talvetra.vchat.adapter.HideInterViewAdapter
import com.talvetra.vchat.app.common.api.response.HideInterViewBean
import com.talvetra.vchat.app.common.api.response.HideInterViewItemBean
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.ActionListener
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.presenter.HideInterViewPresenter
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.view.HideInterViewView
import com.talvetra.vchat.bb.common.widget.FixPtrRecyclerView
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity
import com.talvetra.vchat.module_profile.view.adapter.TopSpaceItemDecoration
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

class HideInterviewActivity : BaseUIActivity(), HideInterViewView {

    companion object {
        /**
         * Passed to every PatchProxy.proxy call here; each method that starts with such a call
         * returns at once when it reports isSupported.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned in onBindView, so setting its adapter in initEvent throws if onBindView has not run
     * first.
     */
    private lateinit var mRecyclerView: FixPtrRecyclerView
    private var refreshView: VchatPullToRefreshView? = null
    private var presenter: HideInterViewPresenter? = null
    private var adapter: HideInterViewAdapter? = null
    /**
     * Stays null until showEmptyView first inflates emptyViewStub, so hideEmptyView does nothing
     * before that.
     */
    private var emptyView: LinearLayout? = null
    private var emptyViewStub: ViewStub? = null

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14092, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        presenter = HideInterViewPresenter()
        // The view is attached so the presenter can call onListLoaded and onCountChanged on this
        // activity.
        presenter!!.attachView(this)
        adapter = HideInterViewAdapter(object : ActionListener {
            override fun onViewEvent(view: View?, position: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(view, position), this, changeQuickRedirect, false, 14101,
                        arrayOf<Class<*>>(View::class.java, Integer.TYPE), Void.TYPE).isSupported) {
                    return
                }
                // Non-VIP users are sent to the VIP page instead
                if (!VipHelper.isVip()) {
                    VipHelper.openVipWebPageDefault(AccountHelper.getUserId(), "", "")
                    return
                }
                // A tap on the VIP label opens the VIP page with that row's userId; the bounds
                // check skips a position that no longer fits the list.
                if (view != null && view.id == R.id.iv_vip_label) {
                    if (!ListUtil.isListEmpty(adapter!!.items) && position >= 0 && position < adapter!!.items.size) {
                        VipHelper.openVipWebPageDefault(AccountHelper.getUserId(), adapter!!.items[position].userId!!, "")
                        return
                    }
                }
                // A tap on the portrait or on the whole row opens that user's profile.
                if ((view != null && view.id == R.id.civ_portrait) || (view != null && view.id == R.id.ll_item_hide_interview)) {
                    if (!ListUtil.isListEmpty(adapter!!.items) && position >= 0 && position < adapter!!.items.size) {
                        OtherProfileFeedActivity.launchByUserId(this@HideInterviewActivity, adapter!!.items[position].userId, "")
                        return
                    }
                }
                // Any other view, a null view included, falls through to a confirmation dialog.
                // Only confirming sends a request for that row, with "0" as its second argument.
                CommonConfirmDialog.factory.show(supportFragmentManager, "cancelHideInterView", "确认取消",
                    "取消后查看对方资料时，对方将收到通知，同时出现在对方的谁看过我列表", null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 14102,
                                    arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                                return
                            }
                            if (adapter != null) {
                                // The position was captured when the row was tapped, and the list
                                // can change while the dialog is open, so the bounds are checked
                                // again here.
                                if (!ListUtil.isListEmpty(adapter!!.items) && position >= 0 && adapter!!.items.size > position) {
                                    presenter?.sendHideRequest(adapter!!.items[position].userId, "0", position)
                                }
                            }
                        }
                    }, "继续隐身", "确认取消", false, true, false)
            }

            // Messages from the adapter are ignored.
            override fun onMessage(code: Int, message: String?) {
            }
        })
    }

    override fun initEvent() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14093, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        showCommonTitleDesc("隐身访问列表", true)
        showCommonTitleBottomLine(true)
        // The adapter comes from initData, so initData has to run before this.
        mRecyclerView.adapter = adapter
        presenter?.loadHideInterViewList()
    }

    override fun onBindView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14094, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onBindView()
        refreshView = findViewById<VchatPullToRefreshView>(R.id.swipe_refresh)
        mRecyclerView = findViewById(R.id.xrv_list)
        emptyViewStub = findViewById<ViewStub>(R.id.layout_view_empty_stub)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(TopSpaceItemDecoration())
        // Pull-to-refresh empties the adapter and resets the paging state, so the next load is
        // treated as the first page.
        refreshView?.setOnRefreshListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 14100,
                    arrayOf<Class<*>>(HideInterviewActivity::class.java), Void.TYPE).isSupported) {
                return@setOnRefreshListener
            }
            adapter?.items?.clear()
            presenter?.loadedCount = 0
            presenter?.hasMore = false
            presenter?.loadHideInterViewList()
        }
        // A new page is requested near the end of the list only while the presenter reports
        // hasMore.
        mRecyclerView.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onNearEnd() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14103, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    return
                }
                super.onNearEnd()
                if (presenter?.hasMore == true) {
                    presenter?.loadHideInterViewList()
                }
            }
        })
    }

    override fun onListLoaded(followersResponse: VchatResponse<HideInterViewBean>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(followersResponse), this, changeQuickRedirect, false, 14095,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // The spinner is stopped only when the adapter held no items before this response, which
        // is the case right after a refresh clears it. Later pages leave the spinner alone.
        if (ListUtil.isListEmpty(adapter?.items)) {
            refreshView?.setRefreshing(false)
        }
        if (followersResponse != null && followersResponse.data != null) {
            if (!ListUtil.isListEmpty(followersResponse.data.list)) {
                hideEmptyView()
                adapter!!.addItems(followersResponse.data.list)
            } else {
                // An empty page shows the empty view only when loadedCount is 0. For example, if
                // the first request returns an empty list, the empty view appears; an empty page
                // after earlier results just hides it.
                if (presenter?.loadedCount == 0) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                }
            }
            // Append the "no more" footer item once everything is loaded
            if (presenter?.hasMore == false) {
                // The footer is a placeholder item with blank strings, added after the last page.
                adapter?.addItem(HideInterViewItemBean("", "", "", false, "", true, null))
            }
        } else {
            // A null response or null data is treated the same as having nothing to show.
            showEmptyView()
        }
    }

    override fun onCountChanged(count: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(count), this, changeQuickRedirect, false, 14096,
                arrayOf<Class<*>>(Int::class.javaObjectType), Void.TYPE).isSupported) {
            return
        }
        // A null value is ignored; any other value is used as the index of the adapter row to
        // remove.
        if (count == null) {
            return
        }
        adapter?.removeItem(count)
        // For example, with one user row plus the footer, removing index 0 leaves size 1. Because
        // that remaining row has isMore set, the empty view appears.
        if (adapter?.items?.size == 1) {
            // Only the footer item is left
            if (adapter?.items?.get(0)?.isMore == true) {
                showEmptyView()
            }
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14097, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // The reference is dropped so that an inflated layout is not kept after destroy.
        emptyView = null
    }

    private fun showEmptyView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14098, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // A ViewStub can be inflated only once, so the inflated layout is cached, and later calls
        // only change its visibility.
        if (emptyView == null) {
            emptyView = emptyViewStub?.inflate() as LinearLayout?
        }
        emptyView?.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14099, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        emptyView?.visibility = View.GONE
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun onBindContentLayout(): Int {
        // Supplies the layout whose ids swipe_refresh, xrv_list and layout_view_empty_stub are
        // looked up in onBindView.
        return R.layout.activity_hide_interview_list
    }
}
