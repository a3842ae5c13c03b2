/*
 * Shows image thumbnails in a grid of three rows of square cells and reports taps on them.
 * onMeasure works out one cell size from the grid's height and refreshes the nested GifAdapter
 * when that size changes. getView reads the size through the adapter's gridView back-reference,
 * loads each thumbnail with Glide and tags the view with its ImDynamicImageBean. A tap passes a
 * double-click check and then goes to the listener set by setOnEmojiItemClickListener. Each method
 * first asks PatchProxy, and when the call is reported as supported, the returned result is used
 * instead of the method's own body.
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
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GifGridView : GridView {
    protected constructor() : super(null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Null until setOnEmojiItemClickListener is called, and taps are ignored while it is null.
     */
    private var emojiClickListener: OnEmojiItemClickListener? = null
    private var adapter: GifAdapter? = null
    /**
     * Side length in pixels of each square cell, recomputed on every measure and read by
     * GifAdapter.getView; it is zero before the first measure pass.
     */
    private var columnHeight = 0

    interface OnEmojiItemClickListener {
        fun onClick(view: View, bean: ImDynamicImageBean)
    }

    /**
     * gridView must be assigned before the grid asks for views, because getView dereferences it to
     * read the cell size and the listener.
     */
    class GifAdapter : BaseAdapter() {

        private var items: MutableList<ImDynamicImageBean>? = null
        var gridView: GifGridView? = null

        override fun getItem(position: Int): Any {
            val result = PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 20020, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Any::class.java)
            return if (result.isSupported) {
                result.result
            } else {
                items!![position]
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20021, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
            return if (result.isSupported) {
                result.result as Int
            } else {
                // A null list counts as empty, so the grid shows no cells.
                if (items == null) 0 else items!!.size
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val result = PatchProxy.proxy(arrayOf(position, convertView, parent), this, changeQuickRedirect, false, 20019, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, View::class.java, ViewGroup::class.java), View::class.java)
            if (result.isSupported) {
                return result.result as View
            } else {
                val emojiGridView = gridView!!
                // A recycled view is reused; otherwise the item layout is inflated with no parent,
                // so it starts without layout params and gets new AbsListView params below.
                val view = convertView ?: View.inflate(parent!!.context, R.layout.bbc_gif_item_layout, null as ViewGroup?)
                var params = view.layoutParams
                // Both sides are set to columnHeight so every cell is square and matches the
                // latest measured size, including recycled views sized on an earlier pass.
                if (params == null) {
                    params = AbsListView.LayoutParams(emojiGridView.columnHeight, emojiGridView.columnHeight)
                } else {
                    params.height = emojiGridView.columnHeight
                    params.width = emojiGridView.columnHeight
                }

                view.layoutParams = params
                VLog.info("EmojiGridView", "position=" + position + " set ColumnHeight=" + emojiGridView.columnHeight)
                val emojiView = view.findViewById<ImageView>(R.id.emoji_image)
                if (parent != null && parent.context != null) {
                    var canLoad = true
                    // Glide is skipped when the hosting Activity is finishing or destroyed, while
                    // a non-Activity context always loads.
                    if (parent.context is Activity) {
                        val activity = parent.context as Activity
                        canLoad = !(activity.isFinishing || activity.isDestroyed)
                    }

                    if (canLoad) {
                        Glide.with(parent).load(items!![position].thumb).into(emojiView)
                    }
                }

                // The bean is stored as the tag so handleItemClick can recover it from the tapped
                // view alone.
                view.tag = items!![position]
                view.setOnClickListener({ v -> handleItemClick(emojiGridView, v!!) })
                return view
            }
        }

        private fun handleItemClick(emojiGridView: GifGridView, v: View) {
            if (PatchProxy.proxy(arrayOf(emojiGridView, v), null, changeQuickRedirect, true, 20022, arrayOf<Class<*>>(GifGridView::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            } else if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                val emojiBean = v.tag as ImDynamicImageBean
                if (emojiGridView.emojiClickListener != null) {
                    emojiGridView.emojiClickListener!!.onClick(v, emojiBean)
                }

            }
        }
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    fun setOnEmojiItemClickListener(emojiClickListener: OnEmojiItemClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(emojiClickListener), this, changeQuickRedirect, false, 20014, arrayOf<Class<*>>(OnEmojiItemClickListener::class.java), Void.TYPE).isSupported) {
            return
        } else {
            this.emojiClickListener = emojiClickListener
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 20015, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val oldColumnHeight = columnHeight
            // Three rows share the measured height.
            columnHeight = (measuredHeight - verticalSpacing * 2 - paddingTop - paddingBottom) / 3
            // The adapter is refreshed only when the size changes, so cells are resized without
            // rebinding on every measure. For example, measuredHeight 330, verticalSpacing 10 and
            // padding 5 top and bottom give (330 - 20 - 10) / 3 = 100 pixels per cell, and integer
            // division drops any remainder.
            if (oldColumnHeight != columnHeight) {
                adapter?.notifyDataSetChanged()
            }

            VLog.info("EmojiGridView", "getColumnHeight=$columnHeight")
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (PatchProxy.proxy(arrayOf(changed, left, top, right, bottom), this, changeQuickRedirect, false, 20016, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            super.onLayout(changed, left, top, right, bottom)
            // If the GridView has no adapter yet but the private adapter field holds one,
            // setAdapter is posted to the message queue rather than called directly, so it runs
            // after the current layout pass ends.
            if (this.getAdapter() == null && this.adapter != null) {
                this.post({
                    if (!PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true, 20017, arrayOf<Class<*>>(GifGridView::class.java), Void.TYPE).isSupported) {
                        setAdapter(this@GifGridView.adapter)
                    }
                })
            }
        }
    }

}
