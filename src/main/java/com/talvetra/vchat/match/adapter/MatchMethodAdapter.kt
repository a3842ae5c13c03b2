/*
 * Shows match methods in a RecyclerView as tall full-width cards for FIND_MATCH_CLOSE entries and
 * shorter half-width cards for all others. setItems fills the adapter's own list and redraws it.
 * getItemViewType picks the card kind, which decides both the layout and height in
 * onCreateViewHolder and the span width in the grid lookup. bindItem then fills in the texts, the
 * switch or arrow state, the background and the click handler.
 */
package com.talvetra.vchat.match.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.match.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class MatchMethodAdapter(private val listener: ItemClickListener<MatchMethodEntity>?) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    private var sharedList: MutableList<MatchMethodEntity> = ArrayList()
  }

  /**
   * Stays null until the first setItems, so getItemCount reports 0 before then.
   */
  private var items: MutableList<MatchMethodEntity>? = null
  private val viewTypeLarge = 0
  private val viewTypeSmall = 1

  /**
   * The entries are copied into the adapter's own list, so later changes to the caller's list are
   * not shown until this is called again. A null list leaves the adapter empty.
   */
  fun setItems(list: List<MatchMethodEntity>?) {
    if (items == null) {
      items = ArrayList()
    }
    items?.clear()
    if (list != null) {
      items?.addAll(list)
    }
    notifyDataSetChanged()
  }
  /**
   * The span lookup is set only on a GridLayoutManager. Under other layout managers every item
   * takes one normal slot.
   */
  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    val layoutManager = recyclerView.layoutManager
    if (layoutManager is GridLayoutManager) {
      layoutManager.spanSizeLookup = spanSizeLookup
    }
  }

  override fun getItemViewType(position: Int): Int {
    // A null list or an out-of-range position falls back to the small type instead of throwing.
    return if (items != null && position < items!!.size && items!![position].buttonType == MatchMethodEntity.FIND_MATCH_CLOSE) {
      viewTypeLarge
    } else {
      viewTypeSmall
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Item heights scale with the screen width
    return if (viewType == viewTypeLarge) {
      val view: View = LayoutInflater.from(parent.context)
          .inflate(R.layout.match_include_matching_online , parent, false)
      // Integer arithmetic truncates. For example, with a 1080 px screen and 20 dp equal to 60 px,
      // this gives 1020 * 160 / 672 = 242 px.
      val height = (DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(20f)) * 160 / 672
      // -1 is MATCH_PARENT, so the width follows the parent or the grid cell.
      view.layoutParams = RecyclerView.LayoutParams(-1, height)
      ButtonViewHolder(view)
    } else if (viewType == viewTypeSmall) {
      val view: View = LayoutInflater.from(parent.context)
          .inflate(R.layout.match_include_matching_online2, parent, false)
      // With the same 1080 px screen and 60 px margin, this gives 1020 * 80 / 318 = 256 px.
      val height = (DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(20f)) * 80 / 318
      view.layoutParams = RecyclerView.LayoutParams(-1, height)
      ButtonViewHolder(view)
    } else {
      val view: View = LayoutInflater.from(parent.context)
          .inflate(R.layout.match_include_matching_online2, parent, false)
      ButtonViewHolder(view)
    }
  }

  override fun getItemCount(): Int {
    return items?.size ?: 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever returns ButtonViewHolder.
    bindItem(holder as ButtonViewHolder, items?.get(position), position)
  }

  private fun bindItem(holder: ButtonViewHolder?, entity: MatchMethodEntity?, position: Int) {
    if (holder == null) {
      return
    }
    if (entity == null) {
      return
    }
    holder.titleView?.setText(entity.buttonTitle)
    holder.onlineCountView?.setText(entity.buttonDesc)
    holder.onlineDescView?.setText(entity.buttonDesc2)
    // Holders are recycled, so each branch resets the visibility and alpha it uses.
    // LOVE_MATCH_CLOSE shows an unselected switch at 60% opacity, LOVE_MATCH_OPEN shows a selected
    // switch at full opacity, and every other type shows the arrow.
    if (entity.buttonType == MatchMethodEntity.LOVE_MATCH_CLOSE) {
      holder.arrowView?.setVisibility(View.GONE)
      holder.openSwitch?.setVisibility(View.VISIBLE)
      holder.openSwitch?.setSelected(false)
      holder.rootView?.alpha = 0.6f
    } else if (entity.buttonType == MatchMethodEntity.LOVE_MATCH_OPEN) {
      holder.arrowView?.setVisibility(View.GONE)
      holder.openSwitch?.setVisibility(View.VISIBLE)
      holder.openSwitch?.setSelected(true)
      holder.rootView?.alpha = 1f
    } else {
      holder.arrowView?.setVisibility(View.VISIBLE)
      holder.openSwitch?.setVisibility(View.GONE)
      holder.rootView?.alpha = 1f
    }
    val buttonImageView = holder.matchingButton
    // A background picture URL takes priority. Without one, the button gets a solid rounded fill,
    // since both gradient colors are the same with a 9 dp radius on each corner.
    if (!TextUtils.isEmpty(entity.buttonBackgroundPic)) {
      buttonImageView?.let {
        Glide.with(it).load(entity.buttonBackgroundPic)
            .into(it)
      }
    } else {
      val color = TextFormatUtils.parseColor(entity.buttconColor)
      val drawable = GradientDrawableFactory.INSTANCE.createRawGradient(
          AppEnvironment.dpToPx(9f),
          AppEnvironment.dpToPx(9f),
          AppEnvironment.dpToPx(9f),
          AppEnvironment.dpToPx(9f),
          color,
          color,
          GradientDrawable.Orientation.LEFT_RIGHT
      )
      buttonImageView?.setImageDrawable(drawable)
    }
    holder.itemView.tag = entity
    holder.itemView.setOnClickListener { v: View? ->
      if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
        return@setOnClickListener
      }
      // Passes the position captured at bind time along with the bound entity.
      listener?.onItemClick(holder.itemView, position, entity)
    }
  }

  /**
   * Both layouts share this holder. Any view missing from a layout stays null, which is why
   * bindItem uses safe calls throughout.
   */
  inner class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField var matchingButton: ImageView? = itemView.findViewById(R.id.rtv_matching_button)
    @JvmField var titleView: TextView? = itemView.findViewById(R.id.tv_title)
    @JvmField var onlineCountView: AppCompatTextView? = itemView.findViewById(R.id.tv_online_count)
    @JvmField var onlineDescView: AppCompatTextView? = itemView.findViewById(R.id.tv_online_desc)
    @JvmField var openSwitch: ImageView? = itemView.findViewById(R.id.iv_open_switch)
    @JvmField var arrowView: ImageView? = itemView.findViewById(R.id.iv_arrow)
    @JvmField var rootView: View? = itemView.findViewById(R.id.fl_home_root)
  }

  // The large item spans both grid columns
  private val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
    object : GridLayoutManager.SpanSizeLookup() {
      // Returns 2 for large items and 1 otherwise, so with a two-column grid a large card fills a
      // whole row and small cards sit two per row.
      override fun getSpanSize(position: Int): Int {
        return if (getItemViewType(position) == viewTypeLarge) {
          2
        } else {
          1
        }
      }
    }
}
