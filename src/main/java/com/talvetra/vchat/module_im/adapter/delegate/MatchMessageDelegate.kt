/*
 * Shows a chat card that pairs two users (avatars, titles, names, a time and bottom text) and lets
 * the viewer share the card image to a feed publish screen or save it to the gallery. The delegate
 * inflates the layout and hands binding to the view holder, which finds the message by position
 * and fills the views. Sharing and saving both capture the card view as a bitmap, write it as PNG
 * and then recycle it. Saving without storage permission first registers a permission listener and
 * a lifecycle observer, then requests code 1033; the listener saves once every permission is
 * granted.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher.PermissionListener
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.OfficialAnnounceLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import org.json.JSONArray

class MatchMessageDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_sweet_confession_day_rank_layout, parent, false)
        // The inherited renderer is passed as the item action listener, which receives long
        // presses on the card.
        return SweetConfessionDayRankViewHolder(view, renderer)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base delegate binds first, then the holder fills in the card's own content.
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as SweetConfessionDayRankViewHolder
        viewHolder.bindRank(
            items,
            position,
            groupAdapter?.label,
            title,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    /**
     * Binds one card message and owns its share, save and permission handling. Every view lookup
     * is nullable, so each use goes through a safe call.
     */
    class SweetConfessionDayRankViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val itemLayout =
            itemView.findViewById<View>(R.id.sweet_confession_day_rank_item_layout)
        private val cardLayout = itemView.findViewById<View>(R.id.sweet_confession_day_rank_card_layout)
        private val topTitleView = itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_top_title)
        private val leftAvatar =
            itemView.findViewById<CircleImageView>(R.id.sweet_confession_day_rank_left_avatar)
        private val leftNameView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_left_name)
        private val leftNicknameView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_left_nickname)
        private val rightAvatar =
            itemView.findViewById<CircleImageView>(R.id.sweet_confession_day_rank_right_avatar)
        private val rightNameView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_right_name)
        private val rightNicknameView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_right_nickname)
        private val buildTimeView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_build_time)
        private val bottomTextView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_bottom_text)
        private val shareToFeedView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_share_to_feed)
        private val saveToImageView =
            itemView.findViewById<TextView>(R.id.sweet_confession_day_rank_save_to_image)

        private val shareListener = View.OnClickListener {
            shareToFeed(it)
        }

        private fun shareToFeed(view: View) {
            // Drops a click that follows too soon after the previous one, so one tap cannot open
            // the publish screen twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // The current time in milliseconds names the file, so each share writes a new PNG in
            // the app cache directory rather than overwriting an earlier one.
            val file = File(
                AppEnvironment.context.cacheDir.absolutePath +
                        File.separator + System.currentTimeMillis() + ".png"
            )
            // Only the card layout is captured, not the whole list item.
            val bitmap = ImageUtils.captureView(cardLayout)
            bitmap?.let {
                ImageUtils.saveBitmap(it, Bitmap.CompressFormat.PNG, file)
                // 释放资源
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            // The publish route receives image paths as a JSON array string, which here holds a
            // single entry.
            val jsonArray = JSONArray()
            jsonArray.put(file.absolutePath)
            // Opens the feed publish screen with a fixed label, the shared image and preset text,
            // and editing turned off.
            ARouter.getInstance().build("/feed/publish")
                .withSerializable(
                    "bundle_key_4_feed_lable_info",
                    FeedLabelInfo().apply {
                        colour = "#e3a6f7,120"
                        labelid = "120458"
                        name = "甜蜜告白"
                    })
                .withBoolean("bundle_key_4_feed_can_edit_publish", false)
                .withString("bundle_key_4_feed_img_publish", jsonArray.toString())
                .withString("bundle_key_4_feed_content_publish", "见证我们的甜蜜时刻～").navigation()
            OfficialAnnounceLogger.clickSweetConfessionShare()
        }

        private val lifecycleObserver = object : LifecycleObserver {
            // Removing the listener on ON_DESTROY keeps PermissionDispatcher from holding this
            // holder, and through it the card view, after the activity is gone.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                PermissionDispatcher.removeListener(permissionListener)
            }
        }
        private val permissionListener = object : PermissionListener {
            // Returns true only for request code 1033, which claims the result; any other code
            // returns false.
            override fun onRequestPermissionsResult(
                requestCode: Int,
                permissions: Array<out String>,
                grantResults: IntArray
            ): Boolean {
                if (requestCode == 1033) {
                    // Results are ANDed across all permissions. For example, grants [GRANTED,
                    // DENIED] give true and then false; once one is false, a later grant still
                    // gives true && false. An empty permissions array leaves the result true.
                    var result = true
                    permissions?.forEachIndexed { index, it ->
                        result = if (grantResults == null || grantResults[index]
                            != PackageManager.PERMISSION_GRANTED
                        ) false else true && result
                    }
                    if (result) {
                        cardLayout?.let {
                            saveCardToGallery(it)
                        }
                    } else {
                        // On any denial, a dialog points the user to the app's permission settings
                        // instead of saving.
                        PermissionUtils.showPermissionDialog(
                            cardLayout?.context?.findActivity(),
                            AppEnvironment.context.getString(R.string.app_name) +
                                    "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false
                        )
                    }
                    return true
                }
                return false
            }
        }

        private fun onSaveClick(view: View) {
            var hasPermission: Boolean
            val context = view.context
            // If no activity can be found from the context, the method returns without saving or
            // logging.
            context?.findActivity()?.let {
                hasPermission = PermissionUtils.hasPermissions(it, PermissionConstants.STORAGE_PERMISSIONS)
                if (!hasPermission) {
                    // The observer is added only when the activity is a FragmentActivity.
                    // Otherwise nothing removes the listener when the activity is destroyed.
                    val activity = (it as? FragmentActivity)
                    activity?.lifecycle?.addObserver(lifecycleObserver)
                    PermissionDispatcher.addListener(permissionListener)
                    // The request uses code 1033, the same code permissionListener checks, so its
                    // result reaches that listener.
                    PermissionUtils.requestPermissionsWithRationale(
                        it, PermissionConstants.STORAGE_PERMISSIONS,
                        PermissionConstants.STORAGE_DESCRIPTIONS, 1033
                    )
                    PermissionTipHelper.showStorageTip(it)
                }
                // When permission had to be requested, saving is left to permissionListener. Only
                // an existing grant saves here.
                if (hasPermission) {
                    cardLayout?.let { saveCardToGallery(it) }
                }
                // The download click is logged whether the card was saved at once or permission
                // was requested.
                OfficialAnnounceLogger.clickSweetConfessionDownload()
            } ?: return
        }

        private fun saveCardToGallery(view: View) {
            val bitmap = ImageUtils.captureView(view)
            // Capture can return null; the user then sees a failure toast and nothing is written.
            if (bitmap == null) {
                ToastUtil.show("保存图片失败")
                return
            }
            val imageFile = ImageUtils.createImageFile(view.context, ".png")
            ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imageFile)
            // Adding the file to the media store makes it appear in the gallery.
            MediaStoreUtils.addImageToMediaStore(imageFile)
            ToastUtil.show("保存图片成功")
            // 释放资源
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        private val saveClickListener = View.OnClickListener {
            onSaveClick(it)
        }

        init {
            // A long press forwards the bound message, read from itemView.tag, to the listener.
            // This relies on bindRank having set the tag. With no listener the press is still
            // consumed by returning true.
            cardLayout?.setOnLongClickListener { view: View? ->
                var result = true
                if (listener != null) {
                    result = listener.onItemLongPress(view, itemView.tag as VchatUIMessage)
                }
                result
            }
            shareToFeedView?.setOnClickListener(shareListener)
            saveToImageView?.setOnClickListener(saveClickListener)
        }

        /**
         * Only data and position are read here; the other arguments leave the card unchanged.
         */
        fun bindRank(
            data: List<VchatUIMessage>, position: Int,
            label: String?, title: String?,
            subtitle: String?,
            isEnabled: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // If there is no message at the position, the method returns early and the views keep
            // whatever they showed before.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The tag stores the message for the long-press handler set in init.
            itemView.tag = message
            // timeView and bottomDescView come from BaseChatViewHolder and show the send time and
            // the status tips.
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            val rankMessage = message.message?.sweetConfessionRankMessage
            // The top title is hidden when it is null or empty, so no blank row is left.
            if (!TextUtils.isEmpty(rankMessage?.topTitle)) {
                topTitleView?.visibility = View.VISIBLE
                topTitleView?.text = rankMessage?.topTitle
            } else {
                topTitleView?.visibility = View.GONE
            }
            leftAvatar?.let {
                // The small-size avatar URL is loaded. A missing rank message passes null to the
                // loader.
                GlideManagers.with(it).load(rankMessage?.leftUserAvatar?.smallUrl)
                    .into(it)
            }
            // Text fields take the rank message values directly; a null rank message sets null
            // text on each view.
            leftNameView?.text = rankMessage?.leftUserTitle
            leftNicknameView?.text = rankMessage?.leftUserName

            rightAvatar?.let {
                GlideManagers.with(it).load(rankMessage?.rightUserAvatar?.smallUrl)
                    .into(it)
            }
            rightNameView?.text = rankMessage?.rightUserTitle
            rightNicknameView?.text = rankMessage?.rightUserName

            buildTimeView?.text = rankMessage?.time
            bottomTextView?.text = rankMessage?.bottom_text

        }
    }
}
