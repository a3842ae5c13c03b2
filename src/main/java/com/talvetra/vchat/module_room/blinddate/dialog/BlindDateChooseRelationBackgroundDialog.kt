/*
 * Shows a full-screen dialog in which a blind-date room host picks a relation background for each
 * CP pair and submits it, while non-hosts only view the choices. show() builds the dialog with its
 * mode, optional ready data and a CP to focus. Data comes either from that argument or from the
 * view model's list for the current room. It then passes through refreshViews, which filters and
 * fills in defaults and feeds the pager adapter and the image grid for the visible CP. Confirm and
 * sync both send the chosen background through the view model, and only confirm closes the dialog
 * in its callback.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CpVO
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

class BlindDateChooseRelationBackgroundDialog : BaseFullPopDialogFragment() {

    companion object {
        fun show(
            manager: FragmentManager?,
            hostMode: Boolean = true,
            response: RelationHostControlResponse? = null,
            targetCpId: String? = null
        ) {
            // A null manager makes the call a no-op; an instance already under the same tag is
            // dismissed before the new one is shown under that tag.
            if (manager == null) return
            val existingFragment =
                manager.findFragmentByTag("BlindDateChooseRelationBackgroundDialog")
            if (existingFragment is BlindDateChooseRelationBackgroundDialog) {
                if (existingFragment.isAdded) {
                    existingFragment.dismissAllowingStateLoss()
                }
            }

            val dialog = BlindDateChooseRelationBackgroundDialog()
            // These fields are set directly on the new instance before show, so they are in place
            // when the lifecycle callbacks read them.
            dialog.hostMode = hostMode
            dialog.response = response
            dialog.targetCpId = targetCpId
            dialog.show(manager, "BlindDateChooseRelationBackgroundDialog")
        }
    }

    // view

    /**
     * 顶部图片
     */
    private var titleImage: ImageView? = null
    private var viewPager: ViewPager2? = null

    /**
     * 图片列表
     */
    private var imageRecyclerView: RecyclerView? = null

    /**
     * 左箭头，切换上一个CP
     */
    private var leftArrow: ImageView? = null

    /**
     * 右箭头，切换下一个CP
     */
    private var rightArrow: ImageView? = null

    private var bottomBtn: TextView? = null
    private var bottomSyncBtn: TextView? = null
    private var bottomConfirmBtn: TextView? = null

    // data

    private var response: RelationHostControlResponse? = null

    /**
     * In host mode, refreshViews moves the pager to the CP whose cpId matches this value.
     */
    private var targetCpId: String? = null

    /**
     * Selects the host layout (confirm and sync buttons, selectable images) or the viewer layout
     * (a single cancel button); it defaults to host.
     */
    private var hostMode = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_blind_date_relation_choose
    }

    override fun initData() {
        titleImage =
            contentView?.findViewById(R.id.auction_choose_relation_background_title)
        bottomBtn =
            contentView?.findViewById(R.id.auction_choose_relation_background_bottom_btn)
        bottomSyncBtn =
            contentView?.findViewById(R.id.auction_choose_relation_background_bottom_sync_btn)
        bottomConfirmBtn =
            contentView?.findViewById(R.id.auction_choose_relation_background_bottom_confirm_btn)
        leftArrow = contentView?.findViewById(R.id.iv_auction_choose_relation_arrow_left)
        rightArrow =
            contentView?.findViewById(R.id.iv_auction_choose_relation_arrow_right)

        // view pager
        viewPager = contentView?.findViewById(R.id.view_pager_blind_date_user)
        viewPager?.adapter = userAdapter
        // Swiping is off, so pages change only through the arrow buttons or when refreshViews sets
        // currentItem.
        viewPager?.isUserInputEnabled = false
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                response?.let {
                    // With one page or fewer, the arrows and image list keep what refreshViews
                    // set. Example with three CPs: position 0 hides left, position 2 hides right,
                    // and position 1 shows both.
                    if (userAdapter.itemCount > 1) {
                        if (position == 0) {
                            leftArrow?.visibility = View.GONE
                            rightArrow?.visibility = View.VISIBLE
                        } else if (it.cpVOList.size - 1 == position) {
                            rightArrow?.visibility = View.GONE
                            leftArrow?.visibility = View.VISIBLE
                        } else {
                            leftArrow?.visibility = View.VISIBLE
                            rightArrow?.visibility = View.VISIBLE
                        }
                        // The bounds check guards cpVOList; when it passes, the image grid gets
                        // that CP's levels and selected background id, or 0 when none is set.
                        if (it.cpVOList.size > position) {
                            imageAdapter.submitLevels(
                                it.cpVOList[position].levels,
                                it.cpVOList[position].selectBackgroundId ?: 0
                            )
                        }
                    }
                }
            }
        })

        // recycler view
        imageRecyclerView = contentView?.findViewById(
            R.id.auction_choose_relation_background_image_recycler_view
        )
        // The lazy grid layout manager reads context at this point, so the dialog must be attached
        // by the time initData runs.
        imageRecyclerView?.layoutManager = layoutManager
        // 关闭列表条目动画
        imageRecyclerView?.itemAnimator?.changeDuration = 0
        imageRecyclerView?.itemAnimator?.addDuration = 0
        imageRecyclerView?.itemAnimator?.removeDuration = 0
        imageRecyclerView?.itemAnimator?.moveDuration = 0
        imageRecyclerView?.adapter = imageAdapter
        // Only the host can change the image selection.
        imageAdapter.selectable = hostMode
        imageAdapter.itemClickListener = (object : ChooseRelationBackgroundImageAdapter.OnItemClickListener {
            override fun onItemClick(view: View) {
                // The adapter's current selection is pushed to the CP on the visible page, falling
                // back to page 0 when the pager is missing.
                val backgroundInfo = imageAdapter.selectedBackgroundInfo
                backgroundInfo?.let {
                    userAdapter.selectBackground(it, viewPager?.currentItem ?: 0)
                }
            }
        })

        // button
        contentView?.setOnClickListener(this::onCloseClicked)
        // A tap anywhere on the content view closes the dialog through a double-click guard, while
        // the dismiss view closes it at once.
        contentView?.findViewById<View>(R.id.auction_choose_relation_background_dismiss)
            ?.setOnClickListener(this::onDismissClicked)
        leftArrow?.setOnClickListener(this::onPrevClicked)
        rightArrow?.setOnClickListener(this::onNextClicked)
        bottomBtn?.setOnClickListener(this::onCancelClicked)
        bottomConfirmBtn?.setOnClickListener(this::onConfirmClicked)
        bottomSyncBtn?.setOnClickListener(this::onSyncClicked)
    }

    private fun onCloseClicked(view: View) {
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            dismissAllowingStateLoss()
        }
    }

    private fun onDismissClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onPrevClicked(view: View) {
        val currentItem = this.viewPager
        currentItem?.let {
            // Stays on page 0 rather than going negative.
            if (it.currentItem - 1 >= 0) {
                it.setCurrentItem(it.currentItem - 1, true)
            }
        }
    }

    private fun onNextClicked(view: View) {
        val currentItem = this.viewPager
        currentItem?.let {
            // Stops at the last page of the pager adapter.
            if (it.currentItem + 1 < userAdapter.itemCount) {
                it.setCurrentItem(it.currentItem + 1, true)
            }
        }
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(view: View) {
        // Nothing happens without a selected background or a CP item on the current page.
        val selectedBackgroundInfo = imageAdapter.selectedBackgroundInfo
        selectedBackgroundInfo?.let {
            var userIdLeft: String?
            var userIdRight: String?
            val item = userAdapter.getItem(viewPager?.currentItem ?: 0) ?: return@let
            // Each side's user is the cpInfos entry whose relationName equals that side's
            // background title, and otherwise the second entry. Example: cpInfos [A as "husband",
            // B as "wife"] with leftTitle "wife" gives userIdLeft B, and with rightTitle "husband"
            // gives userIdRight A.
            if (it.leftTitle == item.cpInfos?.get(0)?.relationName){
                userIdLeft = item.cpInfos?.get(0)?.userid
            }else{
                userIdLeft = item.cpInfos?.get(1)?.userid
            }
            if (it.rightTitle == item.cpInfos?.get(0)?.relationName){
                userIdRight = item.cpInfos?.get(0)?.userid
            }else{
                userIdRight = item.cpInfos?.get(1)?.userid
            }
            // Relation names are sent in cpInfos order; only the user ids follow the titles. The
            // dialog closes from the callback.
            viewModel.setLimitedRelation(
                RoomStateManager.getInstance().roomId,
                item.selectedRelationId,
                userIdLeft,
                item.cpInfos?.get(0)?.relationName,
                userIdRight,
                item.cpInfos?.get(1)?.relationName,
                it.id
            ) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun onSyncClicked(view: View) {
        // Same mapping and request as onConfirmClicked, but the callback does nothing, so the
        // dialog stays open after syncing.
        val selectedBackgroundInfo = imageAdapter.selectedBackgroundInfo
        selectedBackgroundInfo?.let {
            var userIdLeft: String?
            var userIdRight: String?
            val item = userAdapter.getItem(viewPager?.currentItem ?: 0) ?: return@let
            if (it.leftTitle == item.cpInfos?.get(0)?.relationName){
                userIdLeft = item.cpInfos?.get(0)?.userid
            }else{
                userIdLeft = item.cpInfos?.get(1)?.userid
            }
            if (it.rightTitle == item.cpInfos?.get(0)?.relationName){
                userIdRight = item.cpInfos?.get(0)?.userid
            }else{
                userIdRight = item.cpInfos?.get(1)?.userid
            }
            viewModel.setLimitedRelation(
                RoomStateManager.getInstance().roomId,
                item.selectedRelationId,
                userIdLeft,
                item.cpInfos?.get(0)?.relationName,
                userIdRight,
                item.cpInfos?.get(1)?.relationName,
                it.id
            ) {

            }
        }
    }

    override fun initListeners() {
        // Uses views found in initData, so it has effect only after that has run; before then the
        // null-safe calls change nothing.
        if (hostMode) {
            titleImage?.setImageResource(R.drawable.icon_room_blind_date_choose_relation_title_host)
            bottomConfirmBtn?.visibility = View.VISIBLE
            bottomSyncBtn?.visibility = View.VISIBLE
            bottomBtn?.visibility = View.GONE
        } else {
            titleImage?.setImageResource(R.drawable.icon_room_blind_date_choose_relation_title)
            bottomConfirmBtn?.visibility = View.GONE
            bottomSyncBtn?.visibility = View.GONE
            bottomBtn?.visibility = View.VISIBLE
        }
        // Every list the view model publishes goes to onViewModelResponse, observed with this
        // fragment as lifecycle owner.
        viewModel.relationListLiveData.observe(this) {
            onViewModelResponse(it)
        }
    }

    private fun onViewModelResponse(it: RelationHostControlResponse?) {
        if (it == null || it.cpVOList.isEmpty()) {
            // pass
        } else {
            // A response counts only if at least one CP has a non-empty levels list; a valid one
            // replaces the stored response and redraws.
            var isValid = false
            for (cpVO in it.cpVOList) {
                if (!cpVO.levels.isNullOrEmpty()) {
                    isValid = true
                    break
                }
            }
            if (!isValid) {
                // pass
            } else {
                // valid response, refresh
                this.response = it
                refreshViews()
                return
            }
        }
        // Null, empty or level-less data is ignored when something is already shown. When nothing
        // is shown, the dialog closes and a toast is displayed.
        if (this.response == null) {
            dismissAllowingStateLoss()
            ToastUtil.show("暂无CP解锁限定关系")
        }
    }

    override fun initWidgets() {
        // Data passed to show skips the request; otherwise the list for the current room is
        // fetched, with an empty room id when none is set.
        if (response == null) {
            viewModel.getLimitedRelationList(RoomStateManager.getInstance().roomId ?: "")
        } else {
            refreshViews()
        }
    }

    fun updateResponse(response: RelationHostControlResponse) {
        // Replaces the data from outside and redraws at once, so the views must already be bound.
        this.response = response
        refreshViews()
    }

    /**
     * refresh with data
     */
    private fun refreshViews() {
        response?.let {
            // The filter writes back into the shared response, so later calls work on the
            // already-filtered list.
            if (it.cpVOList.isNotEmpty()){
                val sortList = mutableListOf<CpVO>()
                it.cpVOList.forEach { item ->
                    if ((item.selectBackgroundId ?: 0) < 1){
                        item.selectBackgroundId = item.levels?.firstOrNull()?.backgrounds?.firstOrNull()?.id
                    }
                    // Only CPs with canSelect equal to 1 stay in the list used by the pager and
                    // the arrows.
                    if (item.canSelect == 1) {
                        sortList.add(item)
                    }
                }
                it.cpVOList = sortList
            }
            userAdapter.updateData(it, hostMode)
            if (hostMode && !targetCpId.isNullOrEmpty()) {
                // Every index is checked, so when several CPs share the id the last match wins;
                // with no match, the pager and image grid keep their earlier state.
                for (i in it.cpVOList.indices) {
                    val cpVO = it.cpVOList[i]
                    if (cpVO.cpId == targetCpId) {
                        // Moving the pager to a different page can also fire onPageSelected, which
                        // submits the same levels.
                        viewPager?.currentItem = i
                        // 选择 CpVO 已选择的背景
                        imageAdapter.submitLevels(cpVO.levels, cpVO.selectBackgroundId ?: 0)
                    }
                }
            } else if (it.cpVOList.isNotEmpty()) {
                // reset viewpager position 0
                viewPager?.currentItem = 0

                // 默认选第一个
                imageAdapter.submitLevels(
                    it.cpVOList[0].levels,
                    it.cpVOList[0].selectBackgroundId
                        ?: 0
                )
            }
            // With fewer than two pages both arrows are hidden. Otherwise the arrows follow the
            // current page.
            if (userAdapter.itemCount < 2) {
                // 只有一个 CP，都不需要显示切换箭头
                leftArrow?.visibility = View.GONE
                rightArrow?.visibility = View.GONE
            } else {
                // left arrow only after the first page, right arrow only before the last one.
                val current = viewPager?.currentItem ?: 0
                // With four pages, index 0 shows only the right arrow and index 3 only the left
                // one.
                leftArrow?.visibility = if (current > 0) View.VISIBLE else View.GONE
                rightArrow?.visibility =
                    if (current < userAdapter.itemCount - 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The lazy adapters, view model and layout manager are each created once, on first use, and
     * are shared by all methods of this fragment.
     */
    private val imageAdapter: ChooseRelationBackgroundImageAdapter by lazy {
        ChooseRelationBackgroundImageAdapter(ChooseRelationBackgroundImageAdapter.AdapterType.BLIND_DATE)
    }

    private val userAdapter: CpRelationAdapter by lazy {
        CpRelationAdapter()
    }
    private val viewModel: BlindDateChooseRelationBackgroundViewModel by lazy {
        // Scoped to this fragment, so each new dialog gets its own view model and list.
        ViewModelProvider(this).get(
            BlindDateChooseRelationBackgroundViewModel::class.java
        )
    }

    private val layoutManager: GridLayoutManager by lazy {
        // Two columns: entries of type ITEM take one span each, and every other type fills a whole
        // row.
        val mConfirmLayoutManager = GridLayoutManager(context, 2)
        mConfirmLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = imageAdapter.getItemType(position)
                return if (itemType === ChooseRelationBackgroundImageAdapter.ItemType.ITEM) 1 else 2
            }
        }
        mConfirmLayoutManager
    }
}
