/*
 * Shows a queue of requested songs in a RecyclerView: each row has a cover, name, requester,
 * duration, queue index and a status-dependent delete button or playing indicator. setSongMenus
 * replaces the backing list and redraws every row. onCreateViewHolder inflates fixed-height rows,
 * and onBindViewHolder hands off to the bindViewHolder extension, which fills them from songMenus.
 * Clicks on a row and on its delete button go to the OnMovieOrderListener as the clicked View,
 * with that row's SongMenu stored in the view's tag.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.LoadingBarsDrawable
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * @ClassName  MovieOrderAdapter
 */
class MovieOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Pixel sizes for the bars of the playing indicator, read once from the application context
     * when the adapter is created.
     */
    private val dp1 = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_1_dp)
    private val dp11 = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_11_dp)
    private val dp5 = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_5_dp)
    private val dp4 = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_4_dp)
    private  var loadMoreListener:OnLoadMoreListener?=null
    public var loadMoreEnabled:Boolean=true

    private val songMenus: MutableList<KTVResponse.SongMenu> = ArrayList()
    private var clickListener: OnMovieOrderListener? = null
    /**
     * Shared by every cover load so a black box shows until the image arrives.
     */
    private val placeholderOptions: RequestOptions = RequestOptions()
        .placeholder(ColorDrawable(Color.BLACK))

    fun setListener(listener: OnMovieOrderListener?) {
        clickListener = listener
    }


    /**
     * A null or empty list leaves the adapter empty. Otherwise the items are copied into
     * songMenus, so later changes to the caller's list are not seen until this is called again.
     */
    fun setSongMenus(it: List<KTVResponse.SongMenu>?) {
        if (it != null && it.isNotEmpty()) {
            songMenus.clear()
            songMenus.addAll(it)
        } else {
            songMenus.clear()
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is ignored because there is only one row type.
        return MovieOrderViewHolder.createViewHolder(parent, viewType)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MovieOrderViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as MovieOrderViewHolder).bindViewHolder(position)
    }

    override fun getItemCount(): Int {
        return songMenus.size
    }

    /**
     * Both callbacks get the clicked view, whose tag holds the SongMenu of that row.
     */
    interface OnMovieOrderListener {
        fun onItemClick(view: View)

        fun onDeleteClick(view: View)
    }

    interface OnLoadMoreListener{
        fun onLoadMore()
    }

    //显示ViewHolder
    class MovieOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView
        val nameView: TextView
        val authorView: TextView
        val timeView: TextView
        val indexView: TextView
        val deleteView: ImageView

        init {
            coverView = itemView.findViewById<ImageView>(R.id.movieItemCoverIv)
            nameView = itemView.findViewById<TextView>(R.id.movieItemNameTv)
            authorView = itemView.findViewById<TextView>(R.id.movieShareAuthorTv)
            timeView = itemView.findViewById<TextView>(R.id.movieTimeTv)
            indexView = itemView.findViewById<TextView>(R.id.movieOrderIndexTv)
            deleteView = itemView.findViewById<ImageView>(R.id.movieOrderDelete)
        }


        companion object {
            fun createViewHolder(parent: ViewGroup, viewType: Int): MovieOrderViewHolder {
                // The row is inflated without a parent, so its layout params are set here: full
                // width and a fixed 96dp height.
                val inflater = View.inflate(parent.context, R.layout.movie_order_item_layout, null)
                val lp = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, parent.context.resources.getDimensionPixelSize(
                        R.dimen.dimens_96_dp
                    )
                )
                inflater.layoutParams = lp
                return MovieOrderViewHolder(inflater)
            }
        }
    }

    /**
     * Declared inside the adapter so the holder can reach songMenus, the dimension fields,
     * placeholderOptions and clickListener. Rows are recycled, so each branch below sets
     * visibility and click listeners again to clear what an earlier binding left behind.
     */
    fun MovieOrderViewHolder.bindViewHolder(position: Int) {
        Glide.with(coverView)
            .load(songMenus.get(position).song?.cover)
            .apply(placeholderOptions)
            .into(coverView)
        nameView.setText(songMenus.get(position).song?.name)
        authorView.setText(songMenus.get(position).user?.name + " 点播")
        // A missing duration is shown as zero.
        timeView.setText(formatDuration(songMenus.get(position).song?.duration?:0))
        //第一首不显示序号
        if (position > 0) {
            indexView.visibility = View.VISIBLE
            indexView.setText("" + position)
        } else {
            indexView.visibility = View.GONE
        }
        //判断是否有删除按钮
        if (songMenus.get(position).status.equals("1")){
            val loadingBarDrawable = LoadingBarsDrawable(deleteView)
            loadingBarDrawable.useFillAndStroke()
            loadingBarDrawable.setBarColor(Color.BLACK)
            loadingBarDrawable.setBarWidth(dp1)
            loadingBarDrawable.setMaxBarHeight(dp11)
            loadingBarDrawable.setMinBarHeight(dp5)
            loadingBarDrawable.setGap(dp4)
            deleteView.setImageDrawable(loadingBarDrawable)
            deleteView.visibility = View.VISIBLE
            deleteView.setOnClickListener(null)
        }else if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner() &&
            songMenus.get(position).user?.userid != AccountHelper.getSelfUserId()) {
            deleteView.visibility = View.GONE
            deleteView.setOnClickListener(null)
        } else {
            deleteView.setImageResource(R.drawable.movie_order_delete)
            deleteView.visibility = View.VISIBLE
            // onDeleteClick reads the song to delete from this tag.
            deleteView.setTag(songMenus.get(position))
            deleteView.setOnClickListener {
                // Clicks that DoubleClickInterceptor filters out are dropped.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener

                if (clickListener != null) {
                    clickListener!!.onDeleteClick(it)
                }
            }
        }
        if(loadMoreEnabled){
            if (position==itemCount-1){
                loadMoreListener?.onLoadMore()
            }
        }
        // Tagged so onItemClick can tell which song was tapped.
        itemView.setTag(songMenus.get(position))
        itemView.setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onItemClick(it)
            }
        }
    }


    /**
     * Splits seconds into whole minutes and the remainder, then fills the two values into the
     * format resource. For example, 125 gives minute 2 and second 5.
     */
    private fun formatDuration(seconds: Int): String {
        val minute = seconds / 60
        val second = seconds - minute * 60
        return String.format(
            DeviceInfo
                .getString2(R.string.room_ktv_play_progress_time), minute, second
        )
    }
}
