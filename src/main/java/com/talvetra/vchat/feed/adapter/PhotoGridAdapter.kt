/*
 * Backs a grid of picked photos and videos in which a null entry stands for the add-photo tile,
 * normally kept last while room remains. The photos setter and removePhoto maintain that trailing
 * null, resize the RecyclerView to one, two or three rows of screen width, and notify changes.
 * Dragging goes through an ItemTouchHelper attached when the adapter is attached; it reorders the
 * list in place, reports each step, and ends with a full refresh via AnimationEndListener. Binding
 * picks an image source per item and routes taps and delete taps to the PhotoSelectCallback given
 * to setListener.
 */
package com.talvetra.vchat.feed.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talvetra.logic.selectimage.album.loader.VideoDurationFormatter
import com.talvetra.logic.selectimage.album.model.Photo
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Collections

/**
 * 说明：支持拖拽排序的图片选择，默认最大9
 */
class PhotoGridAdapter(private val maxCount: Int = 9) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts with one null so an empty grid shows only the add tile. The setter keeps the caller's
     * list object itself, so any null it appends lands in that list too. An empty list gets a lone
     * null. Otherwise a null is appended only when under maxCount, delete buttons are shown, and
     * the last item is neither type 2 nor pathless; for example, 3 photos with maxCount 9 become 4
     * entries, while 9 photos stay 9.
     */
    var photos: ArrayList<Photo?> = arrayListOf<Photo?>(null)
        set(dataList) {
            field = dataList
            if (dataList.isEmpty()) {
                photos.add(null)
            } else {
                //未满上限且最后一项不是视频、路径非空时，追加添加图片的占位
                if (dataList.isNotEmpty() && dataList.size < maxCount && showDeleteButton)
                    if (dataList[dataList.size - 1]?.type != 2 && !StringUtil.isEmpty(dataList[dataList.size - 1]?.path))
                        photos.add(null)
            }
            // Runs after the placeholder is added, so the height counts it: 3 photos plus the add
            // tile make 4 items, which is two rows.
            refreshRecyclerHeight()

            notifyDataSetChanged()
        }
    /**
     * The photos setter reads this, so calling setShowDeleteButton after assigning photos neither
     * adds nor drops the add tile.
     */
    private var showDeleteButton = true//显示删除按钮，默认显示
    /**
     * Set in onAttachedToRecyclerView; until then refreshRecyclerHeight has no layout params to
     * change.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Gates only taps on the tile; delete taps are gated by showDeleteButton instead.
     */
    private var clickEnabled = true//是否能触发点击事件
    private var listener: PhotoSelectCallback? = null
    /**
     * Supports drag only, never swipe. It has no effect until attachToRecyclerView runs in
     * onAttachedToRecyclerView.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val adapterPosition = viewHolder.adapterPosition
            // A holder being removed can report a negative position. Returning 0 for it, and for
            // the null add tile, means neither can be picked up.
            if (adapterPosition < 0 || adapterPosition >= photos.size) {
                return 0
            }
            if (photos[adapterPosition] == null) {
                return 0
            }
            val dragFlags: Int
            val layoutManager = recyclerView.layoutManager

            //判断是什么布局管理器，是表格还是流式布局
            dragFlags = if (layoutManager is GridLayoutManager) {
                ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
            } else if (layoutManager is LinearLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                0
            }
            val swipeFlags = 0
            //通过方法返回，第一个参数是拖拽方向的flag，第二个是滑动删除方向的flag，我们这里不支持那就传0
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }


        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            // 拖拽的时候，回调这个方法，可以在这里实现拖拽中的业务逻辑
            val fromPos = viewHolder.adapterPosition
            val toPos = target.adapterPosition
            // Refuses moves from or onto the add tile or any pathless item, so the null stays in
            // place.
            if (photos[fromPos] == null || TextUtils.isEmpty(photos[fromPos]!!.path) || photos[toPos] == null || TextUtils.isEmpty(photos[toPos]!!.path)) {
                return false
            }
            //根据拖拽运动的前后来调整数据的顺序
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(photos, i, i + 1)
                }
            } else {
                var i = fromPos
                while (i >= toPos + 1) {
                    Collections.swap(photos, i, i - 1)
                    i--
                }
            }
            notifyItemMoved(fromPos, toPos)
            // Fires on every step of a drag, not once at the end. The list passed is the adapter's
            // own and still holds the add tile's null when present.
            listener?.onPhotosSelected(photos as ArrayList<Photo>)
            return true
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true//是否支持长按拖拽
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 滑动时回调这个方法，我们不支持侧滑删除，传0过来压根就不会走这里
        }

        // 当状态改变时回调
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?,
                                       actionState: Int) {
            //拖拽开始动画--放大
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Grows the tile by 10% around its centre; fillAfter keeps it enlarged for the
                // whole drag. The idle call at drag end starts nothing here, because clearView
                // restores the size.
                val sa = ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f)
                sa.duration = 100
                sa.fillAfter = true
                viewHolder?.itemView?.startAnimation(sa)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // 拖拽完成 还原动画--缩小
            val sa = ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            sa.duration = 100
            sa.fillAfter = true
            sa.setAnimationListener(AnimationEndListener(this@PhotoGridAdapter))
            viewHolder.itemView.startAnimation(sa)
        }
    })

    /**
     * Uses itemCount including the add tile. 0 to 3 items get one third of the screen width, 4 to
     * 6 get two thirds, and 7 or more get the full width, giving one, two or three square rows.
     */
    private fun refreshRecyclerHeight() {
        val count = itemCount
        if (count > 6) {
            recyclerView?.layoutParams?.height = ScreenUtil.getScreenWidth(recyclerView?.context)
        } else if (count > 3) {
            recyclerView?.layoutParams?.height = ScreenUtil.getScreenWidth(recyclerView?.context) * 2 / 3
        } else {
            recyclerView?.layoutParams?.height = ScreenUtil.getScreenWidth(recyclerView?.context) / 3
        }
    }

    /**
     * 设置是否显示删除按钮
     */
    fun setShowDeleteButton(showDeleteButton: Boolean) {
        // Affects the add tile at the next photos assignment and the delete icons at the next
        // bind.
        this.showDeleteButton = showDeleteButton
    }

    /**
     * 设置图片是否能被点击
     */
    fun setClickEnabled(clickEnabled: Boolean) {
        // The click listener reads this at tap time, so it applies even to items already bound.
        this.clickEnabled = clickEnabled
    }

    /**
     * 获取非空对象
     */
    fun getNonNullPhotos(): ArrayList<Photo?> {
        // Returns a new list without the add tile, so adding to or removing from it leaves the
        // adapter unchanged; the Photo objects are shared.
        val list = ArrayList<Photo?>()
        for (i in 0 until photos.size) {
            photos[i]?.let { list.add(it) }
        }
        return list
    }

    /**
     * 获取视频
     */
    fun getSingleVideo(): Photo? {
        // Matches only a list of exactly one type 2 entry. The setter appends no add tile after a
        // type 2 last item, which lets a lone video match here.
        if (photos.isNotEmpty() && photos.size == 1 && photos[0]?.type == 2) {
            return photos[0]
        }
        return null
    }

    /**
     * 删除图片
     */
    fun removePhoto(imageUrl: String) {
        // Removes the first entry whose path equals imageUrl; nothing happens when none matches.
        for (i in 0 until photos.size) {
            if (imageUrl == photos[i]?.path) {
                val count = photos.size
                photos.removeAt(i)
                // Restores the add tile when the list drops below maxCount and lacks a trailing
                // null. For example, with 9 photos and maxCount 9, removing one leaves 8, then a
                // null brings it back to 9. Unlike the setter, this ignores showDeleteButton and
                // type 2.
                if (photos.size < maxCount) {
                    if (photos.size != 0) {
                        if (photos[photos.size - 1] != null) {
                            photos.add(null)
                        }
                    } else {
                        photos.add(null)
                    }
                }
                refreshRecyclerHeight()
                notifyItemRemoved(i)
                // An appended placeholder kept the count, and is announced at the end.
                if (photos.size == count) notifyItemInserted(count - 1)
                // The loop range was fixed before removal, so continuing could index past the
                // shortened list.
                break
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Drag reordering exists only once the adapter is attached to a RecyclerView.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): PhotoViewHolder {
        val contentView: View = View.inflate(viewGroup.context, R.layout.feed_publish_photo_item_new, null)
        // Makes square cells a third of the screen width after 36dp of total spacing. For example,
        // at 1080px wide and density 3: (1080 - 108) / 3 = 324px.
        contentView.layoutParams = RecyclerView.LayoutParams(
                (ScreenUtil.getScreenWidth(viewGroup.context) - DensityUtil.dpToPx(36f)) / 3,
                (ScreenUtil.getScreenWidth(viewGroup.context) - DensityUtil.dpToPx(36f)) / 3
        )
        return PhotoViewHolder(contentView)
    }

    fun bindPhotoItem(viewHolder: PhotoViewHolder, position: Int) {
        val photo: Photo? = photos[position]
        // The null entry is drawn as the add tile, with no video time and no delete icon.
        if (photo == null) {
            viewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            viewHolder.photoView.setRoundCornerEnable(false)
            viewHolder.photoView.setImageResource(R.drawable.feed_photo_add_icon_new)
            viewHolder.photoView.setBackgroundResource(R.drawable.feed_photo_add_image_f9f9f9)
            viewHolder.videoTimeView.visibility = View.GONE
            viewHolder.timeShapeView.visibility = View.GONE
            viewHolder.deleteView.visibility = View.GONE
        } else {
            // Undoes everything the add-tile branch set, since a recycled holder may have shown
            // the add tile before.
            viewHolder.photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            viewHolder.photoView.setPadding(0, 0, 0, 0)
            viewHolder.photoView.setRoundCornerEnable(true)
            viewHolder.photoView.setImageDrawable(null)
            ViewCompat.setBackground(viewHolder.photoView, null)

            var url: String?
            if (!TextUtils.isEmpty(photo.videoCoverPath)) {
                url = photo.videoCoverPath
            } else if (!TextUtils.isEmpty(photo.thumbPath) && TextUtils.equals(photo.tempPath, photo.path)) {
                url = photo.thumbPath
            } else if (!TextUtils.isEmpty(photo.tempPath)) {
                url = photo.tempPath
            } else {
                url = photo.path
            }
            // Both memory and disk caches are bypassed, so a file changed at the same path is
            // loaded fresh on each bind.
            val option = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            Glide.with(viewHolder.photoView).load(url).apply(option).into(viewHolder.photoView)
            viewHolder.deleteView.visibility = if (showDeleteButton) View.VISIBLE else View.GONE
            if (photo.type == 2 && photo.duration > 0) {
                viewHolder.videoTimeView.visibility = View.VISIBLE
                viewHolder.timeShapeView.visibility = View.VISIBLE
                // A positive slice end marks a trimmed clip, and the label shows end minus start
                // instead of the full duration.
                if (photo.videoSliceTimeEnd > 0) {
                    viewHolder.videoTimeView.text = VideoDurationFormatter.formatDuration(photo.videoSliceTimeEnd - photo.videoSliceTimeStart)
                } else {
                    viewHolder.videoTimeView.text = VideoDurationFormatter.formatDuration(photo.duration)
                }
            } else {
                viewHolder.videoTimeView.visibility = View.GONE
                viewHolder.timeShapeView.visibility = View.GONE
            }
        }
        // Captures this position's photo. Repeated taps are dropped; an empty path, including the
        // add tile, calls onClear, and anything else calls onPhotoLoad with the image view.
        viewHolder.itemView.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            if (clickEnabled) {
                if (TextUtils.isEmpty(photo?.path)) {
                    listener?.onClear()
                } else {
                    val iv: ImageView = v.findViewById(R.id.photo_item_iv)
                    photo?.let {
                        listener?.onPhotoLoad(it,iv)
                    }

                }
            }
        }
        // The path is kept on the tag so the delete handler reports the item bound last; the add
        // tile's delete icon is hidden anyway.
        viewHolder.deleteView.tag = photo?.path
        viewHolder.deleteView.setOnClickListener { view: View ->
            if (!showDeleteButton) {
                return@setOnClickListener
            }
            val photoUrl = view.tag.toString()
            // Only reports the path. The list changes only when removePhoto is called.
            listener?.onPhotoSelected(photoUrl)
        }
    }

    override fun getItemCount(): Int {
        // Counts the add tile as an item, which is what refreshRecyclerHeight relies on.
        return photos.size
    }

    fun setListener(listener: PhotoSelectCallback) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a PhotoViewHolder for every viewType.
        bindPhotoItem(holder as PhotoViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Finds the four child views once per inflated cell so that binding does not search the layout
     * again.
     */
    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: RoundCornerImageView = itemView.findViewById(R.id.photo_item_iv)
        val videoTimeView: TextView = itemView.findViewById<TextView>(R.id.tv_video_time)
        val timeShapeView: RoundCornerImageView = itemView.findViewById<RoundCornerImageView>(R.id.riv_time_shape)
        val deleteView: ImageView = itemView.findViewById<ImageView>(R.id.photo_delete_iv)
    }
}
