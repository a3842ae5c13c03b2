package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideApp
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.viewmodel.RoomOpenAwardGodRankRedBagViewModel
import com.talvetra.vchat.module_room.widget.RedBagRoundCornerImageView
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomOpenAwardGodRankRedBagDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "RoomOpenAwardGodRankRedBagDialog"
        private const val ARG_BG_URL = "bgImageUrl"
        private const val ARG_DESC_TEXT = "descText"
        private const val ARG_TEXT_BG_URL = "textBgImageUrl"
        private const val ARG_CATCH_IMAGE_URL = "catchImageUrl"

        @JvmStatic
        fun dismissExisting(activity: FragmentActivity?) {
            val existing = activity?.supportFragmentManager
                ?.findFragmentByTag(TAG) as? RoomOpenAwardGodRankRedBagDialog
            if (existing != null && existing.isAdded) {
                existing.dismissAllowingStateLoss()
            }
        }

        @JvmStatic
        fun show(
            activity: FragmentActivity?,
            bgImageUrl: String?,
            descText: String?,
            textBgImageUrl: String?,
            catchImageUrl: String?
        ) {
            // Only one dialog under TAG is kept: an open one is dismissed before the new one is
            // shown.
            dismissExisting(activity)
            val dialog = RoomOpenAwardGodRankRedBagDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_BG_URL, bgImageUrl)
                putString(ARG_DESC_TEXT, descText)
                putString(ARG_TEXT_BG_URL, textBgImageUrl)
                putString(ARG_CATCH_IMAGE_URL, catchImageUrl)
            }
            activity?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    TAG
                )
            }
            // The click is logged on every call, even when there is no activity and nothing is
            // shown.
            MatchPageLog.godRedBagClick()
        }
    }

    private var bgImageUrl: String? = null
    private var descText: String? = null
    private var textBgImageUrl: String? = null
    private var catchImageUrl: String? = null

    private var catchRedBagBgView: ImageView? = null
    private var maskView: View? = null
    private var btnView: ImageView? = null
    private var descView: TextView? = null
    private var descBgView: ImageView? = null
    private var resultBgView: RedBagRoundCornerImageView? = null
    private var resultTitleView: TextView? = null
    private var resultImageView: MomoSVGAImageView? = null
    private var resultNameView: TextView? = null
    private var resultEmptyView: TextView? = null
    private var resultDetailView: TextView? = null

    private var scaleUpAnimator: ValueAnimator? = null
    private var scaleDownAnimator: ValueAnimator? = null
    private var stopped: Boolean = false
    private var typefaceCallback: ViewUtil.FontLoaderCallback? = null

    /**
     * Created lazily and scoped to this fragment, so the observer and robRedBag share one
     * instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)
            .get(RoomOpenAwardGodRankRedBagViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values are read from arguments rather than passed to the constructor, so they survive
        // the fragment being recreated.
        bgImageUrl = arguments?.getString(ARG_BG_URL)
        descText = arguments?.getString(ARG_DESC_TEXT)
        textBgImageUrl = arguments?.getString(ARG_TEXT_BG_URL)
        catchImageUrl = arguments?.getString(ARG_CATCH_IMAGE_URL)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_award_god_rank_red_bag
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun onBindView(view: View) {
        catchRedBagBgView = view.findViewById(R.id.room_award_god_catch_red_bag_bg)
        resultBgView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_bg)
        maskView = view.findViewById(R.id.room_award_god_catch_red_bag_mask)
        btnView = view.findViewById(R.id.room_award_god_catch_red_bag_btn)
        descView = view.findViewById(R.id.room_award_god_catch_red_bag_desc)
        descBgView = view.findViewById(R.id.room_award_god_catch_red_bag_desc_bg)
        resultTitleView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_title)
        resultImageView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_image)
        resultNameView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_name)
        resultEmptyView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_empty)
        resultDetailView =
            view.findViewById(R.id.room_award_god_catch_red_bag_result_detail)

        // A tap anywhere on the root closes the dialog. Repeated taps are filtered by
        // DoubleClickInterceptor.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }

        // Detach the previous callback first, so a late font load from an earlier bind does not
        // touch views from that bind.
        typefaceCallback?.setCallback(null)
        val callback = ViewUtil.FontLoaderCallback { typeface ->
            descView?.typeface = typeface
            resultTitleView?.typeface = typeface
            resultNameView?.typeface = typeface
            resultEmptyView?.typeface = typeface
            resultDetailView?.typeface = typeface
        }
        typefaceCallback = callback
        ViewUtil.loadTypeface(callback)
    }

    override fun initWidgets() {
        catchRedBagBgView?.let { view ->
            GlideApp.with(view)
                .load(bgImageUrl)
                .into(view)
        }
        descView?.text = descText
        descBgView?.let { view ->
            GlideApp.with(view)
                .load(textBgImageUrl)
                .into(view)
        }
        btnView?.let { view ->
            GlideApp.with(view)
                .load(catchImageUrl)
                .into(view)
        }

        btnView?.setOnClickListener {
            // Each tap sends a grab request for the current room, and the outcome arrives through
            // viewModel.result.
            viewModel.robRedBag(RoomStateManager.getInstance().roomId)
        }

        // 首次绘制前开始按钮缩放动画
        btnView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed before starting, since onPreDraw runs on every frame and would otherwise
                // restart the pulse each time.
                btnView?.viewTreeObserver?.removeOnPreDrawListener(this)
                startScaleUp()
                return true
            }
        })

        // A null result is ignored. An empty errorMsg counts as success, and anything else shows
        // the empty or error state. The button animation stops in both cases.
        viewModel.result.observe(this) {
            if (it == null) return@observe

            stopAnimations()
            if (TextUtils.isEmpty(it.errorMsg)) {
                bindResult()
            } else {
                showErrorResult()
            }
        }
    }

    /**
     * Both dismiss paths stop the button animation so no callback keeps scaling views after the
     * dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        stopAnimations()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        stopAnimations()
    }

    private fun startScaleUp() {
        if (scaleUpAnimator == null) {
            // One pulse grows the button from 1.0 to 1.1 over 400 ms, and startScaleDown brings it
            // back over 400 ms, so a full cycle takes 800 ms. Each animator is built once and
            // reused by the other's end callback.
            scaleUpAnimator = ObjectAnimator.ofFloat(1.0f, 1.1f).apply {
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    btnView?.scaleX = value
                    btnView?.scaleY = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Cancelling also lands here, so this check is what ends the up/down loop
                        // once stopAnimations has run.
                        if (stopped) return
                        startScaleDown()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                interpolator = AccelerateDecelerateInterpolator()
                repeatMode = ValueAnimator.RESTART
                duration = 400
            }
        }
        // A running animator is cancelled before start() so the pulse restarts from 1.0 and does
        // not overlap itself.
        scaleUpAnimator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        scaleUpAnimator?.start()
    }

    private fun startScaleDown() {
        if (scaleDownAnimator == null) {
            scaleDownAnimator = ObjectAnimator.ofFloat(1.1f, 1.0f).apply {
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    btnView?.scaleX = value
                    btnView?.scaleY = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Same guard as on the scale-up animator, so a cancelled scale-down does
                        // not restart scale-up.
                        if (stopped) return
                        startScaleUp()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                interpolator = DecelerateInterpolator()
                repeatMode = ValueAnimator.RESTART
                duration = 400
            }
        }
        scaleDownAnimator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        scaleDownAnimator?.start()
    }

    private fun stopAnimations() {
        // The flag must be set before cancelling, because cancel() also fires onAnimationEnd, and
        // without the flag that callback would start the opposite animator again.
        stopped = true
        scaleUpAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        scaleDownAnimator?.cancel()
        scaleUpAnimator?.removeAllUpdateListeners()
        scaleDownAnimator?.removeAllListeners()
    }

    private fun bindResult() {
        // Reads the latest LiveData value, which the observer has already checked is non-null.
        val result = viewModel.result.value

        // The result views stay hidden until the background drawable arrives. If that image never
        // loads, the dialog keeps showing the catch screen.
        resultBgView?.let {
            it.onLoadImageDrawableListener = object : RedBagRoundCornerImageView.OnLoadImageDrawableListener {
                override fun onDrawableLoaded(drawable: Drawable) {
                    showResultContent()
                }

                override fun onDrawableCleared() {
                }

            }
            GlideApp.with(it)
                .load(result?.redBgImg)
                .into(it)
        }
        resultImageView?.let {
            val url = result?.icon
            // An icon URL containing ".svga" is played as an animation, and any other URL is
            // loaded as a still image.
            if (url?.contains(".svga") == true) {
                it.playSvga(url, 0)
            } else {
                GlideApp.with(it)
                    .load(url)
                    .into(it)
            }
        }
        resultTitleView?.text = result?.tip
        resultNameView?.text = result?.name
        resultDetailView?.text = "点击查看"
        resultDetailView?.setOnClickListener {
            // The dialog closes first, then the link or panel opens.
            dismissAllowingStateLoss()
            // A rewardType of 0 follows the server goto link. Any other type asks the gift panel
            // to open at the package tab.
            if (viewModel.result.value?.rewardType == 0) {
                val gotoStr = viewModel.result.value?.goto
                if (!TextUtils.isEmpty(gotoStr)) {
                    ServiceManager.gotoHelperService?.gotoPage(it.context, gotoStr)
                } else {
                    // goto为空时打开我的装扮页
                    ARouter.getInstance().build("/profile/my_decorate").navigation()
                }
            } else {
                EventBusUtil.postEvent(EventMessage("show_gift_panel_locate_package", null))
            }
        }
    }

    private fun showResultContent() {
        btnView?.visibility = View.GONE
        descView?.visibility = View.GONE
        resultEmptyView?.visibility = View.GONE
        catchRedBagBgView?.visibility = View.GONE

        resultBgView?.visibility = View.VISIBLE
        maskView?.visibility = View.VISIBLE
        resultTitleView?.visibility = View.VISIBLE
        resultImageView?.visibility = View.VISIBLE
        resultNameView?.visibility = View.VISIBLE
        resultDetailView?.visibility = View.VISIBLE
    }

    private fun showErrorResult() {
        val result = viewModel.result.value

        // As in bindResult, the empty state becomes visible only after the background drawable has
        // loaded.
        resultBgView?.let {
            it.onLoadImageDrawableListener = object : RedBagRoundCornerImageView.OnLoadImageDrawableListener {
                override fun onDrawableLoaded(drawable: Drawable) {
                    showEmptyResult()
                }

                override fun onDrawableCleared() {
                }

            }
            GlideApp.with(it)
                .load(result?.redBgImg)
                .into(it)
        }
        // A null tip falls back to the default "too slow" text.
        resultEmptyView?.text = result?.tip ?: "手慢啦"
        resultDetailView?.text = "关闭"
        resultDetailView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun showEmptyResult() {
        btnView?.visibility = View.GONE
        descView?.visibility = View.GONE
        resultImageView?.visibility = View.GONE
        resultNameView?.visibility = View.GONE
        resultTitleView?.visibility = View.GONE
        catchRedBagBgView?.visibility = View.GONE

        resultBgView?.visibility = View.VISIBLE
        maskView?.visibility = View.VISIBLE
        resultDetailView?.visibility = View.VISIBLE
        resultEmptyView?.visibility = View.VISIBLE
    }
}
