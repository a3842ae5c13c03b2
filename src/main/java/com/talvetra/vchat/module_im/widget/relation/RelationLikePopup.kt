/*
 * Shows a full-screen popup saying the user and another person like each other, with both avatars,
 * the nick in a sentence and a start-chat button that closes it. The create factory inflates the
 * layout and hands over the data, and init binds the views and starts both avatar loads. Calling
 * showAtLocation waits for the first layout pass, hides the avatars and star, then after 200 ms
 * slides the avatars in from opposite sides while the star scales in.
 */
package com.talvetra.vchat.module_im.widget.relation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.PopupWindowUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The three strings are read by bindViews during init; when contentView is null nothing is bound.
 */
class RelationLikePopup(
        private val leftUserAvatarUrl: String,
        private val rightUserNick: String,
        private val rightUserAvatarUrl: String,
            contentView: View?,
            width: Int,
            height: Int,
            focusable: Boolean
) :PopupWindow(contentView,width,height,focusable){
    companion object Factory{
        fun create(context: Context,rightUserNick: String, leftUserAvatarUrl: String,rightUserAvatarUrl:String):RelationLikePopup{
            val contentView = View.inflate(context, R.layout.relation_like_popupwindow, null)
            return RelationLikePopup(leftUserAvatarUrl,rightUserNick,rightUserAvatarUrl,contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        }
    }

    private lateinit var leftUserAvatarIv: CircleImageView
    private lateinit var centerStarIv: ImageView
    private lateinit var rightUserAvatarIv: CircleImageView

    init {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                isAttachedInDecor = false
            }
            PopupWindowUtil.enableLayoutInScreen(this)
            bindViews()
        }

    }

    private fun bindViews() {
        leftUserAvatarIv = contentView.findViewById(R.id.left_user_avatar_iv)
        rightUserAvatarIv = contentView.findViewById(R.id.right_user_avatar_iv)
        centerStarIv = contentView.findViewById(R.id.center_user_star_iv)
        val likeRelationTv = contentView.findViewById<TextView>(R.id.like_relation_desc)
        val desc = String.format("你和%s同时喜欢对方！", rightUserNick)
        likeRelationTv.text = desc
        contentView.findViewById<View>(R.id.start_chat_tv).setOnClickListener { onStartChatClicked(it) }

        // Loads start at construction, so images can arrive before the popup is shown; Glide ties
        // each request to the host of the given view.
        val leftUserAvatarTarget: RequestBuilder<Drawable> = Glide.with(leftUserAvatarIv).load(leftUserAvatarUrl)
        leftUserAvatarTarget.into(leftUserAvatarIv)

        val rightUserAvatarTarget: RequestBuilder<Drawable> = Glide.with(rightUserAvatarIv).load(rightUserAvatarUrl)
        rightUserAvatarTarget.into(rightUserAvatarIv)


    }

    private fun onStartChatClicked(view: View){
        // A rejected repeat click returns before dismissal; an accepted click only dismisses the
        // popup.
        if (!DoubleClickInterceptor.isNoDoubleClick(view))return

        dismiss()
    }

    /**
     * Relies on the lateinit views, which init binds only when a content view was given, as the
     * factory always does.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        centerStarIv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself makes this setup run once per showing; each call to
                // showAtLocation registers a fresh listener.
                centerStarIv.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Hiding all three before the 200 ms delay keeps them from showing in their final
                // place before animating in.
                leftUserAvatarIv.alpha = 0f
                rightUserAvatarIv.alpha = 0f
                centerStarIv.alpha = 0f

                DeviceInfo.getHandler().postDelayed({ playEntranceAnimation() }, 200)
            }
        })
    }

    private fun playEntranceAnimation() {

        val dp66 = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_66_dp)
        val dp6 = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp)
        // The left avatar moves from 66 dp left of its spot to 6 dp past it in 240 ms while fading
        // in, then settles back over 160 ms; at 3 px per dp that is -198 px to 18 px, then 0.
        val setLeftLeft = ObjectAnimator.ofFloat(leftUserAvatarIv, View.TRANSLATION_X, (-dp66).toFloat(), dp6.toFloat())
        setLeftLeft.interpolator = LinearInterpolator()
        setLeftLeft.duration = 240

        val setLeftImage = ObjectAnimator.ofFloat(leftUserAvatarIv, View.TRANSLATION_X, dp6.toFloat(), 0f)
        setLeftImage.interpolator = DecelerateInterpolator()
        setLeftImage.duration = 160

        val setLeftAlpha = ObjectAnimator.ofFloat(leftUserAvatarIv, View.ALPHA, 0f, 1f)
        setLeftAlpha.duration = 240


        // Mirror of the left path: from 66 dp right to 6 dp left, then back to 0.
        val setRightLeft = ObjectAnimator.ofFloat(rightUserAvatarIv, View.TRANSLATION_X, dp66.toFloat(), (-dp6).toFloat())
        setRightLeft.interpolator = LinearInterpolator()
        setRightLeft.duration = 240

        val setRightImage = ObjectAnimator.ofFloat(rightUserAvatarIv, View.TRANSLATION_X, (-dp6).toFloat(), 0f)
        setRightImage.interpolator = DecelerateInterpolator()
        setRightImage.duration = 160

        val setRightAlpha = ObjectAnimator.ofFloat(rightUserAvatarIv, View.ALPHA, 0f, 1f)
        setRightAlpha.duration = 240

        val avatarEntranceSet = AnimatorSet()
        // Both before calls hang off setLeftLeft, so both settle moves start together when the 240
        // ms group ends, finishing at 400 ms.
        avatarEntranceSet.play(setLeftLeft).with(setLeftAlpha).with(setRightLeft).with(setRightAlpha)
            .before(setLeftImage).before(setRightImage)

        // keeps the star hidden for 120 ms before it scales in
        val setStarAlpha = ObjectAnimator.ofFloat(centerStarIv, View.ALPHA, 0f, 0f)
        setStarAlpha.duration = 120

        val setStarScaleX = ObjectAnimator.ofFloat(centerStarIv, View.SCALE_X, 0.7f, 1f)
        val setStarScaleY = ObjectAnimator.ofFloat(centerStarIv, View.SCALE_Y, 0.7f, 1f)
        setStarScaleX.duration = 120
        setStarScaleY.duration = 120

        val setStarAlpha2 = ObjectAnimator.ofFloat(centerStarIv, View.ALPHA, 0f, 1f)
        setStarAlpha2.duration = 120

        val starEntranceSet = AnimatorSet()
        starEntranceSet.play(setStarAlpha)
        // Scale and fade start after the 120 ms hold, so the star grows from 70% to full size and
        // opacity between 120 and 240 ms.
        starEntranceSet.play(setStarScaleX).with(setStarScaleY).with(setStarAlpha2).after(setStarAlpha)

        // Both sets start together, so the star is complete while the avatars are still settling.
        starEntranceSet.start()
        avatarEntranceSet.start()
    }

}
