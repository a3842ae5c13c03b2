/*
 * Shows a row of daily sign-in cards and lets the user reopen the sign-in page from a card. The
 * owning SignInDialog supplies the list through setItems and can ask findFirstUnsignedPosition for
 * the first unsigned index. onCreateViewHolder inflates a card and caches its views in
 * SignInViewHolder, and onBindViewHolder hands each card to bindItem. bindItem loads two icons
 * with Glide and maps signInStatus to alpha, badge, background and text. Tapping a card's resign
 * text calls back into the dialog's openSignInPage.
 */
package com.talvetra.vchat.bb.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.dialog.SignInDialog
import com.talvetra.vchat.bb.common.entity.SignInItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class SignInAdapter(private val signInDialog: SignInDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept by reference and may be null; a null list gives an item count of zero.
     */
    private var signInItems: List<SignInItem>? = null

    /**
     * This only swaps the reference and sends no change notification itself.
     */
    fun setItems(signInItems: List<SignInItem>?) {
        this.signInItems = signInItems
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bbc_sign_in_item, parent, false)
        return SignInViewHolder(view)
    }

    override fun getItemCount(): Int {
        return signInItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SignInViewHolder.
        bindItem(holder as SignInViewHolder, position)
    }

    class SignInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemRoot: ConstraintLayout = itemView.findViewById(R.id.item_root)
        val giftIcon: ImageView = itemView.findViewById(R.id.iv_gift)
        val pointsIcon: ImageView = itemView.findViewById(R.id.iv_points)
        val statusIcon: ImageView = itemView.findViewById(R.id.iv_status)
        val dayText: TextView = itemView.findViewById(R.id.tv_day)
        val resignText: TextView = itemView.findViewById(R.id.tv_resign)
    }

    /**
     * Returns the index of the first item with status 0, or 0 when the list is null, empty or has
     * no such item; for example, statuses [1, 1, 0, 0] give 2.
     */
    fun findFirstUnsignedPosition(): Int {
        signInItems?.forEachIndexed { index, item ->
            if (item.signInStatus == 0) {
                return index
            }
        }
        return 0
    }

    private fun bindItem(holder: SignInViewHolder, position: Int) {
        // With a null list it returns before binding, and the view keeps what it showed before.
        val item: SignInItem = signInItems?.get(position) ?: return
        Glide.with(holder.giftIcon).load(item.icon).into(holder.giftIcon)
        Glide.with(holder.pointsIcon).load(item.coinIcon).into(holder.pointsIcon)
        // Shows the 1-based day number (position 0 is day 1); several status branches below
        // replace it with the signed label.
        holder.dayText.text = "第${position + 1}天"
        // Statuses 1 and 4 render the same signed card; 2 uses the failed badge and background; 5
        // shows the signed label at full opacity with the unuser badge; 3 hides the badge, shows
        // the resign text and leaves alpha and background untouched.
        when (item.signInStatus) {
            0 -> {
                holder.giftIcon.alpha = 1.0f
                holder.pointsIcon.alpha = 1.0f
                holder.statusIcon.visibility = View.GONE
                holder.resignText.visibility = View.GONE
                holder.itemRoot.setBackgroundResource(R.drawable.bbc_sign_in_item_bg)
            }
            1 -> {
                holder.giftIcon.alpha = 0.3f
                holder.pointsIcon.alpha = 0.3f
                holder.statusIcon.visibility = View.VISIBLE
                holder.dayText.text = "已签"
                holder.itemRoot.setBackgroundResource(R.drawable.bbc_sign_in_item_bg_success)
                holder.resignText.visibility = View.GONE
                holder.statusIcon.setImageResource(R.drawable.bbc_sign_in_item_icon_success)
            }
            2 -> {
                holder.giftIcon.alpha = 0.3f
                holder.pointsIcon.alpha = 0.3f
                holder.statusIcon.visibility = View.VISIBLE
                holder.itemRoot.setBackgroundResource(R.drawable.bbc_sign_in_item_bg_failed)
                holder.resignText.visibility = View.GONE
                holder.statusIcon.setImageResource(R.drawable.bbc_sign_in_item_icon_failed)
            }
            3 -> {
                holder.statusIcon.visibility = View.GONE
                holder.resignText.visibility = View.VISIBLE
            }
            4 -> {
                holder.giftIcon.alpha = 0.3f
                holder.pointsIcon.alpha = 0.3f
                holder.statusIcon.visibility = View.VISIBLE
                holder.dayText.text = "已签"
                holder.itemRoot.setBackgroundResource(R.drawable.bbc_sign_in_item_bg_success)
                holder.resignText.visibility = View.GONE
                holder.statusIcon.setImageResource(R.drawable.bbc_sign_in_item_icon_success)
            }
            5 -> {
                holder.giftIcon.alpha = 1.0f
                holder.pointsIcon.alpha = 1.0f
                holder.statusIcon.visibility = View.VISIBLE
                holder.dayText.text = "已签"
                holder.statusIcon.setImageResource(R.drawable.bbc_sign_in_item_icon_unuser)
                holder.itemRoot.setBackgroundResource(R.drawable.bbc_sign_in_item_bg_success)
                holder.resignText.visibility = View.GONE
            }
            else -> {
                holder.giftIcon.alpha = 1.0f
                holder.pointsIcon.alpha = 1.0f
                holder.statusIcon.visibility = View.GONE
                holder.resignText.visibility = View.GONE
            }
        }
        // The listener is set again on every bind; when DoubleClickInterceptor.isNoDoubleClick
        // returns false, the tap is ignored and the dialog is not called.
        holder.resignText.setOnClickListener {
            if(!DoubleClickInterceptor.isNoDoubleClick(it)){
                return@setOnClickListener
            }
            signInDialog.openSignInPage()
        }
    }
}
