/*
 * Shows a guidance card under the IM chat box in one of three forms: a suggested question with a
 * send button, a feed post preview with up to three images, or a voice clip. setChatGuideData
 * stores the response, picks a branch by its type string, shows that branch's root layout, hides
 * the other two, fills it through showQuestion, showFeed or showSonic, and logs an impression.
 * Child views are found in onFinishInflate, so data set before inflation finishes only reaches
 * null fields and fills nothing. All three close buttons share one listener that hides the whole
 * view and stops voice playback. Every method first runs a PatchProxy check and returns early when
 * it reports the call as supported.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.transform.CornerTransform
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_im.api.response.ChatGuideResponse
import com.talvetra.vchat.module_im.api.response.QuestionBean
import com.talvetra.vchat.module_im.entity.SonicInfo
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.satistics.log.SuperRoomLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 *  @Description im聊天框下面智能引导View
 *
 */
class AutoChatContentView : RelativeLayout {
    /**  文本类型成员变量 */
    // 文本类型根布局
    @JvmField
    var textContentLayout: LinearLayout? = null
    // 问题文本内容
    @JvmField
    var textContent: TextView? = null
    // 文本发送按钮
    @JvmField
    var textSend: TextView? = null
    // 关闭
    @JvmField
    var textCloseView: ImageView? = null

    /**  动态类型成员变量 */
    // 动态类型根布局
    @JvmField
    var feedContentLayout: LinearLayout? = null
    // 第1张图片
    @JvmField
    var feedOneCardView: View? = null
    /**
     * Glide target inside feedOneCardView; showFeed switches the card's visibility, never this
     * image's.
     */
    @JvmField
    var feedOneImage: ImageView? = null
    // 第2张图片
    @JvmField
    var feedTwoCardView: View? = null
    /**
     * Glide target inside feedTwoCardView; visibility is switched on the card.
     */
    @JvmField
    var feedTwoImage: ImageView? = null
    // 第3张图片
    @JvmField
    var feedThreeLayout: FrameLayout? = null
    /**
     * Glide target inside feedThreeLayout, which also holds feedCount.
     */
    @JvmField
    var feedThreeImage: ImageView? = null
    // 动态文字内容
    @JvmField
    var feedContent: TextView? = null
    // 图片总数
    @JvmField
    var feedCount: TextView? = null
    // 前往按钮
    @JvmField
    var feedGotoText: TextView? = null
    // 关闭
    @JvmField
    var feedCloseView: ImageView? = null

    /**   声音类型成员变量 */
    // 声音类型根布局
    @JvmField
    var voiceContentLayout: LinearLayout? = null
    // 声音播放view
    @JvmField
    var voiceItem: IMVoiceCustomView? = null
    // 关闭
    @JvmField
    var voiceCloseView: ImageView? = null

    /**
     * Shared heading: showQuestion writes the question title, showFeed a fixed prompt, and
     * showSonic a voice prompt whose pronoun follows the stored response's sex.
     */
    @JvmField
    var tipsText: TextView? = null
    /**
     * Null until setOnSendClickListener; a send click with no listener still logs the click.
     */
    private var sendListener: OnSendListener? = null
    /**
     * Assigned in setChatGuideData before any show method runs; showSonic reads its sex field.
     */
    var chatGuideResponse: ChatGuideResponse? = null
    /**
     * Built once per view and applied to every loadImage call; it uses the translucent color
     * resource and a CornerTransform whose radius is dimens_6_dp converted to pixels.
     */
    private val requestOptions = RequestOptions().b(R.color.color_04_percent_000000)
        .c(R.color.color_04_percent_000000).e()
        .b(
            CornerTransform(
                AppEnvironment.getResources().getDimensionPixelSize(
                    R.dimen.dimens_6_dp
                )
            )
        )

    /**
     * Only the (context, attrs) constructor exists, so the view is meant to be created from layout
     * XML, which also triggers onFinishInflate.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(
        context,
        attrs
    ) {
        // init has an empty body, so construction does no work beyond the superclass.
        init(context)
    }

    private fun init(context: Context) {

    }

    /**
     * Looks up every child by id once inflation ends; an id missing from the layout leaves that
     * field null, and each later use is null-checked and skipped.
     */
    override fun onFinishInflate() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                38240,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Children exist only after inflation completes, so the lookups below must follow this
        // call.
        super.onFinishInflate()
        textContentLayout =
            findViewById(R.id.lv_text_content) as LinearLayout?
        feedContentLayout =
            findViewById(R.id.lv_feed_content) as LinearLayout?
        voiceContentLayout =
            findViewById(R.id.lv_voice_content) as LinearLayout?
        textContent =
            findViewById(R.id.tv_text_content) as TextView?
        textSend =
            findViewById(R.id.tv_text_send) as TextView?
        textCloseView =
            findViewById(R.id.iv_text_close) as ImageView?
        feedOneCardView =
            findViewById(R.id.iv_feed_one_card_view) as View?
        feedOneImage =
            findViewById(R.id.iv_feed_one) as ImageView?
        feedTwoCardView =
            findViewById(R.id.iv_feed_two_card_view) as View?
        feedTwoImage =
            findViewById(R.id.iv_feed_two) as ImageView?
        feedThreeLayout =
            findViewById(R.id.iv_feed_three_layout) as FrameLayout?
        feedThreeImage =
            findViewById(R.id.iv_feed_three) as ImageView?
        feedContent =
            findViewById(R.id.tv_feed_content) as TextView?
        feedCount =
            findViewById(R.id.tv_feed_count) as TextView?
        feedGotoText =
            findViewById(R.id.tv_feed_goto) as TextView?
        feedCloseView =
            findViewById(R.id.iv_feed_close) as ImageView?
        voiceItem =
            findViewById(R.id.im_voice_item) as IMVoiceCustomView?
        voiceCloseView =
            findViewById(R.id.iv_voice_close) as ImageView?
        tipsText =
            findViewById(R.id.tv_tips) as TextView?
        bindCloseListeners()
    }

    /**
     * Must run after the lookups in onFinishInflate, because it attaches clickListener only to
     * close views that were found.
     */
    private fun bindCloseListeners() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                38241,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (textCloseView != null) {
            textCloseView!!.setOnClickListener(clickListener)
        }
        if (feedCloseView != null) {
            feedCloseView!!.setOnClickListener(clickListener)
        }
        if (voiceCloseView != null) {
            voiceCloseView!!.setOnClickListener(clickListener)
        }
    }

    /**
     * Fills the text section from the question bean; each call installs a new send listener that
     * replaces the one set by an earlier call.
     */
    private fun showQuestion(questionBean: QuestionBean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(questionBean),
                this,
                changeQuickRedirect,
                false,
                38242,
                arrayOf<Class<*>>(
                    QuestionBean::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (tipsText != null) {
            tipsText!!.text = questionBean.title
        }
        if (textContent != null) {
            textContent!!.text = questionBean.content
        }
        if (textSend != null) {
            textSend!!.setOnClickListener { v: View? ->
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@AutoChatContentView, v),
                        null,
                        changeQuickRedirect,
                        true,
                        38250,
                        arrayOf<Class<*>>(
                            AutoChatContentView::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return@setOnClickListener
                }
                // The click is logged even when no listener was registered.
                if (sendListener != null) {
                    sendListener!!.onSend()
                }
                Log377.MessageLog.logNoticeClick("start_chat_by_this_topic")
            }
        }
    }

    /**
     * Fills the feed section. The number of pictures chooses how many image slots are shown and
     * whether the count badge appears.
     */
    private fun showFeed(feedData: FeedDetailResponse) {
        if (PatchProxy.proxy(
                arrayOf<Any>(feedData),
                this,
                changeQuickRedirect,
                false,
                38243,
                arrayOf<Class<*>>(
                    FeedDetailResponse::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (tipsText != null) {
            tipsText!!.text = "试试从这条动态开始聊天？"
        }
        val pics = feedData.pics
        // A null picture list is treated like an empty one, so it takes the no-image branch.
        val size = pics?.size ?: 0
        when (size) {
            // With no pictures, all three slots are hidden; the visibility of feedCount is not
            // changed here.
            0 -> {
                // 无图
                if (feedOneCardView != null) {
                    feedOneCardView!!.visibility = View.GONE
                }
                if (feedTwoCardView != null) {
                    feedTwoCardView!!.visibility = View.GONE
                }
                if (feedThreeLayout != null) {
                    feedThreeLayout!!.visibility = View.GONE
                }
            }
            // One picture: only the first card is made visible and loaded; the other slots keep
            // their current visibility.
            1 -> {
                // 1张图
                if (feedOneImage != null) {
                    feedOneCardView?.visibility = View.VISIBLE
                    // getPicUrl chooses between preloadUrl and a URL built from guid, and falls
                    // back to an empty string.
                    loadImage(feedOneImage!!, getPicUrl(feedData.pics[0]))
                }
            }
            // Two pictures: the first two cards are shown and loaded from indexes 0 and 1.
            2 -> {
                // 2张图
                if (feedOneImage != null) {
                    feedOneCardView?.visibility = View.VISIBLE
                    loadImage(feedOneImage!!, getPicUrl(feedData.pics[0]))
                }
                if (feedTwoImage != null) {
                    feedTwoCardView?.visibility = View.VISIBLE
                    loadImage(feedTwoImage!!, getPicUrl(feedData.pics[1]))
                }
            }
            else -> {
                // 3张及以上
                // 一张
                if (feedOneImage != null) {
                    feedOneCardView?.visibility = View.VISIBLE
                    loadImage(feedOneImage!!, getPicUrl(feedData.pics[0]))
                }
                // 两张
                if (feedTwoImage != null) {
                    feedTwoCardView?.visibility = View.VISIBLE
                    loadImage(feedTwoImage!!, getPicUrl(feedData.pics[1]))
                }
                // 三张
                if (feedThreeImage != null) {
                    feedThreeLayout?.visibility = View.VISIBLE
                    loadImage(feedThreeImage!!, getPicUrl(feedData.pics[2]))
                }
                // 4张及以上
                if (size > 3) {
                    if (feedCount != null) {
                        feedCount!!.visibility = View.VISIBLE
                    }
                    if (feedCount != null) {
                        feedCount!!.text = size.toString() + ""
                    }
                } else {
                    if (feedCount != null) {
                        feedCount!!.visibility = View.GONE
                    }
                }
            }
        }
        // A null or empty caption hides feedContent. Otherwise the caption is shown and its text
        // is set.
        if (TextUtils.isEmpty(feedData.content)) {
            if (feedContent != null) {
                feedContent!!.visibility = View.GONE
            }
        } else {
            if (feedContent != null) {
                feedContent!!.visibility = View.VISIBLE
            }
            if (feedContent != null) {
                feedContent!!.text = feedData.content
            }
        }
        // The whole feed section is the click target and opens the feed's gotoAction page; the
        // listener captures this call's feedData.
        feedContentLayout?.let {
            it.setOnClickListener { v: View? ->
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@AutoChatContentView, feedData, v),
                        null,
                        changeQuickRedirect,
                        true,
                        38251,
                        arrayOf<Class<*>>(
                            AutoChatContentView::class.java,
                            FeedDetailResponse::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return@setOnClickListener
                }
                // The non-null assertion throws if ServiceManager has no gotoHelperService at
                // click time.
                val gotoHelperService: GotoHelperService = ServiceManager.gotoHelperService!!
                gotoHelperService.gotoPage(context, feedData.gotoAction)
                Log377.MessageLog.logNoticeClick("start_chat_from_this_feed")
            }
        }
    }

    /**
     * Glide.with(imageView) binds the request to the view's lifecycle, and into(imageView)
     * replaces any earlier load into the same view.
     */
    private fun loadImage(imageView: ImageView, url: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(imageView, url),
                this,
                changeQuickRedirect,
                false,
                38244,
                arrayOf<Class<*>>(
                    ImageView::class.java,
                    String::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        Glide.with(imageView)
            .load(url)
            .apply(requestOptions)
            .into(imageView)
    }

    /**
     * Chooses the image URL in this order: a non-empty preloadUrl, then a URL built from a
     * non-empty guid at MEDIUM size, then "". For example, preloadUrl "" and guid "g1" give
     * UrlUtil.getFeedImageUrl("g1", MEDIUM).
     */
    private fun getPicUrl(bean: FeedPicInfo?): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(bean),
            this,
            changeQuickRedirect,
            false,
            38245,
            arrayOf<Class<*>>(
                FeedPicInfo::class.java
            ),
            String::class.java
        )
        if (result.isSupported) {
            // The value from the supported proxy result is cast to String and returned in place of
            // the body's result.
            return result.result as String
        }
        // A null bean gives an empty URL, which is passed to Glide unchanged.
        if (bean == null) {
            return ""
        }
        return if (TextUtils.isEmpty(bean.preloadUrl))
            if (TextUtils.isEmpty(bean.guid)) "" else UrlUtil.getFeedImageUrl(
                bean.guid,
                UrlUtil.ImageSizeType.MEDIUM
            )
        else bean.preloadUrl
    }

    /**
     * Fills the voice section from SonicInfo; the voice item receives the clip's guid and
     * duration.
     */
    private fun showSonic(bean: SonicInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(bean),
                this,
                changeQuickRedirect,
                false,
                38246,
                arrayOf<Class<*>>(
                    SonicInfo::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (tipsText != null) {
            // Sex "M" in either case gives "他". Any other value, including null or a missing
            // response, gives "她"; for example "m" produces "夸夸他的声音".
            tipsText!!.text =
                "夸夸" + (if ("M".equals(chatGuideResponse?.sex, ignoreCase = true)) "他" else "她") + "的声音"
        }
        if (voiceItem != null) {
            voiceItem!!.setVoiceData(bean.guid, bean.duration)
        }
    }

    /**
     * Public entry point. Only "question", "sonic" and "feed" are handled. An unknown type, or a
     * matched type whose payload is null, stores the response but leaves every section's
     * visibility and content as before.
     */
    fun setChatGuideData(guideData: ChatGuideResponse) {
        if (PatchProxy.proxy(
                arrayOf<Any>(guideData),
                this,
                changeQuickRedirect,
                false,
                38247,
                arrayOf<Class<*>>(
                    ChatGuideResponse::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Must come before showSonic, which reads the sex from this field.
        chatGuideResponse = guideData
        when (guideData.type) {
            "question" -> {
                val question = guideData.question
                if (question != null) {
                    if (textContentLayout != null) {
                        textContentLayout!!.visibility = View.VISIBLE
                    }
                    if (feedContentLayout != null) {
                        feedContentLayout!!.visibility = View.GONE
                    }
                    if (voiceContentLayout != null) {
                        voiceContentLayout!!.visibility = View.GONE
                    }
                    showQuestion(question)
                    // The impression is logged only after the section is shown, so a null payload
                    // logs nothing.
                    SuperRoomLogger.logImGuideShowTag()
                }
            }
            "sonic" -> {
                val sonic = guideData.sonic
                if (sonic != null) {
                    if (textContentLayout != null) {
                        textContentLayout!!.visibility = View.GONE
                    }
                    if (feedContentLayout != null) {
                        feedContentLayout!!.visibility = View.GONE
                    }
                    if (voiceContentLayout != null) {
                        voiceContentLayout!!.visibility = View.VISIBLE
                    }
                    showSonic(sonic)
                    SuperRoomLogger.logImGuideShowVoice()
                }
            }
            "feed" -> {
                val feed = guideData.feed
                if (feed != null) {
                    if (textContentLayout != null) {
                        textContentLayout!!.visibility = View.GONE
                    }
                    if (feedContentLayout != null) {
                        feedContentLayout!!.visibility = View.VISIBLE
                    }
                    if (voiceContentLayout != null) {
                        voiceContentLayout!!.visibility = View.GONE
                    }
                    showFeed(feed)
                    SuperRoomLogger.logImGuideShowMoment()
                }
            }
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnSendClickListener(mListener: OnSendListener) {
        if (PatchProxy.proxy(
                arrayOf<Any>(mListener),
                this,
                changeQuickRedirect,
                false,
                38248,
                arrayOf<Class<*>>(
                    OnSendListener::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        sendListener = mListener
    }

    /**
     * Callback for the send button of the question section.
     */
    interface OnSendListener {
        /**
         * 点击发送回调
         */
        fun onSend()
    }

    /**
     * Shared by all three close buttons. The property is declared late in the class but
     * initialized during construction, so it is set before onFinishInflate calls
     * bindCloseListeners.
     */
    private var clickListener =
        OnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this@AutoChatContentView, v),
                    null,
                    changeQuickRedirect,
                    true,
                    38249,
                    arrayOf<Class<*>>(
                        AutoChatContentView::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return@OnClickListener
            }
            // DoubleClickInterceptor filters rapid repeated clicks on the same view, and those
            // clicks are ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@OnClickListener
            }
            // Hides the whole guide view, not one section; setChatGuideData changes only the child
            // sections' visibility, so it does not show this view again.
            this@AutoChatContentView.visibility = GONE
            if (voiceItem != null) {
                voiceItem!!.stopVoice()
            }
        }

    /**
     * Static field passed to every PatchProxy check in this class, including the lambdas, which
     * pass null as the receiver and true as the static flag.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
