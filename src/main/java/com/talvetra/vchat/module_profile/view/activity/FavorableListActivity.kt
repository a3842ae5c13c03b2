/*
 * Shows a growing list of FavorableInfo rows under a header with today's and total like counts,
 * and lets the viewer like a listed user back. initListeners builds the header and the
 * XRecyclerView, hooks load-more to the view model's getFavorableList and requests the first
 * batch. initData observes two LiveData streams. Each list result updates the header counts,
 * appends rows to FavorableAdapter and either ends or re-arms paging. Tapping a row's heart plays
 * an animation and calls userCenterLike, and the like response opens FavorableDialog and, for
 * status 1, rewrites that user's labels and icons in every matching row.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.module_profile.api.response.FavorableInfo
import com.talvetra.vchat.module_profile.api.response.UserInfoLikeResponse
import com.talvetra.vchat.module_profile.view.dialog.FavorableDialog
import com.talvetra.vchat.module_profile.viewmodel.FavorableListViewModel
import com.talvetra.vchat.satistics.log.ChatEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.math.BigDecimal
import java.math.RoundingMode

class FavorableListActivity : BaseMvvmActivity() {

    /**
     * Hides the soft keyboard on every focus change, both when the window gains focus and when it
     * loses it.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        KeyboardUtil2.hideSoftInputForActivity(this)
    }

    /**
     * Header views stay null until initListeners inflates the header; before that, the safe calls
     * in updateCounts leave the text unset.
     */
    private var todayCountView: TextView? = null
    private var todayCountDescView: TextView? = null
    private var totalCountView: TextView? = null
    private var totalCountDescView: TextView? = null

    private var recyclerView: XRecyclerView? = null

    /**
     * Created on first access; obtainViewModel hands this same instance to the inner classes.
     */
    private val viewModel: FavorableListViewModel by lazy {
        ViewModelProviders.of(this).get(FavorableListViewModel::class.java)
    }

    private val favorableAdapter by lazy { FavorableAdapter() }

    /**
     * One dialog instance is reused for every like response, so its content is replaced rather
     * than stacked.
     */
    private val favorableDialog by lazy { FavorableDialog() }

    override fun initData() {
        // Each emission is one batch: the header counts are overwritten, while the rows are
        // appended to what is already shown.
        viewModel.favorableListLiveData.observe(this, Observer {
            updateCounts(it.todayCount, it.totalCount)
            updateList(it.favorableList)
            // With remain at zero or below, setNoMore stops further onLoadMore calls; otherwise
            // loadMoreComplete lets the next scroll to the bottom ask for another batch.
            if (it.remain <= 0) {
                recyclerView?.setNoMore(true)
            } else {
                recyclerView?.loadMoreComplete()
            }
        })

        viewModel.userLikeLiveData.observe(this, Observer {
            // Statuses 0 and 1 both fill and show the dialog; only 1 also rewrites the matching
            // rows, and any other status is ignored.
            when (it.status) {
                0 -> {
                    favorableDialog.setResponse(it)
                    favorableDialog.bindResponse(it)
                    // The isAdded check keeps a second response from calling show on a fragment
                    // that is already added, which would throw.
                    if (!favorableDialog.isAdded) favorableDialog.show(supportFragmentManager, "tag")
                }
                1 -> {
                    favorableDialog.setResponse(it)
                    favorableDialog.bindResponse(it)
                    if (!favorableDialog.isAdded) favorableDialog.show(supportFragmentManager, "tag")
                    favorableAdapter.updateUserLike(it)
                }
                else -> {
                    // do nothing
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers tied to this lifecycle owner are also dropped by LiveData once the owner
        // reaches DESTROYED.
        viewModel.favorableListLiveData.removeObservers(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_activity_favorable_list
    }

    override fun initListeners() {
        setTitleDesc("点赞记录")

        // Inflated with no parent, so the view gets no layout params; they are assigned after it
        // is added to the list.
        val headerView = LayoutInflater.from(this).inflate(R.layout.profile_item_favorable_header, null, false).apply {
            todayCountView = findViewById(R.id.tv_today_count)
            ViewUtil.applyTypeface(todayCountView)
            todayCountDescView = findViewById<TextView?>(R.id.tv_today_count_desc)
            totalCountView = findViewById(R.id.tv_total_count)
            ViewUtil.applyTypeface(totalCountView)
            totalCountDescView = findViewById(R.id.tv_total_count_desc)
        }

        // Pull-to-refresh is off, so only scrolling to the end triggers loading.
        recyclerView = findViewById<XRecyclerView?>(R.id.xrv_favorable_list)?.apply {
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(true)
            setLoadingMoreProgressStyle(-1)
            layoutManager = LinearLayoutManager(this@FavorableListActivity)
            addHeaderView(headerView)
        }
        // RecyclerView children need RecyclerView.LayoutParams; this makes the header full width
        // and as tall as its content.
        headerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView?.apply {
            adapter = favorableAdapter

            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // do nothing
                }

                override fun onLoadMore() {
                    // Asks the view model for more entries; the result comes back through
                    // favorableListLiveData, not from this call.
                    obtainViewModel(this@FavorableListActivity).getFavorableList()
                }
            })
        }

        // Loads the first batch once the list and its listener are in place.
        obtainViewModel(this).getFavorableList()
        ChatEventLogger.logProfileLikeList()
    }

    private fun updateCounts(today: String?, total: String?) {
        try {
            val todayDouble = today?.toLong() ?: 0L
            val totalDouble = total?.toLong() ?: 0L

            todayCountView?.text = if (todayDouble < 10000) today else "${BigDecimal(todayDouble.div(10000.0)).setScale(2, RoundingMode.HALF_UP).toDouble()}w"
            todayCountDescView?.text = "今日点赞数"
            totalCountView?.text = if (totalDouble < 10000) total else "${BigDecimal(totalDouble.div(10000.0)).setScale(2, RoundingMode.HALF_UP).toDouble()}w"
            totalCountDescView?.text = "总点赞数"
        } catch (e: Exception) {
            todayCountView?.text = today
            todayCountDescView?.text = "今日点赞数"
            totalCountView?.text = total
            totalCountDescView?.text = "总点赞数"
        }
    }

    /**
     * Appends the batch rather than replacing the list, since each emission carries only the new
     * rows.
     */
    private fun updateList(list: List<FavorableInfo>?) {
        favorableAdapter.appendFavorables(list)
    }

    override fun initObservers() {
        // do nothing
    }

    override fun parseIntentExtras(extras: Bundle?) {
        // do nothing
    }

    inner class FavorableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds every row received so far; rows are only added or edited in place and never
         * removed.
         */
        private val favorableList: MutableList<FavorableInfo> by lazy {
            mutableListOf<FavorableInfo>()
        }

        /**
         * Loads the URL into the view with Glide, skipping views that were not found in the
         * layout.
         */
        private fun ImageView?.loadImage(url: String?) {
            if (this != null) {
                Glide.with(this).load(url).into(this)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.profile_item_favorable, parent, false)
            return FavorableViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates FavorableViewHolder, so the type check passes for
            // each holder made here.
            if (holder is FavorableViewHolder) {
                holder.bind(favorableList[position])
            }
        }

        override fun getItemCount(): Int {
            return favorableList.size
        }

        /**
         * A null batch adds nothing but still triggers a full redraw.
         */
        fun appendFavorables(list: List<FavorableInfo>?) {
            list?.also {
                favorableList.addAll(it)
            }
            notifyDataSetChanged()
        }

        /**
         * Matches every row whose favorableUser.userid equals the response's userid and replaces
         * its label and relation lists in place. A row whose list is null keeps it null, because
         * clear and addAll are skipped through the safe calls. Null relations or userRelations in
         * the response leave the matching list empty.
         */
        fun updateUserLike(response: UserInfoLikeResponse?) {
            if (response == null || response.userid == null) return

            favorableList.filter {
                response.userid == it.favorableUser?.userid
            }.forEach {
                it.favorableLabelList?.clear()
                response.relations?.let { relations ->
                    it.favorableLabelList?.addAll(relations)
                }
                it.userRelations?.clear()
                response.userRelations?.also { userRelationList ->
                    it.userRelations?.addAll(userRelationList)
                }
            }

            notifyDataSetChanged()
        }

        inner class FavorableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val nameView: TextView? = itemView.findViewById(R.id.tv_name)
            private val avatarView: ImageView? = itemView.findViewById(R.id.civ_portrait)
            private val bottomDescView: TextView? = itemView.findViewById(R.id.tv_bottom_desc)
            private val labelView: TextView? = itemView.findViewById(R.id.tv_lable)
            private val labelSecondView: TextView? = itemView.findViewById(R.id.tv_lable_second)
            private val timeView: TextView? = itemView.findViewById(R.id.tv_time_desc)
            private val heartView: ImageView? = itemView.findViewById(R.id.iv_favorable_heart)

            private val iconFirstView: ImageView? = itemView.findViewById(R.id.iv_icon_first)
            private val iconSecondView: ImageView? = itemView.findViewById(R.id.iv_icon_second)
            private val iconThirdView: ImageView? = itemView.findViewById(R.id.iv_icon_third)

            private val goodLikePagView: MomoPAGView? = itemView.findViewById(R.id.pag_good_like)

            /**
             * Sets every visible field from info, so a recycled holder does not show stale text
             * for the name, description or time.
             */
            fun bind(info: FavorableInfo?) {
                if (info == null) return
                nameView?.text = info.favorableUser?.name
                avatarView?.apply {
                    Glide.with(this).load(UrlUtil.getAlbumImageUrl(info.favorableUser?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(this)
                    setOnClickListener { gotoUserHome(info, it) }
                }
                bottomDescView?.text = "点赞数 ${info.favorableDesc}"
                timeView?.text = info.favorableTime

                // A null or empty list hides both labels; one entry shows only the first; two or
                // more show the first two, and any further entries are not displayed.
                when (info.favorableLabelList?.size) {
                    null -> {
                        labelView?.visibility = View.GONE
                        labelSecondView?.visibility = View.GONE
                    }
                    0 -> {
                        labelView?.visibility = View.GONE
                        labelSecondView?.visibility = View.GONE
                    }
                    1 -> {
                        labelView?.visibility = View.VISIBLE
                        labelSecondView?.visibility = View.GONE
                        labelView?.text = info.favorableLabelList?.get(0)
                    }
                    else -> {
                        labelView?.visibility = View.VISIBLE
                        labelSecondView?.visibility = View.VISIBLE
                        labelView?.text = info.favorableLabelList?.get(0)
                        labelSecondView?.text = info.favorableLabelList?.get(1)
                    }
                }

                // Sizes 1 to 3 show that many relation icons in order, and null or 0 hides all
                // three.
                when (info.userRelations?.size) {
                    null -> {
                        iconFirstView?.visibility = View.GONE
                        iconSecondView?.visibility = View.GONE
                        iconThirdView?.visibility = View.GONE
                    }
                    0 -> {
                        iconFirstView?.visibility = View.GONE
                        iconSecondView?.visibility = View.GONE
                        iconThirdView?.visibility = View.GONE
                    }
                    1 -> {
                        iconFirstView?.visibility = View.VISIBLE
                        iconSecondView?.visibility = View.GONE
                        iconThirdView?.visibility = View.GONE
                        iconFirstView.loadImage(info.userRelations?.get(0)?.iconUrl)
                    }
                    2 -> {
                        iconFirstView?.visibility = View.VISIBLE
                        iconSecondView?.visibility = View.VISIBLE
                        iconThirdView?.visibility = View.GONE
                        iconFirstView.loadImage(info.userRelations?.get(0)?.iconUrl)
                        iconSecondView.loadImage(info.userRelations?.get(1)?.iconUrl)
                    }
                    3 -> {
                        iconFirstView?.visibility = View.VISIBLE
                        iconSecondView?.visibility = View.VISIBLE
                        iconThirdView?.visibility = View.VISIBLE
                        iconFirstView.loadImage(info.userRelations?.get(0)?.iconUrl)
                        iconSecondView.loadImage(info.userRelations?.get(1)?.iconUrl)
                        iconThirdView.loadImage(info.userRelations?.get(2)?.iconUrl)
                    }
                }

                // The listener is replaced on each bind, so it always refers to the row that is
                // currently bound.
                heartView?.setOnClickListener { likeUser(info, it) }
            }

            private fun gotoUserHome(info: FavorableInfo, view: View?) {
                // Returns early on a repeated tap that DoubleClickInterceptor rejects, so one
                // click opens the user's page only once.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
                // Navigates with the row's gotoAction; if no helper service is registered, the
                // safe call makes the tap do nothing.
                ServiceManager.gotoHelperService?.gotoPage(this@FavorableListActivity, info.gotoAction)
            }

            private fun likeUser(info: FavorableInfo, view: View?) {
                // The animation plays before the request is sent and does not depend on its
                // result; the outcome comes back through userLikeLiveData.
                playLikeAnimation()
                obtainViewModel(this@FavorableListActivity).userCenterLike(info.favorableUser?.userid)
            }

            private fun playLikeAnimation() {
                // Plays the like animation from a remote PAG file into this row's view.
                goodLikePagView?.play("https://static.example/s1/u/ebghgae/user_center_good_like_click.pag", null, 1)
            }

        }

    }

    /**
     * Gives the inner adapter and holder classes the activity's view model, so all requests go
     * through the single lazily created instance.
     */
    private fun obtainViewModel(activity: FavorableListActivity): FavorableListViewModel {
        return activity.viewModel
    }

}
