/*
 * A dialog for choosing a relation background in an auction room, previewed over the seller and
 * upgrade users' avatars and relation tags. show() puts up a single tagged instance, and initData
 * binds the views and sets up handlers that depend on the user's role. initWidgets requests the
 * level list, and initListeners observes the list result and the hit result. Item clicks and the
 * sync and confirm buttons all call setLimitedRelationHit, each with its own pair of flags. A true
 * hit result stores the selected id and closes the dialog, while updatePreview renders the
 * adapter's current selection.
 */
package com.talvetra.vchat.module_room_template_auction.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_auction.viewmodel.ChooseRelationBackgroundViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChooseRelationBackgroundDialog : BaseFullPopDialogFragment() {

    companion object {
        /**
         * A null manager does nothing. An already added instance under the same tag is dismissed
         * with state loss allowed before the new one is shown, so repeated calls replace the
         * dialog rather than stack a second copy.
         */
        fun show(fragmentManager : FragmentManager?) {
            if (fragmentManager == null) {
                return
            }
            val dialog = fragmentManager.findFragmentByTag("ChooseRelationBackgroundDialog")
            if (dialog is ChooseRelationBackgroundDialog && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
            ChooseRelationBackgroundDialog().show(fragmentManager, "ChooseRelationBackgroundDialog")
        }

        /**
         * Does nothing when no added instance with this tag is found.
         */
        fun dismiss(fragmentManager : FragmentManager?) {
            if (fragmentManager == null) {
                return
            }
            val dialog = fragmentManager.findFragmentByTag("ChooseRelationBackgroundDialog")
            if (dialog is ChooseRelationBackgroundDialog && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    private var titleIcon: ImageView? = null
    private var contentImage: ImageView? = null
    private var frameImage: ImageView? = null
    private var contentSvga: MomoSVGARVFixImageView? = null
    private var frameSvga: MomoSVGARVFixImageView? = null
    private var userCover : View? = null
    private var userView: View? = null
    private var leftAvatar: PortraitView? = null
    private var leftTag: TextView? = null
    private var leftName: TextView? = null
    private var rightAvatar: PortraitView? = null
    private var rightTag: TextView? = null
    private var rightName: TextView? = null
    private var dayLimitText: TextView? = null
    private var syncButton: TextView? = null
    private var confirmButton: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Created lazily so that the grid's span lookup and the RecyclerView setup share this one
     * AUCTION-type instance.
     */
    private val adapter: ChooseRelationBackgroundImageAdapter by lazy {
        ChooseRelationBackgroundImageAdapter(ChooseRelationBackgroundImageAdapter.AdapterType.AUCTION)
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the observers in initListeners
     * watch the same instance that the click handlers call.
     */
    private val viewModel: ChooseRelationBackgroundViewModel by lazy {
        ViewModelProvider(this).get(ChooseRelationBackgroundViewModel::class.java)
    }

    /**
     * The last non-null list result; it stays null until the first result arrives, which both the
     * rename guard and the close-on-failure rule rely on.
     */
    private var response : AuctionV2LimitedRelationResponse? = null

    /**
     * With two columns, two ITEM entries share a row; for example, a non-ITEM entry at position 0
     * takes both columns, and items at positions 1 and 2 then sit side by side.
     */
    private val layoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, 2).apply {
            // Regular items take one column, every other row spans the full width
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItemType(position)) {
                        ChooseRelationBackgroundImageAdapter.ItemType.ITEM -> 1
                        else -> 2
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_relation_background
    }

    /**
     * Binds every view from contentView, which stays null-tolerant throughout. It then configures
     * the grid and adapter and wires handlers according to whether AuctionDataManager reports the
     * host role.
     */
    override fun initData() {
        titleIcon = contentView?.findViewById(R.id.auction_choose_relation_background_title)
        contentImage = contentView?.findViewById(R.id.auction_choose_relation_background_image_content)
        frameImage = contentView?.findViewById(R.id.auction_choose_relation_background_image_frame)
        contentSvga = contentView?.findViewById(R.id.auction_choose_relation_background_image_content_svga)
        frameSvga = contentView?.findViewById(R.id.auction_choose_relation_background_image_frame_svga)
        userCover = contentView?.findViewById(R.id.auction_choose_relation_background_user_cover)
        userView = contentView?.findViewById(R.id.auction_choose_relation_background_user)
        leftAvatar = contentView?.findViewById(R.id.auction_choose_relation_background_user_left_avatar)
        leftTag = contentView?.findViewById(R.id.auction_choose_relation_background_user_left_tag)
        leftName = contentView?.findViewById(R.id.auction_choose_relation_background_user_left_name)
        rightAvatar = contentView?.findViewById(R.id.auction_choose_relation_background_user_right_avatar)
        rightTag = contentView?.findViewById(R.id.auction_choose_relation_background_user_right_tag)
        rightName = contentView?.findViewById(R.id.auction_choose_relation_background_user_right_name)
        dayLimitText = contentView?.findViewById(R.id.auction_choose_relation_background_user_day_limit)
        syncButton = contentView?.findViewById(R.id.auction_choose_relation_background_bottom_sync_btn)
        confirmButton = contentView?.findViewById(R.id.auction_choose_relation_background_bottom_confirm_btn)
        recyclerView = contentView?.findViewById(R.id.auction_choose_relation_background_image_recycler_view)
        recyclerView?.apply {
            layoutManager = this@ChooseRelationBackgroundDialog.layoutManager
            // Zero durations make selection changes redraw at once, without RecyclerView's default
            // cross-fade or move animations.
            itemAnimator?.changeDuration = 0
            itemAnimator?.addDuration = 0
            itemAnimator?.removeDuration = 0
            itemAnimator?.moveDuration = 0
            adapter = this@ChooseRelationBackgroundDialog.adapter
        }
        // Only the host may change the selection; for other users the grid is display-only.
        adapter.selectable = AuctionDataManager.isHostRole()
        adapter.itemClickListener = object : ChooseRelationBackgroundImageAdapter.OnItemClickListener {
            override fun onItemClick(view: View?) {
                val info = adapter.selectedInfo ?: return
                // Runs only when the adapter has a selection. It sends the selected id with both
                // flags false and redraws the preview straight away, without waiting for any
                // result; a null room id is sent as an empty string.
                viewModel.setLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", "${info.id}", false, false)
                updatePreview()
            }
        }
        // Tapping the root view closes the dialog, with DoubleClickInterceptor ignoring rapid
        // repeat taps; the dismiss button below closes it without that guard.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            this@ChooseRelationBackgroundDialog.dismissAllowingStateLoss()
        }
        contentView?.findViewById<View>(R.id.auction_choose_relation_background_dismiss)?.setOnClickListener {
            this@ChooseRelationBackgroundDialog.dismissAllowingStateLoss()
        }
        if (AuctionDataManager.isHostRole()) {
            this@ChooseRelationBackgroundDialog.titleIcon?.setImageResource(R.drawable.icon_room_choose_relation_title_host)
            // The host's sync button sends the selection with flags (true, false), and confirm
            // sends (false, true). Both do nothing without a selection, and a true hitLiveData
            // result closes the dialog.
            this@ChooseRelationBackgroundDialog.syncButton?.setOnClickListener {
                val info = adapter.selectedInfo ?: return@setOnClickListener
                viewModel.setLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", "${info.id}", true, false)
            }
            this@ChooseRelationBackgroundDialog.confirmButton?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val info = adapter.selectedInfo ?: return@setOnClickListener
                    viewModel.setLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", "${info.id}", false, true)
                }
            }
            this@ChooseRelationBackgroundDialog.leftTag?.setOnClickListener {
                if (!AuctionDataManager.isHostRole()) return@setOnClickListener
                // Renaming is refused until a response exists and it explicitly allows custom
                // relation names; a null or false value blocks it.
                if (response?.allowCustomRelationName != true) return@setOnClickListener
                // The rename dialog opens with the tag's current text; a null text becomes the
                // string "null" through toString().
                val dialog = RoomAuctionCustomRelationNameDialog.show(activity?.supportFragmentManager, leftTag?.text.toString())
                dialog?.setListener(object : RoomAuctionCustomRelationNameDialog.OnConfirmListener {
                    override fun onConfirm(text: String?) {
                        // The left tag is saved under "seller" and the right tag under "upgrade".
                        // Once the callback runs, the tag shows the entered text and the rename
                        // dialog is closed, and a null entry is sent as an empty string.
                        viewModel.setLimitedRelationCustomName(RoomStateManager.getInstance().roomId, text.orEmpty(), "seller") {
                            leftTag?.text = text
                            RoomAuctionCustomRelationNameDialog.dismissDialog(activity?.supportFragmentManager)
                        }
                    }
                })
            }
            this@ChooseRelationBackgroundDialog.rightTag?.setOnClickListener {
                if (!AuctionDataManager.isHostRole()) return@setOnClickListener
                if (response?.allowCustomRelationName != true) return@setOnClickListener
                val dialog = RoomAuctionCustomRelationNameDialog.show(activity?.supportFragmentManager, rightTag?.text.toString())
                dialog?.setListener(object : RoomAuctionCustomRelationNameDialog.OnConfirmListener {
                    override fun onConfirm(text: String?) {
                        viewModel.setLimitedRelationCustomName(RoomStateManager.getInstance().roomId, text.orEmpty(), "upgrade") {
                            rightTag?.text = text
                            RoomAuctionCustomRelationNameDialog.dismissDialog(activity?.supportFragmentManager)
                        }
                    }
                })
            }
        } else {
            // Non-host users get the user title, no confirm button and no rename handlers.
            this@ChooseRelationBackgroundDialog.titleIcon?.setImageResource(R.drawable.icon_room_choose_relation_title_user)
            this@ChooseRelationBackgroundDialog.confirmButton?.visibility = View.GONE
            this@ChooseRelationBackgroundDialog.syncButton?.apply {
                // The sync button is relabelled here and only closes the dialog.
                text = "关闭"
                setOnClickListener {
                    this@ChooseRelationBackgroundDialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun initWidgets() {
        // Starts the list request; its result arrives through relationLiveData, and a null room id
        // is sent as an empty string.
        viewModel.getLimitedRelationList(RoomStateManager.getInstance().roomId ?: "")
    }

    override fun initListeners() {
        viewModel.relationLiveData.observe(this) {
            if (it != null) {
                response = it
                // The preselected level is the stored hit id if positive, otherwise the default
                // hit id if positive, otherwise 0. For example, a hit id of 0 and a default of 7
                // give 7.
                val levelId = if (AuctionDataManager.getHitWidgetId() > 0) AuctionDataManager.getHitWidgetId() else if (AuctionDataManager.getDefaultHitWidgetId() > 0) AuctionDataManager.getDefaultHitWidgetId() else 0
                // Seller data fills the left side and upgrade-user data fills the right side, with
                // avatars loaded from their smallUrl variants.
                adapter.setData(it.levels, levelId)
                leftName?.text = it.sellerUser?.name
                leftTag?.text = it.sellerUser?.relationName
                leftAvatar?.mCircleImageView?.let { imageView ->
                    GlideManagers.with(imageView).load(it.sellerUser?.avatar?.smallUrl).into(imageView)
                }
                rightName?.text = it.upgradeUser?.name
                rightTag?.text = it.upgradeUser?.relationName
                rightAvatar?.mCircleImageView?.let { imageView ->
                    GlideManagers.with(imageView).load(it.upgradeUser?.avatar?.smallUrl).into(imageView)
                }
                dayLimitText?.text = it.relationDesc
                // Called after setData, so the preview reflects whatever selection the adapter
                // derived from levelId.
                updatePreview()
            } else {
                // A null result closes the dialog only if nothing has loaded yet, so a failed
                // reload keeps the earlier data on screen.
                if (response == null) {
                    this.dismissAllowingStateLoss()
                }
            }
        }

        viewModel.hitLiveData.observe(this) {
            if (it == true) {
                AuctionDataManager.setHitWidgetId(adapter.selectedInfo?.id ?: 0)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Selects by the given string, then reloads the list for the current room; the reload's
     * observer calls setData again with the stored levelId.
     */
    fun refresh(roomID: String) {
        adapter.selectBackgroundById(roomID)
        viewModel.getLimitedRelationList(RoomStateManager.getInstance().roomId ?: "")
    }

    /**
     * Renders the adapter's selection in two layers, a content layer and an optional frame layer,
     * and picks an SVGA view or a static Glide image for each.
     */
    private fun updatePreview() {
        // Without a selection only the plain avatar background is shown
        adapter.selectedInfo?.apply {
            userCover?.visibility = View.VISIBLE
            userView?.setBackgroundResource(0)
        } ?: kotlin.run {
            userCover?.visibility = View.GONE
            userView?.setBackgroundResource(R.drawable.auction_choose_relation_background_avatar_back)
            return
        }
        adapter.selectedInfo?.let { item ->
            if (item.url?.endsWith(".svga") == true) {
                contentImage?.visibility = View.GONE
                contentSvga?.visibility = View.VISIBLE
                contentSvga?.playAnimation(UrlUtil.appendQuery(item.url, "cpos=${adapter.selectedIndex}"), 0)
            } else {
                contentSvga?.visibility = View.GONE
                contentImage?.let {
                    it.visibility = View.VISIBLE
                    GlideManagers.with(it).load(item.url).into(it)
                }
            }
            // A null or empty frame URL hides both frame views. Otherwise the same extension test
            // picks SVGA, tagged with "fpos=" and the index, or a static image, and the unused
            // frame view is always hidden.
            if (TextUtils.isEmpty(item.subWidgets?.frame?.url)) {
                frameSvga?.visibility = View.GONE
                frameImage?.visibility = View.GONE
            } else if (item.subWidgets?.frame?.url?.endsWith(".svga") == true) {
                frameImage?.visibility = View.GONE
                frameSvga?.visibility = View.VISIBLE
                item.subWidgets?.frame?.url?.let {
                    frameSvga?.playAnimation(UrlUtil.appendQuery(it, "fpos=${adapter.selectedIndex}"), 0)
                }
            } else {
                frameSvga?.visibility = View.GONE
                frameImage?.let {
                    it.visibility = View.VISIBLE
                    GlideManagers.with(it).load(item.subWidgets?.frame?.url).into(it)
                }
            }
        }
    }

}
