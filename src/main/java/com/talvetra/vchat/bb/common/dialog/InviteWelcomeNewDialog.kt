/*
 * A dialog that shows a title, two message lines, an optional tick-box row, up to two user cards
 * (avatar, name and tag image) and a negative and a positive button. Factory.create puts every
 * input into the arguments bundle, and onCreate reads the bundle back into the text fields.
 * bindViews then shows each section only when its input is non-empty and attaches the click
 * handlers. The button handlers dismiss the dialog and then run the lambdas stored by
 * setCallbacks. onStart sizes the window to a fraction of the screen width.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.WelcomeNewAcceptResponse
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.trello.rxlifecycle3.components.support.RxDialogFragment

class InviteWelcomeNewDialog : RxDialogFragment() {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var message2View: TextView? = null
    /**
     * Click and choice callbacks live only in these fields and are set through setCallbacks, not
     * the bundle; while null, a tap only dismisses or toggles.
     */
    private var negativeClick: (() -> Unit)? = null
    private var positiveClick: (() -> Unit)? = null
    private var choiceChangeListener: ((isCheck:Boolean) -> Unit)? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var leftLayout: LinearLayout? = null
    private var rightLayout: LinearLayout? = null
    private var choiceLayout: LinearLayout? = null
    private var leftAvatar: ImageView? = null
    private var rightAvatar: ImageView? = null
    private var choiceIcon: ImageView? = null
    private var choiceDesView: TextView? = null
    private var leftNameView: TextView? = null
    private var rightNameView: TextView? = null

    private var leftIconView: ImageView? = null
    private var rightIconView: ImageView? = null

    /**
     * Filled in onCreate from the arguments. Bundle.getString with a default turns a missing key
     * or a stored null into "", so bindViews treats null and empty the same way.
     */
    private var titleText: String? = null
    private var messageText: String? = null
    private var message2Text: String? = null
    private var choiceDesText: String? = null
    private var acceptResponse: WelcomeNewAcceptResponse? = null
    private var negativeText: String? = null
    private var positiveText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is built, which is why it runs here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bbc_translucent_back_dialog)

        // With no arguments bundle every field stays null, so bindViews hides every text section,
        // both buttons, the choice row and both user cards.
        arguments?.run {
            titleText = getString("title", "")
            messageText = getString("msg", "")
            message2Text = getString("msgPs", "")
            choiceDesText = getString("choiceDes", "")
            // The cast is to a nullable type, so a missing "windowUsers" entry gives null and not
            // an exception.
            acceptResponse = getSerializable("windowUsers") as WelcomeNewAcceptResponse?
            negativeText = getString("negative", "")
            positiveText = getString("positive", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Back or a tap outside closes the dialog without calling negativeClick or positiveClick.
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.bbc_fragment_invite_welcome_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(v: View) {
        titleView = v.findViewById(R.id.common_confirm_dialog_title)
        messageView = v.findViewById(R.id.common_confirm_dialog_message)
        message2View = v.findViewById(R.id.common_confirm_dialog_message2)
        cancelView = v.findViewById(R.id.common_confirm_dialog_cancel)
        confirmView = v.findViewById(R.id.common_confirm_dialog_confirm)

        choiceLayout = v.findViewById(R.id.choice_layout)
        choiceDesView = v.findViewById(R.id.tv_choice_des)
        choiceIcon = v.findViewById(R.id.iv_select)

        leftLayout = v.findViewById(R.id.ll_left)
        rightLayout = v.findViewById(R.id.ll_right)
        leftAvatar = v.findViewById(R.id.iv_avatar_left)
        rightAvatar = v.findViewById(R.id.iv_avatar_right)
        leftNameView = v.findViewById(R.id.iv_name_left)
        rightNameView = v.findViewById(R.id.iv_name_right)
        leftIconView = v.findViewById(R.id.tv_icon_left)
        rightIconView = v.findViewById(R.id.tv_icon_right)
        // Each text section follows one rule: with text it is made visible and filled, and without
        // text it is set to GONE so it takes no space in the layout.
        if (!titleText.isNullOrEmpty()) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = titleText
        } else {
            titleView?.visibility = View.GONE
        }
        if (!messageText.isNullOrEmpty()) {
            messageView?.visibility = View.VISIBLE
            messageView?.text = messageText
        } else {
            messageView?.visibility = View.GONE
        }
        if (!message2Text.isNullOrEmpty()) {
            message2View?.visibility = View.VISIBLE
            message2View?.text = message2Text
        } else {
            message2View?.visibility = View.GONE
        }

        if (!negativeText.isNullOrEmpty()) {
            cancelView?.visibility = View.VISIBLE
            cancelView?.text = negativeText
        } else {
            cancelView?.visibility = View.GONE
        }

        if (!positiveText.isNullOrEmpty()) {
            confirmView?.visibility = View.VISIBLE
            confirmView?.text = positiveText
        } else {
            confirmView?.visibility = View.GONE
        }

        // Each time the views are bound, the choice starts unchecked, with tag 0 and the empty
        // icon, whatever was chosen before.
        if (!choiceDesText.isNullOrEmpty()) {
            choiceLayout?.visibility = View.VISIBLE
            // The tag holds the choice state: 0 unchecked, 1 checked
            choiceIcon?.tag = 0
            choiceIcon?.setImageResource(R.drawable.ic_choice_empty)
            choiceDesView?.text = choiceDesText
        } else {
            choiceLayout?.visibility = View.GONE
        }

        // Only entries 0 and 1 are used. Index 0 fills the left card, index 1 the right, and later
        // entries are skipped. With a one-entry list the right card keeps the visibility set in
        // the layout.
        if (acceptResponse != null && !ListUtil.isListEmpty(acceptResponse!!.windowUserList)) {
            val windowUserList = acceptResponse!!.windowUserList
            for (i in 0 until windowUserList!!.size) {
                val windowUser = acceptResponse!!.windowUserList?.get(i)
                val avatar = windowUser?.avatar
                val userIconImg = windowUser?.masterApprenticeTag
                if (i == 0) {
                    leftLayout?.visibility = View.VISIBLE
                    leftNameView?.text = windowUser?.name
                    leftAvatar?.let {
                        // The avatar goes through UrlUtil.getAlbumImageUrl at MEDIUM size, while
                        // the tag image below is loaded from its string exactly as given.
                        Glide
                        .with(it).load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }
                    if (!userIconImg.isNullOrEmpty()) {
                        leftIconView?.visibility = View.VISIBLE
                        leftIconView?.let {
                            Glide
                                    .with(it).load(userIconImg)
                                    .into(it)
                        }
                    } else {
                        leftIconView?.visibility = View.GONE
                    }
                } else if (i == 1) {
                    rightLayout?.visibility = View.VISIBLE
                    rightNameView?.text = windowUser?.name
                    rightAvatar?.let {
                        Glide.with(it).load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }
                    if (!userIconImg.isNullOrEmpty()) {
                        rightIconView?.visibility = View.VISIBLE
                        rightIconView?.let {
                            Glide
                                    .with(it).load(userIconImg)
                                    .into(it)
                        }
                    } else {
                        rightIconView?.visibility = View.GONE
                    }
                }
            }

        } else {
            leftLayout?.visibility = View.GONE
            rightLayout?.visibility = View.GONE
        }

        cancelView?.setOnClickListener { onCancelClick(it) }
        // This listener replaces the one set on the line above, so a cancel tap runs
        // onNegativeClick.
        cancelView?.setOnClickListener { onNegativeClick() }
        confirmView?.setOnClickListener { onPositiveClick() }
        choiceIcon?.setOnClickListener {
            onChoiceClick()
        }
    }

    /**
     * positiveClick is required and the other two default to null. Each call overwrites all three
     * stored callbacks, including setting an omitted one back to null.
     */
    fun setCallbacks(negativeClick: (() -> Unit)? = null, positiveClick: () -> Unit, choiceChangeListener: ((isCheck: Boolean) -> Unit)? = null) {
        this.negativeClick = negativeClick
        this.positiveClick = positiveClick
        this.choiceChangeListener=choiceChangeListener
    }

    /**
     * Returns early when DoubleClickInterceptor.isNoDoubleClick reports false for this view, so
     * only a click it accepts dismisses.
     */
    private fun onCancelClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismiss()
    }

    private fun onNegativeClick() {
        // dismiss is called before the callback, so the callback runs after the dialog has been
        // asked to close. With no callback set, the tap just closes it.
        dismiss()
        negativeClick?.invoke()
    }

    private fun onPositiveClick() {
        dismiss()
        positiveClick?.invoke()
    }

    private fun onChoiceClick() {
        // The tag holds the Int stored in bindViews and flips between 0 and 1. For example, the
        // first tap moves 0 to 1, shows the checked icon and passes true; the next tap moves back
        // to 0 and passes false.
        if (choiceIcon!!.tag as Int == 0) {
            choiceIcon!!.tag = 1
            choiceIcon!!.setImageResource(R.drawable.ic_choice_checked)
            choiceChangeListener?.invoke(true)
        } else {
            choiceIcon!!.tag = 0
            choiceIcon!!.setImageResource(R.drawable.ic_choice_empty)
            choiceChangeListener?.invoke(false)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val dm = DisplayMetrics()
            // Without an activity, dm keeps its zero defaults, so the computed width below is 0.
            if (activity != null) {
                activity!!.windowManager.defaultDisplay.getMetrics(dm)
            }
            // The width is 80% of the screen width. For example, 1080 px gives 864.0, and toInt
            // then gives 864; the height wraps the content.
            val width = 0.8 * dm.widthPixels
            val win = dialog.window
            win?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Returns silently when the manager is destroyed or this fragment is already added, so a
     * repeated call does not add it twice.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }
        if (isAdded) {
            return
        }
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            // Any exception from showing is printed and swallowed, so the caller cannot tell
            // whether the dialog appeared.
            e.printStackTrace()
        }

    }

    companion object Factory {
        /**
         * All inputs travel in the arguments bundle. acceptResponse is stored with
         * putSerializable, and null strings are later read back as "".
         */
        fun create(title: String?, msg: String?, msgPs: String?, choiceDes: String?, acceptResponse: WelcomeNewAcceptResponse?, negativeText: String?, positiveText: String?): InviteWelcomeNewDialog {
            val dialog = InviteWelcomeNewDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("msg", msg)
            bundle.putString("msgPs", msgPs)
            bundle.putString("choiceDes", choiceDes)
            bundle.putSerializable("windowUsers", acceptResponse)
            bundle.putString("negative", negativeText)
            bundle.putString("positive", positiveText)

            dialog.arguments=bundle
            dialog.arguments = bundle
            return dialog
        }
    }
}
