/*
 * Shows a room treasure box dialog that moves through four display states: preview, closed box,
 * opening animation and opened. The create factory packs the box data into fragment arguments,
 * initData binds the views and initListeners reads the arguments back, loads the backgrounds and
 * applies the state. Tapping the closed box calls AuctionApi.openTreasureBox; an accepted response
 * switches the state to the opening animation and refreshes the box data. When that animation ends
 * or is cancelled, the state becomes opened and the adapter shows the gifts from the response. The
 * type field holds an enum ordinal, and handleDialogType is called after each change to it to set
 * which views are visible.
 */
package com.talvetra.vchat.module_room.treasurebox

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.TreasureBoxDialogType
import com.talvetra.vchat.bb.common.entity.TreasureBoxGift
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi
import com.talvetra.vchat.util.DoubleClickInterceptor

class TreasureBoxDialog : BaseDialogFragment() {

    companion object {

        fun create(
            swingEffect: String?,
            boxPic: String?,
            boxLevel: String?,
            boxDesc: String?,
            boxGifts: String?,
            panelBackGroundUrl: String?,
            giftBackGroundUrl: String?,
            buttonBackGroundUrl: String?,
            dialogType: TreasureBoxDialogType
        ): TreasureBoxDialog {
            // Keys written here must match the ones read in initListeners; the swing effect is
            // stored under "boxSwingEffect", not under its parameter name.
            return TreasureBoxDialog().also {
                it.arguments = Bundle().apply {
                    // Only the ordinal is stored, so handleDialogType matches it against the
                    // ordinals of the same enum constants.
                    putInt("bundle_key_type", dialogType.ordinal)
                    putString("boxPic", boxPic)
                    putString("boxSwingEffect", swingEffect)
                    putString("boxLevel", boxLevel)
                    putString("boxDesc", boxDesc)
                    putString("boxGifts", boxGifts)
                    putString("panelBackGroundUrl", panelBackGroundUrl)
                    putString("giftBackGroundUrl", giftBackGroundUrl)
                    putString("buttonBackGroundUrl", buttonBackGroundUrl)
                }
            }
        }
    }

    private var dialogLayout: LinearLayout? = null
    private var lightImage: AppCompatImageView? = null
    private var boxImage: AppCompatImageView? = null
    private var boxNameText: AppCompatTextView? = null
    private var giftRecycler: RecyclerView? = null
    private var confirmText: AppCompatTextView? = null
    private var tipsText: AppCompatTextView? = null
    private var openTreasureImage: AppCompatImageView? = null
    private var openBoxPag: MomoPAGView? = null
    /**
     * Lazy so the single adapter instance is shared by initWidgets, which attaches it, and every
     * later setGifts call.
     */
    private val treasureAdapter by lazy {
        TreasureAdapter()
    }
    private var boxPreviewPic: String? = null
    private var boxLevel: String? = null
    private var gifts: List<TreasureBoxGift>? = null
    private var panelBackGroundUrl: String? = null
    private var giftBackGroundUrl: String? = null
    // Background of the gift items, only set from an open-box response
    private var itemBackGroundUrl: String? = null
    private var buttonBackGroundUrl: String? = null
    private var boxPic: String? = null
    private var boxDesc: String? = null
    /**
     * Holds a TreasureBoxDialogType ordinal, not the enum itself; every branch of handleDialogType
     * compares against it.
     */
    private var type: Int? = null
    private var swingEffect: String? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_treasure_box_v2
    }

    override fun initListeners() {
        super.initListeners()
        // Bundle.getInt gives 0 when the key is missing, which is the ordinal of the enum's first
        // constant.
        type = arguments?.getInt("bundle_key_type")
        boxPic = arguments?.getString("boxPic")
        boxLevel = arguments?.getString("boxLevel")
        boxDesc = arguments?.getString("boxDesc")
        swingEffect = arguments?.getString("boxSwingEffect")
        // The preview picture starts out equal to the box picture; both are replaced together by
        // an open-box response.
        boxPreviewPic = boxPic
        // Gson parses the JSON array into TreasureBoxGift objects; a null string gives null gifts,
        // which setGifts turns into an empty list.
        gifts = Gson().fromJson(arguments?.getString("boxGifts"), object : TypeToken<List<TreasureBoxGift>>() {}.type)
        panelBackGroundUrl = arguments?.getString("panelBackGroundUrl")
        giftBackGroundUrl = arguments?.getString("giftBackGroundUrl")
        buttonBackGroundUrl = arguments?.getString("buttonBackGroundUrl")
        // Views are assigned in initData; if it has not run yet, these safe calls silently do
        // nothing.
        boxNameText?.text = boxDesc
        loadPanelBackground(panelBackGroundUrl)
        loadButtonBackground(buttonBackGroundUrl)
        handleDialogType()
        handleDialogClick()
        treasureAdapter.setGifts(gifts)
    }

    private fun handleDialogClick() {
        // Tap handler for the static box picture, shown in the closed state when there is no swing
        // effect.
        openTreasureImage?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // The response is ignored when it is null, when boxState is true, or when it has no
            // effect to play, so the dialog stays in its current state.
            AuctionApi.openTreasureBox(boxLevel) {
                if (it == null) return@openTreasureBox
                if (it.boxState == true) return@openTreasureBox
                if (TextUtils.isEmpty(it.boxEffect)) return@openTreasureBox

                type = TreasureBoxDialogType.TREASURE_OPEN_PAG.ordinal
                // also assigns the same response picture to boxPreviewPic, so the preview and box
                // picture stay identical.
                boxPic = it.boxPreviewPic.also {
                    boxPreviewPic = it
                }
                itemBackGroundUrl = it.giftBackGroundUrl
                boxLevel = it.boxLevel
                boxNameText?.text = it.boxDesc
                // Switching to the opening state first hides the panel views before the animation
                // starts playing.
                handleDialogType()

                playOpenPag(it.boxEffect, it.boxGifts)
                loadPanelBackground(it.panelBackGroundUrl)
                loadButtonBackground(it.buttonBackGroundUrl)
                boxImage?.loadImage(boxPic)
                // Falls back to a fixed default tip when the response has no bottom text.
                tipsText?.text =
                    if (TextUtils.isEmpty(it.bottomText)) {
                        "已获得以上奖品，请在背包中查看"
                    } else {
                        it.bottomText
                    }
            }
        }
    }

    /**
     * Loads the confirm button image; a failed load falls back to the built-in shape drawable.
     */
    private fun loadButtonBackground(url: String?) {
        context?.let {
            Glide.with(it).asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        confirmText?.setBackgroundResource(R.drawable.shape_box_confirm)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The text is cleared once the image is ready, so only the loaded picture
                        // remains on the button.
                        confirmText?.text = ""
                        confirmText?.background =
                            BitmapDrawable(DeviceInfo.getResources2(), resource)
                        return false
                    }

                }).preload()
        }
        // Setting this listener on each call replaces the previous one, so tapping always
        // dismisses the dialog only once.
        confirmText?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Same load pattern as the button: the bitmap becomes the panel background, or the shape
     * drawable is used on failure.
     */
    private fun loadPanelBackground(url: String?) {
        context?.let {
            Glide.with(it).asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        dialogLayout?.setBackgroundResource(R.drawable.shape_treasure_box)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        dialogLayout?.background =
                            BitmapDrawable(DeviceInfo.getResources2(), resource)
                        return false
                    }

                }).preload()
        }
    }

    /**
     * Plays the opening effect once the open request succeeds; the gifts from the response are
     * shown only when the animation finishes.
     */
    private fun playOpenPag(boxEffect: String?, boxGifts: List<TreasureBoxGift>?) {
        openBoxPag?.play(boxEffect, null, 1)
        openBoxPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
            // End and cancel both move the dialog to the opened state, so the gifts appear even
            // when the animation is interrupted.
            override fun onAnimationEnd() {
                type = TreasureBoxDialogType.TREASURE_OPENED.ordinal
                handleDialogType()

                // Replaces any preview gifts with the ones from the response.
                treasureAdapter.setGifts(boxGifts)
            }

            override fun onAnimationCancel() {
                type = TreasureBoxDialogType.TREASURE_OPENED.ordinal
                handleDialogType()

                treasureAdapter.setGifts(boxGifts)
            }

            override fun onAnimationStart() {
            }
        })
    }

    /**
     * Sets view visibility for the current type; a value that matches no branch leaves every view
     * unchanged.
     */
    private fun handleDialogType() {
        when (type) {
            // Preview shows the panel and box picture but hides the open controls and the tip
            // text.
            TreasureBoxDialogType.TREASURE_PREVIEW.ordinal -> {
                openTreasureImage?.visibility = View.GONE
                openBoxPag?.visibility = View.GONE
                tipsText?.visibility = View.GONE
                setViewsVisible(true)
                boxImage?.loadImage(boxPreviewPic)
            }
            TreasureBoxDialogType.TREASURE_OPEN_PIC.ordinal -> {
                setViewsVisible(false)
                // Without a swing effect the closed box is a tappable static picture; otherwise
                // the effect plays and the animated view takes the tap.
                if (TextUtils.isEmpty(swingEffect)) {
                    openBoxPag?.visibility = View.GONE
                    openTreasureImage?.visibility = View.VISIBLE
                    openTreasureImage?.loadImage(boxPic)
                } else {
                    openTreasureImage?.visibility = View.GONE
                    openBoxPag?.visibility = View.VISIBLE
                    openBoxPag?.play(swingEffect, null, -1)
                    // Same request and guards as the picture tap handler, but the looping swing
                    // effect is stopped before the opening effect plays.
                    openBoxPag?.setOnClickListener {
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                            return@setOnClickListener
                        }
                        AuctionApi.openTreasureBox(boxLevel) {
                            if (it == null) return@openTreasureBox
                            if (it.boxState == true) return@openTreasureBox
                            if (TextUtils.isEmpty(it.boxEffect)) return@openTreasureBox

                            type = TreasureBoxDialogType.TREASURE_OPEN_PAG.ordinal
                            boxPic = it.boxPreviewPic.also {
                                boxPreviewPic = it
                            }
                            itemBackGroundUrl = it.giftBackGroundUrl
                            boxLevel = it.boxLevel
                            boxNameText?.text = it.boxDesc
                            handleDialogType()

                            openBoxPag?.stop()
                            playOpenPag(it.boxEffect, it.boxGifts)
                            loadPanelBackground(it.panelBackGroundUrl)
                            loadButtonBackground(it.buttonBackGroundUrl)
                            boxImage?.loadImage(boxPic)
                            tipsText?.text =
                                if (TextUtils.isEmpty(it.bottomText)) {
                                    "已获得以上奖品，请在背包中查看"
                                } else {
                                    it.bottomText
                                }
                        }
                    }
                }
            }
            // Only the animation view stays visible while the box is opening.
            TreasureBoxDialogType.TREASURE_OPEN_PAG.ordinal -> {
                openTreasureImage?.visibility = View.GONE
                openBoxPag?.visibility = View.VISIBLE
                setViewsVisible(false)
            }
            // The opened state brings back the panel, shows the tip text and reloads the updated
            // preview picture.
            TreasureBoxDialogType.TREASURE_OPENED.ordinal -> {
                openBoxPag?.visibility = View.GONE
                openTreasureImage?.visibility = View.GONE
                tipsText?.visibility = View.VISIBLE
                boxImage?.loadImage(boxPreviewPic)
                setViewsVisible(true)
            }
        }
    }

    /**
     * Toggles the panel, box picture, name and light views together; the open controls are handled
     * separately by each state.
     */
    private fun setViewsVisible(visible: Boolean) {
        if (visible) {
            dialogLayout?.visibility = View.VISIBLE
            boxImage?.visibility = View.VISIBLE
            boxNameText?.visibility = View.VISIBLE
            lightImage?.visibility = View.VISIBLE
        } else {
            dialogLayout?.visibility = View.GONE
            boxImage?.visibility = View.GONE
            boxNameText?.visibility = View.GONE
            lightImage?.visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()
        // contentView comes from the base class; if it is null, every view field stays null and
        // later safe calls do nothing.
        contentView?.apply {
            lightImage = findViewById<AppCompatImageView>(R.id.iv_light)
            boxImage = findViewById<AppCompatImageView>(R.id.iv_box)
            boxNameText = findViewById<AppCompatTextView>(R.id.iv_box_name)
            confirmText = findViewById<AppCompatTextView>(R.id.tv_confirm)
            giftRecycler = findViewById<RecyclerView>(R.id.rlv_box_gift)
            tipsText = findViewById<AppCompatTextView>(R.id.tv_tips)
            openTreasureImage = findViewById<AppCompatImageView>(R.id.iv_open_treasure)
            openBoxPag = findViewById<MomoPAGView>(R.id.pag_open_box)
            dialogLayout = findViewById<LinearLayout>(R.id.ll_dialog_bg)
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        // Three columns, so for example seven gifts fill three rows, with one gift in the last
        // row.
        giftRecycler?.layoutManager = GridLayoutManager(context, 3)
        giftRecycler?.adapter = treasureAdapter

    }

    inner class TreasureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val gifts: MutableList<TreasureBoxGift> by lazy {ArrayList()}

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * have no effect; null just empties it.
         */
        fun setGifts(newGifts: List<TreasureBoxGift>?) {
            gifts.clear()
            newGifts?.let { gifts.addAll(it) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TreasureViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_treasure_box,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates TreasureViewHolder, so this check always
            // passes.
            if (holder is TreasureViewHolder) {
                holder.bind(gifts[position])
            }
        }

        override fun getItemCount(): Int = gifts.size

        /**
         * Inner class so bind can read the dialog's itemBackGroundUrl at bind time.
         */
        inner class TreasureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val giftImage: AppCompatImageView? = itemView.findViewById(R.id.iv_gift)
            private val giftNameText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_name)
            private val giftBgImage: AppCompatImageView? = itemView.findViewById(R.id.iv_bg)

            fun bind(treasureItem: TreasureBoxGift) {
                giftNameText?.text = treasureItem.giftName
                giftImage?.loadImage(treasureItem.giftPic)
                // Before the box is opened itemBackGroundUrl is null, so Glide shows the shape
                // drawable passed here as placeholder and error image.
                giftBgImage?.loadImage(itemBackGroundUrl, R.drawable.shape_item_box_bg)
            }
        }
    }

    /**
     * The default of -1 means no placeholder; any other non-null resource id is used as both the
     * placeholder and the error drawable.
     */
    private fun AppCompatImageView.loadImage(url: String?, placeHolder: Int? = -1) {
        Glide.with(this).load(url).apply(if (placeHolder != -1 && placeHolder != null) RequestOptions().placeholder(placeHolder)
            .error(placeHolder) else RequestOptions()).into(this)
    }
}
