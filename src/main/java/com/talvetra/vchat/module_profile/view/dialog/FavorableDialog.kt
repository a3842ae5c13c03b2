/*
 * Shows a like-reward dialog in one of two modes, chosen by the status of a UserInfoLikeResponse.
 * Status 0 shows a static card built from the response's unfinished data. Status 1 hides the card
 * and plays a PAG animation that closes the dialog when it ends. The response is handed in through
 * setResponse but is only applied when initData looks up the views and calls bindResponse, so it
 * has to be stored before that point. In card mode, the dismiss text view closes the dialog.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.module_profile.api.response.UserInfoLikeResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

class FavorableDialog : BaseDialogFragment(){

    private var unlockView: View? = null
    private var lockedView: MomoPAGView? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var descView: TextView? = null
    private var dismissView: TextView? = null
    /**
     * This is held only until initData passes it to bindResponse; a null value leaves both views
     * in their layout state.
     */
    private var response: UserInfoLikeResponse? = null

    override fun getLayoutId(): Int = R.layout.dialog_favorable

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        // The flag is set first, and then whatever the base class computes is returned.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        unlockView = contentView?.findViewById(R.id.ll_unlock)
        lockedView = contentView?.findViewById(R.id.ll_locked)
        iconView = contentView?.findViewById(R.id.iv_icon)
        titleView = contentView?.findViewById(R.id.tv_title)
        descView = contentView?.findViewById(R.id.tv_desc)
        dismissView = contentView?.findViewById(R.id.tv_dissmiss_dialog)
        bindResponse(response)
    }

    override fun initWidgets() {
        super.initWidgets()
        dismissView?.setOnClickListener {
            // Only clicks that pass isNoDoubleClick reach dismiss; any other click returns without
            // doing anything.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    fun setResponse(response: UserInfoLikeResponse?) {
        this.response = response
    }

    /**
     * A null response, or any status other than 0 or 1, changes nothing. Each field read from
     * unfinished may be null and is passed to Glide or the text views as it is.
     */
    fun bindResponse(response: UserInfoLikeResponse?) {
        val status = response?.status
        if (status == 0 && response != null) {
            val toBeFinished = response.unfinished
            unlockView?.visibility = View.VISIBLE
            lockedView?.visibility = View.GONE
            iconView?.run {
                Glide.with(this).load(toBeFinished?.imageUrl).into(this)
            }
            titleView?.run {
                text = toBeFinished?.title
            }
            descView?.run {
                text = toBeFinished?.content
            }
            dismissView?.run {
                text = "我知道了"
            }
        } else if (status == 1 && response != null) {
            unlockView?.visibility = View.GONE
            lockedView?.visibility = View.VISIBLE
            // Falls back to the default animation when none is given
            if (TextUtils.isEmpty(response.finished.pagUrl)) {
                // The default is written back into the response object itself, so anything else
                // holding this response sees the default afterwards.
                response.finished.pagUrl = "https://static.example/s1/u/ebghgae/good_like_big_anim.pag"
            }
            lockedView?.play(response.finished.pagUrl, null, 1)
            lockedView?.addListener(object : PAGView.PAGViewListener {

                override fun onAnimationStart(view: PAGView?) {

                }

                // Ending the animation is the only path in this mode that closes the dialog. State
                // loss is allowed so the call does not fail if the host has already saved its
                // state.
                override fun onAnimationEnd(view: PAGView?) {
                    dismissAllowingStateLoss()
                }

                override fun onAnimationCancel(view: PAGView?) {
                }

                override fun onAnimationRepeat(view: PAGView?) {

                }

                override fun onAnimationUpdate(view: PAGView?) {

                }
            })
        }
    }

}
