/*
 * Keeps an in-memory queue of link log entries, newest first, and watches their upload results for
 * neighbouring failures. addLog pushes each entry to the head, and updateLogStatus later records
 * its result and trims entries settled by a success. When a failed entry sits next to another
 * failed one, it records a local error, flushes the cache, clears the queue and may notify the
 * listener. All queue access is synchronized on this object.
 */
package com.talvetra.vchat.roomlink

import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import java.util.LinkedList

object RoomLinkLogger {
    interface UploadListener {
        fun onUploadFailure()
    }

    /**
     * Index 0 holds the newest entry and the last index holds the oldest.
     */
    private val logList: LinkedList<RoomLinkLogInfo> = LinkedList()
    private var logEnabled = false
    private var uploadListener:UploadListener?=null

    fun updateLogEnabled() {
        // True only when the current room response has a setting whose onLinkLogSafe is 1; this
        // gates just the listener callback, not the error recording.
        logEnabled = RoomStateManager.getInstance().roomResponse?.setting!=null && RoomStateManager.getInstance().roomResponse?.setting?.onLinkLogSafe==1
    }

    fun setUploadListener(listener:UploadListener?){
        uploadListener = listener
    }

    @Synchronized
    fun clearLogs() {
        try {
            logList.clear()
            // The listener is dropped along with the entries, so it must be set again after
            // clearing.
            uploadListener = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun updateLogStatus(roomLinkLogInfo: RoomLinkLogInfo, status: Int) {
        try {
            var position = -1
            for (i in logList.indices) {
                // Matching uses data-class equality, so time, current uploadStatus and type must
                // all be equal.
                if (logList[i] == roomLinkLogInfo) {
                    position = i
                    break
                }
            }
            if (position < 0) return
            logList[position].uploadStatus = status
            if (status == 1) {
                //更新状态为上传成功，上传成功前面的全部删除
                while (logList.size > position) {
                    logList.pollLast()
                }
            } else {
                if (position + 1 < logList.size) {
                    val next = logList[position + 1]
                    // Two neighbouring entries at status 2 trigger the report, and the newer
                    // entry's time is always passed first.
                    if (next.uploadStatus == 2) {
                        reportUploadFailure(logList[position].time, next.time)
                        logList.clear()
                        return
                    } else if (next.uploadStatus == 1) {
                        //下一条为成功，删除成功的日志
                        logList.removeAt(position + 1)
                    }
                }
                if (position - 1 >= 0) {
                    val pre = logList[position - 1]
                    if (pre.uploadStatus == 2) {
                        reportUploadFailure(pre.time, logList[position].time)
                        logList.clear()
                        return
                    } else if (pre.uploadStatus == 1) {
                        //上一条为成功，删除当前与上一条日志
                        val current = logList[position]
                        val previous = logList[position - 1]
                        logList.remove(current)
                        logList.remove(previous)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun addLog(roomLinkLogInfo: RoomLinkLogInfo) {
        try {
            // Inserting at the head keeps position + 1 pointing to the older neighbour and
            // position - 1 to the newer one.
            logList.offerFirst(roomLinkLogInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs inside synchronized updateLogStatus, so the listener is called while the lock is held.
     */
    private fun reportUploadFailure(preLogTime:Long, logTime:Long){
        recordLocalError(
            "link_sdk_report_log",
            "preLogTime=$preLogTime logTime=$logTime",
            VchatLocalErrorType.LINK_REPORT_LOG_ERROR
        )
        flushLogCache()
        if(logEnabled){
            uploadListener?.onUploadFailure()
        }
    }


    private fun recordLocalError(tag: String, message: String, errorType: VchatLocalErrorType) {
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(tag, message, errorType)
    }

    private fun flushLogCache() {
        ServiceManager.vchatLogCacheDataHelperService?.flushCache()
    }

}
