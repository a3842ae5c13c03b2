/*
 * Shows a dialog in which a user in a room writes a short broadcast text and publishes it, with
 * tappable suggested phrases and a panel for a broadcast that is already live. show() passes
 * "innersource" in the arguments. onViewReady binds the views and initData wires the adapter, text
 * watcher and click handlers. initListeners then queries the user's own broadcast.
 * showBroadcastInfo fills the panel and stores publishTimestamp, which the text watcher and the
 * one-second refresh loop both compare with the clock to decide whether the publish button looks
 * active. A publish click checks the input, calls the publish API and dismisses the dialog once
 * the server accepts it.
 */
package com.talvetra.vchat.module_room.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.CheckStatus
import com.talvetra.vchat.bb.common.entity.SelfBroadcastInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RecommendContentAdapter
import com.talvetra.vchat.module_room.model.BroadcastApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PublishSearchUserDialog : BaseDialogFragment() {
    private lateinit var closeDialog : View
    private lateinit var enterCount : TextView
    private lateinit var publishedContent : TextView
    private lateinit var editPublishContent : EditText
    private lateinit var charCount : TextView
    private lateinit var recommendContentList : RecyclerView
    private lateinit var publishButton : TextView
    private lateinit var layoutBroadcastPublished: RelativeLayout

    /**
     * Set up in initData and later filled by showBroadcastInfo, so a query result is only shown
     * correctly once initData has run.
     */
    private lateinit var mAdapter : RecommendContentAdapter
    //可再次发布的时间，单位秒
    private var publishTimestamp : Long = 0
    /**
     * Read from the "innersource" argument in initListeners and passed to BrocastLogger when the
     * dialog is shown and on each publish click.
     */
    private var innerSource: String? = ""
    /**
     * Holds only the broadcast-info query subscription, so onDestroyView can cancel it and a late
     * result never reaches showBroadcastInfo after the views are gone.
     */
    private var broadcastInfoDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_search_user
    }

    override fun onDestroyView() {
        broadcastInfoDisposable?.dispose()
        broadcastInfoDisposable = null
        super.onDestroyView()
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // All views are lateinit, so touching any of them before this method runs throws
        // UninitializedPropertyAccessException.
        layoutBroadcastPublished = view.findViewById(R.id.view_bg_published)
        enterCount = view.findViewById(R.id.tv_enter_count)
        publishedContent = view.findViewById(R.id.tv_broadcast_content)
        closeDialog = view.findViewById(R.id.iv_close)//关闭按钮
        editPublishContent = view.findViewById(R.id.et_profile_intput)//输入框
        charCount = view.findViewById(R.id.tv_content_count)//字数计数
        recommendContentList = view.findViewById(R.id.rlv_content_recommend)
        publishButton = view.findViewById(R.id.tv_publish)//发布按钮
    }

    override fun initData() {
        mAdapter = RecommendContentAdapter(object : RecommendContentAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                //填充内容
                editPublishContent.setText(mAdapter.getName(position))
                editPublishContent.setSelection(editPublishContent.text.length)//光标移动到最后
            }
        })
        // Two rows that scroll sideways, so suggestions of different widths pack into a horizontal
        // strip.
        recommendContentList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        recommendContentList.adapter = mAdapter

        editPublishContent.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s.toString().length
                // publishTimestamp is in seconds and the clock in milliseconds, hence the *1000.
                // With publishTimestamp = 0 the limit is 0, so any non-empty text gives the active
                // style; during a cooldown the button stays grey whatever is typed.
                if (length > 0 && System.currentTimeMillis() >= (publishTimestamp*1000)) {
                    publishButton.background = resources.getDrawable(R.drawable.bbc_common_confirm_dialog_confirm_btn_bg,null)
                    publishButton.setTextColor(Color.parseColor("#242323"))
                } else {
                    publishButton.background = resources.getDrawable(R.drawable.bg_search_user_publish_recommend_item,null)
                    publishButton.setTextColor(Color.parseColor("#CCCCCC"))
                }
                // The "/15" is only displayed; this watcher counts characters but does not shorten
                // the text.
                charCount.text = "${s.toString().length}/15"
            }

        })
        closeDialog.setOnClickListener { onCloseClick(this, it) }
        publishButton.setOnClickListener { onPublishClick(this, it) }
    }
    //发布内容
    fun publishContent(content:String){
        // Without a room id the request is skipped with no message, and the dialog stays open.
        if (StringUtil.isEmpty(RoomStateManager.getInstance().roomId)) {
            return
        }
        val mBroadcastApi = ServiceLocator.instance.createDefaultService(BroadcastApi::class.java)
        val roomId = RoomStateManager.getInstance().roomId
        //请求发布广播的消息内容
        mBroadcastApi.publishBroadcast(roomId, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response : Any) {
                    handlePublishResult(response as VchatResponse<CheckStatus>)
                }

                override fun onError(e: Throwable) {
                    ToastUtil.show(e.message)
                }

                override fun onComplete() {

                }

                private fun handlePublishResult(response : VchatResponse<CheckStatus>) {
                    // Publishing counts as done only when the response is OK and its CheckStatus
                    // status is true; every other outcome shows the server's error text and leaves
                    // the dialog open for another try.
                    if (response.isOk) {
                        if (response.getData().status) {
                            ToastUtil.show("发布成功")
                            KeyboardUtil.hideKeyboard(editPublishContent)
                            // Dismissing with state loss allowed keeps this from throwing if the
                            // response arrives after the host has saved its state.
                            dismissAllowingStateLoss()
                        } else {
                            ToastUtil.show(response.getEm())
                        }
                    } else {
                        ToastUtil.show(response.getEm())
                    }
                }
            })
    }

    override fun initListeners() {
        var arguments = arguments
        // A missing argument gives "", while an explicitly stored null stays null; either value is
        // passed on to the logger as is.
        innerSource = arguments?.getString("innersource", "")
        BrocastLogger.showBrocastPop(innerSource)
        fetchBroadcastInfo()
    }

    private fun fetchBroadcastInfo(){
        // With no room id the panel and suggestions keep their layout defaults and the button
        // stays clickable.
        if (StringUtil.isEmpty(RoomStateManager.getInstance().roomId)) {
            return
        }
        val mBroadcastApi = ServiceLocator.instance.createDefaultService(BroadcastApi::class.java)
        val roomId = RoomStateManager.getInstance().roomId
        //请求广播信息
        mBroadcastApi.querySelfBroadcast(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {
                    broadcastInfoDisposable = d
                }

                override fun onNext(response : Any) {
                    handleBroadcastInfo(response as VchatResponse<SelfBroadcastInfo>)
                }

                override fun onError(e: Throwable) {
                    ToastUtil.show(e.message)
                }

                override fun onComplete() {
                }

                private fun handleBroadcastInfo(response : VchatResponse<SelfBroadcastInfo>) {
                    if (response.isOk) {
                        // An OK response with null data changes nothing on screen.
                        if (response.data != null) {
                            showBroadcastInfo(response.data)
                        }
                    } else {
                        ToastUtil.show(response.getEm())
                    }
                }
            })
    }
    //显示广播信息
    fun showBroadcastInfo(info: SelfBroadcastInfo){
        // A publishTime of zero or less means there is no cooldown: the published panel is hidden
        // and publishing is allowed.
        if(info.publishTime <= 0) {
            layoutBroadcastPublished.visibility = View.GONE
            publishButton.setClickable(true)
        } else {
            // A positive publishTime is kept as the next allowed publish time, and the button is
            // greyed out and made unclickable until refreshPublishButton finds that the time has
            // passed.
            publishTimestamp = info.publishTime
            // The panel background is chosen from the value of AccountHelper.getSex(). Any
            // value other than "M" gets the second drawable.
            if("M" == AccountHelper.getSex()) {
                layoutBroadcastPublished.setBackground(resources.getDrawable(R.drawable.bg_search_user_item_nan,null))
            } else {
                layoutBroadcastPublished.setBackground(resources.getDrawable(R.drawable.bg_search_user_item_nv,null))
            }
            layoutBroadcastPublished.visibility = View.VISIBLE
            publishedContent.setText(info.message.toString())
            enterCount.setText(info.number.toString() + "人来过")
            publishButton.background = resources.getDrawable(R.drawable.bg_search_user_publish_recommend_item,null)//灰色样式
            publishButton.setTextColor(Color.parseColor("#CCCCCC"))
            publishButton.setClickable(false)
            // Starts the refresh loop, which reschedules itself each second until the cooldown
            // ends.
            scheduleButtonRefresh()
        }
        // Suggestions are replaced only when the server sends a non-empty list; otherwise the
        // adapter keeps what it already had.
        if(!ListUtil.isListEmpty(info.textList)) {
            mAdapter.setNames(info.textList)
        }
    }

    private fun scheduleButtonRefresh() {
        // Posted on the button's own message queue, so the refresh runs on the main thread one
        // second later.
        publishButton.postDelayed({ refreshPublishButton(this) }, 1000)
    }

    companion object {
        fun show(manager: FragmentManager?, innerSource: String?) {
            // A null manager silently shows nothing.
            if (manager == null) return
            val dialog = PublishSearchUserDialog()
            val args = Bundle()
            args.putString("innersource", innerSource)
            dialog.setArguments(args)
            dialog.show(manager, "PublishSearchUserDialog")
        }

        private fun onCloseClick(dialog: PublishSearchUserDialog, view : View) {
            // Repeated taps close together are ignored by the interceptor, so the close action
            // runs once.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            KeyboardUtil.hideKeyboard(dialog.editPublishContent)
            dialog.dismissAllowingStateLoss()
        }

        private fun onPublishClick(dialog: PublishSearchUserDialog, view: View) {
            // The click is logged before any check, so rejected attempts are counted too.
            BrocastLogger.clickBrocastPopPublish(dialog.innerSource)
            // Length is checked before trimming: "ab" fails here, while three spaces pass this
            // check and are caught by the trim check below.
            if (dialog.editPublishContent.editableText.toString().length < 3) {
                ToastUtil.show("最少输入3个字")
                return
            }
            if (dialog.editPublishContent.editableText.toString().trim().isEmpty()) {
                ToastUtil.show("请输入有效字符")
                return
            }
            // The untrimmed text is sent, so leading and trailing spaces reach the server.
            dialog.publishContent(dialog.editPublishContent.editableText.toString())
        }
        /**
         * 刷新发布按钮
         */
        private fun refreshPublishButton(dialog: PublishSearchUserDialog) {
            // Stops the self-rescheduling loop once the dialog is no longer attached, so no
            // styling touches a removed fragment.
            if (!dialog.isAdded || dialog.isDetached) {
                return
            }
            if (System.currentTimeMillis() < dialog.publishTimestamp * 1000) {
                // Whole minutes left, rounded up by the +1. For 150 s left: 150/60 = 2, +1 = 3.
                // For 59 s: 0 + 1 = 1. For exactly 60 s it shows 2.
                val leftTime = (dialog.publishTimestamp - System.currentTimeMillis() / 1000) / 60 + 1
                dialog.publishButton.background = dialog.resources.getDrawable(R.drawable.bg_search_user_publish_recommend_item,null)//灰色样式
                dialog.publishButton.text = leftTime.toString() + "分钟后可重新发布寻人广播"
                dialog.publishButton.setTextColor(Color.parseColor("#CCCCCC"))
                dialog.publishButton.setClickable(false)//不可以点击
                // Reschedules only while the cooldown lasts; the else branch ends the loop.
                dialog.scheduleButtonRefresh()
            } else {
                // Once the cooldown is over, the active style is applied only when there is text,
                // but the button becomes clickable either way; an empty click then fails the
                // three-character check in onPublishClick.
                if (dialog.editPublishContent.editableText.toString().length > 0) {
                    dialog.publishButton.background = dialog.resources.getDrawable(R.drawable.bbc_common_confirm_dialog_confirm_btn_bg,null)
                    dialog.publishButton.setTextColor(Color.parseColor("#242323"))
                }
                // Puts back the normal publish label that replaced the countdown text.
                dialog.publishButton.text = "发布"
                dialog.publishButton.setClickable(true)//可以点击
            }
        }
    }
}
