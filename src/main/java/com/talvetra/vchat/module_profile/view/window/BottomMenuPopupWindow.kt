/*
 * A dialog fragment shows two titled menu entries and a cancel entry. newInstance stores both
 * titles in the arguments bundle. initData looks up the three text views. initWidgets then shows
 * the titles through getLoadingDialog and wires the clicks. The first entry calls onMenuShown and
 * the second calls onMenuDismissed on the listener, passing this dialog.
 */
package com.talvetra.vchat.module_profile.view.window

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class BottomMenuPopupWindow : BaseDialogFragment() {
    /**
     * Optional. If none is set, tapping either titled entry does nothing, not even dismiss.
     */
    private var listener: OnBottomMenuListener? = null

    private var muteView: TextView? = null
    private var kickOffView: TextView? = null
    private var cancelView: TextView? = null

    private var firstText: String? = null
    private var secondText: String? = null


    fun setListener(listener: OnBottomMenuListener) {
        this.listener = listener

    }

    override fun initData() {
        super.initData()
        // initWidgets reads these fields through ?. calls, so if it ran first, those entries would
        // stay unwired.
        muteView = contentView!!.findViewById<View>(R.id.tv_mute) as TextView
        kickOffView = contentView!!.findViewById<View>(R.id.tv_kick_off) as TextView
        cancelView = contentView!!.findViewById<View>(R.id.tv_cancle) as TextView
    }

    override fun initWidgets() {
        super.initWidgets()
        getLoadingDialog()
        // A tap on the root view closes the dialog, but a repeat tap that the interceptor rejects
        // is ignored.
        contentView!!.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        muteView?.setOnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onMenuShown(this)
                dismissAllowingStateLoss()
            }
        }
        kickOffView?.setOnClickListener { view: View? ->
            if (listener != null) {
                listener!!.onMenuDismissed(this)
                dismissAllowingStateLoss()
            }
        }
        cancelView?.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_popupwindow_bottom_menu
    }

    // Reads both titles from the arguments and fills in the menu items.
    private fun getLoadingDialog() {
        // Without arguments, the entries keep the layout's own text and the line's visibility is
        // left unchanged.
        if (arguments == null) {
            return
        }
        firstText = arguments!!.getString(ARGUMENT_FIRST_TITILE)
        secondText = arguments!!.getString(ARGUMENT_SECOND_TITILE)
        muteView?.text = firstText
        kickOffView?.text = secondText
        // The line shows only for a non-empty first title: "Mute" shows it, while null or "" hides
        // it.
        if (!TextUtils.isEmpty(firstText)) {
            contentView!!.findViewById<View>(R.id.tv_invite_join_group_line).visibility = View.VISIBLE
        } else {
            contentView!!.findViewById<View>(R.id.tv_invite_join_group_line).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Use this rather than the constructor so getLoadingDialog finds both titles.
         */
        fun newInstance(firstTitle: String, secondTitle: String): BottomMenuPopupWindow {
            var instance = BottomMenuPopupWindow()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_FIRST_TITILE, firstTitle)
            bundle.putString(ARGUMENT_SECOND_TITILE, secondTitle)
            instance.arguments = bundle
            return instance
        }

        private const val ARGUMENT_FIRST_TITILE = "argument_first"
        private const val ARGUMENT_SECOND_TITILE = "argument_second"
    }
}
