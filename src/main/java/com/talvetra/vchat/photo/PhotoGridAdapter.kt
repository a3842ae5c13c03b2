/*
 * A RecyclerView adapter shows a grid of photo paths, where an empty string marks an extra "add"
 * tile kept at the end while there is room under maxCount. Callers fill it with setDataList, trim
 * it with removePhoto and read the real paths back with getSelectedPaths. Taps on tiles and delete
 * buttons are passed to the ImageLoader listener rather than handled here. An ItemTouchHelper is
 * attached when the adapter joins a RecyclerView; it lets a long press drag real photos into a new
 * order and reports each reorder through loadAll. The height of the RecyclerView is resized by
 * item count, assuming three tiles per row.
 */
package com.talvetra.vchat.photo

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList
import java.util.Collections

/**
 * maxCount counts list entries, so with the default of 9, a list of 9 photos gets no add tile,
 * while 8 photos plus the add tile also makes 9 items.
 */
class PhotoGridAdapter(private val maxCount: Int = 9) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: ArrayList<String> = ArrayList()
    private var listener: ImageLoader? = null
    private var recyclerView: RecyclerView? = null
    private var editable = true

    init {
        // Starting with one add tile means a fresh adapter shows a tappable "add" tile before any
        // data is set.
        dataList.add("")
    }

    private var itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(@NonNull recyclerView: RecyclerView,
                                      @NonNull viewHolder: RecyclerView.ViewHolder): Int {
            // adapterPosition can be -1 while the layout is changing, so out-of-range positions
            // get no movement flags.
            if (viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < dataList.size) {
                val path = dataList[viewHolder.adapterPosition]
                // The add tile returns 0 and cannot be dragged; photos move in four directions in
                // a grid and only vertically in a linear list, and the swipe flags are always 0.
                return if (TextUtils.isEmpty(path)) {
                    0
                } else makeMovementFlags(
                    if (recyclerView.layoutManager
                            is GridLayoutManager
                    ) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper
                        .RIGHT else if (recyclerView.layoutManager is LinearLayoutManager) (ItemTouchHelper.UP or ItemTouchHelper.DOWN) else 0,
                    0
                )
            }
            return 0
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onMove(@NonNull recyclerView: RecyclerView, @NonNull viewHolder: RecyclerView.ViewHolder, @NonNull target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            val fromItem = dataList[fromPosition]
            val toItem = dataList[toPosition]
            // Moves onto or from the add tile are refused, which keeps it at the end of the list.
            if (TextUtils.isEmpty(fromItem) || TextUtils.isEmpty(toItem)) {
                return false
            }
            //swap data
            if (fromPosition < toPosition) {
                // Adjacent swaps shift every item in between by one place; for example, moving 0
                // to 2 in [a,b,c] gives [b,a,c] and then [b,c,a], which matches what
                // notifyItemMoved expects.
                for (i in fromPosition until toPosition) {
                    Collections.swap(dataList, i, i + 1)
                }
            } else {
                var i = fromPosition
                while (i >= toPosition + 1) {
                    Collections.swap(dataList, i, i - 1)
                    i--
                }
            }
            notifyItemMoved(fromPosition, toPosition)
            if (listener != null) {
                // The listener receives the whole list in its new order, including the trailing
                // empty add-tile entry if one is present.
                listener!!.loadAll(dataList)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
            //sliding out item is disabled. do nothing.
        }

        override fun onSelectedChanged(@Nullable viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // While an item is held, it scales to 110% about its centre, and fillAfter keeps
                // it enlarged until clearView scales it back.
                val animation = ScaleAnimation(
                    1f, 1.1f, 1f,
                    1.1f, Animation.RELATIVE_TO_SELF, (0.5).toFloat(), Animation.RELATIVE_TO_SELF, (0.5).toFloat()
                )
                animation.duration = 100
                animation.fillAfter = true
                viewHolder?.itemView?.startAnimation(animation)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(@NonNull recyclerView: RecyclerView, @NonNull viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val animation = ScaleAnimation(
                1.1f, 1f, 1.1f,
                1f, Animation.RELATIVE_TO_SELF, (0.5).toFloat(), Animation.RELATIVE_TO_SELF, (0.5).toFloat()
            )
            animation.duration = 100
            animation.fillAfter = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // After the drop animation ends, every item is rebound so that the tags and
                    // click handlers set in onBindViewHolder match the new positions.
                    notifyDataSetChanged()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            viewHolder.itemView.startAnimation(animation)
        }
    })

    // 每行三张，按行数设置列表高度
    private fun updateLayoutHeight() {
        // More than 6 items means three rows at full screen width, 4 to 6 items means two thirds,
        // and fewer means one third; on a 1080px screen, 5 items gives 720px. Before the adapter
        // is attached, recyclerView is null and nothing is set.
        val itemCount = itemCount
        if (itemCount > 6) {
            recyclerView?.layoutParams?.height = ScreenUtil.getScreenWidth(recyclerView?.context)
        } else if (itemCount > 3) {
            recyclerView?.layoutParams?.height =
                ScreenUtil.getScreenWidth(recyclerView?.context) * 2 / 3
        } else {
            recyclerView?.layoutParams?.height =
                ScreenUtil.getScreenWidth(recyclerView?.context) / 3
        }
    }

    fun setDataList(dataList: ArrayList<String>) {
        // The caller's list object itself is kept, so the add tile is appended to it, and later
        // drags and removals change that same list.
        this.dataList = dataList
        // An add tile is appended if the list is empty, or if it has fewer than maxCount entries,
        // is editable and does not already end with one; for example, 3 paths become 4 items.
        if (dataList.isEmpty() || dataList.isNotEmpty() && dataList.size < maxCount && editable && dataList[dataList.size - 1] != "") {
            this.dataList.add("")
        }
        updateLayoutHeight()
        notifyDataSetChanged()
    }

    /**
     * The empty add-tile entries are filtered out, so only real paths are returned.
     */
    fun getSelectedPaths(): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in dataList.indices) {
            if ("" != dataList[i]) {
                list.add(dataList[i])
            }
        }
        return list
    }

    fun removePhoto(imageUrl: String) {
        for (i in dataList.indices) {
            if (imageUrl == dataList[i]) {
                val count = dataList.size
                // remove drops the first equal entry, which is the one found at index i.
                dataList.remove(imageUrl)
                // The last entry is only a photo when the list was full, so removing one photo
                // from 9 leaves 8 and appends an add tile, keeping the size at 9.
                if (dataList.size < maxCount && dataList[dataList.size - 1] != "") {
                    dataList.add("")
                }
                updateLayoutHeight()
                notifyItemRemoved(i)
                // An appended empty slot kept the count, and is announced at the end.
                if (dataList.size == count) notifyItemInserted(count - 1)
                return
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attaching here turns on long-press dragging, and the stored reference is what
        // updateLayoutHeight resizes.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val convertView = View.inflate(context, R.layout.report_publish_photo_item, null)
        // Each tile is square, one third of the screen width after taking off 36dp; on a 1080px
        // screen at density 3 this is (1080 - 108) / 3 = 324px.
        val width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(36f)) / 3
        val height = (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(36f)) / 3
        convertView.layoutParams = RecyclerView.LayoutParams(width, height)
        return PhotoViewHolder(convertView)
    }

    override fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PhotoViewHolder
        val imageUrl = dataList[position]
        // An empty path draws the add icon with no rounded corners and no delete button.
        if (TextUtils.isEmpty(imageUrl)) {
            viewHolder.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            viewHolder.image.setRoundCornerEnable(false)
            viewHolder.image.setImageResource(R.drawable.feed_photo_add_icon_new)
            viewHolder.image.setBackgroundResource(R.drawable.feed_photo_add_image_f9f9f9)
            viewHolder.deleteButton.visibility = View.GONE
        } else {
            viewHolder.image.scaleType = ImageView.ScaleType.CENTER_CROP
            viewHolder.image.setRoundCornerEnable(true)
            // Holders are reused, so the add tile's icon and background are cleared before Glide
            // loads the photo.
            viewHolder.image.setImageDrawable(null)
            ViewCompat.setBackground(viewHolder.image, null)
            Glide.with(holder.itemView)
                .load(dataList[position]).into(viewHolder.image)
            viewHolder.deleteButton.visibility = if (editable) View.VISIBLE else View.GONE
        }
        // The tag holds the path, and the click handler reads it to tell the add tile apart from a
        // photo.
        holder.itemView.tag = imageUrl
        holder.itemView.setOnClickListener { view: View ->
            //防快速多次点击
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            //不是编辑态 不响应点击
            if (!editable) {
                return@setOnClickListener
            }
            // Tapping the add tile calls clear, and tapping a photo passes its path and image view
            // to loadInto.
            if (TextUtils.isEmpty(view.tag.toString())) {
                listener?.clear()
            } else {
                val imageView: ImageView = view.findViewById(R.id.photo_item_iv)
                listener?.loadInto(imageUrl, imageView)
            }
        }
        viewHolder.deleteButton.tag = imageUrl
        viewHolder.deleteButton.setOnClickListener { view: View ->
            //不是编辑态 不响应删除
            if (!editable) {
                return@setOnClickListener
            }
            val url = view.tag.toString()
            // The delete button only passes the tile's path to load, and the adapter's own list is
            // not changed here.
            listener?.load(url)
        }
    }

    override fun getItemCount(): Int {
        // The count includes the add tile when one is present.
        return dataList.size
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: RoundCornerImageView = itemView.findViewById(R.id.photo_item_iv)
        val deleteButton: ImageView = itemView.findViewById(R.id.photo_delete_iv)
    }

    fun setListener(listener: ImageLoader) {
        this.listener = listener
    }

}
