/*
 * A contacts home tab that shows badge counts on five shortcut cells and a two-page pager of
 * relation lists with a filter popup. initEvents binds the views and click handlers and then calls
 * fetchCallBookCounts; a successful response fills the cell badges and calls setupTabs. On the
 * first response setupTabs builds the pager; on later responses it only renames the tabs and
 * reloads both pages. Three injected subscribers and refreshData each trigger the same refetch,
 * and the chosen filter lives in filterType, which is pushed to the pages and returned as the page
 * name.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.api.response.CallBookCounts
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.base.PageNameProvider
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.app.common.event.SettableTextEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.SettableTextEventListener
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.im.CallBookApi
import com.talvetra.vchat.module_im.home.view.HomeMsgCeil
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.view.adapter.RelationPagerAdapter
import com.talvetra.vchat.module_profile.view.dialog.ProfileOneKeySendGiftDialog
import com.talvetra.vchat.module_profile.view.dialog.RelationFilterPopup
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.satistics.log.GroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class HomeAddressBookFragment : BaseFragment(), PageNameProvider {

  private var tabLayout: TabLayout? = null
  private var viewPager: ViewPager? = null
  /**
   * Stays null until the first successful count response, and setupTabs treats null as "pager not
   * built yet".
   */
  var adapter: RelationPagerAdapter? = null
    private set
  /**
   * The cells are bound in initEvents; before that the safe calls in the count callback simply
   * skip them.
   */
  var followMeCell: HomeMsgCeil? = null
    private set
  var friendCell: HomeMsgCeil? = null
    private set
  var intimacyCell: HomeMsgCeil? = null
    private set
  var namedCell: HomeMsgCeil? = null
    private set
  var groupCell: HomeMsgCeil? = null
    private set
  private var filterView: TextView? = null
  /**
   * Created on the first filter click and reused afterwards, so the selected flags in its item
   * list come from filterType as it was at that moment.
   */
  private var filterDialog: RelationFilterPopup? = null
  /**
   * Holds "normal", "room" or "feed", the values filterTypeName produces.
   */
  private var filterType: String = "normal"

  /**
   * Each of the three subscribers ignores its event's payload and just refetches the counts.
   */
  @AutoInjected
  private val relationChangeSubscriber: ProfileUpdateBase = object : ProfileUpdateBase() {
    override fun onEventMainThread(event: EventConfig) {
      fetchCallBookCounts()
    }
  }

  @AutoInjected
  private val callBookSubscriber: SettableTextEventListener = object : SettableTextEventListener() {
    override fun onEventMainThread(event: SettableTextEvent) {
      fetchCallBookCounts()
    }
  }

  @AutoInjected
  private val followSubscriber: FollowEventListener = object : FollowEventListener() {
    override fun onEventMainThread(event: OtherUserProfileEvent) {
      fetchCallBookCounts()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_adress_book_container
  }

  override fun initArguments(argument: Bundle?) {}

  override fun initData() {}

  /**
   * Views must be bound before fetchCallBookCounts runs, because its callback writes into the
   * cells and setupTabs needs viewPager and tabLayout.
   */
  override fun initEvents() {
    ContactsStatsLogger.instance.reportContactsListShow()

    filterView = contentView.findViewById(R.id.tv_filter)
    tabLayout = contentView.findViewById(R.id.tl_sub_title)
    viewPager = contentView.findViewById(R.id.im_image_preview_view_pager)
    followMeCell = contentView.findViewById(R.id.hmc_follow_me)
    friendCell = contentView.findViewById(R.id.hmc_friend)
    intimacyCell = contentView.findViewById(R.id.hmc_intimacy)
    namedCell = contentView.findViewById(R.id.hmc_named)
    groupCell = contentView.findViewById(R.id.hmc_group)

    filterView?.setOnClickListener { onFilterClick(it) }
    followMeCell?.setCellOnClickListener { onFollowsClick(it) }
    friendCell?.setCellOnClickListener { onFriendsClick(it) }
    intimacyCell?.setCellOnClickListener { onFriendsTabClick(it) }
    namedCell?.setCellOnClickListener { onRemarksClick(it) }
    groupCell?.setCellOnClickListener { onGroupClick(it) }

    fetchCallBookCounts()
  }

  override fun refreshData() {
    fetchCallBookCounts()
  }

  private fun onFilterClick(view: View) {
    // A click that DoubleClickInterceptor rejects as repeated is dropped before any popup work.
    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
    if (filterDialog == null) {
      filterDialog = RelationFilterPopup(
        requireActivity(),
        listOf(
          FilterItemEntity("默认", filterType == "normal"),
          FilterItemEntity("聊天室中", filterType == "room"),
          FilterItemEntity("有新动态", filterType == "feed")
        )
      )
      // The position maps through filterTypeName and toRelationType, for example position 1 gives
      // "room" and relation type 2. Picking the type already active returns early, without
      // reporting and without dismissing.
      filterDialog?.setOnItemClick { _, position ->
        val typeName = filterTypeName(position)
        if (this.filterType == typeName) {
          return@setOnItemClick
        }
        filterType = typeName
        ContactsStatsLogger.instance.reportUsersFilterClick(toRelationType(position), 5)
        // Every page gets the new type name, so all lists switch filter together.
        adapter?.fragments?.forEach { it.onTipShown(typeName) }
        filterDialog?.dismiss()
      }
    }
    // Offsets move the popup 74dp left and 5dp up from the filter view; the second value is
    // computed as a float and truncated.
    filterDialog?.showAsDropDown(
      view,
      -DisplayUtils2.dpToPx(74, activity),
      -(DisplayUtils2.dpToPx(5f, activity)).toInt()
    )
  }

  /**
   * Opens the relation wrapper page on the current user's followers.
   */
  private fun onFollowsClick(view: View) {
    val bundle = Bundle()
    bundle.putString("bundle_key_for_follow_type", "followers")
    bundle.putString("bundle_key_for_remote_id", AccountHelper.getUserId())
    bundle.putString("bundle_key_for_from_source", "1")
    bundle.putString("bundle_key_for_from_source", "1")
    ARouter.getInstance()
      .build("/profile/wrapper_relation")
      .with(bundle)
      .navigation()
  }

  private fun onFriendsClick(view: View) {
    val bundle = Bundle()
    bundle.putString("bundle_key_for_follow_type", "page_friend")
    bundle.putString("bundle_key_for_remote_id", AccountHelper.getUserId())
    bundle.putString("bundle_key_for_from_source", "1")
    ARouter.getInstance()
      .build("/profile/wrapper_relation")
      .with(bundle)
      .navigation()
  }

  /**
   * Same route and type as onFriendsClick, but it also preselects tab index 1 and logs the
   * intimacy click.
   */
  private fun onFriendsTabClick(view: View) {
    val bundle = Bundle()
    bundle.putString("bundle_key_for_follow_type", "page_friend")
    bundle.putString("bundle_key_for_remote_id", AccountHelper.getUserId())
    bundle.putInt("bundle_key_for_select_tab", 1)
    bundle.putString("bundle_key_for_from_source", "1")
    ARouter.getInstance()
      .build("/profile/wrapper_relation")
      .with(bundle)
      .navigation()
    BrocastLogger.clickContactsIntimacyFriends()
  }

  /**
   * Opens the remarks page with only the source key.
   */
  private fun onRemarksClick(view: View) {
    val bundle = Bundle()
    bundle.putString("bundle_key_for_from_source", "1")
    ARouter.getInstance()
      .build("/profile/remarks")
      .with(bundle)
      .navigation()
  }

  private fun onGroupClick(view: View) {
    openGroupChatList()
  }

  /**
   * 获取通讯录各项数量
   */
  private fun fetchCallBookCounts() {
    // runCatching absorbs exceptions thrown while building or subscribing the request. With the
    // empty onFailure, any failure leaves the badges at their previous values.
    runCatching {
      // Many count keys are requested, but only follow_me, friend, qin_mi, group_new, named,
      // me_follow and send_all are read below.
      NetRequests.subscribe3(
        context,
        ServiceLocator.instance.createDefaultService(CallBookApi::class.java).getCallBookCounts(
          AccountHelper.getUserId(),
          "group_new,follow_me,friend,me_follow,named,qin_mi,receive_all,receive_week,send_all,send_receive_all,send_receive_week,send_week,visitor"
        ),
        object : ResponseCallback<CallBookCounts>() {
          override fun onSuccess(response: VchatResponse<CallBookCounts>) {
            // A response that is not ok changes nothing. A missing data object or field shows as
            // "0" through the elvis defaults.
            if (response.isOk) {
              val counts = response.data?.data
              followMeCell?.setRightTitleDesc((counts?.follow_me ?: 0).toString())
              friendCell?.setRightTitleDesc((response.data?.data?.friend ?: 0).toString())
              intimacyCell?.setRightTitleDesc((response.data?.data?.qin_mi ?: 0).toString())
              groupCell?.setRightTitleDesc((response.data?.data?.group_new ?: 0).toString())
              namedCell?.setRightTitleDesc((response.data?.data?.named ?: 0).toString())
              // me_follow and send_all become the tab labels. This call is also what first creates
              // the pager.
              setupTabs(counts?.me_follow, counts?.send_all)
            }
          }

          override fun onFailure(msg: String) {}
        })
    }
  }

  /**
   * 请求一键升温关系数据，有用户时弹出送礼弹窗并记录弹出时间
   */
  fun requestOneKeyHeatUp() {
    // Shows the gift dialog only for an ok response with a non-empty userVoList, then stores the
    // current time under a key suffixed with the user id, so each account keeps its own timestamp.
    NetRequests.subscribe3(context, ServiceLocator.instance.createDefaultService(ProfileApi::class.java).heatUpIntimacyObservable(), object : ResponseCallback<OneKeyUpRelationResponse>() {
      override fun onSuccess(response: VchatResponse<OneKeyUpRelationResponse>?) {
        if (response == null) {
          return
        }
        if (!response.isOk ||
          response.data == null ||
          response.data?.userVoList == null ||
          response.data?.userVoList!!.size <= 0) {
          return
        }
        ProfileOneKeySendGiftDialog.show(childFragmentManager, response.data)
        PreferenceCache.getInstance().put("onekey_up_relation_dialog_sp" + AccountHelper.getUserId(), System.currentTimeMillis())
      }

      // Unlike the count fetch, a failure here is shown to the user as a toast.
      override fun onFailure(msg: String?) {
        ToastUtil.show(msg)
      }
    })
  }

  /**
   * Opens the group chat list through a goto command with the current user as remoteId, then logs
   * the click.
   */
  private fun openGroupChatList() {
    val params = LinkedHashMap<String, Any>()
    val remoteId: String = AccountHelper.getUserId()
    params["remoteId"] = remoteId
    params["justOwner"] = "0"
    params["source"] = 3
    JsonUtil.sendGotoCommand(context, "goto_group_chat_list", params)
    GroupLogger.clickContactsGroup()
  }

  /**
   * The first call builds both pages and the adapter; later calls only relabel the tabs and reload
   * the pages.
   */
  private fun setupTabs(followCount: Int?, friendCount: Int?) {
    if (adapter == null) {
      val callMeFragment = FollowsFragment()
      var bundle = Bundle()
      bundle.putString("requestType", "me_follow")
      bundle.putString("fromSource", "1")
      bundle.putString("remoteId", AccountHelper.getUserId())
      callMeFragment.arguments = bundle

      val meCallFragment = FollowsFragment()
      bundle = Bundle()
      bundle.putString("requestType", "send_all")
      bundle.putString("fromSource", "1")
      bundle.putString("remoteId", AccountHelper.getUserId())
      meCallFragment.arguments = bundle

      // Index 0 is the me_follow list and index 1 the send_all list; the tab titles,
      // onPageSelected and the else branch all depend on this order.
      val fragmentList: MutableList<RelationBaseFragment> = ArrayList()
      fragmentList.add(callMeFragment)
      fragmentList.add(meCallFragment)

      val titles = arrayOf("我关注(" + formatBadgeCount(followCount ?: 0) + ")",
        "我是Ta的铁粉(" + formatBadgeCount(friendCount ?: 0) + ")")
      adapter = RelationPagerAdapter(childFragmentManager, titles)
      adapter?.setFragments(fragmentList)
      if (viewPager != null) {
        viewPager?.adapter = adapter
      }
      if (tabLayout != null) {
        // Runs after the adapter is set, so the tabs take their titles from it.
        tabLayout!!.setupWithViewPager(viewPager!!)
      }
      tabLayout?.setSelectedTabIndicator(R.drawable.im_center_tab_line)
      viewPager?.setCurrentItem(0, false)
      // The page listener is added only after setCurrentItem, so the first page would not load
      // without this direct call.
      fragmentList[0].refreshList()
      if (viewPager != null) {
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
          override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

          override fun onPageSelected(position: Int) {
            // Each page reloads its list whenever it becomes selected.
            adapter?.fragments?.get(position)?.refreshList()
          }

          override fun onPageScrollStateChanged(state: Int) {}
        })
      }
    } else {
      // Guards the indexed access to the two pages. Every count update reloads both lists, not
      // only the visible one.
      runCatching {
        tabLayout?.getTabAt(0)?.setText("我关注(" + formatBadgeCount(followCount ?: 0) + ")")
        tabLayout?.getTabAt(1)?.setText("我是Ta的铁粉(" + formatBadgeCount(friendCount ?: 0) + ")")
        adapter?.fragments?.get(0)?.refreshList()
        adapter?.fragments?.get(1)?.refreshList()
      }
    }
  }

  /**
   * For example, 100 gives "99+" and 99 gives "99"; zero and negative values are returned
   * unchanged as text.
   */
  private fun formatBadgeCount(count: Int): String {
    return if (count > 99) {
      "99+"
    } else {
      count.toString()
    }
  }

  /**
   * Position 1 maps to 2, position 2 to 3, and position 0 or any other value to 1.
   */
  private fun toRelationType(filterPosition: Int): Int {
    return when (filterPosition) {
      1 -> 2
      2 -> 3
      else -> 1
    }
  }

  /**
   * Same position mapping as toRelationType; any position other than 1 or 2 falls back to
   * "normal".
   */
  private fun filterTypeName(filterPosition: Int): String {
    return when (filterPosition) {
      1 -> "room"
      2 -> "feed"
      else -> "normal"
    }
  }

  /**
   * The page name follows the active filter, so it changes after each new filter pick.
   */
  override fun getPageName(): String {
    return filterType
  }
}
