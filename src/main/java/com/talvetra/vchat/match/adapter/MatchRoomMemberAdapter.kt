/*
 * Feeds a RecyclerView from one list of room member entries: entries with itemType 2 render as
 * title rows and all others as member cards. Callers replace the list with setItems or add batches
 * with appendItems, which caps types 0 and 1 at 200 entries each. Binding the last row calls the
 * LoadMoreListener while either the more-data or more-cache flag is true, so callers must clear
 * both flags to stop paging. Each card stores its entry in the view tag, and a shared click
 * listener reads it back to open the entry's goto target and log the click.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.match.model.response.NewMatchRoomMemberInfo
import com.talvetra.vchat.satistics.log.HomepageLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 匹配房间成员列表
 */
class MatchRoomMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Invoked from onBindViewHolder when the last row is bound; it fires again whenever that row
     * is rebound while either flag is still true.
     */
    interface LoadMoreListener {
        fun onLoadMore()
    }

    private var loadMoreListener: LoadMoreListener? = null

    /**
     * The single backing list: adapter positions are indices into it, and each entry's itemType
     * decides its view type at bind time.
     */
    private val items = mutableListOf<NewMatchRoomMemberInfo>()

    /**
     * Both flags start true, so the first bind of the last row requests more until the caller sets
     * them false.
     */
    private var hasMoreData = true
    private var hasMoreCache = true

    fun setHasMoreData(hasMore: Boolean) { this.hasMoreData = hasMore }
    fun hasMoreData() = this.hasMoreData

    fun setHasMoreCache(hasMoreCache: Boolean) { this.hasMoreCache = hasMoreCache }
    fun hasMoreCache() = this.hasMoreCache

    fun setLoadMoreListener(l: LoadMoreListener?) {
        this.loadMoreListener = l
    }

    /**
     * Full replace: a null or empty argument leaves the list empty, and the whole list is redrawn
     * through notifyDataSetChanged rather than a ranged notify.
     */
    fun setItems(items: List<NewMatchRoomMemberInfo>?) {
        this.items.clear()
        if(!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null for an out-of-range position instead of throwing, unlike onBindViewHolder and
     * getItemViewType, which index the list directly.
     */
    fun getItem(position:Int):NewMatchRoomMemberInfo? {
        if (position >= 0 && position < this.items.size) {
            return this.items[position]
        }
        return null
    }

    // 类型0和类型1的数据各自最多保留200条
    fun appendItems(items: List<NewMatchRoomMemberInfo>?) {
        // The first element alone decides which cap the whole batch counts against. For example,
        // with 150 type-0 entries held, appending 80 type-0 entries gives 230, which is not below
        // 200, so rest is 50 and only the first 50 are added.
        if(!items.isNullOrEmpty()) {
                if(items[0].itemType == 0){
                    val oldCount = this.countType0Items()
                    // A batch that lands exactly on 200 takes the else branch, where rest equals
                    // the batch size, so every entry is still added (150 held plus 50 new gives
                    // rest 50).
                    if(items.size + oldCount < 200) {
                        val index = this.items.size
                        this.items.addAll(items)
                        notifyItemRangeInserted(index,items.size)
                    }else{
                        val index = this.items.size
                        val rest = 200 - oldCount
                        // Entries at index rest or beyond are dropped, not kept for a later call;
                        // only rest rows are reported as inserted.
                        items.forEachIndexed {
                                pos, item->
                            if(pos < rest) {
                                this.items.add(item)
                            }
                        }
                        notifyItemRangeInserted(index,rest)
                    }
                }else if(items[0].itemType == 1){
                    // Same capping as the type-0 branch, but counted over type-1 entries only, so
                    // the two types fill their 200-entry limits independently.
                    val oldCount = this.countType1Items()
                    if(items.size + oldCount < 200) {
                        val index = this.items.size
                        this.items.addAll(items)
                        notifyItemRangeInserted(index,items.size)
                    }else{
                        val index = this.items.size
                        val rest = 200 - oldCount
                        items.forEachIndexed {
                                pos, item->
                            if(pos < rest) {
                                this.items.add(item)
                            }
                        }
                        notifyItemRangeInserted(index,rest)
                    }
                }else{
                    // Any other itemType, such as title rows, is appended in full with no cap.
                    val index = this.items.size
                    this.items.addAll(items)
                    notifyItemRangeInserted(index,items.size)
                }
        }
    }

    /**
     * Scans the whole list on every call, so each capped append costs time that grows with the
     * number of entries held.
     */
    fun countType0Items(): Int {
        var count = 0
        this.items.forEach {
            if (it.itemType == 0) {
                count += 1
            }
        }
        return count
    }

    fun countType1Items(): Int {
        var count = 0
        this.items.forEach {
            if (it.itemType == 1) {
                count += 1
            }
        }
        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.match_new_room_recommend_title_layout,parent,false)
            TitleViewHolder(view)
        }else{
            MemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.match_new_room_user_item_layout,parent,false))
        }
    }

    /**
     * Title rows only toggle the empty-data hint. It shows when the title sits at position 0,
     * meaning no row comes before it, and hides otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.items[position]
        if(this.getItemViewType(position)==1){
            // 用于显示没有数据时的提示
            val emptyView = holder.itemView.findViewById<View>(R.id.match_room_list_empty_data)
            if(position == 0){
                emptyView?.visibility = View.VISIBLE
            }else{
                emptyView?.visibility = View.GONE
            }
        }else{
            (holder as? MemberViewHolder)?.let {
                bindMemberViewHolder(it, item)
            }
        }

        // load more
        if ((this.hasMoreData() || this.hasMoreCache()) && position == this.itemCount - 1) {
            this.loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Maps itemType 2 to view type 1 and everything else to 0; onCreateViewHolder uses the same
     * numbering to pick the title or member layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.items[position]
        return if(item.itemType == 2) {
            1
        }else{
            0
        }
    }

    /**
     * Every view is nullable, so a layout without one of these ids just skips that part of the
     * binding. The online icon is always hidden and the room tag always shown.
     */
    private fun bindMemberViewHolder(holder: MemberViewHolder, item: NewMatchRoomMemberInfo) {
        holder.rippleLayout?.setEnableRipple(true)
        holder.rippleLayout?.startRipple(true)

        holder.portraitView?.mCircleImageView?.let {
            GlideManagers.with(it).load(item.avatar?.smallUrl).into(it)
        }

        holder.onlineIcon?.visibility = View.GONE
        holder.onlineRoomTag?.text = item.inRoomTag
        holder.onlineRoomTag?.visibility = View.VISIBLE

        holder.nicknameView?.text = item.name

        // The sex string is compared to "F" ignoring case; null or any other value takes the male
        // branch.
        if (item.sex?.equals("F", true) == true) {
            holder.sexIcon?.setImageResource(R.drawable.bbc_profile_sex_female)
            holder.joinRoomView?.text = "找她聊"
            holder.joinRoomView?.setBackgroundResource(R.drawable.match_new_room_user_join_female_bg)
        } else {
            holder.sexIcon?.setImageResource(R.drawable.bbc_profile_sex_male)
            holder.joinRoomView?.text = "找他聊"
            holder.joinRoomView?.setBackgroundResource(R.drawable.match_new_room_user_join_male_bg)
        }

        // Clearing is needed because a recycled holder still carries the tag views added for its
        // previous entry.
        holder.tagLayout?.let { layout->
            layout.removeAllViews()
            when {
                // Type-0 entries always get a location tag, even when distance is null (giving
                // just the prefix). Other types get one only when city or distance is non-empty;
                // city "A" with null distance yields "A·".
                item.itemType == 0 -> {
                    addTag(layout,
                            "同城·"+(item.distance?:""),
                            Color.parseColor("#396DB7"),
                            R.drawable.match_new_home_room_location_icon)
                }
                !TextUtils.isEmpty(item.city) || !TextUtils.isEmpty(item.distance) -> {
                    addTag(layout,
                            (if (TextUtils.isEmpty(item.city)) "" else (item.city + "·")) +(item.distance?:""),
                            Color.parseColor("#396DB7"),
                            R.drawable.match_new_home_room_location_icon)
                }
            }

            if (!TextUtils.isEmpty(item.birthday)) {
                addTag(layout,
                        "${item.birthday}",
                        Color.parseColor("#666666"),
                        0)
            }

            if (!TextUtils.isEmpty(item.interestTag)) {
                addTag(layout,
                        "${item.interestTag}",
                        Color.parseColor("#666666"),
                        0)
            }
        }

        holder.signView?.text = item.desc

        // The entry is stored on the row so the shared static click handler can recover it without
        // a position lookup.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(itemClickListener)
    }

    /**
     * A positive icon selects the city style, with a left drawable and the city background; 0
     * selects the plain tag background. Only tags after the first get a 5dp left margin, so the
     * first tag has no leading gap.
     */
    private fun addTag(layout: ViewGroup, text: String, color: Int, icon: Int) {
        val context = layout.context
        val textView = TextView(context)
        textView.textSize = 10f
        textView.setTextColor(color)
        textView.gravity = Gravity.CENTER
        textView.setPadding(UiUtils.dpToPx(4), 0,
                UiUtils.dpToPx(4), 0)
        textView.text = text

        if (icon > 0) {
            textView.compoundDrawablePadding = UiUtils.dpToPx(1)
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_new_home_room_location_icon,
                    0, 0, 0)
            textView.setBackgroundResource(R.drawable.match_new_room_tag_for_city_bg)
        } else {
            textView.setBackgroundResource(R.drawable.match_new_room_tag_bg)
        }

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UiUtils.dpToPx(18))
        if (layout.childCount > 0) {
            params.leftMargin = UiUtils.dpToPx(5)
        }
        textView.layoutParams = params
        layout.addView(textView)
    }

    /**
     * One listener instance is shared by all rows; it routes to the companion function, which
     * depends only on the clicked view.
     */
    private val itemClickListener = View.OnClickListener {
        onItemClick(it)
    }

    companion object {
        @JvmStatic
        private fun onItemClick(v: View) {
            // When the interceptor reports the click should not pass, the handler returns before
            // reading the tag.
            if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            (v.tag as? NewMatchRoomMemberInfo)?.let { data->
                if(data.itemType < 2 && !TextUtils.isEmpty(data.goto)){
                    v.context.let {
                        ServiceManager.gotoHelperService?.gotoPage(it, data.goto)
                    }
                    val dyType = if(data.itemType == 1){
                        "2"
                    }else{
                        "3"
                    }
                    HomepageLogger.clickHomepageVoiceCard(dyType,"2",data?.userId)
                }
            }
        }
    }

    // 用于展示标题
    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Views are looked up once per holder at creation. The ripple's color and width are set here,
     * while each bind re-enables and restarts it.
     */
    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rippleLayout: ExtRippleCircleFrameLayout? =
            itemView.findViewById<ExtRippleCircleFrameLayout>(R.id.home_avatar_layout)?.apply {
                this.setRippleColor(255, 0x80, 0xe8, 0xf9)
                this.setRippleWidth(UiUtils.dpToPx(18f, AppEnvironment.context).toInt())
            }
        val portraitView: PortraitView? = itemView.findViewById<PortraitView>(R.id.civ_home_user_portrait)
        val onlineIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_online)
        val onlineRoomTag: TextView? = itemView.findViewById(R.id.home_avatar_online_room_tag_tv)
        val nicknameView: TextView? = itemView.findViewById(R.id.match_new_room_user_nickname)
        val sexIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_sex)
        val tagLayout: LinearLayout? = itemView.findViewById(R.id.match_new_room_user_tag_layout)
        val signView: TextView? = itemView.findViewById(R.id.match_new_room_user_sign_text)
        val joinRoomView: TextView? = itemView.findViewById(R.id.match_new_room_user_join_room)
    }
}
