package com.talvetra.vchat.feed.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.FeedSendInfo
import com.talvetra.vchat.bb.common.entity.feed.AddVoteInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.entity.feed.VoteDateInfo
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.PictureListener
import com.talvetra.vchat.feed.adapter.PublishPhotoAdapter
import com.talvetra.vchat.feed.fragment.FeedPublishPermissionFragment
import com.talvetra.vchat.feed.fragment.FeedVoteCreateFragment
import com.talvetra.vchat.feed.helper.FeedPublishHelper
import com.talvetra.vchat.feed.helper.UploadListener
import com.talvetra.vchat.framework.util.ToastUtil
import org.json.JSONArray

/**
 * The feed publish screen (route /feed/publish): text, pictures, a recorded voice, a vote, a label and
 * who may see the post, handed to FeedPublishHelper, which uploads and publishes it in turn. Callers
 * say where they open it from ("bundle_key_4_feed_publish_type") and may fill it in ahead (text,
 * picture paths as a JSON array, a voice, a label); it ends with RESULT_OK once the post is taken.
 */
class FeedPublishActivity : BaseUIActivity(), FeedVoteCreateFragment.VoteSubmitListener {

    private var fromType: FeedPublishFromType? = null
    private var source: String? = null
    private var contentEdit: EditText? = null
    private var presetContent: String? = null
    /**
     * Holds only the preset paths from the bundle. After initEvent the adapter's getPhotoUrls() is
     * what gets published.
     */
    private val pictures = ArrayList<String>()
    private var photoAdapter: PublishPhotoAdapter? = null
    private var audioInfo: FeedAudioInfo? = null
    private var audioRequest: FeedAudioUploadRequest? = null
    private var vote: VoteDateInfo? = null
    private var label: FeedLableBean? = null

    /** The post's hide_mode: 0 everyone, 4 friends only, 2 only me (the permission dialog's codes). */
    private var hideMode = 0

    /**
     * Set while a post of this screen is being taken; a voice recording started meanwhile would
     * not belong to it.
     */
    private var conflictMessage: String? = null

    fun getPublishConflictMessage(): String? = conflictMessage

    override fun initBundleParms(bundle: Bundle?) {
        // "as?" turns a missing extra or one of another type into null instead of throwing.
        fromType = bundle?.getSerializable("bundle_key_4_feed_publish_type") as? FeedPublishFromType
        source = bundle?.getString("bundle_key_4_source")
        presetContent = bundle?.getString("bundle_key_4_feed_content_publish")
        val pics = bundle?.getString("bundle_key_4_feed_img_publish")
        if (!TextUtils.isEmpty(pics)) {
            // A non-empty string that is not a JSON array throws JSONException here, so callers
            // must pass a valid array.
            val array = JSONArray(pics)
            for (i in 0 until array.length()) pictures.add(array.getString(i))
        }
        audioInfo = bundle?.getSerializable("bundle_key_4_feed_record_info") as? FeedAudioInfo
        (bundle?.getSerializable("bundle_key_4_feed_lable_info") as? FeedLabelInfo)?.let {
            // Only the label's id and name are carried over into the bean that is published.
            label = FeedLableBean().apply { labelid = it.labelid; name = it.name }
        }
    }

    override fun onBindContentLayout(): Int = R.layout.feed_activity_publish

    override fun initData() {}

    override fun initEvent() {
        showCommonTitleDesc("发布动态")
        contentEdit = findViewById(R.id.feed_publish_content)
        contentEdit?.setText(presetContent)
        photoAdapter = PublishPhotoAdapter().apply {
            setListener(object : PictureListener {
                override fun onPictureLoad(picPath: String, imageView: ImageView) {}

                override fun onClear() {
                    // pic_count is the number of slots left out of 9: with 4 pictures chosen, the
                    // picker allows 5 more.
                    ARouter.getInstance().build("/select/activity").withInt("pic_mode", 1)
                        .withInt("pic_count", 9 - getPhotoUrls().size)
                        .navigation(this@FeedPublishActivity, REQUEST_PICTURES)
                }

                override fun onPictureSelected(path: String) {
                    // Tapping a chosen picture removes it from the list.
                    removePhoto(path)
                }

                override fun onPicturesSelected(pathList: List<String>) {}
            })
        }
        findViewById<RecyclerView>(R.id.feed_publish_photos)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = photoAdapter
        }
        // A copy, so later changes to the adapter's list do not touch pictures.
        photoAdapter?.setDataList(ArrayList(pictures))
        findViewById<TextView>(R.id.feed_publish_voice)?.setOnClickListener {
            startActivityForResult(Intent(this, FeedVoiceRecordActivity::class.java), REQUEST_VOICE)
        }
        findViewById<TextView>(R.id.feed_publish_vote)?.setOnClickListener {
            FeedVoteCreateFragment().apply {
                // The current vote is passed in so the dialog opens filled; it is null when no
                // vote was made yet.
                arguments = Bundle().apply { putSerializable("VIEW_POINT_LIST", vote) }
            }.show(supportFragmentManager, "feed_vote_create")
        }
        val permissionView = findViewById<TextView>(R.id.feed_publish_permission)
        permissionView?.setOnClickListener {
            val dialog = FeedPublishPermissionFragment()
            dialog.setItemClickListener(object : FeedPublishPermissionFragment.ItemClickListener {
                override fun clickItem(index: Int) {
                    // HIDE_MODES turns the dialog row into a hide_mode code: row 1 gives 4
                    // (friends only).
                    hideMode = HIDE_MODES[index]
                    permissionView.text = PERMISSION_NAMES[index]
                    dialog.dismissAllowingStateLoss()
                }
            })
            dialog.show(supportFragmentManager, "feed_publish_permission")
            // show() only schedules the transaction; running it now makes sure the dialog is added
            // before setSelectedIndex is called on it.
            supportFragmentManager.executePendingTransactions()
            dialog.setSelectedIndex(hideMode)
        }
        findViewById<TextView>(R.id.feed_publish_send)?.setOnClickListener { publish() }
    }

    override fun onSubmit(title: String?, options: MutableList<AddVoteInfo>, label: FeedLableBean?) {
        vote = VoteDateInfo(title, ArrayList(options))
        // If the vote dialog returns no label, the label already chosen is kept.
        if (label != null) this.label = label
        findViewById<TextView>(R.id.feed_publish_vote)?.text = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a missing intent leaves the voice and pictures unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_VOICE) {
            audioInfo = data.getSerializableExtra("bundle_key_4_feed_record_info") as? FeedAudioInfo
            audioRequest = data.getSerializableExtra("bundle_key_4_feed_record_request") as? FeedAudioUploadRequest
            // The duration is shown with a trailing double quote: duration 12 shows as 12".
            findViewById<TextView>(R.id.feed_publish_voice)?.text = "${audioInfo?.duration}\""
        } else if (requestCode == REQUEST_PICTURES) {
            val picked = data.getStringArrayListExtra("result_picture") ?: return
            // New picks are appended after the current pictures; the limit of 9 relies on the
            // pic_count given to the picker.
            val all = ArrayList(photoAdapter?.getPhotoUrls() ?: arrayListOf())
            all.addAll(picked)
            photoAdapter?.setDataList(all)
        }
    }

    private fun publish() {
        val content = contentEdit?.text?.toString()?.trim()
        val pics = photoAdapter?.getPhotoUrls()
        // At least one of trimmed text, a picture, a voice or a vote is required. A label alone,
        // or text of only spaces, is refused.
        if (TextUtils.isEmpty(content) && pics.isNullOrEmpty() && audioInfo == null && vote == null) {
            ToastUtil.showToast("说点什么吧")
            return
        }
        val sendInfo = FeedSendInfo(
            videoPathList = null, picsPathList = pics, content = content,
            feedLabelBean = label?.let { arrayListOf(it) },
            picsPathImageInfoList = null, mFeedAudioUploadRequest = audioRequest, lat = null, lng = null,
            source = source, changedCityName = null, feedPublishFromType = fromType, hideMode = hideMode,
            feedAudioInfo = audioInfo, mFeedVideoBean = null, mFeedAtBeanList = null, mFeedVoteDate = vote,
            card = null, roomCardRoomId = null
        )
        // Set before submit so it is already in place while the helper works. onError and onFinish
        // clear it, and onAccepted closes the screen.
        conflictMessage = "正在发布动态"
        FeedPublishHelper.submit(sendInfo, object : UploadListener {
            override fun onAccepted() {
                // The screen closes as soon as the helper accepts the post.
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

    companion object {
        /**
         * These request codes tell the voice recorder's result apart from the picture picker's in
         * onActivityResult.
         */
        private const val REQUEST_VOICE = 1001
        private const val REQUEST_PICTURES = 1002
        /**
         * Parallel to the permission dialog's rows: both arrays must keep the same length and
         * order.
         */
        private val HIDE_MODES = intArrayOf(0, 4, 2)
        private val PERMISSION_NAMES = arrayOf("所有人可见", "仅好友可见", "仅自己可见")
    }
}
