package com.talvetra.vchat.module_im.home.adapter

import android.graphics.Paint
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiItem
import com.talvetra.vchat.module_im.home.HomeItemListener
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class QuickReplyAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: HomeItemListener? = null
    var items: MutableList<QuickReplyTextHiItem> = ArrayList()

    fun setListener(listener: HomeItemListener?) {
        this.listener = listener
    }

    fun replaceItems(recommendMsgs: List<String>, noticeList: List<QuickReplyTextHiItem>?) {
        val result = recommendMsgs.map { QuickReplyTextHiItem(null, it, null) }
        items.clear()
        items.addAll(result)
        noticeList?.apply {
            items.addAll(0, this)
        }
        notifyDataSetChanged()
    }

    class QuickReplyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 内容
         */
        val tvContent: GifTextView = view.findViewById(R.id.tv_content)
        val avatarView: CircleImageView = view.findViewById(R.id.avatar)
        val leftIcon: ImageView = view.findViewById(R.id.quick_reply_item_left)
        val rightIcon: ImageView = view.findViewById(R.id.quick_reply_item_right)
        val closeButton: ImageView = view.findViewById(R.id.quick_reply_item_close)
    }

    fun createQuickReplyViewHolder(parent: ViewGroup, viewType: Int): QuickReplyViewHolder {
        return QuickReplyViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.im_quick_reply_label_item, parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createQuickReplyViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as QuickReplyViewHolder, position)
    }

    fun bindItem(holder: QuickReplyViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        val item = items[position]
        val showMessageNotice = !TextFormatUtils.isNullOrEmpty(item.id)
        holder.tvContent.text = item.text

        // measure width
        val textPaint = Paint()
        textPaint.textSize = DeviceInfo.dpToPx(16f).toFloat()
        val contentText = SpannableString.valueOf(holder.tvContent.text)
        val contentTextWidth = textPaint.measureText(contentText, 0, contentText.length).toInt()
        val rightPadding = DeviceInfo.dpToPx(16f)
        val avatarWidth = DeviceInfo.dpToPx(71f)
        val leftIconWidth = DeviceInfo.dpToPx(64f)

        val rootParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        rootParams.height = DeviceInfo.dpToPx(62f)
        val allWidth = contentTextWidth + rightPadding + if (showMessageNotice) avatarWidth else leftIconWidth
        if (allWidth > DeviceInfo.dpToPx(265f)) DeviceInfo.dpToPx(265f)
        holder.itemView.layoutParams = rootParams

        if (showMessageNotice) {
            GlideManagers.with(holder.avatarView)
                .load(UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.avatarView)
            holder.closeButton.visibility = VISIBLE
            holder.avatarView.visibility = VISIBLE
            holder.leftIcon.visibility = GONE
            holder.rightIcon.visibility = GONE

            holder.closeButton.setOnClickListener {
                if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                    listener?.onItemLongClick(it, position)
                }
            }
        } else {
            holder.closeButton.visibility = GONE
            holder.avatarView.visibility = GONE
            holder.leftIcon.visibility = VISIBLE
            holder.rightIcon.visibility = VISIBLE
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, position)
        }
    }

}
