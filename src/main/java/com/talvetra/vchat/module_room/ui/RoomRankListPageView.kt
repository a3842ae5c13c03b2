/*
 * Shows one room ranking in a swipe-to-refresh list, paging through results from a shared view
 * model and pinning the viewer's own rank in a separate bottom row. The host dialog fragment is
 * found by tag through the activity's fragment manager; it scopes the view model and owns the
 * LiveData observation. Callers set dateType and tabType, call observeData so both observers use
 * the "dateType_tabType" key, then call reloadData for the first page. Pull-to-refresh and
 * reaching the list bottom send further requests, and offset moves forward by pageSize for each
 * non-null page that arrives.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RankItemDecoration
import com.talvetra.vchat.module_room.adapter.RoomRankAdapter
import com.talvetra.vchat.module_room.dialog.RoomRankListBottomDialog
import com.talvetra.vchat.module_room.entity.RoomRankListItemInfo
import com.talvetra.vchat.module_room.entity.RoomRankListResponse
import com.talvetra.vchat.module_room.viewmodel.RoomSwipeRefreshRankListViewModel
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.DoubleClickInterceptor

internal class RoomRankListPageView : FrameLayout {

    /**
     * These pick the ranking that is requested and the LiveData key that is observed. Changing
     * them after observeData leaves the observers on the old key.
     */
    var dateType = 0
    var tabType = 0

    /**
     * Lazy, so the first access throws if no fragment carries the tag. It is then fixed to the
     * fragment found on that first access.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(fragment!!).get(RoomSwipeRefreshRankListViewModel::class.java)
    }

    private val firstPageObserver = Observer<RoomRankListResponse?> {
        refreshLayout?.isRefreshing = false
        // A null response keeps rows that are already shown. Only when the adapter is empty does a
        // null response fall through to the empty state.
        if (it == null && rankAdapter?.itemCount ?: 0 > 0) return@Observer
        (itemDecoration as? RankItemDecoration)?.setApplyLastItemSpacing(it?.myRankInfo != null)
        // A response with an empty list but showNamingUser set skips the empty state and shows
        // just the naming row.
        if ((it == null || it.list.isNullOrEmpty()) && it?.showNamingUser != true) {
            // A ViewStub can be inflated only once, so the inflated view is cached in emptyView
            // and reused.
            if (emptyView == null) {
                emptyView = emptyViewStub?.inflate()
            }
            emptyView?.isVisible = true
            emptyView?.findViewById<TextView>(R.id.room_rank_list_empty_text)?.text = "暂时没有兹友上榜哦~~"
            rankAdapter?.setItems(null)
            rankAdapter?.setLoadMoreEnabled(false)
        } else if (it != null) {
            emptyView?.isVisible = false

            val data = arrayListOf<RoomRankListItemInfo>()
            // The naming user is put first as a built row with rank 0 and value 0. If namingUser
            // is null, the row still appears, with a null id and name.
            if (it.showNamingUser) {
                val user = it.namingUser
                data.add(
                    RoomRankListItemInfo(
                        soundValue = 0L,
                        rank = 0,
                        dataType = dateType,
                        honorImg = null,
                        avatarFrame = null,
                        accompanyLevelUrl = null,
                        mysterious = user?.mysterious ?: 0,
                        userId = user?.userId,
                        name = user?.name,
                        avatar = user?.avatar,
                        userGoto = user?.profileGoto
                    )
                )
            }

            if (!it.list.isNullOrEmpty()) {
                rankAdapter?.setTopMarginEnabled(false)
                data.addAll(it.list)
            } else {
                // The top margin is turned on only when the naming row is the only row.
                rankAdapter?.setTopMarginEnabled(true)
            }
            rankAdapter?.setItems(data)
            // remain tells whether more rows exist. For example, remain 0 turns off further
            // paging.
            rankAdapter?.setLoadMoreEnabled(it.remain > 0)
            // offset counts requested rows, not received ones: after a first page of 30 rows it is
            // still 100.
            offset += pageSize
        }

        // This also runs for null responses, which hides the self row.
        bindSelfRank(it?.myRankInfo)
        (fragment as? RoomRankListBottomDialog)?.setTipText(it?.text)
    }

    /**
     * A null response leaves offset and paging unchanged, and appendItems receives null.
     */
    private val morePageObserver = Observer<RoomRankListResponse?> {
        if (it != null) {
            rankAdapter?.setLoadMoreEnabled(it.remain > 0)
            offset += pageSize
        }
        rankAdapter?.appendItems(it?.list)
    }

    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var selfViewStub: ViewStub? = null
    private var emptyViewStub: ViewStub? = null

    private var selfItemView: View? = null
    private var emptyView: View? = null

    private var rankAdapter: RoomRankAdapter? = null
    private var itemDecoration: RankItemDecoration? = null

    private var offset = 0
    /**
     * With 100 rows per page, the third request starts at offset 200.
     */
    private var pageSize = 100

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshLayout = findViewById(R.id.room_rank_swipe_refresh_layout)
        recyclerView = findViewById(R.id.room_rank_recycler_view)
        selfViewStub = findViewById(R.id.room_rank_self_layout_view_stub)
        emptyViewStub = findViewById(R.id.room_rank_data_empty)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Removes every attached decoration from last to first, so that exactly one
        // RankItemDecoration stays on the list.
        while (recyclerView?.itemDecorationCount ?: 0 > 0) {
            recyclerView?.removeItemDecorationAt((recyclerView?.itemDecorationCount ?: 0) - 1)
        }

        itemDecoration = RankItemDecoration().apply {
            recyclerView?.addItemDecoration(this)
        }
        rankAdapter = RoomRankAdapter()
        rankAdapter?.setBottomListener(object : RoomRankAdapter.OnBottomReachedListener {
            override fun onBottomReached() {
                // Sends the current offset, so it depends on the page observers having moved it
                // forward after the previous response.
                viewModel.requestRoomRankList(
                    dateType, tabType, RoomMemberManager.getInstance().ownerUserId,
                    offset, getOffset(), pageSize
                )
            }
        })

        recyclerView?.adapter = rankAdapter
        refreshLayout?.setOnRefreshListener {
            // Resetting offset makes the refresh start again from the first row.
            offset = 0
            viewModel.requestRoomRankList(
                dateType, tabType, RoomMemberManager.getInstance().ownerUserId,
                offset, getOffset(), pageSize
            )
        }
    }

    /**
     * Looked up again on every access, so it is null whenever no fragment with this tag is
     * attached.
     */
    private val fragment: Fragment?
        get() = (context?.findActivity() as? FragmentActivity)
            ?.supportFragmentManager
            ?.findFragmentByTag("RoomRankListBottomDialog")

    /**
     * This is a flag sent beside the row offset: 1 while the host dialog reports isLoadingDialog,
     * otherwise 0.
     */
    private fun getOffset(): Int {
        return if ((fragment as? RoomRankListBottomDialog)?.isLoadingDialog == true) 1 else 0
    }

    fun observeData() {
        // Does nothing when the host fragment is absent. Both observers follow that fragment's
        // lifecycle.
        fragment?.also {
            viewModel.getFirstPageLiveData("${dateType}_${tabType}").observe(
                it,
                firstPageObserver
            )
            viewModel.getMorePageLiveData("${dateType}_${tabType}").observe(
                it,
                morePageObserver
            )
        }
    }

    private fun bindSelfRank(info: RoomRankListItemInfo?) {
        // While the host dialog reports isLoadingDialog, the self row stays hidden whatever info
        // holds.
        if ((fragment as? RoomRankListBottomDialog)?.isLoadingDialog == true) {
            selfItemView?.isVisible = false
            return
        }
        if (info == null) {
            selfItemView?.isVisible = false
            return
        }
        if (selfItemView == null) {
            // The background is set only once, when the stub is inflated.
            selfItemView = selfViewStub?.inflate()?.apply {
                setBackgroundResource(R.drawable.room_rank_list_self_bottom_item_bg)
            }
        }
        selfItemView?.isVisible = true

        val rankView = selfItemView?.findViewById<TextView>(R.id.room_rank_number)
        ViewUtil.applySecondaryTypeface(rankView)
        val avatarView = selfItemView?.findViewById<PortraitView>(R.id.room_rank_avatar)
        val nameView = selfItemView?.findViewById<TextView>(R.id.room_rank_username)
        val levelIcon = selfItemView?.findViewById<ImageView>(R.id.room_rank_level_icon)
        val valueTitle =
            selfItemView?.findViewById<TextView>(R.id.room_rank_voice_value_title)
        val valueView = selfItemView?.findViewById<TextView>(R.id.room_rank_voice_value)

        rankView?.setTextColor(Color.WHITE)
        // A rank of zero or below shows the fixed text instead of a number.
        if (info.rank <= 0) {
            rankView?.text = "暂无\n排名"
        } else {
            rankView?.text = info.rank.toString()
        }

        avatarView?.mCircleImageView?.also { imageView ->
            GlideManagers.with(imageView).load(info.avatar).into(imageView)
        }
        // A null or empty frame clears the decorators. Otherwise the frame is passed as a one-item
        // list.
        if (TextUtils.isEmpty(info.avatarFrame)) {
            avatarView?.setDecorators(null)
        } else {
            // 头像框
            avatarView?.setDecorators(mutableListOf(info.avatarFrame ?: ""))
        }

        nameView?.setTextColor(Color.WHITE)
        nameView?.text = info.name

        // The honor icon is hidden when there is no image URL and loaded when there is one.
        if (TextUtils.isEmpty(info.honorImg)) {
            levelIcon?.isVisible = false
        } else {
            levelIcon?.isVisible = true
            levelIcon?.also { GlideManagers.with(it).load(info.honorImg).into(it) }
        }

        valueTitle?.setTextColor(Color.WHITE)
        valueView?.setTextColor(Color.WHITE)
        valueView?.text = info.soundValue.toString()

        // The tag carries the bound item so that onItemClick can read its userGoto. It is replaced
        // on every bind.
        avatarView?.tag = info
        avatarView?.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        // Taps that come too quickly, as judged by the interceptor, are dropped before any
        // navigation.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        val userInfo = view.tag as? RoomRankListItemInfo
        // Nothing happens when the navigation service is absent. A null userGoto is passed through
        // unchanged.
        ServiceManager.gotoHelperService?.gotoPage(view.context, userInfo?.userGoto)
    }

    fun reloadData() {
        // The tip from the cached first page is shown at once, before the new request returns.
        val tipText = viewModel.getFirstPageLiveData("${dateType}_${tabType}").value?.text
        (fragment as? RoomRankListBottomDialog)?.setTipText(tipText)

        // The spinner is started here by hand, and firstPageObserver stops it when the response
        // arrives.
        refreshLayout?.isRefreshing = true
        offset = 0
        viewModel.requestRoomRankList(
            dateType, tabType, RoomMemberManager.getInstance().ownerUserId,
            offset, getOffset(), pageSize
        )
    }
}
