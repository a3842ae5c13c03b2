/*
 * Shows one icon for a profile card, either playing it as an SVGA animation or loading it as a
 * still image with Glide, depending on its URL. The init block inflates the layout and looks up
 * the two child views, and both setters rely on that having run. setBadge and setGiftIcon each
 * show one child and hide the other, and leave both untouched when the icon is null or empty.
 * setGiftIcon also stores a goTo string in a view tag, which the companion click handlers read
 * back to open a page through gotoHelperService.
 */
package com.talvetra.vchat.module_room.oldstyle

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 个人资料卡自动切换图片自定义控件
 * 可以显示 SVGA 或者普通图片
 */
class OtherProfileCardAutoImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both lateinit views are assigned in initView from the inflated layout; reading either one
     * before that throws.
     */
    lateinit var userGiftSvgaImageView: MomoSVGAImageView

    lateinit var userGiftImageView: ImageView


    init {
        initView(context)
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private fun initView(context: Context?) {
        if (context == null) {
            return
        }
        // Inflated with no parent, so the root's XML layout params are dropped; WRAP_CONTENT
        // params are set below before the view is added.
        val contentView: View? =
            LayoutInflater.from(context).inflate(R.layout.profile_other_profile_image_view, null, false)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        contentView?.layoutParams = layoutParams
        addView(contentView)
        // findViewById searches the content that was just added, so these lookups must come after
        // addView.
        this.userGiftSvgaImageView = findViewById(R.id.user_gift_svga_image_view)
        this.userGiftImageView = findViewById(R.id.user_gift_image_view)
    }

    fun setBadge(badge: BaseProfileNoCompanionResponse.Badge?) {
        badge?.let {
            if (!TextUtils.isEmpty(it.icon)) {
                // This check uses contains, so a URL like a.svga?v=1 counts as SVGA here but goes
                // to Glide in setGiftIcon, which uses endsWith.
                if (it.icon.contains(".svga")) {
                    userGiftImageView.visibility = View.GONE
                    userGiftSvgaImageView.visibility = View.VISIBLE
                    userGiftSvgaImageView.startSVGAAnim(it.icon, -1)
                    userGiftSvgaImageView.isFocusable = true
                    userGiftSvgaImageView.isClickable = true
                    // Clears any listener left by setGiftIcon, so a badge icon does nothing when
                    // tapped even though it stays clickable.
                    userGiftSvgaImageView.setOnClickListener(null)
                } else {
                    userGiftImageView.visibility = View.VISIBLE
                    userGiftSvgaImageView.visibility = View.GONE
                    Glide.with(userGiftImageView).load(it.icon).into(userGiftImageView)
                    userGiftImageView.isFocusable = true
                    userGiftImageView.isClickable = true
                    userGiftImageView.setOnClickListener(null)
                }
            }
        }
    }


    fun setGiftIcon(icon: String?, goTo: String?) {
        if (!TextUtils.isEmpty(icon)) {
            if (icon?.endsWith(".svga") == true) {
                userGiftImageView.visibility = View.GONE
                userGiftSvgaImageView.visibility = View.VISIBLE
                userGiftSvgaImageView.startSVGAAnim(icon, -1)
                userGiftSvgaImageView.isFocusable = true
                userGiftSvgaImageView.isClickable = true
                // The goTo value reaches the click handler through this tag; a null goTo is stored
                // as well, and a tap then does nothing.
                userGiftSvgaImageView.setTag(R.id.gift_companion_wall_layout, goTo)
                userGiftSvgaImageView.setOnClickListener {
                    onSvgaClick(it)
                }
            } else {
                userGiftImageView.visibility = View.VISIBLE
                userGiftSvgaImageView.visibility = View.GONE
                Glide.with(userGiftImageView).load(icon).into(userGiftImageView)
                userGiftImageView.isFocusable = true
                userGiftImageView.isClickable = true
                userGiftImageView.setTag(R.id.gift_companion_wall_layout, goTo)
                userGiftImageView.setOnClickListener {
                    onImageClick(it)
                }
            }
        }
    }

    companion object {
        /**
         * 点击Svga图片时候的事件
         * @param view 控件
         */
        private fun onSvgaClick(view: View) {
            // Returns early when DoubleClickInterceptor judges the tap to be a repeat.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            val tagGoTo = view.getTag(R.id.gift_companion_wall_layout) as? String
            if (tagGoTo != null && !TextUtils.isEmpty(tagGoTo)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, tagGoTo)
            }
        }


        /**
         * 点击Image图片时候的事件
         * @param view 控件
         */
        private fun onImageClick(view: View) {
            // Unlike onSvgaClick, this handler makes no double-click check before navigating.
            val tagGoTo = view.getTag(R.id.gift_companion_wall_layout) as? String
            if (tagGoTo != null && !TextUtils.isEmpty(tagGoTo)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, tagGoTo)
            }
        }

    }


}
