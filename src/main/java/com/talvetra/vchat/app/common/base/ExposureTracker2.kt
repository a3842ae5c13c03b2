/*
 * Tracks which items of a RecyclerView list have been exposed and decides when to upload an
 * exposure log. The scroll listener cancels the pending timer on every scroll-state change, and
 * when scrolling stops it asks the subclass to expose the visible items. calculateValidEndCursor
 * raises cursorEnd to the items shown enough for the rule type. exposeOrWait flushes at once when
 * exposureSet has reached the upload count, and otherwise starts an ExposureTimer that flushes
 * later. recordExposureLog sends the JSON, moves cursorStart up to cursorEnd and clears
 * exposureSet.
 */
package com.talvetra.vchat.app.common.base

import android.graphics.Rect
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.common.primitives.Ints
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.ExposureLogResponse
import com.talvetra.vchat.bb.common.api.service.ExposureLogApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.NetworkUtil2
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.TreeSet
import kotlin.math.abs

/**
 * 列表曝光基类,负责曝光光标、定时上报和曝光日志发送
 */
abstract class ExposureTracker2<T>(recycler: RecyclerView?) {
  var recyclerView: RecyclerView? = recycler
    private set
  /**
   * Items gathered since the last send. Its size is compared with maxExposureCount in
   * needStartTimer, and it is cleared on send, on reset and on release.
   */
  val exposureSet  = mutableSetOf<T>()
  /**
   * Position up to which exposure was last sent. recordExposureLog sets it to cursorEnd, and
   * resetCursors sets it to 0.
   */
  var cursorStart = 0
  /**
   * Highest position counted as exposed. Only calculateValidEndCursor raises it, and resetCursors
   * sets it back to 0.
   */
  var cursorEnd = 0
    private set
  private var logSender: ExposureLogSender? = null
  /**
   * Created lazily in startTimer. cancelTimer sets it to null, so each start after a cancel uses a
   * new ExposureTimer.
   */
  private var timer: ExposureTimer? = null

  private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      super.onScrollStateChanged(recyclerView, newState)
      // Any state change, including the start of a drag, drops the pending flush, so the flush
      // only fires after the list comes to rest.
      cancelTimer()
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        exposeVisibleItems()
      }
    }
  }


  /**
   * 注意,TreeSet 判断一个 item 是否已存在时,依据的是 compare 而不是 equals;compareExposure 恒返回 0
   */
  val sortedExposures: TreeSet<ExposureEntityV2> = TreeSet<ExposureEntityV2>()
  { v, v1 -> compareExposure(v, v1) }

  /**
   * Because every comparison gives 0, the set holds at most one element, and adding to a non-empty
   * set does nothing.
   */
  private fun compareExposure(v: ExposureEntityV2, v1: ExposureEntityV2): Int {
    return 0
  }

  /**
   * 子类根据自身组件类型返回对应的曝光
   */
  abstract fun exposeVisibleItems()

  /**
   * 子类根据自身组件类型去清理曝光map
   */
  abstract fun clearCache()

  /**
   * 刷新ui
   */
  abstract fun resetAdapterData()

  fun triggerExposure() {
    exposeVisibleItems()
  }

  /**
   * An existing timer is reused; its startExposure cancels the earlier schedule before setting a
   * new one.
   */
  private fun startTimer(task: Executable) {
    if (timer == null) {
      timer = ExposureTimer()
    }
    if (null != timer)
      timer!!.startExposure(task)
  }

  open fun stopExposure() {
    resetCursors()
    cancelTimer()
  }

  fun cancelTimer() {
    if (null != timer) timer!!.cancelExposureTimer()
    timer = null
  }

  fun resetCursors() {
    // Sets cursorEnd to 0 inside also, then assigns that same 0 to cursorStart.
    cursorStart = 0.also { cursorEnd = it }
    exposureSet.clear()
  }

  open fun flushExposureLog() {
    cancelTimer()
    clearCache()
    VLog.error("exlognew", "exposureLogRightNow super class clear  cursorEnd = " + cursorEnd + " cursorStart=" + cursorStart + "  ")
  }

  /**
   * The adapter is reset first. flushExposureLog then cancels the timer and clears the subclass
   * cache, but it does not clear exposureSet, so that is done here.
   */
  fun resetExposure() {
    resetAdapterData()
    flushExposureLog()
    exposureSet.clear()
    cancelTimer()
  }

  /**
   * Example: with an upload count of 50 and 12 items in exposureSet, a timer flushes after
   * getDelay ms; with 50 or more items the flush happens at once.
   */
  fun exposeOrWait() {
    if (needStartTimer()) {
      VLog.error("exlognew", "MakeFriendExposure 不满足,起个timer  exposureSet=" + exposureSet.size)
      startTimer(object : Executable {
        override fun execute() {
          VLog.error("exlognew", "MakeFriendExposure 不满足,起个timer, 时间到auto 曝光")
          flushExposureLog()
        }
      })
    } else {
      VLog.error("exlognew", "MakeFriendExposure 立即曝光  exposureSet=" + exposureSet.size)
      flushExposureLog()
    }
  }

  /**
   * 主线程 500ms 防抖后再执行曝光检查
   */
  fun postExposureCheck() {
    // Removing the earlier post first means a burst of calls runs the check once, 500 ms after the
    // last call.
    ThreadPool.getMainHandler().remove(updateRunnable)
    ThreadPool.getMainHandler().postDelayed(updateRunnable, 500)
  }

  private val updateRunnable = Runnable { handlePullRefresh(this@ExposureTracker2) } as Runnable

  fun getScrollListener(): RecyclerView.OnScrollListener {
    return scrollListener
  }

  /**
   * Returns [lastCompletelyVisible, lastVisible], or null without a recycler or layout manager.
   * Grid is tested before Linear because GridLayoutManager extends it. Staggered grids take the
   * maximum across spans, and any other layout manager gives [0, 0].
   */
  private val lastVisiblePositions: IntArray?
    private get() {
      if (recyclerView == null) return null
      val layoutManager = recyclerView!!.layoutManager ?: return null
      val lastVisibleItemPosition: Int
      val lastCompletelyVisibleItemPosition: Int
      if (layoutManager is GridLayoutManager) {
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
      } else if (layoutManager is LinearLayoutManager) {
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
      } else if (layoutManager is StaggeredGridLayoutManager) {
        val intArray = layoutManager.findLastVisibleItemPositions(null)
        lastVisibleItemPosition = Ints.max(*intArray)
        lastCompletelyVisibleItemPosition = Ints.max(*layoutManager.findLastCompletelyVisibleItemPositions(null))
      } else {
        lastCompletelyVisibleItemPosition = 0
        lastVisibleItemPosition = lastCompletelyVisibleItemPosition
      }
      VLog.error("exlognew", "lastVisibleItemPosition-->" + lastVisibleItemPosition)
      VLog.error("exlognew", "lastCompletelyVisibleItemPosition-->" + lastCompletelyVisibleItemPosition)
      return intArrayOf(lastCompletelyVisibleItemPosition, lastVisibleItemPosition)
    }

  /**
   * Starting from the last fully visible position, adds one for each following item that shows at
   * least rate of its height, or width when horizontal, and raises cursorEnd to that count.
   * Example: first=5, last=7, FEED_TYPE, 200 px items. Item 6 shows 160 px, which is at least 70,
   * so begin becomes 6. Item 7 shows 40 px and is not counted. If cursorEnd is 6 or less, it
   * becomes 6 and the method returns true.
   */
  open fun calculateValidEndCursor(newRuleType: ExposureNewRuleType, recycler: RecyclerView?): Boolean {
    var flag: Boolean = false
    val positions = lastVisiblePositions
    if (positions != null && positions.size >= 2) {
      var rate = 0.6666667f
      // Rate is the fraction of an item that must be on screen: two thirds for the room-list
      // rules, 0.35 for FEED_TYPE and 0.01 otherwise.
      when (newRuleType) {
        ExposureNewRuleType.ROOM_TYPE, ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW, ExposureNewRuleType.ALL_ROOM_TYPE, ExposureNewRuleType.DIAN_DIAN_LIST_TYPE -> rate = 0.6666667f
        ExposureNewRuleType.FEED_TYPE -> rate = 0.35f
        else -> rate = 0.01f //非上述场景只要有个区域露出来就送了
      }
      val lm = if (null == recycler) null else recycler!!.layoutManager
      if (lm == null) return false
      val first = positions!![0]
      val last = positions[1]
      var begin = first
      if (last <= cursorEnd) return false //组件数据小于等于当前的曝光光标,代表这些组件不可能是新增的，不可能有需滑进视野未触发过曝的组件
      val containerRect = Rect()
      for (i in first + 1..last) {
        // A position in range with no attached view ends the calculation with false and leaves
        // cursorEnd unchanged.
        val itemv = lm.findViewByPosition(i) ?: return false
        // getLocalVisibleRect fills containerRect with the item's on-screen part and returns false
        // when none of it shows, which stops the scan.
        if (itemv.getLocalVisibleRect(containerRect)) {
          if (getOrientation(recycler) == LinearLayoutManager.VERTICAL) {
            val height = itemv.height
            if (abs(containerRect.top - containerRect.bottom) >= height * rate) {
              begin++
            }
          } else {
            val width = itemv.width
            if (abs(containerRect.left - containerRect.right) >= width * rate) {
              begin++
            }
          }
          if (i == last) {
            break
          }
        } else {
          break
        }
      }
      // Equality also counts, so a call that does not move the cursor still returns true.
      if (cursorEnd <= begin) {
        flag = true
        cursorEnd = begin
      }
      VLog.error("exlognew", "calculateValidEndCursor   cursorEnd = " + cursorEnd + " cursorStart=" + cursorStart + " ")
    }
    return flag
  }

  /**
   * LinearLayoutManager and its subclass GridLayoutManager give their own orientation; every other
   * case is treated as vertical.
   */
  private fun getOrientation(recyclerView: RecyclerView?): Int {
    if (recyclerView != null) {
      val layoutManager = recyclerView.layoutManager
      if (layoutManager != null) {
        if (layoutManager is LinearLayoutManager) return (layoutManager as LinearLayoutManager).orientation
      }
    }
    return LinearLayoutManager.VERTICAL
  }

  fun tryAdvanceEndCursor(newRuleType: ExposureNewRuleType, recycler: RecyclerView?): Boolean {
    if (recycler != null) return calculateValidEndCursor(newRuleType, recycler as RecyclerView?)
    return false
  }

  /**
   * True while fewer items than maxExposureCount have been collected, meaning the flush waits for
   * the timer.
   */
  fun needStartTimer(): Boolean {
    VLog.error("exlognew", "needStartTimer   cursorEnd = " + cursorEnd + " cursorStart=" + cursorStart + " set.size=" + exposureSet.size)
    return exposureSet.size < maxExposureCount
  }

  /**
   * 业务方主动调用曝光接口,发送后 cursorStart 更新为 cursorEnd,并清空 exposureSet
   */
  fun recordExposureLog(ruleType: ExposureNewRuleType, logJson: String) {
    // An empty JSON string or no network returns early, leaving the cursors and exposureSet as
    // they were.
    if (TextUtils.isEmpty(logJson)) return;
    if (!NetworkUtil2.isNetworkAvailable()) return;
    if (null == logSender) {
      logSender = ExposureLogSender()
    }
    logSender!!.sendExposureLog(logJson)
    // The cursors move as soon as the request is subscribed, not on server success; a failed
    // upload is only logged.
    cursorStart = cursorEnd
    exposureSet.clear()
  }

  /**
   * 50 when isVoiceIdentityNull is true or viewlogUploadCount is 0; otherwise the configured
   * count.
   */
  private val maxExposureCount: Int
    get() = if (VchatCloundConfig.isVoiceIdentityNull || VchatCloundConfig.viewlogUploadCount == 0) {
      50
    } else {
      VchatCloundConfig.viewlogUploadCount
    }

  /**
   * 释放 runnable、timer 等资源,防止泄露
   */
  open fun release() {
    stopExposure()
    exposureSet.clear()
    sortedExposures.clear()
    // Removing the posted runnable keeps a queued handlePullRefresh from running on the released
    // tracker.
    ThreadPool.getMainHandler().remove(updateRunnable)
    logSender = null
    timer = null
    if (null != recyclerView) recyclerView = null
  }

  class ExposureLogSender {
    private var api: ExposureLogApi? = null
    /**
     * Creates the API service on first access and reuses it for later sends from this sender.
     */
    val apI:ExposureLogApi get() {
      if (api == null) {
        api = ServiceLocator.instance.createDefaultService(ExposureLogApi::class.java)
      }
      return api!!
    }

    fun sendExposureLog(logJson: String) {
      VLog.error("exlognew", "vchatExposureLog logJson = $logJson")
      val responseObserver: Observer<VchatResponse<ExposureLogResponse>> = ExposureLogObserver()
      // The request runs on the io scheduler and its result is logged on the main thread; the
      // Disposable passed to onSubscribe is ignored.
      apI.uploadExposureViews(logJson)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(responseObserver)
    }

    class ExposureLogObserver : Observer<VchatResponse<ExposureLogResponse>> {
      override fun onSubscribe(d: Disposable) {}
      override fun onNext(t: VchatResponse<ExposureLogResponse>) {
        VLog.error("exlognew", "vchatExposureLog onNext = $t")
      }

      override fun onError(e: Throwable) {
        VLog.error("exlognew", "vchatExposureLog onError = $e")
      }

      override fun onComplete() {}
    }

  }

}

/**
 * Order matters. It flushes first, which cancels the timer and clears the subclass cache, then
 * resets the cursors and exposureSet and refreshes the adapter. Last comes exposeOrWait, which,
 * with exposureSet now empty, starts a timer whenever maxExposureCount is positive.
 */
private fun handlePullRefresh(tracker: ExposureTracker2<*>) {
  VLog.error("exlognew", "exposurePullRefresh 原来有数据 exposureSet =" + tracker.exposureSet.size)
  tracker.flushExposureLog()
  tracker.stopExposure()
  tracker.resetAdapterData()
  tracker.exposeOrWait()
}
