/*
 * Shows emoji in a grid whose rows are sized so that three of them fill the view's height. Each
 * cell loads the emoji image with Glide from a small-image URL, shows its name with the brackets
 * stripped, and shows a VIP badge when the file name contains "_vip". onMeasure recomputes the row
 * height and rebinds cells when it changes. onLayout attaches emojiAdapter through a posted call
 * while the grid has no adapter. Taps pass a double-click check and then hand the cell's tagged
 * EmojiInfo to the registered listener.
 */
package com.talvetra.vchat.bb.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager
import com.talvetra.vchat.bb.common.widget.emoji.model.EmojiInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class EmojiGridView : GridView {

    protected constructor() : super(null)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var itemClickListener: OnEmojiItemClickListener? = null
    private var emojiAdapter: EmojiGridAdapter? = null
    private var itemHeight:Int = 0

    fun setOnEmojiItemClickListener(listener: OnEmojiItemClickListener) {
        itemClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // three rows share the available height
        val newHeight = (measuredHeight-verticalSpacing*2 - paddingTop - paddingBottom)/3
        // Rebinding happens only when the height changes, so repeated measure passes don't rebind
        // every visible cell.
        if (newHeight != itemHeight) {
            itemHeight = newHeight
            emojiAdapter?.notifyDataSetChanged()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (null == adapter) {
            val view = this
            // Posted so the adapter is assigned after the current layout pass rather than inside
            // it.
            post { initAdapter(view) }
        }

    }

    private fun initAdapter(view: EmojiGridView) {
        view.adapter = emojiAdapter
    }

    interface OnEmojiItemClickListener {
        fun onClick(view: View, emojiInfo: EmojiInfo)
    }

    inner class EmojiGridAdapter : BaseAdapter() {

        private var emojiList: List<out EmojiInfo>? = null

        override fun getItem(position: Int): Any {
            return emojiList!![position]
        }

        override fun getCount(): Int {
            return emojiList?.size ?: 0
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView

            if (convertView == null) {
                convertView = View.inflate(parent!!.context, R.layout.bbc_emoji_item_layout, null)
            }

            // The height is written on every bind, including for recycled views, so each cell
            // follows the latest itemHeight.
            var layoutParams: ViewGroup.LayoutParams? = convertView!!.layoutParams
            if (layoutParams == null) {
                layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight
                )
            } else {
                layoutParams.height = itemHeight
            }
            convertView.layoutParams = layoutParams

            val emojiImage = convertView.findViewById<ImageView>(R.id.emoji_image)
            val emojiName = convertView.findViewById<TextView>(R.id.emoji_name)
            val emojiVipLabel = convertView.findViewById<ImageView>(R.id.emoji_vip_label)

            // Skips the image load when the hosting activity is finishing or destroyed, so no
            // Glide request is started for an activity that is going away.
            if (parent != null && parent.context != null) {
                var needLoad = true
                if (parent.context is Activity) {
                    val activity = parent.context as Activity
                    if (activity.isFinishing || activity.isDestroyed) {
                        needLoad = false
                    }
                }
                if (needLoad) {
                    Glide.with(parent).load(EmojiResourceManager.getSmallUrl(emojiList!![position].filePath)).into(emojiImage)
                }
            }

            val str = emojiList!![position].filePath
            // Takes the part after the first '/': "a/b_vip.png" gives "b_vip.png". With no slash,
            // indexOf returns -1, so the whole path is checked.
            val index = str.indexOf("/") + 1
            val name = emojiList!![position].filePath.substring(index)
            if (name.contains("_vip")) {
                emojiVipLabel.visibility = View.VISIBLE
            } else {
                emojiVipLabel.visibility = View.GONE
            }
            emojiName.text = EmojiResourceManager.stripBrackets(emojiList!![position].emojiName)
            // The click handler reads the EmojiInfo back from this tag rather than from a
            // position.
            convertView.tag = emojiList!![position]
            convertView.setOnClickListener { view -> onItemClick(this@EmojiGridView, view) }

            return convertView
        }

        private fun onItemClick(gridView: EmojiGridView, clickedView: View) {
            // Taps that the interceptor treats as a repeated click are dropped before the listener
            // is reached.
            if (!DoubleClickInterceptor.isNoDoubleClick(clickedView)) {
                return
            }

            val emojiInfo = clickedView.tag as EmojiInfo
            if (gridView.itemClickListener != null) {
                gridView.itemClickListener?.onClick(clickedView, emojiInfo)
            }
        }
    }

}
