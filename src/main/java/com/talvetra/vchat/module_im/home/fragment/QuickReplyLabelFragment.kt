/*
 * Shows quick-reply greeting labels in a three-row horizontal grid and handles the actions on
 * them. Tapping a label posts its text as a ConfigEvent and closes the parent QuickReplyFragment.
 * Long-pressing a label deletes it after confirmation. Typing new text goes through a
 * QuickReplyDialog popup and is saved with addReply. A switch toggles automatic greeting.
 * initEvents binds the views and listeners and then calls fetchReplies, whose callback fills the
 * adapter, sets the switch and stores the response. onAddClick uses that stored response to count
 * custom entries, and a successful addReply reloads the whole list.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.ConfigEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiResponse
import com.talvetra.vchat.module_im.home.HomeItemListener
import com.talvetra.vchat.module_im.home.adapter.QuickReplyAdapter
import com.talvetra.vchat.module_im.home.view.ControlListenerSwitchCompat
import com.talvetra.vchat.satistics.log.MinigameChatLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 快捷回复标签（有缘人回复用）
 */
class QuickReplyLabelFragment : BaseFragment() {

    /**
     * 列表
     */
    private var recyclerView: RecyclerView? = null
    /**
     * 适配器
     */
    private var adapter: QuickReplyAdapter? = null

    /**
     * 信息编辑框
     */
    private var inputText: GifTextView? = null

    /**
     * 描述说明
     */

    private var descIcon: ImageView? = null

    /**
     * 免打扰
     */
    private var noDisturbSwitch : ControlListenerSwitchCompat?=null
    /**
     * Last successful list response, stored by setResponse. onAddClick subtracts its recommendMsgs
     * size from the adapter count; while this is null, the whole adapter count is treated as
     * custom entries.
     */
    private var response: QuickReplyTextHiResponse? = null
    /**
     * 发送按钮
     */
    private var submitButton: TextView? = null

    /**
     * 用户ID
     */
    private var userId: String = ""

    /**
     * Shown only when the server response sets showAutoGreeting to true.
     */
    private var descText : TextView?=null

    /**
     * Created once by ensurePopup and reused for every later showPopup call.
     */
    private var greetingPopup: QuickReplyDialog?=null

    override fun initArguments(bundle: Bundle?) {
    }

    override fun getLayoutId(): Int {
       return R.layout.im_quick_reply_label_fragment
    }

    override fun initEvents() {
        // The views must be bound before fetchReplies at the end of this method, because its
        // callback writes to the switch, the description views and the adapter.
        inputText = this.contentView.findViewById<GifTextView>(R.id.tv_send_msg)
        submitButton = this.contentView.findViewById(R.id.tv_send_msg_sumbit_btn)
        recyclerView = contentView.findViewById(R.id.recyclerView)
        noDisturbSwitch = contentView.findViewById(R.id.switch_no_disturb)
        this.inputText?.setShowEmojicon(false)
        this.descIcon = contentView.findViewById(R.id.quick_reply_desc)
        this.descText = contentView.findViewById(R.id.tv_quick_reply_desc)
        this.descIcon?.setOnClickListener { view ->
            onAutoGreetClick(view)
        }
        // With 3 spans and HORIZONTAL orientation, the labels fill three rows that scroll
        // sideways.
        var layoutManager  =  StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL)
        this.recyclerView?.setLayoutManager(layoutManager)

        this.submitButton?.setOnClickListener{ view ->
            onSendClick(this,view)
        }

        // Every change reported here sends updateAutoHiStatus with 1 or 0. fetchReplies also calls
        // setChecked on this switch, so whether loading the list sends a request depends on how
        // ControlListenerSwitchCompat reports that change.
        this.noDisturbSwitch?.setOnCheckedChangeListener{buttonView, isChecked ->
            onNoDisturbChanged(this,buttonView,isChecked)
        }
        this.inputText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send button is hidden while the text is empty, for example after addReply
                // clears the input to "".
                submitButton?.setVisibility(if ((s?.length ?: 0) == 0) View.GONE else View.VISIBLE)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        this.adapter = QuickReplyAdapter()
        recyclerView?.setAdapter(this.adapter)
        recyclerView?.setVisibility(View.VISIBLE)
        this.adapter?.setListener(object : HomeItemListener{
            override fun onItemClick(view: View, position: Int) {
                // 通过事件传出所选文字，并关闭父弹窗
                MinigameChatLog.INSTANCE.clickCustomGreetingSend("word")
                // Falls back to an empty string if the item list or the item text is null. An
                // out-of-range position still throws from get.
                val text = this@QuickReplyLabelFragment.adapter?.items?.get(position)?.text ?: ""
                EventBusUtil.postEvent(ConfigEvent(true,text))
                // The parent is closed only when it is a QuickReplyFragment; any other parent is
                // left open.
                if (this@QuickReplyLabelFragment.parentFragment is QuickReplyFragment){
                    (this@QuickReplyLabelFragment.parentFragment as QuickReplyFragment).dismiss()
                }
            }
            override fun onItemUpdate(view: View?, progress: Float, msg: String?, userId: String?) {

            }

            override fun onItemLongClick(view: View, position: Int) {
                // The position is captured now and used later by DeleteConfirmListener, after the
                // user confirms.
                CommonConfirmDialog.factory.show(
                    this@QuickReplyLabelFragment.childFragmentManager,
                    "QuickReplyLabelFragmentClose",
                    "确认删除这条消息吗?",
                    "",
                    null,
                    DeleteConfirmListener(this@QuickReplyLabelFragment,position),
                    "我再想想",
                    "确认",
                    hasShadow = true,
                    shadow = 0.5f
                )
            }

        })

        this.inputText?.setOnClickListener{view ->
            onAddClick(this,view)
        }
        fetchReplies()
    }
    private class DeleteConfirmListener(val fragment: QuickReplyLabelFragment, val position: Int) : CommonConfirmDialog.ClickListener{
        /**
         * The row is removed from the adapter at once, without waiting for the server. A delete
         * request is sent only if the item has an id, but the row is removed either way.
         */
        override fun onClick(v: View) {
            fragment.adapter?.items?.get(position)?.id?.let {
                fragment.deleteReply(it)
            }
            fragment.adapter?.items?.removeAt(position)
            fragment.adapter?.notifyDataSetChanged()
        }

    }

    private class DeleteReplyCallback : ResponseCallback<Any>() {
        /**
         * The data from a successful response is fetched but not used; only failures produce a
         * visible toast.
         */
        public override fun onSuccess(response : VchatResponse<Any>) {
            if (response.isOk()) {
                response.getData()
            }
        }

        public override fun onFailure(msg: String) {
            if (TextFormatUtils.isNullOrEmpty(msg)) {
                ToastUtil.showToast("网络问题")
            }
            else {
                ToastUtil.showToast(msg)
            }
        }
    }


    /**
     * 自动打招呼
     */
    private class AutoHiSwitchCallback : ResponseCallback<Any>() {
        /**
         * The isOk result is discarded, so a rejected update leaves the switch in the state the
         * user chose; only onFailure shows anything.
         */
        public override fun onSuccess(response : VchatResponse<Any>) {
            response.isOk()
        }

        public override fun onFailure(msg: String) {
            if (TextFormatUtils.isNullOrEmpty(msg)) {
                ToastUtil.showToast("网络问题")
            }
            else {
                ToastUtil.showToast(msg)
            }
        }
    }

    /**
     * On an ok response with data, this stores the response and checks the switch when
     * autoHiStatus equals 1. It shows the description, the switch and the icon only when
     * showAutoGreeting is true. It then replaces the adapter items with the recommended messages
     * (an empty list if null) and the custom messages. A failure toasts the server message, or the
     * default text when the message is empty.
     */
    public fun fetchReplies() {
        NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(ImApiService::class.java).getHiTextList(), object : ResponseCallback<QuickReplyTextHiResponse>() {
             override fun onSuccess(response: VchatResponse<QuickReplyTextHiResponse>) {
                if (response.isOk()&&response.data!=null) {
                    setResponse(response.getData()!!)
                    this@QuickReplyLabelFragment.noDisturbSwitch?.setChecked(response.getData()?.autoHiStatus==1)
                    this@QuickReplyLabelFragment.descText?.setVisibility(if (response?.data?.showAutoGreeting == true) View.VISIBLE else View.GONE)
                    this@QuickReplyLabelFragment.noDisturbSwitch?.setVisibility(if (response?.data?.showAutoGreeting == true) View.VISIBLE else View.GONE)
                    this@QuickReplyLabelFragment.descIcon?.setVisibility(if (response?.data?.showAutoGreeting == true) View.VISIBLE else View.GONE)
                    this@QuickReplyLabelFragment.adapter?.replaceItems(response?.data?.recommendMsgs ?: emptyList(), response?.data?.customMsgs)
                }
            }

            override fun onFailure(msg: String) {
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    ToastUtil.showToast("网络问题")
                }
                else {
                    ToastUtil.showToast(msg)
                }
            }

        })
    }

    /**
     * 删除打招呼
     */
    public fun deleteReply(replyId: String) {
        // The second argument is fixed at 1. The local row removal in DeleteConfirmListener does
        // not depend on this request succeeding.
        NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(ImApiService::class.java).deleteHi(replyId, 1), DeleteReplyCallback())
    }

    fun getReplyAdapter(): QuickReplyAdapter? {
        return adapter
    }

    /**
     * 设置自动打招呼状体
     */
    public fun setAutoHiStatus(autoHiStatus: Int) {
        NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(ImApiService::class.java).updateAutoHiStatus(autoHiStatus), AutoHiSwitchCallback())
    }

    fun addReply(content: String) {
        // On an ok response with non-null data, this clears the input, which hides the send button
        // through the text watcher. It then reloads the full list instead of inserting the new
        // entry locally.
        NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(ImApiService::class.java).addHiText(content), object : ResponseCallback<Any>() {
            override fun onSuccess(response: VchatResponse<Any>) {
                if (response.isOk() && response.getData() != null) {
                    this@QuickReplyLabelFragment?.inputView()?.setText("")
                    this@QuickReplyLabelFragment?.fetchReplies()
                }
            }

            override fun onFailure(msg: String) {
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    ToastUtil.showToast("网络问题")
                }
                else {
                    ToastUtil.showToast(msg)
                }
            }

        })
    }


    override fun initData() {
        // Defaults to an empty string when there are no arguments or no "userId" key.
        this.userId = this.arguments?.getString("userId","")?:""
    }

    override fun refreshData() {
    }

    private fun ensurePopup(context: Context) {
        // The context is used only the first time; later calls keep the existing popup.
        if (this.greetingPopup != null) {
            return
        }
        this.greetingPopup = QuickReplyDialog.create(context)
    }

    private fun showPopup() {
        val activity = this.activity
        // A null activity does not stop the popup; only a finishing or destroyed one does.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        this.greetingPopup?.hideInput()
        // Copies the current input text into the popup and reattaches the listener before each
        // show.
        this.greetingPopup?.setInputText(this.inputText?.getText() ?: "")
        this.greetingPopup?.setListener(this.popupListener)
        this.greetingPopup?.show()
    }

    /**
     * 弹窗回调
     */
    private val popupListener: QuickReplyDialog.Listener = object : QuickReplyDialog.Listener {
        // Cancel and clear change neither the window nor the input text.
        override fun onCancel() {
        }

        override fun onClear() {
        }

        override fun onDismiss(v: EditText) {
            // Throws if the fragment is no longer attached to an activity. This restores the
            // fullscreen and no-resize settings that onShow changed, then copies the popup text
            // back into the input.
            val activity = this@QuickReplyLabelFragment.activity!!
            val window: Window? = activity.window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }

            this@QuickReplyLabelFragment.inputView()?.setText(v.getText())
        }

        // Only copies the text back and restores the window. The reply is saved later, when the
        // user taps the submit button, which goes through onSendClick.
        override fun onSend(v: EditText) {
            val activity = this@QuickReplyLabelFragment.activity!!
            val window: Window? = activity.window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
            this@QuickReplyLabelFragment.inputView()?.setText(v.getText())
        }

        // Leaves fullscreen and switches to adjust-resize, so the soft keyboard pushes the layout
        // up while the popup is open.
        override fun onShow() {
            val activity = this@QuickReplyLabelFragment.activity!!
            val window: Window? = activity.window
            if (window != null) {
                //取消全屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                //设置软键盘弹出界面挤压SoftInputMode
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
    }
    private fun sendFromView(v: TextView) {
        // Sends the view's full text, not the trimmed copy checked in onSendClick, so leading and
        // trailing spaces are sent to addHiText.
        this.addReply(v.text.toString())

    }
    fun setResponse(response: QuickReplyTextHiResponse?){
        this.response = response
    }

    fun inputView(): GifTextView? {
        return this.inputText
    }

    /**
     * These handlers take the fragment as a parameter because the companion object has no access
     * to an instance.
     */
    companion object
    {
        private fun onAutoGreetClick(view: View) {
            // Rapid repeat clicks are ignored, as decided by DoubleClickInterceptor.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            ToastUtil.showTip("自动向有缘人打招呼，有回复后通知")
        }

        private fun onSendClick(quickReplyLabelFragment: QuickReplyLabelFragment, view: View) {
            // The text is trimmed, so input of only spaces such as "  " becomes empty and shows
            // the toast instead of being sent.
            val content = quickReplyLabelFragment?.inputText?.getText()?.toString()?.trim()
            if (TextFormatUtils.isNullOrEmpty(content)) {
                ToastUtil.showToast("消息内容不能为空!")
                return
            }
            quickReplyLabelFragment?.sendFromView(quickReplyLabelFragment?.inputText!!)
        }

        private fun onNoDisturbChanged(fragment: QuickReplyLabelFragment, buttonView: CompoundButton, isChecked: Boolean) {
            // Checked is sent as 1 and unchecked as 0, matching the autoHiStatus==1 test in
            // fetchReplies.
            fragment.setAutoHiStatus(if (isChecked) 1 else 0)
        }

        private fun onAddClick(fragment: QuickReplyLabelFragment, view: View) {
            // 自定义招呼数 = 列表总数 - 推荐数
            val count = (fragment?.getReplyAdapter()?.getItemCount() ?: 0) - (fragment?.response?.recommendMsgs?.size ?: 0)
            // Example: with 25 adapter items and 6 recommended messages, the count is 19, so the
            // popup opens. With 26 items the count is 20, so only the limit tip is shown.
            if (count >= 20) {
                ToastUtil.showTip("最多添加20条文字招呼哦")
            }
            else {
                fragment.ensurePopup(view.getContext());
                fragment.showPopup();
            }
        }

    }
}
