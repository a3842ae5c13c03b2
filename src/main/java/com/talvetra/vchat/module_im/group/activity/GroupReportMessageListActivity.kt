/*
 * Lets the user pick messages from one group's recent history to report, then passes the picks to
 * the next screen through a static holder. The intent extras set the group id, source and notice
 * flag. Ten messages are then loaded from the cache, either notice or regular, into a ChatAdapter
 * in report mode, whose report listener enables the finish button while anything is selected.
 * Tapping finish copies the selection into ReportGroupMessageItem lists, stores them in
 * ReportGroupMessageEntity.waitToReportGroupMessage, sets RESULT_OK and closes. Two subscribers
 * are registered in initData and unregistered in onDestroy: one closes the screen on
 * ReportSubmitEvent, the other refreshes a changed message of this group.
 */
package com.talvetra.vchat.module_im.group.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.LogoutEvent
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.bb.common.entity.ReportGroupMessageEntity
import com.talvetra.vchat.bb.common.entity.ReportGroupMessageItem
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.bb.common.subscriber.MessageUpdateSubscriber
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.module_im.DelegatingStringProvider
import com.talvetra.vchat.module_im.adapter.ChatAdapter
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.dispatch.subscriber.ImVideoSubscriber
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.event.TextMessageFlagEvent
import com.talvetra.vchat.module_im.widget.ChatListLinearLayoutManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class GroupReportMessageListActivity: BaseMvvmActivity() {

    /**
     * Found in onContentViewInflated and null before it, so every use goes through ?.
     */
    private var backView: TextView? = null
    private var titleView: TextView? = null
    private var finishButton: TextView? = null
    private var listView: RecyclerView? = null

    /**
     * Created in initListeners; subscriber events or clicks that arrive earlier reach a null
     * adapter and do nothing.
     */
    private var adapter: ChatAdapter? = null
    private var groupId: String? = null
    private var source: String? = null

    /**
     * Chooses notice versus regular messages in loading, in which list the selection is stored,
     * and in the title.
     */
    private var isNotice: Boolean = false

    /**
     * With no bundle, groupId and source stay null and isNotice falls back to false.
     */
    override fun parseIntentExtras(bundle: Bundle?) {
        groupId = bundle?.getString("bundle_key_4_group_id")
        source = bundle?.getString("bundle_key_4_source")
        isNotice = bundle?.getBoolean("bundle_key_4_report_group_is_notice", false) ?: false
    }

    /**
     * Closes this picker as soon as a report submission is announced.
     */
    private val finishSubscriber = object : ActivityFinishSubscriber() {
        override fun onEventMainThread(event: ReportSubmitEvent) {
            finish()
        }
    }

    private val videoSubscriber = object : ImVideoSubscriber() {
        override fun onEventMainThread(event: TextMessageFlagEvent) {
            super.onEventMainThread(event)
            // The base handling in super runs first; only events that carry a message go on to the
            // adapter.
            if (event.message == null) {
                return
            }
            adapter?.let {
                // Events for other groups are ignored because the event text must equal this
                // groupId.
                if (StringUtil.isEqualStrings(event.text, groupId)) {
                    it.updateMessage(event.message)
                }
            }
        }
    }

    @AutoInjected
    private val messageUpdateSubscriber = object : MessageUpdateSubscriber() {
        override fun onEventMainThread(event: LogoutEvent) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        finishSubscriber.register()
        videoSubscriber.register()
    }

    override fun initObservers() {
    }

    /**
     * Returns 0 because initView sets the layout itself with setContentView.
     */
    override fun getLayoutId(): Int = 0

    override fun initStatusBar() {
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        setContentView(R.layout.activity_group_report_message_list)
        onContentViewInflated()
    }

    override fun onContentViewInflated() {
        backView = findViewById(R.id.group_report_message_list_back)
        titleView = findViewById(R.id.group_report_message_list_title)

        finishButton = findViewById(R.id.group_report_message_finish_btn)
        // Stays disabled until the report listener sees at least one selected message.
        finishButton?.setEnabled(false)

        listView = findViewById(R.id.group_report_message_list)
        val layoutManager = ChatListLinearLayoutManager(this)
        // Rows fill from the bottom of the list upward.
        layoutManager.stackFromEnd = true
        listView?.layoutManager = layoutManager

        backView?.setOnClickListener {
            // A repeated tap that the interceptor rejects is dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }

        finishButton?.setOnClickListener {
            val selectedMessages = adapter?.reportSelectedMessages
            // A null adapter or an empty selection shows a toast and keeps the screen open.
            if (!selectedMessages.isNullOrEmpty()) {
                val messageList = mutableListOf<ReportGroupMessageItem>()
                val noticeMessageList = mutableListOf<ReportGroupMessageItem>()
                selectedMessages.forEach {
                    // Each selected message lands in exactly one list, so one of the two is always
                    // empty; three picks with isNotice false give three regular items and no
                    // notice items.
                    if (isNotice) {
                        // 公告
                        noticeMessageList.add(ReportGroupMessageItem(it.messageID, it.from, it.contentType, it.groupText, it.guid, it.messageSendTime.toString()))
                    } else {
                        messageList.add(
                                ReportGroupMessageItem(
                                        it.messageID,
                                        it.from,
                                        it.contentType,
                                        it.groupText,
                                        it.guid,
                                        it.messageSendTime.toString()
                                )
                        )
                    }
                }
                // 暂存的消息 仅供下个页面使用
                ReportGroupMessageEntity.waitToReportGroupMessage = ReportGroupMessageEntity(
                    messageList,
                    noticeMessageList)
                // RESULT_OK is set only here, after the holder is filled; leaving through back
                // sets no result here.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show("请先选择要举报的消息")
            }
        }
    }

    override fun initListeners() {
        var messageList: List<VchatMessage>? = null
        // Relies on groupId and isNotice from parseIntentExtras; both queries pass -1 and ask for
        // 10 messages.
        if (isNotice) {
            // 公告
            messageList = VchatMessageCache.getInstance().getReportSessionNoticeMessageList(groupId, -1, 10)
        } else {
            messageList = VchatMessageCache.getInstance().getReportSessionMessageList(groupId, -1, 10)
        }

        // Small-size avatar URL of the logged-in account, handed to the adapter.
        val basePhotoUrl = UrlUtil.getAlbumImageUrl(
            AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL)
        adapter = ChatAdapter(this, messageList, DelegatingStringProvider(), basePhotoUrl, "", true, false, null, null, true)
        adapter?.setExtraText(groupId)
        adapter?.setChatTitle(source)
        adapter?.isNoticeSession = isNotice
        adapter?.setLoadListener(null)
        adapter?.setActionListener(null)
        // Recomputed on every report change: a count of 0, or no adapter, disables the button.
        adapter?.setReportListener {
            finishButton?.let {
                it.setEnabled((adapter?.reportSelectedCount ?: 0) > 0)
            }
        }
        // A null list or fewer than the 10 requested, say 7, turns off has-more; exactly 10 leaves
        // the adapter's setting untouched.
        if (messageList == null || messageList.size < 10) {
            adapter?.setHasMore(false)
        }
        listView?.adapter = adapter


        // One of four titles, chosen by isNotice and by whether GroupHelper finds the GPF prefix
        // on groupId.
        if (isNotice) {
            // 公告
            if (GroupHelper.hasGpfPrefix(groupId)) {
                this.titleView?.text = "选择家族公告消息"
            } else {
                this.titleView?.text = "选择群公告消息"
            }
        } else if (GroupHelper.hasGpfPrefix(groupId)) {
            this.titleView?.text = "选择家族消息"
        } else {
            this.titleView?.text = "选择群消息"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the two register calls in initData so the subscribers stop calling into a
        // destroyed activity.
        finishSubscriber.unregister()
        videoSubscriber.unregister()
    }
}
