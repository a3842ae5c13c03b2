/*
 * Helpers that drive a scroll-to-bottom button and jump-to-message scrolling in a chat list backed
 * by a LinearLayoutManager and a ChatAdapter. updateScrollButton can only make the button visible
 * and attach its click listener. hideButtonIfRead hides it again, and only while it is showing,
 * once the first visible message's dbId is no newer than a given latest id. scrollToMessage
 * compares dbIds against the visible range to decide whether to search upward, search downward or
 * ask the adapter to load history. All three read positions from the layout manager and return
 * early when the list, adapter or ids are missing.
 */
package com.talvetra.vchat.module_im

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_im.adapter.ChatAdapter

/**
 * 聊天滚动辅助类，处理滚动按钮逻辑
 */
object ChatScrollHelper {
    
    /**
     * 更新滚动到底部按钮的显示状态
     * @param recyclerView 消息列表
     * @param scrollButton 滚动到底部按钮
     * @param itemCount 消息总数
     * @return 总是返回false
     */
    @JvmStatic
    fun updateScrollButton(
        recyclerView: RecyclerView?,
        scrollButton: TextView?,
        itemCount: Int,
        onClickListener: View.OnClickListener?
    ): Boolean {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return false
        
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // Example: first 5 and last 14 give 10 visible rows, so with itemCount 30 the button is
        // shown. A NO_POSITION (-1) bound is excluded by the checks below.
        val visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1
        
        // 可见私信条数小于私信总数时，显示回到底部按钮
        if (lastVisibleItemPosition >= firstVisibleItemPosition && 
            firstVisibleItemPosition >= 0 &&
            itemCount > visibleItemCount) {
            scrollButton?.visibility = View.VISIBLE
            scrollButton?.setOnClickListener(onClickListener)
        }
        // The button is never hidden here; that is left to hideButtonIfRead, and the result
        // carries no information.
        return false
    }
    
    /**
     * 判断是否应该隐藏滚动到底部按钮（最新消息已读）
     * @param recyclerView 消息列表
     * @param chatAdapter 消息适配器
     * @param scrollButton 滚动到底部按钮
     * @param latestMessageId 最新的私信ID
     * @return true表示应该隐藏按钮，false表示不应该隐藏
     */
    @JvmStatic
    fun hideButtonIfRead(
        recyclerView: RecyclerView?,
        chatAdapter: ChatAdapter?,
        scrollButton: TextView?,
        latestMessageId: Long?
    ): Boolean {
        // A button that is not visible is skipped, so calls after it has been hidden do nothing
        // and return false.
        if (recyclerView == null || chatAdapter == null || latestMessageId == null || scrollButton?.visibility != View.VISIBLE) {
            return false
        }
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition < 0) return false
        
        val items = chatAdapter.items
        if (firstVisibleItemPosition >= (items?.size ?: 0)) return false
        
        val firstVisibleItem = items?.get(firstVisibleItemPosition)
        // A missing dbId becomes 0, so such a row passes the check below for any non-negative
        // latestMessageId.
        val firstVisibleItemId = firstVisibleItem?.message?.dbId ?: 0L
        
        // 当第一个可见私信的ID小于等于最新私信ID时，隐藏按钮
        if (firstVisibleItemId <= latestMessageId) {
            scrollButton.visibility = View.GONE
            return true
        }
        return false
    }
    
    /**
     * 滚动到指定消息位置
     * @param recyclerView 消息列表
     * @param chatAdapter 消息适配器
     * @param targetMessageId 目标消息ID
     * @param loadMoreCount 当消息不在当前列表时，用于计算加载数量（= loadMoreCount - 当前消息数量 + 10）
     */
    @JvmStatic
    fun scrollToMessage(
        recyclerView: RecyclerView?,
        chatAdapter: ChatAdapter?,
        targetMessageId: Long?,
        loadMoreCount: Int
    ) {
        if (recyclerView == null || chatAdapter == null || targetMessageId == null) {
            return
        }
        
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        
        if (firstVisibleItemPosition < 0) return
        val firstVisibleItem = chatAdapter.items?.get(firstVisibleItemPosition)
        val firstVisibleItemId = firstVisibleItem?.message?.dbId ?: 0L
        // A positive differ means the target is older than the first visible row and lies above
        // it; a negative one means it is newer; zero does nothing.
        val differ = (firstVisibleItemId - targetMessageId).toInt()
        
        val items = chatAdapter.items ?: return
        if (differ > 0) {
            // 跳转的消息在当前列表的上方
            val targetPosition = run {
                // Walks upward from the row just above the view to the first row whose dbId is at
                // or below the target, ending at -1 if there is none.
                var i = firstVisibleItemPosition - 1
                while (i >= 0) {
                    val dbId = items[i].message.dbId
                    if (dbId != null && dbId <= targetMessageId) break
                    i--
                }
                i
            }
            if (targetPosition <= 0) {
                // 消息不在当前列表中，需要加载消息
                // 加载数量 = loadMoreCount - 当前消息数量 + 10
                val loadCount = loadMoreCount - items.size + 10
                chatAdapter.loadHistoryMessages(loadCount, recyclerView, false)
            } else {
                // 消息在当前列表中，平滑滚动
                recyclerView.smoothScrollToPosition(targetPosition)
            }
        } else if (differ < 0) {
            // 跳转的消息在当前列表的下方
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val lastVisibleItem = chatAdapter.items?.get(lastVisibleItemPosition)
            val lastVisibleItemId = lastVisibleItem?.message?.dbId ?: 0L
            val lastdiff = (lastVisibleItemId - targetMessageId).toInt()
            // When the target falls inside the visible range (lastdiff >= 0), no scroll happens.
            if (lastdiff < 0) {
                // 消息在可见区域下方：向下查找目标位置，找不到则滚动到最底部
                val targetPosition = run {
                    // Walks downward to the first row whose dbId reaches the target, counting a
                    // null dbId as 0; if none does, the list scrolls to its last row.
                    var i = lastVisibleItemPosition + 1
                    while (i < items.size) {
                        if ((items[i].message.dbId ?: 0L) >= targetMessageId) break
                        i++
                    }
                    i
                }
                if (targetPosition < items.size) {
                    recyclerView.smoothScrollToPosition(targetPosition)
                } else {
                    recyclerView.smoothScrollToPosition(items.size - 1)
                }
            }
        }
    }
}
