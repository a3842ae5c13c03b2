/*
 * Renders a feed post's poll of up to four fixed option cards and handles the viewer's single
 * vote. bindData stores the poll and its ids, works out whether it has expired and whether the
 * viewer already voted, then picks one of four render paths: expired, voted, own-post preview, or
 * plain choices. A tap on a card changes the shared FeedVoteInfo in place, redraws every card in
 * voted style, and sends the choice through FeedRepository. A successful reply is broadcast as a
 * FeedVoteEvent; a failed one only shows a toast. The isExpired, hasVoted and voteInfo fields set
 * by bindData are what the click handlers later read, so bindData must run before any tap can have
 * an effect.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedVoteInfo
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.event.FeedVoteEvent
import com.talvetra.vchat.feed.mvp.comment.FeedRepository
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 动态-投票视图类
 */
class FeedVoteCustomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 标题
     */
    private lateinit var voteTitleView: TextView

    /**
     * 过期时间
     */
    private lateinit var voteTimeView: TextView

    /**
     * 参与人数
     */
    private lateinit var voteCountView: TextView

    //选项一
    /**
     * 选项卡片一
     */
    private lateinit var voteChoiceCardView1: CardView

    /**
     * 选项标题一
     */
    private lateinit var voteChoiceTitleView1: TextView

    /**
     * 选项标识一
     */
    private lateinit var voteChoiceSelectMarkView1: ImageView

    /**
     * 选项百分比一
     */
    private lateinit var voteChoicePercentView1: TextView

    /**
     * 选项进度条一
     */
    private lateinit var voteChoiceProgressView1: View

    //选项二
    /**
     * 选项卡片二
     */
    private lateinit var voteChoiceCardView2: CardView

    /**
     * 选项标题二
     */
    private lateinit var voteChoiceTitleView2: TextView

    /**
     * 选项标识二
     */
    private lateinit var voteChoiceSelectMarkView2: ImageView

    /**
     * 选项百分比二
     */
    private lateinit var voteChoicePercentView2: TextView

    /**
     * 选项进度条二
     */
    private lateinit var voteChoiceProgressView2: View

    //选项三
    /**
     * 选项卡片三
     */
    private lateinit var voteChoiceCardView3: CardView

    /**
     * 选项标题三
     */
    private lateinit var voteChoiceTitleView3: TextView

    /**
     * 选项标识三
     */
    private lateinit var voteChoiceSelectMarkView3: ImageView

    /**
     * 选项百分比三
     */
    private lateinit var voteChoicePercentView3: TextView

    /**
     * 选项进度条三
     */
    private lateinit var voteChoiceProgressView3: View

    //选项四
    /**
     * 选项卡片四
     */
    private lateinit var voteChoiceCardView4: CardView

    /**
     * 选项标题四
     */
    private lateinit var voteChoiceTitleView4: TextView

    /**
     * 选项标识四
     */
    private lateinit var voteChoiceSelectMarkView4: ImageView

    /**
     * 选项百分比四
     */
    private lateinit var voteChoicePercentView4: TextView

    /**
     * 选项进度条四
     */
    private lateinit var voteChoiceProgressView4: View

    //帖子ID
    private var voteId: String? = null

    //信源
    private var sourceId: String? = null

    //是否已过期
    private var isExpired = false

    //投票信息
    private var voteInfo: FeedVoteInfo? = null

    //是否已经投票
    private var hasVoted = false

    /**
     * 动态操作模型
     */
    private val feedOperateMoudle: FeedRepository by lazy { FeedRepository() }

    /**
     * In the layout editor nothing is inflated and no listeners are set, so the lateinit view
     * fields stay unassigned there and calling bindData in edit mode would throw.
     */
    init {
        if (!isInEditMode) {
            bindViews(context)
            bindClickListeners()
        }
    }

    /**
     * 绑定界面
     */
    private fun bindViews(context: Context) {
        // The layout is inflated with a null root and then added, so its root's layout_ attributes
        // are not applied; addView gives it this FrameLayout's default layout parameters.
        addView(LayoutInflater.from(context).inflate(R.layout.feed_include_feed_vote, null, false))
        // Every lateinit view is assigned here, before bindClickListeners attaches handlers to the
        // cards and before any render method touches them; a view id missing from the layout would
        // surface later as a failed access, not here.
        voteTitleView = findViewById(R.id.tv_feed_vote_title)
        voteTimeView = findViewById(R.id.tv_feed_vote_time)
        voteCountView = findViewById(R.id.tv_feed_vote_count)
        voteChoiceCardView1 = findViewById(R.id.feed_vote_choice_card_1)
        voteChoiceTitleView1 = findViewById(R.id.tv_feed_vote_choice_title_1)
        voteChoicePercentView1 = findViewById(R.id.tv_feed_vote_choice_percent_1)
        voteChoiceProgressView1 = findViewById(R.id.feed_vote_choice_progress_1)
        voteChoiceSelectMarkView1 = findViewById(R.id.iv_feed_vote_choice_select_mark_1)
        voteChoiceCardView2 = findViewById(R.id.feed_vote_choice_card_2)
        voteChoiceTitleView2 = findViewById(R.id.tv_feed_vote_choice_title_2)
        voteChoicePercentView2 = findViewById(R.id.tv_feed_vote_choice_percent_2)
        voteChoiceProgressView2 = findViewById(R.id.feed_vote_choice_progress_2)
        voteChoiceSelectMarkView2 = findViewById(R.id.iv_feed_vote_choice_select_mark_2)
        voteChoiceCardView3 = findViewById(R.id.feed_vote_choice_card_3)
        voteChoiceTitleView3 = findViewById(R.id.tv_feed_vote_choice_title_3)
        voteChoicePercentView3 = findViewById(R.id.tv_feed_vote_choice_percent_3)
        voteChoiceProgressView3 = findViewById(R.id.feed_vote_choice_progress_3)
        voteChoiceSelectMarkView3 = findViewById(R.id.iv_feed_vote_choice_select_mark_3)
        voteChoiceCardView4 = findViewById(R.id.feed_vote_choice_card_4)
        voteChoiceTitleView4 = findViewById(R.id.tv_feed_vote_choice_title_4)
        voteChoicePercentView4 = findViewById(R.id.tv_feed_vote_choice_percent_4)
        voteChoiceProgressView4 = findViewById(R.id.feed_vote_choice_progress_4)
        voteChoiceSelectMarkView4 = findViewById(R.id.iv_feed_vote_choice_select_mark_4)
    }

    /**
     * 绑定点击事件
     */
    fun bindClickListeners() {
        // Each card's handler follows the same steps: reject the tap, mark the matching option as
        // voted, bump its count, send the vote, redraw in voted style, then lock further voting.
        voteChoiceCardView1.setOnClickListener {
            // Taps that DoubleClickInterceptor reports as repeats are dropped before any state
            // check.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }

            // Expiry is checked before hasVoted, so on an expired poll the "ended" toast wins even
            // if the viewer already voted.
            if (isExpired) {
                ToastUtil.showToast("投票已结束")
                return@setOnClickListener
            }
            if (hasVoted) {
                ToastUtil.showToast("已经投过票了")
                return@setOnClickListener
            }
            // Until bindData has stored a poll, voteInfo is null and the tap does nothing.
            val voteInfo = voteInfo ?: return@setOnClickListener
            // These writes change the very FeedVoteInfo object passed to bindData, so the caller's
            // copy of the data sees myVoted and the new count too. A later bindData with that
            // object therefore takes the voted path.
            voteInfo.optionList.getOrNull(0)?.myVoted = true
            // A null count is treated as 0, so the option ends at 1; a count of 4 becomes 5.
            voteInfo.optionList.getOrNull(0)?.voteCount = (voteInfo.optionList.getOrNull(0)?.voteCount ?: 0) + 1
            // The count sent is the already incremented value from the line above, and it is
            // passed on unchanged into the FeedVoteEvent on success.
            sendVote(
                    voteInfo.optionList.getOrNull(0)?.optionId.toString(),
                    voteInfo.optionList.getOrNull(0)?.voteCount
            )
            // The screen switches to voted style at once, before the server replies, with index 0
            // choosing which card gets the highlight.
            showVotedStatus(voteInfo, 0)
            // Setting this after the redraw makes any later tap on any of the four cards hit the
            // "already voted" toast.
            hasVoted = true
            voteCountView.text = "${voteInfo.totalCount}人参与"
        }
        // Cards 2 to 4 repeat card 1's flow with option indices 1, 2 and 3, but skip the
        // repeat-tap check.
        voteChoiceCardView2.setOnClickListener {
            if (isExpired) {
                ToastUtil.showToast("投票已结束")
                return@setOnClickListener
            }
            if (hasVoted) {
                ToastUtil.showToast("已经投过票了")
                return@setOnClickListener
            }
            val voteInfo = voteInfo ?: return@setOnClickListener
            voteInfo.optionList.getOrNull(1)?.myVoted = true
            voteInfo.optionList.getOrNull(1)?.voteCount = (voteInfo.optionList.getOrNull(1)?.voteCount ?: 0) + 1
            sendVote(
                    voteInfo.optionList.getOrNull(1)?.optionId.toString(),
                    voteInfo.optionList.getOrNull(1)?.voteCount
            )
            showVotedStatus(voteInfo, 1)
            hasVoted = true
            voteCountView.text = "${voteInfo.totalCount}人参与"
        }
        voteChoiceCardView3.setOnClickListener {
            if (isExpired) {
                ToastUtil.showToast("投票已结束")
                return@setOnClickListener
            }
            if (hasVoted) {
                ToastUtil.showToast("已经投过票了")
                return@setOnClickListener
            }
            val voteInfo = voteInfo ?: return@setOnClickListener
            voteInfo.optionList.getOrNull(2)?.myVoted = true
            voteInfo.optionList.getOrNull(2)?.voteCount = (voteInfo.optionList.getOrNull(2)?.voteCount ?: 0) + 1
            sendVote(
                    voteInfo.optionList.getOrNull(2)?.optionId.toString(),
                    voteInfo.optionList.getOrNull(2)?.voteCount
            )
            showVotedStatus(voteInfo, 2)
            hasVoted = true
            voteCountView.text = "${voteInfo.totalCount}人参与"
        }
        voteChoiceCardView4.setOnClickListener {
            if (isExpired) {
                ToastUtil.showToast("投票已结束")
                return@setOnClickListener
            }
            if (hasVoted) {
                ToastUtil.showToast("已经投过票了")
                return@setOnClickListener
            }
            val voteInfo = voteInfo ?: return@setOnClickListener
            voteInfo.optionList.getOrNull(3)?.myVoted = true
            voteInfo.optionList.getOrNull(3)?.voteCount = (voteInfo.optionList.getOrNull(3)?.voteCount ?: 0) + 1
            sendVote(
                    voteInfo.optionList.getOrNull(3)?.optionId.toString(),
                    voteInfo.optionList.getOrNull(3)?.voteCount
            )
            showVotedStatus(voteInfo, 3)
            hasVoted = true
            voteCountView.text = "${voteInfo.totalCount}人参与"
        }
    }

    /**
     * 发送投票
     */
    private fun sendVote(
            optionId: String?,
            voteCount: Int?
    ) {
        // The repository object is created lazily on the first vote. voteId comes from the last
        // bindData call, so a vote sent while no poll is bound carries a null id.
        feedOperateMoudle.sendFeedAction(
                voteId,
                optionId,
                object : ResponseCallback<Any>() {
                    // Only a non-null reply whose isOk is true counts as success.
                    override fun onSuccess(response: VchatResponse<Any>?) {
                        if (response != null && response.isOk) {
                            // The event carries the post id, chosen option id, incremented count
                            // and source, letting other listeners update their copy of this poll.
                            EventBusUtil.postEvent(FeedVoteEvent(voteId, optionId, voteCount, sourceId))
                        } else {
                            // When the reply itself is null the toast gets a null message.
                            ToastUtil.showToast(response?.em)
                        }
                    }

                    // Neither failure branch restores the myVoted flag, the count or hasVoted that
                    // the click handler already set, so the view stays in voted style.
                    override fun onFailure(message: String?) {
                        ToastUtil.showToast(message)
                    }
                }
        )
    }

    /**
     * 绑定投票数据
     *
     * @param voteId 帖子ID
     * @param feedVoteInfo 投票内容
     * @param isSelfPost 是否是自己发的帖子
     * @param source 信源
     */
    fun bindData(
            voteId: String?,
            feedVoteInfo: FeedVoteInfo,
            isSelfPost: Boolean,
            source: String?
    ) {
        // With no option list the method returns before storing anything, so the view keeps the
        // ids, poll and flags of the previous bind.
        if (feedVoteInfo.optionList == null) {
            return
        }
        this.sourceId = source
        this.voteId = voteId
        this.voteInfo = feedVoteInfo
        // endTime is compared with the current time in whole seconds, and equality counts as
        // expired: with endTime 1000 and a clock of 1000500 ms, 1000 <= 1000 marks the poll ended.
        this.isExpired = feedVoteInfo.endTime <= System.currentTimeMillis() / 1000
        voteTitleView.text = feedVoteInfo.title
        // A null endTimeString becomes an empty string inside the sentence, not the text "null".
        voteTimeView.text = if (isExpired) "投票已结束" else {
            "投票将于${feedVoteInfo.endTimeString ?: ""}过期"
        }
        voteCountView.text = "${feedVoteInfo.totalCount}人参与"
        // Scans all options; if more than one has myVoted set, the last one found wins, so flags
        // on indices 1 and 3 give votedIndex 3.
        var votedIndex = -1
        feedVoteInfo.optionList.forEachIndexed { index, option ->
            if (option.myVoted) {
                votedIndex = index
            }
        }
        // hasVoted is reset on every bind, so a view reused for another poll does not keep the
        // lock from a previous one.
        val isVoted = votedIndex >= 0
        this.hasVoted = isVoted
        // Branch order sets priority: expired beats voted, which beats own post. An expired poll
        // the viewer voted in therefore shows no highlight or check mark.
        if (isExpired) {
            //过期了
            setExpireStatusData(feedVoteInfo)
        } else if (isVoted) {
            //显示投票状态
            showVotedStatus(feedVoteInfo, votedIndex)
        } else if (isSelfPost) {
            //没投过票，但是是自己的贴
            setNormalStatusSelfPostData(feedVoteInfo)
        } else {
            //没投过票.不是自己的贴
            setNormalStatusData(feedVoteInfo)
        }
    }

    /**
     * 设置已过期时的数据
     */
    private fun setExpireStatusData(
            voteInfo: FeedVoteInfo
    ) {
        // Draws all cards as plain results: percentages and progress bars shown, no check mark,
        // and the same grey look for every option.
        voteInfo.let { theVoteInfo ->
            val option1 = theVoteInfo.optionList.getOrNull(0)
            // A missing percentage entry shows as 0%, with a zero-width bar.
            val percent1 = theVoteInfo.percentList.getOrNull(0) ?: 0
            voteChoiceCardView1.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView1.text = option1?.optionContent
            voteChoiceSelectMarkView1.visibility = View.GONE
            voteChoiceTitleView1.setTextColor(Color.parseColor("#4D000000"))
            voteChoicePercentView1.visibility = View.VISIBLE
            voteChoicePercentView1.text = "$percent1%"
            voteChoicePercentView1.setTextColor(Color.parseColor("#4D000000"))
            voteChoiceProgressView1.visibility = View.VISIBLE
            voteChoiceProgressView1.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            // The bar width is set inside post, not during binding, which may run before layout
            // has measured the card. Example: a card 600 px wide at 35 percent gives 600 * 35 /
            // 100.0 = 210.0, so the bar is 210 px.
            voteChoiceCardView1.post {
                (voteChoiceProgressView1.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView1.width * percent1) / 100.0).toInt()
                    voteChoiceProgressView1.layoutParams = it
                }
            }

            val option2 = theVoteInfo.optionList.getOrNull(1)
            val percent2 = theVoteInfo.percentList.getOrNull(1) ?: 0
            voteChoiceCardView2.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView2.text = option2?.optionContent
            voteChoiceSelectMarkView2.visibility = View.GONE
            voteChoiceTitleView2.setTextColor(Color.parseColor("#4D000000"))
            voteChoicePercentView2.visibility = View.VISIBLE
            voteChoicePercentView2.text = "$percent2%"
            voteChoicePercentView2.setTextColor(Color.parseColor("#4D000000"))
            voteChoiceProgressView2.visibility = View.VISIBLE
            voteChoiceProgressView2.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView2.post {
                (voteChoiceProgressView2.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView2.width * percent2) / 100.0).toInt()
                    voteChoiceProgressView2.layoutParams = it
                }
            }

            val option3 = theVoteInfo.optionList.getOrNull(2)
            val percent3 = theVoteInfo.percentList.getOrNull(2) ?: 0
            // Cards 1 and 2 are always left visible; cards 3 and 4 are hidden when their option is
            // absent. This way a poll with two options collapses the unused slots.
            voteChoiceCardView3.visibility = if (option3 != null) View.VISIBLE else View.GONE
            voteChoiceCardView3.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView3.text = option3?.optionContent
            voteChoiceSelectMarkView3.visibility = View.GONE
            voteChoiceTitleView3.setTextColor(Color.parseColor("#4D000000"))
            voteChoicePercentView3.visibility = View.VISIBLE
            voteChoicePercentView3.text = "$percent3%"
            voteChoicePercentView3.setTextColor(Color.parseColor("#4D000000"))
            voteChoiceProgressView3.visibility = View.VISIBLE
            voteChoiceProgressView3.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView3.post {
                (voteChoiceProgressView3.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView3.width * percent3) / 100.0).toInt()
                    voteChoiceProgressView3.layoutParams = it
                }
            }

            val option4 = theVoteInfo.optionList.getOrNull(3)
            val percent4 = theVoteInfo.percentList.getOrNull(3) ?: 0
            // Same rule as card 3, so a three-option poll shows cards 1 to 3 only.
            voteChoiceCardView4.visibility = if (option4 != null) View.VISIBLE else View.GONE
            voteChoiceCardView4.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView4.text = option4?.optionContent
            voteChoiceSelectMarkView4.visibility = View.GONE
            voteChoiceTitleView4.setTextColor(Color.parseColor("#4D000000"))
            voteChoicePercentView4.visibility = View.VISIBLE
            voteChoicePercentView4.text = "$percent4%"
            voteChoicePercentView4.setTextColor(Color.parseColor("#4D000000"))
            voteChoiceProgressView4.visibility = View.VISIBLE
            voteChoiceProgressView4.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView4.post {
                (voteChoiceProgressView4.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView4.width * percent4) / 100.0).toInt()
                    voteChoiceProgressView4.layoutParams = it
                }
            }
        }
    }

    /**
     * 设置未过期时的数据
     */
    private fun setNormalStatusData(
            voteInfo: FeedVoteInfo
    ) {
        // Draws the choosable state: titles only, with percentages, progress bars and check marks
        // hidden, so no results show before voting.
        voteInfo.let { theVoteInfo ->
            voteChoiceCardView1.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            // The bar is hidden rather than resized, so a width set by an earlier bind on a reused
            // view stays hidden.
            voteChoiceProgressView1.visibility = View.GONE
            val option1 = theVoteInfo.optionList.firstOrNull()
            voteChoiceTitleView1.text = option1?.optionContent
            voteChoiceTitleView1.setTextColor(Color.parseColor(if (isExpired) "#4D000000" else "#B3000000"))
            voteChoicePercentView1.visibility = View.GONE
            voteChoiceSelectMarkView1.visibility = View.GONE

            voteChoiceCardView2.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceProgressView2.visibility = View.GONE
            val option2 = theVoteInfo.optionList.getOrNull(1)
            voteChoiceTitleView2.text = option2?.optionContent
            voteChoiceTitleView2.setTextColor(Color.parseColor(if (isExpired) "#4D000000" else "#B3000000"))
            voteChoicePercentView2.visibility = View.GONE
            voteChoiceProgressView2.visibility = View.GONE
            voteChoiceSelectMarkView2.visibility = View.GONE

            // Visibility here comes from the list size, not from a null check: three options make
            // size > 2 true and size > 3 false.
            voteChoiceCardView3.visibility = if (theVoteInfo.optionList.size > 2) View.VISIBLE else View.GONE
            voteChoiceCardView3.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceProgressView3.visibility = View.GONE
            val option3 = theVoteInfo.optionList.getOrNull(2)
            voteChoiceTitleView3.text = option3?.optionContent
            voteChoiceTitleView3.setTextColor(Color.parseColor(if (isExpired) "#4D000000" else "#B3000000"))
            voteChoicePercentView3.visibility = View.GONE
            voteChoiceProgressView3.visibility = View.GONE
            voteChoiceSelectMarkView3.visibility = View.GONE

            voteChoiceCardView4.visibility = if (theVoteInfo.optionList.size > 3) View.VISIBLE else View.GONE
            voteChoiceCardView4.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceProgressView4.visibility = View.GONE
            val option4 = theVoteInfo.optionList.getOrNull(3)
            voteChoiceTitleView4.text = option4?.optionContent
            voteChoiceTitleView4.setTextColor(Color.parseColor(if (isExpired) "#4D000000" else "#B3000000"))
            voteChoicePercentView4.visibility = View.GONE
            voteChoiceProgressView4.visibility = View.GONE
            voteChoiceSelectMarkView4.visibility = View.GONE
        }
    }

    /**
     * 设置未过期且是自己发的帖子时的数据
     */
    private fun setNormalStatusSelfPostData(
            voteInfo: FeedVoteInfo
    ) {
        // Lets the poster see live results on their own poll before voting: percentages and bars
        // appear, but nothing is highlighted and the cards stay tappable.
        voteInfo.let { theVoteInfo ->
            val option1 = theVoteInfo.optionList.getOrNull(0)
            // As in the expired view, a missing percentage falls back to 0.
            val percent1 = theVoteInfo.percentList.getOrNull(0) ?: 0
            voteChoiceCardView1.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView1.text = option1?.optionContent
            voteChoiceSelectMarkView1.visibility = View.GONE
            voteChoiceTitleView1.setTextColor(Color.parseColor("#B3000000"))
            voteChoicePercentView1.visibility = View.VISIBLE
            voteChoicePercentView1.text = "$percent1%"
            voteChoicePercentView1.setTextColor(Color.parseColor("#B3000000"))
            voteChoiceProgressView1.visibility = View.VISIBLE
            voteChoiceProgressView1.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView1.post {
                (voteChoiceProgressView1.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView1.width * percent1) / 100.0).toInt()
                    voteChoiceProgressView1.layoutParams = it
                }
            }

            val option2 = theVoteInfo.optionList.getOrNull(1)
            val percent2 = theVoteInfo.percentList.getOrNull(1) ?: 0
            voteChoiceCardView2.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView2.text = option2?.optionContent
            voteChoiceSelectMarkView2.visibility = View.GONE
            voteChoiceTitleView2.setTextColor(Color.parseColor("#B3000000"))
            voteChoicePercentView2.visibility = View.VISIBLE
            voteChoicePercentView2.text = "$percent2%"
            voteChoicePercentView2.setTextColor(Color.parseColor("#B3000000"))
            voteChoiceProgressView2.visibility = View.VISIBLE
            voteChoiceProgressView2.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView2.post {
                (voteChoiceProgressView2.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView2.width * percent2) / 100.0).toInt()
                    voteChoiceProgressView2.layoutParams = it
                }
            }

            val option3 = theVoteInfo.optionList.getOrNull(2)
            val percent3 = theVoteInfo.percentList.getOrNull(2) ?: 0
            // Card 3 hides when there is no third option; cards 1 and 2 stay visible in this state
            // as in the others.
            voteChoiceCardView3.visibility = if (option3 != null) View.VISIBLE else View.GONE
            voteChoiceCardView3.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView3.text = option3?.optionContent
            voteChoiceSelectMarkView3.visibility = View.GONE
            voteChoiceTitleView3.setTextColor(Color.parseColor("#B3000000"))
            voteChoicePercentView3.visibility = View.VISIBLE
            voteChoicePercentView3.text = "$percent3%"
            voteChoicePercentView3.setTextColor(Color.parseColor("#B3000000"))
            voteChoiceProgressView3.visibility = View.VISIBLE
            voteChoiceProgressView3.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView3.post {
                (voteChoiceProgressView3.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView3.width * percent3) / 100.0).toInt()
                    voteChoiceProgressView3.layoutParams = it
                }
            }

            val option4 = theVoteInfo.optionList.getOrNull(3)
            val percent4 = theVoteInfo.percentList.getOrNull(3) ?: 0
            voteChoiceCardView4.visibility = if (option4 != null) View.VISIBLE else View.GONE
            voteChoiceCardView4.setBackgroundResource(R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView4.text = option4?.optionContent
            voteChoiceSelectMarkView4.visibility = View.GONE
            voteChoiceTitleView4.setTextColor(Color.parseColor("#B3000000"))
            voteChoicePercentView4.visibility = View.VISIBLE
            voteChoicePercentView4.text = "$percent4%"
            voteChoicePercentView4.setTextColor(Color.parseColor("#B3000000"))
            voteChoiceProgressView4.visibility = View.VISIBLE
            voteChoiceProgressView4.setBackgroundColor(Color.parseColor("#FFF2F3F4"))
            voteChoiceCardView4.post {
                (voteChoiceProgressView4.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView4.width * percent4) / 100.0).toInt()
                    voteChoiceProgressView4.layoutParams = it
                }
            }
        }
    }

    /**
     * 显示投票状态
     */
    private fun showVotedStatus(voteInfo: FeedVoteInfo, votedIndex: Int) {
        // Used both by bindData for a stored vote and by a click handler right after a tap. Only
        // the card at votedIndex gets the selected background, accent text, check mark and tinted
        // bar.
        voteInfo.let { theVoteInfo ->
            val option1 = theVoteInfo.optionList.getOrNull(0)
            val percent1 = theVoteInfo.percentList.getOrNull(0) ?: 0
            // Every card's background is reset on each call, so a highlight left on a reused view
            // from an earlier bind is cleared unless its index matches again.
            voteChoiceCardView1.setBackgroundResource(if (votedIndex == 0) R.drawable.bg_feed_vote_select_choice_bg else R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView1.text = option1?.optionContent
            voteChoiceTitleView1.setTextColor(Color.parseColor(if (votedIndex == 0) "#FF06CCF7" else "#4D000000"))
            voteChoicePercentView1.visibility = View.VISIBLE
            voteChoicePercentView1.text = "$percent1%"
            voteChoicePercentView1.setTextColor(Color.parseColor(if (votedIndex == 0) "#FF06CCF7" else "#4D000000"))
            // Exactly one check mark shows when votedIndex is 0 to 3; any other value shows none.
            voteChoiceSelectMarkView1.visibility = if (votedIndex == 0) View.VISIBLE else View.GONE
            voteChoiceProgressView1.visibility = View.VISIBLE
            // The voted card's bar gets its own color, while the rest keep the shared plain bar
            // color.
            voteChoiceProgressView1.setBackgroundColor(Color.parseColor(if (votedIndex == 0) "#1A24D8FF" else "#FFF2F3F4"))
            voteChoiceCardView1.post {
                (voteChoiceProgressView1.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView1.width * percent1) / 100.0).toInt()
                    voteChoiceProgressView1.layoutParams = it
                }
            }

            val option2 = theVoteInfo.optionList.getOrNull(1)
            val percent2 = theVoteInfo.percentList.getOrNull(1) ?: 0
            voteChoiceCardView2.setBackgroundResource(if (votedIndex == 1) R.drawable.bg_feed_vote_select_choice_bg else R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView2.text = option2?.optionContent
            voteChoiceTitleView2.setTextColor(Color.parseColor(if (votedIndex == 1) "#FF06CCF7" else "#4D000000"))
            voteChoicePercentView2.visibility = View.VISIBLE
            voteChoicePercentView2.text = "$percent2%"
            voteChoicePercentView2.setTextColor(Color.parseColor(if (votedIndex == 1) "#FF06CCF7" else "#4D000000"))
            voteChoiceSelectMarkView2.visibility = if (votedIndex == 1) View.VISIBLE else View.GONE
            voteChoiceProgressView2.visibility = View.VISIBLE
            voteChoiceProgressView2.setBackgroundColor(Color.parseColor(if (votedIndex == 1) "#1A24D8FF" else "#FFF2F3F4"))
            voteChoiceCardView2.post {
                (voteChoiceProgressView2.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView2.width * percent2) / 100.0).toInt()
                    voteChoiceProgressView2.layoutParams = it
                }
            }

            val option3 = theVoteInfo.optionList.getOrNull(2)
            val percent3 = theVoteInfo.percentList.getOrNull(2) ?: 0
            // Cards 3 and 4 hide again here, so a tap cannot reveal a slot with no option.
            voteChoiceCardView3.visibility = if (option3 != null) View.VISIBLE else View.GONE
            voteChoiceCardView3.setBackgroundResource(if (votedIndex == 2) R.drawable.bg_feed_vote_select_choice_bg else R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView3.text = option3?.optionContent
            voteChoiceTitleView3.setTextColor(Color.parseColor(if (votedIndex == 2) "#FF06CCF7" else "#4D000000"))
            voteChoicePercentView3.visibility = View.VISIBLE
            voteChoicePercentView3.text = "$percent3%"
            voteChoicePercentView3.setTextColor(Color.parseColor(if (votedIndex == 2) "#FF06CCF7" else "#4D000000"))
            voteChoiceSelectMarkView3.visibility = if (votedIndex == 2) View.VISIBLE else View.GONE
            voteChoiceProgressView3.visibility = View.VISIBLE
            voteChoiceProgressView3.setBackgroundColor(Color.parseColor(if (votedIndex == 2) "#1A24D8FF" else "#FFF2F3F4"))
            voteChoiceCardView3.post {
                (voteChoiceProgressView3.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView3.width * percent3) / 100.0).toInt()
                    voteChoiceProgressView3.layoutParams = it
                }
            }

            val option4 = theVoteInfo.optionList.getOrNull(3)
            val percent4 = theVoteInfo.percentList.getOrNull(3) ?: 0
            voteChoiceCardView4.visibility = if (option4 != null) View.VISIBLE else View.GONE
            voteChoiceCardView4.setBackgroundResource(if (votedIndex == 3) R.drawable.bg_feed_vote_select_choice_bg else R.drawable.bg_feed_vote_choice_bg)
            voteChoiceTitleView4.text = option4?.optionContent
            voteChoiceTitleView4.setTextColor(Color.parseColor(if (votedIndex == 3) "#FF06CCF7" else "#4D000000"))
            voteChoicePercentView4.visibility = View.VISIBLE
            voteChoicePercentView4.text = "$percent4%"
            voteChoicePercentView4.setTextColor(Color.parseColor(if (votedIndex == 3) "#FF06CCF7" else "#4D000000"))
            voteChoiceSelectMarkView4.visibility = if (votedIndex == 3) View.VISIBLE else View.GONE
            voteChoiceProgressView4.visibility = View.VISIBLE
            voteChoiceProgressView4.setBackgroundColor(Color.parseColor(if (votedIndex == 3) "#1A24D8FF" else "#FFF2F3F4"))
            // Card 4's bar is sized like the others, from the card's width once the posted
            // runnable runs and its percentage out of 100.
            voteChoiceCardView4.post {
                (voteChoiceProgressView4.layoutParams as ViewGroup.LayoutParams).let {
                    it.width = ((voteChoiceCardView4.width * percent4) / 100.0).toInt()
                    voteChoiceProgressView4.layoutParams = it
                }
            }
        }
    }

}
