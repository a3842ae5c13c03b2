/*
 * Registers an OOM monitor config with MonitorManager, passing a report uploader that receives the
 * analysis report text and a heap-dump uploader that does nothing. handleLeakReport parses that
 * text, keeps only the GC paths marked as Activity or Fragment leaks, and sends them together
 * through LogReporter as a single JSON array.
 */
package com.talvetra.vchat.leak

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.module_room.logging.report.LogReporter
import com.kwai.koom.base.MonitorManager
import com.kwai.koom.javaoom.monitor.OOMHprofUploader
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig
import com.kwai.koom.javaoom.monitor.OOMReportUploader
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object KoomLeakMonitor {

    fun startMonitor(application: Application) {
        // 15 * 24 * 3600000L is 1,296,000,000 ms, which is 15 days. 15 * 1000L is 15,000 ms, so
        // the monitor checks every 15 seconds.
        MonitorManager.addMonitorConfig(
            OOMMonitorConfig.Builder()
                .setThreadThreshold(450)
                .setFdThreshold(1000)
                .setVssSizeThreshold(3650000)
                .setMaxOverThresholdCount(3)
                .setAnalysisMaxTimesPerVersion(5)
                .setAnalysisPeriodPerVersion(15 * 24 * 3600000L)
                .setLoopInterval(15 * 1000L)
                .setEnableHprofDumpAnalysis(true)
                .setReportUploader(LeakListener())
                .setHprofUploader(NoopHprofUploader())
                .build()
        )
    }

    /**
     * 上报泄漏引用链
     */
    fun handleLeakReport(leakString: String) {
        // The content must be a JSON object holding a gcPaths array of path objects.
        val paths = JSONObject(leakString).optJSONArray("gcPaths")
        val targets = JSONArray()
        val length = paths.length()
        for (i in 0 until length) {
            val gcPath = paths.getJSONObject(i)
            val leakReason = gcPath.optString("leakReason")
            // optString gives "" for a missing leakReason, so such paths never match.
            // TextUtils.equals compares exactly and is case-sensitive.
            if (TextUtils.equals(leakReason, "Activity Leak") || TextUtils.equals(
                    leakReason,
                    "Fragment Leak"
                )
            ) {
                targets.put(gcPath)
            }
        }
        // Nothing is logged when no path matches, so each report produces at most one LogReporter
        // call.
        if (targets.length() > 0) {
            LogReporter.getInstance().log("koom_log", targets.toString(), VchatLocalErrorType.KOOM_LOG)
        }
    }

    class LeakListener : OOMReportUploader {
        override fun upload(file: File, content: String) {
            // Empty or null content is dropped here, before it reaches JSONObject parsing in
            // handleLeakReport.
            if (TextUtils.isEmpty(content)) {
                return
            }
            handleLeakReport(content)
        }
    }

    class NoopHprofUploader : OOMHprofUploader {
        override fun upload(file: File, type: OOMHprofUploader.HprofType) {
        }
    }

}
