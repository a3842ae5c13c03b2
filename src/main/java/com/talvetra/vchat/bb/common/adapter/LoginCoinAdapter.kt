package com.talvetra.vchat.bb.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.TaskPanelInfo

/**
 * The daily login rewards of the sign-in popups: one cell per day with its coins; a day whose
 * status is 1 (signed) is drawn with the signed background.
 */
class LoginCoinAdapter : RecyclerView.Adapter<LoginCoinAdapter.LoginCoinViewHolder>() {
    private val tasks = ArrayList<TaskPanelInfo>()

    /**
     * Replaces the whole list. A null list leaves it empty, and the full refresh redraws every
     * cell.
     */
    fun updateTasks(list: List<TaskPanelInfo>?) {
        tasks.clear()
        if (list != null) {
            tasks.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginCoinViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bbc_item_login_coin, parent, false)
        return LoginCoinViewHolder(view)
    }

    override fun getItemCount(): Int = tasks.size

    override fun onBindViewHolder(holder: LoginCoinViewHolder, position: Int) {
        val task = tasks[position]
        holder.dayText.text = task.day
        // The coin is shown with a plus sign, so a coin of 20 reads "+20".
        holder.coinText.text = "+${task.coin}"
        // Both branches set a background because a recycled cell would otherwise keep the previous
        // day's background.
        holder.itemView.setBackgroundResource(
            if (task.status == 1) R.drawable.bbc_sign_in_item_bg_success else R.drawable.bbc_sign_in_item_bg
        )
    }

    class LoginCoinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayText: TextView = itemView.findViewById(R.id.tv_login_coin_day)
        val coinText: TextView = itemView.findViewById(R.id.tv_login_coin_count)
    }
}
