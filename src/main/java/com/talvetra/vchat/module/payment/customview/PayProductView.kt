/*
 * Draws one diamond package as a selectable card. It inflates its own item layout and caches the
 * child views. Callers then fill the value text, icon, first-charge badge and two optional tags
 * through its setters, and switch the selected look on or off. The text setters skip empty input
 * and keep whatever was shown before. The tag binders hide their view first and reveal it only
 * when a title exists, so binding a null tag clears an old one.
 */
package com.talvetra.vchat.module.payment.customview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.entity.PayProductTag

class PayProductView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var productSelectedIcon: ImageView

    lateinit var productRoot: View

    lateinit var productDiamondValue: TextView

    lateinit var productDiamondIcon: ImageView

    lateinit var productValueDesc: TextView

    lateinit var productFirstCharge: TextView

    lateinit var productRootCover: View

    lateinit var productCenterDesc : TextView

    lateinit var productLeftTopDesc : TextView

    init {
        initData()
        initViews(context)
        initListeners()
    }

    private fun initViews(context : Context){
        // The item layout is inflated without a parent and then added as a child, so every
        // findViewById below searches that inflated tree.
        LayoutInflater.from(context).inflate(R.layout.payment_item_pay_product, null, false).also {
            addView(it)
        }
        productSelectedIcon = findViewById(R.id.iv_product_selected)
        productRoot = findViewById(R.id.rl_pay_product_root)
        productDiamondValue = findViewById(R.id.tv_diamond_value)
        productDiamondIcon = findViewById(R.id.iv_diamond_icon)
        productValueDesc = findViewById(R.id.tv_product_value_desc)
        productFirstCharge = findViewById(R.id.tv_first_charge)
        productRootCover = findViewById(R.id.rl_pay_product_root_cover)
        productCenterDesc = findViewById(R.id.tv_product_value_center_desc)
        productLeftTopDesc = findViewById(R.id.tv_left_top_gift_tag)
    }

    private fun initListeners() {

    }

    private fun initData() {


    }

    /**
     * When selected, the check icon, selected background and cover are shown. When unselected, the
     * icon becomes INVISIBLE and keeps its space, but the cover becomes GONE and leaves the
     * layout.
     */
    fun updateSelectedState(isSelected: Boolean) {
        if (isSelected) {
            productSelectedIcon?.visibility = View.VISIBLE
            productRoot?.setBackgroundResource(R.drawable.payment_shape_pay_product_selected)
            productRootCover?.visibility = View.VISIBLE
        } else {
            productSelectedIcon?.visibility = View.INVISIBLE
            productRoot?.setBackgroundResource(R.drawable.payment_shape_pay_product_normal)
            productRootCover?.visibility = View.GONE
        }

    }

    fun setDiamondValue(value: String?) {
        // A null or empty value returns early and leaves the earlier text in place.
        if (TextUtils.isEmpty(value)){
            return
        }
        if (productDiamondValue != null) {
            productDiamondValue?.text = value
        }
    }

    fun setValueDesc(description: String?) {
        // Same rule as the diamond value: empty input keeps the previous description.
        if (TextUtils.isEmpty(description)){
            return
        }
        if (productValueDesc != null) {
            productValueDesc?.text = description
        }
    }

    fun setFirstChargeVisible(visible: Boolean) {
        if (visible) {
            if (productFirstCharge != null) {
                productFirstCharge?.visibility = View.VISIBLE
                // Builds a left-to-right gradient between two color resources, passing four 7dp
                // measures to the factory. A new drawable is made on every call with visible set
                // to true.
                productFirstCharge?.background = GradientDrawableFactory.INSTANCE.createResGradientOriented(DeviceInfo.dpToPx(7f), DeviceInfo.dpToPx(7f), DeviceInfo.dpToPx(7f), DeviceInfo.dpToPx(7f), R.color.color_fcf4a2, R.color.color_ffe796, GradientDrawable.Orientation.LEFT_RIGHT)
            }
        } else {
            if (productFirstCharge != null) {
                productFirstCharge?.visibility = View.GONE
            }
        }
    }

    fun loadDiamondIcon(url: String?) {
        val my =productDiamondIcon?: return
        // Placeholder and error both use the bundled diamond icon, so a null or failing URL still
        // shows an icon.
        Glide.with(my).load(url).apply(RequestOptions().placeholder(R.drawable.icon_pay_diamond).error(R.drawable.icon_pay_diamond)).into(my)
    }

    fun bindCenterTag(tag: PayProductTag?) {
        // The tag is hidden first, so every early return below leaves it hidden.
        productCenterDesc?.visibility = GONE
        if (tag == null) return
        if (tag.title == null) return
        if (TextUtils.isEmpty(tag.title)) return
        productCenterDesc?.visibility = VISIBLE
        productCenterDesc?.text = tag.title
        // With no colour given, the text falls back to -0x1000000, which is opaque black
        // (0xFF000000).
        productCenterDesc?.setTextColor(tag.colour?.let { TextFormatUtils.parseColor(it) } ?: -0x1000000)
    }

    fun bindLeftTopTag(tag: PayProductTag?) {
        // Follows the same hide-first rule as the center tag.
        productLeftTopDesc?.visibility = GONE
        if (tag == null) return
        if (tag.title == null) return
        if (TextUtils.isEmpty(tag.title)) return
        productLeftTopDesc?.visibility = VISIBLE
        productLeftTopDesc?.text = tag.title
        productLeftTopDesc?.setTextColor(tag.colour?.let { TextFormatUtils.parseColor(it) } ?: -0x1000000)
        // Uses tagBgColour for both ends of the gradient, which gives one solid color, with four
        // 3dp measures passed to the factory.
        productLeftTopDesc?.background = GradientDrawableFactory.INSTANCE.createRawGradient(DeviceInfo.dpToPx(3f), DeviceInfo.dpToPx(3f), DeviceInfo.dpToPx(3f), DeviceInfo.dpToPx(3f), TextFormatUtils.parseColor(tag.tagBgColour), TextFormatUtils.parseColor(tag.tagBgColour), GradientDrawable.Orientation.LEFT_RIGHT)
    }

}
