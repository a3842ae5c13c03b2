/*
 * Shows emoji effects as a four-column grid of square cells, each with a thumbnail loaded through
 * Glide and a name, and hands the tapped item to a listener. The list goes into a lazily created
 * inner adapter. onMeasure sets each cell's side so that two rows fill the height left after
 * padding and spacing. The adapter is attached to the grid only after the first layout pass that
 * finds none set. Each cell keeps its bean in its tag, which the click handler reads back.
 */
package com.talvetra.vchat.bb.common.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.R
import com.talvetra.vchat.bb.common.entity.ImEmojiEffectImageBean
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Description：表情选择面板
 */
class EmojiEffectGridView : GridView {
    private var emojiAdapter: EmojiGridAdapter? = null
    /**
     * The same value is used for both width and height of every cell in getView, so cells are
     * square.
     */
    private var columnHeight = 0  //当前列表行的高度

    //表情点击事件监听器
    private var onItemClickListener: OnEmojiItemClickListener? = null

    constructor(context: Context) : super(context){
        initStyle(context)
    }

    fun initStyle(context: Context) {
        val paddingSth = context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
        // Sides get 10dp, the top 24dp and the bottom none; onMeasure subtracts these when sizing
        // rows.
        this.setPadding(paddingSth, context.resources.getDimensionPixelSize(R.dimen.dimens_24_dp), paddingSth, 0)
        this.horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.dimens_5_dp)
        this.verticalSpacing = context.resources.getDimensionPixelSize(R.dimen.dimens_0_dp)
        this.gravity = Gravity.CENTER
        // Four columns here, together with the two rows assumed in onMeasure, give eight cells per
        // visible page.
        this.numColumns = 4
    }

    /**
     * 更新表情列表
     *
     * @param emojiList
     */
    fun setEmojiList(emojiList: List<ImEmojiEffectImageBean>?) {
        // Creates the adapter on first use; later calls reuse it and only swap its list.
        if (null == emojiAdapter) {
            emojiAdapter = EmojiGridAdapter()
        }
        emojiAdapter?.setItems(emojiList)
    }

    /**
     * 设置表情点击事件
     *
     * @param listener
     */
    fun setOnEmojiItemClickListener(listener: OnEmojiItemClickListener) {
        onItemClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Splits the inner height into two rows, e.g. a 500px view with 72px top padding, no
        // bottom padding and zero spacing gives (500 - 0 - 72 - 0) / 2 = 214px.
        val columnHeight = (this.measuredHeight - this.verticalSpacing * 2 - this.paddingTop - this.paddingBottom) / 2
        if (columnHeight != this.columnHeight) {
            this.columnHeight = columnHeight
            // Rebinding makes getView apply the new size to cells already on screen.
            emojiAdapter?.notifyDataSetChanged()
        }
        VLog.log("EmojiGridView", "getColumnHeight=" + this.columnHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (null == adapter) {
            // Posting defers attaching the adapter to a later pass, after onMeasure has already
            // computed columnHeight.
            post { setAdapterLater(this@EmojiEffectGridView) }
        }
    }

    private fun setAdapterLater(emojiEffectGridView: EmojiEffectGridView) {
        emojiEffectGridView.adapter = emojiEffectGridView.emojiAdapter
    }

    interface OnEmojiItemClickListener {
        fun onClick(v: View, item: ImEmojiEffectImageBean)
    }

    inner class EmojiGridAdapter : BaseAdapter() {
        private var emojiList: List<ImEmojiEffectImageBean>? = null

        /**
         * 设置数据源
         *
         * @param array
         */
        fun setItems(array: List<ImEmojiEffectImageBean>?) {
            emojiList = array
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled cell when the grid offers one and inflates the item layout
            // otherwise.
            val itemView: View = convertView ?: View.inflate(parent!!.context, R.layout.bbc_emoji_effect_item_layout, null)
            // A fresh cell has no layout params, so new ones are made; reused cells keep theirs
            // and are only resized below.
            val layoutParams = itemView.layoutParams ?: AbsListView.LayoutParams(this@EmojiEffectGridView.columnHeight, this@EmojiEffectGridView.columnHeight)
            layoutParams.height = this@EmojiEffectGridView.columnHeight
            layoutParams.width = this@EmojiEffectGridView.columnHeight
            itemView.layoutParams = layoutParams
            VLog.log("EmojiGridView", "position=" + position + " set ColumnHeight=" + this@EmojiEffectGridView.columnHeight)
            val imageView: ImageView = itemView.findViewById(R.id.emoji_image)
            val textView: TextView = itemView.findViewById(R.id.emoji_name) // 动效名称
            // The list is taken as non-null because getView is only asked for positions below
            // getCount, which is 0 when no list is set.
            textView.text = emojiList!![position].thumbName ?: ""
            //显示图片的配置
            if (parent != null && parent.context != null && (parent.context !is Activity || !(parent.context as Activity).isFinishing && !(parent.context as Activity).isDestroyed)) {
                Glide.with(parent).load(emojiList!![position].thumb).into(imageView)
            }
            // The tag carries the bound bean so onItemClicked can read it without the adapter.
            itemView.tag = emojiList!![position]
            itemView.setOnClickListener { v: View -> onItemClicked(this@EmojiEffectGridView, v) }
            return itemView
        }

        override fun getItem(position: Int): Any {
            return emojiList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return emojiList?.size ?: 0
        }

    }

    private fun onItemClicked(emojiEffectGridView: EmojiEffectGridView, v: View) {
        // Returns early when DoubleClickInterceptor.isNoDoubleClick rejects this click on the
        // view.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        val item = v.tag as ImEmojiEffectImageBean
        val onEmojiItemClickListener: OnEmojiItemClickListener? = emojiEffectGridView.onItemClickListener
        onEmojiItemClickListener?.onClick(v, item)
    }

}
