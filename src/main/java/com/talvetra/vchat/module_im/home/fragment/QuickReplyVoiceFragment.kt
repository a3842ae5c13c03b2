/*
 * Shows and edits the user's recorded voice greetings: it loads them from the server into a
 * horizontal staggered grid with four rows, lets the user record a new clip, upload it and
 * register it as a greeting, and deletes an entry after a long-press confirmation. Recording runs
 * in a dialog fragment whose callback stores the clip and its upload request in pendingAudioInfo
 * and pendingUploadRequest, then swaps the record button for a result row. Submitting calls
 * uploadVoice, whose success passes the returned filename to addQuickReply, which then reloads the
 * list through loadQuickReplies. Tapping a greeting posts a ConfigEvent and closes the parent
 * QuickReplyFragment.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.app.common.event.ConfigEvent
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiResponse
import com.talvetra.vchat.module_im.home.HomeItemListener
import com.talvetra.vchat.module_im.home.adapter.QuickReplyVoiceAdapter
import com.talvetra.vchat.module_im.home.view.ControlListenerSwitchCompat
import com.talvetra.vchat.res.R
import com.talvetra.vchat.satistics.log.MinigameChatLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class QuickReplyVoiceFragment : BaseFragment() {

    /**
     * 快捷回复LISTVIEW
     */
    var quickReplyList: RecyclerView? = null
    /**
     * listviewAdapter
     */
    private var quickReplyAdapter: QuickReplyVoiceAdapter? = null

    /**
     * Shown whenever the adapter is missing or holds no items after a load attempt, and hidden
     * otherwise.
     */
    var emptyView: LinearLayout? = null

    /**
     * 语音录制按钮
     */
    var recordLayout: LinearLayout? = null

    /**
     * 语音录制结果按钮
     */
    private var voiceResultLayout: LinearLayout? = null

    /**
     * 录制语言播放按钮
     */
    var voiceSvgaView: MomoSVGAImageView? = null

    /**
     * 自动打招呼开关
     */
    var noDisturbSwitch: ControlListenerSwitchCompat? = null

    /**
     * Label in the result row, set to the next audio name from the last load, or a fixed fallback
     * name, followed by the clip duration.
     */
    private var durationText: TextView? = null

    var submitButton: TextView? = null

    /**
     * Result of the last successful load; here only its nextAudioName is read, when a recording
     * finishes.
     */
    var textHiResponse: QuickReplyTextHiResponse? = null

    /**
     * Clip from the last finished recording; while it is non-null, a submit tap starts an upload.
     * It is cleared after a successful upload.
     */
    var pendingAudioInfo: FeedAudioInfo? = null

    /**
     * Upload parameters paired with pendingAudioInfo; uploadVoice sends nothing while this is
     * null.
     */
    var pendingUploadRequest: FeedAudioUploadRequest? = null

    /**
     * Filled from the "userId" argument in initData; it stays empty when there are no arguments or
     * no such key.
     */
    private var userId: String = ""

    override fun initArguments(arguments: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.im_quick_reply_voice_fragment;
    }

    override fun initData() {
        // 获取传递的 key
        userId = arguments?.getString("userId", "") ?: ""
    }

    /**
     * 上传音频
     */
    fun uploadVoice() {
        if (null != pendingUploadRequest) {
            // Sends the whole clip in one call, using the uuid, offset, length and index prepared
            // by the recording dialog, with the file at filePath attached as a multipart part.
            NetRequests.subscribe3(
                activity, ServiceLocator.instance.createDefaultService(ImApi::class.java)
                    .uploadVoice(
                        pendingUploadRequest!!.uuid,
                        pendingUploadRequest!!.offset,
                        pendingUploadRequest!!.length,
                        pendingUploadRequest!!.index,
                        FileUtils.buildFilePart(pendingUploadRequest!!.filePath)
                    ), object : ResponseCallback<AudioUploadResponse>() {

                    override fun onSuccess(data: VchatResponse<AudioUploadResponse>) {
                        // The server filename is registered as a greeting only on an ok response;
                        // the pending pair is then cleared and the record button restored. A
                        // non-ok reply leaves the result row visible, so the user can submit
                        // again.
                        if (data.isOk()) {
                            // 添加到打招呼库
                            addQuickReply(data.data?.filename, pendingAudioInfo?.duration)
                            pendingAudioInfo = null
                            pendingUploadRequest = null
                            voiceResultLayout?.visibility = View.GONE
                            recordLayout?.visibility = View.VISIBLE
                        }
                    }

                    override fun onFailure(msg: String) {
                        // A blank message becomes a fixed network-problem toast; the pending clip
                        // is kept, so submit can be retried.
                        if (TextFormatUtils.isNullOrEmpty(msg)) {
                            ToastUtil.showErrorToast("网络问题")
                        } else {
                            ToastUtil.showErrorToast(msg)
                        }
                    }
                })
        }
    }

    /**
     * 添加打招呼信息
     */
    fun addQuickReply(filename: String?, duration: Int?) {
        // Registers the uploaded file and its duration as a new voice greeting. On an ok response
        // the list is reloaded so the entry appears, and the toast says it is awaiting review.
        NetRequests.subscribe3(
            activity, ServiceLocator.instance.createDefaultService(ImApiService::class.java)
                .addHiAudio(filename, duration), object : ResponseCallback<Any>() {

                override fun onSuccess(data: VchatResponse<Any>) {
                    if (data.isOk()) {
                        this@QuickReplyVoiceFragment.loadQuickReplies()
                        ToastUtil.showToast("添加成功，等待审核通过")
                    }
                }

                override fun onFailure(msg: String) {
                    if (TextFormatUtils.isNullOrEmpty(msg)) {
                        ToastUtil.showErrorToast("网络问题")
                    } else {
                        ToastUtil.showErrorToast(msg)
                    }
                }
            })
    }

    /**
     * 删除快捷消息
     */
    fun deleteQuickReply(id: String) {
        // Sends the delete and leaves the result to QuickReplyDeleteCallback.
        // DeleteConfirmListener has already removed the row locally, so a failed delete only shows
        // a toast, and the row stays gone until the next load replaces the items.
        NetRequests.subscribe3(
            activity, ServiceLocator.instance.createDefaultService(ImApiService::class.java)
                .deleteHi(id, 2), QuickReplyDeleteCallback()
        )
    }

    /**
     * 加载快捷回复
     */
    fun loadQuickReplies() {
        // Fetches the voice greetings and the auto-greeting status. Every outcome ends by setting
        // emptyView from the adapter's current item count, so a failed load keeps showing whatever
        // was listed before.
        NetRequests.subscribe3(activity,
            ServiceLocator.instance.createDefaultService(ImApiService::class.java).getHiAudioMsgs(),
            object : ResponseCallback<QuickReplyTextHiResponse>() {
                override fun onSuccess(data: VchatResponse<QuickReplyTextHiResponse>) {
                    if (data.isOk()) {
                        if (null != data.data) {
                            // The switch is checked only when autoHiStatus equals 1; any other
                            // value, including null, unchecks it.
                            noDisturbSwitch?.setChecked(data.data?.autoHiStatus == 1)
                            textHiResponse = data.data
                            // Replaces the adapter contents with customMsgs, which may be null.
                            quickReplyAdapter?.setItems(data.data?.customMsgs)
                            if (null == quickReplyAdapter || quickReplyAdapter!!.getItemCount() <= 0) {
                                emptyView?.visibility = View.VISIBLE;
                            } else {
                                emptyView?.visibility = View.GONE;
                            }
                        }
                    } else {
                        // A non-ok reply leaves the switch, textHiResponse and the list unchanged.
                        if (null == quickReplyAdapter || quickReplyAdapter!!.getItemCount() <= 0) {
                            emptyView?.visibility = View.VISIBLE;
                        } else {
                            emptyView?.visibility = View.GONE;
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    if (TextFormatUtils.isNullOrEmpty(msg)) {
                        ToastUtil.showErrorToast("网络问题")
                    } else {
                        ToastUtil.showErrorToast(msg)
                    }
                    if (null == quickReplyAdapter || quickReplyAdapter!!.getItemCount() <= 0) {
                        emptyView?.visibility = View.VISIBLE;
                    } else {
                        emptyView?.visibility = View.GONE;
                    }
                }
            })
    }

    /**
     * Fragment tag for the recording dialog shown by showVoiceRecordDialog.
     */
    private val voiceRecordTag = "quick_reply_new_voice_record"

    /**
     * 打开对话框
     */
    fun showVoiceRecordDialog() {
        // A new dialog is created on each call; its callback fills the pending fields that the
        // submit button and uploadVoice later use.
        val dialog = QuickReplyVoiceRecordFragment()
        dialog.setArguments(Bundle()) // 如果需要传递参数，可以在这里添加
        dialog.setUploadCallback(object :
            QuickReplyVoiceRecordFragment.UploadCallback {
            override fun onUploadRequested(
                feedAudioInfo: FeedAudioInfo,
                uploadRequest: FeedAudioUploadRequest
            ) {
                // Overwrites any earlier clip that was not submitted, so only the latest recording
                // can be uploaded.
                pendingAudioInfo = feedAudioInfo
                pendingUploadRequest = uploadRequest

                voiceResultLayout?.visibility = View.VISIBLE
                recordLayout?.visibility = View.GONE

                // For example, nextAudioName "A" with a duration of 5 gives "A 5″". Before any
                // successful load, the fixed fallback name is used instead.
                durationText?.setText("${textHiResponse?.nextAudioName ?: "音频"} ${feedAudioInfo?.duration}″")
            }
        })
        // showNow commits synchronously; nothing is shown while the fragment has no activity.
        activity?.supportFragmentManager?.let {
            dialog.showNow(it, voiceRecordTag)
        }
    }

    /**
     * Binds the views, wires the listeners and the adapter, then starts the first load.
     * loadQuickReplies must run after the adapter is created; otherwise its result would find no
     * adapter, and the empty view would always be shown.
     */
    override fun initEvents() {
        // 查找ID
        emptyView = contentView.findViewById(R.id.ll_empty_view)
        quickReplyList = contentView.findViewById(R.id.recyclerView)

        recordLayout = contentView.findViewById(R.id.ll_voice_record)
        voiceSvgaView = contentView.findViewById(R.id.feed_voice_svga)

        noDisturbSwitch = contentView.findViewById(R.id.switch_no_disturb)

        durationText = contentView.findViewById(R.id.tv_record_result_duration)
        submitButton = contentView.findViewById(R.id.tv_record_result_sumlit_btn)
        voiceResultLayout = contentView.findViewById(R.id.ll_voice_record_result)

        val quickReplyDesc = contentView.findViewById<ImageView>(R.id.quick_reply_desc)
        quickReplyDesc.setOnClickListener { v: View? ->
            if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                ToastUtil.showToast("自动向有缘人打招呼，有回复后通知")
            }
        }

        submitButton?.let {
            it.setOnClickListener { v: View? ->
                if (null == pendingAudioInfo) {
                    return@setOnClickListener
                }

                uploadVoice()
            }
        }

        recordLayout?.let {
            it.setOnClickListener { v: View? ->
                if ((quickReplyAdapter?.getItemCount() ?: 0) >= 20) {
                    ToastUtil.showToast("最多添加20条语音招呼哦")
                    return@setOnClickListener
                }

                showVoiceRecordDialog()
            }
        }

        voiceSvgaView?.loadFromAssets(
            "feed_voice_pitch_play_v2.svga", Int.MAX_VALUE, null,
            false
        )

        // 初始化适配器
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL)
        quickReplyList?.setLayoutManager(staggeredGridLayoutManager)
        quickReplyAdapter = QuickReplyVoiceAdapter()
        quickReplyList?.setAdapter(quickReplyAdapter)
        quickReplyList?.setVisibility(View.VISIBLE)
        quickReplyList?.setItemAnimator(null)
        quickReplyAdapter?.listener = object : HomeItemListener {
            // 长按
            override fun onItemLongClick(view: View, position: Int) {
                // Asks for confirmation on a long press; the position captured here is the row
                // that DeleteConfirmListener later removes.
                CommonConfirmDialog.factory.show(
                    childFragmentManager,
                    "QuickReplyLabelFragmentClose",
                    "确认删除这条消息吗?",
                    "",
                    null,
                    DeleteConfirmListener(
                        this@QuickReplyVoiceFragment,
                        position
                    ),
                    "我再想想",
                    "确认",
                    hasShadow = true,
                    shadow = 0.5f
                )
            }

            // 点击详情
            override fun onItemClick(view: View, position: Int) {
            }

            // 点击打招呼
            override fun onItemUpdate(v: View?, duration: Float, url: String?, vid: String?) {
                // Sending a greeting logs the click and passes duration, url and vid to
                // subscribers through a ConfigEvent. It then closes the surrounding
                // QuickReplyFragment when that is the parent.
                MinigameChatLog.INSTANCE.clickCustomGreetingSend("voice")
                EventBusUtil.postEvent(ConfigEvent(false, "", duration, url, vid))

                if (this@QuickReplyVoiceFragment.parentFragment is QuickReplyFragment) {
                    (this@QuickReplyVoiceFragment.parentFragment as QuickReplyFragment).dismiss()
                }
            }
        }

        loadQuickReplies()
    }

    override fun refreshData() {
    }

    override fun onPause() {
        super.onPause()
        // Posts a ResumeEvent every time this fragment pauses.
        EventBusUtil.postEvent(ResumeEvent())
    }

    /**
     * Confirm handler for the long-press dialog; it holds the fragment and the row position to
     * delete.
     */
    class DeleteConfirmListener(
        private val fragment: QuickReplyVoiceFragment,
        private val position: Int,
    ) : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            // 删除
            fragment.quickReplyAdapter?.getItems()?.get(position)?.let {
                it.id?.let { id ->
                    fragment.deleteQuickReply(id)
                }
            }
            fragment.quickReplyAdapter?.getItems()?.removeAt(position)
            fragment.quickReplyAdapter?.notifyDataSetChanged()
        }
    }
}
