/*
 * Runs a bottom-sheet cash desk that either sells coin products through third-party or balance
 * payment ("recharge" mode) or exchanges coins for diamond items ("exchange" mode). The companion
 * launchers put the options into intent extras. onCreate reads them, binds the views, creates the
 * presenters, adapters and event subscribers, and then setupPayRoot asks PayProductPresenterV2 for
 * data: loadProducts answers in onExchangeResult, requestPay in onPayProductsLoaded. The pay
 * button goes through submitPayment to ThirdPayUtil.pay. A later PaymentState event asks for the
 * data again as a refresh, which switches the sheet to a success view that closes itself after a
 * three-second countdown. The companion's category, giftId, remoteId and extSource are static and
 * shared across launches until finish clears them.
 */
package com.talvetra.vchat.module.payment.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.app.common.event.FirstRechargeStateEvent
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.bb.common.firstrecharge.RechargeGiftDialogQueue
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.CashDeskContentType
import com.talvetra.vchat.module.payment.PayMethodType
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ThirdPayUtil
import com.talvetra.vchat.module.payment.adapter.ExchangeProductAdapter
import com.talvetra.vchat.module.payment.adapter.PayMethodAdapter
import com.talvetra.vchat.module.payment.adapter.ProductAdapter
import com.talvetra.vchat.module.payment.api.response.ExchangeProductItem
import com.talvetra.vchat.module.payment.api.response.ExchangeProductResponse
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module.payment.customview.ExchangeConfirmDialog
import com.talvetra.vchat.module.payment.customview.MaxHeightRecyclerView
import com.talvetra.vchat.module.payment.customview.NoUnderlineSpan
import com.talvetra.vchat.module.payment.customview.PagPlayerDialog
import com.talvetra.vchat.module.payment.customview.PayGridCompactDecoration
import com.talvetra.vchat.module.payment.customview.PayGridEdgeDecoration
import com.talvetra.vchat.module.payment.customview.PaymentTipDialog
import com.talvetra.vchat.module.payment.customview.RechargeRuleDialog
import com.talvetra.vchat.module.payment.customview.PayGridScreenDecoration
import com.talvetra.vchat.module.payment.entity.PayMethodEntity
import com.talvetra.vchat.module.payment.entity.PayProductEntity
import com.talvetra.vchat.module.payment.model.BalanceModelFetcher
import com.talvetra.vchat.module.payment.model.PayModel
import com.talvetra.vchat.module.payment.model.PayModelFetcher
import com.talvetra.vchat.module.payment.model.PaymentState
import com.talvetra.vchat.module.payment.model.ProductModel
import com.talvetra.vchat.module.payment.model.ProductModelFetcher
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module.payment.presenter.PayProductPresenter
import com.talvetra.vchat.module.payment.presenter.PayProductPresenterV2
import com.talvetra.vchat.module.payment.presenter.PayProductView2
import com.talvetra.vchat.roomlink.event.UserEntryEvent
import com.talvetra.vchat.satistics.log.ChatRoomLog
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import com.talvetra.vchat.satistics.log.RechargeLog
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import android.text.style.ClickableSpan
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.delay
/**
 * Cash desk page for recharging and exchanging coins.
 */
open class CashDeskActivity : AppCompatActivity(), ExchangeProductAdapter.ExchangeProductClickListener<ExchangeProductItem>,
    PayMethodAdapter.PayMethodClickListener<PayMethodEntity>, ProductAdapter.ProductClickListener<PayProductEntity>, PayProductView2 {

    private var exchangeTipView: AppCompatTextView? = null

    private var confirmExchangeView: AppCompatTextView? = null

    private var tipsInfoView: AppCompatTextView? = null

    private var giftPreviewView: AppCompatImageView? = null

    private var exchangeDiamondValueView: AppCompatTextView? = null

    private var exchangeDiamondLayout: ConstraintLayout? = null

    private var exchangeCoinValueView: AppCompatTextView? = null

    /**
     * Created in registerEventSubscribers; it picks the selected and default product and is given
     * cashPayNow as its charge button.
     */
    private var productAdapter: ProductAdapter? = null

    /**
     * Starts as an empty list that setupProductList hands to the adapter; loaded products are
     * passed to the adapter directly rather than stored here.
     */
    private var productList: MutableList<PayProductEntity>? = null

    private var payMethodAdapter: PayMethodAdapter? = null

    private var exchangeProductAdapter: ExchangeProductAdapter? = null

    /**
     * Replaced with the server's pay_types in onPayProductsLoaded, which must happen before
     * computeMethodColumns reads it.
     */
    private var payMethodList: MutableList<PayMethodEntity>? = null

    /**
     * Holds the one-second interval behind the success view countdown; it is disposed when a new
     * countdown starts, when the count reaches zero, and in onDestroy.
     */
    private var countDownDisposable: CompositeDisposable? = null

    /**
     * The area currently shown; submitPayment decides what the main button does from it.
     */
    private var contentType: CashDeskContentType? = null

    /**
     * Drives every data load here; this activity is attached to it as PayProductView2.
     */
    private var productPresenterV2: PayProductPresenterV2? = null

    private var productPresenter: PayProductPresenter? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Comes from the "isFullScreen" extra; it also makes the status bar transparent again whenever
     * the window regains focus.
     */
    private var isFullScreen = false

    private var selectedProduct: PayProductEntity? = null

    private var selectedExchangeItem: ExchangeProductItem? = null

    private var productSelectDialog: PaymentTipDialog? = null

    private var exchangeDialog: ExchangeConfirmDialog? = null

    /**
     * Set in readIntentExtras to "recharge" or "exchange", or left null when the intent carries no
     * extras, in which case the recharge branches apply.
     */
    private var cashType: String? = null

    /**
     * The caller's page tag; it is sent with the pay click log, and "friend_login_back_page" also
     * turns on the social recharge-success log.
     */
    private var showForm: String? = null

    /**
     * When non-empty and matched by a loaded item's productId, that item becomes the only default
     * product.
     */
    private var defaultProductId = ""

    /**
     * The latest exchange data; item selection checks its balance and the rule dialog reads its
     * url.
     */
    private var exchangeResponse: ExchangeProductResponse? = null

    private var innerSource: String? = null

    private var innerSourceDetail: String? = null

    /**
     * Gift image for the selected product, with giftImageLoaded making sure onWindowFocusChanged
     * loads it only once.
     */
    private var rechargeGiftImageUrl: String? = null

    private var giftImageLoaded = false

    var contentRoot: View? = null

    var contentBottomRoot: View? = null

    var contentRootParent: View? = null

    var payMethodTitleView: View? = null

    private lateinit var rechargeMenuContainer: View

    private lateinit var cashPayRoot: View

    private lateinit var payBackView: ImageView

    private lateinit var payTitleView: TextView

    private lateinit var tvExchangeAgreement: TextView

    private lateinit var balanceNameView: TextView

    private lateinit var cashBalanceValue: TextView

    private lateinit var cashBalanceIcon: ImageView

    private lateinit var cashPayNow: TextView

    private lateinit var payProductRecyclerview: MaxHeightRecyclerView

    private lateinit var payMethodRecyclerView: RecyclerView

    private lateinit var rechargeSuccessContainer: View

    private lateinit var rechargeValueView: TextView

    private lateinit var exchangeDiamondDescView: TextView

    private lateinit var rechargeSuccessDiamond: ImageView

    private lateinit var closeCountDownView: TextView

    private var rechargeTipsView: TextView? = null

    private var exchangeRootView: View? = null

    private var exchangeBackView: AppCompatImageView? = null

    private var exchangeValueView: AppCompatTextView? = null

    private var exchangeProductRecyclerView: RecyclerView? = null

    /**
     * Created on the first gift event and reused for later ones.
     */
    private val _rechargeGiftPagDialog: PagPlayerDialog by lazy { PagPlayerDialog(this) }

    /**
     * On a payment state event, exchange mode reloads the products, while recharge mode requests
     * the data as a refresh, so onPayProductsLoaded runs with isRefresh true and opens the success
     * view.
     */
    private val rechargeEventSubscriber = object : BalanceModelFetcher() {
        override fun onEventMainThread(paymentState: PaymentState?) {
            super.onEventMainThread(paymentState)
            if (paymentState != null) {
                // The social success log needs both a true flag and a launch from the
                // "friend_login_back_page" form, and it uses ThirdPayUtil's current order id.
                if (paymentState.flag == true && this@CashDeskActivity.showForm == "friend_login_back_page") {
                    SocialEventLog.INSTANCE.logRechargeSuccess(ThirdPayUtil.orderId)
                }
                if (PayCashType.EXCHANGE.typeValue == this@CashDeskActivity.cashType) {
                    // The launched coroutine only calls loadProducts; nothing in it suspends.
                    GlobalScope.launch {
                        productPresenterV2?.loadProducts()
                    }
                } else {
                    productPresenterV2?.requestPay(true, cashType)
                }
            }
        }
    }

    /**
     * Any non-null PayModel event closes the cash desk.
     */
    private val closeEventSubscriber = object : PayModelFetcher() {
        override fun onEventMainThread(payModel: PayModel?) {
            super.onEventMainThread(payModel)
            if (payModel != null) {
                this@CashDeskActivity.finish()
            }
        }
    }

    /**
     * The dialog is shown even for a null ProductModel, in which case playPag receives a null url.
     */
    private val giftEventSubscriber = object : ProductModelFetcher() {
        override fun onEventMainThread(productModel: ProductModel?) {
            super.onEventMainThread(productModel)
            _rechargeGiftPagDialog.show()
            _rechargeGiftPagDialog.playPag(productModel?.tag?.rechargeGiftUrl)
        }
    }

    /**
     * typeValue is the string carried in the "key_pay_cash_desk_type" extra and kept in cashType.
     */
    enum class PayCashType(var typeValue: String) {
        RECHARGE("recharge"),
        EXCHANGE("exchange")
    }

    /**
     * These statics outlive any single page. readIntentExtras uses their current values as
     * defaults, so a launch that omits an extra keeps the value from the previous launch until
     * finish clears it.
     */
    companion object Launcher {
        var category = ""
        var giftId = ""
        var remoteId = ""
        var extSource = ""

        /**
         * Opens the recharge mode in full screen with every other option at its default.
         */
        fun launch(context: Context?) {
            startCashDesk(context, true)
        }

        fun launchWithSource(context: Context?, category: String?, giftId: String?, remoteId: String?, extSource: String?) {
            startCashDeskByCategory(context, category, giftId, remoteId, extSource, true)
        }

        /**
         * Resets the first-recharge flag to 0 before launching; the receiving page restores it
         * from "is_firstrecharge". Optional values that are empty are not put into the intent at
         * all, so the receiver falls back to its defaults or the statics.
         */
        fun startCashDeskByCategory(
            context: Context?,
            category: String?,
            giftId: String?,
            remoteId: String?,
            extSource: String?,
            isFullScreen: Boolean,
            payType: Int? = 0,
            cashType: String? = PayCashType.RECHARGE.typeValue,
            showForm: String? = "",
            defaultProductId: String? = "",
            innerSource: String? = null,
            innerSourceDetail: String? = null,
        ) {
            if (context != null) {
                NewFirstRechargeHelper.setFirstRechargeFlag(0)
                val intent = Intent(context, CashDeskActivity::class.java)
                if (isFullScreen) {
                    intent.putExtra("isFullScreen", true)
                }
                intent.putExtra("is_firstrecharge", payType)
                intent.putExtra("key_pay_cash_desk_type", cashType)
                if (!showForm.isNullOrEmpty()) {
                    intent.putExtra("cash_desk_show_form", showForm)
                }
                if (!TextUtils.isEmpty(defaultProductId)) {
                    intent.putExtra("default_selected_product_id", defaultProductId)
                }
                if (!TextUtils.isEmpty(category)) {
                    intent.putExtra("category", category)
                }
                if (!TextUtils.isEmpty(giftId)) {
                    intent.putExtra("giftId", giftId)
                }
                if (!TextUtils.isEmpty(remoteId)) {
                    intent.putExtra("remoteId", remoteId)
                }
                if (!TextUtils.isEmpty(extSource)) {
                    intent.putExtra("extSource", extSource)
                }
                if (!TextUtils.isEmpty(innerSource)) {
                    intent.putExtra("innerSource", innerSource)
                }
                if (!TextUtils.isEmpty(innerSourceDetail)) {
                    intent.putExtra("innerSourceDetail", innerSourceDetail)
                }
                // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the
                // slide-up animation can only be overridden on an Activity.
                val isActivity = context is Activity
                if (!isActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                if (isActivity) {
                    (context as Activity).overridePendingTransition(R.anim.payment_push_bottom_in, 0)
                }
            }
        }

        /**
         * Same intent building as startCashDeskByCategory, without the category, giftId, remoteId
         * and extSource extras.
         */
        fun startCashDesk(
            context: Context?,
            isFullScreen: Boolean,
            payType: Int? = 0,
            cashType: String? = PayCashType.RECHARGE.typeValue,
            showForm: String? = "",
            defaultProductId: String? = "",
            innerSource: String? = null,
            innerSourceDetail: String? = null,
        ) {
            if (context != null) {
                NewFirstRechargeHelper.setFirstRechargeFlag(0)
                val intent = Intent(context, CashDeskActivity::class.java)
                if (isFullScreen) {
                    intent.putExtra("isFullScreen", true)
                }
                intent.putExtra("is_firstrecharge", payType)
                intent.putExtra("key_pay_cash_desk_type", cashType)
                if (!showForm.isNullOrEmpty()) {
                    intent.putExtra("cash_desk_show_form", showForm)
                }
                if (!TextUtils.isEmpty(defaultProductId)) {
                    intent.putExtra("default_selected_product_id", defaultProductId)
                }
                if (!TextUtils.isEmpty(innerSource)) {
                    intent.putExtra("innerSource", innerSource)
                }
                if (!TextUtils.isEmpty(innerSourceDetail)) {
                    intent.putExtra("innerSourceDetail", innerSourceDetail)
                }
                val isActivity = context is Activity
                if (!isActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                if (isActivity) {
                    (context as Activity).overridePendingTransition(R.anim.payment_push_bottom_in, 0)
                }
            }
        }
    }

    override fun onProductSelected(item: PayProductEntity) {
        onRechargeProductChanged(item)
    }

    override fun onItemClick(item: PayMethodEntity) {
        onPayMethodChosen(item)
    }

    /**
     * Returning false tells the exchange adapter the item was rejected, which onExchangeItemChosen
     * does when the coins exceed the balance.
     */
    override fun onItemSelect(item: ExchangeProductItem): Boolean = onExchangeItemChosen(item)

    /**
     * 返回时的回调
     */
    private fun backToPrevious() {
        finish()
    }

    /**
     * 关闭页面的回调
     */
    private fun closeCashDesk() {
        finish()
    }

    /**
     * 拉起支付
     */
    private fun submitPayment() {
        // Young mode blocks every payment before any log is written.
        if (VchatCloundConfig.isYoungModeActive()) {
            ToastUtil.show("不可充值，请关闭青少年模式后重试")
            return
        }
        RechargeLog.instance.logRechargeNow()
        ChatRoomLog.INSTANCE.reportMyWalletNowPayClick(showForm)
        // In the menu view, exchange mode pays from balance for the selected exchange item.
        // Recharge mode pays the adapter's default product, either from balance when its
        // productType is "2" or with the selected third-party method. In the success view the
        // button only closes the page.
        when (contentType) {
            CashDeskContentType.MENU_TYPE -> if (PayCashType.EXCHANGE.typeValue == cashType) {
                val item = exchangeProductAdapter?.getSelectedItem()
                val productId = item?.exchangeProductId
                val exchangeNum = (item?.exchangeNum ?: 0).toString()
                val diamond = item?.diamond ?: "0"
                val coin = item?.coin
                val diamondDesc = item?.diamond ?: "0"
                val isDefault = item?.isDefault ?: 0
                // Positional arguments copy the exchange item into a product. The "2" is the
                // productType that marks balance-paid products, the same value tested for recharge
                // products below.
                val exchangeProduct = PayProductEntity(
                    productId,
                    exchangeNum,
                    diamond,
                    coin,
                    diamondDesc,
                    isDefault,
                    0,
                    "2",
                    "",
                    null,
                    null,
                    "",
                    "",
                    "",
                )
                // Until the pay tip has been shown, payment waits for the confirm dialog's
                // callback; otherwise it is paid at once.
                if (!VchatCloundConfig.isPayTipShown) {
                    exchangeDialog?.setBalance(exchangeResponse?.balance ?: 0L)
                    exchangeDialog?.setProduct(item)
                    exchangeDialog?.setListener(object : ExchangeConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // The amount is set before paying so the success view shows the number
                            // of diamonds bought.
                            rechargeValueView.text = item?.diamond
                            ThirdPayUtil.pay(
                                exchangeProduct,
                                PayMethodEntity(PayMethodType.VCHAT_BALANCE_RECHARGE.type, null, 0, item?.exchangeNum ?: 1),
                                this@CashDeskActivity,
                            )
                        }
                    })
                    exchangeDialog?.show()
                } else {
                    rechargeValueView.text = item?.diamond
                    ThirdPayUtil.pay(
                        exchangeProduct,
                        PayMethodEntity(
                            PayMethodType.VCHAT_BALANCE_RECHARGE.type,
                            null,
                            0,
                            item?.exchangeNum ?: 1,
                        ),
                        this,
                    )
                }
                return
            } else {
                // The product paid is the adapter's default one, not the selectedProduct field.
                val defaultP = productAdapter?.findDefaultProduct()
                if (defaultP != null && "2" == defaultP.productType) {
                    if (!VchatCloundConfig.isPayTipShown) {
                        productSelectDialog?.setListener(object : PaymentTipDialog.OnConfirmListener {
                            override fun onConfirm() {
                                rechargeValueView.text = defaultP.coin
                                ThirdPayUtil.pay(
                                    defaultP,
                                    PayMethodEntity(PayMethodType.VCHAT_BALANCE_RECHARGE.type, null, 0, defaultP.coin.toInt()),
                                    this@CashDeskActivity,
                                )
                            }
                        })
                        productSelectDialog?.show()
                    } else {
                        rechargeValueView.text = defaultP.coin
                        ThirdPayUtil.pay(
                            defaultP,
                            PayMethodEntity(
                                PayMethodType.VCHAT_BALANCE_RECHARGE.type,
                                null,
                                0,
                                defaultP.coin.toInt(),
                            ),
                            this,
                        )
                    }
                } else {
                    rechargeValueView.text = defaultP?.coin.toString()
                    val payMethodEntity = payMethodAdapter?.getSelectedItem()
                    ThirdPayUtil.pay(defaultP, payMethodEntity, this)

                    // A pay method of type 1 is logged as 2 and any other type as 1.
                    val payType = if (payMethodEntity?.type == 1) 2 else 1
                    val source = this.innerSource
                    // innerSourceDetail is parsed as JSON and passed to the log only if it is an
                    // object; otherwise the log gets null.
                    val detail = if (TextUtils.isEmpty(this.innerSourceDetail)) null else JsonParser().parse(
                        this.innerSourceDetail)
                    ExchangePanelLog.INSTANCE.logExchangePanelRechargeNowClick(payType, source, detail as? JsonObject)
                }
            }
            CashDeskContentType.RECHARGE_SUCCESS_TYPE -> finish()
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        readFullScreenFlag()
        // Android 8.0 throws when a translucent or floating activity requests a fixed orientation.
        // On that release, if the window theme is translucent or floating, the activity's
        // orientation is reset by reflection before super.onCreate checks it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            var isConfigurationStyle = false
            // A failure at any reflective step leaves isConfigurationStyle false, so the
            // orientation is left alone.
            runCatching {
                val styleCls = Class.forName("com.android.internal.R\$styleable")
                val windowStys = styleCls.getField("Window")[null]
                val typArray = if (windowStys is IntArray) obtainStyledAttributes(windowStys) else null
                val method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                method.isAccessible = true
                isConfigurationStyle = method.invoke(null, typArray) as? Boolean ?: false
                method.isAccessible = false
            }
            if (isConfigurationStyle) {
                runCatching {
                    val activityInfoField = Activity::class.java.getDeclaredField("mActivityInfo")
                    activityInfoField.isAccessible = true
                    val activiuInfo = activityInfoField.get(this)
                    var applyInfo: ActivityInfo? = null
                    if (activiuInfo is ActivityInfo) applyInfo = activiuInfo
                    applyInfo?.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    activityInfoField.isAccessible = false
                }
            }
        }

        super.onCreate(savedInstanceState)
        // Extras are read before the views are set up so that cashType is known when setupPayRoot
        // picks the mode.
        readIntentExtras()
        bindViews()
        // Must follow bindViews, because the product adapter is given the lateinit cashPayNow.
        // setupPayRoot comes last because it uses the presenters and adapters created here.
        registerEventSubscribers()
        setupPayRoot()
    }

    private fun readFullScreenFlag() {
        try {
            StatusBarUtil.setTranslucent(this)
            // Read before super.onCreate so the window flags are set before any content view
            // exists.
            isFullScreen = intent.getBooleanExtra("isFullScreen", false)
            if (isFullScreen) {
                this.window.setFlags(1024, 1024)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readIntentExtras() {
        val intent = this.intent
        if (intent != null) {
            // With no extras every field keeps its default, which leaves cashType null.
            val bundle = intent.extras ?: return
            innerSource = bundle.getString("innerSource")
            innerSourceDetail = bundle.getString("innerSourceDetail")
            showForm = bundle.getString("cash_desk_show_form")
            // The companion value is used as the default, so a missing extra keeps the previous
            // launch's value.
            category = bundle.getString("category", category)
            giftId = bundle.getString("giftId", giftId)
            remoteId = bundle.getString("remoteId", remoteId)
            extSource = bundle.getString("extSource", extSource)
            defaultProductId = bundle.getString("default_selected_product_id", "")
            NewFirstRechargeHelper.setFirstRechargeFlag(bundle.getInt("is_firstrecharge", 0))
            val cashTypeStr = bundle.getString("key_pay_cash_desk_type", PayCashType.RECHARGE.typeValue)
            // Any unknown string falls back to recharge; for example "refund" becomes "recharge".
            cashType =
                when {
                    cashTypeStr == PayCashType.RECHARGE.typeValue -> PayCashType.RECHARGE.typeValue
                    cashTypeStr == PayCashType.EXCHANGE.typeValue -> PayCashType.EXCHANGE.typeValue
                    else -> PayCashType.RECHARGE.typeValue
                }
        }
    }

    private fun setupPayRoot() {
        try {
            // The exchange sheet starts fully transparent and becomes visible in onExchangeResult;
            // recharge mode also sets alpha 1 once products load.
            cashPayRoot.alpha = if (PayCashType.EXCHANGE.typeValue == cashType) 0f else 1f
            loadingDialog = LoadingDialog(this)
            showContentType(CashDeskContentType.MENU_TYPE)
            setupProductList()
            updateCashModeVisibility()
            if (PayCashType.EXCHANGE.typeValue == cashType) {
                productPresenterV2?.loadProducts()
            } else {
                productPresenterV2?.requestPay(false, cashType)
            }
            // 背景色透明效果
            cashPayRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself before starting the animator so the fade runs
                    // only once.
                    cashPayRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val animator = ValueAnimator.ofFloat(0f, 0.5f)
                    animator.addUpdateListener { animation ->
                        val alpha = animation.animatedValue as Float
                        cashPayRoot.setBackgroundColor(Color.argb((255 * alpha).toInt(), 0, 0, 0))
                    }
                    animator.setDuration(200)
                    animator.setStartDelay(200)
                    animator.start()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateCashModeVisibility() {
        // Exchange mode shows only the exchange layout; any other value, including null, shows
        // only the recharge content.
        if (PayCashType.EXCHANGE.typeValue == cashType) {
            contentRoot?.visibility = View.GONE
            exchangeRootView?.visibility = View.VISIBLE
            return
        } else {
            contentRoot?.visibility = View.VISIBLE
            exchangeRootView?.visibility = View.GONE
            return
        }
    }

    /**
     * 支付方式列数：最多 3 列，没有数据时为 2 列
     */
    private fun computeMethodColumns(): Int {
        // For example, five methods give 3 columns, two give 2, and an empty or null list keeps 2;
        // an exception also returns 2.
        var columnCount = 2
        try {
            if (payMethodList != null) {
                if (payMethodList!!.size > 0) {
                    columnCount = if (payMethodList!!.size > 3) {
                        3
                    } else {
                        payMethodList!!.size
                    }
                }
            }
            return columnCount
        } catch (e: Exception) {
            e.printStackTrace()
            return 2
        }
    }

    /**
     * 重置排列配置
     */
    private fun setupPayMethodList(columnCount: Int) {
        // The PayGridCompactDecoration is added only on the first call, so later calls reuse it.
        payMethodRecyclerView.layoutManager = GridLayoutManager(this, columnCount)
        if (payMethodRecyclerView.itemDecorationCount == 0) {
            payMethodRecyclerView.addItemDecoration(PayGridCompactDecoration())
        }
        payMethodRecyclerView.adapter = payMethodAdapter
        payMethodAdapter?.setItems(payMethodList)
    }

    /**
     * 根据类型展示不同的区域
     */
    private fun showContentType(contentType: CashDeskContentType) {
        // The stored type is what submitPayment reads to choose between paying and closing.
        this.contentType = contentType
        when (contentType) {
            CashDeskContentType.MENU_TYPE -> {
                rechargeMenuContainer.visibility = View.VISIBLE
                rechargeSuccessContainer.visibility = View.GONE
                cashPayNow.text = "立即充值"
            }
            CashDeskContentType.RECHARGE_SUCCESS_TYPE -> {
                rechargeMenuContainer.visibility = View.GONE
                rechargeSuccessContainer.visibility = View.VISIBLE
                giftPreviewView?.visibility = View.GONE
                setRootGravity(true)
                cashPayNow.text = "确认"
                // The interval ticks 0, 1, 2, 3 starting at once, which shows 3s, 2s, 1s and 0s;
                // at tick 3 the remaining time reaches 0 and the page finishes about three seconds
                // after the view appears.
                val observable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                // Disposes any earlier countdown so that entering the success view twice never
                // runs two timers.
                countDownDisposable?.let {
                    it.dispose()
                    it.clear()
                }
                countDownDisposable = CompositeDisposable()
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                        override fun onNext(i: Long) {
                            val second = 3L - i
                            closeCountDownView.text = "${second}s 后自动关闭"
                            if (second <= 0L) {
                                this@CashDeskActivity.finish()
                                countDownDisposable?.let {
                                    it.dispose()
                                    it.clear()
                                }
                            }
                        }

                        override fun onSubscribe(disposable: Disposable) {
                            // Adding the subscription to the new composite lets the dispose calls
                            // below and in onDestroy stop the ticks.
                            countDownDisposable?.add(disposable)
                        }

                        override fun onError(throwable: Throwable) {
                            countDownDisposable?.let {
                                it.dispose()
                                it.clear()
                            }
                        }

                        override fun onComplete() {
                            countDownDisposable?.let {
                                it.dispose()
                                it.clear()
                            }
                        }
                    })
            }
            else -> {}
        }
    }

    /**
     * 重置商品列表
     */
    private fun setupProductList() {
        // 默认三列
        payProductRecyclerview.layoutManager = GridLayoutManager(this, 3)
        payProductRecyclerview.addItemDecoration(PayGridEdgeDecoration())
        payProductRecyclerview.adapter = productAdapter
        // Starts the adapter on the empty productList until onPayProductsLoaded supplies real
        // items.
        productAdapter?.setProducts(productList)
    }

    private fun bindViews() {
        setContentView(R.layout.payment_activity_cash_desk)
        tvExchangeAgreement = findViewById(R.id.tv_exchange_agreement)
        rechargeMenuContainer = findViewById(R.id.ll_recharge_menu)
        cashPayRoot = findViewById(R.id.ll_pay_root)
        payBackView = findViewById(R.id.iv_pay_back)
        payTitleView = findViewById(R.id.tv_pay_title)
        balanceNameView = findViewById(R.id.tv_balance_name)
        cashBalanceValue = findViewById(R.id.tv_balance_value)
        cashBalanceIcon = findViewById(R.id.iv_balance_icon)
        cashPayNow = findViewById(R.id.tv_pay_now)
        payProductRecyclerview = findViewById(R.id.rlv_pay_product)
        // 支付商品列表最大高度：屏幕高度的75% - 305dp
        val maxHeight = (ScreenUtil.getScreenHeight(AppEnvironment.context) * 0.75 - UiUtils.dpToPx(305)).toInt()
        payProductRecyclerview.maxHeight = maxHeight
        payMethodRecyclerView = findViewById(R.id.rlv_pay_method)
        rechargeSuccessContainer = findViewById(R.id.rl_recharge_success)
        rechargeValueView = findViewById(R.id.tv_recharge_value)
        rechargeSuccessDiamond = findViewById(R.id.iv_big_diamond)
        closeCountDownView = findViewById(R.id.tv_close_countdown)
        contentRoot = findViewById(R.id.ll_content_root)
        contentBottomRoot = findViewById(R.id.ll_content_bottom_root)
        contentRootParent = findViewById(R.id.ll_content_root_parent)
        payMethodTitleView = findViewById(R.id.tv_pay_method_title)
        rechargeTipsView = findViewById(R.id.tv_recharge_tips)
        exchangeRootView = findViewById(R.id.cl_exchange_v2_root)
        exchangeBackView = findViewById(R.id.iv_cash_v2_back)
        exchangeValueView = findViewById(R.id.tv_exchange_value)
        exchangeProductRecyclerView = findViewById(R.id.rv_exchange_product)
        exchangeTipView = findViewById(R.id.tv_exchange_tip)
        confirmExchangeView = findViewById(R.id.tv_confirm_exchange)
        tipsInfoView = findViewById(R.id.tv_tips_info)
        exchangeDiamondValueView = findViewById(R.id.tv_exchange_diamond_value)
        exchangeDiamondDescView = findViewById(R.id.tv_exchange_diamond_desc)
        exchangeDiamondLayout = findViewById(R.id.cl_exchange_diamond)
        exchangeCoinValueView = findViewById(R.id.tv_exchange_coin_value)
        giftPreviewView = findViewById(R.id.iv_product_selected_gift_preview)

        // The exchange back arrow ignores double taps; the recharge back arrow and the backdrop
        // close the page without that filter.
        exchangeBackView?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                backToPrevious()
            }
        }
        findViewById<View>(R.id.ll_pay_root).setOnClickListener { closeCashDesk() }
        findViewById<View>(R.id.iv_pay_back).setOnClickListener { backToPrevious() }
        // The recharge pay button and, once exchange data arrives, the exchange confirm button
        // both go through submitPayment.
        findViewById<View>(R.id.tv_pay_now).setOnClickListener { submitPayment() }
    }

    /**
     * An empty url hides the preview and restores the rounded bottom background. Otherwise the
     * preview shows above a corner-less background while Glide preloads the image, and the
     * listener sets the drawable itself and scales the view's height.
     */
    private fun loadGiftPreview(giftPreviewSrc: String?) {
        if (TextUtils.isEmpty(giftPreviewSrc)) {
            giftPreviewView?.visibility = View.GONE
            contentBottomRoot?.setBackgroundResource(R.drawable.payment_shape_pay_bg)
        } else {
            giftPreviewView?.let {
                it.visibility = View.VISIBLE
                contentBottomRoot?.setBackgroundResource(R.drawable.payment_shape_pay_bg_no_corners)
                val requestListener = object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure; the preview view stays
                    // visible without an image.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        val imageHeight = resource?.intrinsicHeight ?: 0
                        val imageWidth = resource?.intrinsicWidth ?: 0
                        if (imageHeight > 0 && imageWidth > 0) {
                            // 计算长宽等比例缩放后的高度和宽度
                            val screenWidth = giftPreviewView?.measuredWidth ?: 0
                            val screenWidth2 = if (screenWidth <= 0) {
                                ScreenUtil.getScreenWidth(AppEnvironment.context)
                            } else {
                                screenWidth
                            }
                            // Keeps the aspect ratio at the view width, falling back to the screen
                            // width while the view is unmeasured; for example, a 600x300 image at
                            // width 1080 gives 300 * 1080 / 600 = 540.
                            val targetHeight = imageHeight * screenWidth2 / imageWidth
                            giftPreviewView?.let {
                                @Suppress("NAME_SHADOWING")
                                val it = it.layoutParams
                                if (it != null) {
                                    it.height = targetHeight
                                    giftPreviewView?.layoutParams = it
                                }
                            }
                        }

                        giftPreviewView?.setImageDrawable(resource)
                        // Returning false lets Glide finish its normal handling after the drawable
                        // has already been set on the view.
                        return false
                    }
                }
                GlideManagers
                    .with(this)
                    .asDrawable()
                    .load(giftPreviewSrc)
                    .listener(requestListener)
                    .preload()
            }
        }
    }

    private fun registerEventSubscribers() {
        // These subscribers stay registered until onDestroy unregisters them.
        rechargeEventSubscriber.register()
        closeEventSubscriber.register()
        giftEventSubscriber.register()
        productPresenter = PayProductPresenter()
        productPresenterV2 = PayProductPresenterV2()
        // Both presenters report to this activity, but only productPresenterV2 is asked for data
        // in this class.
        productPresenterV2?.attachView(this)
        productPresenter?.attachView(this)
        productList = ArrayList()
        productAdapter = ProductAdapter()
        productAdapter!!.setClickListener(this)
        productAdapter?.setChargeButton(cashPayNow)
        payMethodList = ArrayList()
        payMethodAdapter = PayMethodAdapter()
        payMethodAdapter!!.setClickListener(this)
        productSelectDialog = PaymentTipDialog(this)
        exchangeDialog = ExchangeConfirmDialog(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isFullScreen && hasFocus) {
            DeviceInfo.setStatusBarTransparent(this.getWindow(), true)
        }
        // The preview of a product chosen earlier is loaded once, on a focus change after its url
        // has been set; giftImageLoaded prevents repeats.
        if (!giftImageLoaded && !TextUtils.isEmpty(rechargeGiftImageUrl)) {
            this.loadGiftPreview(rechargeGiftImageUrl)
            giftImageLoaded = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownDisposable?.let {
            it.dispose()
            it.clear()
        }
        rechargeEventSubscriber.unregister()
        closeEventSubscriber.unregister()
        giftEventSubscriber.unregister()
        // Disposes the ThreadPool work tagged with the current order id, then clears
        // ThirdPayUtil's static order state so the next cash desk does not inherit it.
        ThirdPayUtil.orderId?.let { ThreadPool.disposeByTag(it) }
        ThirdPayUtil.orderId = null
        ThirdPayUtil.leftTopTag = null
    }

    /**
     * isRefresh is false on the first request and true when a payment event triggered the request,
     * which decides between the menu and the success view.
     */
    override fun onPayProductsLoaded(response: VchatResponse<PayProductResponse>, isRefresh: Boolean?) {
        cashPayNow.visibility = View.VISIBLE
        if (response.isOk()) {
            cashPayRoot.alpha = 1f
            val entity = response.data
            // For example, with items A, B, C and defaultProductId equal to B's id, the flags
            // become 0, 1, 0. An id that matches nothing leaves the server's defaults, and if
            // several items match, the last one wins.
            if (!TextUtils.isEmpty(defaultProductId)) {
                var defPosition = -1
                entity?.items?.forEachIndexed { index, productEntity ->
                    if (productEntity.productId == defaultProductId) {
                        defPosition = index
                    }
                }
                if (defPosition >= 0 && entity != null) {
                    entity.items?.forEachIndexed { index, productEntity ->
                        if (index == defPosition) {
                            productEntity.is_default = 1
                        } else {
                            productEntity.is_default = 0
                        }
                    }
                }
            }
            if (entity != null) {
                setBalanceValue(entity.coin_num)
                loadBalanceIcon(entity.coin_icon)
                loadRechargeSuccessIcon(entity.coin_icon)
                productAdapter?.setPageSource(entity.coin_icon)
                setPayProducts(entity.items?.toMutableList())
                // Must be assigned before computeMethodColumns, which reads this field rather than
                // a parameter.
                payMethodList = entity.pay_types?.toMutableList()
                val columnCount = computeMethodColumns()
                setupPayMethodList(columnCount)
                setPayMethods(entity.pay_types?.toMutableList())
                setRechargeTips(entity.rechargeTips)
                // Only an explicit false reapplies the mode visibility; true and null both force
                // the recharge content.
                if (isRefresh == false) {
                    updateCashModeVisibility()
                } else {
                    contentRoot?.visibility = View.VISIBLE
                    exchangeRootView?.visibility = View.GONE
                }
                if (isRefresh != null && isRefresh == true) {
                    // After a refresh the success view opens and the new balance is broadcast.
                    // Exchange mode stops here, and so does a first-recharge launch (flag 1);
                    // otherwise the cached show_firstcharge is cleared and a
                    // FirstRechargeStateEvent is posted.
                    showContentType(CashDeskContentType.RECHARGE_SUCCESS_TYPE)
                    EventBusUtil.postEvent(
                            RechargeSuccessEvent(entity.coin_num, entity.balance_show)
                    )
                    if (PayCashType.EXCHANGE.typeValue == cashType) {
                        return
                    }
                    if (NewFirstRechargeHelper.getFirstRechargeFlag() == 1) {
                        return
                    }
                    val identityConfig = VchatCloundConfig.voiceIdentityConfig
                    identityConfig?.show_firstcharge = 0
                    EventBusUtil.postEvent(FirstRechargeStateEvent())
                }
            }
        } else if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        }
    }

    /**
     * A null response closes the page. Otherwise the sheet becomes visible, the agreement link
     * appears only when a rule url exists, and the item grid is filled.
     */
    override fun onExchangeResult(response: ExchangeProductResponse?) {
        if (response == null) {
            finish()
            return
        }
        cashPayRoot.alpha = 1f
        setRootGravity(false)
        exchangeResponse = response
        confirmExchangeView?.setOnClickListener {
            submitPayment()
        }
        if (StringUtil.isEmpty(response.hertzExchangeRuleUrl)) {
            tvExchangeAgreement.visibility = View.GONE
        } else {
            tvExchangeAgreement.visibility = View.VISIBLE
            setExchangeAgreement("点击提现即默认同意 ", response.hertzExchangeRuleUrl)
        }
        // The adapter and its two-column grid are created once; later responses only replace the
        // items.
        if (exchangeProductAdapter == null) {
            exchangeProductRecyclerView?.layoutManager = GridLayoutManager(this, 2)
            exchangeProductAdapter = ExchangeProductAdapter()
            exchangeProductRecyclerView?.adapter = exchangeProductAdapter
            exchangeProductAdapter?.setClickListener(this)
        }
        exchangeProductAdapter?.setItems(response.exchangeProductList)
        val params = exchangeProductRecyclerView?.layoutParams
        if (params != null) {
            val size = response.exchangeProductList?.size ?: 0
            // The height is the row count times 83 dp; for example, 5 items give 5 / 2 + 5 % 2 = 3
            // rows.
            params.height = (size / 2 + size % 2) * DeviceInfo.dpToPx(83.0f)
        }
        exchangeValueView?.text = "当前可兑换金币数：${response.canExchangeBalance}金币"
        exchangeTipView?.text = "单次最多可兑换${response.maxCoin}金币，待入账金币暂不可兑换"
        exchangeTipView?.setOnClickListener {// 跳转到规则界面
            RechargeRuleDialog.newInstance(response.url).show(supportFragmentManager, "RechargeRuleDialog")
        }
    }

    /**
     * 兑换类协议处理
     */
    private fun setExchangeAgreement(prefix: String?, url: String?) {
        val stringBuffer = StringBuffer()
        val mText = "《赫兹代缴税签约合作协议》"
        stringBuffer.append(prefix)
        stringBuffer.append(mText)
        val builder = SpannableString(stringBuffer)
        // The span starts after the prefix and covers exactly the bracketed agreement title; a
        // null prefix starts it at 0.
        val start = prefix?.length ?: 0
        val end = start + mText.length
        builder.setSpan(WebLinkSpan(url ?: ""), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val noUnderlineSpan = NoUnderlineSpan()
        builder.setSpan(noUnderlineSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF4F9BFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvExchangeAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvExchangeAgreement.setText(builder)
    }

    private fun setRechargeTips(text: String?) {
        if (text == null || text.isEmpty()) {
            // Empty tips use INVISIBLE, so the tips line keeps its space in the layout.
            rechargeTipsView?.visibility = View.INVISIBLE
        } else {
            rechargeTipsView?.visibility = View.VISIBLE
        }
        val builder = SpannableString("$text《赫兹充值协议》")
        val start = text?.length ?: 0
        // 8 is the length of the bracketed agreement title appended above, so the link covers
        // exactly that title.
        val end = start + 8
        builder.setSpan(RechargeInfoSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val noUnderlineSpan = NoUnderlineSpan()
        builder.setSpan(noUnderlineSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF4F9BFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rechargeTipsView?.movementMethod = LinkMovementMethod.getInstance()
        rechargeTipsView?.setText(builder)
    }

    override fun onRequestStart() {
        // In exchange mode, the start of a request closes the page; the error dialog's button
        // calls this too.
        if (PayCashType.EXCHANGE.typeValue == cashType) {
            finish()
        }
    }

    override fun showErrorDialog(message: String?) {
        CommonConfirmDialog.factory.show(supportFragmentManager,
            "",
            "提示！",
            message,
            null,
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    this@CashDeskActivity.onRequestStart()
                }
            },
            "",
            "我知道了",
            true,
            true,
            false)
    }

    /**
     * 设置当前支付方式列表
     */
    private fun setPayMethods(payMethodList: MutableList<PayMethodEntity>?) {
        // Both views are hidden first, so a null list leaves the method area hidden.
        payMethodRecyclerView.visibility = View.GONE
        payMethodTitleView?.visibility = View.GONE
        if (payMethodList == null) {
            return
        }
        payMethodRecyclerView.visibility = View.VISIBLE
        payMethodTitleView?.visibility = View.VISIBLE
        val columnCount = computeMethodColumns()
        setupPayMethodList(columnCount)
        payMethodAdapter?.setItems(payMethodList)
    }

    /**
     * 设置商品列表
     */
    private fun setPayProducts(payProductList: MutableList<PayProductEntity>?) {
        var isSingleProduct = false
        if (payProductList != null && 1 == payProductList.size) {
            isSingleProduct = true
        }
        // A single product in exchange mode gets one full-width column; every other case uses
        // three columns.
        if (isSingleProduct && PayCashType.EXCHANGE.typeValue == cashType) {
            payProductRecyclerview.layoutManager = GridLayoutManager(this, 1)
            payProductRecyclerview.addItemDecoration(PayGridScreenDecoration())
        } else {
            payProductRecyclerview.layoutManager = GridLayoutManager(this, 3)
            payProductRecyclerview.addItemDecoration(PayGridEdgeDecoration())
        }
        productAdapter?.setProducts(payProductList)
        // The adapter decides which product is selected, and the method adapter is told so that
        // its options match.
        selectedProduct = productAdapter?.selectedProduct
        payMethodAdapter?.setProduct(selectedProduct)
        setRootGravity(false)
        runCatching {
            var defPostion = -1
            // The default index is the last item with is_default 1. An index of 9 or more scrolls
            // to six rows' worth of items earlier; for example, index 10 scrolls to 4.
            payProductList?.forEachIndexed { index, productEntity ->
                if (1 == productEntity.is_default) {
                    defPostion = index
                }
            }
            if (defPostion >= 9) {
                payProductRecyclerview.scrollToPosition(defPostion - 6)
            }
        }
    }

    /**
     * 动态加载货币图标
     */
    private fun loadBalanceIcon(url: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                // 如果 URL 为空，直接使用占位图
                cashBalanceIcon.setImageResource(R.drawable.icon_pay_diamond)
            } else {
                // The same drawable serves as placeholder and error image, so a failed load looks
                // like the empty-url case.
                Glide.with(cashBalanceIcon).load(url).apply(RequestOptions().placeholder(R.drawable.icon_pay_diamond).error(R.drawable.icon_pay_diamond)).into(cashBalanceIcon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 动态加载货币图标
     */
    private fun loadRechargeSuccessIcon(url: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                // 如果 URL 为空，直接使用占位图
                rechargeSuccessDiamond.setImageResource(R.drawable.icon_big_diamond)
            } else {
                Glide.with(rechargeSuccessDiamond).load(url).apply(RequestOptions().placeholder(R.drawable.icon_big_diamond).error(R.drawable.icon_big_diamond)).into(rechargeSuccessDiamond)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置当前余额
     */
    private fun setBalanceValue(value: Int) {
        cashBalanceValue.text = value.toString()
    }

    fun onRechargeProductChanged(product: PayProductEntity?) {
        // 存储是否有礼包
        this.rechargeGiftImageUrl =
                if (!TextUtils.isEmpty(product?.rechargeGiftImageUrl)) {
                    product?.rechargeGiftImageUrl
                } else {
                    product?.productGiftPreviewImageUrl
                }
        // 设置礼物预览图
        this.loadGiftPreview(rechargeGiftImageUrl)
        selectedProduct = product
        payMethodAdapter?.setProduct(product)
        rechargeValueView.text = product?.coin.toString()
        // Products of type "2" are paid from balance in submitPayment, so the third-party method
        // defaults are cleared for them and restored for any other type.
        if ("2" == product?.productType) {
            payMethodAdapter?.clearDefaults()
        } else {
            payMethodAdapter?.restoreSelection()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    /**
     * Both onLoadingFinished and onRequestFailed only dismiss the loading dialog.
     */
    override fun onLoadingFinished() {
        dismissLoading()
    }

    override fun showError(message: String?) {
        ToastUtil.show(message)
    }

    override fun onRequestFailed() {
        dismissLoading()
    }

    override fun getContext(): Context = this

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.setTip(null)
        // Showing is posted to the UI thread and skipped when the activity is finishing or
        // destroyed or the dialog is already visible.
        runOnUiThread(
                Runnable {
                    if (!isFinishing() && !isDestroyed &&
                            loadingDialog != null && !loadingDialog!!.isShowing) {
                        loadingDialog!!.show()
                    }
                },
        )
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            runOnUiThread(
                    Runnable {
                        if (loadingDialog != null && loadingDialog!!.isShowing) {
                            loadingDialog!!.dismiss()
                        }
                    },
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Gift dialogs queued while this page was not resumed are shown now.
        RechargeGiftDialogQueue.showPending()
    }

    override fun finish() {
        if (this.window != null) {
            // The backdrop is cleared so the exit animation does not slide over a dark tint.
            cashPayRoot.setBackgroundColor(0x00000000)
        }
        // Launches whose extSource contains "rechargeBag" post a UserEntryEvent with the shared
        // launch values, then reset them so the next launch does not reuse them.
        if (!TextUtils.isEmpty(extSource) && extSource.contains("rechargeBag")) {
            EventBus.getDefault().post(UserEntryEvent(remoteId, giftId, category, extSource))
            category = ""
            giftId = ""
            remoteId = ""
            extSource = ""
        }
        super.finish()
        overridePendingTransition(0, R.anim.payment_push_top_out)
    }

    /**
     * 动态修改root布局的 gravity
     *
     * @param isRechargeSuccess 判断当前是否是充值成功界面
     */
    private fun setRootGravity(isRechargeSuccess: Boolean) {
        contentRootParent?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rootParentHeight = contentRootParent?.height ?: 0
                    val realScreenHeight = DeviceInfo.getRealScreenHeight()
                    val params = contentRootParent?.layoutParams
                    if (params is FrameLayout.LayoutParams) {
                        if (isRechargeSuccess) {
                            params.gravity = Gravity.BOTTOM
                            contentRootParent?.layoutParams = params
                        } else {
                            params.gravity = if (rootParentHeight >= realScreenHeight) {
                                Gravity.NO_GRAVITY
                            } else {
                                Gravity.BOTTOM
                            }
                            contentRootParent?.layoutParams = params
                        }
                    }
                    VLog.d("GFL", "root height = $rootParentHeight screeHeight = $realScreenHeight")
                    contentRootParent?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * 兑换内容
     *
     * @param item 兑换的item数据
     */
    fun onExchangeItemChosen(item: ExchangeProductItem?): Boolean {
        // For example, an item of "500" coins against a balance of 300 is refused with a dialog;
        // an item with no coin value counts as 0 and is always accepted.
        val coinItem = item?.coin?.toLong() ?: 0L
        val balance = exchangeResponse?.balance ?: 0L
        if (coinItem > balance) {
            CommonConfirmDialog.factory.show(supportFragmentManager,
                "",
                "提示！",
                "可兑换金币数不足，无法兑换此档位",
                null,
                null,
                "",
                "我知道了",
                true,
                true,
                false)
            return false
        }
        selectedExchangeItem = item
        // The diamond text is posted to the view's queue and the layout is requested so the box
        // can resize for the new text.
        exchangeDiamondValueView?.post {
            exchangeDiamondValueView?.text = item?.diamond
        }
        rechargeValueView.text = item?.diamond.toString()
        exchangeDiamondLayout?.requestLayout()

        // 类型 2 为余额一键兑换档位
        if (item != null && item.type == 2) {
            exchangeCoinValueView?.text = "余额${item.coin}金币一键兑换"
        } else {
            exchangeCoinValueView?.text = "${item?.coin}金币"
        }
        return true
    }

    override fun onDescClick() {
        // 跳转到规则界面
        val exchangeResponse = this.exchangeResponse ?: return
        RechargeRuleDialog.newInstance(exchangeResponse.url).show(supportFragmentManager, "RechargeRuleDialog")
    }

    fun onPayMethodChosen(payMethod: PayMethodEntity?) {
    }

    /**
     * 延迟一秒后重新请求充值数据
     */
    private suspend fun refreshRechargeProduct() {
        delay(1000L)
        // Always asks for recharge data as a refresh, whatever the current cashType.
        productPresenterV2?.requestPay(
            true,
            PayCashType.RECHARGE.typeValue
        )
    }

    /**
     * 充值详情
     */
    private class RechargeInfoSpan : ClickableSpan() {
        /**
         * Opens a fixed recharge info page through the web page route, with the web title bar
         * turned off.
         */
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_web_title_need", false)
            bundle.putString(
                "bundle_key_4_web_url",
                "https://h5.wallet.example/fep/app/hertz/hertz-wallet/index.html?_ui_mode=2&closePage=1#/reachargeInfo"
            )

            ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(
                R.anim.bbc_push_left_in,
                R.anim.bbc_push_left_out
            ).navigation()
        }
    }

    /**
     * Opens the given url through the same web page route; a null url arrives here as an empty
     * string.
     */
    private class WebLinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_web_title_need", false)
            bundle.putString("bundle_key_4_web_url", url)

            ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(
                R.anim.bbc_push_left_in,
                R.anim.bbc_push_left_out
            ).navigation()
        }
    }
}
