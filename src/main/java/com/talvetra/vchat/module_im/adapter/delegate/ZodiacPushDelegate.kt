/*
 * Renders one kind of chat message as a card: a title, a subtitle, a background image and two
 * round avatars. The delegate reports which content type it handles, inflates the item layout and
 * hands each bind to its view holder. The view holder reads the message text as JSON and fills its
 * views from the parsed object. The background is loaded into a custom target that later sets the
 * container's background. Each overriding method first offers the call to the hot-patch proxy and
 * runs its own body only when no patch takes it.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.WrapNewUserMsgAcceptInfo
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Binds only messages whose content type matches the value returned by getContentType.
 */
class ZodiacPushDelegate : BaseMessageDelegate() {

    companion object {
        // Robust hot-patch redirect hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // When a loaded patch handles this call, isSupported is true and the body below is
        // skipped; the number and the class array identify this method to the proxy.
        if (!PatchProxy.proxy(
                arrayOf<Any>(items, i, holder, payloads),
                this,
                changeQuickRedirect,
                false, 33810,
                arrayOf<Class<*>>(List::class.java,
                    Integer.TYPE,
                    RecyclerView.ViewHolder::class.java,
                    MutableList::class.java),
                Void.TYPE
            ).isSupported
        ) {
            // The cast holds only because onCreateViewHolder builds a ZodiacPushViewHolder; a
            // holder of any other type would throw here.
            val viewHolder = holder as ZodiacPushViewHolder
            // The label, title, subtitle, flag and lists come from members of the base delegate,
            // not from the message itself.
            viewHolder.bindData(
                items, i,
                groupAdapter?.label, title, subtitle, enabled, exclude, include
            )
        }
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_PUSH_ZODIAC
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val changeQuickRedirect: ChangeQuickRedirect? =
            ZodiacPushViewHolder.changeQuickRedirect
        // The layout is inflated with attachToRoot false, so the RecyclerView attaches the view
        // itself; the renderer becomes the holder's click listener.
        return ZodiacPushViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat_push_zodiac, parent, false),
            renderer
        )
    }

    class ZodiacPushViewHolder(itemView: View, clickListner: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, clickListner) {

        companion object {
            // Robust hot-patch redirect hook
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * These fields are nullable because a view lookup can return null, and every use below
         * goes through a safe call.
         */
        private val tipView: TextView?
        private val titleView: TextView?
        private val containerLayout: FrameLayout?
        private val leftAvatar: CircleImageView?
        private val rightAvatar: CircleImageView?
        private val backgroundTarget = DrawableTarget()


        init {
            titleView = itemView.findViewById<TextView>(R.id.tv_push_title)
            containerLayout = itemView.findViewById<FrameLayout>(R.id.fl_container)
            tipView = itemView.findViewById<TextView>(R.id.tv_push_tip)
            leftAvatar = itemView.findViewById<CircleImageView>(R.id.civ_portrait_left)
            rightAvatar = itemView.findViewById<CircleImageView>(R.id.civ_portrait_right)
        }

        fun bindData(data: List<VchatUIMessage>, i: Int, agoraTag: String?, title: String?, tipss: String?, enable: Boolean, exclude: List<String>?, include: List<String>?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(data, Integer.valueOf(i), agoraTag, title, tipss, (if (enable) 1 else 0).toByte(), exclude, include), this, changeQuickRedirect, false, 33812, arrayOf<Class<*>>(
                    MutableList::class.java,
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Boolean.TYPE,
                    MutableList::class.java,
                    MutableList::class.java
                ), Void.TYPE).isSupported
            ) {
                // If no message is found at i, every value after this is null and the views are
                // given null text.
                val message = ChatMessageHelper.getMessageAt(i, data)
                val msg = message?.message?.text
                // The parsed object holds the titles, the type and both users; any missing level
                // makes the matching view receive null.
                val obj = GsonUtils.fromJson(msg, (WrapNewUserMsgAcceptInfo::class.java))
                titleView?.text = obj?.newUserMsgAcceptInfo?.msgAcceptMainTitle
                tipView?.text = obj?.newUserMsgAcceptInfo?.msgAcceptSubtitle
                containerLayout?.let {
                    // Background image chosen by the guide type
                    val url = when (obj?.newUserMsgAcceptInfo?.type) {
                        // The type picks the image: 0, 1 and 2 each select their own URL. Any
                        // other value, including a null type, gives an empty string.
                        0 -> "https://cdn.example/s1/u/jfcaffibc/single_chat_new_user_guide_constellation.png"
                        1 -> "https://cdn.example/s1/u/jfcaffibc/single_chat_new_user_guide_nearby.png"
                        2 -> "https://cdn.example/s1/u/jfcaffibc/single_chat_new_user_guide_parallel.png"
                        else -> ""
                    }
                    // The request is scoped to the container view, and the result goes to
                    // backgroundTarget rather than to an ImageView.
                    Glide.with(it).load(url).into(backgroundTarget)

                }

                // Avatars are loaded through smallUrl, so a null avatar yields a null string for
                // the loader.
                rightAvatar?.let { GlideManagers.with(it).load(obj?.newUserMsgAcceptInfo?.rightUser?.avatar?.smallUrl).into(it) }
                // Each avatar uses the same null-safe chain, so a missing user or avatar passes
                // null to the loader for that view.
                leftAvatar?.let { GlideManagers.with(it).load(obj?.newUserMsgAcceptInfo?.leftUser?.avatar?.smallUrl).into(it) }


            }
        }

        /**
         * Declared inner so that onResourceReady can reach the holder's containerLayout;
         * SimpleTarget reports no view size, so Glide loads the image at its original size.
         */
        inner class DrawableTarget :SimpleTarget<Drawable>(){
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                // This uses the same patch check as the other methods, under its own method
                // number.
                if (!PatchProxy.proxy(arrayOf<Any?>(resource, transition), this, changeQuickRedirect, false,
                        33813,
                        arrayOf<Class<*>>(Drawable::class.java, Transition::class.java),
                                    Void.TYPE).isSupported) {
                    // The drawable is set as the FrameLayout's background, not as the content of a
                    // child view, so it fills the whole container behind the text and avatars.
                    containerLayout?.setBackground(resource)

                }
            }
        }


    }


}
