package com.talvetra.vchat.feed.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.FeedSendInfo
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.helper.FeedPublishHelper
import com.talvetra.vchat.feed.helper.UploadListener
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * The feed publish screen (route /feed/publish): the text of a post, handed to FeedPublishHelper,
 * which uploads and publishes it in turn. Callers say where they open it from
 * ("bundle_key_4_feed_publish_type") and start it for a result: RESULT_OK once the post is taken.
 */
class FeedPublishActivity : BaseUIActivity() {

    private var fromType: FeedPublishFromType? = null
    private var source: String? = null
    private var contentEdit: EditText? = null

    /**
     * Set while a post of this screen is being taken; a voice recording started meanwhile would
     * not belong to it.
     */
    private var conflictMessage: String? = null

    fun getPublishConflictMessage(): String? = conflictMessage

    override fun initBundleParms(bundle: Bundle?) {
        fromType = bundle?.getSerializable("bundle_key_4_feed_publish_type") as? FeedPublishFromType
        source = bundle?.getString("bundle_key_4_source")
    }

    override fun onBindContentLayout(): Int = R.layout.feed_activity_publish

    override fun initData() {}

    override fun initEvent() {
        showCommonTitleDesc("发布动态")
        contentEdit = findViewById(R.id.feed_publish_content)
        findViewById<TextView>(R.id.feed_publish_send)?.setOnClickListener { publish() }
    }

    private fun publish() {
        val content = contentEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("说点什么吧")
            return
        }
        val sendInfo = FeedSendInfo(
            videoPathList = null, picsPathList = null, content = content, feedLabelBean = null,
            picsPathImageInfoList = null, lat = null, lng = null, source = source, changedCityName = null,
            feedPublishFromType = fromType, hideMode = 0, feedAudioInfo = null, mFeedVideoBean = null,
            mFeedAtBeanList = null, mFeedVoteDate = null, card = null, roomCardRoomId = null
        )
        conflictMessage = "正在发布动态"
        FeedPublishHelper.submit(sendInfo, object : UploadListener {
            override fun onAccepted() {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(s: String?) {
                conflictMessage = null
                ToastUtil.showToast(s)
            }

            override fun onFinish() {
                conflictMessage = null
            }
        })
    }
}
