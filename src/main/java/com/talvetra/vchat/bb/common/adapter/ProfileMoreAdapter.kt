/*
 * Shows a list of integer action codes as labelled buttons in a RecyclerView and reports taps back
 * as those same codes. Callers fill the public actions list and then notify the adapter.
 * bindHolder turns each code into a caption and an icon drawn above it, and codes 9 to 12 also get
 * an orange vip style. A tap goes through the companion dispatchClick, which reads the code at the
 * bound position from actions and passes it to the listener given to setListener, if one is set.
 */
package com.talvetra.vchat.bb.common.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class ProfileMoreAdapter(private val label: String) : RecyclerView.Adapter<ProfileMoreAdapter.MoreItemViewHolder>() {

    /**
     * Holds the single TextView that carries both the caption and its top icon.
     */
    class MoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val label: TextView = itemView.findViewById<TextView>(R.id.other_more_edit_ps_name)
    }

    /**
     * Tap callback; it receives the action code taken from actions, not the adapter position.
     */
    interface ActionListener {
        fun onActionSelected(action: Int)
    }

    /**
     * Action codes in display order. getItemCount and bindHolder read this list directly, and
     * nothing here calls notify, so a caller that changes it must notify the adapter itself.
     */
    val actions = mutableListOf<Int>()

    override fun onCreateViewHolder(group: ViewGroup, i: Int): MoreItemViewHolder = createHolder(group, i)

    /**
     * Inflates the row without attaching it, so RecyclerView can add it itself. The view type i is
     * ignored, so every row uses one layout.
     */
    fun createHolder(group: ViewGroup, i: Int): MoreItemViewHolder {
        return MoreItemViewHolder(LayoutInflater.from(group.context).inflate(R.layout.bbc_item_new_user_profile_other_more, group, false))
    }

    override fun getItemCount(): Int = actions.size

    override fun onBindViewHolder(holder: MoreItemViewHolder, position: Int) = bindHolder(holder, position)

    /**
     * Sets both the click handling and the whole look of a row from actions[i]. The click lambda
     * captures the index i, not the code, so dispatchClick reads actions again at tap time.
     */
    fun bindHolder(holder: MoreItemViewHolder, i: Int) {
        holder.itemView.setOnClickListener { dispatchClick(this@ProfileMoreAdapter, i, it) }
        // The plain background and gray text are reset first because views are recycled. Branches
        // 9 to 12 switch to the vip background and orange text, and without this reset a reused
        // row would keep that look for any other code.
        holder.label.setBackgroundResource(R.drawable.profile_other_more_item_bg)
        holder.label.setTextColor(Color.parseColor("#999999"))
        // Each branch sets a caption and a top drawable; the arguments run left, top, right,
        // bottom, and 0 means no drawable. A code with no branch keeps the caption and icon the
        // recycled view last showed, so a new code needs its own branch here.
        when (actions[i]) {
            1 -> {
                holder.label.text = "修改备注"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_more_edit_name,
                    0, 0)
            }
            2 -> {
                holder.label.text = "举报"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_report,
                    0, 0)
            }

            3 -> {
                holder.label.text = "拉黑"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_add_blacklist,
                    0, 0)
            }
            4 -> {
                holder.label.text = "解除拉黑"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_remove_blacklist,
                    0, 0)
            }
            5 -> {
                holder.label.text = "取消关注"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_add_follow,
                    0, 0)
            }
            6 -> {
                holder.label.text = "移除粉丝"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_remove_follower,
                    0, 0)
            }
            7 -> {
                holder.label.text = "取消师徒"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_more_master,
                    0, 0)
            }
            // This branch sets the drawable before the text; both are independent setters, so the
            // order has no effect.
            8 -> {
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_more_report_guild,
                    0, 0)
                holder.label.setText("疑似大小号")
            }
            // Codes 9 to 12 are the only ones that replace the reset background and text colour.
            9 -> {
                holder.label.text = "专属背景图"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.profile_other_vip_background,
                    0, 0)
                holder.label.setBackgroundResource(R.drawable.profile_other_more_item_vip_bg)
                holder.label.setTextColor(Color.parseColor("#FF8D34"))
            }
            10 -> {
                holder.label.text = "消息气泡"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_vip_pop, 0, 0)
                holder.label.setBackgroundResource(R.drawable.profile_other_more_item_vip_bg)
                holder.label.setTextColor(Color.parseColor("#FF8D34"))
            }
            11 -> {
                holder.label.text = "隐身访问"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_vip_hide_access, 0, 0)
                holder.label.setBackgroundResource(R.drawable.profile_other_more_item_vip_bg)
                holder.label.setTextColor(Color.parseColor("#FF8D34"))
            }
            12 -> {
                holder.label.text = "取消隐身访问"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_vip_cancel_hide_access, 0, 0)
                holder.label.setBackgroundResource(R.drawable.profile_other_more_item_vip_bg)
                holder.label.setTextColor(Color.parseColor("#FF8D34"))
            }
            // Codes 13 and 15 share an icon and differ only in caption, and so do 14 and 16 and
            // also 17 and 18.
            13 -> {
                holder.label.text = "查看他的主页"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_profile, 0, 0)
            }
            14 -> {
                holder.label.text = "收他为徒"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_invite_master, 0, 0)
            }
            15 -> {
                holder.label.text = "查看她的主页"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_profile, 0, 0)
            }
            16 -> {
                holder.label.text = "收她为徒"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_invite_master, 0, 0)
            }
            17 -> {
                holder.label.text = "拜他为师"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_more_master, 0, 0)
            }
            18 -> {
                holder.label.text = "拜她为师"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_more_master, 0, 0)
            }
            19 -> {
                holder.label.text = "解除黑名单"
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.profile_other_more_remove_blacklist,
                    0, 0)
            }
        }

    }

    /**
     * Null by default; a tap then does nothing once it passes the double-click check.
     */
    private var listener: ActionListener? = null
    fun setListener(listener: ActionListener?) {
        this@ProfileMoreAdapter.listener = listener
    }

    companion object {

        /**
         * Returns early when DoubleClickInterceptor.isNoDoubleClick returns false for the view.
         * Otherwise it sends actions[i] to the current listener, and the index is read at tap time
         * against the list as it is then.
         */
        private fun dispatchClick(adapter: ProfileMoreAdapter, i: Int, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            val listener = adapter.listener
            listener?.onActionSelected(adapter.actions[i])
        }
    }
}
