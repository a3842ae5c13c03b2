/*
 * Shows two two-column grids, one of followed rooms and one of followed users, filled from
 * view-model LiveData that initData observes. initListeners finds the views and inflates the
 * header, empty-message and "view all" views, then starts the load. On the first result,
 * onRoomsLoaded attaches the adapters once. It then decides for each grid whether to fill it, add
 * an empty-message footer, or add a "view all" footer. A separate custom-tag request labels the
 * create button, and a click on it either opens the owner's room or runs a backend check before
 * creation.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.RoomCreateFailDialog
import com.talvetra.vchat.bb.common.dialog.RoomOwnerNoticeDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.widget.NoScrollXRecyclerview
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter3
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response
import com.talvetra.vchat.module_room.api.service.RoomTabbarApi
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration
import com.talvetra.vchat.module_room.viewmodel.FriendOnlineV2ViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor

class FriendOnlineRoomActivity : BaseMvvmActivity() {
    private var followRoomList: NoScrollXRecyclerview? = null
    private var followUserList: NoScrollXRecyclerview? = null
    private var roomHeaderView: View? = null
    private var userHeaderView: View? = null
    private var roomEmptyView: View? = null
    private var userEmptyView: View? = null
    private var moreView: View? = null
    private var createRoomBtn: TextView? = null
    private var mineHosterRoomBtn: TextView? = null

    /**
     * Both grids use the same adapter class: the room grid is built with false and the user grid
     * with true.
     */
    private val roomAdapter: RoomRecommendAdapter3 by lazy {
        RoomRecommendAdapter3(false)
    }
    private val userAdapter: RoomRecommendAdapter3 by lazy {
        RoomRecommendAdapter3(true)
    }
    /**
     * Set by attachAdapters so layout managers, decorations, headers and adapters are installed
     * only on the first result; running that setup again would stack duplicate decorations and
     * headers.
     */
    private var adaptersAttached = false
    private val viewModel: FriendOnlineV2ViewModel by lazy {
        ViewModelProviders.of(this@FriendOnlineRoomActivity)[FriendOnlineV2ViewModel::class.java]
    }

    override fun parseIntentExtras(extras: Bundle?) {

    }

    override fun initData() {
        // Every emission, null included, goes to onRoomsLoaded; with this activity as lifecycle
        // owner, delivery follows the activity's lifecycle.
        viewModel.getFriendOnlineData().observe(this) { onRoomsLoaded(this,it) }
    }

    /**
     * A null response adds both empty-message footers and stops. Otherwise each list is classed as
     * empty, non-empty or null, and only the four empty/non-empty pairings are handled, so a null
     * list leaves both adapters unfilled. Example: 6 rooms and 0 users adds the "view all" footer,
     * fills roomAdapter and adds the user empty message.
     */
    private fun onRoomsLoaded(activity: FriendOnlineRoomActivity, roomList: FriendOnlineV2Response?) {
        activity.attachAdapters()
        if (roomList == null) {
            activity.hideRoomEmptyView()
            activity.hideUserEmptyView()
            return
        }

        val followingRoom = roomList.followingRoom
        val followingUser = roomList.followingUser

        val noRooms = followingRoom?.isEmpty() == true
        val noUsers = followingUser?.isEmpty() == true
        // hasRooms is not the negation of noRooms: a null list is neither empty nor non-empty, so
        // it matches no branch below.
        val hasRooms = followingRoom != null && followingRoom.isNotEmpty()
        val hasUsers = followingUser != null && followingUser.isNotEmpty()

        when {
            noRooms && noUsers -> {
                activity.hideRoomEmptyView()
                activity.hideUserEmptyView()
                return
            }
            hasRooms && noUsers -> {
                activity.hideUserEmptyView()
                // The "view all" footer is added only above four rooms; with exactly four it is
                // left off.
                if ((followingRoom?.size ?: 0) > 4) activity.moreView?.let { activity.followRoomList?.addFooterView(it) }
                activity.roomAdapter.setRooms(followingRoom)
            }
            noRooms && hasUsers -> {
                activity.hideRoomEmptyView()
                activity.userAdapter.setRooms(followingUser)
            }
            hasRooms && hasUsers -> {
                if ((followingRoom?.size ?: 0) > 4) activity.moreView?.let { activity.followRoomList?.addFooterView(it) }
                activity.roomAdapter.setRooms(followingRoom)
                activity.userAdapter.setRooms(followingUser)
            }
        }

        // Not reached when both lists are empty, because that branch returns early.
        activity.followUserList?.loadMoreComplete()
        activity.followRoomList?.loadMoreComplete()
    }


    override fun initObservers() {
    }

    override fun getLayoutId(): Int = R.layout.activity_friend_online_v2


    override fun initListeners() {
        setTitleDesc("我的关注")

        showCommonRightTitleDesc("订阅管理", false)
        setRightDescBackground(R.color.color_00000000)
        setRightDescColor(R.color.color_000000)
        setRightDescTextSize(14f)
        setRightDescClickListener(object : BaseMvvmActivity.OnRightDescClickListener {
            override fun onRightDescClick() {
                val bundle = Bundle()
                bundle.putString("url", "room_subscribe_page")
                ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
            }
        })
        followRoomList = findViewById(R.id.rlv_follow_room)
        followUserList = findViewById(R.id.rlv_follow_user)
        createRoomBtn = findViewById(R.id.create_room_btn)
        mineHosterRoomBtn = findViewById(R.id.mine_hoster_room_btn)

        addFollowRoomHeader()
        addFollowUserHeader()
        addRoomEmptyView()
        addUserEmptyView()
        addMoreButton()

        // Runs after the views above are found and the header and footer views are inflated, so
        // they exist before results are handled.
        viewModel.friendOnlineV2()
        setupRoomTagButtons()
    }
    // ------------------ 房间标签/按钮初始化 ------------------
    private var roomTagInfo: CustomRoomTagListBean? = null
    /**
     * Wires both buttons, then asks for custom tags to set the create button's label, its icon and
     * the hoster button's visibility. An empty response body leaves roomTagInfo unchanged.
     */
    private fun setupRoomTagButtons() {
        createRoomBtn?.setOnClickListener {
            // A click that DoubleClickInterceptor reports as a repeat is dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            createRoom()
        }
        mineHosterRoomBtn?.setOnClickListener {
            openMineHosterRoom()
        }

        NetRequests.subscribe3(this,
            ServiceLocator.instance.createDefaultService(RoomTabbarApi::class.java).getCustomTags(),
            object : ResponseCallback<CustomRoomTagListBean?>() {
                override fun onSuccess(response: VchatResponse<CustomRoomTagListBean?>) {
                    val data = response.data
                    if (data == null) return
                    roomTagInfo = data
                    // Both statuses must equal 1 to count as an existing room; createRoom uses the
                    // same test to decide whether to skip the pre-creation check.
                    val hasMyRoom = roomTagInfo != null
                            && roomTagInfo!!.roomStatus == 1
                            && roomTagInfo!!.customStatus == 1
                    // The prefix depends on hasMyRoom, and the configured chat-room name follows
                    // it; the icon on the left follows the same choice.
                    val tagText = (if (hasMyRoom) "我的" else "创建") + VchatCloundConfig.chatRoomName
                    createRoomBtn?.text = tagText
                    createRoomBtn?.setCompoundDrawablesWithIntrinsicBounds(
                        DeviceInfo.getDrawable(
                            if (hasMyRoom) R.drawable.room_my_room_icon
                            else R.drawable.room_create_room_icon
                        ), null, null, null
                    )
                    // Only hosterStatus 1 shows the hoster button; otherwise GONE removes it from
                    // the layout entirely.
                    mineHosterRoomBtn?.visibility =
                        if (roomTagInfo?.hosterStatus == 1) View.VISIBLE else View.GONE
                }

                override fun onFailure(msg: String) {

                }
            })
    }

    private fun createRoom() {
        val roomInteractService = ServiceManager.soulMatchHelperService
        // While the helper reports a busy call, the click does nothing and shows no message.
        if (roomInteractService != null && roomInteractService.isCallBusy) return

        // If tags were never received (request pending or failed), this takes the check path, just
        // as any status other than 1 does.
        if (roomTagInfo == null || roomTagInfo!!.customStatus != 1 || roomTagInfo!!.roomStatus != 1) {
            showCreateRoomTips()
        } else if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService?.gotoPage(
                this,
                roomTagInfo?.gotoOwnerRoom
            )
        }
        intent.putExtra("bundle_key_4_create_room_type", "")
    }


    /**
     * 创建房间前先请求检查接口，成功后跳转创建页或弹出提示
     */
    private fun showCreateRoomTips() {
        NetRequests.subscribe3(this,
            ServiceLocator.instance.createDefaultService(RoomTabbarApi::class.java).checkRoomBehavior(),
            object : ResponseCallback<Any>() {
                override fun onSuccess(response: VchatResponse<Any>) {
                    // A response delivered to onSuccess but not OK does nothing.
                    if (response.isOk) {
                        val lastCreateTime =
                            PreferenceCache.getInstance()
                                .getJson("sp_key_4_msg_create_room_tips", Long::class.java)
                        // A timestamp stored less than one day ago (per daysBetween) sends the
                        // user straight to the create page; if none is stored, or it is older, the
                        // notice dialog is shown instead.
                        if (lastCreateTime != null && DateUtil.daysBetween(
                                lastCreateTime,
                                System.currentTimeMillis()
                            ) < 1
                        ) {
                            // 一天之内不再提示
                            ARouter.getInstance()
                                .build("/room_module/create/activity/v3")
                                .navigation()
                        } else {
                            // Stores now before the dialog, so a second tap within a day goes
                            // directly to creation; this tap shows only the dialog and does not
                            // navigate.
                            PreferenceCache.getInstance().putJson(
                                "sp_key_4_msg_create_room_tips",
                                System.currentTimeMillis()
                            )
                            // A dialog is shown only while the activity is not finishing.
                            if (!this@FriendOnlineRoomActivity.isFinishing) {
                                RoomOwnerNoticeDialog(this@FriendOnlineRoomActivity).show()
                            }
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    if (!this@FriendOnlineRoomActivity.isFinishing) {
                        RoomCreateFailDialog(this@FriendOnlineRoomActivity,msg).show()
                    }
                }
            })
    }

    private fun openMineHosterRoom() {
        ARouter.getInstance().build("/room_module/mineHosterRoomActivity").navigation()
    }

    /**
     * Called on every result; the flag makes everything after it run once. The recycler setup runs
     * before the adapters are assigned.
     */
    private fun attachAdapters() {
        if (adaptersAttached) return
        adaptersAttached = true
        setupRecyclerViews()
        followRoomList?.adapter = roomAdapter
        followUserList?.adapter = userAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.getFriendOnlineData().removeObservers(this)
    }

    /**
     * Headers are added only if the add*Header methods have already inflated them; otherwise the
     * null views are skipped.
     */
    private fun setupRecyclerViews() {
        followRoomList?.layoutManager = GridLayoutManager(this, 2)
        followUserList?.layoutManager = GridLayoutManager(this, 2)
        followRoomList?.addItemDecoration(GridSpacingDecoration())
        followUserList?.addItemDecoration(GridSpacingDecoration())

        followRoomList?.setPullRefreshEnabled(false)
        followRoomList?.setLoadingMoreEnabled(false)

        followUserList?.setPullRefreshEnabled(false)
        followUserList?.setLoadingMoreEnabled(false)

        roomHeaderView?.let { followRoomList?.addHeaderView(it) }
        userHeaderView?.let { followUserList?.addHeaderView(it) }
    }

    private fun addFollowRoomHeader() {
         roomHeaderView =
            LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_header,null,false)
        roomHeaderView?.findViewById<AppCompatTextView>(R.id.tv_header_title)?.setText("我关注的聊天室")

        // Height is 46dp and width is -1, which is RecyclerView.LayoutParams.MATCH_PARENT; there
        // are no side margins.
        applyItemLayout( roomHeaderView, (DisplayUtils2.dpToPx(46f, this)).toInt(), -1,0,0)
    }

    private fun addFollowUserHeader() {
        userHeaderView =
            LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_header,null,false)
        userHeaderView?.findViewById<AppCompatTextView>(R.id.tv_header_title)?.setText("我关注的人")

        applyItemLayout( userHeaderView, (DisplayUtils2.dpToPx(46f, this)).toInt(), -1,0,0)
    }

    private fun addRoomEmptyView() {
        roomEmptyView =
        LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_bottom,null,false)
        roomEmptyView?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)
            ?.setText("暂无关注的聊天室在线哦~")

        // 88dp tall, full width, with 16dp start and end margins.
        applyItemLayout(roomEmptyView, (DisplayUtils2.dpToPx(88f,this)).toInt(), -1, (DisplayUtils2.dpToPx(16f,this)).toInt(),(DisplayUtils2.dpToPx(16f,this)).toInt())
    }

    private fun addUserEmptyView() {
        userEmptyView =
        LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_bottom,null,false)
        userEmptyView?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)?.setText("暂无关注的人在聊天室哦~")

        applyItemLayout(userEmptyView, (DisplayUtils2.dpToPx(88f,this)).toInt(), -1, (DisplayUtils2.dpToPx(16f,this)).toInt(),(DisplayUtils2.dpToPx(16f,this)).toInt())
    }

    private fun addMoreButton() {
        moreView =
            LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_bottom_more,null,false)
        moreView?.findViewById<AppCompatTextView>(R.id.tv_bottom_more)?.setText("查看全部")

        moreView?.setOnClickListener {v ->
            val bundle = Bundle()
            // Reads the LiveData value at click time, so the next screen gets the latest room list
            // as JSON; if there is no value, the bundle carries no list but the screen still
            // opens.
            viewModel.getFriendOnlineData().value?.followingRoom?.let {
                bundle.putString("bundle_key_for_all_follow_room", JsonUtil.toJson(it))
            }
            startTargetActivity(AllFollowRoomActivity::class.java, bundle)
        }

        // Start margin is half the screen width minus 45dp, and the width is 90dp, which centers
        // the view. Example: on a 1080px screen where 45dp is 135px, the margin is 540-135=405 and
        // the 270px view spans 405 to 675.
        applyItemLayout(moreView,(DisplayUtils2.dpToPx(25f,this)).toInt(),(DisplayUtils2.dpToPx(90f,this)).toInt(),(DeviceInfo.getScreenWidth() * 0.5f - DisplayUtils2.dpToPx(45f,this)).toInt(),0)
    }

    private fun hideRoomEmptyView() {
        // Despite its name, this adds the empty-message view as a footer of the room list, which
        // is what makes the empty text appear.
        roomEmptyView?.let { followRoomList?.addFooterView(it) }
    }

    private fun hideUserEmptyView() {
        userEmptyView?.let { followUserList?.addFooterView(it) }
    }

    /**
     * Replaces the view's layout params with RecyclerView.LayoutParams. The two padding arguments
     * are applied as start and end margins, not padding. A null view is ignored.
     */
    private fun applyItemLayout(
        view: View?,
        heightPx: Int,
        widthPx: Int,
        paddingStart: Int,
        paddingEnd: Int,
    ) {
        view?.let {
            RecyclerView.LayoutParams(widthPx, heightPx).apply {
                setMarginStart(paddingStart)
                setMarginEnd(paddingEnd)
                view.layoutParams = this
            }
        }
    }
}
