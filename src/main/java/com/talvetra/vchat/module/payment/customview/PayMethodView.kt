/*
 * Shows one pay-method option. The constructor inflates a fixed item layout into this
 * RelativeLayout, then looks up its root, tick, icon and cover views. Callers switch the look with
 * applySelectedState and set the picture with loadIcon. Both methods use the lateinit views, which
 * the constructor fills before it returns.
 */
package com.talvetra.vchat.module.payment.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.module.payment.R

/**
 * Description: 支付方式选项控件
 */
class PayMethodView : RelativeLayout {

    /**
     * XML inflation enters here and forwards to the main constructor with style attribute 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * bindViews must run before anything touches the lateinit views, or access throws.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initDefaults()
        bindViews(context)
        initListeners()
    }

    /**
     * 支付方式根布局
     */
    lateinit var payMethodRootView: View

    /**
     * 是否选择该支付方式
     */
    lateinit var payMethodSelected: ImageView

    /**
     * 支付方式的图标
     */
    lateinit var payMethodIcon: ImageView

    /**
     * 选中支付方式之后的遮罩
     */
    lateinit var payMethodCover: View

    /**
     * 初始赋值
     */
    private fun initDefaults() {}

    /**
     * 注册事件
     */
    private fun initListeners() {

    }

    /**
     * 绑定子控件
     */
    private fun bindViews(context: Context) {
        // Inflating with a null parent drops the root's XML layout params, so addView gives the
        // item RelativeLayout's default wrap-content params.
        addView(LayoutInflater.from(context)
                .inflate(R.layout.payment_item_pay_method, null, false))
        // The lookups search the subtree just added, so they must come after addView.
        payMethodRootView = findViewById(R.id.rl_pay_method_root)
        payMethodSelected = findViewById(R.id.iv_product_selected)
        payMethodIcon = findViewById(R.id.iv_pay_method_icon)
        payMethodCover = findViewById(R.id.rl_pay_method_root_cover)
    }

    /**
     * When not selected, the tick is INVISIBLE and keeps its space, while the cover is GONE and
     * takes none.
     */
    fun applySelectedState(isSelected: Boolean) {
        if (isSelected) {
            payMethodRootView.setBackgroundResource(R.drawable.payment_shape_pay_product_selected)
            payMethodSelected.visibility = View.VISIBLE
            payMethodCover.visibility = View.VISIBLE
        } else {
            payMethodRootView.setBackgroundResource(R.drawable.payment_shape_pay_product_normal)
            payMethodSelected.visibility = View.INVISIBLE
            payMethodCover.visibility = View.GONE
        }
    }

    fun loadIcon(iconUrl: String?) {
        // into() replaces any earlier request on this view. A null URL or a failed load shows the
        // white colour resource.
        Glide.with(payMethodIcon)
                .load(iconUrl)
                .apply(RequestOptions().placeholder(R.color.color_FFFFFF).error(R.color.color_FFFFFF))
                .into(payMethodIcon)
    }
}
