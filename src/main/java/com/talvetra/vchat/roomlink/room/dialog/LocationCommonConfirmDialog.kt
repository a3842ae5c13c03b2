/*
 * Displays a confirmation dialog built from fragment arguments, and at the same time checks the
 * device's location state, asks for one location fix and uploads it to get a city name for a
 * location label. The companion create call writes texts and flags into a Bundle and attaches the
 * two click listeners. onCreate reads the Bundle back, and initData binds the views, picks a
 * button row and then starts the location path. With location on and permission granted, initData
 * requests a fix and reports status 1. Otherwise it shows the prompt label, reports status 2 and
 * may show the hint layer once per day. The hint layer is shared state: while it is visible,
 * cancel, confirm and root taps only hide it.
 */
package com.talvetra.vchat.roomlink.room.dialog

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.api.service.LocationApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

class LocationCommonConfirmDialog : BaseDialogFragment() {

    /**
     * Called once at the end of initData, after every view and button row has been bound, so a
     * listener can safely touch the dialog's views.
     */
    interface OnShownListener {
        fun onReady()
    }

    /**
     * Display texts are copied from the argument Bundle in onCreate. They are null when a key is
     * absent, but create stores an empty string for any text it receives as null.
     */
    private var title: String? = null
    private var message: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null
    private var firstButtonText: String? = null
    private var secondButtonText: String? = null
    private var thirdButtonText: String? = null
    private var giftImageUrl: String? = null
    private var giftName: String? = null
    private var topImageUrl: String? = null
    private var topImageDesc: String? = null
    /**
     * Shown as plain digits in the gift price view. It is 0 when the argument is missing.
     */
    private var giftDiamondPrice: Int = 0
    /**
     * Applied as the message text gravity. The CENTER fallback only applies when the fragment has
     * no arguments at all, because Bundle.getInt on an existing Bundle returns 0 for a missing
     * key.
     */
    private var gravity: Int = Gravity.CENTER
    private var showSingleButton: Boolean = false
    private var showTopCloseButton: Boolean = false
    private var readyListener: OnShownListener? = null
    /**
     * Created lazily by getOrCreateLocator together with locationRequest. Once locator exists,
     * locationRequest is non-null, and requestLocation depends on that.
     */
    private var locator: LocationService? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Set only from an upload response that carries a city. onLocationClicked uses it to choose
     * between requesting location and offering to turn location off.
     */
    private var city: String? = null
    /**
     * Both start at 0.0 and become -1.0 after a failed fix. initData and onLocationClicked request
     * a new fix only while longitude is at or below 0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Created on first use and shared by uploadLocation and reportLocationStatus.
     */
    private var locationApi: LocationApi? = null
    /**
     * Hint layer shown at most once per day. While it is visible, cancel, confirm and root taps
     * hide it instead of acting.
     */
    private var layerView: View? = null
    private var locationText: TextView? = null

    private var messageView: TextView? = null
    private var topImageDescView: TextView? = null

    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var thirdButton: TextView? = null

    private var titleTagView: TextView? = null
    private var topImageView: ImageView? = null

    private var giftLayout: View? = null
    private var buttonLayout: View? = null

    private var receiveGiftButtonLayout: View? = null

    /**
     * create fills the negative and positive listeners. Each button handler dismisses the dialog
     * before invoking its listener.
     */
    private var negativeListener: CommonConfirmDialog.ClickListener? = null
    private var positiveListener: CommonConfirmDialog.ClickListener? = null
    private var firstListener: CommonConfirmDialog.ClickListener? = null
    private var secondListener: CommonConfirmDialog.ClickListener? = null
    private var thirdListener: CommonConfirmDialog.ClickListener? = null

    fun setCity(city: String?) {
        this.city = city
    }

    fun getCity(): String? {
        return city
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    fun getLatitude(): Double {
        return this.latitude
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    fun getLongitude(): Double {
        return this.longitude
    }

    /**
     * Receives a single fix and removes itself from the locator after either outcome, so later
     * fixes never reach this dialog.
     */
    private val locationCallback: LocationCallback = object : LocationCallback {
        override fun onLocated(location: Location) {
            // A configured virtual location takes precedence over the real fix.
            if (AppEnvironment.isVirtualLocationUse()) {
                setLatitude(AppEnvironment.getVirtualLatitude())
                setLongitude(AppEnvironment.getVirtualLongitude())
            } else {
                setLatitude(location.getLat())
                setLongitude(location.getLng())
            }
            // Only non-negative pairs are published. For example, 31.2 and 121.4 post
            // EnabledEvent(true) and set the app-wide location, while the -1.0 failure marker or
            // any negative value skips both steps.
            if (getLatitude() >= 0 && getLongitude() >= 0) {
                EventBusUtil.postEvent(EnabledEvent(true))
                AppEnvironment.setLocation(getLatitude(), getLongitude())
            }
            // The upload runs for every fix, whether or not the check above passed, and sends the
            // coordinates as decimal strings.
            uploadLocation(location.getLat().toString(), location.getLng().toString())
            getOrCreateLocator()?.removeCallback(this)
        }

        override fun onFailure(code: Int, errorMsg: String) {
            // Both fields get -1.0, so longitude stays at or below 0 and a later label tap can
            // request a fix again.
            setLatitude(-1.0)
            setLongitude(-1.0)
            getOrCreateLocator()?.removeCallback(this)
        }
    }

    /**
     * Builds the request and looks up its provider on the first call, then returns the cached
     * locator on every later call.
     */
    private fun getOrCreateLocator(): LocationService? {
        if (locator == null) {
            locationRequest = LocationRequest.Builder()
                .setContext(DeviceInfo.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build()
            // The non-null assertion holds because locationRequest was assigned just above.
            locator = LocationManager.getInstance().getProvider(locationRequest!!)
        }
        return locator
    }

    private fun requestLocation() {
        // Calls getOrCreateLocator first so that locationRequest is built before it is passed in.
        // Each call attaches the shared callback again, and the callback detaches itself.
        getOrCreateLocator()?.requestLocation(locationRequest, locationCallback)
    }

    /**
     * Posts the coordinates on the io scheduler and handles the reply on the main thread, because
     * the reply writes to views.
     */
    private fun uploadLocation(latitude: String, longitude: String) {
        if (locationApi == null) {
            locationApi = ServiceLocator.instance.createDefaultService(LocationApi::class.java)
        }
        locationApi?.updateCityLocation(latitude, longitude)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<VchatResponse<UpdadteCityResponse>> {
            public override fun onSubscribe(d: Disposable) {
            }

            public override fun onNext(t: VchatResponse<UpdadteCityResponse>) {
                // A successful reply with a city shows the city, stores it for onLocationClicked
                // and hides the hint layer. Any other reply falls through to the prompt path
                // below.
                if (t.isOk() && (t.data?.location?.city != null)) {
                    locationText?.setText(t.data?.location?.city)
                    setCity(t.data?.location?.city)
                    locationText?.setVisibility(View.VISIBLE)
                    layerView?.setVisibility(View.GONE)
                    return
                }
                // Without a city, the label shows the prompt text and the hint layer follows the
                // once-per-day rule.
                locationText?.setText(null)
                locationText?.setText("开定位")
                locationText?.setVisibility(View.VISIBLE)
                showLocationLayerOncePerDay()
            }

            // Errors are only logged. The label keeps whatever it showed before.
            public override fun onError(e: Throwable) {
                VLog.info("reportShareRoom", "error")
            }

            public override fun onComplete() {
            }
        })
    }

    /**
     * Reports the dialog's location state to the server: initData sends 1 when the location checks
     * pass and 2 otherwise. The reply is ignored.
     */
    private fun reportLocationStatus(state: Int) {
        if (locationApi == null) {
            locationApi = ServiceLocator.instance.createDefaultService(LocationApi::class.java)
        }
        locationApi?.updateRoomLocation(state)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(EmptyResponseObserver())
    }

    /**
     * Stateless observer for calls whose reply is not needed. As a nested class rather than an
     * inner one, it holds no reference to the dialog.
     */
    private class EmptyResponseObserver : Observer<VchatResponse<Any>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(tResponse: VchatResponse<Any>) {
            // The response of the status report is not used.
        }

        override fun onError(throwable: Throwable) {
            VLog.info("reportShareRoom", "error")
        }

        override fun onComplete() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match the ones create writes. Keys create never writes, such as the gift, top
        // image and three-button texts, come back null here.
        gravity = arguments?.getInt("gravity") ?: Gravity.CENTER
        title = arguments?.getString("title")
        message = arguments?.getString("message")
        topImageUrl = arguments?.getString("topImageUrl")
        giftImageUrl = arguments?.getString("giftImageUrl")
        giftName = arguments?.getString("giftName")
        giftDiamondPrice = arguments?.getInt("giftPriceDiamondCount") ?: 0

        negativeText = arguments?.getString("negativeText")
        positiveText = arguments?.getString("positiveText")
        firstButtonText = arguments?.getString("firstBtnText")
        secondButtonText = arguments?.getString("secondBtnText")
        thirdButtonText = arguments?.getString("thirdBtnText")
        topImageDesc = arguments?.getString("topImageDesc")
        showSingleButton = arguments?.getBoolean("isShowSingle") ?: false
        showTopCloseButton = arguments?.getBoolean("isShowTopCloseButton") ?: false
    }

    override fun getLayoutId(): Int = R.layout.bbc_location_common_confirm_dialog_layout

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
            // Sets the base class's use-window-height flag before delegating the height
            // calculation to it.
            setUseWindowHeight(true)
            return super.getWindowHeight()
        }

    /**
     * Binds views in a fixed order: texts and images, then button rows, then readyListener, the
     * root tap and finally the location check. This order means the label and layer are bound
     * before any upload reply or once-per-day check touches them.
     */
    override fun initData() {
        super.initData()
        val titleView = contentView?.findViewById<TextView>(R.id.common_confirm_dialog_title)
        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextFormatUtils.isNullOrEmpty(title)) {
            titleView?.setVisibility(View.GONE)
        } else {
            titleView?.setVisibility(View.VISIBLE)
            titleView?.setText(title)
        }
        // The top close button stays in its layout state unless the flag is set. When set, it is
        // made visible and wired.
        if (showTopCloseButton) {
            val topCloseView = contentView?.findViewById<View>(R.id.common_confirm_dialog_top_close)
            topCloseView?.setVisibility(View.VISIBLE)
            topCloseView?.setOnClickListener { onTopCloseClicked(this, it) }
        }
        titleTagView = contentView?.findViewById(R.id
            .common_confirm_dialog_title_tag)
        messageView = contentView?.findViewById(R.id
            .common_confirm_dialog_message)
        topImageDescView =
            contentView?.findViewById(R.id.common_confirm_dialog_top_image_decs)
        layerView = contentView?.findViewById(R.id.rl_layer)
        locationText = contentView?.findViewById(R.id.tv_location)
        // Tapping the label either requests a fix, opens app settings or asks to turn location
        // off, depending on city and permission.
        locationText?.setOnClickListener { onLocationClicked(this, it) }
        // The transparent highlight and scrolling movement method let a long message scroll inside
        // its view without a selection tint.
        messageView?.highlightColor = Color.TRANSPARENT
        messageView?.setText(message)
        messageView?.movementMethod = ScrollingMovementMethod.getInstance()
        messageView?.gravity = gravity
        topImageView =
            contentView?.findViewById(R.id.common_confirm_dialog_top_image)
        // The top image is loaded only when a URL is present. Otherwise the view is hidden so it
        // takes no space.
        if (TextUtils.isEmpty(topImageUrl)) {
            topImageView?.setVisibility(View.GONE)
        } else {
            topImageView?.setVisibility(View.VISIBLE)
            topImageView?.let {
                GlideManagers.with(it).load(topImageUrl).into(it)
            }
        }
        if (TextUtils.isEmpty(topImageDesc)) {
            topImageDescView?.setVisibility(View.GONE)
        } else {
            topImageDescView?.setVisibility(View.VISIBLE)
            topImageDescView?.setText(topImageDesc)
        }
        giftLayout = contentView?.findViewById<View>(R.id.common_confirm_dialog_gift_layout)
        // The gift block appears only when a gift image URL is given. Showing it also adjusts the
        // message margins.
        if (TextUtils.isEmpty(giftImageUrl)) {
            giftLayout?.setVisibility(View.GONE)
        } else {
            giftLayout?.setVisibility(View.VISIBLE)
            val imageView =
                contentView?.findViewById<ImageView>(R.id.common_confirm_dialog_gift_image)
            val nameView =
                contentView?.findViewById<TextView>(R.id.common_confirm_dialog_gift_name)
            val priceView =
                contentView?.findViewById<TextView>(R.id.common_confirm_dialog_diamond_price)
            imageView?.let { GlideManagers.with(it).load(giftImageUrl).into(it) }
            nameView?.setText(giftName)
            priceView?.setText(giftDiamondPrice.toString())

            // Reuses the message's LinearLayout params when it has them. Otherwise it builds
            // wrap-content params, centered horizontally, with 30dp side margins. Either way the
            // top margin becomes 16dp.
            var paramsTmp: LinearLayout.LayoutParams? =
                messageView?.getLayoutParams() as? LinearLayout.LayoutParams
            if (paramsTmp == null) {
                paramsTmp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                paramsTmp.gravity = Gravity.CENTER_HORIZONTAL
                paramsTmp.leftMargin = dpToPx(30)
                paramsTmp.rightMargin = paramsTmp.leftMargin
            }
            paramsTmp.topMargin = dpToPx(16)
            messageView?.layoutParams = paramsTmp
        }

        buttonLayout = contentView?.findViewById<View>(R.id.common_confirm_dialog_btn_layout)
        receiveGiftButtonLayout =
            contentView?.findViewById<View>(R.id.common_confirm_dialog_receive_gift_btn_layout)

        // The two-button row is used only when all three custom button texts are empty. Any
        // non-empty one switches to the three-button row instead.
        if (TextUtils.isEmpty(firstButtonText) && TextUtils.isEmpty(secondButtonText) && TextUtils.isEmpty(
                thirdButtonText
            )
        ) {
            buttonLayout?.setVisibility(View.VISIBLE)
            receiveGiftButtonLayout?.setVisibility(View.GONE)
            cancelButton =
                contentView?.findViewById(R.id.common_confirm_dialog_cancel)
            confirmButton =
                contentView?.findViewById(R.id.common_confirm_dialog_confirm)

            cancelButton?.setText(negativeText)
            confirmButton?.setText(positiveText)

            cancelButton?.setOnClickListener { onCancelClicked(this, it) }
            confirmButton?.setOnClickListener { onConfirmClicked(this, it) }
        } else {
            buttonLayout?.setVisibility(View.GONE)
            receiveGiftButtonLayout?.setVisibility(View.VISIBLE)
            firstButton =
                contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
            secondButton =
                contentView?.findViewById(R.id.common_confirm_dialog_second_btn)
            thirdButton =
                contentView?.findViewById(R.id.common_confirm_dialog_third_btn)

            firstButton?.setText(firstButtonText)
            secondButton?.setText(secondButtonText)
            thirdButton?.setText(thirdButtonText)

            firstButton?.setOnClickListener { onFirstClicked(this, it) }
            secondButton?.setOnClickListener { onSecondClicked(this, it) }
            thirdButton?.setOnClickListener { onThirdClicked(this, it) }
        }

        // Hides only the cancel button. In the three-button row cancelButton is never bound, so
        // the flag has no visible effect there.
        if (showSingleButton) {
            cancelButton?.setVisibility(View.GONE)
        }

        // Runs after the button rows are bound but before the location check starts.
        readyListener?.onReady()

        // A tap anywhere on the root only hides a visible hint layer and never dismisses the
        // dialog.
        contentView?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener {
            onRootClicked(
                this,
                it
            )
        }
        val topActivity = ActivityStack.getTopActivity()
        // Location counts as usable only when a top activity exists, system location is on and the
        // location permissions are granted.
        if (topActivity != null && FeedPermissionHelper.isLocationEnabled(AppEnvironment.context) && PermissionUtils.hasPermissions(
                topActivity,
                PermissionConstants.locationPermissions
            )
        ) {
            // Requests a fix only when no positive longitude is known. A fresh dialog has 0.0 and
            // requests one, while 121.4 set through setLongitude before showing skips the request.
            // The status report is sent either way.
            if (longitude <= 0f) {
                requestLocation()
            }
            reportLocationStatus(1)

        } else {
            // Without usable location, the label becomes the prompt to enable it, status 2 is
            // reported and the hint layer may appear.
            locationText?.setText("开定位")
            locationText?.setVisibility(View.VISIBLE)
            reportLocationStatus(2)
            showLocationLayerOncePerDay()
        }
    }

    private fun showLocationLayerOncePerDay() {
        // The date string uses the default locale and time zone, so the daily boundary follows the
        // device settings.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        val today = format.format(date)
        // The first call on a given day finds the key empty, shows the layer and stores 1. Every
        // later call that day hides the layer.
        if (TextFormatUtils.isNullOrEmpty(PreferenceCache.getInstance().get("ROOM_UP_HOST_LOCATION$today", "").toString())) {
            layerView?.setVisibility(View.VISIBLE)
            PreferenceCache.getInstance().putJson("ROOM_UP_HOST_LOCATION$today", "1")
        } else {
            layerView?.setVisibility(View.GONE)
        }
    }

    private fun onTopCloseClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // Repeated taps in quick succession are filtered, so the dialog is dismissed only once.
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun onLocationClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // Dismisses first, then reads the context and returns early if the fragment is already
        // detached.
        dialog.dismissAllowingStateLoss()
        val context = dialog.context ?: return
        // With no city known, the tap logs the position event and then either requests a fix, when
        // longitude is unknown and location is enabled and granted, or opens the app's settings
        // page.
        if (TextFormatUtils.isNullOrEmpty(dialog.getCity())) {
            RoomFeedLogger.instance.logRoomOpenPositionsShow("2")
            if (dialog.getLongitude() <= 0 && FeedPermissionHelper.isLocationEnabled(context) && PermissionUtils.hasPermissions(
                    context,
                    PermissionConstants.locationPermissions
                )
            ) {
                dialog.requestLocation()
            } else {
                // Open the app's system settings page.
                val intent = Intent()
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.addCategory("android.intent.category.DEFAULT")
                intent.setData(Uri.parse("package:" + AppEnvironment.context.packageName))
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS start the settings screen outside
                // this task, keep it out of recents and drop it once the user leaves.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                dialog.startActivity(intent)
            }
        } else {
            // Requires the context to be a FragmentActivity. Any other context type throws
            // ClassCastException at this cast.
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            CommonConfirmDialog.show(
                fragmentManager,
                "createRoomV2Activity",
                "关闭定位",
                "关闭定位，聊天室不会被附近的人看到同时聊天室人数可能会减少，确定关闭吗？",
                object : CommonConfirmDialog.ClickListener {
                    // Opens the same app settings page, started from the current top activity
                    // instead of this dismissed dialog.
                    override fun onClick(view: View) {
                        val intent = Intent()
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.setData(Uri.parse("package:" + AppEnvironment.context.packageName))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        val topActivity = ActivityStack.getTopActivity()
                        topActivity?.startActivity(intent)
                    }
                },
                null,
                "确认关闭",
                "保持开启",
                false, true, false
            )
        }
    }

    private fun onCancelClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // A visible hint layer is closed first instead of the dialog.
        if (dialog.layerView?.visibility == View.VISIBLE) {
            dialog.layerView?.setVisibility(View.GONE)
            return
        }
        // dismissAllowingStateLoss does not throw if state was already saved, and the listener
        // runs after the dialog has been dismissed.
        dialog.dismissAllowingStateLoss()
        dialog.negativeListener?.onClick(view)
    }

    private fun onConfirmClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // Same layer-first rule as cancel: a visible layer absorbs the tap.
        if (dialog.layerView?.visibility == View.VISIBLE) {
            dialog.layerView?.setVisibility(View.GONE)
            return
        }
        dialog.dismissAllowingStateLoss()
        dialog.positiveListener?.onClick(view)
    }

    private fun onFirstClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // The three-button handlers skip the layer check and always dismiss before calling their
        // listener.
        dialog.dismissAllowingStateLoss()
        dialog.firstListener?.onClick(view)
    }

    private fun onSecondClicked(dialog: LocationCommonConfirmDialog, view: View) {
        dialog.dismissAllowingStateLoss()
        dialog.secondListener?.onClick(view)
    }

    private fun onThirdClicked(dialog: LocationCommonConfirmDialog, view: View) {
        dialog.dismissAllowingStateLoss()
        dialog.thirdListener?.onClick(view)
    }

    private fun onRootClicked(dialog: LocationCommonConfirmDialog, view: View) {
        // Only hides the layer. If the layer is already gone, the tap does nothing.
        if (dialog.layerView?.visibility == View.VISIBLE) {
            dialog.layerView?.setVisibility(View.GONE)
        }
    }

    companion object DialogFactory {
        /**
         * Writes only the title, message, button texts and the two flags, storing null texts as
         * empty strings. The listeners are kept in fields, not in the Bundle.
         */
        fun create(
            fragmentManager: FragmentManager,
            tag: String?,
            title: String?,
            msg: String?,
            negativeClickListener: CommonConfirmDialog.ClickListener?,
            positiveClickListener: CommonConfirmDialog.ClickListener?,
            negativeText: String?,
            positiveText: String?,
            isShowSingleBtn: Boolean,
            show: Boolean,
            isShowTopCloseButton: Boolean
        ): DialogInfo {
            val dialog = LocationCommonConfirmDialog()
            var bundle = Bundle()
            bundle.putString("title", title ?: "")
            bundle.putString("message", msg ?: "")
            bundle.putString("negativeText", negativeText ?: "")
            bundle.putString("positiveText", positiveText ?: "")
            bundle.putBoolean("isShowSingle", isShowSingleBtn)
            bundle.putBoolean("isShowTopCloseButton", isShowTopCloseButton)
            dialog.setArguments(bundle)
            dialog.negativeListener = negativeClickListener
            dialog.positiveListener = positiveClickListener
            // A tag of "x" becomes CommonConfirmDialog_x, and a null tag gives the suffix null.
            // When show is false, the dialog is built but not shown.
            val dialogTag = "CommonConfirmDialog_$tag"
            if (show) {
                dialog.show(fragmentManager, dialogTag)
            }
            return DialogInfo(dialogTag, dialog)
        }
    }

    /**
     * Pairs the fragment tag with its dialog. Two infos are equal only when both the tag and the
     * dialog are equal.
     */
    class DialogInfo(private val tag: String, private val dialog: LocationCommonConfirmDialog) {
        override fun equals(other: Any?): Boolean {
            return this === other || other is LocationCommonConfirmDialog.DialogInfo
                && tag == other.tag
                && dialog == other.dialog
        }

        override fun hashCode(): Int {
            // Combines the two hashes as 31*h + d, where h is the tag's hash and d the dialog's,
            // which keeps the hash consistent with equals.
            var result = tag.hashCode()
            result = 31 * result + dialog.hashCode()
            return result
        }

        override fun toString(): String {
            return "CommonConfirmDialogInfo(tag=$tag, dialog=$dialog)"
        }
    }
}
