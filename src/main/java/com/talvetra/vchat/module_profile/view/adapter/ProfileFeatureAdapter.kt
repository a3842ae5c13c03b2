/*
 * Shows a list of profile features, each row with an icon loaded through Glide, a title, an
 * optional description, a red point and an optional tips label. Rows come from the features list,
 * and the adapter keeps a context taken from the parent view for its click handlers. A row with a
 * non-empty goto opens that page through the goto helper service, unless its disable_tips asks for
 * a toast instead. After opening a page, the row's red point is cleared and a ProfileFlag event
 * reports whether any feature still has one. The same event is also posted on every bind.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.profile.ProfileFetureInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.event.ProfileFlag
import com.talvetra.vchat.module_profile.helper.RedPointHelper
import com.talvetra.vchat.util.DoubleClickInterceptor

open class ProfileFeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Saved from the parent each time a holder is created; a click handler that finds it null
     * returns without doing anything.
     */
    private var context: Context? = null
    /**
     * When this is null, the adapter reports zero items and binds nothing.
     */
    var features: List<ProfileFetureInfo>? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.profile_item_profile_feture, parent,
            false
        )
        return ProfileFeatureViewHolder(inflate)
    }

    override fun getItemCount(): Int = features?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (features != null) {
            // The cast holds because onCreateViewHolder only ever builds ProfileFeatureViewHolder.
            bindFeature(features!![position], holder as ProfileFeatureViewHolder)
        }
    }

    private fun bindFeature(fetureInfo: ProfileFetureInfo, holder: ProfileFeatureViewHolder) {
        // A click listener is attached only when the feature has a non-empty goto target.
        if (!TextUtils.isEmpty(fetureInfo.`goto`)) {
            holder.itemParent.setOnClickListener {
                // A quick repeat click is dropped here, before any navigation or state change.
                if(!DoubleClickInterceptor.isNoDoubleClick(it)){
                    return@setOnClickListener
                }
                val ctx = context ?: return@setOnClickListener
                // A non-empty disable_tips blocks navigation: it shows the toast and stops, and
                // the red point stays as it was.
                if (!TextUtils.isEmpty(fetureInfo.disable_tips)) {
                    ToastUtil.show(fetureInfo.disable_tips)
                    return@setOnClickListener
                }
                val serviceByInterface = ServiceManager.gotoHelperService
                serviceByInterface?.gotoPage(ctx, fetureInfo.`goto`)
                // The red point is cleared only after the page is opened; updateRedPoint also
                // redraws the list.
                updateRedPoint(false,fetureInfo.type)
                if (6 == fetureInfo.type) {
                    VchatCloundConfig.isRoomSwitchEnabled = false
                }
                // This is posted after the red point is cleared, so the flag reflects the updated
                // list.
                EventBusUtil.postEvent(ProfileFlag(RedPointHelper.hasRedPoint(features)))
                // Hides the tips label in the clicked row right away; the next bind decides its
                // visibility again from the data and the preference.
                it.findViewById<View>(R.id.feture_tips)?.visibility = View.GONE
            }
        }
        holder.title.text = fetureInfo.title
        holder.desc.text = fetureInfo.desc
        val options = RequestOptions()
        Glide.with(holder.icon)
            .load(fetureInfo.icon)
            .apply(options)
            .into(holder.icon)
        if (RedPointHelper.checkRedPoint(fetureInfo)) {
            holder.redPoint.visibility = View.VISIBLE
        } else {
            holder.redPoint.visibility = View.GONE
        }
        if (TextUtils.isEmpty(fetureInfo.desc)) {
            holder.desc.visibility = View.GONE
        } else {
            holder.desc.visibility = View.VISIBLE
        }
        // Tips show only when tips is non-empty, disable_tips is empty and the stored preference
        // (default true) is true. For example, tips="x", disable_tips="" and no stored value makes
        // the label visible.
        if(!TextUtils.isEmpty(fetureInfo.tips) && TextUtils.isEmpty(fetureInfo.disable_tips)){
            if(PreferenceCache.getInstance().get("sp_key_green_hat_invite_tips",true) as Boolean){
                holder.tips.visibility = View.VISIBLE
                holder.tips.text = fetureInfo.tips
            }else{
                holder.tips.visibility = View.GONE
            }
        }else{
            holder.tips.visibility = View.GONE
        }
        // Tell listeners whether any feature in the list still shows a red point
        EventBusUtil.postEvent(ProfileFlag(RedPointHelper.hasRedPoint(features)))
    }



    class ProfileFeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemParent: View = itemView.findViewById(R.id.ll_feture_parent)
        val icon: ImageView = itemView.findViewById(R.id.iv_feture_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val desc: TextView = itemView.findViewById(R.id.tv_desc)
        val redPoint: CircleImageView = itemView.findViewById(R.id.civ_red_point)
        val tips: TextView = itemView.findViewById(R.id.feture_tips)
    }


    /**
     * Sets redPointShow on the first feature whose type matches, then redraws the whole list. With
     * no match, nothing changes and nothing is redrawn.
     */
    private fun updateRedPoint(isShow: Boolean, type: Int) {
        if (features != null) {
            for (info in features!!) {
                if (type == info.type) {
                    info.redPointShow = isShow
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }
}
