/*
 * Shows a grid of photo paths for a post, where an empty string in the list stands for the
 * tap-to-add cell kept at the end while there are fewer than maxCount entries. setDataList and
 * removePhoto keep that trailing add cell in place, resize the attached RecyclerView to one, two
 * or three rows of square cells, and notify the adapter. The ItemTouchHelper lets photo cells be
 * long-press dragged to reorder the same list. Clicks and reorders are reported through
 * PictureListener. onAttachedToRecyclerView must run before heights can change, because
 * updateHeight works through the stored RecyclerView.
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
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.easyfloat.utils.DisplayUtils
import java.util.Collections

class PublishPhotoAdapter(private val maxCount : Int = 9 ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until onAttachedToRecyclerView; while null, updateHeight changes nothing.
     */
    private var recyclerView : RecyclerView? = null
    //数据
    private var dataList: ArrayList<String> = arrayListOf<String>("")

    /**
     * Every callback is skipped while no listener is set.
     */
    private var listener: PictureListener? =null

    fun setListener(listener : PictureListener) {
        this.listener = listener
    }

    // 是否能够编辑
    private var editable = true

    /**
     * Keeps the caller's list object rather than a copy, so the appended add cell also appears in
     * the caller's list. An empty list always gets an add cell. Otherwise one is added only below
     * maxCount and when the last entry is a photo: with maxCount 9, three photos become four
     * items, while nine photos get none.
     */
    fun setDataList( dataList: ArrayList<String>) {
        this.dataList = dataList
        if (this.dataList.isEmpty() || (this.dataList.isNotEmpty()
                        && this.dataList.size < maxCount && editable
                        && this.dataList[this.dataList.size -1] != "")) {
            this.dataList.add("")
        }
        updateHeight()
        notifyDataSetChanged()
    }

    /**
     * Cells are in rows of three. For example, seven to nine items take three rows (full screen
     * width), four to six take two rows (two thirds of the width), and up to three take one row (a
     * third of the width).
     */
    private fun updateHeight() {
        val params = recyclerView?.layoutParams
        if (itemCount > 6) {
            params?.height = ScreenUtil.getScreenWidth(recyclerView?.context)
        } else if(itemCount > 3) {
            params?. height = ScreenUtil.getScreenWidth(recyclerView?.context) * 2 / 3
        } else {
            params?. height = ScreenUtil.getScreenWidth(recyclerView?.context) / 3
        }
    }
     /**
      * Returns a new list without the add cell, so callers get only real photo paths.
      */
     fun getPhotoUrls() : ArrayList<String> {
        val list = arrayListOf<String>()
        for (i in 0 until  dataList.size) {
            if (dataList[i] != "") {
                list.add(dataList[i])
            }
        }
         return list
     }

    /**
     * Only the first matching entry is removed. For example, with nine photos and no add cell,
     * removing one leaves eight; an add cell is then appended, so the size stays 9. That gives
     * notifyItemRemoved(i) followed by notifyItemInserted(8). With five photos plus an add cell,
     * removal leaves the add cell last, and only the removal is announced.
     */
    fun removePhoto(imageUrl: String) {
         for (i in 0 until dataList.size) {
            if (imageUrl == dataList[i]) {
               val count = dataList.size
               dataList.remove(imageUrl)
                if (dataList.size < maxCount && dataList[dataList.size - 1] != "") {
                    dataList.add("")
                }
                updateHeight()
                notifyItemRemoved(i)
                // An appended add cell kept the count, and is announced at the end.
                if (dataList.size == count) notifyItemInserted(count - 1)
                break
            }
        }
     }

    /**
     * Supplies long-press dragging only; no swipe flags are ever returned, so onSwiped has no
     * work.
     */
    private var itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean = true
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            val fromBean = dataList[from]
            val toBean = dataList[to]
            // The add cell can be neither dragged nor dropped onto, so it stays at the end.
            if (TextUtils.isEmpty(fromBean) || TextUtils.isEmpty(toBean)) {
                return false
            }

            //更新数据源
            if (from < to) for (i in from until to) {
                Collections.swap(dataList, i, i + 1)
            } else for (i in from downTo to + 1) {
                Collections.swap(dataList, i, i - 1)
            }
            notifyItemMoved(from, to)
            // The listener receives the live list, which still includes the add cell.
            listener?.onPicturesSelected(dataList)
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Positions such as NO_POSITION during layout changes fall outside the list and get no
            // movement.
            if (viewHolder.adapterPosition < 0  || viewHolder.adapterPosition >= dataList.size) {
                return  0
            }
            val content = dataList[viewHolder.adapterPosition]
            if (TextUtils.isEmpty(content)) {
                return  0
            }
            // GridLayoutManager is a subclass of LinearLayoutManager, so it must be matched first
            // to get all four directions.
            val dragFlags : Int = when (recyclerView.layoutManager) {
                is GridLayoutManager -> ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                is LinearLayoutManager -> {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
                else -> 0
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Enlarges the cell to 1.1 times its size around its centre while a drag is active;
            // fillAfter keeps it enlarged until clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder != null) {
                    viewHolder.itemView.let {
                        val scaleAnimation = ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                            duration = 100
                            fillAfter = true
                        }
                        it?.startAnimation(scaleAnimation)
                    }
                }
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Shrinks the cell back after the drop; when this ends, every cell is rebound to match
            // the reordered list.
            val scaleAnimation = ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 100
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        notifyDataSetChanged()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }

           viewHolder.itemView.startAnimation(scaleAnimation)

        }
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attaching here lets dragging work on whatever RecyclerView uses this adapter.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPhotoViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as PhotoViewHolder, position)
    }

    override fun getItemCount(): Int = dataList.size

    fun createPhotoViewHolder(parent: ViewGroup, viewType: Int) : PhotoViewHolder {
        val context = parent.context
        // Inflated without a parent, so layout params are set explicitly below.
        val view = View.inflate(context, R.layout.feed_publish_photo_item, null)
        // Each square cell is a third of the screen width less 36dp. For example, on a 1080px
        // screen at density 3 this is (1080 - 108) / 3 = 324px.
        val width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(36f)) / 3
        val height = (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(36f)) / 3
        view.layoutParams = RecyclerView.LayoutParams(width, height)
        return PhotoViewHolder(view)
    }

    fun bindViewHolder(holder: PhotoViewHolder, position: Int) {
        val data = dataList[position]
        // Recycled holders can move between the add-cell and photo states, so each branch resets
        // scale type, padding, corners, background and visibility.
        if (TextUtils.isEmpty(data)) {
            holder.photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.photoView.setRoundCornerEnable(false)
            holder.photoView.setPadding(0, 0, 0, DisplayUtils.dp2px(AppEnvironment.context, 20f))
            holder.photoView.setImageResource(R.drawable.feed_photo_add_icon)
            holder.photoView.setBackgroundResource(R.drawable.feed_photo_add_image)
            holder.deleteView.visibility = View.GONE
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.GONE
            holder.photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.photoView.setPadding(0, 0, 0, 0)
            holder.photoView.setRoundCornerEnable(true)
            // The old drawable is cleared before Glide loads, so a recycled cell does not show the
            // previous image.
            holder.photoView.setImageDrawable(null)
            ViewCompat.setBackground(holder.photoView,null)
            Glide.with(holder.itemView).load(dataList[position]).into(holder.photoView)
            holder.deleteView.visibility = if (editable) View.VISIBLE else View.GONE
        }

        holder.itemView.tag = data
        holder.itemView.setOnClickListener {
            // The click is ignored unless DoubleClickInterceptor.isNoDoubleClick returns true.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            if (!editable) {
                return@setOnClickListener
            }
            // The tag holds the bound path, so the add cell's empty tag calls onClear and a photo
            // calls onPictureLoad.
            if (TextUtils.isEmpty(it.tag.toString())) {//空数据，待添加图片
                listener?.onClear()
            } else {
                val photoView = it.findViewById<ImageView>(R.id.photo_item_iv)
                listener?.onPictureLoad(data, photoView)
            }
        }

        holder.deleteView.tag = data
        holder.deleteView.setOnClickListener(View.OnClickListener {
            if (!editable) {
                return@OnClickListener
            }
            // Passes the bound path to onPictureSelected.
            listener?.onPictureSelected(it.tag.toString())
        })
    }


    /**
     * Looks up the three child views once per holder so binding does not search for them again.
     */
    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: RoundCornerImageView = itemView.findViewById(R.id.photo_item_iv)
        val titleView: TextView = itemView.findViewById(R.id.photo_item_tv)
        val deleteView: ImageView =  itemView.findViewById(R.id.photo_delete_iv)
    }
}
