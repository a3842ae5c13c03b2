/*
 * Shows a room red bag as a full-screen dialog that moves through up to three stages: a closed
 * cover with a pulsing open button, a split-open animation that leads to a result panel, and a
 * grid of receivers. With no record id, it loads the cover for the first red bag held by
 * RoomStateManager and pulses the button until the cover is tapped. A tap plays the split and PAG
 * animations while asking the view model to unpack, and the unpack result fills the panel that
 * springs in once the split ends. With a record id it goes straight to the receiver list. The
 * isReleased and isDismissed flags stop the scale loop and the timed auto-close, and the observers
 * close the dialog when a response arrives as null.
 */
package com.talvetra.vchat.module_room.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagCoverInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagUserListResponse
import com.talvetra.vchat.module_room.api.response.RoomCommonUnpackRedBagResponse
import com.talvetra.vchat.module_room.api.response.RoomRedBagUser
import com.talvetra.vchat.module_room.viewmodel.RoomCommonRedBagViewModel
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

/**
 * Full-fade dialog fragment whose view-model observers are registered in initWidgets, so the view
 * model lives as long as this fragment.
 */
class RoomCommonRedBagOpenDialog : BaseFullFadeDialogFragment {

    companion object {

        private const val TAG = "RoomCommonRedBagOpenDialog"

        /**
         * Closes any dialog already shown under TAG before showing a new one, so only one such
         * dialog exists under that tag; a null manager shows nothing.
         */
        @JvmStatic
        fun show(redBagId: String?, manager: FragmentManager?) {
            dismissExisting(manager)
            manager?.let { RoomCommonRedBagOpenDialog(redBagId).show(it, TAG) }
        }

        /**
         * Only an attached instance of this class found under TAG is closed, with state loss
         * allowed so it also works after state has been saved.
         */
        fun dismissExisting(manager: FragmentManager?) {
            val existDialog = manager?.findFragmentByTag(TAG)
            if (existDialog is RoomCommonRedBagOpenDialog && existDialog.isAdded) {
                existDialog.dismissAllowingStateLoss()
            }
        }

    }

    // Red bag whose receivers are listed directly; empty means the bag still has to be opened
    private val recordRedBagId: String
    /**
     * Set by releaseAnimators; the scale listeners check it so the up/down loop stops instead of
     * restarting itself.
     */
    private var isReleased = false
    /**
     * Set only by the dismissAllowingStateLoss override; it makes delayDismissRunnable do nothing
     * afterwards.
     */
    private var isDismissed = false

    /**
     * Created on first use and shared by the receiver grid and the userListData observer.
     */
    private val userAdapter by lazy {
        RedBagUserAdapter()
    }

    /**
     * Read once on first use: the redEnvelopeId of the first entry in RoomStateManager's red bag
     * list, or an empty string when the list is null or empty. This id drives the cover, unpack
     * and receiver requests, while recordRedBagId is used only for the direct list case.
     */
    private val redBagId: String? by lazy {
        val redBagInfo = RoomStateManager.getInstance().redBagData
        if (redBagInfo?.list?.isNotEmpty() == true) RoomStateManager.getInstance().redBagData?.list?.get(0)?.redEnvelopeId else ""
    }

    private val _viewModel: RoomCommonRedBagViewModel by lazy {
        ViewModelProviders.of(this).get(RoomCommonRedBagViewModel::class.java)
    }
    /**
     * The upper and lower cover halves and the open button that sits on them; the split animation
     * moves these three views apart.
     */
    private var topBgImage: ImageView? = null
    private var bottomBgImage: ImageView? = null
    private var openImage: ImageView? = null
    private var bottomTextLeftImage: ImageView? = null
    private var bottomText: TextView? = null
    /**
     * Old-style sender label: a text box image with text. It is the alternative to the avatar plus
     * text pair held in the two fields above.
     */
    private var oldBottomTextBg: ImageView? = null
    private var oldBottomText: TextView? = null
    private var scaleUpAnimator: ValueAnimator? = null
    private var scaleDownAnimator: ValueAnimator? = null
    private var openAnimator: ValueAnimator? = null
    private var getPanelAnimator: ValueAnimator? = null

    private var openPagView: PAGView? = null
    /**
     * Result panel shown after the split; it holds the title, optional gift, result text,
     * receiver-list button and close button.
     */
    private var getLayout: View? = null
    private var getBgImage: ImageView? = null
    private var getTitleText: TextView? = null
    private var getUserBtn: View? = null
    private var giftImage: ImageView? = null
    private var giftNameText: TextView? = null
    private var failText: TextView? = null
    private var getBtnImage: ImageView? = null
    /**
     * Receiver list layout; while it is visible the timed auto-close leaves the dialog open.
     */
    private var userLayout: View? = null
    private var userDismissImage: ImageView? = null
    private var userTitleText: TextView? = null
    private var userRecycler: RecyclerView? = null

    /**
     * Closes the dialog unless it was already dismissed through dismissAllowingStateLoss or the
     * receiver list is showing. Used as the 5 second auto-close of the result panel and posted
     * again after each dismiss call.
     */
    private val delayDismissRunnable: () -> Unit = {
        if (!isDismissed && userLayout?.visibility != View.VISIBLE) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * A null record id is stored as an empty string, and initWidgets branches on that emptiness.
     */
    constructor(recordRedBagId: String?) : super() {
        this.recordRedBagId = recordRedBagId ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_common_red_bag_open_layout
    }

    /**
     * Looks up every view from contentView and stores it in a field, because the listeners and
     * animation callbacks below reach the views only through these nullable fields.
     */
    override fun onViewReady(view: View) {

        // Bind views
        topBgImage = contentView?.findViewById(R.id.room_common_red_bag_bg_top_iv)
        bottomBgImage = contentView?.findViewById(R.id.room_common_red_bag_bg_bottom_iv)
        openImage = contentView?.findViewById(R.id.room_common_red_bag_open_iv)
        openPagView = contentView?.findViewById(R.id.room_common_red_bag_open_pag_animation)
        bottomTextLeftImage = contentView?.findViewById(R.id.room_common_red_bag_bottom_text_left_iv)
        bottomText = contentView?.findViewById(R.id.room_common_red_bag_bottom_text)
        oldBottomTextBg = contentView?.findViewById(R.id.room_common_red_bag_old_bottom_text_bg)
        oldBottomText = contentView?.findViewById(R.id.room_common_red_bag_old_bottom_text)

        getLayout = contentView?.findViewById(R.id.room_common_red_bag_get_layout)
        getBgImage = contentView?.findViewById(R.id.room_common_red_bag_get_bg)
        getTitleText = contentView?.findViewById(R.id.room_common_red_bag_get_title)
        getUserBtn = contentView?.findViewById(R.id.room_common_red_bag_get_user_btn)
        giftImage = contentView?.findViewById(R.id.room_common_red_bag_get_gift)
        giftNameText = contentView?.findViewById(R.id.room_common_red_bag_get_gift_name)
        failText = contentView?.findViewById(R.id.room_common_red_bag_get_fail_text)
        getBtnImage = contentView?.findViewById(R.id.room_common_red_bag_get_btn)

        userLayout = contentView?.findViewById(R.id.room_common_red_bag_user_layout)
        userDismissImage = contentView?.findViewById(R.id.room_common_red_bag_user_dismiss)
        userRecycler = contentView?.findViewById(R.id.room_common_red_bag_user_recycler)
        userTitleText = contentView?.findViewById(R.id.room_red_bag_user_title_tv)

        /**
         * Init pag view
         */
        openPagView?.path = "assets://pag/open_red_bag_animation.pag"

    }

    override fun initWidgets() {

        // Tapping the background closes the dialog, with DoubleClickInterceptor deciding whether
        // the tap counts.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        // Each cover piece starts the open: the check on the PAG view ignores taps while the open
        // animation plays, so unpackRedBag is requested once per animation. A null lazy id falls
        // back to an empty string.
        openImage?.setOnClickListener {
            if (openPagView?.isPlaying == true) {
                return@setOnClickListener
            }

            playOpenAnimation()

            _viewModel.unpackRedBag(redBagId ?: "")
        }

        topBgImage?.setOnClickListener {
            if (openPagView?.isPlaying == true) {
                return@setOnClickListener
            }

            playOpenAnimation()

            _viewModel.unpackRedBag(redBagId ?: "")
        }

        bottomBgImage?.setOnClickListener {
            if (openPagView?.isPlaying == true) {
                return@setOnClickListener
            }

            playOpenAnimation()

            _viewModel.unpackRedBag(redBagId ?: "")
        }

        // The result panel's button and the list's close image both just close the dialog.
        getBtnImage?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        userDismissImage?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Switches from the result panel to the receiver grid, using the lazily read redBagId
        // rather than the record id.
        getUserBtn?.setOnClickListener {
            showRedBagUsers(redBagId)
        }

        /**
         * Observe
         */
        _viewModel.unpackData.observe(this, {

            it?.run {
                getBgImage?.apply {
                    GlideManagers.with(this).load(it.coverIcon).into(this)
                }

                getBtnImage?.apply {
                    GlideManagers.with(this).load(it.textBoxIcon).into(this)
                }

                getTitleText?.apply {
                    text = it.title
                }

                // An empty gift icon hides both the gift image and its name; otherwise both are
                // shown and filled.
                if (TextUtils.isEmpty(it.giftIcon)) {
                    giftImage?.visibility = View.GONE
                    giftNameText?.visibility = View.GONE
                } else {
                    giftImage?.visibility = View.VISIBLE
                    giftNameText?.visibility = View.VISIBLE

                    giftImage?.apply {
                        GlideManagers.with(this).load(it.giftIcon).into(this)
                    }

                    giftNameText?.apply {
                        text = it.giftName
                    }
                }

                // An error tip, when present, takes the place of the normal result title in the
                // same text view.
                if (!TextUtils.isEmpty(it.errorTip)) {
                    failText?.apply {
                        text = it.errorTip
                    }
                } else {
                    failText?.apply {
                        text = it.resultTitle
                    }
                }

                // A null showRecord counts as true, so the receiver-list button is hidden only
                // when the flag is explicitly false.
                if (showRecord != false) {
                    getUserBtn?.visibility = View.VISIBLE
                } else {
                    getUserBtn?.visibility = View.GONE
                }

            } ?: run {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }

            // refresh red bag
            _viewModel.refreshRandomMatchRedBag(RoomStateManager.getInstance().roomId)
        })

        // Paints the closed cover from the cover response; a null response closes the dialog. The
        // bottom label has three cases below.
        _viewModel.coverInfoData.observe(this, {

            if (it != null) {
                it.run {
                    topBgImage?.apply {
                        GlideManagers.with(this).load(it.coverUpperPartIcon).into(this)
                    }

                    bottomBgImage?.apply {
                        GlideManagers.with(this).load(it.coverNextPartIcon).into(this)
                    }

                    openImage?.apply {
                        GlideManagers.with(this).load(it.coverOpenIconIcon).into(this)
                    }

                    // Case 1: a text box icon exists, so the old-style box with the response text
                    // is shown and the avatar label is hidden.
                    if (!coverTextBoxIcon.isNullOrEmpty()) {
                        oldBottomText?.visibility = View.VISIBLE
                        oldBottomTextBg?.visibility = View.VISIBLE

                        bottomTextLeftImage?.visibility = View.GONE
                        bottomText?.visibility = View.GONE

                        oldBottomText?.text = it.text

                        oldBottomTextBg?.apply {
                            GlideManagers.with(this).load(it.coverTextBoxIcon).into(this)
                        }
                    } else {

                        // Case 2: no text box and no sender, so both labels are hidden.
                        if (sendUser == null) {
                            oldBottomText?.visibility = View.GONE
                            oldBottomTextBg?.visibility = View.GONE

                            bottomTextLeftImage?.visibility = View.GONE
                            bottomText?.visibility = View.GONE
                        } else {

                            // Case 3: no text box but a sender, so the small avatar is shown with
                            // the sender name plus a fixed suffix; a null name leaves only the
                            // suffix.
                            oldBottomText?.visibility = View.GONE
                            oldBottomTextBg?.visibility = View.GONE

                            bottomTextLeftImage?.visibility = View.VISIBLE
                            bottomText?.visibility = View.VISIBLE

                            bottomTextLeftImage?.apply {
                                GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(sendUser.avatar, UrlUtil.ImageSizeType.SMALL)).into(this)
                            }

                            bottomText?.apply {
                                text = "${sendUser.name ?: ""}的红包"
                            }

                        }

                    }
                }

            } else {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }
        })

        // Fills the grid with the receivers (null becomes an empty list) and titles it with the
        // sender name; a null response closes the dialog.
        _viewModel.userListData.observe(this, {

            it?.run {
                userAdapter.setUsers(receiveUserList ?: emptyList())

                userTitleText?.text = "${sendUser?.name ?: ""}的红包"
            } ?: run {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }
        })

        // An empty record id means the cover flow: start the pulse and load the cover. Otherwise
        // go straight to the receiver list for the record id.
        if (recordRedBagId.isEmpty()) {
            playScaleUp()
            _viewModel.getRedBagCoverInfo(redBagId ?: "")
        } else {
            showRedBagUsers(recordRedBagId)
        }

    }

    /**
     * After the base dismissal it marks the dialog dismissed, stops the scale loop, and posts the
     * auto-close check, which does nothing now that isDismissed is true.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isDismissed = true
        releaseAnimators()
        ThreadPool.postToMain { delayDismissRunnable() }
    }

    /**
     * Stops the scale loop and posts the auto-close check, which acts only while isDismissed is
     * false and the receiver list is hidden.
     */
    override fun dismiss() {
        super.dismiss()
        releaseAnimators()
        ThreadPool.postToMain { delayDismissRunnable() }
    }

    /**
     * Posts the auto-close check, sets up a five-column grid (12 receivers give rows of 5, 5 and
     * 2), hides the result panel and cover pieces, shows the list, then requests the receivers.
     */
    private fun showRedBagUsers(redBagId: String?) {
        ThreadPool.postToMain { delayDismissRunnable() }

        userRecycler?.layoutManager = GridLayoutManager(context, 5)
        userRecycler?.adapter = userAdapter

        getLayout?.visibility = View.GONE
        topBgImage?.visibility = View.GONE
        bottomBgImage?.visibility = View.GONE
        openImage?.visibility = View.GONE

        userLayout?.visibility = View.VISIBLE

        _viewModel.getRedBagUserInfo(redBagId ?: "")
    }

    /**************************************
     *
     * Scale Animation
     *
     ***************************************/

    private fun playScaleUp() {
        // The animator is built once and reused. It scales the open button from 1.0 to 1.1 over
        // 400 ms, and its end listener hands over to playScaleDown.
        if (scaleUpAnimator == null) {
            scaleUpAnimator = ObjectAnimator.ofFloat(1.0f, 1.1f)
            scaleUpAnimator?.addUpdateListener { animation -> onScaleUpUpdate(animation) }
            scaleUpAnimator?.addListener(scaleUpListener)
            scaleUpAnimator?.interpolator = AccelerateDecelerateInterpolator()
            scaleUpAnimator?.repeatMode = ValueAnimator.RESTART
            scaleUpAnimator?.duration = 400
        }

        // A running animator is cancelled before it is restarted; cancel also fires
        // onAnimationEnd, which can start the scale-down step.
        if (scaleUpAnimator?.isRunning == true) {
            scaleUpAnimator?.cancel()
        }

        scaleUpAnimator?.start()
    }

    /**
     * Chains each finished scale-up into a scale-down, unless releaseAnimators has set isReleased.
     */
    private val scaleUpListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isReleased) return

            playScaleDown()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Applies the animated value to both axes of the open button; 1.05 midway means 5% larger.
     */
    private fun onScaleUpUpdate(animation: ValueAnimator) {
        val factor = animation.animatedValue as Float
        openImage?.scaleX = factor
        openImage?.scaleY = factor
    }

    private fun playScaleDown() {
        // Mirror of playScaleUp, from 1.1 back to 1.0 in 400 ms with deceleration. Together the
        // two make a pulse of about 800 ms that repeats until released.
        if (scaleDownAnimator == null) {
            scaleDownAnimator = ObjectAnimator.ofFloat(1.1f, 1.0f)
            scaleDownAnimator?.addUpdateListener { animation -> onScaleDownUpdate(animation) }
            scaleDownAnimator?.addListener(scaleDownListener)
            scaleDownAnimator?.interpolator = DecelerateInterpolator()
            scaleDownAnimator?.repeatMode = ValueAnimator.RESTART
            scaleDownAnimator?.duration = 400
        }

        if (scaleDownAnimator?.isRunning == true) {
            scaleDownAnimator?.cancel()
        }

        scaleDownAnimator?.start()
    }

    /**
     * Chains each finished scale-down back into a scale-up, so the pulse keeps going until
     * isReleased is set.
     */
    private val scaleDownListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isReleased) return
            playScaleUp()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    private fun onScaleDownUpdate(animation: ValueAnimator) {
        val factor = animation.animatedValue as Float
        openImage?.scaleX = factor
        openImage?.scaleY = factor
    }

    /**
     * isReleased is set before cancelling, because cancel fires onAnimationEnd and the listeners
     * must see the flag so they do not start the other half of the loop.
     */
    private fun releaseAnimators() {
        isReleased = true

        scaleUpAnimator?.cancel()
        scaleUpAnimator?.removeAllUpdateListeners()
        scaleUpAnimator?.removeAllListeners()

        scaleDownAnimator?.cancel()
        scaleUpAnimator?.removeAllUpdateListeners()
        scaleDownAnimator?.removeAllListeners()
    }

    /**************************************
     *
     * Open animation
     *
     * ************************************
     */

    private fun onSplitUpdate(animation: ValueAnimator?) {
        // The animated value runs from 0 to 1 and drives both movement and fading. At 0.5 the
        // upper half and the button move up 75 dp and the lower half moves down 75 dp, all at
        // alpha 0.5.
        val factor: Float = animation?.animatedValue as Float
        val transY = factor * 150f.dpToPx()
        val alpha = animation.animatedValue as Float
        topBgImage?.apply {
            this.alpha = 1f - alpha
            translationY = -transY
        }
        openImage?.apply {
            this.alpha = 1f - alpha
            translationY = -transY
        }
        bottomBgImage?.apply {
            translationY = transY
            this.alpha = 1f - alpha
        }
    }

    /**
     * Runs when the split ends: the cover pieces are removed from layout and the result panel is
     * animated in.
     */
    private fun onOpenEnd() {
        topBgImage?.visibility = View.GONE
        bottomBgImage?.visibility = View.GONE
        openImage?.visibility = View.GONE

        showGetPanel()
    }

    private val splitUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onSplitUpdate(it)
    }

    /**
     * Only the end event is used; it moves the dialog from the split to the result panel.
     */
    private val openEndListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            onOpenEnd()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    /**
     * Builds a 500 ms accelerating 0 to 1 animator once. On reuse, listeners are removed before
     * cancel so that the cancel does not reach openEndListener and show the panel early.
     */
    private fun playOpenAnimation() {
        if (openAnimator == null) {
            openAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                interpolator = AccelerateInterpolator()
                duration = 500L
            }

        } else {

            openAnimator?.removeAllUpdateListeners()
            openAnimator?.removeAllListeners()
            openAnimator?.cancel()
        }

        openAnimator?.addUpdateListener(splitUpdateListener)
        openAnimator?.addListener(openEndListener)
        // Stops the pulse on the open button before the split takes over its scale-free movement.
        releaseAnimators()
        openAnimator?.start()

        // The PAG animation plays alongside the split, and its playing state is what the cover tap
        // handlers check.
        openPagView?.visibility = View.VISIBLE
        openPagView?.play()
    }

    /**************************************
     *
     * Show get red bag
     *
     ***************************************/

    private fun onGetPanelUpdate(animation: ValueAnimator?) {
        // Scale and alpha both follow the animated value. With the overshoot interpolator the
        // value passes 1 before it settles, so the panel briefly grows past full size.
        val factor = animation?.animatedValue as Float
        val scale = animation.animatedValue as Float

        getLayout?.apply {
            scaleX = scale
            scaleY = scale
            alpha = factor
        }
    }

    private val getPanelUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onGetPanelUpdate(it)
    }

    /**
     * When the panel animation starts, the panel is made visible and the auto-close is scheduled
     * 5000 ms later.
     */
    private val getPanelListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            getLayout?.visibility = View.VISIBLE

            // The delayed post goes through delayDismissRunnable, so it does not close the dialog
            // while the receiver list is visible.

            ThreadPool.postToMainDelayed(
                {
                    delayDismissRunnable()
                }, 5000L
            )
        }

        override fun onAnimationEnd(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    private fun showGetPanel() {
        // Same reuse pattern as playOpenAnimation: a 300 ms overshooting 0 to 1 animator built
        // once, with listeners cleared before any cancel on reuse.
        if (getPanelAnimator == null) {
            getPanelAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                interpolator = OvershootInterpolator()
                duration = 300L
            }
        } else {
            getPanelAnimator?.removeAllUpdateListeners()
            getPanelAnimator?.removeAllListeners()
            getPanelAnimator?.cancel()
        }

        getPanelAnimator?.addUpdateListener(getPanelUpdateListener)
        getPanelAnimator?.addListener(getPanelListener)
        getPanelAnimator?.start()
    }

    /**
     * Grid adapter for receiver avatars; the list it holds is replaced by each setUsers call.
     */
    class RedBagUserAdapter : RecyclerView.Adapter<RedBagUserAdapter.UserViewHolder>() {
        private val users = ArrayList<RoomRedBagUser>()
        /**
         * Shared by every bind: the memory cache is kept, and a light grey color is shown while
         * loading and on error.
         */
        private val requestOptions = RequestOptions()
                .skipMemoryCache(false)
                .placeholder(ColorDrawable(DeviceInfo.getColor(R.color.color_EEEEEE)))
                .error(R.color.color_EEEEEE)

        /**
         * Clears the list before copying in the new one, so null or empty input leaves an empty
         * grid; the whole data set is then refreshed.
         */
        fun setUsers(userList: List<RoomRedBagUser>?) {
            users.clear()

            if (userList != null && userList.isNotEmpty()) {
                users.addAll(userList)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_room_red_bag_user, parent, false)

            return UserViewHolder(itemView)
        }

        /**
         * Out-of-range positions and rows without an avatar view are skipped. Otherwise the
         * small-size avatar URL is loaded with the shared options.
         */
        override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
            val item = users.getOrNull(position) ?: return

            val avatarView = holder.avatarView ?: return

            val avatar = UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.SMALL)

            Glide.with(avatarView)
                    .load(avatar)
                    .apply(requestOptions)
                    .into(avatarView)

        }

        override fun getItemCount(): Int {
            return users.size
        }

        /**
         * The avatar view is looked up once per holder, and only this holder can change it.
         */
        class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var avatarView: CircleImageView? = itemView.findViewById(R.id.civ_red_bag_user)
                private set
        }
    }

}
