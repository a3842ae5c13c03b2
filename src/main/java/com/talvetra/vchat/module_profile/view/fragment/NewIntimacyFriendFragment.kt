/*
 * Shows a user's intimacy relations in a three-column grid by turning each IntimacyListEntity that
 * the view model publishes into one flat list of IntimacyEntity rows. initArguments decides whose
 * page this is and whether it belongs to the viewer. initViews passes those two values to the
 * adapter, and initData subscribes to the list LiveData and starts the first load. Each
 * IntimacyChangedEvent, like any other onRefresh call, reloads through the same view model, and
 * the rebuilt list goes to the adapter. The parent fragment must be a NewHomeProfileParentFragment
 * or absent, because the list building casts to that type.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.event.IntimacyChangedEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyEntity
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyListEntity
import com.talvetra.vchat.module_profile.view.adapter.IntimacyAdapter
import com.talvetra.vchat.module_profile.viewmodel.NewIntimacyFriendViewModel
import com.meldatra.login.api.AccountHelper

class NewIntimacyFriendFragment : BaseMvvmFragment() {

    private var recyclerView: RecyclerView? = null

    private var topNumLayout: View? = null

    private var topNumView: TextView? = null

    private var adapter: IntimacyAdapter? = null

    /**
     * Each delivered event triggers a reload through onRefresh. The subscriber is registered in
     * initData and unregistered in onDestroy.
     */
    private val eventSubscriber = object : EventSubscriber<IntimacyChangedEvent>() {
        override fun onEventMainThread(event: IntimacyChangedEvent) {
            onRefresh()
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the instance to this fragment. It is created lazily on
     * first access, so every member here shares the same instance.
     */
    private val viewModel: NewIntimacyFriendViewModel by lazy {
        ViewModelProviders.of(this).get(NewIntimacyFriendViewModel::class.java)
    }


    override fun observeViewModel() {
        // Forwards the loading flag to the base class's show and hide calls. The fragment is the
        // lifecycle owner of the observation.
        viewModel.loadingState.loading.observe(this) { onLoadingChanged(it) }
    }

    private fun onLoadingChanged(changed: Boolean) {
        if (changed) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_fragment_friend_intimacy
    }

    override fun initViews() {
        super.initViews()
        // The adapter receives needRefresh and friendId by value here, so initArguments must
        // already have set them. A later change to either would not reach the adapter.
        adapter = IntimacyAdapter(viewModel.needRefresh, viewModel.friendId)
        recyclerView = rootView?.findViewById<RecyclerView>(R.id.rv_intimacy_friend)
        topNumLayout = rootView?.findViewById<View>(R.id.ll_top_num)
        topNumView = rootView?.findViewById<TextView>(R.id.tv_top_num)
        // The three columns line up with the left, center and right indexSite values that
        // bindIntimacyList assigns.
        recyclerView?.layoutManager = GridLayoutManager(context, 3)
        recyclerView?.adapter = adapter
    }

    override fun initArguments(bundle: Bundle?) {
        // getString returns the default when the key is missing or mapped to null, and the elvis
        // covers a null bundle. So friendId becomes the viewer's own id whenever no user id was
        // passed.
        viewModel.friendId = bundle?.getString("bundle_key_4_user_id", AccountHelper.getSelfUserId())
                ?: AccountHelper.getSelfUserId()
        // The own-profile layout is used only when friendId equals AccountHelper.getSelfUserId(). Both
        // the adapter and bindIntimacyList branch on this flag.
        viewModel.needRefresh = android.text.TextUtils.equals(viewModel.friendId, AccountHelper.getSelfUserId())
    }

    override fun initData() {
        eventSubscriber.register()
        // The observer is attached before the first request, so the first published result is
        // bound.
        viewModel.intimacyListLiveData.observe(this) {
            bindIntimacyList(it)
        }
        viewModel.launchGetIntimacyPage(true)
    }

    // Item types: -4 lover, -7 limited relation, -8 PK pair, -5 notice, -3 empty, -2 bottom spacing
    private fun bindIntimacyList(entity: IntimacyListEntity?) {
        // A null result leaves the current grid as it is.
        entity ?: return
        val dataList = mutableListOf<FilterItemEntity>()
        val adapterData = mutableListOf<IntimacyEntity>()
        // On the viewer's own page a lover entry is always added, falling back to one that carries
        // only curUser. The friends section also always gets at least one itemType 0 entry unless
        // exceedMaxLimit is set.
        if (viewModel.needRefresh) {
            //头部布局
            if (entity.bestFriendCount > 0) {
                topNumLayout?.visibility = View.VISIBLE
                topNumView?.text = entity.bestFriendCount.toString()
            } else {
                topNumLayout?.visibility = View.GONE
            }
            entity.loverInfo?.let {
                it.itemType = -4
                it.curUserInfo = entity.curUser
                adapterData.add(it)
            } ?: run {
                adapterData.add(IntimacyEntity(
                    itemType = -4,
                    curUserInfo = entity.curUser
                ))
            }
            // Only the first limited relation gets indexSite "top". Every entry in this section
            // also receives curUser.
            entity.limitedRelationList?.takeIf { it.isNotEmpty() }?.let { data ->
                data.forEachIndexed { index, item ->
                    item.indexSite = if (index == 0) "top" else ""
                    item.itemType = -7
                    item.curUserInfo = entity.curUser
                    adapterData.add(item)
                }
            }
            //PK交友区
            entity.pkStarPairInfo?.transformToIntimacyEntity(true)?.takeIf { it.isNotEmpty() }
                ?.forEachIndexed { index, item ->
                    item.indexSite = if (index == 0) "top" else ""
                    // PK entries mark the first item "top", as limited relations do, but they get
                    // no curUser. transformToIntimacyEntity is passed true here and false on
                    // another user's page.
                    item.itemType = -8
                    adapterData.add(item)
                }
            entity.otherIntimacyList?.takeIf { it.isNotEmpty() }?.apply {
                forEachIndexed { index, item ->
                    val index3 = index % 3
                    // The position cycles by index % 3. For example, index 4 gives 1, which is
                    // "center".
                    item.indexSite = when (index3) {
                        0 -> "left"
                        1 -> "center"
                        else -> "right"
                    }
                    adapterData.add(item)
                }
                // One or two friends are followed by itemType 0 entries that finish the first row:
                // one friend adds center and right, two friends add right.
                if (this.size < 3) {
                    when (this.size) {
                        1 -> {
                            val item2 = IntimacyEntity(itemType = 0, indexSite = "center")
                            val item3 = IntimacyEntity(itemType = 0, indexSite = "right")
                            adapterData.add(item2)
                            adapterData.add(item3)
                        }

                        2 -> {
                            val item3 = IntimacyEntity(itemType = 0, indexSite = "right")
                            adapterData.add(item3)
                        }
                    }
                } else if (!entity.exceedMaxLimit) {
                    // With three or more friends and exceedMaxLimit false, one extra itemType 0
                    // entry takes the next slot. Five friends give 5 % 3 = 2, which is "right";
                    // six give 0, which is "left".
                    val index3 = this.size % 3
                    val indexSite = when (index3) {
                        0 -> "left"
                        1 -> "center"
                        else -> "right"
                    }
                    val item = IntimacyEntity(itemType = 0, indexSite = indexSite)
                    adapterData.add(item)
                }
            } ?: kotlin.run {
                // A missing or empty otherIntimacyList yields a full row of three itemType 0
                // entries.
                val item1 = IntimacyEntity(itemType = 0, indexSite = "left")
                val item2 = IntimacyEntity(itemType = 0, indexSite = "center")
                val item3 = IntimacyEntity(itemType = 0, indexSite = "right")
                adapterData.add(item1)
                adapterData.add(item2)
                adapterData.add(item3)
            }
            // 隐私提示
            if (!TextFormatUtils.isNullOrEmpty(entity.hiddeNoticeMsg)) {
                // The notice row is added only when hiddeNoticeMsg has text.
                adapterData.add(IntimacyEntity(
                    itemType = -5,
                    hiddeNoticeMsg = entity.hiddeNoticeMsg
                ))
            }
            // The bottom entry is appended last, after every conditional section.
            adapterData.add(IntimacyEntity(itemType = -2))
            (parentFragment as NewHomeProfileParentFragment?)?.apply {
                // Only the own-page branch sends these two filter entries to the parent. A null
                // parent skips this step, and any other parent type makes the cast throw.
                dataList.add(FilterItemEntity("申请记录", false))
                dataList.add(FilterItemEntity("陪伴榜", false))
                setDataList(dataList)
            }
        } else {
            //头部布局
            if (entity.bestFriendCount > 0) {
                topNumLayout?.visibility = View.VISIBLE
                topNumView?.text = entity.bestFriendCount.toString()
            } else {
                topNumLayout?.visibility = View.GONE
            }
            // Unlike the own page, no lover entry is added when loverInfo is null.
            entity.loverInfo?.let {
                it.itemType = -4
                it.curUserInfo = entity.curUser
                adapterData.add(it)
            }
            entity.limitedRelationList?.takeIf { it.isNotEmpty() }?.let { data ->
                data.forEachIndexed { index, item ->
                    item.indexSite = if (index == 0) "top" else ""
                    item.itemType = -7
                    item.curUserInfo = entity.curUser
                    adapterData.add(item)
                }
            }
            //PK交友区
            entity.pkStarPairInfo?.transformToIntimacyEntity(false)?.takeIf { it.isNotEmpty() }
                ?.forEachIndexed { index, item ->
                    item.indexSite = if (index == 0) "top" else ""
                    item.itemType = -8
                    adapterData.add(item)
                }
            // Other friends get grid positions here, but no itemType 0 entries are added.
            entity.otherIntimacyList?.takeIf { it.isNotEmpty() }?.apply {
                forEachIndexed { index, item ->
                    val index3 = index % 3
                    item.indexSite = when (index3) {
                        0 -> "left"
                        1 -> "center"
                        else -> "right"
                    }
                    adapterData.add(item)
                }
            }
            (parentFragment as NewHomeProfileParentFragment?)?.setMoreTextVisible(
                if (adapterData.isEmpty()) false else entity.showBecomeFriendButton
            )
            // The parent's more-text is hidden when nothing was added and otherwise follows
            // showBecomeFriendButton. Both checks happen before the bottom entry is appended, so
            // that entry never counts toward emptiness.
            if (adapterData.isEmpty()) {
                // 空布局
                val data = entity.friendBlankInfo ?: "Ta还没有挚友，快来成为Ta的挚友吧~"
                // The empty-state entry falls back to a fixed message when friendBlankInfo is
                // null. It leaves entrySource null for ids that DeviceInfo.isSpecialCode accepts.
                adapterData.add(
                    IntimacyEntity(
                        itemType = -3,
                        entrySource = if (DeviceInfo
                                .isSpecialCode(viewModel.friendId)
                        ) null else "apply_relation_new_page",
                        hiddeNoticeMsg = data
                    )
                )
            }
            // 底部布局
            adapterData.add(IntimacyEntity(itemType = -2))
        }

        // A new list is built on every call and handed to the adapter whole.
        adapter?.setData(adapterData)
    }

    override fun onRefresh() {
        // Refresh requests are ignored while the fragment is not added or has no fragment manager.
        // Unlike the true used for the first load, reloads pass false.
        if (isAdded && fragmentManager != null) viewModel.launchGetIntimacyPage(false)
    }

    override fun onLazyInit() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so no further IntimacyChangedEvent calls
        // onRefresh on this fragment.
        eventSubscriber.unregister()
    }

}
