package com.talvetra.vchat.magic.jsonview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ScaleGestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The developer menu's JSON viewer: shows a JSON text indented, one line a row; with scaling on, a pinch
 * changes the text size.
 */
class JsonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val lines = mutableListOf<String>()
    private var textSize = 12f
    private var scaleEnable = false
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each pinch step multiplies the size and clamps it to 6..40 sp, e.g. 12 × 1.5 = 18,
            // and 30 × 2 = 60 becomes 40.
            textSize = (textSize * detector.scaleFactor).coerceIn(6f, 40f)
            // Every row is rebound so that all visible lines take the new size at once.
            adapter?.notifyDataSetChanged()
            return true
        }
    })

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            // Rows are bare TextViews built in code, with no layout file.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val text = holder.itemView as TextView
                // Set on every bind because a recycled view keeps the size from its last bind.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                text.text = lines[position]
            }

            override fun getItemCount(): Int = lines.size
        }
    }

    fun bindJson(json: String?) {
        // Null or empty input leaves the list empty.
        lines.clear()
        if (!json.isNullOrEmpty()) {
            val trimmed = json.trim()
            val pretty = try {
                // Text starting with "[" is parsed as an array, anything else as an object, with a
                // two-space indent. Text that fails to parse is shown trimmed, as it is.
                if (trimmed.startsWith("[")) JSONArray(trimmed).toString(2) else JSONObject(trimmed).toString(2)
            } catch (e: Exception) {
                trimmed
            }
            lines.addAll(pretty.split("\n"))
        }
        adapter?.notifyDataSetChanged()
    }

    fun setScaleEnable(enable: Boolean) {
        scaleEnable = enable
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Only gestures with two or more pointers go to the scale detector, so one finger still
        // scrolls.
        if (scaleEnable && e.pointerCount > 1) {
            return scaleDetector.onTouchEvent(e)
        }
        return super.onTouchEvent(e)
    }
}
