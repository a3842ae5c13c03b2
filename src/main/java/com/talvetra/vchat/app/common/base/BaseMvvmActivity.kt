/*
 * A base Android activity that gives every subclass a shared screen frame and a fixed startup
 * order. The frame is a title bar (back and cancel buttons, a centre title, and a right slot
 * holding either text or an icon) above a content container, and the subclass layout is inflated
 * into that container. onCreate builds these views and the loading dialog, then hands the Intent
 * extras to parseIntentExtras, then calls initData, initListeners and initObservers in that order.
 * Registrations are paired across lifecycle callbacks: the receiver and the ActivityStack entry
 * are added in onCreate and dropped in onDestroy, and while resumeRefresh is true a
 * floating-window listener is added on resume and removed on pause. Loading-dialog calls may come
 * from any thread and are moved onto the UI thread.
 */
package com.talvetra.vchat.app.common.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider
import com.talvetra.vchat.bb.common.receiver.HomeKeyClickReceiver
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.BottomLineRelativeLayout
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.StatusBarUtil

abstract class BaseMvvmActivity : BaseActivity() {
    companion object {
        /**
         * Each guarded method below first passes its arguments to PatchProxy.proxy together with
         * this field. When the result reports isSupported, a replacement implementation has
         * handled the call and the normal body is skipped. While this field stays null, the normal
         * body runs.
         */
        @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

        /**
         * Hides both floating windows. Each service may be absent, in which case its call is
         * skipped. It lives in the companion so the runnable below can call it without extra
         * state.
         */
        private fun dismissFloatingWindows() {
            if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 15633, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.roomFloatingWindowHelperService?.hideFloatingWindow()
            ServiceManager.soulMatchFloatingWindowHelperService?.hideFloatingWindow()
        }
    }

    /**
     * These getters return null until initView has run, and also return null if the base layout
     * lacks the matching id.
     */
    fun getRootLayout(): RelativeLayout? {
        return rootLayout
    }

    fun getTitleContainer(): BottomLineRelativeLayout? {
        return titleContainer
    }

    fun getContentContainer(): ViewGroup? {
        return contentContainer
    }

    fun getBackButton(): ImageView? {
        return backButton
    }

    fun getRightDesc(): TextView? {
        return rightDescView
    }

    /**
     * 参数解析
     */
    abstract fun parseIntentExtras(bundle: Bundle?)

    /**
     * 开始初始化
     */
    abstract fun initData()
    /**
     * The layout is inflated during initView, before parseIntent runs, so it cannot depend on
     * Intent extras.
     */
    abstract fun getLayoutId(): Int
    /**
     * Runs after initData and before initObservers in onCreate.
     */
    abstract fun initListeners()
    abstract fun initObservers()

    /**
     * These views are filled by initView through findViewById. Setters use ?. so that a missing
     * view is skipped silently.
     */
    private var rootLayout: RelativeLayout? = null
    private var titleContainer: BottomLineRelativeLayout? = null
    private var contentContainer: ViewGroup? = null
    /**
     * inflate with attachToRoot true returns the root it attached to, so this holds
     * contentContainer rather than the inflated layout's top view.
     */
    private var contentView: View? = null
    private var backButton: ImageView? = null
    private var cancelButton: TextView? = null
    private var titleDescView: TextView? = null
    private var rightDescView: TextView? = null
    private var rightIconView: ImageView? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * When true, onNewIntent replaces the current Intent and parses its extras again.
     */
    private var handleNewIntent = true
    /**
     * Gates both the listener registration and the hide in onResume and the unregistration in
     * onPause, so the add and remove calls stay balanced.
     */
    private var resumeRefresh = true
    /**
     * Registered in onCreate and unregistered in onDestroy. Android throws
     * IllegalArgumentException if a receiver that was never registered is unregistered, so the two
     * calls must stay paired.
     */
    private val homeKeyReceiver: HomeKeyClickReceiver = HomeKeyClickReceiver()
    /**
     * Kept as a single instance so onDestroy can remove exactly the pending post that onResume
     * queued.
     */
    private val hideFloatingRunnable = Runnable {
        dismissFloatingWindows()
    }
    /**
     * Kept as a single object so removeListener receives the same instance that addListener got.
     */
    private val floatingWindowCallback: ActivityProvider = object : ActivityProvider {
        override fun getActivity(): Activity {
            return this@BaseMvvmActivity
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 15590, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        initView()
        initLoadingDialog()
        initDialogOnCreate()
        homeKeyWidowTheme()
        // parseIntent runs before initData, so the values set in parseIntentExtras are available
        // when data setup starts.
        parseIntent()
        initData()
        initListeners()
        initObservers()
        initStatusBar()
        // The receiver and the ActivityStack entry are added only after all subclass hooks return;
        // if a hook throws, neither is registered.
        registerReceiver(homeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        ActivityStack.addActivity(this)
        registerFloatingListener()
    }

    public override fun onStart() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15591, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        super.onStart()
        // This runs on every start, including a return from another activity. If the service is
        // absent, no tip is shown.
        ServiceManager.notificationUtilService?.showNotificationPermissionTip(this)
    }

    public override fun onResume() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15592, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        if (resumeRefresh) {
            registerFloatingListener()
            // A delay of 0 still posts to the end of the main queue, so the windows are hidden
            // after the current resume work finishes rather than inline.
            ThreadPool.getMainHandler().postDelayed(hideFloatingRunnable, 0)
        }
    }

    public override fun onPause() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15593, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        super.onPause()
        if (resumeRefresh) {
            unregisterFloatingListener()
        }
    }

    public override fun onDestroy() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15594, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // Removing the pending runnable stops a queued hide from running after destruction, and
        // dismissing the dialog keeps its window from outliving the activity.
        unregisterReceiver(homeKeyReceiver)
        ThreadPool.getMainHandler().remove(hideFloatingRunnable)
        hideLoadingDialog()
        ActivityStack.removeActivity(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        // When a replacement handles this call, its result is cast to Boolean and returned.
        // Otherwise the activity finishes and super's result is returned.
        val result: com.meituan.robust.PatchProxyResult = com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15595, arrayOf(), Boolean::class.java)
        if (result.isSupported) return result.result as Boolean
        finish()
        return super.onSupportNavigateUp()
    }

    public override fun onNewIntent(intent: Intent?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(intent), this, changeQuickRedirect, false, 15596, arrayOf(Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onNewIntent(intent)
        // setIntent must come before parseIntent, because parseIntent reads getIntent().
        if (handleNewIntent) {
            setIntent(intent)
            parseIntent()
        }
    }

    /**
     * If type is 0, the root is set to fit system windows so that system insets pad it. Any other
     * type pushes the title bar down by the notch height; for example, a 90-pixel notch gives
     * topMargin 90. Nothing changes when titleContainer is null, and the cast requires the title
     * bar's parent to be a RelativeLayout.
     */
    override fun onAdaptationScreen(type: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(type), this, changeQuickRedirect, false, 15597, arrayOf(Int::class.javaPrimitiveType ?: Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        super.onAdaptationScreen(type)
        if (titleContainer != null) {
            val params: RelativeLayout.LayoutParams = titleContainer!!.getLayoutParams() as RelativeLayout.LayoutParams
            if (type == 0) {
                if (getRootLayout() != null) {
                    getRootLayout()!!.setFitsSystemWindows(true)
                }
            } else {
                params.topMargin = ScreenUtil.getNotchHeight(AppEnvironment.context)
                titleContainer!!.setLayoutParams(params)
            }
        }
    }

    open fun initStatusBar() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15598, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        StatusBarUtil.initStatusBar(this)
    }

    /**
     * 显示Activity需要的View
     */
    open fun initView() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15599, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // The base container layout supplies the title bar and the content slot; the subclass
        // layout is placed into the slot below.
        setContentView(R.layout.bbc_activity_base_container)
        titleContainer = findViewById(R.id.ll_common_title_container)
        contentContainer = findViewById(R.id.ll_content_view_container)
        rootLayout = findViewById(R.id.ll_base_root_view)
        backButton = findViewById(R.id.iv_common_back)
        cancelButton = findViewById(R.id.tv_common_title_cancle)
        titleDescView = findViewById(R.id.tv_common_title_desc)
        rightDescView = findViewById(R.id.tv_common_title_right_desc)
        rightIconView = findViewById(R.id.iv_common_first)
        // This must follow the contentContainer lookup; otherwise setContentLayout finds no
        // container and inflates nothing.
        setContentLayout(getLayoutId())
        onContentViewInflated()
        // These defaults are applied after onContentViewInflated, so any title visibility or
        // divider change made in that hook is overwritten. Make such changes later, for example in
        // initData.
        setTitleContainerVisible(true)
        setTitleLineEnabled(false)
        // The same handler is attached to both the back and cancel buttons. A repeated quick tap
        // is ignored, and the keyboard is hidden before finish so the input method does not
        // linger.
        setBackClickListener(View.OnClickListener { v ->
            if (!com.talvetra.vchat.util.DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@OnClickListener  //快速点击事件拦截
            }
            KeyboardUtil2.hideSoftInput(v)
            finish()
        })
    }

    /**
     * 初始化loading框
     */
    open fun initLoadingDialog() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15600, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // onCreate calls initDialogOnCreate right after this, which assigns a new LoadingDialog in
        // place of the one created here.
        loadingDialog = LoadingDialog(this)
    }

    open fun parseIntent() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15601, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val intent: Intent? = intent
        if (intent != null) {
            // extras may be null, so parseIntentExtras implementations must handle a null bundle.
            val bundle = intent.extras
            parseIntentExtras(bundle)
        }
    }

    /**
     * A null bundle starts the target with no extras.
     */
    open fun startTargetActivity(clz: Class<*>, bundle: Bundle?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(clz, bundle), this, changeQuickRedirect, false, 15603, arrayOf(Class::class.java, Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        val intent: Intent = Intent()
        intent.setClass(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * No extras can be passed. The result comes back through onActivityResult with this
     * requestCode.
     */
    open fun startTargetActivityForResult(cls: Class<*>, requestCode: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(cls, requestCode), this, changeQuickRedirect, false, 15605, arrayOf(Class::class.java,
                Int::class.javaPrimitiveType ?: Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val intent: Intent = Intent()
        intent.setClass(this, cls)
        startActivityForResult(intent, requestCode)
    }

    private fun registerFloatingListener() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15606, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        ServiceManager.soulMatchFloatingWindowHelperService?.addListener(floatingWindowCallback)
    }

    private fun unregisterFloatingListener() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15607, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        ServiceManager.soulMatchFloatingWindowHelperService?.removeListener(floatingWindowCallback)
    }

    open fun removeTitleBelowRule() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15608, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // This assumes contentContainer exists and its parent is a RelativeLayout; otherwise the
        // cast throws. Dropping BELOW makes the content start at the top of the root, underneath
        // the title bar.
        val beforeParams: RelativeLayout.LayoutParams = contentContainer?.getLayoutParams() as RelativeLayout.LayoutParams
        beforeParams.removeRule(RelativeLayout.BELOW)
        contentContainer?.setLayoutParams(beforeParams)
    }

    /**
     * A hook that runs right after the subclass layout is inflated, before the title defaults are
     * applied.
     */
    open fun onContentViewInflated() {
    }

    open fun setTitleDesc(title: String?) {
        if (com.meituan.robust.PatchProxy.proxy(
                arrayOf<Any?>(title),
                this,
                BaseMvvmActivity.Companion.changeQuickRedirect,
                false,
                15610,
                arrayOf(String::class.java),
                Void.TYPE
            ).isSupported
        ) return
        // The title is shown in regular weight.
        setTitleDescStyled(title, false)
    }

    open fun setTitleDescStyled(title: String?, bold: Boolean) {
        if (com.meituan.robust.PatchProxy.proxy(
                arrayOf<Any?>(title, (if (bold) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                15611,
                arrayOf(String::class.java,
                    Boolean::class.javaPrimitiveType ?: java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // The title view is made visible on every call, even when title is null; a null title
        // displays as empty text.
        titleDescView?.visibility = View.VISIBLE
        titleDescView?.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        titleDescView?.text = title
    }

    /**
     * resId must be a colour resource id, not a colour value, because ContextCompat.getColor
     * resolves it. This also makes the text visible.
     */
    open fun setRightDescColor(resId: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(resId), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15612, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        rightDescView?.visibility = View.VISIBLE

        rightDescView?.setTextColor(ContextCompat.getColor(this, resId))
    }

    open fun setRightDescBackground(resId: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(resId), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15613, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // Takes a drawable or colour resource id and leaves visibility unchanged.
        rightDescView?.setBackgroundResource(resId)
    }

    open fun showCommonRightTitleDesc(title: String?, bold: Boolean = true) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(title, (if (bold) 1 else 0).toByte()), this, changeQuickRedirect, false, 15614, arrayOf(String::class.java, Boolean::class.javaPrimitiveType ?: java.lang.Boolean.TYPE), Void.TYPE).isSupported) return
        // The right slot shows either text or an icon, so the icon is always hidden here. A null
        // or empty title hides the text as well.
        rightIconView?.visibility = View.GONE
        if (TextUtils.isEmpty(title)) {
            rightDescView?.visibility = View.GONE
        } else {
            rightDescView?.visibility = View.VISIBLE
            rightDescView?.text = title
        }
        // The typeface is applied even when the text is hidden, so it is already in place if the
        // text is shown later.
        rightDescView?.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * The reverse of showCommonRightTitleDesc: the text is hidden and the icon is shown.
     */
    open fun setRightIcon(resId: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(resId), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15616, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        rightDescView?.visibility = View.GONE
        rightIconView?.visibility = View.VISIBLE
        rightIconView?.setImageResource(resId)
    }

    open fun setRightDescClickListener(listener: OnRightDescClickListener?) {
        if (com.meituan.robust.PatchProxy.proxy(
                arrayOf<Any?>(listener),
                this,
                changeQuickRedirect,
                false,
                15617,
                arrayOf(OnRightDescClickListener::class.java), Void.TYPE).isSupported) {
            return
        }
        // Each call replaces any earlier handler. A null listener still installs a handler that
        // does nothing, and setOnClickListener makes the view clickable.
        rightDescView?.setOnClickListener { v ->
            listener?.onRightDescClick()
        }
    }

    open fun setIconClickListener(listener: OnIconClickListener?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 15618, arrayOf(OnIconClickListener::class.java),
                Void.TYPE).isSupported) {
            return
        }
        // Unlike the text listener, a null listener here leaves the previous handler in place.
        if (listener != null) {
            rightIconView?.setOnClickListener { v ->
                listener?.onIconClick()
            }
        }
    }

    open fun setRightDescTextSize(limitSize: Float) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(limitSize), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15621, arrayOf(Float::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // The size is in dp, which ignores the user's font-scale setting; for example, 14f renders
        // at 14dp.
        rightDescView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, limitSize)
    }

    open fun setBackClickListener(onClickListener: View.OnClickListener) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(onClickListener), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15623, arrayOf(View.OnClickListener::class.java), Void.TYPE).isSupported) return
        // The given listener replaces the default back handler from initView on both buttons.
        backButton?.setOnClickListener(onClickListener)
        cancelButton?.setOnClickListener(onClickListener)
    }

    open fun setTitleContainerVisible(show: Boolean) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>((if (show) 1 else 0).toByte()), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15624, arrayOf(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // GONE frees the title bar's layout space, while INVISIBLE would keep it.
        titleContainer?.setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    open fun setTitleLineEnabled(enable: Boolean) {
        if (com.meituan.robust.PatchProxy.proxy(
                arrayOf<Any>((if (enable) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                15625,
                arrayOf(Boolean::class.javaPrimitiveType ?: java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        titleContainer?.setLineEnable(enable)
    }

    open fun setContentLayout(layoutRes: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(layoutRes), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15626, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        contentContainer?.let {
            // Existing children are cleared so repeated calls swap layouts rather than stack them.
            // Nothing happens if the container is missing.
            it.removeAllViews()
            contentView = LayoutInflater.from(this).inflate(layoutRes, it, true)
        }
    }

    private fun initDialogOnCreate() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15627, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // onCreate runs this after initLoadingDialog, so the dialog assigned here is the one that
        // stays in use.
        loadingDialog = LoadingDialog(this)
    }

    open fun showLoading5() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15628, arrayOf(), Void.TYPE).isSupported) return
        // Delegates to showLoadingDialog.
        showLoadingDialog()
    }

    open fun hideLoading() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, BaseMvvmActivity.Companion.changeQuickRedirect, false, 15629, arrayOf(), Void.TYPE).isSupported) return
        hideLoadingDialog()
    }

    open fun showLoadingDialog() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15630, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // The key listener is attached only when the dialog is created here lazily.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> onLoadingDialogKey(dialog, keyCode, event) })
        }
        // The tip is cleared on the calling thread before the show is posted, so text from an
        // earlier caller does not stay on screen.
        loadingDialog?.setTip(null)
        runOnUiThread(Runnable {
            loadingDialog?.let {
                // The isShowing check stops a second show from being issued while the dialog is
                // already up.
                if (it.isShowing) {
                    return@Runnable
                }
            }
            // Any exception from show is dropped, which leaves the dialog hidden and raises no
            // error.
            try {
                loadingDialog?.show()
            } catch (ignore: Exception) {
            }
        })
    }

    /**
     * Returning false leaves the key unconsumed, so the dialog's default key handling proceeds.
     */
    open fun onLoadingDialogKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    open fun hideLoadingDialog() {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15632, arrayOf(), Void.TYPE).isSupported) return
        if (loadingDialog == null) {
            return
        }
        // On the main thread with the dialog showing, the dismiss happens at once. In every other
        // case the check is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper() && loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog?.dismiss()
            return
        }
        runOnUiThread(Runnable {
            // The state is checked again inside the post because the dialog may have been
            // dismissed or replaced before the post runs.
            if (loadingDialog != null) {
                if (loadingDialog!!.isShowing()) {
                    loadingDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * Called from the click handler that setRightDescClickListener installs on the right text.
     */
    interface OnRightDescClickListener {
        fun onRightDescClick()
    }

    /**
     * Called from the click handler that setIconClickListener installs on the right icon.
     */
    interface OnIconClickListener {
        fun onIconClick()
    }
}
