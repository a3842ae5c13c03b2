/*
 * Renders chat rows for the relation-removal message type and lets the receiving user answer them.
 * The delegate inflates the row and hands each bind to RelationRemoveViewHolder. The holder stores
 * the bound message in itemView.tag, picks a status label from the payload's isAgree, isReject and
 * endTime, and shows up to two action buttons whose tags carry the page link to open. A button
 * click reads the link and the message back from those tags and opens the page through the goto
 * helper service. On success it writes the agree or reject state into the message object and its
 * JSON text, then saves the message to the message cache.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.HashMap
import org.json.JSONObject

/**
 * 解除关系类型（通知消息显示的UI样式）
 */
class RelationRemoveDelegate : BaseMessageDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_relation_remove_type, parent, false)
        return RelationRemoveViewHolder(itemView, renderer)
    }

    override fun onBindViewHolder(
            items: MutableList<VchatUIMessage>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        // The values after position fill bind's token, myPinCode and peerPinCode in that order, so
        // the value passed as subtitle is the one that decides whether a message counts as sent by
        // self.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as RelationRemoveViewHolder).bind(items, position, groupAdapter?.label, title2, subtitle, enabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_RELATION_REMOVE
    }

    class RelationRemoveViewHolder(itemView: View,  renderer: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, renderer) {

        /**
         * Views are looked up once in init and reused on every bind; all but loadingView are
         * nullable, so a layout without one of them just skips that part of the row.
         */
        private val rootLayout: LinearLayout?
        private val iconView: ImageView?
        private val titleView: TextView?
        private val statusView: TextView?
        private val contentView: TextView?
        private val descView: TextView?
        private val buttonLayout: View?
        private val leftButton: TextView?
        private val rightButton: TextView?
        private var portraitView4: PortraitView?
        private var loadingView: LoadingImageView

        init {
            rootLayout = itemView.findViewById(R.id.relation_remove_chat_item_layout)
            iconView = itemView.findViewById(R.id.relation_remove_title_icon)
            titleView = itemView.findViewById(R.id.relation_remove_title)
            statusView = itemView.findViewById(R.id.relation_remove_status)
            contentView = itemView.findViewById(R.id.relation_remove_content)
            descView = itemView.findViewById(R.id.relation_remove_desc)
            buttonLayout= itemView.findViewById(R.id.relation_remove_btn_layout)
            leftButton = itemView.findViewById(R.id.relation_remove_left_btn)
            rightButton = itemView.findViewById(R.id.relation_remove_right_btn)

            // Shown for own messages in place of the inherited portraitView, which is shown for
            // incoming ones.
            portraitView4 = itemView.findViewById(R.id.me_civ_portrait)
            loadingView = itemView.findViewById(R.id.liv_chat_loading)
        }

        /**
         * Declared after init, so it is created once the views exist; one instance per holder is
         * reused across binds, and the message is read from itemView.tag on each click rather than
         * captured at bind time.
         */
        private val agreeClickListener: View.OnClickListener? = View.OnClickListener { v ->
            onAgreeClick(itemView, v)
        }

        private fun onAgreeClick(itemView: View, v: View) {
            // Repeated taps on this row that the interceptor flags are dropped before any page is
            // opened.
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return
            }
            // The link comes from the tag bind set to the button's goto, and the message is
            // captured now because the callback arrives later.
            val links = v.tag as? String
            val clickedMessage = itemView.tag as? VchatUIMessage
            val gotoHelperService = ServiceManager.gotoHelperService
            // With no helper service registered the click does nothing.
            if (gotoHelperService != null) {
                gotoHelperService.gotoPageWithCallback(v.context, links, object : ResultCallback() {
                    override fun onResponse(gotoType: String, map: HashMap<String, String>) {
                    }

                    override fun onComplete(success: Boolean, code: Int, errorMsg: String) {
                        // A failed or cancelled page leaves both the row and the stored message
                        // unchanged.
                        if (success) {
                            // v's grandparent is searched for the button layout and status view;
                            // if the row was rebound to another message, or the views are not
                            // under that grandparent, the safe calls make the patch a no-op.
                            val buttonLayout = if (itemView.tag === clickedMessage) (v.parent as? ViewGroup)?.parent as? ViewGroup else null
                            buttonLayout?.findViewById<View>(R.id.relation_remove_btn_layout)?.visibility = View.GONE
                            buttonLayout?.findViewById<TextView>(R.id.relation_remove_status)?.apply {
                                text = "已同意"
                                setPadding(
                                    UiUtils.dpToPx(6), 0, UiUtils.dpToPx(6), 0)
                                setBackgroundResource(R.drawable.relation_apply_agree_status_bg)
                                setTextColor(Color.WHITE)
                            }
                            // By the time the callback arrives, the holder may have been recycled.
                            // The message captured at click time is the one that gets updated, and
                            // the row's views change only while it is still bound to that message.
                            val uiMessage = clickedMessage
                            val vmessage = uiMessage?.message
                            val notifyMessage = vmessage?.relationRemoveMessage
                            // State is written only when both the message and its relation-removal
                            // payload exist.
                            if (vmessage != null && notifyMessage != null) {
                                vmessage.relationRemoveMessage?.isAgree = 1
                                vmessage.relationRemoveMessage?.isReject = 0

                                // The JSON text mirrors the flags; a null text is parsed as an
                                // empty object and becomes {"isAgree":1,"isReject":0}, while a
                                // parse error is swallowed and keeps the old text, but the flags
                                // and the cache update still go through.
                                try {
                                    val obj = JSONObject(vmessage.text ?: "{}")
                                    obj.put("isAgree", 1)
                                    obj.put("isReject", 0)
                                    vmessage.text = obj.toString()
                                } catch (e: Exception) {
                                }
                                // Persisting here is what makes the next bind show the agreed
                                // status and hide the buttons, even if this row was recycled.
                                VchatMessageCache.getInstance().updateMessage(vmessage)
                            }
                        }
                    }
                })
            }
        }
        /**
         * Attached to the left button, which bind fills from btns[0].
         */
        private val rejectClickListener: View.OnClickListener? = View.OnClickListener { v ->
            onRejectClick(itemView, v)
        }

        /**
         * Works like onAgreeClick with the flags reversed (isAgree 0, isReject 1) and the reject
         * status style, but has no double-click check.
         */
        private fun onRejectClick(itemView: View, v: View) {
            val links = v.tag as? String
            val clickedMessage = itemView.tag as? VchatUIMessage
            val gotoHelperService = ServiceManager.gotoHelperService
            if (gotoHelperService != null) {
                gotoHelperService.gotoPageWithCallback(v.context, links, object : ResultCallback() {
                    override fun onResponse(gotoType: String, map: HashMap<String, String>) {
                    }

                    override fun onComplete(success: Boolean, code: Int, errorMsg: String) {
                        if (success) {
                            // The same identity check as on agree: the visible row is patched only
                            // while it still shows the clicked message.
                            val buttonLayout = if (itemView.tag === clickedMessage) (v.parent as? ViewGroup)?.parent as? ViewGroup else null
                            buttonLayout?.findViewById<View>(R.id.relation_remove_btn_layout)?.visibility = View.GONE
                            buttonLayout?.findViewById<TextView>(R.id.relation_remove_status)?.apply {
                                text = "已拒绝"
                                setPadding(
                                        UiUtils.dpToPx(6), 0, UiUtils.dpToPx(6), 0)
                                setBackgroundResource(R.drawable.relation_apply_reject_status_bg)
                                setTextColor(Color.WHITE)
                            }
                            val uiMessage = clickedMessage
                            val vmessage = uiMessage?.message
                            val notifyMessage = vmessage?.relationRemoveMessage
                            if (vmessage != null && notifyMessage != null) {
                                vmessage.relationRemoveMessage?.isAgree = 0
                                vmessage.relationRemoveMessage?.isReject = 1

                                try {
                                    val obj = JSONObject(vmessage.text ?: "{}")
                                    obj.put("isAgree", 0)
                                    obj.put("isReject", 1)
                                    vmessage.text = obj.toString()
                                } catch (e: Exception) {
                                }
                                // Saved so that later binds show the rejected status and no
                                // buttons.
                                VchatMessageCache.getInstance().updateMessage(vmessage)
                            }
                        }
                    }
                })
            }
        }

        /**
         * Every branch below sets text, padding, background and colour explicitly, because a
         * recycled holder would otherwise keep the previous row's status styling.
         */
        fun bind(
                data: List<VchatUIMessage>,
                position: Int,
                token: String?,
                myPinCode: String?,
                peerPinCode: String?,
                enable: Boolean,
                exclude: List<String>?,
                include: List<String>?
        ) {
            // With no message at this position the method returns before touching any view, so the
            // row keeps what it showed before.
            val uiMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The message is stored on itemView so the click handlers can read the message the
            // holder is bound to at the moment of the click.
            itemView.tag = uiMessage // 绑定数据，用于点击事件

            // The tag is already set, so clicks still find this message, but their null check on
            // the inner message skips the cache update.
            val vmessage = uiMessage.message ?: return

            ChatMessageHelper.showSendTime(timeView, uiMessage)

            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)

            bindMessage(enable, token, uiMessage, myPinCode, exclude, include)

            // isFromSelf drives alignment, which portrait shows, the status wording and whether
            // the buttons can appear.
            val isFromSelf = ChatMessageHelper.isFromSelf(vmessage, peerPinCode)
            if (isFromSelf) {
                rootLayout?.gravity = Gravity.END
                portraitView?.visibility = View.GONE
                portraitView4?.visibility = View.VISIBLE
                // Own messages show send progress through loadingView.
                handleSendStateView(vmessage, loadingView)
            } else {
                rootLayout?.gravity = Gravity.START
                portraitView?.visibility = View.VISIBLE
                portraitView4?.visibility = View.GONE
                // Retry and loading only apply to own sends, so incoming rows hide both.
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE
            }

            retryIcon?.let {
                it.setOnClickListener { v ->
                    handleDoubleClick(itemView, v)
                }
            }

            // Without a payload the method stops here, leaving title, status and buttons from the
            // previous bind.
            val notifyMessage = vmessage.relationRemoveMessage ?: return
            titleView?.text = notifyMessage.title
            // A missing icon is loaded as an empty string.
            iconView?.let { GlideManagers.with(it).load(notifyMessage?.icon ?: "").into(it) }
            // Set only in the expired branch, and read later to keep the buttons hidden.
            var isExpired = false
            // isAgree is checked first, so a payload with both flags at 1 shows as agreed.
            if (notifyMessage?.isAgree == 1) {
                statusView?.text = "已同意"
                statusView?.setPadding(
                        UiUtils.dpToPx(6), 0, UiUtils.dpToPx(6), 0)
                statusView?.setBackgroundResource(R.drawable.relation_apply_agree_status_bg)
                statusView?.setTextColor(Color.WHITE)
            } else if (notifyMessage?.isReject == 1) {
                statusView?.text = "已拒绝"
                statusView?.setPadding(
                        UiUtils.dpToPx(6), 0, UiUtils.dpToPx(6), 0)
                statusView?.setBackgroundResource(R.drawable.relation_apply_reject_status_bg)
                statusView?.setTextColor(Color.WHITE)
            } else {
                // endTime is compared with currentTimeMillis / 1000, so it is in epoch seconds;
                // null or 0 means no deadline.
                if (notifyMessage?.endTime != null && notifyMessage?.endTime != 0L) {
                    val nowTimestamp = System.currentTimeMillis() / 1000
                    val durationTimestamp = notifyMessage.endTime!! - nowTimestamp
                    // Only a negative difference counts as expired; a difference of exactly 0
                    // falls through to the countdown and shows 1 minute.
                    if (durationTimestamp < 0) { // 过期
                        isExpired = true
                        statusView?.text = "已过期"
                        statusView?.setPadding(
                                UiUtils.dpToPx(6), 0, UiUtils.dpToPx(6), 0)
                        statusView?.setBackgroundResource(R.drawable.relation_apply_expired_status_bg)
                        statusView?.setTextColor(Color.parseColor("#999999"))
                    } else {
                        // The sender sees the waiting text instead of a countdown.
                        if (isFromSelf) {
                            statusView?.text = "待对方确认"
                            statusView?.setPadding(0, 0, 0, 0)
                            statusView?.let { ViewCompat.setBackground(it, null) }
                            statusView?.setTextColor(Color.parseColor("#999999"))
                        } else {

                            statusView?.setPadding(0, 0, 0, 0)
                            statusView?.let { ViewCompat.setBackground(it, null) }
                            statusView?.setTextColor(Color.parseColor("#999999"))

                            // For 90061 seconds left: day = 1, remainTimestamp = 3661, hour = 1,
                            // minute = 1.
                            val day = durationTimestamp / (60 * 60 * 24)
                            val remainTimestamp = durationTimestamp - day * 60 * 60 * 24
                            val hour = remainTimestamp / (60 * 60)
                            val minute = (remainTimestamp - hour * 60 * 60) / 60

                            // With days left, minutes are dropped, so 90061 seconds shows as 1 day
                            // 1 hour; with 3600 seconds, day and minute are 0 and only 1 hour
                            // shows.
                            if (day > 0) {
                                if (hour > 0) {
                                    statusView?.text = "${day}天${hour}小时后过期"
                                } else {
                                    statusView?.text = "${day}天后过期"
                                }
                            } else {
                                if (hour > 0) {
                                    if (minute > 0) {
                                        statusView?.text = "${hour}小时${minute}分钟后过期"
                                    } else {
                                        statusView?.text = "${hour}小时后过期"
                                    }
                                } else {
                                    // Under a full minute (for example 59 seconds, so minute = 0)
                                    // the text still shows 1 minute.
                                    val newMinute = if (minute == 0L) 1L else minute
                                        statusView?.text = "${newMinute}分钟后过期"
                                }
                            }

                        }
                    }
                } else {
                    if (isFromSelf) {
                        statusView?.text = "待对方确认"
                        statusView?.setPadding(0, 0, 0, 0)
                        statusView?.let { ViewCompat.setBackground(it, null) }
                        statusView?.setTextColor(Color.parseColor("#999999"))
                    } else {
                        // Incoming messages with no deadline show an empty status.
                        statusView?.text = ""
                        statusView?.setPadding(0, 0, 0, 0)
                        statusView?.let { ViewCompat.setBackground(it, null) }
                    }
                }
            }
            contentView?.text = notifyMessage.text
            descView?.text = notifyMessage.desc
            val btns = notifyMessage.btns
            // Buttons appear only for incoming requests that are neither agreed, rejected nor
            // expired and that carry at least one button.
            if (!isFromSelf
                    && notifyMessage.isAgree != 1
                    && notifyMessage.isReject != 1
                && !isExpired
                && btns != null
                && btns.isNotEmpty()
            ) {
                buttonLayout?.visibility = View.VISIBLE
                // btns[0] becomes the reject action and btns[1] the agree action; any further
                // entries are ignored, and each tag holds the link the click handler opens.
                leftButton?.text = btns[0].title
                leftButton?.tag = btns[0].goto
                leftButton?.setOnClickListener(rejectClickListener)
                // With a single button, rightButton is hidden.
                if (btns.size > 1) {
                    rightButton?.visibility = View.VISIBLE
                    rightButton?.text = btns[1].title
                    rightButton?.tag = btns[1].goto
                    rightButton?.setOnClickListener(agreeClickListener)
                } else {
                    rightButton?.visibility = View.GONE
                }
            } else {
                // Hidden explicitly so a recycled holder does not keep the previous row's buttons.
                buttonLayout?.visibility = View.GONE
            }
        }

        private fun handleDoubleClick(itemView: View, v: View) {

        }
    }

}
