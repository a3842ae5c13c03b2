/*
 * Shows a scrollable list of recommended users. Each row has an avatar with a mic or online
 * indicator, a name, a sex-coloured age badge, an optional voice clip bar, an optional
 * recommendation badge image, a signature line and up to four self tags. Data enters through
 * setItems, which replaces the list, or appendItems, which adds to its end. Both also update
 * source, which the click handlers log along with the item's user and room ids. Binding stores
 * each item in view tags, and the shared click listeners read it back to open the item's clickGoto
 * page. Clips play through the voicePlayer exposed by voiceCallback and are stopped when a row
 * leaves the window.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.match.model.response.MatchRecommendPlayItem
import com.talvetra.vchat.match.widget.MatchNewRecommendPlayVoiceLayout
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

class MatchRecommendPlayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by voiceCallback.getPlayer each time it is asked, so callers get the value held at that
     * moment rather than the one present at bind time.
     */
    public var voicePlayer: VoicePlayer? = null
    /**
     * Origin label sent with click logs; only setItems and appendItems change it, and both keep
     * the previous value when given a null or empty one.
     */
    public var source: String? = ""
        private set

    /**
     * Backing list for adapter positions; change it through setItems or appendItems so the
     * matching notify calls are sent.
     */
    val items = mutableListOf<MatchRecommendPlayItem>()

    companion object {
        // Row click: returns early unless DoubleClickInterceptor.isNoDoubleClick accepts the view,
        // then uses the item that bindHolder stored in itemView.tag to choose the page to open and
        // the log entry.
        private fun handleItemClick(adapter: MatchRecommendPlayAdapter, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            // A view whose tag is not a MatchRecommendPlayItem yields null, so nothing is opened
            // or logged.
            val item = view.tag as? MatchRecommendPlayItem
            item?.clickGoto?.let { ServiceManager.gotoHelperService?.gotoPage(view.context, it) }

            // Logging needs a user id; a missing room id is passed on as null.
            item?.userid?.let {
                HomePlayLog.INSTANCE.logHomePlayListRoomClick(it, adapter.source, item?.roomId)
            }
        }

        // Avatar click reads the item from the keyed tag set by bindHolder, not from itemView.tag,
        // and performs the same navigation and log as a row click, with no DoubleClickInterceptor
        // step.
        private fun handleAvatarClick(adapter : MatchRecommendPlayAdapter, view: View) {
            val item = view.getTag(R.id.recommend_party_room_avatar) as? MatchRecommendPlayItem
            item?.clickGoto?.let {
                ServiceManager.gotoHelperService?.gotoPage(view.context, it)
            }

            item?.userid?.let {
                HomePlayLog.INSTANCE.logHomePlayListRoomClick(it, adapter.source, item?.roomId)
            }
        }
    }

    /**
     * Both listeners are created once per adapter and shared by all rows; the per-row data comes
     * from view tags, not from captured positions.
     */
    private val itemClickListener = View.OnClickListener { v ->
        handleItemClick(this@MatchRecommendPlayAdapter, v)
    }

    private val avatarClickListener = View.OnClickListener { v ->
        handleAvatarClick(this@MatchRecommendPlayAdapter, v)
    }

    /**
     * Holder given to every voice bar: it never reports busy, ignores playing-state changes and
     * supplies the adapter's current voicePlayer.
     */
    private val voiceCallback = object: VoicePlayWidgetHelper.PlayerHolder{
        override fun isBusy(): Boolean {
            return false
        }

        override fun setPlaying(isPlaying: Boolean) {

        }

        override fun getPlayer(): VoicePlayer? {
            return voicePlayer
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Called when a row scrolls off or the list detaches; it delegates to recycleHolder so the
     * row's voice clip is stopped.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as PlayViewHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PlayViewHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PlayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.match_item_new_recommend_play_layout, parent, false)
        return PlayViewHolder(view)
    }

    /**
     * Every view state is set in both branches on each bind because rows are reused and would
     * otherwise keep the previous item's visibility, colours or text.
     */
    fun bindHolder(holder: PlayViewHolder, position: Int) {
        val item = items[position]

        holder.run {
            val avatar = item.avatar
            avatarView?.mCircleImageView?.run {
                GlideManagers.with(this).load(avatar?.smallUrl).into(this)
            }

            // On-mic status takes precedence: with onMicStatus 1 the animated avatar shows and the
            // online dot is hidden whatever onlineStatus is; otherwise the dot shows only when
            // onlineStatus is above 0, so 0 hides it.
            if (item.onMicStatus == 1) {
                onlineIcon?.visibility = View.GONE
                avatarPag?.visibility = View.VISIBLE
            } else {
                avatarPag?.visibility = View.GONE
                onlineIcon?.visibility = if (item.onlineStatus > 0) View.VISIBLE else View.GONE
            }

            titleView?.text = item.name
            val sex = item.sex
            // Only "F" in either case, such as "f", gets the female styling; null or any other
            // value falls to the male styling.
            if (sex != null && sex.equals("F", ignoreCase=true)) {
                sexAgeView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_item_recommend_play_female_icon, 0, 0, 0)
                sexAgeView?.setTextColor(Color.parseColor("#FFFF67CF"))
                sexAgeView?.setBackgroundResource(R.drawable.match_item_recommend_play_female_bg)
                voicePlayIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_pause_icon)
                voicePlayIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_female_icon_bg)
                avatarView?.setBackgroundResource(R.drawable.match_item_recommend_female_bg)
            } else {
                sexAgeView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_item_recommend_play_male_icon, 0, 0, 0)
                avatarView?.setBackgroundResource(R.drawable.match_item_recommend_male_bg)
                sexAgeView?.setTextColor(Color.parseColor("#FF2EB9FF"))
                sexAgeView?.setBackgroundResource(R.drawable.match_item_recommend_play_male_bg)
                voicePlayIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_pause_icon)
                voicePlayIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_male_icon_bg)
            }
            // The age is shown as plain number text beside the sex icon set above.
            sexAgeView?.text = item.age.toString()

            // Without a sonic clip the bar is hidden. With one, the same guid is passed twice,
            // along with position, duration, description and voiceCallback, and the female flag
            // repeats the sex test above.
            val sonic = item.sonic
            if (sonic != null) {
                voicePlayBar?.visibility = View.VISIBLE
                voicePlayBar?.userId = item.userid
                voicePlayBar?.female = sex != null && sex.equals("F", ignoreCase=true)
                voicePlayBar?.play(position, sonic.guid, sonic.guid, sonic.duration, item.sonicDesc, voiceCallback)
                if (StringUtil.isEmpty(item.sonicDesc)) sonic.duration else item.sonicDesc
            } else {
                voicePlayBar?.visibility = View.GONE
            }

            // TextUtils.isEmpty treats null and empty alike, so either hides the badge; otherwise
            // recommendTag is loaded as an image source.
            if (TextUtils.isEmpty(item.recommendTag)) {
                badgeImage?.visibility = View.GONE
            } else {
                badgeImage?.visibility = View.VISIBLE
                badgeImage?.run {
                    GlideManagers.with(this).load(item.recommendTag).into(this)
                }
            }

            // Tags are rewritten on every bind so the shared listeners act on the item this reused
            // row currently shows.
            avatarView?.setTag(R.id.recommend_party_room_avatar, item)
            avatarView?.setOnClickListener(avatarClickListener)

            itemView.tag = item
            itemView.setOnClickListener(itemClickListener)

            descView?.text = item.sign

            // Up to four tags are shown in order. A list of 5 shows entries 0 to 3 and drops the
            // last, a list of 2 shows tag1 and tag2 and hides the rest, and an empty or null list
            // hides all four.
            item.selfTag?.let {
                if (it.size == 1) {
                    tag1View?.visibility = View.VISIBLE
                    tag2View?.visibility = View.GONE
                    tag3View?.visibility = View.GONE
                    tag4View?.visibility = View.GONE
                    tag1View?.text = item.selfTag!![0]
                } else if (it.size == 2) {
                    tag1View?.visibility = View.VISIBLE
                    tag2View?.visibility = View.VISIBLE
                    tag3View?.visibility = View.GONE
                    tag4View?.visibility = View.GONE
                    tag1View?.text = it[0]
                    tag2View?.text = it[1]
                } else if (it.size == 3) {
                    tag1View?.visibility = View.VISIBLE
                    tag2View?.visibility = View.VISIBLE
                    tag3View?.visibility = View.VISIBLE
                    tag4View?.visibility = View.GONE
                    // From three tags upward, null entries show as empty text.
                    tag1View?.text = it[0] ?: ""
                    tag2View?.text = it[1] ?: ""
                    tag3View?.text = it[2] ?: ""
                } else if (it.size > 3) {
                    tag1View?.visibility = View.VISIBLE
                    tag2View?.visibility = View.VISIBLE
                    tag3View?.visibility = View.VISIBLE
                    tag4View?.visibility = View.VISIBLE
                    tag1View?.text = it[0] ?: ""
                    tag2View?.text = it[1] ?: ""
                    tag3View?.text = it[2] ?: ""
                    tag4View?.text = it[3] ?: ""
                } else {
                    tag1View?.visibility = View.GONE
                    tag2View?.visibility = View.GONE
                    tag3View?.visibility = View.GONE
                    tag4View?.visibility = View.GONE
                }
            } ?: run {
                tag1View?.visibility = View.GONE
                tag2View?.visibility = View.GONE
                tag3View?.visibility = View.GONE
                tag4View?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs the base detach handling, then asks this row's voice bar to stop its clip when it is
     * playing.
     */
    fun recycleHolder(holder: PlayViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.voicePlayBar?.stopIfPlaying()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole list and redraws every row; a null list leaves the current items and
     * display untouched, though a non-empty source is still stored.
     */
    fun setItems(items: List<MatchRecommendPlayItem>?, source: String?) {
        if (!StringUtil.isEmpty(source)) {
            this.source = source
        }
        items?.run {
            this@MatchRecommendPlayAdapter.items.clear()
            this@MatchRecommendPlayAdapter.items.addAll(this)
            notifyDataSetChanged()
        }
    }

    /**
     * Adds to the end only when the list is non-null and non-empty. For example, with 5 items and
     * 3 appended, item 4 is refreshed and positions 5 to 7 are announced as inserted.
     */
    fun appendItems(items: List<MatchRecommendPlayItem>?, source: String?) {
        if (!StringUtil.isEmpty(source)) {
            this.source = source
        }
        items?.run {
            if (isNotEmpty()) {
                val posBeforeInsert = this@MatchRecommendPlayAdapter.items.size
                this@MatchRecommendPlayAdapter.items.addAll(this)
                // refresh the former last item before announcing the appended range
                if (posBeforeInsert > 0)
                    notifyItemChanged(posBeforeInsert - 1)
                notifyItemRangeInserted(posBeforeInsert, size)
            }
        }
    }

    /**
     * Looks up each child once when the holder is created. A view id missing from
     * match_item_new_recommend_play_layout yields null, and the safe calls in bindHolder then skip
     * that view.
     */
    class PlayViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {

        val avatarView = itemView.findViewById<PortraitView>(R.id.recommend_party_room_avatar)
        val onlineIcon = itemView.findViewById<ImageView>(R.id.recommend_party_room_avatar_online)
        val avatarPag = itemView.findViewById<PAGView>(R.id.pv_avatar)
        private val titleLayout = itemView.findViewById<View>(R.id.recommend_party_room_title_layout)
        val titleView = itemView.findViewById<TextView>(R.id.recommend_party_room_title)
        val badgeImage = itemView.findViewById<ImageView>(R.id.recommend_party_room_badge_image)
        val sexAgeView = itemView.findViewById<TextView>(R.id.recommend_party_room_sex_age)
        val voicePlayBar = itemView.findViewById<MatchNewRecommendPlayVoiceLayout>(R.id.recommend_party_room_voice_play_bar)
        val descView = itemView.findViewById<TextView>(R.id.recommend_party_room_desc)
        val voicePlayIcon = itemView.findViewById<ImageView>(R.id.recommend_party_room_voice_play_icon)
        val tag1View = itemView.findViewById<TextView>(R.id.recommend_party_room_tag1)
        val tag2View = itemView.findViewById<TextView>(R.id.recommend_party_room_tag2)
        val tag3View = itemView.findViewById<TextView>(R.id.recommend_party_room_tag3)
        val tag4View = itemView.findViewById<TextView>(R.id.recommend_party_room_tag4)
        private val voicePlayTime = itemView.findViewById<TextView>(R.id.recommend_party_room_voice_play_time)
    }
}
