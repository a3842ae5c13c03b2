/*
 * Shows guide voice messages as an audio bubble on either the sender's side or the other side,
 * with a tip line chosen by sex, and downloads the audio when it is not stored yet. The delegate
 * owns one callMap and hands it to every holder before each bind, so every row shares one table of
 * downloads in progress, keyed by guid. Each download writes to "<guid>.tmp" in the record
 * directory. VoiceDownloadCallback removes the map entry on success or error, and on success
 * renames the file to "<guid>", the exact path bindData checks to skip downloading. Taps are
 * debounced and forwarded as onForwardClick, and long presses go to onItemLongPress.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.widget.VchatAudioPlayView
import okhttp3.Call
import java.io.File
import java.util.HashMap

class VoiceMessageDelegate : BaseMessageDelegate() {
    /**
     * Maps a voice guid to its running OkHttp Call, so several rows showing the same audio start
     * only one download.
     */
    private val callMap = HashMap<String, Call>()

    fun bind(o: Any, i: Int, holder: RecyclerView.ViewHolder, list: List<Any>) {
        onBindViewHolder(o as MutableList<VchatUIMessage>, i, holder, list as MutableList<Any>)
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return VoiceMessageViewHolder(LayoutInflater.from(group.context)
                .inflate(R.layout.item_chat_online_match_voice_type, group, false), renderer)
    }


    override fun onBindViewHolder(list: MutableList<VchatUIMessage>, i: Int, holder: RecyclerView.ViewHolder, list1: MutableList<Any>) {
        super.onBindViewHolder(list, i, holder, list1)
        if (holder is VoiceMessageViewHolder) {
            // Must come before bindData, because bindData reads the map through downloadCalls to
            // decide whether to start a download.
            holder.setCallMap(callMap)
            holder.bindData(list, i, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
        }
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE
    }

    class VoiceMessageViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private var selfLayout: View? = null
        private var selfVoiceView: VchatAudioPlayView? = null
        private var othersLayout: View? = null
        private var othersVoiceView: VchatAudioPlayView? = null
        private var guideTips: TextView? = null
        /**
         * Stays null until setCallMap is called; while null, downloadCalls.get yields null, so
         * every bind with a guid would start a fresh download.
         */
        private var callMap: HashMap<String, Call>? = null
        fun setCallMap(callMap: HashMap<String, Call>?) {
            this.callMap = callMap
        }

        /**
         * Returns the shared download map.
         */
        val downloadCalls: HashMap<String, Call>?
            get() = callMap

        init {
            othersLayout = itemView.findViewById(R.id.rl_audio_text_others)
            othersVoiceView = itemView.findViewById(R.id.vapv_others)
            selfLayout = itemView.findViewById(R.id.rl_audio_text_self)
            selfVoiceView = itemView.findViewById(R.id.vapv_self)
            guideTips = itemView.findViewById(R.id.online_match_guide_tips_tv)

            // Both bubbles share one long-press handler shape; the message comes from
            // itemView.tag, and the press is consumed even without a listener.
            selfVoiceView?.setOnLongClickListener(View.OnLongClickListener { v ->
                if (listener != null) {
                    val message = itemView.tag as VchatUIMessage
                    return@OnLongClickListener listener.onItemLongPress(v, message)
                }
                true
            })

            othersVoiceView?.setOnLongClickListener(View.OnLongClickListener { v ->
                if (listener != null) {
                    val message = itemView.tag as VchatUIMessage
                    return@OnLongClickListener listener.onItemLongPress(v, message)
                }
                true
            })

            // DebouncedClickListener filters rapid repeat taps before the message from
            // itemView.tag is forwarded.
            selfVoiceView?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    if (listener != null) {
                        val message = itemView.tag as VchatUIMessage
                        listener.onForwardClick(v, message)
                    }
                }
            })

            othersVoiceView?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    if (listener != null) {
                        val message = itemView.tag as VchatUIMessage
                        listener.onForwardClick(v, message)
                    }
                }
            })
        }

        fun bindData(data: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?,
                     isEnabled: Boolean, exclude: List<String>?, include: List<String>?) {
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = message
            // The message is also tagged on both bubbles under im_chat_msg_item_tag, whichever one
            // ends up visible.
            selfVoiceView?.setTag(R.id.im_chat_msg_item_tag, message)
            othersVoiceView?.setTag(R.id.im_chat_msg_item_tag, message)
            val msgBody = message.message ?: return
            val sonicInfo = msgBody.chatGuideResponse?.sonic
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            bindMessage(isEnabled, label, message, title, exclude, include)
            // Exactly one of the two layouts is visible afterward; both bubbles get
            // setLeftMode(true) and differ only in setAudioBubble's second argument, and a missing
            // sonic record gives a duration of 0.
            if (ChatMessageHelper.isFromSelf(msgBody, subtitle)) {
                selfLayout?.visibility = View.VISIBLE
                othersLayout?.visibility = View.GONE
                selfVoiceView?.setLeftMode(true)
                selfVoiceView?.setAudioBubble(sonicInfo?.duration ?: 0, true)
            } else {
                selfLayout?.visibility = View.GONE
                othersLayout?.visibility = View.VISIBLE
                othersVoiceView?.setLeftMode(true)
                othersVoiceView?.setAudioBubble(sonicInfo?.duration ?: 0, false)
            }
            val sex = msgBody.chatGuideResponse?.sex
            // Only "F" in either case selects the first tip; null or any other value selects the
            // second.
            val isFemaleSex = sex != null && sex.equals("F", ignoreCase = true)
            if (isFemaleSex){
                guideTips?.text = "夸夸她的声音"
            } else {
                guideTips?.text = "夸夸他的声音"
            }
            // Audio already cached locally, nothing to download
            if (FileUtil2.isExistingFile(StoragePaths.getRecordDir() + File.separator + sonicInfo?.guid)) {
                // Only the final "<guid>" name is checked, so a half-written "<guid>.tmp" never
                // counts as cached and the download is started or reused instead.
                return
            }
            val call: Call?
            val guid = sonicInfo?.guid
            // Without a guid there is nothing to fetch, so no download starts.
            if (guid != null) {
                call = downloadCalls?.get(guid)
                // Start a download only if none is running for this guid
                if (call == null || call.isCanceled) {
                    // A canceled Call is treated like none and replaced, while a live one is
                    // reused; for guid "abc" this writes "abc.tmp" into the record directory.
                    val task = DownloadManager.getInstance()
                            .downloadAsync(UrlUtil.getSonicAudioUrl(guid), StoragePaths.getRecordDir(),
                                    "$guid.tmp", VoiceDownloadCallback(guid, downloadCalls))
                    // The Call is stored right away, so a later bind of the same guid before
                    // completion finds it and starts nothing new.
                    downloadCalls?.put(guid, task)
                }
            }
        }

    }

    /**
     * Holds the guid and the same shared map reference, so completion clears the entry that
     * bindData added.
     */
    class VoiceDownloadCallback(private val guid: String, private val callMap: HashMap<String, Call>?) : DownloadManager.DownloadListener {
        /**
         * Progress is not shown in this row.
         */
        override fun onProgress(i: Int) {}
        /**
         * The entry is removed first, so a later bind either sees the renamed file or, if the
         * rename fails, starts a new download.
         */
        override fun onSuccess(file: File?) {
            callMap?.remove(guid)
            // Drop the temporary ".tmp" suffix once the download has finished
            file?.renameTo(File(file.parentFile.absolutePath + File.separator + guid))
        }

        /**
         * Only the map entry is removed, so the next bind of this row starts the download again.
         */
        override fun onError(e: Exception?) {
            callMap?.remove(guid)
        }

        /**
         * Nothing needs to happen at start, because the Call is already in the map.
         */
        override fun onStart() {}
    }
}
