/*
 * Shows a dialog where the user picks one of three publish options, with a check icon next to the
 * current choice. The base class supplies the layout via getLayoutId. initData then looks up the
 * views and initWidgets attaches the option and back handlers to them, so initData has to run
 * first. A caller sets the current value with setSelectedIndex and registers an ItemClickListener.
 * Tapping an option reports 0, 1 or 2, moves the check mark and dismisses the dialog. Apart from
 * getLayoutId, each method first asks PatchProxy whether to skip its own body.
 */
package com.talvetra.vchat.feed.fragment

import android.view.View
import android.widget.ImageView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FeedPublishPermissionFragment : BaseDialogFragment() {
    private var chooseOneView: View? = null
    private var chooseTwoView: View? = null
    private var chooseThreeView: View? = null
    private var selectOneIcon: ImageView? = null
    private var selectTwoIcon: ImageView? = null
    private var selectThreeIcon: ImageView? = null
    private var backIcon: ImageView? = null
    private var itemClickListener: ItemClickListener? = null;
    override fun getLayoutId(): Int {
        return R.layout.feed_publish_permission
    }

    override fun initData() {
        // When PatchProxy reports the call as supported, the whole body below is skipped,
        // including super.initData(), so no fields get assigned.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23338, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.initData()
        // Views are looked up after super.initData() so contentView is already inflated; if it is
        // null, every field stays null and the later safe calls do nothing.
        chooseOneView = contentView?.findViewById(R.id.cl_choose_one)
        chooseTwoView = contentView?.findViewById(R.id.cl_choose_two)
        chooseThreeView = contentView?.findViewById(R.id.cl_choose_three)
        selectOneIcon = contentView?.findViewById(R.id.iv_select_one)
        selectTwoIcon = contentView?.findViewById(R.id.iv_select_two)
        selectThreeIcon = contentView?.findViewById(R.id.iv_select__three)
        backIcon = contentView?.findViewById(R.id.iv_back)
        // Clicks on the background view go to ignoreDoubleClick and not to the root listener set
        // on the next line.
        contentView?.findViewById<View>(R.id.view_bg)?.setOnClickListener(View.OnClickListener { ignoreDoubleClick(it) })
        // Any tap on the root outside the options closes the dialog without calling the listener.
        contentView?.setOnClickListener(View.OnClickListener { onRootClick(this, it) })
    }

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23339, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.initWidgets()
        // These handlers only attach if initData already found the views; a null field silently
        // leaves that row unclickable.
        chooseOneView?.setOnClickListener(View.OnClickListener { onChooseOneClick(this, it) })
        chooseTwoView?.setOnClickListener(View.OnClickListener { onChooseTwoClick(this, it) })
        chooseThreeView?.setOnClickListener(View.OnClickListener { onChooseThreeClick(this, it) })
        backIcon?.setOnClickListener(View.OnClickListener { onBackClick(this, it) })
    }

    /**
     * Takes an index from 0 to 2 and leaves exactly one check icon visible. Any other value,
     * negative ones included, falls to else and marks the first row.
     */
    private fun updateSelection(selectIndex: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(selectIndex), this, changeQuickRedirect, false, 23340, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        when (selectIndex) {
            1 -> {
                selectOneIcon?.visibility = View.GONE
                selectTwoIcon?.visibility = View.VISIBLE
                selectThreeIcon?.visibility = View.GONE
            }
            2 -> {
                selectOneIcon?.visibility = View.GONE
                selectTwoIcon?.visibility = View.GONE
                selectThreeIcon?.visibility = View.VISIBLE
            }
            else -> {
                selectOneIcon?.visibility = View.VISIBLE
                selectTwoIcon?.visibility = View.GONE
                selectThreeIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * The external code differs from the internal index: 2 selects the third row, 4 selects the
     * second, and every other value selects the first. For example, setSelectedIndex(4) calls
     * updateSelection(1), which shows only selectTwoIcon. If called before initData, the icons are
     * still null and nothing visible changes.
     */
    fun setSelectedIndex(selectIndex: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(selectIndex), this, changeQuickRedirect, false, 23341, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        when (selectIndex) {
            2 -> updateSelection(2)
            4 -> updateSelection(1)
            else -> updateSelection(0)
        }
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    fun setItemClickListener(listener: ItemClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 23342, arrayOf(ItemClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        itemClickListener = listener
    }


    /**
     * Receives the row index 0, 1 or 2, not the 2 and 4 codes that setSelectedIndex accepts.
     */
    interface ItemClickListener {
        fun clickItem(index: Int)
    }

    companion object {
        /**
         * One field shared by every instance; the static handlers below pass null as the receiver
         * and true as the static flag in their proxy calls.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The handlers are static and receive the fragment explicitly, reaching its private
         * members from the companion.
         */
        private fun onRootClick(fragment: FeedPublishPermissionFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(fragment, view), null, changeQuickRedirect, true, 23344, arrayOf<Class<*>>(FeedPublishPermissionFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            fragment.dismissAllowingStateLoss()
        }

        private fun onChooseOneClick(fragment: FeedPublishPermissionFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(fragment, view), null, changeQuickRedirect, true, 23345, arrayOf<Class<*>>(FeedPublishPermissionFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // The listener is told first, then the check mark moves, then the dialog closes; with
            // no listener set, the selection still updates and the dialog still closes.
            fragment.itemClickListener?.clickItem(0);
            fragment.updateSelection(0)
            fragment.dismissAllowingStateLoss()
        }

        private fun onChooseTwoClick(fragment: FeedPublishPermissionFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(fragment, view), null, changeQuickRedirect, true, 23346, arrayOf<Class<*>>(FeedPublishPermissionFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Reports the second row as 1, the same index that updateSelection uses to show
            // selectTwoIcon.
            fragment.itemClickListener?.clickItem(1);
            fragment.updateSelection(1)
            fragment.dismissAllowingStateLoss()
        }

        private fun onChooseThreeClick(fragment: FeedPublishPermissionFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(fragment, view), null, changeQuickRedirect, true, 23347, arrayOf<Class<*>>(FeedPublishPermissionFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Reports 2 for the third row, which updateSelection maps to selectThreeIcon.
            fragment.itemClickListener?.clickItem(2);
            fragment.updateSelection(2)
            fragment.dismissAllowingStateLoss()
        }

        private fun onBackClick(fragment: FeedPublishPermissionFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(fragment, view), null, changeQuickRedirect, true, 23348, arrayOf<Class<*>>(FeedPublishPermissionFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Back closes the dialog without notifying the listener or changing the selection.
            fragment.dismissAllowingStateLoss()
        }

        // Consumes clicks on the background so they do not reach the dismissing root view.
        private fun ignoreDoubleClick(view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(view), null, changeQuickRedirect, true, 23343, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported || DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
        }
    }
}
