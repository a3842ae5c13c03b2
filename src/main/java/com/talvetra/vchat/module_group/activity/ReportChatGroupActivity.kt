/*
 * Shows a page for reporting a group. The page has two fixed rows, then one row for each member in
 * a list that the caller stores through setMembers before opening it. initBundleParms reads the id
 * and the group name. initEvent builds the rows and sends taps to the report detail route, with
 * type "7" for the group and "8" for a member. initData subscribes to ReportFinishEvent so the
 * page closes once a report is finished. onDestroy unsubscribes and, when the page is finishing,
 * clears the stored member list.
 */
package com.talvetra.vchat.module_group.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.ReportFinishEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.module_group.R
import com.talvetra.vchat.module_group.adapter.ReportAdapter
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse
import com.talvetra.vchat.module_group.entity.ReportChatGroupBean

/**
 * 功能描述：群举报页面
 */
class ReportChatGroupActivity : BaseUIActivity() {
    private var reportUserId: String? = null
    private var reportGroupName: String? = null
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Closes this page on the main thread when a ReportFinishEvent arrives. It only receives
     * events while registered, which is between initData and onDestroy.
     */
    private val eventSubscriber: EventSubscriber<ReportFinishEvent> = object : EventSubscriber<ReportFinishEvent>() {
        override fun onEventMainThread(event: ReportFinishEvent) {
            finish()
        }
    }

    override fun initBundleParms(bundle: Bundle?) {
        if (bundle != null) {
            // The value read here is later forwarded under bundle_key_4_report_group_id. With a
            // null bundle, both fields stay null.
            reportUserId = bundle.getString("bundle_key_4_report_user_id")
            reportGroupName = bundle.getString("bundle_key_4_report_group_name")
        }
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_report_chat_group
    }

    override fun initEvent() {
        showCommonTitleDesc(R.string.group_report)
        showCommonTitleBottomLine(true)
        mRecyclerView = findViewById(R.id.report_chat_group_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = ReportAdapter()
        val list: MutableList<ReportChatGroupBean> = ArrayList()
        // The rows with kinds 0 and 1 carry no member, and each member adds a row of kind 2, so
        // three members give five rows in all.
        list.add(ReportChatGroupBean(0, null))
        list.add(ReportChatGroupBean(1, null))
        // Reads the companion's list, so setMembers has to run before this page builds its rows. A
        // null or empty list adds no member rows.
        val members: MutableList<ChatGroupMemberResponse>? = members
        if (members != null && members.size > 0) {
            for (member in members) {
                list.add(ReportChatGroupBean(2, member))
            }
        }
        adapter.setReports(list)
        adapter.setOnReportItemClickListener(object : ReportAdapter.OnReportItemClickListener {
            override fun onItemClick(view: View) {
                //1.举报群（举报群会跳转到举报详情页面）
                val bundle = Bundle()
                val title = DeviceInfo
                        .getString2(R.string.group_report_title)
                bundle.putString("bundle_key_4_report_title", title)
                bundle.putString("bundle_key_4_report_type", "7")
                // The id is only put when it is non-empty. Otherwise the detail page receives no
                // value under this key.
                if (!TextUtils.isEmpty(reportUserId)) {
                    bundle.putString("bundle_key_4_report_group_id", reportUserId)
                }
                // If reportGroupName is null, Kotlin's string concatenation produces the text
                // "举报null".
                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + reportGroupName)
                ARouter.getInstance().build("/app/report_detail").with(bundle).navigation()
            }

            override fun onUserClick(view: View, groupName: String?) {
                //2.举报群中用户（举报群中用户会跳转到举报详情页面，但上传时的类型不同）
                val bundle = Bundle()
                val title = DeviceInfo
                        .getString2(R.string.group_report_title)
                bundle.putString("bundle_key_4_report_title", title)
                bundle.putString("bundle_key_4_report_type", "8")
                if (!TextUtils.isEmpty(reportUserId)) {
                    bundle.putString("bundle_key_4_report_group_id", reportUserId)
                }
                // Only a String tag on the clicked view is forwarded as the reported user id. Any
                // other tag, or none, leaves that key out.
                val tag = view.tag
                if (tag is String) {
                    bundle.putString("bundle_key_4_report_user_id", tag)
                }
                bundle.putString("bundle_key_4_report_title_info_detail", "举报$groupName")
                intent.putExtras(bundle)
                ARouter.getInstance().build("/app/report_detail").with(bundle).navigation()
            }
        })
        mRecyclerView.adapter = adapter
    }

    override fun initData() {
        eventSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the activity is destroyed only to be recreated, such as on a
        // configuration change. In that case the list is kept and the rebuilt page shows the same
        // members.
        if (isFinishing) {
            // Drops the list shared through the companion object, so a later open sees no members
            // until setMembers is called again.
            Companion.members = null
        }
        // Always runs, balancing the register call in initData.
        eventSubscriber.unregister()
    }

    override fun netDisconnect() {}

    companion object {
        // Group members handed over by the caller before this page is opened
        private var members: MutableList<ChatGroupMemberResponse>? = null
        /**
         * Stores the reference as given. Passing null makes the next page show only the two fixed
         * rows.
         */
        fun setMembers(members: MutableList<ChatGroupMemberResponse>?) {
            Companion.members = members
        }
    }
}
