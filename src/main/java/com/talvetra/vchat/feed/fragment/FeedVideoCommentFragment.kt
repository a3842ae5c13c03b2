/*
 * Shows a feed's comments and likes in a full-height dialog with a two-tab pager, a comment input
 * with an emoji panel, and a like button. The companion show() sets feedInfo, commentId and
 * autoShowKeyboard on a new instance. initWidgets then copies the feed into a fragment-scoped
 * FeedDetailViewModel and builds a reply tab and a praise tab, and does nothing if feedInfo is
 * missing. The reply tab is bound to the input and to a listener on every window focus change and
 * every layout pass. Its reply taps store a target in the view model, which submitComment reads
 * and then clears, and results come back through LiveData observers. Event-bus subscribers keep
 * the header counts and like icon in step with other screens, and close the dialog when its feed
 * or a matching report event arrives.
 */
package com.talvetra.vchat.feed.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.module_net.callback.NetCallback
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.geetest.GeetestManager
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout
import com.talvetra.vchat.bb.common.widget.LikeAndUnlikeView
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanelController
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedPagerAdapter
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedCommentResponseEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.helper.FeedCommentCache
import com.talvetra.vchat.feed.helper.FeedDbHelper
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.feed.model.data.response.FeedToggleResponse
import com.talvetra.vchat.feed.mvp.comment.FeedRepository
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedDetailViewModel
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedVideoCommentFragment : BaseDialogFragment() {
    private var tabLayout: TabIndicatorLayout? = null
    private var emojiPanel: EmojiPanelController? = null
    private var pagerAdapter: FeedPagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var browseCountText: TextView? = null
    private var commentInput: SendMultiEmojiEditText? = null
    private var inputLayout: KeyboardLinearLayout? = null
    private var detailRoot: View? = null
    private var sendButton: TextView? = null
    private var geeTestVerifier: GeetestManager? = null
    private var likeContainer: FrameLayout? = null
    private var likeView: LikeAndUnlikeView? = null
    private var likeAnimView: LottieAnimationView? = null
    private var keyboardPlaceholder: View? = null
    /**
     * Header text is built from these strings; viewModel.commentCount holds the integer comment
     * count, and several paths update one without the other.
     */
    private var commentCount = "0"
    private var likeCount = "0"
    private var feedInfo: FeedInfo? = null
    /**
     * Anchor comment id handed to the reply tab in its bundle; set only by show().
     */
    private var commentId: String? = null
    private var autoShowKeyboard = false
    /**
     * Last keyboard state seen by onKeyboardShow, so the placeholder is only changed when the
     * state flips.
     */
    private var keyboardVisible = false
    /**
     * Anchor id of the comment most recently submitted, read back when the publish result arrives
     * so the response event can name what it answered.
     */
    private var sentReplyCommentId: String? = null

    /**
     * Handles FeedTypeEvent, the event this dialog itself posts after publishing, deleting and on
     * destroy, so the header follows count changes for this feed from any source.
     */
    @field:AutoInjected
    private val commentEventSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            super.onEventMainThread(event)
            // The count is only taken when the event names a feed and carries a count. The feed id
            // must match this dialog's feed.
            if (!TextUtils.isEmpty(event.tag) && event.tag == viewModel.feedId && event.typeId != null) {
                commentCount = event.typeId.toString()
                event.typeId?.let { viewModel.commentCount = it.toInt() }
                updateCounterText()
            }
        }
    }

    /**
     * Closes the dialog when a FeedIdEvent names this feed; an empty id is ignored.
     * handleDeleteResult posts such an event before it dismisses.
     */
    @field:AutoInjected
    private val feedDeleteSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            super.onEventMainThread(event)
            val deletedId = event.getFeedId()
            if (!TextUtils.isEmpty(deletedId) && deletedId == viewModel.feedId) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * A null event, an event without data, or one of any other type is ignored; only the matching
     * type closes the dialog.
     */
    @field:AutoInjected
    private val commentDeleteSubscriber = object : ActivityFinishSubscriber() {
        override fun onEventMainThread(event: ReportSubmitEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            if (event.getData() == null) {
                return
            }
            if ("5" != event.getType()) {
                return
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Reloads every reply tab when the event's first value is the user id of the current feed's
     * owner; each link of the feed, resource and owner chain is checked before comparing.
     */
    @field:AutoInjected
    private val userBlockSubscriber = object : CommentCountSubscriber() {
        override fun onEventMainThread(event: TwoStringEvent04) {
            super.onEventMainThread(event)
            if (!TextFormatUtils.isBlank(event.first) && viewModel.currentFeed != null && viewModel.currentFeed!!.resource != null && viewModel.currentFeed!!.resource.owner != null && TextUtils.equals(viewModel.currentFeed!!.resource.owner.userid, event.first)) {
                refreshReplyFragments()
            }
        }
    }

    /**
     * Keeps the like icon in sync for this feed only. FeedCommentLikeCallback does not touch the
     * icon; it posts FeedCommentEvent, so a tap here changes the icon only after the server
     * answers and the event returns through this subscriber.
     */
    @field:AutoInjected
    private val likeEventSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            super.onEventMainThread(event)
            if (event.feedId != viewModel.feedId) {
                return
            }
            val status = event.likeStatus
            if (status != null) {
                if (likeView != null) {
                    // Status 1 shows the liked state at once and plays the animation from 30%
                    // progress; any other status, or none, resets to unliked.
                    if (status.toInt() == 1) {
                        likeView?.showLikeImmediately()
                        likeAnimView?.setProgress(0.3f)
                        likeAnimView?.playAnimation()
                    } else {
                        likeView?.resetToUnlike()
                    }
                }
            } else {
                likeView?.resetToUnlike()
            }
            // Only the first praise tab found is refreshed.
            for (fragment in childFragmentManager.fragments) {
                if (fragment is FeedDetailPraiseFragment) {
                    fragment.refreshPraiseList()
                    break
                }
            }
        }
    }

    /**
     * Scoped to this dialog through ViewModelProviders.of(this), and created on first access.
     */
    val viewModel: FeedDetailViewModel by lazy { ViewModelProviders.of(this).get(FeedDetailViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.feed_video_comment_fragment
    }

    override fun getAnimationStyle(): Int {
        return com.talvetra.vchat.app.common.R.style.bbc_CaxFullDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        // Sets the flag before delegating, so the base class computes the height with it on.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun onViewReady(view: View) {
        // Resize mode lets the window shrink when the soft keyboard opens; onKeyboardShow measures
        // that change.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // A tap on the root view, outside the content, closes the dialog.
        view.setOnClickListener(this::onCloseClick)
        // The views must be bound before initKeyboard, because EmojiPanelController is built from
        // detailRoot, commentInput and inputLayout.
        detailRoot = view.findViewById(R.id.feed_detail_root)
        tabLayout = view.findViewById(R.id.feed_tab_layout)
        viewPager = view.findViewById(R.id.view_parger_detail)
        browseCountText = view.findViewById(R.id.tv_browse_nums)
        inputLayout = view.findViewById(R.id.feed_include_input_comment)
        sendButton = view.findViewById(R.id.tv_send)
        likeContainer = view.findViewById(R.id.fl_civ_like)
        likeView = view.findViewById(R.id.civ_like)
        likeAnimView = view.findViewById(R.id.likelottieAnim)
        commentInput = view.findViewById(R.id.et_feed_comment_input)
        keyboardPlaceholder = view.findViewById(R.id.feed_video_keyboard_placeholder_layout)
        initKeyboard(view)
        view.viewTreeObserver.addOnWindowFocusChangeListener(this::onWindowFocus)
        // Runs on every layout pass and is removed in onDestroy.
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun onCloseClick(view: View) {
        // Repeated taps are filtered, so a fast double tap dismisses once.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * hasFocus is not checked. The reply tab is created by the pager, so rebinding on each focus
     * change covers a tab that did not exist yet in onViewReady.
     */
    private fun onWindowFocus(hasFocus: Boolean) {
        attachInput(commentInput)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        geeTestVerifier?.changeDialogLayout()
    }

    private fun updateCounterText() {
        // Page 0 is the reply tab and shows the comment count. Any other page, or a missing pager,
        // shows the like count.
        if (viewPager != null && viewPager!!.currentItem == 0) {
            browseCountText?.text = "$commentCount 评论"
        } else {
            browseCountText?.text = "$likeCount 点赞"
        }
    }

    override fun initWidgets() {
        // Without a context or a feed nothing is wired, not even the send and like listeners.
        val context = context ?: return
        val r = feedInfo ?: return
        // Observers are registered before the pager exists, with this fragment as lifecycle owner,
        // so results are delivered only while it is active.
        observeDeleteResult()
        observeCommentResponse()
        observeReplyResponse()
        sendButton?.setOnClickListener(this::onSendClickView)
        commentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Non-empty text swaps the like button for the send button; empty text, including the
            // reset after sending, swaps them back.
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    sendButton?.visibility = View.VISIBLE
                    likeContainer?.visibility = View.GONE
                }
                if (TextUtils.isEmpty(editable.toString())) {
                    sendButton?.visibility = View.GONE
                    likeContainer?.visibility = View.VISIBLE
                }
            }
        })
        likeView?.setOnClickListener(this::onLikeClickView)
        // The feed's ids, owner flag and count go into the view model so the tabs, the publish
        // call and the handlers below share one copy.
        viewModel.feedId = r.resource?.feedid
        viewModel.anchorCommentId = commentId
        viewModel.traceId = r.resource?.traceid
        // True when the feed owner's user id equals the id of the signed-in account.
        viewModel.isOwner = r.resource?.owner?.userid == ServiceManager.accountRouterService?.getUserId()
        viewModel.currentFeed = r
        viewModel.feedList?.clear()
        viewModel.feedList?.add(r)
        commentCount = "" + r.resource?.comment_count
        likeCount = "" + r.resource?.like_count
        viewModel.commentCount = r.resource?.comment_count ?: 0
        updateCounterText()
        if (r.resource?.is_like == 1) {
            likeView?.showLikeImmediately()
        } else {
            likeView?.resetToUnlike()
        }
        // The pager uses the child fragment manager, which is the one every
        // childFragmentManager.fragments scan in this class searches.
        pagerAdapter = FeedPagerAdapter(context, childFragmentManager)
        viewPager?.adapter = pagerAdapter
        // With only two pages, this limit keeps both tab fragments once they are created, so scans
        // by type keep finding them after swiping.
        viewPager?.offscreenPageLimit = 2
        tabLayout?.setSelectedHighLightBg(true)
        tabLayout?.setupViewPager(viewPager)
        tabLayout?.setOnItemTextViewCreateListener(this::createTabView)
        // Order matters: the reply tab is added first and becomes position 0, and the praise tab
        // becomes position 1, which is what updateCounterText and onPageSelected rely on.
        val pagerItems = FragmentPagerItems(context)
        // The reply tab gets the feed id, source, trace id and anchor comment; the praise tab gets
        // only the feed id.
        val replyBundle = Bundle()
        val likeBundle = Bundle()
        replyBundle.putString("bundle_key_feed_id", viewModel.feedId)
        replyBundle.putString("bundle_key_source", viewModel.source)
        replyBundle.putString("bundle_key_trace_id", viewModel.traceId)
        replyBundle.putString("bundle_key_anchor_commentid", viewModel.anchorCommentId)
        pagerItems.add(FragmentPagerItem.of("\u8bc4\u8bba", FeedDetailReplyNewFragment::class.java, replyBundle))
        likeBundle.putString("bundle_key_feed_id", viewModel.feedId)
        pagerItems.add(FragmentPagerItem.of("\u70b9\u8d5e", FeedDetailPraiseFragment::class.java, likeBundle))
        pagerAdapter?.setPagerItems(pagerItems)
        pagerAdapter?.notifyDataSetChanged()
        viewPager?.setCurrentItem(0, true)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Selecting position 1, the praise tab, is logged. Every page change then switches the
            // header between the two counts.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    SoundEventLogger.INSTANCE.logLikeListClick()
                }
                updateCounterText()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun onSendClickView(view: View) {
        onSendClick()
    }

    private fun onLikeClickView(view: View) {
        toggleLike()
    }

    /**
     * Tabs use a plain TextView, and the position argument is ignored.
     */
    private fun createTabView(context: Context, i: Int): TextView {
        return TextView(context)
    }

    override fun dismiss() {
        // Any exception thrown by the base dismissal is caught and dropped, so dismissing from
        // event or LiveData callbacks cannot throw out of them; the two overrides below do the
        // same.
        try {
            super.dismiss()
        } catch (e1: Exception) {
        }
    }

    override fun onDismiss(di: DialogInterface) {
        try {
            super.onDismiss(di)
        } catch (e1: Exception) {
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e1: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Before the dialog goes away, the first reply tab's comment list is cached and the
        // current count is broadcast, so other screens receive the count last held here.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is FeedDetailReplyNewFragment) {
                fragment.getCommentCount()
                EventBusUtil.postEvent(FeedTypeEvent(viewModel.commentCount, viewModel.feedId))
                FeedCommentCache.getInstance().saveCommentList(fragment.getCommentList())
                break
            }
        }
        // Releases the emoji panel and the verifier, if one was created, and detaches the layout
        // listener added in onViewReady.
        emojiPanel?.release()
        geeTestVerifier?.release()
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Builds the emoji panel over the input bar. Its listener refreshes the reply flag when input
     * opens, and clears the reply target when it closes.
     */
    private fun initKeyboard(view: View) {
        val emojiRoot = view.findViewById<View>(R.id.emoji_root_layout)
        val emojiInput = view.findViewById<ImageView>(R.id.chat_emoji_input)
        emojiPanel = EmojiPanelController(detailRoot, emojiRoot, commentInput, emojiInput, null, inputLayout)
        emojiPanel!!.setSourceTag("feed")
        emojiPanel!!.setListener(object : EmojiPanelController.EmojiPanelListener {
            override fun onInputTextChanged(text: String?) {}
            override fun onPanelShownByKeyboard() {
                checkReplyHint()
            }

            override fun onEmojiPanelOpened() {
                checkReplyHint()
                // When the emoji panel takes the place of the keyboard, the placeholder is hidden
                // so the panel is not pushed up by stale keyboard height.
                inputLayout?.setmIsShowAnimView(true)
                keyboardPlaceholder?.visibility = View.GONE
                VLog.d("FeedVideoCommentFragment", "onEmojiPanelShow")
            }

            override fun onImageMoved(s: String) {}
            override fun onKeyboardHidden() {
                resetInputHint()
                VLog.d("FeedVideoCommentFragment", "onKeyboardHideNoEmoji")
            }

            override fun onImageRemoved(s: String) {}
            override fun onEmojiPanelClosed() {
                resetInputHint()
                keyboardPlaceholder?.visibility = View.GONE
                VLog.d("FeedVideoCommentFragment", "onEmojiPanelHideNoKeyboard")
            }
        })
        // When asked to open with the keyboard, showing is deferred to a one-shot layout listener.
        // Otherwise any open keyboard is hidden.
        if (autoShowKeyboard) {
            commentInput?.let { input ->
                input.viewTreeObserver?.addOnGlobalLayoutListener(KeyboardLayoutListener(input))
            }
        } else {
            commentInput?.let { KeyboardUtil2.hideSoftInput(it) }
        }
    }

    /**
     * Decides whether the next comment goes to the feed or to a comment, from the input hint. An
     * empty hint means the feed. A hint that contains the reply marker means a comment. The flag
     * is sent with the publish response event.
     */
    private fun checkReplyHint() {
        if (commentInput == null) {
            return
        }
        val hint = commentInput!!.hint?.toString()
        if (TextUtils.isEmpty(hint)) {
            viewModel.isReplyToFeed = true
        } else {
            viewModel.isReplyToFeed = hint == null || !hint.contains("\u56de\u590d")
        }
    }

    private fun resetInputHint() {
        // While the emoji panel is showing, the reply target is kept, so moving from the keyboard
        // to the panel does not drop a pending reply.
        if (emojiPanel != null && emojiPanel!!.isEmojiShowing()) {
            return
        }
        // Only replyCommentId is cleared here; replyToUid is cleared in submitComment.
        viewModel.replyCommentId = null
        // The hint is compared before it is set, so it is not reassigned to the same text.
        if ("\u8bf7\u8f93\u5165\u6d88\u606f\u2026" != commentInput!!.hint) {
            commentInput!!.hint = "\u8bf7\u8f93\u5165\u6d88\u606f\u2026"
        }
    }

    private fun onSendClick() {
        // Verification is used only when both config flags are on. The comment is then sent from
        // the verifier's success callback, not from here.
        if (VchatCloundConfig.isGeetestEnabled && VchatCloundConfig.isGloabalGeetestEnabled) {
            initGeeTest()
            geeTestVerifier?.startVerification("5")
        } else {
            sendComment()
        }
    }

    private fun initGeeTest() {
        val activity = activity
        // The verifier is created once per dialog, and only while attached to an activity. A
        // failed check does nothing, so the typed text is kept.
        if (geeTestVerifier == null && activity != null) {
            geeTestVerifier = GeetestManager()
            geeTestVerifier!!.init(activity)
            geeTestVerifier!!.setCallback(object : NetCallback {
                override fun onSuccess(message: String) {
                    sendComment()
                }

                override fun onFailure(message: String) {}
            })
        }
    }

    private fun sendComment(): Boolean {
        // The editor text is taken as a string. Empty input shows a toast and returns true; a sent
        // comment returns false.
        val content = "" + commentInput?.text
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评论内容")
            return true
        }
        FeedLog.instance.commentClick(viewModel.feedId)
        submitComment(content, viewModel.replyToUid, viewModel.replyCommentId, viewModel.traceId)
        // Clearing the text fires the text watcher, which hides the send button and brings back
        // the like button.
        commentInput?.setText("")
        KeyboardUtil2.hideSoftInput(commentInput)
        emojiPanel?.hideEmojiPanel()
        return false
    }

    /**
     * Clearing the reply target after publishing makes the next comment go to the feed, unless
     * another reply is tapped.
     */
    private fun submitComment(content: String, at_uid: String?, anchor_id: String?, traceId: String?) {
        sentReplyCommentId = anchor_id
        viewModel.commentPublish(viewModel.feedId, anchor_id, at_uid, content, traceId)
        viewModel.replyCommentId = null
        viewModel.replyToUid = null
    }

    private fun toggleLike() {
        // Sends the current is_like value, 0 when absent, so the server can toggle it. A new
        // repository is created for each tap.
        val r = feedInfo ?: return
        val b = FeedRepository()
        // The callback updates the same FeedInfo object that show() received, so whoever holds
        // that object sees the new like state.
        b.toggleFeedStatus(r.resource?.feedid, r.resource?.traceid, r.resource?.is_like ?: 0, FeedCommentLikeCallback(r, this@FeedVideoCommentFragment))
    }

    private fun attachInput(b: SendMultiEmojiEditText?) {
        if (b == null) {
            return
        }
        val c = b.context
        val fs = childFragmentManager.fragments
        // Only the first reply tab is bound; the break stops the scan.
        for (f in fs) {
            if (f is FeedDetailReplyNewFragment) {
                f.setInputView(b)
                // The tab's total seeds the count only when the view model has none. For example,
                // a view model count of 0 with a tab total of 8 becomes 8, while an existing count
                // of 5 stays 5.
                if (f.getTotalCommentCount() > 0 && viewModel.commentCount <= 0) {
                    viewModel.commentCount = f.getTotalCommentCount()
                }
                f.setListener(object : FeedDetailReplyNewFragment.Listener {
                    // Replying to a reply stores the display name as the reply target. Replying to
                    // a comment stores the user id instead, so the two paths leave different
                    // values in the same field.
                    // A reply to a reply goes under its top comment, as on the detail page.
                    override fun onSubReplyClick(parentId: String, feedId: String, replyUserId: String, replyCommentId: String) {
                        // Both reply callbacks overwrite viewModel.feedId with the id the tab
                        // supplies and open the keyboard on the input. onReplyClick targets the
                        // tapped comment's own id, and onSubReplyClick targets parentId.
                        viewModel.replyCommentId = parentId
                        viewModel.replyToUid = replyUserId
                        viewModel.feedId = feedId
                        KeyboardUtil2.showSoftInput(b)
                    }

                    override fun onReplyClick(replyCommentId: String, feedId: String, replyUserId: String, parentId: String) {
                        viewModel.replyCommentId = replyCommentId
                        viewModel.replyToUid = replyUserId
                        viewModel.feedId = feedId
                        KeyboardUtil2.showSoftInput(b)
                    }

                    override fun onDeleteClick(isReply: Boolean, commentId: String, commentOwnerId: String) {
                        // The reply flag is stored first, for the delete call. Confirming runs
                        // feedCommentDelete, guarded against double taps; the outcome arrives
                        // through commentDeleteLiveData and handleCommentDeleteResponse.
                        viewModel.isDeleteReply = isReply
                        HAlertDialog.createWithTwoTexts(c, "", "\u786e\u5b9a\u5220\u9664\u6b64\u6761\u8bc4\u8bba?", null) { vi -> if (DoubleClickInterceptor.isNoDoubleClick(vi)) viewModel.feedCommentDelete(commentId, commentOwnerId) }.show()
                    }

                    override fun onReportClick(feedId: String, commentId: String, reportDetail: String) {
                        HAlertDialog.createWithTwoTexts(c, "", "\u786e\u5b9a\u4e3e\u62a5\u6b64\u6761\u8bc4\u8bba?", null) { view ->
                            val bundle = Bundle()
                            bundle.putString("bundle_key_4_report_title", "\u4e3e\u62a5\u8bc4\u8bba\u7684\u7406\u7531")
                            bundle.putString("bundle_key_4_report_type", "6")
                            bundle.putString("feedid", feedId)
                            bundle.putString("bundle_key_4_comment_id", commentId)
                            bundle.putString("bundle_key_4_report_title_info_detail", "\u4e3e\u62a5" + reportDetail)
                            ARouter.getInstance().build("/app/report_detail").with(bundle).navigation()
                        }.show()
                    }

                    override fun onInputDismiss() {
                        // Clears the reply target, unless the emoji panel is showing, and hides
                        // the keyboard.
                        resetInputHint()
                        KeyboardUtil2.hideSoftInput(b)
                    }

                    override fun onCommentCountChanged(count: Int?) {
                        // A null count is stored as 0.
                        viewModel.commentCount = count ?: 0
                    }

                    override fun onLinkClick(link: String) {}
                })
                break
            }
        }
    }

    private fun observeReplyResponse() {
        viewModel.commentLiveData.observe(this) { response -> handleReplyResponse(response) }
    }

    private fun handleReplyResponse(response: VchatResponse<*>?) {
        // A null response is ignored. A failed one shows its message only when the message is not
        // blank.
        if (response != null) {
            if (response.isOk()) {
                // The publish result is broadcast with the anchor remembered in submitComment and
                // the flag from checkReplyHint, so listeners can place the new comment.
                val repliedResponse = response.data as FeedCommentResponse?
                EventBusUtil.postEvent(FeedCommentResponseEvent(repliedResponse, sentReplyCommentId, viewModel.isReplyToFeed))
                val fs = childFragmentManager.fragments
                // The count grows by one for each successful publish. The new count is broadcast
                // only if a reply tab exists, and it goes out as FeedTypeEvent, the event
                // commentEventSubscriber handles.
                viewModel.commentCount = viewModel.commentCount + 1
                for (f in fs) {
                    if (f is FeedDetailReplyNewFragment) {
                        EventBusUtil.postEvent(FeedTypeEvent(viewModel.commentCount, viewModel.feedId))
                        return
                    }
                }
            } else if (!TextFormatUtils.isBlank(response.em)) {
                ToastUtil.show(response.em)
            }
        }
    }

    /**
     * Unlike the other scans, this one does not stop at the first match; it reloads every reply
     * tab.
     */
    private fun refreshReplyFragments() {
        val fs = childFragmentManager.fragments
        for (f in fs) {
            if (f is FeedDetailReplyNewFragment) {
                f.refresh()
            }
        }
    }

    private fun observeDeleteResult() {
        viewModel.feedDeleteState.observe(this) { b -> handleDeleteResult(b) }
    }

    private fun handleDeleteResult(b: Boolean) {
        // A false value is ignored. On true, the deletion is announced, the feed is removed from
        // the local database without waiting, and the dialog closes. feedDeleteSubscriber also
        // matches the broadcast id, so dismissal can be requested twice.
        if (b) {
            ToastUtil.show("该动态已经删除")
            EventBusUtil.postEvent(FeedIdEvent(viewModel.feedId))
            FeedDbHelper.getInstance().deleteFeedInfoAsync(viewModel.feedId)
            dismissAllowingStateLoss()
        }
    }

    private fun observeCommentResponse() {
        viewModel.commentDeleteLiveData.observe(this) { response -> handleCommentDeleteResponse(response) }
    }

    private fun handleCommentDeleteResponse(response: VchatResponse<*>?) {
        // A null response is reported as a server error; a failed one shows its message when
        // present.
        if (response == null) {
            ToastUtil.show("服务器错误")
            return
        }
        if (response.isOk()) {
            val fs = childFragmentManager.fragments
            for (f in fs) {
                if (f is FeedDetailReplyNewFragment) {
                    // The tab's count is read and broadcast before onCommentDeleted runs, so
                    // listeners receive the value from before this deletion.
                    val countRemove = f.getCommentCount()
                    EventBusUtil.postEvent(FeedTypeEvent(countRemove, viewModel.feedId, true))
                    val replyCountRemove = f.onCommentDeleted(viewModel.groupCommentId, viewModel.commentId, viewModel.deletedParentId)
                    // Subtracts however many comments the tab reports removed; a missing value
                    // removes 0. For example, a count of 10 with 3 removed becomes 7, and the
                    // header is rebuilt from it.
                    viewModel.commentCount = viewModel.commentCount - (replyCountRemove?.toInt() ?: 0)
                    commentCount = "" + viewModel.commentCount
                    updateCounterText()
                    break
                }
            }
        } else if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        }
    }

    // Shows the soft keyboard shortly after the input has been laid out once.
    private class KeyboardLayoutListener(private val text: SendMultiEmojiEditText) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first, so only the first layout pass schedules the
            // keyboard. It opens on the main thread after a 500 ms wait.
            text.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                KeyboardUtil2.showSoftInput(text)
            }
        }
    }

    /**
     * Applies a confirmed like toggle to the FeedInfo it was given, then tells the dialog and
     * other screens. Non-OK responses show their message if any, and every other callback does
     * nothing.
     */
    private class FeedCommentLikeCallback(private val info: FeedInfo, private val fragment: FeedVideoCommentFragment) : ResponseCallback<FeedToggleResponse>() {
        override fun onSuccess(response: VchatResponse<FeedToggleResponse>?) {
            if (response == null) {
                return
            } else {
                if (!response.isOk()) {
                    if (!TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    }
                    return
                }
                val toggleResponse = response.data ?: return
                try {
                    val resource = info.resource ?: return
                    // The server's status becomes is_like, and the count moves by one in that
                    // direction. For example, 4 with status 1 gives 5; 0 with status 0 gives -1,
                    // which the clamp below raises to 0.
                    resource.is_like = toggleResponse.status
                    if (toggleResponse.status == 1) {
                        resource.like_count++
                    } else {
                        resource.like_count--
                    }
                    resource.like_count = resource.like_count.coerceAtLeast(0)
                    fragment.likeCount = resource.like_count.toString()
                    fragment.updateCounterText()
                    // The event carries the new status and count. likeEventSubscriber picks it up
                    // for this feed and updates the icon and the praise tab.
                    EventBusUtil.postEvent(FeedCommentEvent(toggleResponse.status, resource.like_count, info.resource?.feedid))
                } catch (e: Exception) {
                    VLog.d("--feedlistadapter", "onSuccess: $e")
                }
            }
        }

        override fun showLoading() {}
        override fun dissMissLoading() {}
        override fun onFailure(msg: String) {}
        override fun onError() {}
        override fun onComplete() {}
    }

    companion object {
        /**
         * A null manager does nothing. An instance already added under the same tag is dismissed,
         * so only the new one remains.
         */
        fun show(manager: FragmentManager?, info: FeedInfo?, commentId: String?, showKeyboard: Boolean) {
            if (manager == null) {
                return
            }
            val existing = manager.findFragmentByTag("FeedVideoCommentFragment")
            if (existing is FeedVideoCommentFragment && existing.isAdded) {
                existing.dismissAllowingStateLoss()
            }
            val fragment = FeedVideoCommentFragment()
            // These are plain fields set before show(). A dialog built any other way has no feed,
            // and initWidgets returns early.
            fragment.feedInfo = info
            fragment.commentId = commentId
            fragment.autoShowKeyboard = showKeyboard
            fragment.show(manager, "FeedVideoCommentFragment")
        }
    }

    /**
     * Runs on every layout pass of the root view and delegates to onKeyboardShow.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onKeyboardShow()
    }

    private fun onKeyboardShow() {
        val fs = childFragmentManager.fragments
        // Rebinds the input to the first reply tab on every pass, like attachInput does on focus
        // changes.
        for (f in fs) {
            if (f is FeedDetailReplyNewFragment) {
                f.setInputView(commentInput)
                break
            }
        }
        val rect = Rect()
        detailRoot?.getWindowVisibleDisplayFrame(rect)
        val screenHeight = ScreenUtil.getScreenHeight(context)
        // Keyboard height is the screen height minus the visible frame. For example, with a 2000
        // px screen and a 1150 px visible frame it is 850. That exceeds 15% of the screen, 300 px,
        // so the keyboard counts as open.
        val keyboardHeight = screenHeight - (rect.bottom - rect.top)
        if (keyboardHeight > screenHeight * 0.15) {
            // Only the change to open sizes the placeholder, so a later change in keyboard height
            // while it stays open is not applied.
            if (keyboardVisible) return
            keyboardVisible = true
            keyboardPlaceholder?.visibility = View.VISIBLE
            keyboardPlaceholder?.let {
                val lp = it.layoutParams
                lp.height = keyboardHeight
                it.layoutParams = lp
            }
        } else {
            // Below the threshold, for example a 100 px difference from system bars, the keyboard
            // counts as closed, and the placeholder is hidden only if it was shown.
            if (keyboardVisible) {
                keyboardVisible = false
                keyboardPlaceholder?.visibility = View.GONE
            }
        }
        VLog.d("FeedVideoCommentFragment", "onKeyboardShow: $keyboardHeight")
    }
}
