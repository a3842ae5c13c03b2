/*
 * Builds a popup on top of BasePopupWindow that shows a title, a dismiss button and web content in
 * one of two layouts, chosen by greenHatStyle at construction. The init block first looks up every
 * child view from contentView and then sets visibility and click listeners, so initViews has to
 * run before setupViews. Calling show fills the two texts and loads one URL into both web views.
 * The dismiss button and the close icon both end in dismissAnimated, and only the dismiss button
 * filters double taps. Most methods first check PatchProxy against changeQuickRedirect and return
 * early when it reports the call as supported.
 */
package com.talvetra.vchat.bb.common.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.widget.VchatWebView
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CoinWebPopup(private val context: Context, private val greenHatStyle: Boolean = false) : BasePopupWindow(context) {
    /**
     * Returns a layout resource id rather than a height; that layout holds both style containers
     * and both web views found in initViews.
     */
    override fun getBottomContainerFullHeight(): Int {
        return R.layout.bbc_popupwindow_web_view
    }

    private lateinit var title: TextView
    private lateinit var dissmissButton: TextView
    private lateinit var webView: VchatWebView
    /**
     * Receives the same URL as webView in loadWebUrls, so the page is loaded whichever style
     * container is visible.
     */
    private lateinit var webViewHat: VchatWebView
    private lateinit var closeIcon: View
    private lateinit var normalStyleView :View
    private lateinit var greenHatStyleView :View
    private fun initViews(contentView: View) {
        // When a patch bound to changeQuickRedirect reports this call as supported, the body is
        // skipped; the same guard opens the other patched methods in this class.
        if(PatchProxy.proxy(arrayOf(contentView), this, changeQuickRedirect, false, 18483, arrayOf(View::class.java), Void.TYPE).isSupported) {
            return
        }
        title = contentView.findViewById(R.id.tv_coin_get_count_title)
        dissmissButton = contentView.findViewById(R.id.tv_get_it)
        webView = contentView.findViewById(R.id.vchat_web_view)
        webViewHat = contentView.findViewById(R.id.vchat_web_view_hat)
        closeIcon = contentView.findViewById(R.id.iv_close_share)
        normalStyleView = contentView.findViewById(R.id.fl_coin_parent)
        greenHatStyleView = contentView.findViewById(R.id.rl_green_hat_style)
    }

    /**
     * Order matters: setupViews reads the lateinit views, and reading them before initViews
     * assigns them throws UninitializedPropertyAccessException.
     */
    init {
        initViews(contentView)
        setupViews()
    }

    private fun setupViews() {
        if(PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 18484, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // Exactly one container is shown: true shows the green hat view and hides the normal one,
        // false does the reverse.
        if (greenHatStyle){
            greenHatStyleView.visibility=View.VISIBLE
            normalStyleView.visibility=View.GONE
        }else{
            greenHatStyleView.visibility=View.GONE
            normalStyleView.visibility=View.VISIBLE
        }


        // Both listeners forward to static companion handlers and pass this popup along with the
        // clicked view.
        dissmissButton.setOnClickListener {
            onDismissClick(this, it)
        }
        closeIcon.setOnClickListener {
            onCloseClick(this, it)
        }
    }

    override fun getContentTopHeight(): Int {
        return 0
    }

    override fun getContentBottomHeight(): Int {
        return 0
    }

    override fun getBottomContainerHeight(): Int {
        return 0
    }

    private fun setTitle(title: String) {
        if(PatchProxy.proxy(arrayOf(title), this, changeQuickRedirect, false, 18485, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // An empty string keeps whatever text the view already shows, whether from the layout or
        // from an earlier show call.
        if (!TextUtils.isEmpty(title)) {
            this.title.text = title
        }
    }

    private fun setDismissText(dismissText: String) {
        if(PatchProxy.proxy(arrayOf(dismissText), this, changeQuickRedirect, false, 18486, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!TextUtils.isEmpty(dismissText)) {
            dissmissButton.text = dismissText
        }
    }

    private fun loadWebUrls(urls: String) {
        if(PatchProxy.proxy(arrayOf(urls), this, changeQuickRedirect, false, 18487, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // An empty string loads nothing and leaves any earlier pages in both web views as they
        // are.
        if (!TextUtils.isEmpty(urls)) {
            webView.loadUrl(urls)
            webViewHat.loadUrl(urls)
        }
    }

    /**
     * Each argument is applied on its own, so an empty title or button text does not stop the URL
     * from loading; host is passed straight to loadUrl.
     */
    fun show(titleDesc: String, dissmissDesc: String, host: String) {
        if(PatchProxy.proxy(arrayOf(titleDesc, dissmissDesc, host), this, changeQuickRedirect, false, 18488, arrayOf(String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        setTitle(titleDesc)
        setDismissText(dissmissDesc)
        loadWebUrls(host)
    }

    companion object {

        /**
         * Read by every PatchProxy guard in this class, both the instance methods and the static
         * click handlers.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        private fun onDismissClick(popup: CoinWebPopup, v: View) {
            if(PatchProxy.proxy(arrayOf(popup, v), null, changeQuickRedirect, true, 18489, arrayOf(CoinWebPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // A click that DoubleClickInterceptor rejects as too close to the previous one is
            // ignored, so a fast double tap dismisses only once; onCloseClick has no such filter.
            if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                popup.dismissAnimated()
            }
        }

        @JvmStatic
        private fun onCloseClick(popup: CoinWebPopup, v: View) {
            if(PatchProxy.proxy(arrayOf(popup, v), null, changeQuickRedirect, true, 18490, arrayOf(CoinWebPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            popup.dismissAnimated()
        }
    }
}
