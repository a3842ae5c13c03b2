/*
 * Renders one chat message type as a two-user card and lets the user save that card as a PNG or
 * share it to a feed publish page. The delegate inflates the layout and hands each bind to
 * TimeRankViewHolder.bindData, which fills the views from the message's sweetConfessionRankMessage
 * and stores the message in itemView.tag for long-press. Saving needs storage permission; when it
 * is missing, the holder registers a dispatcher listener and a lifecycle observer, requests the
 * permission, and saves from the result callback, while the observer removes the listener when the
 * activity is destroyed. Sharing captures the card into a cache file and routes to "/feed/publish"
 * with that path.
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
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.OfficialAnnounceLogger
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import org.json.JSONArray

/**
 * 甜蜜有约 见证历史 消息类
 */
internal class SweetConfessionTimeRankDelegate : BaseMessageDelegate() {

    /**
     * The inherited renderer is handed to the holder as its ChatItemActionListener, so
     * long-presses on the card reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_sweet_confession_time_rank_layout, parent, false)
        return TimeRankViewHolder(view, renderer)
    }

    /**
     * The base binding runs first, then the holder fills the card-specific views.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as TimeRankViewHolder
        viewHolder.bindData(items, position, groupAdapter?.label, title, subtitle, isEnabled, include, exclude)
    }

    /**
     * Ties this delegate to MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE, so only messages of that
     * content type are drawn with this layout.
     */
    override fun getContentType(): Int = VchatMessageContentType.MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE

    class TimeRankViewHolder(itemView: View, listener: ChatItemActionListener?)
        : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var itemLayout: View? = itemView.findViewById(R.id.sweet_confession_time_rank_item_layout)
        /**
         * The card layout is the view that is captured for both saving and sharing, and the only
         * view with a long-press handler.
         */
        private var cardLayout: View? = itemView.findViewById(R.id.sweet_confession_time_rank_card_layout)

        private var topTitleView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_top_title)
        private var leftAvatarView: CircleImageView? = itemView.findViewById(R.id.sweet_confession_time_rank_left_avatar)
        private var leftNameView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_left_name)
        private var leftNicknameView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_left_nickname)
        private var rightAvatarView: CircleImageView? = itemView.findViewById(R.id.sweet_confession_time_rank_right_avatar)
        private var rightNameView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_right_name)
        private var rightNicknameView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_right_nickname)
        private var buildTimeView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_build_time)
        private var bottomTextView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_bottom_text)

        private var shareToFeedView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_share_to_feed)
        private var saveToImageView: TextView? = itemView.findViewById(R.id.sweet_confession_time_rank_save_to_image)

        /**
         * When there is no listener, the press is still reported as consumed by returning true.
         * The cast relies on bindData having already stored the message in itemView.tag.
         */
        private fun onLongClick(actionListener: ChatItemActionListener?, itemView: View, view: View): Boolean {
            return actionListener?.run {
                onItemLongPress(view, itemView.tag as VchatUIMessage)
            } ?: true
        }

        /**
         * The view is drawn into a bitmap, written to a new PNG file and added to the media store.
         * A null capture stops early with a failure toast and writes nothing.
         */
        private fun saveImage(view: View) {
            val bitmap = ImageUtils.captureView(view)
            if (bitmap == null) {
                ToastUtil.showToast("保存图片失败")
                return
            }
            val file = ImageUtils.createImageFile(view.context, ".png")
            ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, file)
            MediaStoreUtils.addImageToMediaStore(file)
            ToastUtil.showToast("保存图片成功")

            // The bitmap is recycled only after it has been saved, because saveBitmap reads it.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        private fun onSaveClick(view: View) {
            // Without a hosting activity the click is dropped, and nothing is logged.
            val activity = view.context?.findActivity() ?: return
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
                cardLayout?.let {
                    saveImage(it)
                }
            } else {
                (activity as? FragmentActivity)?.lifecycle?.addObserver(lifecycleObserver)
                // The listener has to be registered before the request so that the result callback
                // can find it.
                PermissionDispatcher.addListener(permissionListener)

                PermissionUtils.requestPermissionsWithRationale(activity,
                        PermissionConstants.STORAGE_PERMISSIONS,
                        PermissionConstants.STORAGE_DESCRIPTIONS,
                        REQUEST_STORAGE_PERMISSION)
                PermissionTipHelper.showStorageTip(activity)
            }

            // The click is logged whether the image was saved at once or a permission request was
            // started.
            OfficialAnnounceLogger.clickSweetConfessionDownload()
        }

        private fun shareToFeed(view: View) {
            // Repeated taps that the interceptor rejects are ignored, so a burst of taps opens the
            // publish page only once.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            // Naming the file by the current time in milliseconds gives each share its own file in
            // the cache directory.
            val file = File(AppEnvironment.context.cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".png")
            val bitmap = ImageUtils.captureView(cardLayout)
            bitmap?.let {
                ImageUtils.saveBitmap(it, Bitmap.CompressFormat.PNG, file)
                if (!it.isRecycled) {
                    it.recycle()
                }
            }

            // The publish page takes its image paths as a JSON array string, here holding one
            // path.
            val array = JSONArray()
            array.put(file.absolutePath)

            // The label and flags passed here fix the publish page to a preset label, preset text
            // and a non-editable mode.
            ARouter.getInstance().build("/feed/publish")
                    .withSerializable(
                            "bundle_key_4_feed_lable_info",
                            FeedLabelInfo().apply {
                                colour = "#e3a6f7,120"
                                labelid = "120458"
                                name = "甜蜜告白"
                            }
                    )
                    .withBoolean("bundle_key_4_feed_can_edit_publish", false)
                    .withString("bundle_key_4_feed_img_publish", array.toString())
                    .withString("bundle_key_4_feed_content_publish", "见证我们的甜蜜时刻～")
                    .navigation()

            OfficialAnnounceLogger.clickSweetConfessionShare()
        }

        private val shareClickListener = View.OnClickListener {
            shareToFeed(it)
        }

        private val permissionListener = object : PermissionDispatcher.PermissionListener {
            // Returns true only for REQUEST_STORAGE_PERMISSION, meaning the result was handled
            // here; any other code returns false.
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
                if (requestCode == REQUEST_STORAGE_PERMISSION) {
                    // every requested permission must have been granted
                    val success = permissions?.indices?.all { grantResults != null && grantResults[it] == PackageManager.PERMISSION_GRANTED } != false
                    if (success) {
                        cardLayout?.let {
                            saveImage(it)
                        }
                    } else {
                        PermissionUtils.showManualPermissionDialogWithFinish(cardLayout?.context?.findActivity(),
                                AppEnvironment.context.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false)
                    }
                    return true
                }
                return false
            }
        }

        /**
         * Ties the dispatcher registration to the activity lifetime, so the listener and the
         * holder it refers to are released when the activity is destroyed.
         */
        private val lifecycleObserver = object : LifecycleObserver {
            @Suppress("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                PermissionDispatcher.removeListener(permissionListener)
            }
        }

        private val saveClickListener = View.OnClickListener {
            onSaveClick(it)
        }

        /**
         * This block must stay below the listener properties, because Kotlin runs initializers in
         * order and an earlier init would attach listeners that are still null.
         */
        init {
            cardLayout?.setOnLongClickListener { onLongClick(listener, itemView, it) }

            shareToFeedView?.setOnClickListener(shareClickListener)
            saveToImageView?.setOnClickListener(saveClickListener)
        }

        fun bindData(list: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, isEnabled: Boolean, include: List<String>?, exclude: List<String>?) {
            // If no message exists at the position, the method returns and the views keep whatever
            // a previous bind left in them.
            val message = ChatMessageHelper.getMessageAt(position, list) ?: return

            // Stored here for onLongClick, which reads it back from the tag.
            itemView.tag = message

            // item样式
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)

            val rankMessage = message.message

            val vchatSweetConfessionRankMessage = rankMessage?.sweetConfessionRankMessage

            // The top title is shown only when it is non-empty; otherwise it is hidden with GONE
            // so that it takes up no space.
            if (!TextUtils.isEmpty(vchatSweetConfessionRankMessage?.topTitle)) {
                topTitleView?.visibility = View.VISIBLE
                topTitleView?.text = vchatSweetConfessionRankMessage?.topTitle
            } else {
                topTitleView?.visibility = View.GONE
            }

            leftAvatarView?.let {
                // Both avatars load the smallUrl form of the image URL; a missing rank message
                // passes null to load.
                GlideManagers.with(it).load(vchatSweetConfessionRankMessage?.leftUserAvatar?.smallUrl).into(it)
            }
            leftNameView?.text = vchatSweetConfessionRankMessage?.leftUserTitle
            leftNicknameView?.text = vchatSweetConfessionRankMessage?.leftUserName

            rightAvatarView?.let {
                GlideManagers.with(it).load(vchatSweetConfessionRankMessage?.rightUserAvatar?.smallUrl).into(it)
            }
            rightNameView?.text = vchatSweetConfessionRankMessage?.rightUserTitle
            rightNicknameView?.text = vchatSweetConfessionRankMessage?.rightUserName

            // The remaining fields are copied as they are, so a null rank message leaves these
            // views with null text.
            buildTimeView?.text = vchatSweetConfessionRankMessage?.time
            bottomTextView?.text = vchatSweetConfessionRankMessage?.bottom_text
        }


    }

    companion object {

        /**
         * The same code is used to send the storage request and to pick out its result in
         * permissionListener.
         */
        private const val REQUEST_STORAGE_PERMISSION = 0x409


    }

}
