/*
 * Builds a screen that lists every live thread of the process, sorted by priority and then by
 * name, and lets the user expand one row at a time to read that thread's stack trace. onCreate
 * takes a single snapshot with Thread.getAllStackTraces(), shows the total and a filtered count of
 * running threads in the title, wraps each entry in a ThreadInfo, sorts the list and hands it to
 * ThreadDetailAdapter. The adapter builds each row in code and keeps the expanded row index, while
 * ItemDecoration draws a divider under each visible row. Every method first asks PatchProxy.proxy;
 * when the result reports isSupported, that result is used in place of the method body.
 */
package com.talvetra.vchat.magic

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ViewThreadDetailActivity : AppCompatActivity() {

    /**
     * Exposed as a plain static field and handed to every PatchProxy.proxy call in this class; the
     * same pattern repeats in each nested class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Snapshot of every thread with its stack at the moment onCreate ran; nothing refreshes it, so
     * the list stays fixed until the activity is created again.
     */
    private var threadAllStackTraces: Map<Thread, Array<StackTraceElement>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // A supported proxy result skips the whole setup below, including the content view.
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                26037,
                arrayOf(Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) return
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_thread_detail)
        // Taken after setContentView and before any use, so the !! reads below find it set.
        threadAllStackTraces = Thread.getAllStackTraces()
        // The title joins the snapshot's map size with the filtered count from
        // getRunningThreadCount.
        findViewById<TextView>(R.id.thread_detail_title).text =
            "线程总数:" + threadAllStackTraces!!.size + "  活跃线程数:" + getRunningThreadCount(
                threadAllStackTraces!!
            )

        val tvList = findViewById<RecyclerView>(R.id.thread_list_recycler_view)
        tvList.layoutManager = LinearLayoutManager(this)
        tvList.addItemDecoration(ItemDecoration())
        val adapter =
            ThreadDetailAdapter()
        val threadInfoList: MutableList<ThreadInfo> =
            ArrayList()
        // Each map key yields one ThreadInfo, so the list holds exactly as many rows as the
        // snapshot has threads.
        for (thread in threadAllStackTraces!!.keys) {
            val threadStackTrace = threadAllStackTraces!![thread]
            val threadInfo =
                ThreadInfo(
                    thread,
                    threadStackTrace
                )
            threadInfoList.add(threadInfo)
        }
        // Uses ThreadInfo.compareTo: priority 1 rows come before priority 5 rows, and two priority
        // 5 threads named "main" and "Binder:1" order as "Binder:1" then "main".
        threadInfoList.sort()
        // setData only appends and does not notify, which is enough here because the adapter is
        // attached on the next line and its first layout reads the full list.
        adapter.setData(threadInfoList)
        tvList.adapter = adapter
    }

    /**
     * Counts threads in the RUNNABLE state while leaving out any whose top frame is the native
     * nativePollOnce. With three RUNNABLE threads, one of them parked in nativePollOnce, the
     * result is 2.
     */
    private fun getRunningThreadCount(map: Map<Thread, Array<StackTraceElement>>): Int {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(map),
            this,
            changeQuickRedirect,
            false,
            26038,
            arrayOf(Map::class.java),
            Int::class.java
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // Returns 0 when the snapshot field is still unset.
        if (threadAllStackTraces == null) {
            return 0
        }
        var count = 0
        // A RUNNABLE thread with an empty stack array still counts, since only a non-empty top
        // frame is checked.
        for ((key, value) in map.entries) {
            if (key.state == Thread.State.RUNNABLE) {
                // Idle loopers report RUNNABLE while parked in nativePollOnce; they are not counted
                if (value != null && value.isNotEmpty()) {
                    if (value[0].isNativeMethod && "nativePollOnce" == value[0].methodName) {
                        continue
                    }
                }
                count++
            }
        }
        return count
    }

    /**
     * Holds the sorted ThreadInfo rows and the index of the one row whose stack trace is shown.
     */
    class ThreadDetailAdapter :
        RecyclerView.Adapter<ThreadDetailViewHolder>() {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Grows only through setData; nothing in this class removes entries.
         */
        private val mDataList: MutableList<ThreadInfo> =
            ArrayList()
        /**
         * Index of the expanded row, or -1 when every row is collapsed; only one row can be
         * expanded at a time.
         */
        private var mIsShowDetailPosition = -1

        /**
         * Builds each row in code as a vertical LinearLayout with the summary TextView at index 0
         * and the stack trace TextView at index 1. ThreadDetailViewHolder reads the children by
         * those indexes, so their order must not change.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThreadDetailViewHolder {
            var patchProxyResult = PatchProxy.proxy(
                arrayOf(parent, viewType),
                this,
                changeQuickRedirect,
                false,
                26041,
                arrayOf(
                    ViewGroup::class.java, Int::class.javaPrimitiveType
                ),
                ThreadDetailViewHolder::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ThreadDetailViewHolder
            }
            val textView = TextView(parent.context)
            textView.gravity = Gravity.CENTER_VERTICAL
            // Padding and the 100 height below are raw pixels, not dp, so the row looks different
            // across screen densities.
            textView.setPadding(60, 0, 0, 0)
            textView.textSize = 13f
            textView.setTextColor(Color.BLACK)

            val linearLayout = LinearLayout(parent.context)
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The summary line has a fixed height, while the detail view below wraps its content
            // so a long stack trace makes the row taller.
            linearLayout.addView(textView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                100
            ))

            // The larger left padding of 200 against the summary's 60 indents the stack trace
            // under its summary line.
            val detailTextView = TextView(parent.context)
            detailTextView.gravity = Gravity.CENTER_VERTICAL
            detailTextView.setPadding(200, 0, 0, 0)
            detailTextView.textSize = 12f
            detailTextView.setTextColor(Color.BLACK)
            linearLayout.addView(detailTextView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            return ThreadDetailViewHolder(
                linearLayout
            )
        }

        /**
         * Appends the given rows, and a null or empty list leaves the data unchanged.
         */
        fun setData(threadInfoList: List<ThreadInfo>?) {
            if (PatchProxy.proxy(
                    arrayOf(threadInfoList),
                    this,
                    changeQuickRedirect,
                    false,
                    26040,
                    arrayOf(MutableList::class.java),
                    Void.TYPE
                ).isSupported
            ) return
            // Calling this twice with the same list appends it twice, so duplicates are kept.
            if (threadInfoList != null && threadInfoList.isNotEmpty()) {
                mDataList.addAll(threadInfoList)
            }
        }

        override fun getItemCount(): Int {
            var patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                26042,
                arrayOfNulls<Class<*>?>(0),
                Int::class.java
            )
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Int
            } else mDataList.size
        }

        /**
         * Fills the summary text, sets up the expand toggle, and shows or hides the stack trace
         * depending on mIsShowDetailPosition.
         */
        override fun onBindViewHolder(holder: ThreadDetailViewHolder, position: Int) {
            if (PatchProxy.proxy(
                    arrayOf(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    26043,
                    arrayOf(ThreadDetailViewHolder::class.java, Int::class.java),
                    Void.TYPE
                ).isSupported
            ) return
            // Summary reads like "priority:5 - main Runnable", built from the thread's live
            // priority, name and state rather than from the snapshot.
            holder.textView.text = "priority:" + mDataList[position].thread!!.priority + " - " +
                    mDataList[position].thread!!.name + " " + getThreadState(
                mDataList[position].thread!!.state
            )
            // The tag is rewritten on every bind, so the listener reads the position the view is
            // bound to at click time.
            holder.textView.tag = position
            holder.textView.setOnClickListener { v: View ->
                if (PatchProxy.proxy(
                        arrayOf(this, v),
                        null,
                        changeQuickRedirect,
                        true,
                        26045,
                        arrayOf(ThreadDetailAdapter::class.java, View::class.java),
                        Void.TYPE
                    ).isSupported
                ) return@setOnClickListener
                // The click is dropped when DoubleClickInterceptor.isNoDoubleClick returns false
                // for this view.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
                val position1 = v.tag as Int
                // Toggle: with -1 stored, tapping row 3 stores 3; tapping row 3 again stores -1;
                // tapping row 5 while 3 is open stores 5, and the full rebind below collapses row
                // 3.
                mIsShowDetailPosition = if (position1 == mIsShowDetailPosition) -1 else position1
                notifyDataSetChanged()
            }
            // Views are recycled, so the GONE branch is needed to hide a trace left over from a
            // row bound earlier.
            if (mIsShowDetailPosition == position) {
                holder.detailTextView.visibility = View.VISIBLE
                holder.detailTextView.text = mDataList[position].getThreadStackTrace()
            } else {
                holder.detailTextView.visibility = View.GONE
            }
        }

        /**
         * Maps each Thread.State to the label shown at the end of the summary line.
         */
        private fun getThreadState(threadState: Thread.State): String {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(threadState),
                this,
                changeQuickRedirect,
                false,
                26044,
                arrayOf<Class<*>>(Thread.State::class.java),
                String::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            // Covers all six enum constants, so the when needs no else branch.
            return when (threadState) {
                Thread.State.NEW -> "New"
                Thread.State.RUNNABLE -> "Runnable"
                Thread.State.BLOCKED -> "Blocked"
                Thread.State.WAITING -> "Waiting"
                Thread.State.TIMED_WAITING -> "Timed_waiting"
                Thread.State.TERMINATED -> "Terminated"
            }
        }
    }

    /**
     * Draws a line along the bottom edge of each child on screen, from x 0 to the child's right
     * edge.
     */
    class ItemDecoration :
        RecyclerView.ItemDecoration() {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        private val mPaint: TextPaint
        /**
         * Only children attached at the moment are visited, so each row scrolled into view gets
         * its divider when it is drawn.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (PatchProxy.proxy(
                    arrayOf(c, parent, state),
                    this,
                    changeQuickRedirect,
                    false,
                    26039,
                    arrayOf(
                        Canvas::class.java,
                        RecyclerView::class.java,
                        RecyclerView.State::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) return
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // Both y values are the child's bottom, which makes the line horizontal.
                c.drawLine(
                    0f,
                    child.bottom.toFloat(),
                    child.right.toFloat(),
                    child.bottom.toFloat(),
                    mPaint
                )
            }
        }

        init {
            mPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            mPaint.style = Paint.Style.FILL_AND_STROKE
            mPaint.color = Color.BLACK
        }
    }

    /**
     * Caches the two TextViews of a row built by onCreateViewHolder.
     */
    class ThreadDetailViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        val textView: TextView
        val detailTextView: TextView

        /**
         * Casts rely on the layout from onCreateViewHolder; any other item view type would throw
         * ClassCastException here.
         */
        init {
            val viewGroup = itemView as ViewGroup
            textView = viewGroup.getChildAt(0) as TextView
            detailTextView = viewGroup.getChildAt(1) as TextView
        }
    }

    /**
     * Pairs a thread with its captured stack frames, and its compareTo sets the order of the list.
     */
    class ThreadInfo(
        val thread: Thread?,
        val stackTraceElements: Array<StackTraceElement>?
    ) :
        Comparable<ThreadInfo> {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Orders by priority first and by thread name when priorities are equal.
         */
        override fun compareTo(other: ThreadInfo): Int {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(other),
                this,
                changeQuickRedirect,
                false,
                26048,
                arrayOf<Class<*>>(ThreadInfo::class.java),
                Int::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Int
            }
            // Both threads must be non-null, since the !! throws NullPointerException for a null
            // thread.
            return if (thread!!.priority == other.thread!!.priority) {
                thread.name.compareTo(other.thread.name)
            } else
                thread.priority.compareTo(other.thread.priority)
        }

        fun getThreadStackTrace(): String {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                26049,
                arrayOfNulls<Class<*>?>(0),
                String::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            // A null array and an empty array both yield an empty string.
            return if (stackTraceElements == null) {
                ""
            } else {
                val sb = StringBuilder()
                for (element in stackTraceElements) {
                    // The line number comes from StackTraceElement and can be negative, for
                    // example for native frames.
                    sb.append(element.lineNumber).append(":").append(element.className)
                        .append("#")
                        .append(element.methodName).append("\n")
                }
                sb.toString()
            }
        }

    }
}
