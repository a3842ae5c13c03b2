/*
 * Decides whether a received love-match message may open its start dialog now, and queues that
 * dialog through DialogSortManager when it can. A message that cannot be shown, and that was taken
 * from the local love-match table, is written back to that table. checkRemainLoveMatchEvent later
 * pops one stored message and runs it through the same checks again. Close-location-share messages
 * set a flag on the session's ext record in the database and then post a StringValueEvent carrying
 * the remote id. Every database step runs on Dispatchers.IO inside GlobalScope coroutines, and the
 * dispatchEnabled flag is shared across these calls.
 */
package com.talvetra.vchat.module_im.lovematch

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.DialogSortManager
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.entity.VchatLoveMatchMessage
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.event.StringValueEvent
import com.talvetra.vchat.module_im.greendao.im.VchatLoveMatchMessageTableDao
import com.talvetra.vchat.module_im.lovematch.dialog.LoveMatchStartSuccessDialogFragment
import com.talvetra.vchat.module_im.service.ServiceManager as ImServiceManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 缘分天使事件分发器
 *
 */
object LoveMatchEventDispatcher {

    /**
     * 是否可分发执行
     */
    private var dispatchEnabled: Boolean = true

    /**
     * 判断并且拉起开启弹窗
     */
    fun showLoveMatchStartDialog(vchatMessage: VchatMessage?, fromPop: Boolean) {
        // A null helper service counts as not ready because of the == true comparison, and the
        // same holds for the call check below.
        if (ServiceManager.soulMatchHelperService?.isMatchReady == true) {
            return
        }

        if (vchatMessage == null) {
            return
        }

        //未启用缘分天使
        val loveMatchEnable = LoveMatchGuideHelper.isGuideEnabled()
        if (!loveMatchEnable) {
            VLog.info("LoveMatchEventDispatcher", "Love match disable!!!")
            return
        }

        //缘分天使功能被强制关闭
        if (LoveMatchGuideHelper.isGuideClosed()) {
            VLog.info(
                "LoveMatchEventDispatcher",
                "Love match function turn off"
            )
            return
        }

        //如果当前正在语音通话中，屏蔽
        if (ServiceManager.soulMatchHelperService?.isCallActive == true) {
            VLog.info(
                "LoveMatchEventDispatcher",
                "正在语音通话中屏蔽"
            )
            return
        }

        if (PreferenceCache.getInstance().getJson<Int>(
                "sp_key_4_guide_love_match_num_config",
                Int::class.java
            ) == null
        ) {

        }

        // The top activity is captured here and reused inside the queued task, so runTask checks
        // this activity and not whichever one is on top when the task actually runs.
        val activity = ActivityTracker.getTopActivity()

        // All five conditions must hold at call time; otherwise a popped message is saved back
        // and the method falls through to re-enable dispatching.
        if (ImServiceManager.pageClassService != null
            //需在主页才能拉起弹窗
            && ImServiceManager.pageClassService!!.isOnPage(activity)
            && ImServiceManager.pageClassService!!.isPageResumed(activity)
            //在房间中无法拉起弹窗
            && TextUtils.isEmpty(RoomStateManager.getInstance().roomId)
            //App在后台无法拉起弹窗
            && !ActivityTracker.isInBackground
        ) {
            //调用拉起弹窗
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "LoveMatchReceiveMsg",
                "matchUserId=${vchatMessage.loveMatchReceiveMessage?.profile?.userid} msgId=${vchatMessage.messageID}",
                VchatLocalErrorType.ERROR_API
            )

            val fragment = LoveMatchStartSuccessDialogFragment()
            val bundle = Bundle()
            // The received love-match payload reaches the dialog as a Serializable argument under
            // the key "data".
            bundle.putSerializable("data", vchatMessage.loveMatchReceiveMessage as Serializable?)
            fragment.arguments = bundle
            // The dialog is not shown directly; it is queued so that DialogSortManager orders it
            // among other pending dialogs.
            DialogSortManager.getInstance()
                .enqueue(object : DialogSortTaskRunnable(103) {
                    override fun runTask() {
                        // If the captured activity is not a FragmentActivity, the task returns
                        // without showing anything.
                        if (activity !is FragmentActivity) {
                            return
                        }
                        val manager = activity.supportFragmentManager ?: return
                        fragment.showNow(manager, "LoveMatchStartSuccessDialogFragment")
                    }

                    override fun onTaskComplete() {
                        // Once the task completes, dismissing the dialog calls the task's
                        // cancel().
                        fragment.setNonNullDismissListener { cancel() }
                    }

                    override fun shouldRepeat(): Boolean {
                        // The task reports that it should repeat for as long as the fragment is
                        // still added.
                        return fragment.isAdded
                    }
                })

            return
        }

        // Only a message that was popped from storage is saved back. A fresh message that fails
        // these checks is dropped. For example, a stored message popped while the user is in a
        // room is re-inserted and waits for the next checkRemainLoveMatchEvent call.
        if (fromPop) {
            GlobalScope.launch {
                saveLoveMatchMessage(vchatMessage)
            }
        }

        dispatchEnabled = true
    }


    /**
     * 弹起此前缓存的缘分天使消息弹窗。
     */
    fun checkRemainLoveMatchEvent() {
        // The coroutine pops on IO and then calls showLoveMatchStartDialog with fromPop set to
        // true, so a message that still cannot be shown goes back to the table.
        GlobalScope.launch {
            //从缓冲数据库中找到一条，消费
            val vchatMessage = popLoveMatchMessage()
            if (vchatMessage != null) {
                showLoveMatchStartDialog(vchatMessage, true)
            } else {
                dispatchEnabled = false
            }
        }
    }

    /**
     * Reads the session's ext record, applies withFlagTwo to extInt3, and writes the record back.
     * If no ext record exists for the session, nothing happens.
     */
    private suspend fun closeRemoteLocationShareInDb(sessionId: String?) {
        withContext(Dispatchers.IO) {
            val extSession: VchatExtSession? =
                VchatMessageCache.getInstance().getExtSession(sessionId)
            extSession?.let {
                it.extInt3 = LoveMatchGuideHelper.withFlagTwo(it.extInt3)
                VchatMessageCache.getInstance().insertOrUpdateExtSession(it)
            }
        }
    }

    /**
     * 分发缘分天使关闭位置共享消息
     */
    fun dispatchLoveMatchCloseLocationShareMessage(vchatMessage: VchatMessage?) {

        if (vchatMessage == null) {
            return
        }

        val sessionId = vchatMessage.remoteId
        if (TextUtils.isEmpty(sessionId)) {
            return
        }

        GlobalScope.launch {
            closeRemoteLocationShareInDb(sessionId)
            //分发事件
            EventBusUtil.postEvent(StringValueEvent(vchatMessage.remoteId))
        }

    }

    /**
     * 取出一条缘分天使记录
     */
    private suspend fun popLoveMatchMessage(): VchatMessage? {

        return withContext(
            Dispatchers.IO
        ) {
            //连续操作3次
            val dao =
                DatabaseManager.getDao(VchatLoveMatchMessageTableDao::class.java)
                    ?: return@withContext null
            var value: VchatMessage? = null
            // Up to three attempts are made. An exception waits 100 ms and retries, while success
            // or an empty table leaves the loop at once.
            for (i in 0..2) {
                try {
                    val recordList = dao.queryBuilder().build().list()
                    if (recordList != null && recordList.size > 0) {
                        // The first row of an unordered query is taken, its JSON is parsed back
                        // into a VchatMessage, and the row is deleted.
                        val the = recordList[0]
                        value = GsonUtils.fromJson(the.message, VchatMessage::class.java)
                        dao.delete(the)
                    }
                    break
                } catch (e: Exception) {
                    delay(100)
                }
            }
            // The result is null when the DAO is missing, the table is empty, or all three
            // attempts threw.
            value
        }
    }

    /**
     * Stores the whole message as JSON, using its remoteId as the sessionId. A null message or a
     * missing DAO returns without writing anything.
     */
    suspend fun saveLoveMatchMessage(vchatMessage: VchatMessage?) {
        withContext(Dispatchers.IO) {
            //往数据库中插入一条记录
            if (vchatMessage == null) {
                return@withContext
            }
            val dao =
                DatabaseManager.getDao(VchatLoveMatchMessageTableDao::class.java)
                    ?: return@withContext

            val myRecord = VchatLoveMatchMessage()
            myRecord.sessionId = vchatMessage.remoteId
            myRecord.message = GsonUtils.toJson(vchatMessage)
            dao.insertOrReplace(myRecord)
        }
    }
}
