/*
 * Shows a list of TaskInfo rows in a RecyclerView and sends a tap on an unfinished task to the
 * page named by its goto field. updateTasks replaces the backing list and redraws it.
 * onCreateViewHolder stores the parent's Context, which the click handler later needs to open a
 * page. onBindViewHolder hands each row to bindTaskItem. Every method first asks PatchProxy, with
 * the class's changeQuickRedirect, whether a patch handles the call, and returns early with that
 * result when isSupported is true.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.api.response.TaskInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class TaskListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first updateTasks call, so getItemCount reports 0 until then.
     */
    private var tasks: MutableList<TaskInfo>? = null
    private var listener: TaskActionListener? = null
    /**
     * Set from the parent view in onCreateViewHolder; the click handler does nothing while it is
     * null.
     */
    private var context: Context? = null

    fun setListener(listener: TaskActionListener?) {
        this.listener = listener
    }

    fun updateTasks(taskInfos: List<TaskInfo>) {
        if (PatchProxy.proxy(arrayOf<Any?>(taskInfos), this, changeQuickRedirect, false, 39635, arrayOf<Class<*>>(
                List::class.java), Void.TYPE).isSupported) {
            return
        }

        // The list is created once and then reused. Clearing and refilling it copies the given
        // items, so later changes to taskInfos do not reach the adapter. An empty input removes
        // all rows.
        if (tasks == null) {
            tasks = ArrayList()
        }
        tasks!!.clear()
        tasks!!.addAll(taskInfos)
        // Redraws every row, because no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, Integer.valueOf(viewType)), this, changeQuickRedirect, false, 39636, arrayOf<Class<*>>(
                ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }

        context = parent.context
        return TaskViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_item_everyday_coin_task, parent, false))
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 39637, arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            return result.result as Int
        }

        return tasks?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, Integer.valueOf(position)), this, changeQuickRedirect, false, 39638, arrayOf<Class<*>>(
                RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }

        tasks?.let {
            bindTaskItem(holder as TaskViewHolder, it.get(position), position)
        }
    }

    fun bindTaskItem(holder: TaskViewHolder, info: TaskInfo?, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, info, Integer.valueOf(position)), this, changeQuickRedirect, false, 39639, arrayOf<Class<*>>(
                TaskViewHolder::class.java, TaskInfo::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }

        if (null == info) {
            return
        }

        // Only the first row shows the top placeholder. The else branch is needed because a
        // recycled holder keeps the visibility set for an earlier position.
        if (0 == position) {
            holder.getTopPlaceholder().visibility = View.VISIBLE
        } else {
            holder.getTopPlaceholder().visibility = View.GONE
        }

        // Status 1 shows an unselected, disabled button reading 已完成. Any other status enables and
        // selects it, shows 去完成 and attaches the click handler.
        if (1 == info.status) {
            holder.getGotoView().isSelected = false
            holder.getGotoView().isEnabled = false
            holder.getGotoView().text = "已完成"
        } else {
            holder.getGotoView().isSelected = true
            holder.getGotoView().isEnabled = true
            holder.getGotoView().text = "去完成"
            holder.getGotoView().setOnClickListener { view ->
                if (PatchProxy.proxy(arrayOf<Any?>(this, info, view), null, changeQuickRedirect, true, 39640, arrayOf<Class<*>>(
                        TaskListAdapter::class.java, TaskInfo::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }

                // Drops a tap that DoubleClickInterceptor treats as a repeat, so one quick double
                // tap opens only one page.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return@setOnClickListener
                }
                context?.let {
                    ServiceManager.gotoHelperService?.gotoPage(it, info.goto)
                    // Called after the page request. It passes true only when the task's type is
                    // exactly the string "5".
                    listener?.onTaskAction("5" == info.type)
                }
            }
        }

        // For example, desc "10 coins" with progress "0/1" gives "10 coins (0/1)".
        val coinText = info.desc + " (" + info.progress + ")"
        holder.getCoinCountView().text = coinText
        holder.getDescView().text = info.name
    }

    /**
     * Receives one call for each accepted tap on an unfinished task.
     */
    interface TaskActionListener {
        fun onTaskAction(isTypeFive: Boolean)
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding does not repeat
     * findViewById.
     */
    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coinIcon: ImageView = itemView.findViewById(R.id.iv_gold_coin)
        private val coinCountView: TextView = itemView.findViewById(R.id.tv_coin_count_get)
        private val descView: TextView = itemView.findViewById(R.id.tv_task_desc)
        private val gotoView: TextView = itemView.findViewById(R.id.tv_goto_task)
        private val topPlaceholder: View = itemView.findViewById(R.id.view_top_placeholder)

        fun getTopPlaceholder(): View {
            return topPlaceholder
        }

        fun getCoinCountView(): TextView {
            return coinCountView
        }

        fun getDescView(): TextView {
            return descView
        }

        fun getGotoView(): TextView {
            return gotoView
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
