/*
 * Builds a horizontal strip of profile badges from a NewUserProfile: an age and sex tag, a
 * newcomer or welcome icon, and one icon per approved user role. updateData turns the profile into
 * InnerItem entries, each with a sort rank, orders them and redraws the list. onBindViewHolder
 * picks between showing text or an image by the item's type. Clicks reach a shared listener that
 * finds the item through the position stored in the view tag, so binding must run before any
 * click.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Every row uses the same layout and the one ProfileViewHolder, because getItemViewType is not
 * overridden.
 */
class ProfileUserGenderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class InnerType {
        GENDER,NEW,WELCOME,DYNAMIC
    }
    /**
     * sort is the rank used by SortComparator, where lower values come first; only DYNAMIC items
     * carry a roleItem.
     */
    data class InnerItem(val type: InnerType, val roleItem: UserRoleItem? , val sort: Int)
    private var items: MutableList<InnerItem> = ArrayList()
    var listener: OnRoleActionListener? = null
    private var userProfile: NewUserProfile? = null

    /**
     * Replaces the whole list on every call, so nothing from an earlier profile stays behind. The
     * ranks give this order: GENDER 0, NEW 1, role "4" 2, role "3" 3, role "2" 4, any other role
     * 5, WELCOME 99.
     */
    fun updateData(showGender: Boolean, newProfile: NewUserProfile?) {
        userProfile = newProfile
        items.clear()
        newProfile?.userRoles?.forEach {
            // Roles whose approveState is not "1" get no badge.
            if (it.approveState == "1") {
                items.add(InnerItem(InnerType.DYNAMIC,it, when(it.role){
                    "2"-> 4
                    "3"-> 3
                    "4"-> 2
                    else -> 5
                }))
            }
        }

        val studentTeacherLabel = newProfile?.profile?.studentTeacherLabel
        if (!studentTeacherLabel?.icon.isNullOrEmpty()) { //老师
            // The !! calls cannot throw here, because a non-empty icon means both newProfile and
            // its profile were non-null.
            if (newProfile!!.profile!!.welcomeStatus == 1) {  //新人
                items.add(0, InnerItem(InnerType.NEW,null, 1))
            } else { //非新人
                items.add(InnerItem(InnerType.WELCOME,null, 99))
            }
        }
        if (showGender || VchatCloundConfig.isUserAgeShow) {
            items.add(0, InnerItem(InnerType.GENDER,null, 0))
        }
        // The sort is stable, so items with equal ranks, such as two roles of the same kind, keep
        // the order they came in from userRoles.
        if (items.size > 1) {
            items.sortWith(SortComparator())
        }
        // Nothing tracks which rows changed, so the adapter redraws every row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProfileViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.profile_gender_item_layout,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ProfileViewHolder)?.let {
            // The position is kept in the tag so that itemClickListener can find the item without
            // a reference to the holder.
            it.itemView.tag = position
            it.itemView.setOnClickListener(itemClickListener)
            // This skips binding if the position is past the end of the list.
            if (items.size - 1 >= position) {
                val item = items[position]
                when (item.type) {
                    InnerType.GENDER -> {
                        it.imageView?.visibility = View.GONE
                        it.textView?.visibility = View.VISIBLE
                        it.textView?.apply {
                            // If the age is null, the text is set to null.
                            text = userProfile?.profile?.age?.toString()
                            // Any sex other than "M", including null, gets the female icon and
                            // background.
                            if ("M" == userProfile?.profile?.sex) {
                                it.textView?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.bbc_room_member_card_male,
                                    0,
                                    0,
                                    0
                                )
                                it.textView?.setBackgroundResource(R.drawable.bbc_profile_male_tag_bg)
                            } else {
                                it.textView?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.bbc_room_member_card_female,
                                    0,
                                    0,
                                    0
                                )
                                it.textView?.setBackgroundResource(R.drawable.bbc_profile_female_tag_bg)
                            }
                        }
                    }
                    InnerType.WELCOME, InnerType.NEW -> {
                        it.imageView?.visibility = View.VISIBLE
                        it.textView?.visibility = View.GONE
                        // also passes the icon through to the loader even when it is null, so both
                        // NEW and WELCOME show the same teacher-label icon.
                        userProfile?.profile?.studentTeacherLabel?.icon.also { s->
                            it.imageView?.apply {
                                GlideManagers.with(this)
                                    .load(s)
                                    .into(this)
                            }
                        }
                    }
                    InnerType.DYNAMIC -> {
                        it.imageView?.visibility = View.VISIBLE
                        it.textView?.visibility = View.GONE
                        it.imageView?.apply {
                            GlideManagers.with(this)
                                .load(item.roleItem?.levelUrl)
                                .into(this)
                        }
                    }
                }

            }

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are nullable, so a layout without either id leaves that part unbound instead
         * of crashing.
         */
        var imageView: ImageView? = itemView.findViewById(R.id.profile_user_iv)
        var textView: TextView? = itemView.findViewById(R.id.profile_user_tv)

    }

    // Role "3" notifies the listener unless the profile is the current account's; other roles open their goto action
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        // A tag that is not an Int falls back to position 0.
        val position = v.tag as? Int ?: 0
        if (items.size -1 >= position) {
            val item = items[position]
            // GENDER, NEW and WELCOME items have no roleItem, so clicking them does nothing.
            item.roleItem?.let {
                if (it.role == "3"){
                    // If both user ids are null, TextUtils.equals treats them as equal, so the
                    // listener is not called.
                    if(!TextUtils.equals(userProfile?.profile?.userId, AccountHelper.getSelfUserId())) {
                        listener?.onRoleAction()
                    }
                }else{
                    // If gotoHelperService is null, the click is silently dropped.
                    ServiceManager.gotoHelperService?.apply {
                        gotoPage(v.context,it.gotoAction)
                    }
                }
            }
        }
    }

    interface OnRoleActionListener{
        fun onRoleAction()
    }

    /**
     * Items are compared only by sort.
     */
    class SortComparator : Comparator<InnerItem> {
        override fun compare(
            o1: InnerItem?,
            o2: InnerItem?
        ): Int {
            // compareValues places a null item or rank before any non-null one.
            return compareValues(o1?.sort, o2?.sort)
        }
    }
}
