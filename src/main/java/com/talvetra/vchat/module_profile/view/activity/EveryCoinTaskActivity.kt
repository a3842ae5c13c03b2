/*
 * Shows the daily coin task screen: the user's nickname, avatar and coin balance above a task
 * list, with a rules popup and a title-bar link to the received-gift list. Each request goes
 * through EveryCoinTaskViewModel, and its result comes back through a LiveData observer that
 * updates the views. A ProfileEmpty event is posted on every resume and after each task
 * completion, and it makes the subscriber reload the task list. The list observer then completes
 * the first type "5" task whose status is 0; a completion refreshes the wallet and posts
 * ProfileEmpty again. The view model's isLoading, isRefreshing and isFinished flags decide whether
 * that completion is sent or retried in onResume.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.EveryCoinTaskClosedEvent
import com.talvetra.vchat.bb.common.popup.CoinWebPopup
import com.talvetra.vchat.app.common.api.response.TaskInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.chat.common.util.NetUtil2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.base.ProfileEmptyBase
import com.talvetra.vchat.module_profile.event.ProfileEmpty
import com.talvetra.vchat.module_profile.view.adapter.TaskListAdapter
import com.talvetra.vchat.module_profile.viewmodel.EveryCoinTaskViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor

class EveryCoinTaskActivity : BaseMvvmActivity() {
    /**
     * Filled in onContentViewInflated, so the lateinit views must not be touched before that runs.
     */
    lateinit var coinCount: TextView
    lateinit var nickName: TextView
    private lateinit var userPortrait: CircleImageView
    lateinit var noticeRoule: ImageView
    private lateinit var coinTaskList: RecyclerView
    private var taskAdapter: TaskListAdapter? = null
    /**
     * Built on the first rules click and reused on later clicks.
     */
    private var coinWebPopup: CoinWebPopup? = null
    /**
     * Obtained lazily through ViewModelProviders, so the instance is scoped to this activity and
     * created on first access.
     */
    private val viewModel: EveryCoinTaskViewModel by lazy {
        ViewModelProviders.of(this).get(EveryCoinTaskViewModel::class.java)
    }


    override fun initObservers() {
        // Shows the loading indicator while the view model's loading flag is true and hides it
        // when the flag is false.
        viewModel.loadingState.loading.observe(this, Observer {
            if (it) {
                this.showLoading5()
            } else {
                hideLoading()
            }
        })
    }

    override fun initData() {
        StatusBarUtil.initStatusBar(this)
        // isRefreshing starts false, as no pull-to-refresh is running at launch, and onResume
        // reads it to decide whether to retry a pending task.
        viewModel.isRefreshing = false
        // 初始化适配器
        taskAdapter = TaskListAdapter()
        // Registers the ProfileEmpty subscriber, which onDestroy unregisters; only that subscriber
        // calls myTaskList, so without it the task list is never requested here.
        eventSubscriber.register()

        // 设置规则点击事件
        noticeRoule.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            if (coinWebPopup == null) {
                coinWebPopup = CoinWebPopup(this@EveryCoinTaskActivity)
            }
            coinWebPopup!!.show(
                "规则说明",
                "我知道了",
                "https://app.example/static/h5/mission.htm"
            )
            coinWebPopup!!.applyBackgroundMask()
        }
    }

    override fun initListeners() {
        // The four observers are attached before the wallet and profile requests below are sent.
        observeTaskList()
        observeCoinUpdate()
        observeWallet()
        observeUserProfile()


        viewModel.userWallet() // 加载钱包数据
        // Requests the current user's profile; getUserId is reached through a safe call, so a
        // missing account service passes null.
        viewModel.getUserProfile(ServiceManager.accountRouterService?.getUserId(), null, null, 0)
        // 调整头像区域边距
        adjustPortraitMargin()
        // 设置适配器
        taskAdapter!!.setListener(object : TaskListAdapter.TaskActionListener {
            override fun onTaskAction(isPending: Boolean) {
                // The adapter reports whether a task action is pending, and onResume reads this
                // flag to decide whether to retry completing the pending task.
                viewModel.isLoading = isPending
            }
        })
        coinTaskList.layoutManager = LinearLayoutManager(this)
        coinTaskList.adapter = taskAdapter
        // 设置标题
        setTitleDesc("收益明细")
        // 设置右侧描述按钮样式
        getRightDesc()?.apply {
            background = null
            textSize = 12f
            paint.isFakeBoldText = false
            setTextColor(Color.BLACK)
        }
        // Tapping the right title text opens the gift receive list through GiftListNavigator.
        setRightDescClickListener(GiftListNavigator())
    }



    private class GiftListNavigator : BaseMvvmActivity.OnRightDescClickListener {
        override fun onRightDescClick() {
            // Navigates by route path, with animActivity set to 0.
            ARouter.getInstance().build("/profile/gift_receive_list")
                .withInt("animActivity", 0)
                .navigation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_activity_everyday_coin_task
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()

        // 初始化视图控件
        coinCount = findViewById(R.id.tv_coin_count)
        nickName = findViewById(R.id.tv_nick_name)
        userPortrait = findViewById(R.id.civ_portrait)
        noticeRoule = findViewById(R.id.iv_notice_roule)
        coinTaskList = findViewById(R.id.rlv_coin_task)
    }

    override fun onAdaptationScreen(topMargin: Int) {
        val titleContainer = getTitleContainer()
        if (titleContainer != null) {
            val layoutParams = titleContainer.layoutParams
            // Only RelativeLayout params are adjusted; under any other parent layout the title
            // position stays unchanged.
            if (layoutParams !is RelativeLayout.LayoutParams) return

            // A margin of zero or less falls back to the status bar height, while a positive value
            // such as 48 is used as is.
            if (topMargin <= 0) {
                layoutParams.topMargin = DeviceInfo.getStatusBarHeight()
            } else {
                layoutParams.topMargin = topMargin
            }

            // Reassigning layoutParams makes the view apply the changed margin.
            titleContainer.layoutParams = layoutParams
        }
    }

    public override fun initView() {
        super.initView()

        // 自定义界面元素
        removeTitleBelowRule()
    }

    /**
     * 列表数据监听
     */
    private fun observeTaskList() {
        // Each reply replaces the cached viewModel.taskList, which onResume searches later; a
        // reply with null data changes nothing.
        viewModel.myTaskLiveData.observe(this, Observer { httpResponse ->
            val taskResponse = httpResponse.data
            if (taskResponse != null) {
                val lists: List<TaskInfo> = taskResponse.lists
                viewModel.taskList = taskResponse.lists
                if (taskAdapter == null) {
                    taskAdapter = TaskListAdapter()
                }
                taskAdapter!!.updateTasks(lists)
                var pendingTask = findPendingTask(lists)
                // The pending task is completed automatically only when the network is up and
                // isFinished is false; isFinished is set right after the request, so later list
                // replies skip this step.
                if (pendingTask != null && NetUtil2.isNetworkAvailable(this) && !viewModel.isFinished) {
                    viewModel.taskComplete(pendingTask.missionid, null)
                    viewModel.isFinished = true
                }
            }
        })
    }


    /**
     * 查找任务状态为 0 的 type == "5" 的任务
     * @param list 任务列表
     * @return 符合条件的任务，如果找不到则返回 null
     */
    private fun findPendingTask(list: List<TaskInfo>): TaskInfo? {
        // Returns the first match in list order, so when several type "5" tasks are pending only
        // the earliest is handled; an empty list returns null.
        for (task in list) {
            if ("5" == task.type && task.status == 0) {
                return task
            }
        }
        return null
    }

    /**
     * 钱包监听
     */
    private fun observeWallet() {
        viewModel.walletLiveData.observe(this) { httpResponse ->
            val walletResponse = httpResponse.data
            if (walletResponse != null) {
                // Wallet replies with null data are ignored, and the previous text stays.
                val fullText = "金币金额: " + walletResponse.coin_balance
                val spannable = SpannableStringBuilder()
                spannable.append(fullText)
                val boldSpan = StyleSpan(Typeface.BOLD)
                // The bold span runs from index 5 to the end: for a balance of 120 the text "金币金额:
                // 120" has length 9, so indices 5 to 8, the space and the digits, are bold.
                // SPAN_EXCLUSIVE_INCLUSIVE would also extend the span over text appended later.
                spannable.setSpan(boldSpan, 5, fullText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                coinCount.text = spannable
            }
        }
    }


    /**
     * 刷新数据监听
     */
    private fun observeCoinUpdate() {
        viewModel.taskCompleteLiveData
            .observe(this) { httpResponse ->
                EventBusUtil.postEvent(ProfileEmpty())
                viewModel.userWallet()
            }
    }

    /**
     * 用户信息
     */
    private fun observeUserProfile() {
        viewModel.userProfileLiveData.observe(this) { httpResponse ->
            if (isFinishing) return@observe
            if (httpResponse != null) {
                val userProfileResponse: UserProfileResponse? =
                    httpResponse.data
                if (userProfileResponse != null) {
                    val profile: BaseProfileNoCompanionResponse.Profile? =
                        userProfileResponse.profile
                    if (profile != null) {
                        nickName.setText(profile.name)
                        val avatarUrl = UrlUtil.getAlbumImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL)
                        // With an empty URL no load starts and the portrait keeps its current
                        // image; otherwise the default avatar shows while loading and on failure.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            Glide.with(this)
                                .load(avatarUrl)
                                .apply(
                                    RequestOptions().placeholder(R.drawable.bbc_ic_default_avatar)
                                        .error(R.drawable.bbc_ic_default_avatar)
                                )
                                .into(userPortrait)
                        }
                    }
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // The subscriber stops listening for ProfileEmpty before EveryCoinTaskClosedEvent tells
        // other subscribers that this screen closed.
        eventSubscriber.unregister()
        EventBusUtil.postEvent(EveryCoinTaskClosedEvent())
    }

    override fun netDisconnect() {

    }

    override fun parseIntentExtras(bundle: Bundle?) {

    }

    /**
     * 调整头像上边距
     */
    private fun adjustPortraitMargin() {
        val params = userPortrait!!.layoutParams as LinearLayout.LayoutParams
        // In screen mode 0 the portrait sits 18dp below the status bar height.
        if (DeviceInfo.getScreenMode() == 0) {
            params.topMargin =
                (DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(18f))
        } else {
            params.topMargin =
                (DeviceInfo.getScreenMode() + DeviceInfo.dpToPx(18f))
        }
        userPortrait.layoutParams = params
    }

    override fun onResume() {
        super.onResume()

        // 通知刷新
        EventBusUtil.postEvent(ProfileEmpty())
        // The retry runs only when the adapter last reported a pending action, no refresh is
        // running and the network is up. It searches the cached taskList rather than a fresh
        // reply.
        if (viewModel.isLoading && !viewModel.isRefreshing && NetUtil2.isNetworkAvailable(
                this
            )
        ) {
            val taskInfo: TaskInfo? = findPendingTask(viewModel.taskList)
            // A task whose missionid is empty is not sent.
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.missionid)) {
                viewModel.taskComplete(taskInfo.missionid, null)
            }
        }
    }

    /**
     * Created with the activity and registered in initData. On each non-null ProfileEmpty it asks
     * the view model for the task list, and the reply reaches observeTaskList.
     */
    private val eventSubscriber = object : ProfileEmptyBase() {
        override fun onEventMainThread(event: ProfileEmpty?) {
            super.onEventMainThread(event)
            if (event != null) {
                viewModel.myTaskList()
            }
        }
    }
}
