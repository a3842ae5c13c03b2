/*
 * Collects a report's reason, description, up to eight pictures and, for report type "16", chosen
 * group chat messages, then sends it through ReportPresenter. On submit, the existing image files
 * are compressed. For type "4" each file is then uploaded, and ReportImageUploadListener calls
 * submitReport after the last upload; other types call submitReport after the last compression.
 * The counters and path lists these callbacks share are reset whenever uploadImages starts. The
 * presenter is attached in initData, detached in onDestroy, and answers through onReasonSubmitted,
 * showError or onReportFailed.
 */
package com.talvetra.vchat.activity.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.ReportGroupMessageEntity
import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo
import com.talvetra.vchat.app.common.event.ReportDoneEvent
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor
import com.talvetra.vchat.bb.common.util.luban.CompressListener
import com.talvetra.vchat.entity.ActionRequestEntity
import com.talvetra.vchat.entity.ReasonEntity
import com.talvetra.vchat.feed.helper.FeedImageUploader
import com.talvetra.vchat.feed.widget.SpaceItemDecoration
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.group.activity.GroupReportMessageListActivity
import com.talvetra.vchat.photo.ImageLoader
import com.talvetra.vchat.photo.PhotoGridAdapter
import com.talvetra.vchat.presenter.ReportPresenter
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.settings.ReasonView
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import java.io.Serializable

class ReportNewPublishActivity : BaseUIActivity(), ReasonView {

    private var rootView: View? = null

    private var picRecycler: RecyclerView? = null
    private var publishBtn: TextView? = null

    private var titleDescView: TextView? = null
    /**
     * Shown in the title view, but replaced by the bundle's title string whenever a bundle is
     * given, even when that key is absent.
     */
    private var titleDetail: String? = "举报"
    private var resultLayout: View? = null
    private var resultBackBtn: View? = null
    private var descEdit: EditText? = null
    private var descEditLayout: View? = null
    private var picCountView: TextView? = null
    private var editTextCount: TextView? = null
    private var chatMessageLayout: View? = null
    private var chatMessageHistoryCount: TextView? = null

    private val reportPresenter by lazy { ReportPresenter() }
    private var source: String? = null
    /**
     * Carries the reason, description and, for type "16", the chosen chat messages; replaced
     * wholesale by the bundle's entity.
     */
    private var requestEntity = ActionRequestEntity()

    /**
     * The 8 matches the pic_count handed to the picker and the "/8" counter text.
     */
    private val picAdapter by lazy { PhotoGridAdapter(8) }
    private val picPaths = arrayListOf<String>()
    /**
     * Number of images in the current compress run. Both picDone (compressions finished) and
     * picUploaded (uploads finished, advanced by ReportImageUploadListener) are compared with it
     * to decide when to submit.
     */
    internal var picTotal = 0
    private var picDone = 0
    internal var picUploaded = 0
    /**
     * Upload results, sent with the report only for type "4"; every other type sends picPaths
     * instead.
     */
    internal var uploadedImages = arrayListOf<UploadFeedImageInfo>()

    private var reportType: String? = null

    private var reportSubtype: String? = null

    private var groupId: String? = null

    private var userId: String? = null

    private var groupIsNotice: Boolean? = null

    override fun initBundleParms(bundle: Bundle?) {
        bundle?.let {
            reportType = it.getString("bundle_key_4_report_type")
            reportSubtype = it.getString("bundle_key_4_report_subtype")
            groupId = it.getString("bundle_key_4_report_group_id")
            userId = it.getString("bundle_key_4_report_user_id")
            titleDetail = it.getString("bundle_key_4_report_title_info_detail")
            source = it.getString("bundle_key_4_source")
            // The reason entity extra is required: the non-null cast throws if it is missing or of
            // another type.
            requestEntity = it.getSerializable("bundle_key_4_report_reason_entity") as ActionRequestEntity
            // Bundle.getBoolean yields false for an absent key, so groupIsNotice is non-null
            // whenever a bundle arrives.
            groupIsNotice = it.getBoolean("bundle_key_4_report_group_is_notice")
        }
    }

    override fun netDisconnect() {
    }

    override fun initData() {
        reportPresenter.attachView(this)
    }

    override fun initDefaultContentView() {
        setContentView(R.layout.activity_report_new_publish)
        initEvent()
    }

    override fun initEvent() {
        rootView = findViewById(R.id.rl_root_view)
        resultLayout = findViewById(R.id.report_result_layout)
        resultBackBtn = findViewById(R.id.report_result_back_btn)
        titleDescView = findViewById(R.id.tv_common_title_desc)
        titleDescView?.text = titleDetail

        chatMessageLayout = findViewById(R.id.chat_message_layout)
        chatMessageHistoryCount = findViewById(R.id.chat_message_history_count)
        // Only type "16" offers the chat history picker; its result arrives under request code
        // 9015.
        if ("16" == reportType) {
            // 群聊记录
            chatMessageLayout?.isVisible = true
            chatMessageLayout?.setOnClickListener {
                openGroupMessageList(this, it)
            }
        } else {
            chatMessageLayout?.isVisible = false
        }

        // 图片container
        picRecycler = findViewById(R.id.pic_recycler)
        picCountView = findViewById(R.id.tv_pic_count)
        picCountView?.text = "0/8"
        picRecycler?.layoutManager = GridLayoutManager(this, 3)
        picRecycler?.addItemDecoration(SpaceItemDecoration())
        // loadInto opens a preview of the given URL. clear relaunches the picker under request
        // 7003 with the current paths as selected_data. load removes that photo and refreshes the
        // counter.
        picAdapter.setListener(object : ImageLoader {
            override fun loadInto(imageUrl: String, view: ImageView) {
                val bundle = Bundle()
                bundle.putString("single_image_url", imageUrl)
                SelectImageNavigator.startPreview(bundle, view)
            }

            override fun clear() {
                val bundle = Bundle()
                bundle.putInt("pic_mode", 1)
                bundle.putInt("pic_count", 8)
                bundle.putString("from_type", "feed")
                bundle.putSerializable("selected_data", picAdapter.getSelectedPaths() as Serializable)
                SelectImageNavigator.startSelectWithBundle(bundle, this@ReportNewPublishActivity, 7003)
            }

            override fun load(imageUrl: String) {
                picAdapter.removePhoto(imageUrl)
                picCountView?.text = "${picAdapter.itemCount - 1}/8"
            }

            override fun loadAll(urls: List<String>) {}
        })
        picRecycler?.adapter = picAdapter

        publishBtn = findViewById(R.id.publish_report_btn)
        // Type "16" starts unselected, so onSubmitClick ignores taps until a chat history result
        // selects the button.
        publishBtn?.isSelected = reportType != "16"
        publishBtn?.setTextColor(
            Color.parseColor(
                if (publishBtn?.isSelected == true) {
                    "#242323"
                } else {
                    "#33242323"
                }
            )
        )
        publishBtn?.setOnClickListener {
            onSubmitClick(this, it)
        }
        descEditLayout = findViewById(R.id.report_desc_edit_layout)
        editTextCount = findViewById(R.id.tv_edit_text_count)
        editTextCount?.text = "0/100"
        descEdit = findViewById(R.id.report_desc_edit_text)
        descEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts the trimmed text, so surrounding spaces don't count; "  ab " shows 2/100.
                // At exactly 100 the number turns red, and at 100 or more the layout switches to
                // the reach-max background.
                val descCount = descEdit?.text.toString().trim().length
                val span = SpannableStringBuilder()
                span.append(descCount.toString())
                if (descCount == 100) {
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FF5353")), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                span.append("/100")
                editTextCount?.text = span
                descEditLayout?.setBackgroundResource(if (descCount >= 100) R.drawable.bg_report_desc_reach_max else R.drawable.bg_report_empty)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        findViewById<View>(R.id.iv_common_back).setOnClickListener { onBackClick(this, it) }
    }

    /**
     * Resets every counter and list before compressing, so a new submit never mixes with an
     * earlier run's results. Loading is shown right after the compressor is launched. It is
     * dismissed by onError, by showError or by a successful onReasonSubmitted.
     */
    private fun uploadImages(paths: List<String>) {
        picPaths.clear()
        picTotal = paths.size
        picDone = 0

        uploadedImages.clear()
        picUploaded = 0
        ImageCompressor.with(this)
            .load(paths)
            .ignoreBy(1024)
            .setTargetDir(StoragePaths.getCropDir())
            .setCompressListener(object : CompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    // picDone counts finished compressions and doubles as the upload index. With
                    // three images it goes 1, 2, 3, and for types other than "4" the third call
                    // submits. picPaths fills in completion order.
                    picDone++
                    picPaths.add(file.absolutePath)
                    // For type "4" submission waits for the uploads: ReportImageUploadListener
                    // submits once picUploaded equals picTotal.
                    if (reportType == "4") {
                        FeedImageUploader.uploadImage(
                            picDone,
                            file,
                            "reportReasonImg",
                            ReportImageUploadListener(this@ReportNewPublishActivity)
                        )
                    } else {
                        if (picTotal == picDone) {
                            submitReport()
                        }
                    }
                }

                // Counters stay as they are; the next uploadImages call resets them.
                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastUtil.show("图片处理失败，请重试")
                }

            })
            .launch()
        showLoading()
    }

    /**
     * Sends the report through the presenter method chosen by reportType, and types without a
     * branch of their own go to the generic submitReport. Type "4" sends uploaded image info; all
     * other types send local compressed paths.
     */
    internal fun submitReport() {
        // A missing type can't be routed, so loading ends and the user is asked to retry.
        if (TextUtils.isEmpty(reportType)) {
            hideLoading()
            ToastUtil.show("举报失败，请重试")
            return
        }
        if ("4" == reportType) {
            reportPresenter.submitReportWithImages(requestEntity, uploadedImages)
            return
        }

        if ("7" == reportType || "8" == reportType) {
            // Appeal types "7" and "8" also log a group report with the chosen reason.
            FeedLog.instance.report("group", requestEntity.reason)
            reportPresenter.submitAppeal(requestEntity, picPaths)
            return
        }
        if ("12" == reportType) {
            reportPresenter.submitGroupJoinReport(requestEntity, picPaths)
            return
        }
        if ("14" == reportType) {
            reportPresenter.submitGroupNameReport(requestEntity, picPaths)
            return
        }
        if ("15" == reportType) {
            reportPresenter.submitGroupHeadReport(requestEntity, picPaths)
            return
        }
        if ("16" == reportType) {
            reportPresenter.submitGroupMessageReport(requestEntity, picPaths)
            return
        }
        reportPresenter.submitReport(requestEntity, picPaths)

    }

    override fun onDestroy() {
        super.onDestroy()
        reportPresenter.detachView()
    }

    override fun onReasonsLoaded(reasonEntity: VchatResponse<List<ReasonEntity>>?) {
        // ignore
    }

    /**
     * Success shows the result panel and arms its back button. It also posts ReportDoneEvent and a
     * ReportSubmitEvent carrying the type, feed id and user id. On failure only a non-empty server
     * message is shown.
     */
    override fun onReasonSubmitted(vResponse: VchatResponse<Any>?) {
        if (null != vResponse && vResponse.isOk) {
            vchatLoadingDismiss()
            resultLayout?.visibility = View.VISIBLE
            resultBackBtn?.isSelected = true
            resultBackBtn?.setOnClickListener { onResultBackClick(this, it) }

            EventBusUtil.postEvent(ReportDoneEvent())
            EventBusUtil.postEvent(ReportSubmitEvent(reportType, requestEntity.feedid, requestEntity.userid))
        } else {
            if (!TextUtils.isEmpty(vResponse?.em)) {
                ToastUtil.show(vResponse?.em)
            }
        }
    }

    override fun showLoading() {
        vchatLoadingShow()
    }

    override fun hideLoading() {
        vchatLoadingDismiss()
    }

    override fun showError(msg: String?) {
        vchatLoadingDismiss()
        ToastUtil.show(msg)
    }

    override fun onReportFailed() {
        ToastUtil.show("举报失败，请重试")
    }

    override fun getContext(): Context {
        return this
    }

    override fun onBindContentLayout(): Int {
        return 0
    }

    /**
     * For type "16" the chosen messages sit in the static waitToReportGroupMessage, which is read
     * on result 9015. Clearing it on finish keeps a later report from picking up this selection.
     */
    override fun finish() {
        super.finish()
        if (reportType == "16") {
            ReportGroupMessageEntity.waitToReportGroupMessage = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker result: the returned paths are stored in reverse order before being handed to the
        // adapter.
        if (requestCode == 7003 && resultCode == Activity.RESULT_OK && data != null) {
            val temp = data.getStringArrayListExtra("result_picture")
            val imgLst = ArrayList<String>(temp?.size ?: 0)
            temp?.asReversed()?.forEach {
                imgLst.add(it)
            }
            picAdapter.setDataList(imgLst)
            if (imgLst.size == 8) {
                picCountView?.text = "${imgLst.size}/8"
            } else {
                picCountView?.text = "${imgLst.size - 1}/8"
            }
        } else if (requestCode == 9015 && resultCode == Activity.RESULT_OK) {

            // The chat selection is read from the static ReportGroupMessageEntity and copied into
            // the request that submitReport later sends.
            requestEntity.chatInfos = ReportGroupMessageEntity.waitToReportGroupMessage?.chatInfos
            requestEntity.publishNotice = ReportGroupMessageEntity.waitToReportGroupMessage?.publishNotice
            // Notice groups count publishNotice entries; other groups count chatInfos.
            if (groupIsNotice == true) {
                chatMessageHistoryCount?.text = "${ReportGroupMessageEntity.waitToReportGroupMessage?.publishNotice?.size}条聊天记录"

            } else {
                chatMessageHistoryCount?.text = "${ReportGroupMessageEntity.waitToReportGroupMessage?.chatInfos?.size}条聊天记录"
            }
            chatMessageHistoryCount?.setTextColor(Color.BLACK)

            // Having chat history enables submitting for type "16".
            publishBtn?.isSelected = true
            publishBtn?.setTextColor(
                Color.parseColor(
                    if (publishBtn?.isSelected == true) {
                        "#242323"
                    } else {
                        "#33242323"
                    }
                )
            )
        }
    }

    companion object {

        @JvmStatic
        private fun onResultBackClick(activity: ReportNewPublishActivity, view: View) {
            activity.finish()
        }

        /**
         * Acts only when a reason is chosen and the button is selected. Selected paths that are
         * empty or not existing files are dropped. If any remain, they are compressed (and, for
         * type "4", uploaded) before submitReport runs; otherwise submitReport runs at once.
         */
        @JvmStatic
        private fun onSubmitClick(activity: ReportNewPublishActivity, view: View) {
            if (TextUtils.isEmpty(activity.requestEntity.reason)) {
                ToastUtil.show("请选择举报理由")
                return
            }
            if (activity.publishBtn?.isSelected == true) {
                // Trimmed like the counter, so the sent text matches the count shown.
                activity.requestEntity.desc = activity.descEdit?.text.toString().trim()
                val imgList = arrayListOf<String>()
                activity.picAdapter.getSelectedPaths().forEach {
                    if (!TextUtils.isEmpty(it) && FileUtils.isExistingFile(it)) {
                        imgList.add(it)
                    }
                }
                if (imgList.isNotEmpty()) {
                    activity.uploadImages(imgList)
                } else {

                    activity.submitReport()

                }
            }
        }

        @JvmStatic
        private fun onBackClick(activity: ReportNewPublishActivity, view: View) {
            activity.finish()
        }

        /**
         * Opens the group message list with the group id, notice flag and source; its result
         * returns to onActivityResult under request 9015.
         */
        @JvmStatic
        private fun openGroupMessageList(activity: ReportNewPublishActivity, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val intent = Intent(activity, GroupReportMessageListActivity::class.java)
            intent.putExtra("bundle_key_4_group_id", activity.groupId)
            intent.putExtra("bundle_key_4_report_group_is_notice", activity.groupIsNotice)
            intent.putExtra("bundle_key_4_source", activity.source)
            activity.startActivityForResult(intent, 9015)
        }
    }

}
