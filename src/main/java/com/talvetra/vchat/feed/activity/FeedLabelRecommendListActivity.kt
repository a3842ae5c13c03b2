/*
 * Shows a list of recommended topic labels. The view model's recommend-list LiveData feeds a
 * FeedLabelRecommendAdapter, and one request is issued after the observer is attached. Load-more
 * is switched off on every result, whether or not it has labels.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedLabelRecommendAdapter
import com.talvetra.vchat.feed.viewmodel.FeedLabelRecommendViewModel
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedLabelRecommendListActivity : BaseActivity() {

    private var labelRecyclerView: RecyclerView? = null
    /**
     * Created on first access and scoped to this activity through ViewModelProviders, so it
     * outlives configuration changes.
     */
    private val viewModel: FeedLabelRecommendViewModel by lazy {
        ViewModelProviders.of(this)[FeedLabelRecommendViewModel::class.java]
    }
    private var adapter: FeedLabelRecommendAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        // The layout must be set before initRecyclerView looks up the list, and initViews relies
        // on that list, so this order matters.
        setContentView(R.layout.feed_activity_label_recommend_list)
        initRecyclerView()
        initViews()
        setPageName("话题推荐列表")
    }

    private fun initRecyclerView() {
        labelRecyclerView = findViewById(R.id.label_recommend_list_recycler)
    }

    private fun initViews() {
        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }
        labelRecyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = FeedLabelRecommendAdapter()
        labelRecyclerView?.adapter = adapter
        viewModel.getRecommendList().observe(this) {
            val labels: MutableList<FeedLableBean> = ArrayList()
            // For a null result or an empty label list, an empty list is handed to the adapter
            // only while it has no items, so labels already shown are kept.
            if (it?.labels.isNullOrEmpty()) {
                adapter?.loadMoreEnabled = false
                if (adapter?.itemCount == 0) {
                    adapter?.setLabels(labels)
                }
                return@observe
            }
            adapter?.loadMoreEnabled = false
            adapter?.setLabels(it?.labels)
        }
        // Starts the request only after the observer above is in place.
        viewModel.labelRecommend(false)
    }

}
