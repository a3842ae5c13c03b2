/*
 * Shows a grid of share targets, four per row, built from a list of ShareUiInfo entries plus the
 * title, summary, links, activity and listener given to Builder. onCreate inflates the layout and
 * attaches a lazily created ShareAdapter. Tapping an icon loads thumbUrl as a bitmap with Glide,
 * falls back to the launcher drawable when the load fails, and then shareByType sends the content
 * to WeChat or QQ according to the entry's type. The constructor is protected, so dialogs come
 * from Builder.build, which sets every field before the dialog is shown.
 */
package com.talvetra.thridparty.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.thridparty.R
import com.talvetra.thridparty.qq.QqManager
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.framework.util.BitmapUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.tauth.IUiListener

class ShareDialog protected constructor(
    context: Context
) : Dialog(context) {


    private var recyclerView: RecyclerView? = null
    private var cancelView: AppCompatTextView? = null
    /**
     * lateinit, so reading it before Builder.build assigns it throws
     * UninitializedPropertyAccessException. getItemCount and bind both read it.
     */
    private lateinit var shareList: List<ShareUiInfo>
    private var shareTitle: String? = null
    private var shareSummary: String? = null
    /**
     * WeChat calls receive imageUrl, title, summary and the loaded bitmap. QQ calls receive title,
     * thumbUrl, summary, targetUrl and imageUrl. Any of these strings may be null.
     */
    private var imageUrl: String? = null
    private var targetUrl: String? = null
    /**
     * Passed to the QQ calls and also used as the Glide source of the bitmap on every icon click.
     */
    private var thumbUrl: String? = null
    /**
     * Used only by the QQ calls; the WeChat call takes the item view's context instead.
     */
    private var activity: Activity? = null
    /**
     * Readable from outside, but only Builder.build assigns it; it is passed to both QQ calls.
     */
    var listener: IUiListener? = null
        private set
    /**
     * lazy without a mode argument is synchronized, so the factory runs at most once per dialog
     * and every read returns the same adapter.
     */
    private val adapterLazy = lazy(ShareAdapterFactory(this))
    /**
     * Every read goes through the patch check before returning the single lazily built adapter.
     */
    private val adapter: ShareAdapter
        get() {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13193,
                arrayOfNulls<Class<*>>(0),
                ShareAdapter::class.java
            )
            if (result.isSupported) {
                return result.result as ShareAdapter
            }
            return adapterLazy.value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                13195,
                arrayOf(Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        // setContentView must come before initViews, because its findViewById lookups need the
        // inflated layout.
        setContentView(R.layout.dialog_share)
        initViews()
    }

    private fun initViews() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13196,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        recyclerView = findViewById(R.id.rlv_share)
        cancelView = findViewById(R.id.tv_cancel_share)
        // The span count sets the columns: with four spans, six entries fill one row and two cells
        // of the next.
        recyclerView?.layoutManager = GridLayoutManager(
            context,
            DEFAULT_ADAPTER_COUNT
        )
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
        // This lambda's patch check passes the dialog and the view as arguments with a null
        // receiver and true as the static flag, unlike the member methods, which pass this.
        cancelView?.setOnClickListener { v: View? ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, v),
                    null,
                    changeQuickRedirect,
                    true,
                    13197,
                    arrayOf(
                        ShareDialog::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    /**
     * Inner class, so it reads shareList, context and the share fields of the enclosing dialog
     * directly. It has a single view type.
     */
    inner class ShareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(parent, viewType),
                this,
                changeQuickRedirect,
                false,
                13198,
                arrayOf(
                    ViewGroup::class.java,
                    Int::class.javaPrimitiveType
                ),
                RecyclerView.ViewHolder::class.java
            )
            if (result.isSupported) {
                return result.result as RecyclerView.ViewHolder
            }
            // attachToRoot is false because RecyclerView attaches item views itself; parent only
            // supplies the layout params.
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)
            return ShareViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(holder, position),
                    this,
                    changeQuickRedirect,
                    false,
                    13199,
                    arrayOf(
                        RecyclerView.ViewHolder::class.java,
                        Int::class.javaPrimitiveType
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // bind finds its entry through adapterPosition instead of the position argument.
            if (holder is ShareViewHolder) {
                holder.bind()
            }
        }

        override fun getItemCount(): Int {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13200,
                arrayOfNulls<Class<*>>(0),
                Int::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return result.result as Int
            }
            // Follows the list, so an empty list, which build uses when no items were added, shows
            // an empty grid.
            return shareList.size
        }

        /**
         * Views are looked up once in init. bind and shareByType then read the enclosing dialog's
         * fields through the two inner-class levels.
         */
        inner class ShareViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private var iconView: AppCompatImageView? = null
            private var nameView: AppCompatTextView? = null
            fun bind() {
                if (PatchProxy.proxy(
                        arrayOfNulls<Any>(0),
                        this,
                        changeQuickRedirect,
                        false,
                        13201,
                        arrayOfNulls<Class<*>>(0),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // The holder's current adapter position picks the entry, so the fifth cell, at
                // position 4, shows shareList[4].
                val shareUiInfo =
                    shareList[adapterPosition]
                // The drawable resource id is applied as the view's background, not as its image.
                iconView?.background = ContextCompat.getDrawable(
                    itemView.context, shareUiInfo.shareIcon
                )
                nameView?.text = shareUiInfo.shareName
                // Each click starts a new bitmap load, and the share only happens in a Glide
                // callback once the load finishes or fails. The lambda captures the entry that was
                // bound, and a rebind installs a new listener for the new entry.
                iconView?.setOnClickListener { v: View? ->
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(
                                this@ShareDialog,
                                this@ShareViewHolder,
                                shareUiInfo,
                                v
                            ),
                            null,
                            changeQuickRedirect,
                            true,
                            13203,
                            arrayOf(
                                ShareDialog::class.java,
                                ShareViewHolder::class.java,
                                ShareUiInfo::class.java,
                                View::class.java
                            ),
                            Void.TYPE
                        ).isSupported
                    ) {
                        return@setOnClickListener
                    }
                    // SimpleTarget created without a size loads the bitmap at its original
                    // dimensions.
                    Glide.with(context)
                        .asBitmap()
                        .load(thumbUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                if (PatchProxy.proxy(
                                        arrayOf<Any?>(resource, transition),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        13205,
                                        arrayOf(
                                            Bitmap::class.java,
                                            Transition::class.java
                                        ),
                                        Void.TYPE
                                    ).isSupported
                                ) {
                                    return
                                }
                                // Shares with the decoded thumbnail.
                                shareByType(
                                    shareUiInfo,
                                    resource
                                )
                            }

                            override fun onLoadFailed(
                                errorDrawable: Drawable?
                            ) {
                                if (PatchProxy.proxy(
                                        arrayOf<Any?>(errorDrawable),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        13206,
                                        arrayOf(Drawable::class.java),
                                        Void.TYPE
                                    ).isSupported
                                ) {
                                    return
                                }
                                // Fall back to the launcher icon when the thumbnail cannot be loaded
                                val bitmap = BitmapUtils.toBitmap(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.share_ic_launcher
                                    )
                                )
                                // The launcher drawable is turned into a bitmap so the share still
                                // goes ahead when the thumbnail cannot be loaded.
                                shareByType(
                                    shareUiInfo,
                                    bitmap!!
                                )
                            }
                        })
                }
            }

            /**
             * Chooses the share path from the entry's shareType. Only the two WeChat types use the
             * bitmap; the QQ paths share through URLs with the activity and listener. Any other
             * type shows a short toast instead of sharing.
             */
            private fun shareByType(
                info: ShareUiInfo,
                bitmap: Bitmap
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(info, bitmap),
                        this,
                        changeQuickRedirect,
                        false,
                        13202,
                        arrayOf(
                            ShareUiInfo::class.java,
                            Bitmap::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                val type = info.shareType
                when (type) {
                    // The type itself is passed on, so one shareWebpage call serves both WeChat
                    // types.
                    VchatShareWXType.SHARE_2_SESSION, VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS -> WeChatShareManager.getInstance()
                        .shareWebpage(
                            itemView.context,
                            type,
                            imageUrl,
                            shareTitle,
                            shareSummary,
                            bitmap
                        )
                    // activity is the one given to the Builder, and build does not return without
                    // it because it asserts it non-null.
                    VchatShareWXType.SHARE_2_QQ_SESSION -> QqManager.getInstance()
                        .shareToQq(
                            shareTitle,
                            thumbUrl,
                            shareSummary,
                            targetUrl,
                            imageUrl,
                            activity,
                            listener
                        )
                    VchatShareWXType.SHARE_2_QQ_ZONE -> QqManager.getInstance()
                        .shareToQzone(
                            shareTitle,
                            thumbUrl,
                            shareSummary,
                            targetUrl,
                            imageUrl,
                            activity,
                            listener
                        )
                    else -> {
                        // Reached for any share type not handled above.
                        Toast.makeText(
                            context,
                            "暂不支持该方式分享,请升级到新版",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            /**
             * Runs when the holder is created, before any bind; the ?. calls in bind skip a view
             * whose id is absent from item_share.
             */
            init {
                iconView = itemView.findViewById(R.id.iv_share_icon)
                nameView = itemView.findViewById(R.id.tv_share_name)
            }
        }
    }

    /**
     * Value type for one grid entry: a drawable resource id, a label and a share type. equals and
     * hashCode both compare all three fields, so entries equal by value also hash alike.
     */
    class ShareUiInfo(
        val shareIcon: Int,
        val shareName: String,
        val shareType: VchatShareWXType
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Checks in this order: identity first, then type, then icon, name and share type.
         */
        override fun equals(other: Any?): Boolean {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(other),
                this,
                changeQuickRedirect,
                false,
                13214,
                arrayOf(Any::class.java),
                Boolean::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return result.result as Boolean
            }
            if (this === other) return true
            if (other !is ShareUiInfo) return false
            if (shareIcon != other.shareIcon) return false
            if (shareName != other.shareName) return false
            return shareType == other.shareType
        }

        override fun hashCode(): Int {
            val patchResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13213,
                arrayOfNulls<Class<*>>(0),
                Int::class.javaPrimitiveType
            )
            if (patchResult.isSupported) {
                return patchResult.result as Int
            }
            // Folds in each field with multiplier 31, wrapping on Int overflow. For example, icon
            // 1, name hash 2 and type hash 3 give (1*31+2)*31+3 = 1026.
            var result = shareIcon
            result = 31 * result + shareName.hashCode()
            result = 31 * result + shareType.hashCode()
            return result
        }

        override fun toString(): String {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13212,
                arrayOfNulls<Class<*>>(0),
                String::class.java
            )
            if (result.isSupported) {
                return result.result as String
            }
            return "ShareUiInfo(shareIcon=$shareIcon, shareName=$shareName, shareType=$shareType)"
        }

    }

    /**
     * Collects settings through setters that return the same builder for chaining; build only
     * needs the activity to have been set.
     */
    class Builder {
        private var shareTitle: String? = null
        private var shareSummary: String? = null
        private var targetUrl: String? = null
        private var activity: Activity? = null
        /**
         * Starts empty, not null, so the null branches in addItem and buildList only matter if the
         * list is ever set to null.
         */
        private var builderList: MutableList<ShareUiInfo>? = mutableListOf()
        private var imageUrl: String? = null
        private var listener: IUiListener? = null
        private var thumbUrl: String? = null

        fun setImageUrl(imageUrl: String): Builder {
            this.imageUrl = imageUrl
            return this
        }

        fun setThumbUrl(thumbUrl: String?): Builder {
            this.thumbUrl = thumbUrl
            return this
        }

        fun setTargetUrl(targetUrl: String?): Builder {
            this.targetUrl = targetUrl
            return this
        }

        fun setActivity(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        fun setShareTitle(shareTitle: String?): Builder {
            this.shareTitle = shareTitle
            return this
        }

        fun setShareSummary(shareSummary: String?): Builder {
            this.shareSummary = shareSummary
            return this
        }

        /**
         * Entries keep the order they are added in, which becomes their order in the grid;
         * duplicates are kept.
         */
        fun addItem(name: String, iconRes: Int, type: VchatShareWXType): Builder {
            val uiInfo = ShareUiInfo(iconRes, name, type)
            builderList?.add(uiInfo) ?: run {
                builderList = mutableListOf()
                builderList?.add(uiInfo)
            }
            return this
        }

        /**
         * Appends to any items added so far instead of replacing them; a null list adds nothing.
         */
        fun buildList(list: List<ShareUiInfo>?): Builder {
            builderList?.run {
                addAll(list ?: mutableListOf())
            } ?: run {
                builderList = mutableListOf()
                builderList?.addAll(list ?: mutableListOf())
            }
            return this
        }

        fun setListener(listener: IUiListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(): ShareDialog {
            // Throws NullPointerException when setActivity was never called; the activity then
            // becomes the dialog's context.
            val dialog = ShareDialog(activity!!)
            // The dialog receives this builder's list object itself, not a copy, so items added to
            // the builder afterwards also show in the dialog.
            dialog.shareList = builderList ?: mutableListOf()
            dialog.shareTitle = shareTitle
            dialog.listener = listener
            dialog.imageUrl = imageUrl
            dialog.shareSummary = shareSummary
            dialog.thumbUrl = thumbUrl
            dialog.targetUrl = targetUrl
            // The activity is needed by the QQ share calls, and it is also the dialog's context,
            // so it must be set before build.
            dialog.activity = activity
            return dialog
        }
    }

    companion object {

        /**
         * Column count for the share grid.
         */
        const val DEFAULT_ADAPTER_COUNT = 4
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
