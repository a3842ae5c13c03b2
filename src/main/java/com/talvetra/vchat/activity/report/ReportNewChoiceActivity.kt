/*
 * Shows a list of report reasons, opens another instance of itself for any reason that has
 * sub-reasons, and submits the chosen final reason. initBundleParms reads the launch extras,
 * including an optional JSON list of preset reasons. initDefaultContentView then sets the layout
 * and calls initEvent, which wires the views and either shows the presets or asks ReportPresenter
 * to load reasons. The presenter answers through the ReasonView callbacks onReasonsLoaded and
 * onReasonSubmitted. Choosing a final reason fills reportRequest, and the publish button sends it
 * according to reportType. A ReportFinishedEvent posted on success closes the earlier instances in
 * the chain.
 */
package com.talvetra.vchat.activity.report

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.ReportGroupMessageEntity
import com.talvetra.vchat.app.common.event.ReportFinishedEvent
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.settings.ReasonView
import com.talvetra.vchat.entity.ActionRequestEntity
import com.talvetra.vchat.entity.ReasonEntity
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.presenter.ReportPresenter
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.photo.NewReasonAdapter
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.web.activity.WebviewX5Activity

/**
 * 举报通道，选择理由 二级列表
 */
class ReportNewChoiceActivity : BaseUIActivity(), ReasonView, ItemClickListener<ReasonEntity> {

    private var rootView: View? = null

    private var reasonRecyclerView: RecyclerView? = null

    private var publishButton: TextView? = null

    private var titleView: TextView? = null

    private var reasonAdapter: NewReasonAdapter? = null

    /**
     * Stays hidden until a submit succeeds; its visibility also decides whether a
     * ReportFinishedEvent closes this screen.
     */
    private var resultLayout:View? = null
    private var resultBackButton:View? = null

    /**
     * Code string that picks the reason list to load, the request fields to fill and the submit
     * call to use, for example "9" for a voice report with voiceSonicId attached.
     */
    var reportType: String? = null
    var reportSubtype: String? = null
    var groupId: String? = null
    var userId: String? = null

    /**
     * Only copied into the bundles for the next screens; this class never reads it otherwise.
     */
    var source: String? = null

    /**
     * 群公告
     */
    var isGroupNotice: Boolean? = null

    /**
     * Used only for report type "9", where it becomes the request's sonicid.
     */
    var voiceSonicId: String? = null

    /**
     * Created on first use; initData gives it this activity as its view.
     */
    private val presenter: ReportPresenter by lazy { ReportPresenter() }

    /**
     * Rebuilt from scratch on each final-reason selection. An empty reason in it blocks
     * publishing.
     */
    private var reportRequest = ActionRequestEntity()

    /**
     * Sub-reasons handed over by the previous instance. If this list is not empty, no reasons are
     * loaded from the network.
     */
    private val presetReasons = mutableListOf<ReasonEntity>()

    /**
     * The default only lasts when no bundle arrives, because a non-null bundle overwrites it with
     * getString, which gives null when the key is missing.
     */
    var titleInfoDetail: String? = "举报"

    /**
     * Every registered instance receives the event, including the one that posted it. That one
     * already shows its result layout and stays open, while earlier instances, whose result layout
     * is hidden, finish.
     */
    private val eventSubscriber: EventSubscriber<ReportFinishedEvent> = object : EventSubscriber<ReportFinishedEvent>() {
        override fun onEventMainThread(event: ReportFinishedEvent) {
            val resultLayout = resultLayout
            if (resultLayout == null || resultLayout.visibility != View.VISIBLE) {
                this@ReportNewChoiceActivity.finish()
            }
        }
    }

    private fun getReportPresenter(): ReportPresenter {
        return presenter
    }

    /**
     * Returns 0; the layout is set in initDefaultContentView instead.
     */
    override fun onBindContentLayout(): Int {
        return 0
    }

    /**
     * A null bundle leaves every field at its default. With a bundle, getBoolean gives false for a
     * missing key, so isGroupNotice is never null afterwards.
     */
    override fun initBundleParms(bundle: Bundle?) {
        bundle?.let {
            reportType = it.getString("bundle_key_4_report_type")
            reportSubtype = it.getString("bundle_key_4_report_subtype")
            groupId = it.getString("bundle_key_4_report_group_id")
            userId = it.getString("bundle_key_4_report_user_id")
            titleInfoDetail = it.getString("bundle_key_4_report_title_info_detail")
            source = it.getString("bundle_key_4_source")
            isGroupNotice = it.getBoolean("bundle_key_4_report_group_is_notice")
            voiceSonicId = it.getString("bundle_key_4_voice_sonic_id")

            val presetReasonJson = it.getString("bundle_key_4_report_reason_sub_list")
            if (!presetReasonJson.isNullOrEmpty()) {
                // The TypeToken keeps the generic element type so Gson can build ReasonEntity
                // items. A null or empty result leaves presetReasons empty.
                val type = object : TypeToken<List<ReasonEntity>>() {}.type
                val presetList = JsonUtil.fromJson<List<ReasonEntity>>(presetReasonJson, type)
                if (!presetList.isNullOrEmpty()) {
                    presetReasons.addAll(presetList)
                }
            }
        }
    }

    override fun initData() {
        // Paired with unregister in onDestroy; the presenter's view is detached there as well.
        eventSubscriber.register()
        getReportPresenter().setView(this)
        reasonAdapter = NewReasonAdapter(this)
    }

    override fun netDisconnect() {
    }

    override fun initDefaultContentView() {
        setContentView(R.layout.activity_report_new_choice)
        // Called only after setContentView, because initEvent looks up views in this layout.
        initEvent()
    }

    override fun initEvent() {
        rootView = findViewById(R.id.rl_root_view)
        resultLayout = findViewById(R.id.report_result_layout)
        resultBackButton = findViewById(R.id.report_result_back_btn)

        titleView = findViewById(R.id.tv_common_title_desc)
        titleView?.text = titleInfoDetail

        reasonRecyclerView = findViewById(R.id.rlv_reason_list)
        reasonRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        reasonRecyclerView?.adapter = reasonAdapter

        // A defensive copy is passed, so the adapter does not hold the mutable preset list.
        if (presetReasons.isNotEmpty()) {
            reasonAdapter?.setReasons(presetReasons.toList())
        } else {
            // Types "12" through "16" share the reason list of type "7"; any other type, "3" for
            // example, loads its own list by its own code.
            when (reportType) {
                "12", "13", "14", "15", "16" -> getReportPresenter().loadReasons("7")
                else -> getReportPresenter().loadReasons(reportType)
            }
        }

        publishButton = findViewById(R.id.publish_report_btn)
        publishButton?.setOnClickListener { onPublishClick(it) }

        val reportKnow = findViewById<TextView>(R.id.report_know)
        val content = SpannableStringBuilder("举报须知")
        // Underlines the whole link text, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        reportKnow.text = content
        reportKnow.setOnClickListener { onKnowClick() }

        findViewById<View>(R.id.iv_common_back).setOnClickListener { onBackClick() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the setup done in initData.
        getReportPresenter().detachView()
        eventSubscriber.unregister()
    }

    /**
     * A null response is ignored. A failed response shows a toast only when its error message is
     * not empty.
     */
    override fun onReasonsLoaded(response: VchatResponse<List<ReasonEntity>>?) {
        if (response != null) {
            if (response.isOk) {
                reasonAdapter?.setReasons(response.data)
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showMessage(response.em)
            }
        }
    }

    override fun onReasonSubmitted(response: VchatResponse<Any>?) {
        if (response != null && response.isOk) {
            vchatLoadingDismiss()
            // The result layout becomes visible before ReportFinishedEvent is posted, so this
            // instance's own subscriber sees it and keeps this screen open.
            resultLayout?.visibility = View.VISIBLE
            resultBackButton?.isSelected = true
            resultBackButton?.setOnClickListener {
                onResultBackClick()
            }
            EventBusUtil.postEvent(ReportFinishedEvent())

            //发送举报成功通知
            EventBusUtil.postEvent(ReportSubmitEvent(reportType,reportRequest.feedid,reportRequest.userid));
        } else if (!TextUtils.isEmpty(response?.em)) {
            // A null response also ends up here, but the empty check skips the toast.
            ToastUtil.show(response?.em)
        }
    }

    override fun onItemLongClick(view: View?, position: Int, data: ReasonEntity?) {
        onReasonLongPress(view, position, data)
    }

    override fun onItemClick(view: View?, position: Int, data: ReasonEntity?) {
        selectReason(view, position, data)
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

    fun onReasonLongPress(view: View?, position: Int, data: ReasonEntity?) {
    }

    /**
     * Ignores null data and an empty reportType. A reason with sub-reasons opens a new instance of
     * this screen, carrying the same extras plus the sub-list as JSON. A reason without
     * sub-reasons becomes the pending request.
     */
    fun selectReason(view: View?, position: Int, data: ReasonEntity?) {
        if (data == null || TextUtils.isEmpty(reportType)) {
            return
        }
        val subReasons = data.subReasons
        if (subReasons != null && subReasons.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("bundle_key_4_report_type", reportType)
            bundle.putString("bundle_key_4_report_subtype", reportSubtype)
            bundle.putString("bundle_key_4_report_group_id", groupId)
            bundle.putString("bundle_key_4_report_user_id", userId)
            bundle.putString("bundle_key_4_report_title_info_detail", titleInfoDetail)
            bundle.putString("bundle_key_4_source", source)
            bundle.putString("bundle_key_4_report_reason_sub_list", JsonUtil.toJson(data.subReasons))
            bundle.putBoolean("bundle_key_4_report_group_is_notice", isGroupNotice == true)
            bundle.putString("bundle_key_4_voice_sonic_id", voiceSonicId)
            ARouter.getInstance().build("/app/report_new_choice")
                .with(bundle)
                .navigation()
        } else {

            // A fresh entity, so fields set for an earlier choice, such as chatInfos, do not carry
            // over.
            reportRequest = ActionRequestEntity()
            reportRequest.dealid = data.dealid
            reportRequest.reason = data.reason
            // An empty subtype is stored as null rather than "". Types 7, 8, 9, 12, 14, 15 and 16
            // then overwrite this value below.
            reportRequest.type = if (TextUtils.isEmpty(reportSubtype)) null else reportSubtype
            // Selecting the button marks it active; onPublishClick checks this flag before
            // submitting.
            publishButton?.isSelected = true
            publishButton?.setTextColor(Color.parseColor("#242323"))

            // Type "7", for example, sets groupid and remoteid and forces type to "group_profile"
            // whatever the subtype was. Type "13" is not listed, so it falls to the default branch
            // and sets only userid.
            when (reportType) {
                "7" -> {
                    reportRequest.groupid = groupId
                    reportRequest.remoteid = userId
                    reportRequest.type = "group_profile"
                }
                "8" -> {
                    reportRequest.groupid = groupId
                    reportRequest.remoteid = userId
                    reportRequest.type = "group_member"
                }
                "12", "14",
                "15", "16" -> {
                    reportRequest.groupid = groupId
                    reportRequest.remoteid = userId
                    reportRequest.type = "group_profile"
                    // Reads the static pending group message. If none is set, both fields stay
                    // null.
                    reportRequest.chatInfos = ReportGroupMessageEntity.waitToReportGroupMessage?.chatInfos
                    reportRequest.publishNotice = ReportGroupMessageEntity.waitToReportGroupMessage?.publishNotice
                }
                "9" -> {
                    reportRequest.type = "voice_spark"
                    reportRequest.sonicid = voiceSonicId
                }
                else -> {
                    reportRequest.userid = userId
                }
            }

        }
    }

    private fun onPublishClick(view: View) {
        // Repeated taps that DoubleClickInterceptor rejects are dropped here.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        if (TextUtils.isEmpty(reportRequest.reason)) {
            ToastUtil.show("请选择举报理由")
        } else {
            if (publishButton != null && publishButton!!.isSelected) {
                // Types without a branch here, such as "13", do nothing on publish. Types "4" and
                // "16" do not submit from this screen; they pass the serialized request on to the
                // publish screen.
                when (reportType) {
                    "7", "8" -> {
                        // Only the group types "7" and "8" are logged before being submitted as an
                        // appeal.
                        FeedLog.instance.report("group", reportRequest.reason)
                        getReportPresenter().submitAppeal(reportRequest, null)
                    }
                    "3" -> getReportPresenter().submitReport(reportRequest, null)
                    "9" -> getReportPresenter().submitVoiceReport(reportRequest, null)
                    "12" -> getReportPresenter().submitGroupJoinReport(reportRequest, null)
                    "14" -> getReportPresenter().submitGroupNameReport(reportRequest, null)
                    "15" -> getReportPresenter().submitGroupHeadReport(reportRequest, null)
                    "4","16" -> {
                        val bundle = Bundle()
                        bundle.putString("bundle_key_4_report_type", reportType)
                        bundle.putString("bundle_key_4_report_subtype", reportSubtype)
                        bundle.putString("bundle_key_4_report_group_id", groupId)
                        bundle.putString("bundle_key_4_report_user_id", userId)
                        bundle.putString("bundle_key_4_report_title_info_detail", titleInfoDetail)
                        bundle.putString("bundle_key_4_source", source)
                        bundle.putBoolean("bundle_key_4_report_group_is_notice", isGroupNotice ?: false)
                        bundle.putSerializable("bundle_key_4_report_reason_entity", reportRequest)
                        ARouter.getInstance().build("/app/report_new_publish")
                            .with(bundle)
                            .navigation()
                    }
                }
            }
        }
    }

    /**
     * 举报须知
     */
    private fun onKnowClick() {
        // Opens the report notice web page with its own title, then plays the left-push
        // transition.
        val bundle = Bundle()
        bundle.putString("bundle_key_4_web_title", "举报须知")
        bundle.putString("bundle_key_4_web_url", "https://web.example/static/h5/report.htm")
        startActivity(WebviewX5Activity::class.java, bundle)
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
    }

    private fun onResultBackClick() {
        finish()
    }


    private fun onBackClick(){
        finish()
    }

    override fun finish() {
        super.finish()

        // Only type "16" clears the static pending group message when this screen finishes; types
        // 12, 14 and 15 leave it set.
        if(reportType == "16") {
            ReportGroupMessageEntity.waitToReportGroupMessage = null
        }
    }
}
