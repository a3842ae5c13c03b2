/*
 * Shows network-info rows in a RecyclerView. loadRequestList fetches them by reflection from a
 * database helper on a background thread and swaps them into netInfoList in the callback, and
 * getItemCount and onBindViewHolder read that list. Each row view carries its position and entity
 * as tags, so one shared click handler can find them. A click marks the entity as read, redraws
 * the list and passes the click to itemClickListener.
 */
package com.talvetra.vchat.magic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.magic.R
import com.talvetra.vchat.magic.entity.NetInfoEntity
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The adapter is also the click listener for every row view it inflates.
 */
class NetInfoAdapter(var itemClickListener: ItemClickListener<NetInfoEntity>? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Only cleared and refilled by the load callback, never reassigned.
     */
    private var netInfoList: MutableList<NetInfoEntity> = mutableListOf()

    /**
     * Asks the helper's getNetInfos for 200 rows, then turns the result into NetInfoEntity objects
     * by serializing it with Gson and parsing it back with a TypeToken.
     */
    fun loadRequestList() {
        // Set by the background task and read by the callback; it stays null when nothing was
        // loaded.
        var loaded: MutableList<NetInfoEntity>? = null
        ThreadPool.runAsyncWithCallback(Runnable {
            val java =
                Class.forName("com.talvetra.vchat.im.NetInfoDbHelper")
            // The helper instance is held by the class's first public static field
            java.fields[0].get(null).let {
                val method = java.getDeclaredMethod("getNetInfos", Int::class.java)
                val invoke = method.invoke(it, 200)
                val toJson = GsonUtils.toJson(invoke)
                val infos =
                    GsonUtils.fromJson(toJson,
                        object : TypeToken<MutableList<NetInfoEntity>>() {}.type) as MutableList<NetInfoEntity>
                if (null == infos) {
                    return@Runnable
                }
                // An empty result leaves loaded null, so the callback keeps the current rows and
                // only redraws.
                if (infos.isNotEmpty()) {
                    // The loaded rows are handed to the callback, which replaces the list on the
                    // main thread.
                    loaded = infos
                }
            }
        }, object : ThreadPool.Callback2 {
            override fun callBack() {
                loaded?.let {
                    netInfoList.clear()
                    netInfoList.addAll(it)
                }
                // Runs whether or not rows were loaded, so the list is redrawn either way.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_net_info, parent, false)
        // A single listener serves all rows; onClick tells them apart by the tags set in
        // bindNetInfoEntity.
        inflate.setOnClickListener(this)
        return NetInfoHolder(inflate)
    }

    override fun getItemCount(): Int {
        return netInfoList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val netInfoEntity = netInfoList[position]
        bindNetInfoEntity(netInfoEntity, holder as NetInfoHolder, position)
    }

    private fun bindNetInfoEntity(netInfoEntity: NetInfoEntity?, netInfoHolder: NetInfoHolder?, position: Int) {
        netInfoEntity ?: return
        netInfoHolder ?: return

        // onClick reads these two tags back; the position is the one given at bind time.
        netInfoHolder.itemView.setTag(R.id.recycler_item_position_id, position)
        netInfoHolder.itemView.setTag(R.id.recycler_item_net_info, netInfoEntity)

        val readState = netInfoEntity.readState

        netInfoHolder.netInfoNameTextView?.text = netInfoEntity.addressPath
        netInfoHolder.netTimeStampTextView?.text = netInfoEntity.backup1

        // A readState other than 0 or 1 leaves the icon, text color and background as the recycled
        // view last had them.
        when (readState) {
            // not yet opened
            0 -> {
                netInfoHolder.sendIconImageView?.setImageResource(R.drawable.icon_net_send)
                netInfoHolder.netInfoNameTextView?.setTextColor(ContextCompat.getColor(AppEnvironment.context,
                    R.color.color_2888ff))
                netInfoHolder.itemRootView?.setBackgroundColor(ContextCompat.getColor(AppEnvironment.context,
                    R.color.color_FFFFFF))
            }
            // already opened
            1 -> {
                netInfoHolder.sendIconImageView?.setImageResource(R.drawable.icon_net_send_read)
                netInfoHolder.netInfoNameTextView?.setTextColor(ContextCompat.getColor(AppEnvironment.context,
                    R.color.color_80_percent_000000))
                netInfoHolder.itemRootView?.setBackgroundColor(ContextCompat.getColor(AppEnvironment.context,
                    R.color.color_E0E0E0))
            }
        }

    }

    override fun onClick(v: View?) {
        // Clicks that the interceptor treats as repeats are dropped before any state changes.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        v ?: return
        val netInfo = v.getTag(R.id.recycler_item_net_info) as NetInfoEntity
        val position = v.getTag(R.id.recycler_item_position_id) as Int
        // This changes the entity held in netInfoList, so the full redraw shows the row with the
        // read icon, dark text and grey background.
        netInfo.readState = 1
        notifyDataSetChanged()
        itemClickListener?.onItemClick(v, position, netInfo)
    }

    /**
     * Each lookup is nullable, and binding skips any view the layout lacks.
     */
    class NetInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemRootView: View? = itemView.findViewById(R.id.cl_root)
        var sendIconImageView: ImageView? = itemView.findViewById(R.id.iv_send_icon)
        var netInfoNameTextView: TextView? = itemView.findViewById(R.id.tv_net_name)
        var netTimeStampTextView: TextView? = itemView.findViewById(R.id.tv_time)
    }
}
