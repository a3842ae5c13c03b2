/*
 * Shows a dialog listing "meet again" users and lets the user open a chat or profile, delete
 * entries, or send a pat message to one or all of them. initData looks up the views, builds the
 * adapter and its click listener, sets up the buttons, subscribes to the view model's LiveData,
 * and only then asks for the list. The view model's results reach the adapter through three
 * observers: the full list, a single removed item and a remove-all signal. Pat messages are built,
 * saved to the local message cache and then sent. Closing the dialog also cancels any queued
 * PendingItemTask and hides the loading dialog.
 */
package com.talvetra.vchat.module_im.meetagain

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.MessageSendHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatPaiPaiMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.meetagain.adapter.MeetAgainAdapter
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListItem
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListResponse
import com.talvetra.vchat.module_im.meetagain.viewModel.MeetAgainListViewModel
import com.talvetra.vchat.satistics.log.ChatRoomLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.json.JSONArray
import org.json.JSONObject

class MeetAgainListDialog : BaseDialogFragment() {
    private var adapter : MeetAgainAdapter? = null

    private var tipsView : TextView? = null
    private var recyclerView : RecyclerView? = null
    private var source : String? = null

    /**
     * Created on first access and scoped to this fragment, so the observers in initData and every
     * remove or load call share one instance.
     */
    private val viewModel : MeetAgainListViewModel by lazy {
            ViewModelProviders.of(this).get(MeetAgainListViewModel::class.java)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
// Null when no "source" argument is given; the value is passed to the adapter and to profile
// navigation.
this.source = getArguments()?.getString("source")
    }

    override fun getWindowHeight(): Int {
        // The flag is set before delegating so the base class's height calculation sees it.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun getLayoutId() = R.layout.chat_dialog_meet_again

    override fun initData() {
        // Each lookup is nullable, so an id missing from the layout makes later setup silently do
        // nothing for that view.
        this.oneKeyMeetButton = contentView?.findViewById(R.id.chat_im_meet_again_one_key_meet)
        this.clearButton = contentView?.findViewById(R.id.chat_im_meet_again_clear)
        this.tipsView = contentView?.findViewById(R.id.chat_im_meet_again_tips)
        this.recyclerView = contentView?.findViewById(R.id.chat_im_meet_again_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        this.adapter = MeetAgainAdapter()
        adapter?.sourceName = source
        adapter?.listener = object : MeetAgainAdapter.MeetAgainItemListener {
            override fun onItemClick(view: View, item: MeetAgainListItem, isSelfPaiPaiOther: Boolean) {
                // Closes the loading dialog before navigating, because this handler can also be
                // run by PendingItemTask rather than a direct tap.
                if (loadingDialog4?.isShowing() == true){
                    loadingDialog4?.dismiss()
                }

                //chat_goto为空则从此页面进入私聊页面
                //chat_goto不为空则直接跳转
                if (TextUtils.isEmpty(item.profile?.chat_goto)) {
                    val bundle = Bundle()
                    bundle.putString("bundle_key_4_user_id", item.profile?.userid)
                    bundle.putString("bundle_key_4_user_nick_name", item.profile?.getPsName())
                    bundle.putString("bundle_key_4_user_portrait_url", item.profile?.avatar)
                    bundle.putString("bundle_key_4_user_sign", item.profile?.sign)
                    bundle.putString("bundle_key_4_gender", item.profile?.sex)
                    bundle.putString("bundle_key_4_relation", item.profile?.relation)
                    // Falls back to 0 when the profile or its value is null.
                    bundle.putInt("bundle_key_4_offical", item.profile?.offical ?: 0)
                    bundle.putString("bundle_key_4_source", "")
                    bundle.putBoolean("is_self_paipai_other", isSelfPaiPaiOther)//是否是我拍了用户
                    ARouter.getInstance()
                        .build("/im_module/chat")
                        .with(bundle).navigation()
                }else{
                    // The "prm" field inside object "m" is a JSON string nested in JSON, so it is
                    // parsed, given is_from_paipai, and written back as a string; e.g.
                    // {"m":{"prm":"{\"a\":1}"}} becomes prm
                    // "{\"a\":1,\"is_from_paipai\":\"true\"}".
                    try {
                        val chatJson = JSONObject(item.profile?.chat_goto)
                        val modelJson = chatJson.optJSONObject("m")
                        val jsonPrm = modelJson?.optString("prm")
                        val afterPrmJson = JSONObject(jsonPrm)
                        afterPrmJson.put("is_from_paipai", if (isSelfPaiPaiOther) "true" else "false")
                        modelJson.put("prm", afterPrmJson.toString())
                        chatJson.put("m", modelJson)
                        ServiceManager.gotoHelperService?.gotoPage(view.context, chatJson.toString())
                    }catch (e : Exception){
                        // Any exception, such as a missing "m" or a "prm" that is not JSON, falls
                        // back to navigating with the unmodified chat_goto.
                        ServiceManager.gotoHelperService?.gotoPage(view.context, item.profile?.chat_goto)
                    }

                }
            }
            override fun onAvatarClick(view: View, item: MeetAgainListItem) {
                // A room label link takes priority over the profile page; the profile opens only
                // when that link is empty.
                if (TextUtils.isEmpty(item.roomLabel?.goto)) {
                    ProfileNavigator
                        .openProfile(view.context.findActivity(), item.profile?.userid, source)
                } else {
                    ServiceManager.gotoHelperService?.gotoPage(view.context, item.roomLabel?.goto)
                }
            }

            override fun onItemLongClick(view: View, item: MeetAgainListItem) {
                // Deletion runs only after confirmation, and repeated taps are filtered out. The
                // single uid is sent with flag false plus the item, which the view model reports
                // back through removedItem.
                HAlertDialog.createWithMessage(view.context, "确认删除吗？", null, {
                    if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                        val removeList = JSONArray()
                        // A null userid is sent as an empty entry rather than being skipped.
                        removeList.put(item.profile?.userid ?: "")
                        viewModel.meetAgainRemove(removeList, false, item)
                    }
                }).show()
            }

            override fun onPaiClick(view: View, item: MeetAgainListItem) {
                // A pat removes the row from the adapter only, with no remove call to the view
                // model, and closes the dialog once the last row is gone.
                sendPaiPaiMessage(item)
                adapter?.removeItem(item)
                ChatRoomLog.INSTANCE.reportMeetFriendsTake(item.profile?.userid)
                ToastUtil.showToast("你已拍了拍${item.profile?.name}～")
                if (adapter?.getItemCount() == 0) {
                    dismissAllowingStateLoss()
                }
            }

        }
        recyclerView?.setAdapter(this.adapter)
        // A tap on the root view closes the dialog; child views with their own listeners consume
        // their own taps.
        contentView?.setOnClickListener(View.OnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) { //双击需要拦截
                return@OnClickListener
            }
            dismissAllowingStateLoss()
        })
        clearButton?.setOnClickListener(View.OnClickListener {
            val removeList = JSONArray()
            // Uids are collected from the view model's last loaded list, not the adapter, so rows
            // already removed locally by a pat are still included in the request.
            val currentList: List<MeetAgainListItem>? = viewModel.listData.value?.lists
            if (currentList == null) {
                return@OnClickListener
            }
            currentList.forEach {
                // Entries without a userid are skipped, and no request is sent when none remain.
                val uid = it.profile?.userid ?: return@forEach
                removeList.put(uid)
            }
            if (removeList.length() > 0) {
                viewModel.meetAgainRemove(removeList, true, null)
            }
        })

        oneKeyMeetButton?.setOnClickListener(View.OnClickListener {
            //拍拍当前页面所有好友，然后关闭弹窗
            val result: List<MeetAgainListItem>? = adapter?.items
            result ?: return@OnClickListener
            for (item in result) {
                sendPaiPaiMessage(item)
            }
            adapter?.setItems(null)
            ToastUtil.showToast("你已拍了拍当前页面好友")
            dismissAllowingStateLoss()
        })

        // Subscribe to data changes
        viewModel.listData.observe(this, object : Observer<MeetAgainListResponse?> {
            override fun onChanged(data: MeetAgainListResponse?) {
                // A null response is ignored and the current rows are kept.
                data?.apply {
                    adapter?.setItems(this.lists)
                }
            }
        })
        viewModel.removedItem.observe(this, object : Observer<MeetAgainListItem?> {
            override fun onChanged(data: MeetAgainListItem?) {
                data?.apply {
                    adapter?.removeItem(data)
                }
            }
        })
        viewModel.removeAllData.observe(this, object : Observer<MeetAgainListResponse?> {
            override fun onChanged(data: MeetAgainListResponse?) {
                // The payload is ignored; any remove-all result clears the rows and closes the
                // dialog.
                adapter?.setItems(null)
                this@MeetAgainListDialog.dismissAllowingStateLoss()
            }
        })
        // Called after all observers are registered, so the first result reaches the adapter.
        viewModel.meetAgainList()
    }
    private var clearButton : TextView? = null
    private var oneKeyMeetButton : TextView? = null
    /**
     * The current user is both the remote id and the sender, and the item's user is both the
     * target and the recipient.
     */
    private fun sendPaiPaiMessage(item: MeetAgainListItem) {
            val paipaiMessage = VchatMessage()
        paipaiMessage.setRemoteId(AccountHelper.getSelfUserId())
        paipaiMessage.setTime(System.currentTimeMillis())
        paipaiMessage.setFrom(AccountHelper.getSelfUserId())
        paipaiMessage.setTargetId(item.profile?.userid)
        paipaiMessage.setTo(item.profile?.userid)
        paipaiMessage.setMessageType(1)
        paipaiMessage.setContentType(27)
        val rtcWitnessMessageContent =
            VchatPaiPaiMessage(AccountHelper.getNickName(), item.profile?.name)
        paipaiMessage.setPaiPaiMessage(rtcWitnessMessageContent)
        val uiMessage = VchatUIMessage()
        uiMessage.message = paipaiMessage
        // The message is saved to the local cache before it is sent.
        VchatMessageCache.getInstance().sendSaveMsgHandler(paipaiMessage)
        MessageSendHelper.getInstance().sendMessage(uiMessage, false)
        }

    override fun dismissAllowingStateLoss() {
        // The base dismissal runs first, then cleanup: a queued task is removed from the main
        // handler and its references cleared, so if it still runs it exits early.
        super.dismissAllowingStateLoss()
        if (pendingTask != null){
            ThreadPool.getMainHandler().remove(pendingTask)
            pendingTask?.clear()
        }
        if (loadingDialog4?.isShowing() == true){
            loadingDialog4?.dismiss()
        }
    }

    /**
     * Replays the list's item click through the adapter's listener with isSelfPaiPaiOther set to
     * true, so a chat opened this way is marked as coming from a pat.
     */
    class PendingItemTask() : Runnable{
        private var adapter : MeetAgainAdapter? = null
        private var view : View? = null
        private var item : MeetAgainListItem? = null
        fun clear(){
            this.adapter = null
            this.view = null
            this.item = null
        }

        override fun run() {
            // Does nothing once clear() has run or before a view and item are present, which
            // avoids the null assertions below.
            if (view == null || item == null)
                return
            this.adapter?.listener?.onItemClick(view!!, item!!, true)
        }
    }

    private var pendingTask : PendingItemTask? = null
   private var loadingDialog4 : LoadingDialog? = null

    companion object
}
