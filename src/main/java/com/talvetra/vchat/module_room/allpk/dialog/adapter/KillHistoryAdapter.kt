/*
 * Lists the chop-kill rounds of one PK result as rows of text and an icon, seen from the room
 * passed in. The owner supplies records through updateRecords, which copies them into the
 * adapter's own list and redraws everything. onBindViewHolder then reads each record and compares
 * its assault room and winner against roomId. Those two checks build both the row text and the
 * icon.
 */
package com.talvetra.vchat.module_room.allpk.dialog.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.RoomMicPKChopKillHistoryRecord
import com.talvetra.vchat.module_room.R

class KillHistoryAdapter(private val roomId: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy of the records, replaced as a whole by updateRecords and not edited anywhere
     * else.
     */
    private var killHistoryRecords: MutableList<RoomMicPKChopKillHistoryRecord> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_pk_result_kill_info_layout,
                parent,
                false
            )
        return KillInfoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val killInfoViewHolder =
            if (holder is KillInfoViewHolder) holder else null
        val info = killHistoryRecords[position]
        // This room attacked when it is the assault room, otherwise it defended
        val isAssaultInfo =
            TextUtils.equals(roomId, info?.assaultRoomId)
        // True only when this room won the round, whichever side it played; it picks both the
        // result word and the icon.
        val equals = TextUtils.equals(roomId, info?.chopKillWinner)
        val ctrlText = if (isAssaultInfo) "斩杀" else "阻止"
        val resultText = if (equals) "成功" else "失败"
        // Builds round, action, then result: for roomId A, a record with assaultRoomId A, winner A
        // and round 3 gives 第3轮斩杀成功 with the success icon, while winner B would give 第3轮斩杀失败 with
        // the fail icon.
        val builder = StringBuilder()
        builder.append('第')
        builder.append(info?.chopKillRound)
        builder.append('轮')
        builder.append(ctrlText)
        builder.append(resultText)
        killInfoViewHolder?.textView?.text = builder.toString()
        killInfoViewHolder?.iconView?.setBackgroundResource(
            if (equals) R.drawable.room_all_pk_kill_suc_icon
            else R.drawable.room_all_pk_kill_fail_icon
        )
    }

    override fun getItemCount(): Int {
        return killHistoryRecords.size
    }


    class KillInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val iconView =
            itemView.findViewById<View>(R.id.kill_info_icon)
        val textView =
            itemView.findViewById<TextView>(R.id.kill_info_tv)

    }


    fun updateRecords(records: List<RoomMicPKChopKillHistoryRecord>) {
        killHistoryRecords.clear()
        killHistoryRecords.addAll(records)
        notifyDataSetChanged()
    }

}
