/*
 * Shows a full-screen dialog that loads the room's limited relation backgrounds through
 * ChooseRelationBackgroundViewModel, lists them in a two-column grid and previews the selected one
 * above the seller and upgrade users. initData binds the views and wires host-only or viewer-only
 * controls, initWidgets requests the list and initListeners observes relationData and
 * hitStateData. Each loaded response is kept in relationResponse, fills the adapter with a
 * preselected id, fills both user panels and then calls refreshContent to draw the selection.
 * Clicking a background, sync or confirm sends a hit request. Only a true hit state records the
 * selected id in BackyardAuctionManager and closes the dialog.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_backyard.viewmodel.ChooseRelationBackgroundViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 后院关系背景选择弹窗
 */
class BackyardChooseRelationBackgroundDialog : BaseFullPopDialogFragment() {

  companion object {
    private const val TAG = "BackyardChooseRelationBackgroundDialog"
    /**
     * A null manager does nothing. Otherwise any added instance already under TAG is dismissed
     * first and a fresh instance is shown under the same TAG.
     */
    fun show(fragmentManager: FragmentManager?) {
      fragmentManager ?: return
      val tempFragmentDia = fragmentManager.findFragmentByTag(TAG)
      if (tempFragmentDia is BackyardChooseRelationBackgroundDialog) {
        if (tempFragmentDia.isAdded) {
          tempFragmentDia.dismissAllowingStateLoss()
        }
      }
      val dialog = BackyardChooseRelationBackgroundDialog()
      dialog.show(fragmentManager, TAG)
    }

    /**
     * Does nothing when the manager is null, no fragment has TAG, or the fragment is not added.
     */
    fun dismiss(fragmentManager: FragmentManager?) {
      val tempFragmentDia = fragmentManager?.findFragmentByTag(TAG)
      if (tempFragmentDia is BackyardChooseRelationBackgroundDialog) {
        if (tempFragmentDia.isAdded) {
          tempFragmentDia.dismissAllowingStateLoss()
        }
      }

    }
  }

  // view <------------------------------------------------------------------------------------------
  private var titleImage: ImageView? = null
  private var userContainer: View? = null
  private var leftAvatar: PortraitView? = null
  private var leftTag: TextView? = null
  private var leftName: TextView? = null
  private var rightAvatar: PortraitView? = null
  private var rightTag: TextView? = null
  private var rightName: TextView? = null
  private var dayLimit: TextView? = null
  private var recyclerView: RecyclerView? = null
  private var frameImage: ImageView? = null
  private var contentSvga: MomoSVGARVFixImageView? = null
  private var frameSvga: MomoSVGARVFixImageView? = null
  private var contentImage: ImageView? = null
  private var userCover: View? = null
  // view ------------------------------------------------------------------------------------------>


  // data <------------------------------------------------------------------------------------------
  // 等级背景适配器
  private val adapter: ChooseRelationBackgroundImageAdapter by lazy {
    ChooseRelationBackgroundImageAdapter(ChooseRelationBackgroundImageAdapter.AdapterType.BACKYARD)
  }
  // 等级背景视图模型
  private val viewModel: ChooseRelationBackgroundViewModel by lazy {
    ViewModelProvider(this).get(ChooseRelationBackgroundViewModel::class.java)
  }
  // 关系等级网格布局管理
  private val layoutManager: GridLayoutManager by lazy {
    // ITEM rows take one of the two spans, so items sit two per row, and every other item type
    // takes the full width. For example, a header followed by three items lays out as the header
    // row, then items one and two, then item three alone.
    GridLayoutManager(context, 2).apply {
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          adapter.let { a ->
            if (a.getItemType(position) == ChooseRelationBackgroundImageAdapter.ItemType.ITEM) {
              return 1
            }
          }
          return 2
        }
      }
    }
  }
  // data ------------------------------------------------------------------------------------------>

  // 关系数据
  private var relationResponse: AuctionV2LimitedRelationResponse? = null


  override fun getLayoutId(): Int = R.layout.dialog_choose_relation_background

  override fun initData() {
    contentView?.run {
      // 变更视图
      titleImage = findViewById(R.id.auction_choose_relation_background_title)
      contentImage = findViewById(R.id.auction_choose_relation_background_image_content)
      frameImage = findViewById(R.id.auction_choose_relation_background_image_frame)
      contentSvga = findViewById(R.id.auction_choose_relation_background_image_content_svga)
      frameSvga = findViewById(R.id.auction_choose_relation_background_image_frame_svga)
      userCover = findViewById(R.id.auction_choose_relation_background_user_cover)
      userContainer = findViewById(R.id.auction_choose_relation_background_user)
      leftAvatar = findViewById(R.id.auction_choose_relation_background_user_left_avatar)
      leftTag = findViewById(R.id.auction_choose_relation_background_user_left_tag)
      leftName = findViewById(R.id.auction_choose_relation_background_user_left_name)
      rightAvatar = findViewById(R.id.auction_choose_relation_background_user_right_avatar)
      rightTag = findViewById(R.id.auction_choose_relation_background_user_right_tag)
      rightName = findViewById(R.id.auction_choose_relation_background_user_right_name)
      dayLimit = findViewById(R.id.auction_choose_relation_background_user_day_limit)
      syncButton = findViewById(R.id.auction_choose_relation_background_bottom_sync_btn)
      confirmButton = findViewById(R.id.auction_choose_relation_background_bottom_confirm_btn)

      recyclerView = findViewById(R.id.auction_choose_relation_background_image_recycler_view)
      recyclerView?.run {
        layoutManager = this@BackyardChooseRelationBackgroundDialog.layoutManager
        // All item animator durations are set to zero, so selection changes redraw at once without
        // animating.
        itemAnimator?.changeDuration = 0
        itemAnimator?.addDuration = 0
        itemAnimator?.removeDuration = 0
        itemAnimator?.moveDuration = 0
        adapter = this@BackyardChooseRelationBackgroundDialog.adapter
      }
      // Only the host may change the selection; for viewers the grid is display only.
      adapter.selectable = BackyardAuctionManager.isSelfHoster()
      // Any background click turns the confirm text white. If the adapter then has a selection, it
      // sends a hit request with both flags false and redraws the preview.
      adapter.listener = (object : ChooseRelationBackgroundImageAdapter.BackgroundClickListener {
        override fun onBackgroundClick(view: View) {
          confirmButton?.setTextColor(AppEnvironment.getColor(R.color.white))
          adapter.selectedInfo?.let {
            viewModel.setBackyardLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", it.id.toString(), false, false)
            refreshContent()
          }
        }
      })

      // 设置点击事件
      this.setOnClickListener {
        this@BackyardChooseRelationBackgroundDialog.onRootClick(it)
      }
      findViewById<View>(R.id.auction_choose_relation_background_dismiss)?.setOnClickListener {
        this@BackyardChooseRelationBackgroundDialog.onDismissClick(it)
      }

      // The host gets the host title, a visible confirm button, sync handling and editable user
      // tags. Viewers get the user title, no confirm button and a close action on the sync button.
      if (BackyardAuctionManager.isSelfHoster()) {
        titleImage?.setImageResource(R.drawable.icon_room_choose_relation_title_host)
        syncButton?.setOnClickListener {
          this@BackyardChooseRelationBackgroundDialog.onSyncClick(it)
        }
        confirmButton?.visibility = View.VISIBLE
        confirmButton?.setOnClickListener {
          this@BackyardChooseRelationBackgroundDialog.onConfirmClick(it)
        }
        leftTag?.setOnClickListener {
          this@BackyardChooseRelationBackgroundDialog.onLeftTagClick(it)
        }
        rightTag?.setOnClickListener {
          this@BackyardChooseRelationBackgroundDialog.onRightTagClick(it)
        }
      } else {
        titleImage?.setImageResource(R.drawable.icon_room_choose_relation_title_user)
        confirmButton?.visibility = View.GONE
        // For viewers the sync button is reused as a close button, with its label set in code.
        syncButton?.text = "关闭"
        syncButton?.setOnClickListener {
          this@BackyardChooseRelationBackgroundDialog.onBottomCloseClick(it)
        }
      }

    }
  }

  override fun initWidgets() {
    viewModel.getBackyardLimitedRelationList(RoomStateManager.getInstance().roomId ?: "")
  }

  override fun initListeners() {
    viewModel.relationData.observe(this, this::onRelationLoaded)
    viewModel.hitStateData.observe(this, this::onHitStateChanged)
  }


  private fun onRootClick(view: View) {
    // A tap that DoubleClickInterceptor treats as a repeat returns early, so one quick double tap
    // cannot dismiss twice.
    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
      return
    }
    dismissAllowingStateLoss()
  }

  private fun onDismissClick(view: View) {
    dismissAllowingStateLoss()
  }

  /**
   * Declared next to its handler but assigned in initData; it stays null until then.
   */
  private var syncButton: TextView? = null
  /**
   * Sends the current selection with the third argument true, unlike confirm. Nothing is sent when
   * nothing is selected. The outcome arrives through hitStateData.
   */
  private fun onSyncClick(view: View) {
    // 同步按钮上
    adapter.selectedInfo?.let {
      viewModel.setBackyardLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", it.id.toString(), true, false)
    }
  }


  /**
   * Declared next to its handler and assigned in initData. For viewers it is hidden and has no
   * listener.
   */
  private var confirmButton: TextView? = null
  /**
   * Sends the current selection with the fourth argument true. With no selection the tap does
   * nothing.
   */
  private fun onConfirmClick(view: View) {
    // 确认选择
    adapter.selectedInfo?.let {
      viewModel.setBackyardLimitedRelationHit(RoomStateManager.getInstance().roomId ?: "", it.id.toString(), false, true)
    }
  }

  // 修改左侧卖家名称
  private fun onLeftTagClick(view: View) {
    // Acts only when the user is the host and the loaded response allows custom relation names;
    // otherwise the tap is ignored. The name dialog opens prefilled with the current tag text. On
    // confirm, a null entry becomes an empty string and is sent with the "seller" kind. Only the
    // completion callback updates the tag and closes the name dialog.
    if (BackyardAuctionManager.isSelfHoster() && relationResponse?.allowCustomRelationName == true) {
      val dialog = RoomAuctionCustomRelationNameDialog.show(activity?.supportFragmentManager, leftTag?.text.toString())
      dialog?.setListener(object : RoomAuctionCustomRelationNameDialog.OnConfirmListener {
        override fun onConfirm(text: String?) {
          viewModel.setBackyardLimitedRelationCustomName(RoomStateManager.getInstance().roomId, text.orEmpty(), "seller") {
            leftTag?.text = text
            RoomAuctionCustomRelationNameDialog.dismiss(activity?.supportFragmentManager)
          }
        }

      })
    }
  }

  // 修改右侧升级者的称呼
  private fun onRightTagClick(view: View) {
    // Same flow as the left tag, but it sends the "upgrade" kind and updates the right tag.
    if (BackyardAuctionManager.isSelfHoster() && relationResponse?.allowCustomRelationName == true) {
      val dialog = RoomAuctionCustomRelationNameDialog.show(activity?.supportFragmentManager, rightTag?.text.toString())
      dialog?.setListener(object : RoomAuctionCustomRelationNameDialog.OnConfirmListener {
        override fun onConfirm(text: String?) {
          viewModel.setBackyardLimitedRelationCustomName(RoomStateManager.getInstance().roomId, text.orEmpty(), "upgrade") {
            rightTag?.text = text
            RoomAuctionCustomRelationNameDialog.dismiss(activity?.supportFragmentManager)
          }
        }

      })
    }
  }

  // 观众视角下专属的关闭按钮
  private fun onBottomCloseClick(view: View) {
    dismissAllowingStateLoss()
  }

  /**
   * A non-null response replaces the cached one and refreshes everything. A null response closes
   * the dialog only when nothing was loaded before; otherwise the earlier data stays on screen.
   */
  private fun onRelationLoaded(relationResponse: AuctionV2LimitedRelationResponse?) {
    if (relationResponse != null) {
      this.relationResponse = relationResponse
      var selectId = 0
      // The preselected id follows a priority order. With a hit id of 12 and a stage id of 5 the
      // result is 12. With a hit id of 0 and a stage id of 5 it is 5. When neither is positive, 0
      // is passed.
      if (BackyardAuctionManager.getHitLimitedRelationWidgetId() > 0) {
        // 已经设置了访客展示的等级
        selectId = BackyardAuctionManager.getHitLimitedRelationWidgetId()
      } else if (BackyardAuctionManager.getStageWidgetId() > 0) {
        // 没有设置过, 但是已经穿了指定的主题
        selectId = BackyardAuctionManager.getStageWidgetId()
      }
      // The levels are submitted before refreshContent runs, so the preview reads the selection
      // that this call sets.
      adapter.submitLevels(relationResponse.levels, selectId)
      // 左侧信息,卖家
      leftName?.text = relationResponse.sellerUser?.name
      leftTag?.text = relationResponse.sellerUser?.relationName
      // The avatar is loaded through the PortraitView's inner circle image using the small URL
      // variant; the right avatar below is handled the same way.
      leftAvatar?.mCircleImageView?.run {
        GlideManagers.with(this).load(relationResponse.sellerUser?.avatar?.smallUrl).into(this)
      }
      // 右侧信息,接盘侠
      rightName?.text = relationResponse.upgradeUser?.name
      rightTag?.text = relationResponse.upgradeUser?.relationName
      rightAvatar?.mCircleImageView?.run {
        GlideManagers.with(this).load(relationResponse.upgradeUser?.avatar?.smallUrl).into(this)
      }
      // 每日限制文案
      dayLimit?.text = relationResponse.relationDesc
      // 背景图信息
      refreshContent()

    } else if (this.relationResponse == null) {
      // 本地无效数据且服务数据异常,弹窗关闭
      dismissAllowingStateLoss()
    }
  }

  /**
   * Only true acts on the state; false or null leave the dialog open. The id saved is the
   * adapter's current selection, or 0 when none is selected, and it becomes the first choice in
   * the next onRelationLoaded.
   */
  private fun onHitStateChanged(hit: Boolean?) {
    if (hit == true) {
      // 记录命中的背景 id
      BackyardAuctionManager.setHitLimitedRelationWidgetId(adapter.selectedInfo?.id ?: 0)
      dismissAllowingStateLoss()
    }
  }

  /**
   * Selects by id in the adapter, then reloads the list. The reload runs onRelationLoaded again,
   * which resubmits the levels with the id taken from BackyardAuctionManager.
   */
  fun selectRelation(relationId: String) {
    adapter.selectById(relationId)
    // 刷新数据
    viewModel.getBackyardLimitedRelationList(RoomStateManager.getInstance().roomId ?: "")
  }

  /**
   * With no selection, the user cover is hidden. Otherwise the content is drawn as SVGA or as a
   * static image, based on whether the URL ends with ".svga". For example, a URL ending ".svga"
   * with selectedIndex 3 plays that URL with cpos=3 appended through UrlUtil and hides
   * contentImage. Any other URL, including null, hides the SVGA view and loads the URL with Glide.
   */
  private fun refreshContent() {
    if (adapter.selectedInfo == null) {
      userCover?.visibility = View.GONE
    } else {
      confirmButton?.setTextColor(AppEnvironment.getColor(R.color.white))
      userCover?.visibility = View.VISIBLE
      adapter.selectedInfo?.run {
        if (url?.endsWith(".svga") == true) {
          contentImage?.visibility = View.GONE
          contentSvga?.run {
            visibility = View.VISIBLE
            playAnimation(UrlUtil.appendQuery(url ?: "", "cpos=${adapter.selectedIndex}"), 0)
          }
        } else {
          contentSvga?.visibility = View.GONE
          contentImage?.run {
            visibility = View.VISIBLE
            GlideManagers.with(this).load(url).into(this)
          }
        }

        // 底层
        val frameUrl = subWidgets?.frame?.url
        // An empty or null frame URL hides both frame views. Otherwise the same suffix check
        // decides between SVGA, with fpos set to the selected index, and a static image.
        if (TextUtils.isEmpty(frameUrl)) {
          frameSvga?.visibility = View.GONE
          frameImage?.visibility = View.GONE
        } else {
          if (frameUrl?.endsWith(".svga") == true) {
            frameImage?.visibility = View.GONE
            frameSvga?.run {
              visibility = View.VISIBLE
              playAnimation(UrlUtil.appendQuery(frameUrl, "fpos=${adapter.selectedIndex}"), 0)
            }
          } else {
            frameSvga?.visibility = View.GONE
            frameImage?.run {
              visibility = View.VISIBLE
              GlideManagers.with(this).load(frameUrl).into(this)
            }
          }
        }
      }

    }
  }

}
