package com.talvetra.vchat.feed.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.viewmodel.FeedDetailPraiseViewModel

/**
 * The like tab of a feed's detail page: the names of the users who liked the feed, from the API.
 */
class FeedDetailPraiseFragment : BaseMvvmFragment() {

    private val likes = ArrayList<BaseProfileNoCompanionResponse.Profile>()
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null

    private val viewModel: FeedDetailPraiseViewModel by lazy {
        ViewModelProviders.of(this).get(FeedDetailPraiseViewModel::class.java)
    }

    /**
     * Reuses the reply tab's layout, so the list and empty views below are looked up by its ids.
     */
    override fun getLayoutId(): Int = R.layout.feed_fragment_detail_reply

    override fun initArguments(bundle: android.os.Bundle?) {
        // Stored on the view model, which outlives a configuration change, so refreshPraiseList
        // reads it from there.
        viewModel.feedId = bundle?.getString("bundle_key_feed_id")
    }

    override fun bindViews(view: View?) {
        recyclerView = view?.findViewById(R.id.feed_detail_reply_list)
        emptyView = view?.findViewById(R.id.feed_detail_reply_empty)
    }

    override fun initViews() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = likes[position].name
            }

            override fun getItemCount(): Int = likes.size
        }
    }

    override fun initObservers() {
        viewModel.likeList.observe(viewLifecycleOwner) { response ->
            val data = response?.data ?: return@observe
            likes.clear()
            // A null list still clears the old names, and the empty view is then shown.
            data.lists?.let { likes.addAll(it) }
            recyclerView?.adapter?.notifyDataSetChanged()
            emptyView?.visibility = if (likes.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        refreshPraiseList()
    }

    fun refreshPraiseList() {
        // Only the first page is asked for: index 0, up to PAGE_SIZE names. No further pages are
        // loaded.
        viewModel.feedLikeList(viewModel.feedId, 0, PAGE_SIZE)
    }

    companion object {
        /**
         * Kept as text because feedLikeList takes the page size as a string.
         */
        const val PAGE_SIZE = "50"
    }
}
