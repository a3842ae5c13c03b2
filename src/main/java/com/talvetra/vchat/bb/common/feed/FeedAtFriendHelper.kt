/*
 * Rewrites encoded @-friend markers in a feed message as "@name " text. When colouring is on, each
 * one also becomes a tinted clickable span that opens that user's profile. Both builders parse the
 * same way: each pattern match is paired with the list entry at the same position, accepted
 * matches are kept in reverse order, and a SpannableStringBuilder is rewritten from the end
 * backwards. highlightAtFriends also puts the result on the TextView, while buildAtFriendText only
 * returns it. Span clicks set a shared flag that other click handlers can query.
 */
package com.talvetra.vchat.bb.common.feed

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.entity.feed.FeedAtFriendInfo
import java.io.Serializable
import java.util.regex.Pattern

/**
 * @Description
 * 处理@好友文本高亮和@好友跳转功能
 */
object FeedAtFriendHelper {

    /**
     * Shared by every span from both builders. The spans here only set it to true, so clearing it
     * is up to callers.
     */
    private var clickSuppressed = false

    /**
     * @好友被点击时置为true，用于标记点击已被@好友处理
     */
    fun setClickSuppressed(suppressed: Boolean) {
        clickSuppressed = suppressed
    }

    fun isClickSuppressed(): Boolean {
        return clickSuppressed
    }

    /**
     * 高亮含有@好友文本的信息
     */
    fun highlightAtFriends(tv: TextView?, msg: CharSequence?, atList: List<FeedAtFriendInfo>?, showColor: Boolean = true): CharSequence? {
        // With nothing to parse or no friends to map, the message is shown and returned unchanged,
        // and no movement method is installed.
        if (msg.isNullOrEmpty() || atList.isNullOrEmpty()) {
            tv?.text = msg
            return msg
        }

        // Group 1 captures the run of five or more digits at the end of the marker and is used as
        // the user id.
        val regex = "\\[@\\|&#%#&\\|([0-9]{5,})\\]"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(msg)

        var index = 0
        val matchList = arrayListOf<AtFriendRegexMatchInfo>()

        while (matcher.find()) {

            // The n-th marker is checked against the n-th list entry, and index advances even on a
            // mismatch. Markers past the end of the list get null and stay as raw text.
            val matchAtFriend = atList.getOrNull(index)
            val atFriendId = matcher.group(1)

            if (atFriendId == matchAtFriend?.userId) {
                val start = matcher.start()
                val end = matcher.end()
                val userName = matchAtFriend?.userName ?: ""
                val replaceText = "@$userName "//注意此处名字末尾多了个空格
                // Front insertion orders matches from last to first. With markers at 3..20 and
                // 30..47, the later one is replaced first, so 3..20, taken from the original text,
                // still lines up.
                matchList.add(0, AtFriendRegexMatchInfo(start, end, replaceText, atFriendId))
            }
            index++
        }

        val builder = SpannableStringBuilder()
        builder.append(msg)

        matchList.forEach {
            builder.replace(it.start, it.end, it.replaceText)
            if (showColor) {
                // The span covers the replacement, trailing space included: "@Ann " spans
                // start..start+5. Without showColor the marker is still replaced but nothing is
                // clickable.
                builder.setSpan(AtFriendProfileSpan(it), it.start, it.start + it.replaceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#24D8FF")), it.start, it.start + it.replaceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tv?.movementMethod = LinkMovementMethod.getInstance()
        tv?.text = builder

        return builder
    }

    /**
     * 生成高亮后的文本，有@好友时不设置到tv
     */
    fun buildAtFriendText(tv: TextView?, msg: CharSequence?, atList: List<FeedAtFriendInfo>?, showColor: Boolean): CharSequence? {
        // The TextView is written only on this early path. When markers exist, the caller must set
        // the returned text and a movement method.
        if (msg.isNullOrEmpty() || atList.isNullOrEmpty()) {
            tv?.text = msg
            return msg
        }

        val regex = "\\[@\\|&#%#&\\|([0-9]{5,})\\]"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(msg)

        var index = 0
        val matchList = arrayListOf<AtFriendRegexMatchInfo>()

        while (matcher.find()) {

            val matchAtFriend = atList.getOrNull(index)
            val atFriendId = matcher.group(1)

            if (atFriendId == matchAtFriend?.userId) {
                val start = matcher.start()
                val end = matcher.end()
                val userName = matchAtFriend?.userName ?: ""
                val replaceText = "@$userName "//注意此处名字末尾多了个空格
                matchList.add(0, AtFriendRegexMatchInfo(start, end, replaceText, atFriendId))
            }
            index++
        }

        val builder = SpannableStringBuilder()
        builder.append(msg)

        matchList.forEach {
            builder.replace(it.start, it.end, it.replaceText)
            if (showColor) {
                builder.setSpan(AtFriendProfileSpanAlt(it), it.start, it.start + it.replaceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#24D8FF")), it.start, it.start + it.replaceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return builder
    }

    class AtFriendProfileSpan(private val info: AtFriendRegexMatchInfo) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The flag is raised before navigation so an outer click listener can tell this tap
            // was a mention.
            FeedAtFriendHelper.setClickSuppressed(true)

            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", info.userId)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false//去掉下横线
        }

    }

    class AtFriendProfileSpanAlt(private val info: AtFriendRegexMatchInfo) : ClickableSpan() {
        override fun onClick(widget: View) {
            FeedAtFriendHelper.setClickSuppressed(true)

            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", info.userId)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false//去掉下横线
        }

    }

    data class AtFriendRegexMatchInfo(
            val start: Int,
            val end: Int,
            val replaceText: String,
            val userId: String
    ) : Serializable


}
