/*
 * A dialog fragment that shows a title, a scrolling message, an optional top image with a caption,
 * an optional gift block, and either a cancel/confirm pair or a row of three gift buttons. The
 * Factory methods put texts and flags into the arguments Bundle, set click listeners on the
 * instance, and can show it under the tag "CommonConfirmDialog_" + tagParam, returning that tag
 * and the dialog as a DialogInfo. onCreate copies the Bundle into fields, then initData binds
 * views from those fields and wires the buttons; each button handler dismisses first and then
 * calls its listener. Most methods first ask PatchProxy.proxy and, when the result isSupported,
 * return the proxied result instead of running their own body. Listeners live only in fields and
 * are not saved to the Bundle, so a dialog rebuilt by the FragmentManager from its arguments has
 * null listeners.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Views are looked up in initData and kept in fields; the String and flag fields are filled in
 * onCreate from arguments; the listener fields are set directly by the Factory or the setters
 * before showing.
 */
class CommonConfirmDialog : BaseDialogFragment() {

    /**
     * Caption under the top image; hidden in initData when topImageDesc is empty.
     */
    private var topImageDescView: TextView? = null
    private var topImageView: ImageView? = null
    /**
     * Only made visible by setTitleTag, and only after initData has assigned it.
     */
    private var titleTagView: TextView? = null

    /**
     * Cancel and confirm are looked up only when all three gift button texts are empty, so in gift
     * mode these stay null and getCancelButton and getConfirmButton return null.
     */
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    /**
     * The three gift buttons are looked up only when at least one of their texts is non-empty.
     */
    private var firstButton: TextView? = null
    private var secondButton: TextView? = null
    private var thirdButton: TextView? = null

    private var buttonLayout: View? = null // 取消/确认 布局
    private var receiveGiftButtonLayout: View? = null // 收礼物按钮布局
    private var giftLayout: View? = null // 礼物布局
    private var messageView: TextView? = null // 信息文本

    private var title: String? = null
    private var message: String? = null
    private var topImageUrl: String? = null
    private var topImageDesc: String? = null
    private var giftImageUrl: String? = null
    private var giftName: String? = null
    /**
     * Read with getInt, so a Bundle without the key gives 0; shown as plain digits, for example
     * 520 becomes "520".
     */
    private var giftPriceDiamondCount = 0

    private var negativeText: String? = null
    private var positiveText: String? = null
    private var firstBtnText: String? = null      // 收礼物按钮
    private var secondBtnText: String? = null     // 收礼物按钮
    private var thirdBtnText: String? = null      // 收礼物按钮
    /**
     * When true, initData hides the cancel button so only confirm stays; it has no effect in gift
     * mode, where cancelButton is null.
     */
    private var showSingle = false
    /**
     * When true, initData shows the top close view, whose click dismisses without calling any
     * listener.
     */
    private var showTopCloseButton = false
    /**
     * Read in onCreateDialog, which runs after onCreate, so the Bundle value is already in place
     * when the key listener is attached.
     */
    private var interceptBackKey = false
    private var gravity = Gravity.CENTER // 消息文本的对齐方式
    private var negativeListener: ClickListener? = null
    private var positiveListener: ClickListener? = null

    /**
     * These three are assigned directly by Factory.showGift; there are no public setters for them.
     */
    private var firstListener: ClickListener? = null
    private var secondListener: ClickListener? = null
    private var thirdListener: ClickListener? = null
    /**
     * Called at the very end of initData, after every view reference has been assigned, so callers
     * can change views through getMessageView and the other getters.
     */
    private var viewCreatedListener: ViewCreatedListener? = null

    /**
     * Unpacks the arguments Bundle written by the Factory into fields; initData reads only these
     * fields, not the Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Booleans and other values go to PatchProxy boxed in an Object array together with their
        // parameter classes and return type.
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    savedInstanceState
                ), this, changeQuickRedirect, false, 16162, arrayOf<Class<*>>(
                    Bundle::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The base onCreate runs before the fields are filled; nothing here depends on the fields
        // yet.
        super.onCreate(savedInstanceState)
        gravity = arguments?.getInt("gravity")?:Gravity.CENTER
        title = arguments?.getString("title")
        message = arguments?.getString("message")
        // Keys missing from the Bundle give null here; the Factory always writes "" instead of
        // null for the keys it sets, and TextUtils.isEmpty treats both the same.
        topImageUrl = arguments?.getString("topImageUrl")
        giftImageUrl = arguments?.getString("giftImageUrl")
        giftName = arguments?.getString("giftName")
        giftPriceDiamondCount = arguments?.getInt("giftPriceDiamondCount")?:0
        negativeText = arguments?.getString("negativeText")
        positiveText = arguments?.getString("positiveText")

        // If all three of these are empty, initData falls back to the cancel/confirm layout;
        // showGift is the only shown factory method that writes them.
        firstBtnText = arguments?.getString("firstBtnText")
        secondBtnText = arguments?.getString("secondBtnText")
        thirdBtnText = arguments?.getString("thirdBtnText")
        topImageDesc = arguments?.getString("topImageDesc")
        // getBoolean defaults to false for a missing key; the elvis only matters when arguments
        // itself is null.
        showSingle = arguments?.getBoolean("isShowSingle")?:false
        showTopCloseButton = arguments?.getBoolean("isShowTopCloseButton")?:false
        interceptBackKey = arguments?.getBoolean("interceptBackKey")?:false
    }

    /**
     * Layout inflated by the base class; every findViewById in initData expects its ids to be in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.bbc_common_confirm_dialog_layout
    }
    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    /**
     * When not proxied, setUseWindowHeight(true) is called before the base height is read, so that
     * flag is already set during super.getWindowHeight().
     */
    override fun getWindowHeight(): Int {
        val patchFixedRedirect = PatchProxy.proxy(
            arrayOf<Any>(), this, changeQuickRedirect, false, 16163, arrayOf<Class<*>>(), Int::class.java
        )
        return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as Int) else {
            setUseWindowHeight(true)
            super.getWindowHeight()
        }
    }

    /**
     * The back key listener is attached only when interceptBackKey was true in the arguments;
     * otherwise the base dialog is returned as is.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val patchFixedRedirect = PatchProxy.proxy(
            arrayOf<Any?>(
                savedInstanceState
            ), this, changeQuickRedirect, false, 16164, arrayOf<Class<*>>(
                Bundle::class.java
            ), Dialog::class.java
        )
        return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as Dialog) else {
            if (interceptBackKey) {
                val dialog: Dialog = super.onCreateDialog(savedInstanceState)
                // BackKeyListener consumes the back key's down event, so the back key alone does
                // not cancel this dialog.
                dialog.setOnKeyListener(BackKeyListener())
                return dialog
            }
            super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * Binds every view from the fields set in onCreate; it needs contentView to exist, and all
     * lookups are null-safe, so a missing view is skipped rather than throwing.
     */
    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16165, arrayOf<Class<*>>(), Void.TYPE).isSupported) return
        super.initData()
        // The title view is only a local here; it is hidden or filled depending on what
        // TextFormatUtils.isNullOrEmpty reports for title.
        val titleView: TextView? = contentView?.findViewById(R.id.common_confirm_dialog_title)
        if (TextFormatUtils.isNullOrEmpty(this.title)) titleView?.setVisibility(
            View.GONE
        ) else {
            titleView?.setVisibility(View.VISIBLE)
            titleView?.setText(this.title)
        }

        // With the flag off nothing is done here, so the close view keeps whatever visibility the
        // layout gives it.
        if (showTopCloseButton) {
            contentView?.findViewById<View?>(R.id.common_confirm_dialog_top_close)
                ?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener(::onTopCloseClicked)
                }
        }
        titleTagView = contentView?.findViewById(R.id.common_confirm_dialog_title_tag)
        messageView = contentView?.findViewById(R.id.common_confirm_dialog_message)
        topImageDescView = contentView?.findViewById(R.id.common_confirm_dialog_top_image_decs)
        // A transparent highlight color hides the tint a TextView draws while text is pressed.
        messageView?.highlightColor = Color.TRANSPARENT
        messageView?.text = message
        // ScrollingMovementMethod lets a long message scroll inside its own TextView instead of
        // growing the dialog.
        messageView?.movementMethod = ScrollingMovementMethod.getInstance()
        // Applies the gravity read in onCreate to the message text.
        messageView?.gravity = gravity
        topImageView = contentView?.findViewById(R.id.common_confirm_dialog_top_image)
        // An empty or null URL hides the image; otherwise GlideManagers loads topImageUrl into the
        // same view.
        if (TextUtils.isEmpty(topImageUrl)) topImageView?.visibility = View.GONE
        else topImageView?.apply {
            visibility = View.VISIBLE
            GlideManagers.with(this).load(topImageUrl).into(this)
        }

        if (TextUtils.isEmpty(topImageDesc)) topImageDescView?.visibility = View.GONE
        else {
            topImageDescView?.visibility = View.VISIBLE
            topImageDescView?.text = topImageDesc
        }

        // The gift block is shown only when giftImageUrl is non-empty; giftName and the price are
        // then filled from their fields.
        giftLayout = contentView?.findViewById(R.id.common_confirm_dialog_gift_layout)
        if (TextUtils.isEmpty(giftImageUrl)) {
            giftLayout?.visibility = View.GONE
        } else {
            giftLayout?.visibility = View.VISIBLE
            val ivGiftImage = contentView?.findViewById<ImageView>(R.id.common_confirm_dialog_gift_image)
            val tvGiftName = contentView?.findViewById<TextView>(R.id.common_confirm_dialog_gift_name)
            val tvGiftPrice = contentView?.findViewById<TextView>(R.id.common_confirm_dialog_diamond_price)
            ivGiftImage?.let { GlideManagers.with(it).load(giftImageUrl).into(it) }
            tvGiftName?.text = giftName
            // The message gets different layout params only when the gift block is shown.
            tvGiftPrice?.text = giftPriceDiamondCount.toString()

            // 调整消息文本的位置
            (messageView?.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    // This inner apply binds to the new LayoutParams only, so the centering and 30
                    // dp side margins are used only when the message view had no
                    // LinearLayout.LayoutParams; existing params keep their own side margins.
                    gravity = Gravity.CENTER_HORIZONTAL
                    leftMargin = UiUtils.dpToPx(30)
                    rightMargin = leftMargin
                })
                .apply {
                    // The outer apply runs on whichever params were chosen, so the 16 dp top
                    // margin is always set, and assigning layoutParams again makes the view use
                    // the changed values.
                    topMargin = UiUtils.dpToPx(16)
                    messageView?.layoutParams = this
                }
        }

        buttonLayout = contentView?.findViewById(R.id.common_confirm_dialog_btn_layout)
        receiveGiftButtonLayout = contentView?.findViewById(R.id.common_confirm_dialog_receive_gift_btn_layout)
        // Button mode is chosen from the gift texts alone: for example, fBtn "Accept" with sBtn
        // and tBtn null gives the three-button row, where the second and third buttons show ""
        // because the Factory stored "" for them.
        if (TextUtils.isEmpty(firstBtnText) && TextUtils.isEmpty(secondBtnText) && TextUtils.isEmpty(thirdBtnText)) {
            buttonLayout?.visibility = View.VISIBLE
            receiveGiftButtonLayout?.visibility = View.GONE
            cancelButton = contentView?.findViewById(R.id.common_confirm_dialog_cancel)
            confirmButton = contentView?.findViewById(R.id.common_confirm_dialog_confirm)
            // negativeText and positiveText may be null for a dialog made by showGift with all
            // three gift texts empty; setting null text shows an empty button.
            cancelButton?.text = negativeText
            confirmButton?.text = positiveText
            // Function references bind the click to onNegativeClicked and onPositiveClicked, which
            // dismiss and then call the listeners.
            cancelButton?.setOnClickListener(
                ::onNegativeClicked
            )
            confirmButton?.setOnClickListener(
                ::onPositiveClicked
            )
        } else {
            // Only one of the two button layouts is ever visible after this branch.
            buttonLayout?.visibility = View.GONE
            receiveGiftButtonLayout?.visibility = View.VISIBLE
            firstButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
            secondButton = contentView?.findViewById(R.id.common_confirm_dialog_second_btn)
            thirdButton = contentView?.findViewById(R.id.common_confirm_dialog_third_btn)
            firstButton?.text = firstBtnText
            secondButton?.text = secondBtnText
            thirdButton?.text = thirdBtnText
            // Each gift button gets its own handler, which dismisses and then calls firstListener,
            // secondListener or thirdListener.
            firstButton?.setOnClickListener(::onFirstClicked)
            secondButton?.setOnClickListener(::onSecondClicked)
            thirdButton?.setOnClickListener(::onThirdClicked)
        }
        // Runs after both branches; in gift mode cancelButton was never assigned, so this does
        // nothing there.
        if (showSingle) cancelButton?.visibility = View.GONE
        // Called last, after all view fields are set, so the callback sees the final views.
        viewCreatedListener?.onViewCreated()
    }

    /**
     * titleTagView is assigned in initData, so calling this earlier does nothing; after initData
     * it makes the tag view visible with the given text.
     */
    fun setTitleTag(tag: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(tag), this, changeQuickRedirect, false, 16166, arrayOf<Class<*>>(
                String::class.java
            ), Void.TYPE).isSupported) return
        titleTagView?.visibility = View.VISIBLE
        titleTagView?.setText(tag)
    }

    /**
     * Works on contentView, so it only has an effect once the view exists; called before that,
     * every lookup is null and nothing changes.
     */
    fun setCancelOnOutsideTouch(cancelOnOutsideTouch: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (cancelOnOutsideTouch) 1 else 0).toByte()), this, changeQuickRedirect, false, 16167, arrayOf<Class<*>>(
                    Boolean::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        val view: View? = contentView
        if (cancelOnOutsideTouch) {
            // A click on the root background ends in onOutsideClicked, which dismisses.
            view?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener { onOutsideClicked(it) }
            // The empty listener makes the centre layout consume its own clicks, so a tap on the
            // dialog body does not fall through to the root and close it.
            view?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener { }
        } else {
            // With outside dismissal off, both views get empty listeners, so taps anywhere are
            // consumed and do nothing.
            view?.findViewById<View>(R.id.dialog_view_root)?.setOnClickListener { }
            view?.findViewById<View>(R.id.common_confirm_dialog_center_layout)?.setOnClickListener { }
        }
    }

    /**
     * Can be set before or after showing; onNegativeClicked reads the field at click time.
     */
    fun setNegativeListener(negativeListener: ClickListener?) {
        this.negativeListener = negativeListener
    }

    fun getNegativeListener(): ClickListener? {
        return negativeListener
    }

    fun setPositiveListener(positiveListener: ClickListener?) {
        this.positiveListener = positiveListener
    }

    fun getPositiveListener(): ClickListener? {
        return positiveListener
    }

    /**
     * Single-method interface, so a Kotlin lambda can be passed where it is expected.
     */
    fun interface ViewCreatedListener {
        fun onViewCreated()
    }

    fun setViewCreatedListener(listener: ViewCreatedListener?) {
        viewCreatedListener = listener
    }

    /**
     * Null until initData has run.
     */
    fun getMessageView(): TextView? {
        return messageView
    }

    fun getCancelButton(): TextView? {
        return cancelButton
    }

    fun getConfirmButton(): TextView? {
        return confirmButton
    }

    /**
     * Receives the clicked button view; the dialog has already been asked to dismiss when it is
     * called.
     */
    fun interface ClickListener {
        fun onClick(view: View)
    }

    /**
     * Pairs the FragmentManager tag with the dialog instance so callers can later dismiss by tag
     * or keep the dialog and show it themselves when isAutoShow was false.
     */
    class DialogInfo(private val tag: String, private val dialog: CommonConfirmDialog) {

        fun getTag(): String {
            return tag
        }

        fun getDialog(): CommonConfirmDialog {
            return dialog
        }

        /**
         * Two DialogInfo values are equal only when both tags are equal and the dialogs are equal
         * by CommonConfirmDialog.equals.
         */
        override fun equals(other: Any?): Boolean {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(other), this, changeQuickRedirect,
                false, 16187, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType
            )
            // The chain checks identity, then type, then tag, then dialog, returning false at the
            // first mismatch.
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as Boolean)
            else if (this === other) true else if (other !is DialogInfo) false
            else if (tag != other.tag) false
            else if (dialog != other.dialog) false else true
        }

        /**
         * Agrees with equals: equal tag and dialog give an equal hash.
         */
        override fun hashCode(): Int {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any>(), this, changeQuickRedirect,
                false, 16186, arrayOf<Class<*>>(), Int::class.java
            )
            // Standard 31-multiplier combine; for a tag hashing to 2 and a dialog hashing to 5
            // this gives 2 * 31 + 5 = 67, with Int overflow wrapping silently.
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as Int)
            else tag.hashCode() * 31 + dialog.hashCode()
        }

        override fun toString(): String {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any>(), this, changeQuickRedirect,
                false, 16185, arrayOf<Class<*>>(), String::class.java
            )
            // Uses the dialog's own toString for the dialog part.
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as String)
            else "CommonConfirmDialogInfo(tag=" + tag + ", dialog=" + dialog + ")"
        }


        /**
         * DialogInfo has its own redirect field, separate from the outer class, and its methods
         * pass this one to PatchProxy.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Dismisses without calling any listener, so closing from the top button is neither a confirm
     * nor a cancel.
     */
    private fun onTopCloseClicked(view: View) {
        // Private handlers pass this and the view as arguments with a null receiver and the static
        // flag set, unlike the public methods, which pass this as receiver.
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16168, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) {
            return
        }
        // Returns early when DoubleClickInterceptor.isNoDoubleClick reports false for this view,
        // so a rapid second tap does not dismiss again.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        dismissAllowingStateLoss()
    }

    private fun onNegativeClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16169, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        // dismissAllowingStateLoss does not throw if the host's state is already saved; the
        // listener is called after the dismissal is requested, so it must not expect the dialog to
        // stay open.
        dismissAllowingStateLoss()
        // A null listener is skipped, so the button still just closes the dialog.
        negativeListener?.onClick(view)
    }

    private fun onPositiveClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16170, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        // Same order as the negative path: dismiss first, then notify.
        dismissAllowingStateLoss()
        positiveListener?.onClick(view)
    }

    private fun onFirstClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16171, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        // The gift buttons follow the same dismiss-then-notify order as cancel and confirm.
        dismissAllowingStateLoss()
        firstListener?.onClick(view)
    }

    private fun onSecondClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16172, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        dismissAllowingStateLoss()
        secondListener?.onClick(view)
    }

    private fun onThirdClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16173, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        dismissAllowingStateLoss()
        thirdListener?.onClick(view)
    }

    private fun onOutsideClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 16174, arrayOf<Class<*>>(
                CommonConfirmDialog::class.java, View::class.java
            ), Void.TYPE).isSupported) return
        // Reached only through the root click listener set by setCancelOnOutsideTouch(true); it
        // uses dismiss() rather than dismissAllowingStateLoss() and calls no listener.
        dismiss()
    }

    /**
     * Holds the shared Factory instance used by every static entry point and the redirect field
     * for the outer class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * One Factory for the process; the static show methods only forward to it.
         */
        @JvmField
        val factory = Factory()

        /** Dismisses the dialog that showAndGetTag showed under this tag, if it is still there. */
        @JvmStatic
        fun dismissByTag(manager: FragmentManager, tag: String?) {
            // Expects the full tag, prefix included, as returned by showAndGetTag or
            // DialogInfo.getTag; a null tag does nothing.
            if (tag == null) return
            (manager.findFragmentByTag(tag) as? CommonConfirmDialog)?.dismissAllowingStateLoss()
        }

        /**
         * Shows a default dialog with fixed cancel and confirm labels and returns the tag it was
         * shown under, for later use with dismissByTag.
         */
        @JvmStatic
        fun showAndGetTag(
            manager: FragmentManager,
            tagParam: String?,
            title: String?,
            message: String?,
            cL: ClickListener?,
            cR: ClickListener?
        ): String? {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR
                ), null, changeQuickRedirect,
                true, 16175, arrayOf<Class<*>>(
                    FragmentManager::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java
                ), String::class.java
            )
            // The factory call returns null only if its inner show returns null; the shown
            // Factory.show always returns a DialogInfo.
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as String)
            else factory.showAndGetTag(
                manager,
                tagParam,
                title,
                message,
                cL,
                cR
            )
        }

        /**
         * Static entry that forwards all twelve values to the Factory overload with the same
         * parameters, letting Java callers set interceptBackKey.
         */
        @JvmStatic
        fun show(
            manager: FragmentManager,
            tagParam: String?,
            title: String?,
            message: String?,
            cL: ClickListener?,
            cR: ClickListener?,
            cLStr: String?,
            cRStr: String?,
            isShowSingle: Boolean,
            isAutoShow: Boolean,
            isShowTopCloseButton: Boolean,
            interceptBackKey: Boolean
        ): DialogInfo? {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    (if (isShowSingle) 1 else 0).toByte(),
                    (if (isAutoShow) 1 else 0).toByte(),
                    (if (isShowTopCloseButton) 1 else 0).toByte(),
                    (if (interceptBackKey) 1 else 0).toByte()
                ), null, changeQuickRedirect,
                true, 16180, arrayOf<Class<*>>(
                    FragmentManager::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java
                ), DialogInfo::class.java
            )
            // Whatever DialogInfo the Factory returns is passed back unchanged.
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as DialogInfo)
            else factory
                .show(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    isShowSingle,
                    isAutoShow,
                    isShowTopCloseButton,
                    interceptBackKey
                )
        }

        /**
         * Without interceptBackKey this resolves to the eleven-argument Factory.show, which passes
         * false for it.
         */
        @JvmStatic
        fun show(
            manager: FragmentManager,
            tagParam: String?,
            title: String?,
            message: String?,
            cL: ClickListener?,
            cR: ClickListener?,
            cLStr: String?,
            cRStr: String?,
            isShowSingle: Boolean,
            isAutoShow: Boolean,
            isShowTopCloseButton: Boolean
        ): DialogInfo? {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    (if (isShowSingle) 1 else 0).toByte(),
                    (if (isAutoShow) 1 else 0).toByte(),
                    (if (isShowTopCloseButton) 1 else 0).toByte()
                ), null, changeQuickRedirect,
                true, 16179, arrayOf<Class<*>>(
                    FragmentManager::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java
                ), DialogInfo::class.java
            )
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as DialogInfo)
            else factory
                .show(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    isShowSingle,
                    isAutoShow,
                    isShowTopCloseButton
                )
        }

        /**
         * Static entry for the three-button gift dialog; the values go unchanged to
         * Factory.showGift.
         */
        @JvmStatic
        fun showGift(
            manager: FragmentManager,
            tagParam: String?,
            title: String?,
            message: String?,
            giftImageUrl: String?,
            giftName: String?,
            giftPriceDiamondCount: Int,
            cF: ClickListener?,
            cS: ClickListener?,
            cT: ClickListener?,
            fBtn: String?,
            sBtn: String?,
            tBtn: String?,
            isAutoShow: Boolean
        ): DialogInfo? {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(
                    manager,
                    tagParam,
                    title,
                    message,
                    giftImageUrl,
                    giftName,
                    giftPriceDiamondCount,
                    cF,
                    cS,
                    cT,
                    fBtn,
                    sBtn,
                    tBtn,
                    (if (isAutoShow) 1 else 0).toByte()
                ), null, changeQuickRedirect,
                true, 16177, arrayOf<Class<*>>(
                    FragmentManager::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java
                ), DialogInfo::class.java
            )
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as DialogInfo)
            else factory
                .showGift(
                    manager,
                    tagParam,
                    title,
                    message,
                    giftImageUrl,
                    giftName,
                    giftPriceDiamondCount,
                    cF,
                    cS,
                    cT,
                    fBtn,
                    sBtn,
                    tBtn,
                    isAutoShow
                )
        }

        /**
         * miniMessage here is passed on as the topImageDesc argument of Factory.showWithTopImage,
         * so it becomes the caption under the top image.
         */
        @JvmStatic
        fun showWithTopImage(
            manager: FragmentManager,
            tagParam: String?,
            title: String?,
            message: String?,
            topImageUrl: String?,
            miniMessage: String?,
            cL: ClickListener?,
            cR: ClickListener?,
            cLStr: String?,
            cRStr: String?,
            isShowSingle: Boolean,
            isAutoShow: Boolean,
            isShowTopCloseButton: Boolean
        ): DialogInfo? {
            val patchFixedRedirect = PatchProxy.proxy(
                arrayOf<Any?>(
                    manager,
                    tagParam,
                    title,
                    message,
                    topImageUrl,
                    miniMessage,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    (if (isShowSingle) 1 else 0).toByte(),
                    (if (isAutoShow) 1 else 0).toByte(),
                    (if (isShowTopCloseButton) 1 else 0).toByte()
                ), null, changeQuickRedirect,
                true, 16178, arrayOf<Class<*>>(
                    FragmentManager::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ClickListener::class.java,
                    ClickListener::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Boolean::class.java
                ), DialogInfo::class.java
            )
            return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as DialogInfo)
            else factory
                .showWithTopImage(
                    manager,
                    tagParam,
                    title,
                    message,
                    topImageUrl,
                    miniMessage,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    isShowSingle,
                    isAutoShow,
                    isShowTopCloseButton
                )
        }

        /**
         * Static wrapper around Factory.dismiss, which also accepts a null manager.
         */
        @JvmStatic
        fun dismiss(manager: FragmentManager?, tag: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(manager, tag), null, changeQuickRedirect, true, 16182, arrayOf<Class<*>>(
                    FragmentManager::class.java, String::class.java
                ), Void.TYPE).isSupported) return
            factory.dismiss(manager, tag)
        }

        /**
         * The internal constructor keeps other modules from making their own Factory, so they use
         * the shared factory field.
         */
        class Factory internal constructor() {
            /**
             * Builds a dialog with fixed labels, no single-button mode, no top close button, and
             * auto-show on, and returns only its tag, for example "CommonConfirmDialog_logout" for
             * tagParam "logout".
             */
            fun showAndGetTag(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                cL: ClickListener?,
                cR: ClickListener?
            ): String? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        cL,
                        cR
                    ), this, changeQuickRedirect,
                    false, 16188, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java
                    ), String::class.java
                )
                // The ?.getTag() yields null if show returns null.
                return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as String)
                else show(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    "取消",
                    "确定",
                    false,
                    true,
                    false
                )?.getTag()
            }

            /**
             * Eleven-argument form; it adds interceptBackKey false and delegates, so the dialog
             * keeps normal back-key handling.
             */
            fun show(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                cL: ClickListener?,
                cR: ClickListener?,
                cLStr: String?,
                cRStr: String?,
                isShowSingle: Boolean = false,
                isAutoShow: Boolean = true,
                isShowTopCloseButton: Boolean = false
            ): DialogInfo? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        cL,
                        cR,
                        cLStr,
                        cRStr,
                        (if (isShowSingle) 1 else 0).toByte(),
                        (if (isAutoShow) 1 else 0).toByte(),
                        (if (isShowTopCloseButton) 1 else 0).toByte()
                    ), this, changeQuickRedirect,
                    false, 16195, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java
                    ), DialogInfo::class.java
                )
                if (patchFixedRedirect.isSupported) return patchFixedRedirect.result as DialogInfo
                // The call matches the show overload whose last parameter is interceptBackKey,
                // with no defaults used.
                return show(
                    manager,
                    tagParam,
                    title,
                    message,
                    cL,
                    cR,
                    cLStr,
                    cRStr,
                    isShowSingle,
                    isAutoShow,
                    isShowTopCloseButton,
                    false
                )
            }

            /**
             * Creates a new dialog on every call; the same tag may therefore be shown twice if
             * called twice without a dismiss in between.
             */
            fun show(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                cL: ClickListener?,
                cR: ClickListener?,
                cLStr: String?,
                cRStr: String?,
                isShowSingle: Boolean = false,
                isAutoShow: Boolean = true,
                isShowTopCloseButton: Boolean = false,
                interceptBackKey: Boolean = false
            ): DialogInfo? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        cL,
                        cR,
                        cLStr,
                        cRStr,
                        (if (isShowSingle) 1 else 0).toByte(),
                        (if (isAutoShow) 1 else 0).toByte(),
                        (if (isShowTopCloseButton) 1 else 0).toByte(),
                        (if (interceptBackKey) 1 else 0).toByte()
                    ), this, changeQuickRedirect,
                    false, 16197, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java
                    ), DialogInfo::class.java
                )
                if (patchFixedRedirect.isSupported) return patchFixedRedirect.result as DialogInfo
                // A new instance gets the arguments before it is shown, so onCreate can read them.
                val dialog: CommonConfirmDialog = CommonConfirmDialog()
                val args: Bundle = Bundle()
                // Null texts are stored as "", so fields read back in onCreate are "" rather than
                // null for these keys.
                args.putString("title", title ?: "")
                args.putString("message", message ?: "")
                args.putString("negativeText", cLStr ?: "")
                args.putString("positiveText", cRStr ?: "")
                args.putBoolean("isShowSingle", isShowSingle)
                args.putBoolean("isShowTopCloseButton", isShowTopCloseButton)
                args.putBoolean("interceptBackKey", interceptBackKey)
                dialog.arguments = args
                // Listeners go on the instance, not in the Bundle; they are lost if the
                // FragmentManager later rebuilds the dialog.
                dialog.setNegativeListener(cL)
                dialog.setPositiveListener(cR)
                // A null tagParam is turned into text by the string template, giving
                // "CommonConfirmDialog_null".
                val tag = "CommonConfirmDialog_$tagParam"
                // With isAutoShow false the dialog is only built; the caller can show it later
                // through DialogInfo.getDialog().
                if (isAutoShow) dialog.show(manager, tag)
                // The same tag is returned whether or not the dialog was shown.
                return DialogInfo(tag, dialog)
            }


            /**
             * The only shown overload that writes the "gravity" key, applied by initData to the
             * message text.
             */
            fun show(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                cL: ClickListener?,
                cR: ClickListener?,
                cLStr: String?,
                cRStr: String?,
                isShowSingle: Boolean = false,
                isAutoShow: Boolean = true,
                isShowTopCloseButton: Boolean = false,
                gravity: Int = Gravity.CENTER,
                interceptBackKey: Boolean = false
            ): DialogInfo? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        cL,
                        cR,
                        cLStr,
                        cRStr,
                        (if (isShowSingle) 1 else 0).toByte(),
                        (if (isAutoShow) 1 else 0).toByte(),
                        (if (isShowTopCloseButton) 1 else 0).toByte(),
                        gravity,
                        (if (interceptBackKey) 1 else 0).toByte()
                    ), this, changeQuickRedirect,
                    false, 16189, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Int::class.java,
                        Boolean::class.java
                    ), DialogInfo::class.java
                )
                if (patchFixedRedirect.isSupported) return patchFixedRedirect.result as DialogInfo
                val dialog: CommonConfirmDialog = CommonConfirmDialog()
                val args: Bundle = Bundle()
                // Written before the texts; key order in the Bundle does not matter to onCreate.
                args.putInt("gravity", gravity)
                args.putString("title", title ?: "")
                args.putString("message", message ?: "")
                args.putString("negativeText", cLStr ?: "")
                args.putString("positiveText", cRStr ?: "")
                args.putBoolean("isShowSingle", isShowSingle)
                args.putBoolean("isShowTopCloseButton", isShowTopCloseButton)
                args.putBoolean("interceptBackKey", interceptBackKey)
                dialog.arguments = args
                dialog.setNegativeListener(cL)
                dialog.setPositiveListener(cR)
                val tag = "CommonConfirmDialog_$tagParam"
                if (isAutoShow) dialog.show(manager, tag)
                return DialogInfo(tag, dialog)
            }

            /**
             * Builds the gift variant: the gift image, name and price fill the gift block, and the
             * three button texts and listeners replace the cancel/confirm pair.
             */
            fun showGift(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                giftImageUrl: String?,
                giftName: String?,
                giftPriceDiamondCount: Int,
                cF: ClickListener?,
                cS: ClickListener?,
                cT: ClickListener?,
                fBtn: String?,
                sBtn: String?,
                tBtn: String?,
                isAutoShow: Boolean
            ): DialogInfo? {
                val patchFixedAllRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        giftImageUrl,
                        giftName,
                        giftPriceDiamondCount,
                        cF,
                        cS,
                        cT,
                        fBtn,
                        sBtn,
                        tBtn,
                        (if (isAutoShow) 1 else 0).toByte()
                    ), this, changeQuickRedirect,
                    false, 16191, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java
                    ), DialogInfo::class.java
                )
                if (patchFixedAllRedirect.isSupported) return patchFixedAllRedirect.result as DialogInfo
                val dialog: CommonConfirmDialog = CommonConfirmDialog()
                val args: Bundle = Bundle()
                args.putString("title", title ?: "")
                args.putString("message", message ?: "")
                // An empty giftImageUrl makes initData hide the whole gift block, including name
                // and price.
                args.putString("giftImageUrl", giftImageUrl ?: "")
                args.putString("giftName", giftName ?: "")
                // Stored as given; initData prints it with toString, so negative numbers show with
                // a minus sign.
                args.putInt("giftPriceDiamondCount", giftPriceDiamondCount)
                // If fBtn, sBtn and tBtn are all null or empty, initData shows the cancel/confirm
                // pair instead, whose labels and listeners this method never sets.
                args.putString("firstBtnText", fBtn ?: "")
                args.putString("secondBtnText", sBtn ?: "")
                args.putString("thirdBtnText", tBtn ?: "")
                // Both flags are forced off, so gift dialogs never hide cancel or show the top
                // close view.
                args.putBoolean("isShowSingle", false)
                args.putBoolean("isShowTopCloseButton", false)
                dialog.arguments = args
                // Set straight on the private fields, reachable because Factory is nested in the
                // class.
                dialog.firstListener = cF
                dialog.secondListener = cS
                dialog.thirdListener = cT
                val tag = "CommonConfirmDialog_$tagParam"
                // Shown under the same tag scheme as the other factory methods.
                if (isAutoShow) dialog.show(manager, tag)
                return DialogInfo(tag, dialog)
            }

            /**
             * 带有顶部图片的弹窗
             * @param manager FragmentManager
             * @param tagParam String?
             * @param title String?
             * @param message String?
             * @param topImageUrl String?
             * @param topImageDesc String?
             * @param cL ClickListener?
             * @param cR ClickListener?
             * @param cLStr String?
             * @param cRStr String?
             * @param isShowSingle Boolean
             * @param isAutoShow Boolean
             * @param isShowTopCloseButton Boolean
             * @return DialogInfo?
             */
            fun showWithTopImage(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                topImageUrl: String?,
                topImageDesc: String?,
                cL: ClickListener?,
                cR: ClickListener?,
                cLStr: String?,
                cRStr: String?,
                isShowSingle: Boolean,
                isAutoShow: Boolean,
                isShowTopCloseButton: Boolean
            ): DialogInfo? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        topImageUrl,
                        topImageDesc,
                        cL,
                        cR,
                        cLStr,
                        cRStr,
                        (if (isShowSingle) 1 else 0).toByte(),
                        (if (isAutoShow) 1 else 0).toByte(),
                        (if (isShowTopCloseButton) 1 else 0).toByte()
                    ), this, changeQuickRedirect,
                    false, 16193, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java
                    ), DialogInfo::class.java
                )
                // Same build steps as show, plus the top image URL and its caption.
                if (patchFixedRedirect.isSupported) return patchFixedRedirect.result as DialogInfo
                val dialog: CommonConfirmDialog = CommonConfirmDialog()
                val args: Bundle = Bundle()
                args.putString("title", title ?: "")
                args.putString("message", message ?: "")
                // An empty URL hides the top image; an empty topImageDesc hides the caption; each
                // is checked on its own in initData.
                args.putString("topImageUrl", topImageUrl ?: "")
                args.putString("topImageDesc", topImageDesc ?: "")
                args.putString("negativeText", cLStr ?: "")
                args.putString("positiveText", cRStr ?: "")
                args.putBoolean("isShowSingle", isShowSingle)
                // interceptBackKey is not written, so onCreate reads false and the back key
                // behaves normally.
                args.putBoolean("isShowTopCloseButton", isShowTopCloseButton)
                dialog.arguments = args
                dialog.setNegativeListener(cL)
                dialog.setPositiveListener(cR)
                val tag = "CommonConfirmDialog_$tagParam"
                if (isAutoShow) dialog.show(manager, tag)
                return DialogInfo(tag, dialog)
            }

            /**
             * Variant that also sets background dimming through setDimBehind before showing.
             */
            fun show(
                manager: FragmentManager,
                tagParam: String?,
                title: String?,
                message: String?,
                cL: ClickListener?,
                cR: ClickListener?,
                cLStr: String?,
                cRStr: String?,
                isShowSingle: Boolean = false,
                isAutoShow: Boolean = true,
                isShowTopCloseButton: Boolean = false,
                interceptBackKey: Boolean = false,
                hasShadow: Boolean = false,
                shadow: Float = 1.0f
            ): DialogInfo? {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        manager,
                        tagParam,
                        title,
                        message,
                        cL,
                        cR,
                        cLStr,
                        cRStr,
                        (if (isShowSingle) 1 else 0).toByte(),
                        (if (isAutoShow) 1 else 0).toByte(),
                        (if (isShowTopCloseButton) 1 else 0).toByte(),
                        (if (interceptBackKey) 1 else 0).toByte(),
                        (if (hasShadow) 1 else 0).toByte(),
                        shadow
                    ), this, changeQuickRedirect,
                    false, 16199, arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ClickListener::class.java,
                        ClickListener::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        Float::class.java
                    ), DialogInfo::class.java
                )
                if (patchFixedRedirect.isSupported) return patchFixedRedirect.result as DialogInfo
                val dialog: CommonConfirmDialog = CommonConfirmDialog()
                val args: Bundle = Bundle()
                args.putString("title", title ?: "")
                args.putString("message", message ?: "")
                args.putString("negativeText", cLStr ?: "")
                args.putString("positiveText", cRStr ?: "")
                args.putBoolean("isShowSingle", isShowSingle)
                args.putBoolean("isShowTopCloseButton", isShowTopCloseButton)
                args.putBoolean("interceptBackKey", interceptBackKey)
                dialog.arguments = args
                dialog.setNegativeListener(cL)
                dialog.setPositiveListener(cR)
                // Called before show so the setting is in place when the dialog window is created.
                dialog.setDimBehind(hasShadow, shadow)
                val tag = "CommonConfirmDialog_$tagParam"
                if (isAutoShow) dialog.show(manager, tag)
                return DialogInfo(tag, dialog)
            }

            /**
             * Dismisses only a fragment found under the given tag that is a CommonConfirmDialog
             * and still added; any other case returns quietly.
             */
            fun dismiss(manager: FragmentManager?, tag: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(manager, tag), this, changeQuickRedirect, false, 16201, arrayOf<Class<*>>(
                        FragmentManager::class.java, String::class.java
                    ), Void.TYPE).isSupported) {
                    return
                }
                // An empty or null tag returns before any lookup.
                if (TextUtils.isEmpty(tag)) {
                    return
                }
                // A null manager makes fragment null, and the type check below then fails.
                val fragment = manager?.findFragmentByTag(tag)
                if (fragment is CommonConfirmDialog) {
                    // The isAdded check skips a dialog that was never shown or is already removed.
                    if (fragment.isAdded) fragment.dismissAllowingStateLoss()
                }
            }

            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }

        /**
         * Key listener that consumes the back key for dialogs built with interceptBackKey true.
         */
        class BackKeyListener internal constructor() : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                val patchFixedRedirect = PatchProxy.proxy(
                    arrayOf<Any?>(
                        dialog,
                        keyCode,
                        event
                    ), this, changeQuickRedirect, false, 16202, arrayOf<Class<*>>(
                        DialogInterface::class.java,
                        Int::class.java,
                        KeyEvent::class.java
                    ), Boolean::class.javaPrimitiveType
                )
                // Returns true only when keyCode is KEYCODE_BACK, event is not null and its action
                // is ACTION_DOWN; a null event or any other key or action returns false and is
                // left to the dialog.
                return if (patchFixedRedirect.isSupported) (patchFixedRedirect.result as Boolean) else keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN
            }

            /**
             * BackKeyListener keeps its own redirect field, separate from the outer and Factory
             * ones.
             */
            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }
    }
}
