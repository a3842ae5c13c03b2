/*
 * Shows a user's received gifts in a RecyclerView, with an optional trailing footer row. Each
 * GiftReceiveInfo carries its own uiType, which getItemViewType returns directly, so
 * onCreateViewHolder and onBindViewHolder pick footer or gift layouts from the data itself. The
 * footer is a placeholder entity appended to the same list by addFooter. Gift rows show a
 * year-month header only where the month differs from the row before. Taps open the sender's
 * gotoAction through ServiceManager, using the Context captured in onCreateViewHolder.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.api.response.GiftEntity
import com.talvetra.vchat.app.common.api.response.GiftReceiveInfo
import com.talvetra.vchat.app.common.api.response.LableEntity
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList
import java.util.Date

class GiftReceivedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setList or appendList is first called; addFooter does nothing while it is
     * null.
     */
    private var receiveInfos: MutableList<GiftReceiveInfo>? = null

    /**
     * Assigned in onCreateViewHolder, so click handlers only run after at least one holder has
     * been created and the field is set.
     */
    private lateinit var mContext: Context

    /**
     * Replaces the whole content, including any footer, and redraws every row.
     */
    fun setList(list: List<GiftReceiveInfo>) {
        if (receiveInfos == null) {
            receiveInfos = ArrayList()
        }
        receiveInfos!!.clear()
        receiveInfos!!.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Adds to the end of the current list, after a footer if one is already there, and redraws
     * every row.
     */
    fun appendList(list: List<GiftReceiveInfo>) {
        if (receiveInfos == null) {
            receiveInfos = ArrayList()
        }
        receiveInfos!!.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Adds at most one footer, at the last index: with 10 gifts the footer lands at index 10 and
     * only that insertion is notified.
     */
    fun addFooter() {
        if (receiveInfos != null) {
            if (!hasFooter()) {
                val footer = createFooterInfo()
                footer.let {
                    receiveInfos!!.add(it)
                    this.notifyItemInserted(receiveInfos!!.size - 1)
                }
            }
        }
    }

    /**
     * Scans from the last element back to the first, so a footer anywhere in the list counts.
     */
    private fun hasFooter(): Boolean {
        if (this.receiveInfos == null || this.receiveInfos!!.size <= 0) {
            return false
        }
        var i = this.receiveInfos!!.size - 1

        while (i >= 0) {
            if (FOOTER_VIEW_TYPE == this.receiveInfos!![i--].uiType) {
                return true
            }
        }
        return false
    }

    /**
     * Only uiType matters for this entity; the empty and zero fields just satisfy the constructor.
     */
    private fun createFooterInfo(): GiftReceiveInfo {
        return GiftReceiveInfo("", "", 0, 0, "", "", 0, "", "", "", "", 0, 0,
            BaseProfileNoCompanionResponse.Profile(), GiftEntity("", "", "", "", "", "", "", "", LableEntity("", "")), FOOTER_VIEW_TYPE)
    }


    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept for the click handlers, which call gotoPage with it.
        mContext = parent.context
        // Every view type except the footer value gets the gift layout, matching onBindViewHolder,
        // which casts all non-footer holders to GiftReceivedViewHolder.
        return if (viewType == FOOTER_VIEW_TYPE) {
            val inflater =
                LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(R.layout.feed_item_feed_comment_footer, parent, false)
            FooterViewHolder(view)
        } else {
            val inflater =
                LayoutInflater.from(parent.context)
            val view: View =
                inflater.inflate(R.layout.profile_item_gift_received, parent, false)
            GiftReceivedViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (receiveInfos == null) 0 else {
            receiveInfos?.size!!
        }
    }

    /**
     * 设置item数据
     *
     * @param holder ViewHolder
     * @param position 当前位置
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (receiveInfos != null) {
            val info = receiveInfos!![position]

            // Read from the item's uiType, so a footer entity in the list always routes to
            // bindFooter.
            val itemViewType = getItemViewType(position)
            when {
                itemViewType == FOOTER_VIEW_TYPE -> {
                    bindFooter()
                }
                itemViewType == ITEM_VIEW_TYPE -> {
                    bindGiftItem(info, holder as GiftReceivedViewHolder, position)
                }
                else -> {
                    bindGiftItem(info, holder as GiftReceivedViewHolder, position)
                }
            }
        }
    }

    private fun bindFooter() {

    }

    /**
     * 绑定数据
     *
     * @param holder GiftReceivedViewHolder
     */
    private fun bindGiftItem(info: GiftReceiveInfo, holder: GiftReceivedViewHolder, position: Int) {

        // Any sex value other than "M", including null, shows the female icon.
        holder.genderView.setImageResource(if ("M" == info.user.sex) R.drawable.feed_profile_sex_male else R.drawable.feed_profile_sex_female)
        // Row taps are filtered by DoubleClickInterceptor, while avatar taps below go straight to
        // gotoPage.
        holder.itemView.setOnClickListener {
            onItemClick(info, it)
        }

        // 左侧用户头像添加点击事件
        holder.avatarView.setOnClickListener { view -> onActionClick(info, view) }

        val options = RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle)
        //显示左侧用户头像
        Glide.with(holder.avatarView)
            .load(UrlUtil.getAlbumImageUrl(info.user.avatar, UrlUtil.ImageSizeType.SMALL))
            .apply(options)
            .into(holder.avatarView)

        Glide.with(holder.giftIconView)
            .load(info.gift.pic)
            .apply(options)
            .into(holder.giftIconView)
        holder.sendNameView.text = info.user.name
        holder.giftDescView.text = "送你 ${info.gift.name}x${info.num}"

        // createtime is in seconds and Date expects milliseconds, so 60 becomes 60000.
        holder.sendTimeView.text = DateUtil.monthDayTimeFormat
            .format(Date(info.createtime * 1000))
        //显示时间
        if (position == 0) {
            holder.mouthAllView.text = DateUtil.yearMonthFormat.format(Date(info.createtime*1000))
            //没有，显示时间
            holder.mouthAllView.visibility = View.VISIBLE
            holder.placeHolderView.visibility = View.VISIBLE
        } else {
            // Hidden for all later rows and shown again only when the month changes.
            holder.placeHolderView.visibility = View.GONE
            if (receiveInfos != null) {
                //有数据，判断是否是同一个月的数据，如果是就不显示
                try {
                    // The previous row is always a gift row, since addFooter only places the
                    // footer at the end.
                    val lastFilmInfo = receiveInfos!![position - 1]
                    val curTime = DateUtil.yearMonthFormat.format(Date(info.createtime*1000))
                    val lastTime = DateUtil.yearMonthFormat.format(Date(lastFilmInfo.createtime*1000))

                    // Both sides use yearMonthFormat, so two gifts on different days of the same
                    // month share one header.
                    if (curTime == lastTime) {
                        //如果日期相同，就不显示
                        holder.mouthAllView.visibility = View.GONE
                    } else if (TextUtils.isEmpty(curTime)) {
                        //并且当前时间为空，也不显示
                        holder.mouthAllView.visibility = View.GONE
                    } else {
                        //如果日期不同，就显示
                        holder.mouthAllView.text = curTime
                        holder.mouthAllView.visibility = View.VISIBLE
                        holder.placeHolderView.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    //出现异常也不显示
                    holder.mouthAllView.visibility = View.GONE
                }

            }
        }
    }


    /**
     * item type
     */
    override fun getItemViewType(position: Int): Int {
        // Returns the item's own uiType; with an empty or null list it falls back to the base
        // value.
        if (receiveInfos != null && receiveInfos!!.size > 0) {
            return receiveInfos!![position].uiType
        }
        return super.getItemViewType(position)
    }

    /**
     * Also true when the list holds only the footer entity.
     */
    fun hasData(): Boolean {
        return receiveInfos != null && receiveInfos!!.size > 0
    }

    private fun onItemClick(info: GiftReceiveInfo, view: View) {
        // A second tap within the interceptor's window is ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // With no gotoHelperService registered, the safe call skips navigation silently.
        ServiceManager.gotoHelperService?.gotoPage(
            mContext,
            info.user.gotoAction
        )
    }

    private fun onActionClick(info: GiftReceiveInfo, view: View) {
        ServiceManager.gotoHelperService?.gotoPage(
            mContext,
            info.user.gotoAction
        )
    }

    /**
     * 自定义viewholder
     */
    class GiftReceivedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All views are looked up once per holder at creation, so binding avoids repeated
         * findViewById calls.
         */
        val placeHolderView: View = itemView.findViewById(R.id.view_place_holder)
        val mouthAllView: TextView = itemView.findViewById(R.id.tv_mouth_all)
        val avatarView: CircleImageView = itemView.findViewById(R.id.civ_portrait)
        val genderView: ImageView = itemView.findViewById(R.id.iv_gender)
        val sendNameView: TextView = itemView.findViewById(R.id.tv_send_name)
        val giftDescView: TextView = itemView.findViewById(R.id.tv_gift_desc)
        val giftIconView: ImageView = itemView.findViewById(R.id.iv_gift_icon)
        val sendTimeView: TextView = itemView.findViewById(R.id.tv_send_time)

    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Both values are compared against GiftReceiveInfo.uiType.
     */
    companion object {
        private const val FOOTER_VIEW_TYPE = 888
        private const val ITEM_VIEW_TYPE = 333
    }
}
