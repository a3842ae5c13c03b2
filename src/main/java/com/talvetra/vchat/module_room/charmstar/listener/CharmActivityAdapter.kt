/*
 * Lists charm activity entries, with each row holding a CharmActivityView from
 * item_charm_rank_user. The data list is assigned directly, and the listener is set through
 * setCharmClickListener. onCreateViewHolder connects each row's view to an anonymous CharmStarView
 * whose three callbacks forward to the listener along with the row position. That position is read
 * from the item view's tag, which onBindViewHolder writes. The listener is looked up when a
 * callback fires, so setting it after rows exist still takes effect.
 */
package com.talvetra.vchat.module_room.charmstar.listener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CharmActivityData
import com.talvetra.vchat.module_room.charmstar.view.CharmActivityView
import com.talvetra.vchat.module_room.charmstar.view.CharmStarView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CharmActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Robust patch hook for this adapter, and it is also checked inside the row callbacks.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigning this property triggers no notify call here, so the list refreshes only when the
     * caller notifies the adapter.
     */
    var data: List<CharmActivityData>? = null
    var listener: CharmClickListener? = null
        /**
         * Readable from outside but assigned only through setCharmClickListener.
         */
        private set

    fun setCharmClickListener(listener: CharmClickListener) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf(listener),
                    this,
                    changeQuickRedirect,
                    false,
                    46941,
                    arrayOf(CharmClickListener::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf(listener),
                    this,
                    changeQuickRedirect,
                    false,
                    46941,
                    arrayOf(CharmClickListener::class.java),
                    Void.TYPE
                )
                return
            }
        }
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf(parent, viewType),
                    this,
                    changeQuickRedirect,
                    false,
                    46942,
                    arrayOf(ViewGroup::class.java, Integer.TYPE),
                    RecyclerView.ViewHolder::class.java
                )
            ) {
                return PatchProxy.accessDispatch(
                    arrayOf(parent, viewType),
                    this,
                    changeQuickRedirect,
                    false,
                    46942,
                    arrayOf(ViewGroup::class.java, Integer.TYPE),
                    RecyclerView.ViewHolder::class.java
                ) as RecyclerView.ViewHolder
            }
        }
        val holder = CharmRankViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_charm_rank_user,
                parent, false
            )
        )
        // One callback object is made per holder and reused across rebinds; it finds the current
        // row through holder.itemView.tag instead of capturing a position.
        holder.rankView.charmActivityListener = (object :
            CharmStarView {
            // showMessage is forwarded as a long click; with no listener set, the event is
            // dropped.
            override fun showMessage(msg: String?) {
                if (null != changeQuickRedirect) {
                    if (PatchProxy.isSupport(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46948,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                    ) {
                        PatchProxy.accessDispatch(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46948,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                        return
                    }
                }
                // Requires that onBindViewHolder has already set the tag, because the cast to Int
                // fails on a null tag.
                listener?.onItemLongClick(holder.itemView, holder.itemView.tag as Int, msg)
            }

            // showWarning is forwarded as a plain click on the row.
            override fun showWarning(msg: String?) {
                if (null != changeQuickRedirect) {
                    if (PatchProxy.isSupport(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46949,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                    ) {
                        PatchProxy.accessDispatch(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46949,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                        return
                    }
                }
                listener?.onItemClick(holder.itemView, holder.itemView.tag as Int, msg)
            }

            // showError is forwarded as a selection of the row.
            override fun showError(msg: String?) {
                if (null != changeQuickRedirect) {
                    if (PatchProxy.isSupport(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46950,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                    ) {
                        PatchProxy.accessDispatch(
                            arrayOf(msg),
                            this,
                            changeQuickRedirect,
                            false,
                            46950,
                            arrayOf(String::class.java),
                            Void.TYPE
                        )
                        return
                    }
                }
                listener?.onItemSelected(holder.itemView, holder.itemView.tag as Int, msg)
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    46943,
                    arrayOfNulls<Class<*>>(0),
                    Integer.TYPE
                )
            ) {
                return (PatchProxy.accessDispatch(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    46943,
                    arrayOfNulls<Class<*>>(0),
                    Integer.TYPE
                ) as Int)
            }
        }
        // Null data counts as an empty list.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(
                    arrayOf(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    46944,
                    arrayOf(RecyclerView.ViewHolder::class.java, Integer.TYPE),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    46944,
                    arrayOf(RecyclerView.ViewHolder::class.java, Integer.TYPE),
                    Void.TYPE
                )
                return
            }
        }
        // The tag is written before the data check, so the callbacks always see the row's latest
        // position after recycling.
        holder.itemView.tag = position

        // Null data leaves the row unbound; a position outside a non-null list still throws from
        // get.
        val item = data?.get(position) ?: return
        if (holder is CharmRankViewHolder) {
            holder.bind(item)
        }
    }

    /**
     * Caches the row's CharmActivityView and divider in fields declared non-null, so a missing id
     * fails when the holder is built.
     */
    class CharmRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        val rankView: CharmActivityView
        private val divider: View

        init {
            rankView = itemView.findViewById(R.id.item_charm_rank_user)
            divider = itemView.findViewById(R.id.item_charm_rank_line)
            // Called once per holder at creation, so every list row keeps setMain(false) through
            // all later binds.
            rankView.setMain(false)
        }

        fun bind(data: CharmActivityData) {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(
                        arrayOf(data),
                        this,
                        changeQuickRedirect,
                        false,
                        46947,
                        arrayOf(CharmActivityData::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(data),
                        this,
                        changeQuickRedirect,
                        false,
                        46947,
                        arrayOf(CharmActivityData::class.java),
                        Void.TYPE
                    )
                    return
                }
            }
            // All display of the entry is handed to CharmActivityView.setData.
            rankView.setData(data)
        }
    }
}
