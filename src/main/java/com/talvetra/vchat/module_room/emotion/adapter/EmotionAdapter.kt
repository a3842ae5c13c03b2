/*
 * Shows the room emotion list in a RecyclerView: each row has a still image, a name, svip or lock
 * badges and, when the play URL contains ".pag", a play button that swaps the still image for an
 * animated PAG view. setEmotions refills an adapter-owned list and redraws every row.
 * onBindViewHolder stores the position and the emotion as view tags on the row and on its play
 * button, and two shared click listeners read those tags back to notify the caller. Whether a row
 * animates comes from each RoomEmotionInfo's isPlaying flag, which a PagAnimationListener added at
 * bind time clears when the animation ends.
 */
package com.talvetra.vchat.module_room.emotion.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback.ItemSelectionListener
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 表情列表数据适配器
 */
class EmotionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first setEmotions call. After that the same list object is cleared and
     * refilled, so a reference read from here sees later updates.
     */
    var emotionList : MutableList<RoomEmotionInfo>? = null
        private set

    private var itemClickListener: ItemSelectionListener<RoomEmotionInfo>? = null

    var selectedPosition : Int = -1

    fun setItemClickListener(itemClickListener: ItemSelectionListener<RoomEmotionInfo>) {
        this.itemClickListener = itemClickListener
    }

    /**
     * A null or empty input leaves an empty list, so getItemCount returns 0. The elements are
     * copied into the owned list, so later changes to the caller's list do not reach the adapter
     * until this is called again.
     */
    fun setEmotions(list : List<RoomEmotionInfo>?) {
        if (emotionList == null) {
            emotionList = ArrayList()
        }
        emotionList?.clear()
        if (list?.isNotEmpty() == true) {
            emotionList?.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EmotionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_emotion, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return emotionList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (emotionList?.isNotEmpty() == true) {
            // Guards against a missing list. The row then keeps whatever it showed before.
            val roomEmotionInfo = emotionList?.get(position) ?: return
            with(holder as? EmotionViewHolder ?: return) {
                // The view ids are used only as tag keys. The position and emotion stored here are
                // what onItemClick reads back. The play button gets the same pair for onPlayClick.
                itemView.setTag(R.id.iv_emotion, position)
                itemView.setTag(R.id.tv_emotion_name, roomEmotionInfo)
                itemView?.setOnClickListener(onItemClick)
                playImage?.setTag(R.id.iv_emotion, position)
                playImage.setTag(R.id.tv_emotion_name, roomEmotionInfo)
                playImage?.setOnClickListener(onPlayClick)
                // An svip emotion always hides the lock badge. Any other emotion shows the lock
                // only when status is 1.
                if (StringUtil.isEqualStrings(roomEmotionInfo.checkType, "svip")) {
                    svipImage.visibility = View.VISIBLE
                    lockImage.visibility = View.GONE
                } else {
                    svipImage.visibility = View.GONE
                    lockImage.visibility = if (roomEmotionInfo.status == 1) View.VISIBLE else View.GONE
                }
                // For example, "a.pag" shows the play button, while "a.png" or a null URL hides
                // it. The non-PAG branch also stops and hides the PAG view, so a recycled holder
                // does not keep showing an earlier animation.
                if (roomEmotionInfo.playUrl?.contains(".pag") == true) {
                    playImage.visibility = View.VISIBLE
                    pagView.addListener(PagAnimationListener(roomEmotionInfo, this))
                    // A null isPlaying is treated like false, which shows the still image and the
                    // play icon.
                    if (roomEmotionInfo.isPlaying == true) {
                        emotionImage.visibility = View.GONE
                        pagView.visibility = View.VISIBLE
                        pagView.play(roomEmotionInfo.playUrl, null, 1)
                        pagView.stopIfCurrent(pagView)
                        pagView.playAudio(false)
                        playImage.setImageResource(R.drawable.icon_emotion_dynamic_pause)
                    } else {
                        emotionImage.visibility = View.VISIBLE
                        pagView.visibility = View.GONE
                        pagView.stop()
                        playImage.setImageResource(R.drawable.icon_emotion_dynamic_play)
                    }
                } else {
                    playImage.visibility = View.GONE
                    emotionImage.visibility = View.VISIBLE
                    pagView.visibility = View.GONE
                    pagView.stop()
                }
                nameText.text = roomEmotionInfo.name
                // A non-empty showUrl wins. Otherwise the image URL is built from the emotion's
                // guid.
                emotionImage?.run {
                    if (!TextUtils.isEmpty(roomEmotionInfo.showUrl)) {
                        GlideManagers.with(this).load(roomEmotionInfo.showUrl).into(this)
                    } else {
                        GlideManagers.with(this).load(UrlUtil.getEmotionPngUrl(roomEmotionInfo.guid)).into(this)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Looks up the six child views once per holder so that binding does not search the view
         * tree again.
         */
        class EmotionViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
            val emotionImage: ImageView = itemView.findViewById(R.id.iv_emotion)
            val lockImage: ImageView = itemView.findViewById(R.id.iv_emotion_lock)
            val nameText: TextView = itemView.findViewById(R.id.tv_emotion_name)
            val svipImage: ImageView = itemView.findViewById(R.id.iv_emotion_svip)
            val playImage: ImageView = itemView.findViewById(R.id.iv_emotion_play)
            val pagView : MomoPagAudioViewV2 = itemView.findViewById(R.id.pag_svip_emoji)
        }
    }

    /**
     * Repeated quick taps are dropped by DoubleClickInterceptor. If the tag is missing, the
     * position falls back to 0, and the emotion may be null.
     */
    private val onItemClick = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener
        val position = view.getTag(R.id.iv_emotion) as? Int ?: 0
        val emotion = view.getTag(R.id.tv_emotion_name) as? RoomEmotionInfo
        itemClickListener?.onItemSelected(view, position, emotion)
    }
    /**
     * Taps on the play button are not filtered for double clicks. They are reported through
     * onItemDeselected, so the listener tells a play tap from a row tap by which method is called.
     */
    private val onPlayClick = View.OnClickListener { view ->
        val position = view.getTag(R.id.iv_emotion) as? Int ?: 0
        val emotion = view.getTag(R.id.tv_emotion_name) as? RoomEmotionInfo
        itemClickListener?.onItemDeselected(view, position, emotion)
    }
}
