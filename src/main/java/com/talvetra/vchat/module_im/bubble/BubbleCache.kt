/*
 * Keeps process-wide caches of message bubble styles, VIP members and bubble bitmaps, keyed by
 * user id or image URL. Styles arrive in two ways: group member lists converted through
 * toBubbleInfo, and a per-peer network query whose callback stores the returned styles and evicts
 * users left out. Each non-null stored style starts background Glide loads of its four images into
 * the bitmap map. loadBubbleBitmap returns a cached bitmap or null and fills the cache later. The
 * maps are plain HashMaps with no locking.
 */
package com.talvetra.vchat.module_im.bubble

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.LogoutEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_group.entity.GroupBubbleInfo
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.MessageBubbleData
import com.talvetra.vchat.module_im.api.response.MessageBubbleInfo
import com.talvetra.vchat.module_im.api.response.ViewMember
import com.meldatra.login.api.AccountHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder

object BubbleCache {
    /**
     * Values may be null, because updateMemberBubbles stores null for members whose bubble is
     * null.
     */
    private val bubbleInfos = HashMap<String, MessageBubbleInfo?>()
    private val vipMembers = HashMap<String, ViewMember>()
    /**
     * Keyed by image URL, and acts as the memory cache because every Glide request here skips
     * Glide's own memory cache.
     */
    private val bubbleBitmaps = HashMap<String, Bitmap>()

    fun getBubbleInfos() = bubbleInfos
    fun getVipMembers() = vipMembers
    fun getBubbleBitmaps() = bubbleBitmaps

    private var api: ImApi? = null

    // Builds a serialized nine-patch chunk for a bubble bitmap
    fun buildNinePatchChunk(bitmap: Bitmap): ByteArray {
        // The x stops come from the width and the y stops from the height, so a 40-pixel-wide
        // bitmap gets x stops 20..21.
        val xStops = intArrayOf(bitmap.width / 2, bitmap.width / 2 + 1)
        val yStops = intArrayOf(bitmap.height / 2, bitmap.height / 2 + 1)

        // Capacity matches what is written: 4 single bytes, 7 zero ints, 4 stop ints and 9 ints of
        // 1, so 4 + 28 + 16 + 36 = 84 bytes, in the device's native byte order.
        val buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put(2.toByte())
        buffer.put(2.toByte())
        buffer.put(9.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)

        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)

        buffer.putInt(xStops[0])
        buffer.putInt(xStops[1])
        buffer.putInt(yStops[0])
        buffer.putInt(yStops[1])

        for (j in 0..8) buffer.putInt(1)

        // Returns the whole backing array, so the result is 84 bytes whatever the bitmap size.
        return buffer.array()
    }

    /**
     * A null id returns null without a lookup, and an id stored with a null style also returns
     * null.
     */
    fun getBubbleInfo(userId: String?): MessageBubbleInfo? {
        userId ?: return null
        return bubbleInfos[userId]
    }

    fun getApi(): ImApi {
        if (api == null)
            api = ServiceLocator.instance.createDefaultService(ImApi::class.java)
        return api!!
    }

    /**
     * Returns the cached bitmap only if it is present and not recycled. Otherwise it starts an
     * asynchronous Glide load and returns null at once, so callers need a fallback and must ask
     * again after the target has stored the bitmap.
     */
    fun loadBubbleBitmap(bubbleUrl: String): Bitmap? {
        if (bubbleBitmaps[bubbleUrl] != null && !bubbleBitmaps[bubbleUrl]!!.isRecycled) return bubbleBitmaps[bubbleUrl]
        val target = BubbleBitmapTarget(bubbleUrl)
        Glide.with(DeviceInfo.getAppContext2()).asBitmap()
            .load(bubbleUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.shape_chat_tran)
                    .error(R.drawable.shape_chat_tran)
                    .dontAnimate()
            )
            .into(target)
        return null
    }

    /**
     * Uses the same cache check and request as loadBubbleBitmap, but its target stores the bitmap
     * without posting an event.
     */
    fun preloadBubbleBitmap(bubbleUrl: String) {
        if (bubbleBitmaps[bubbleUrl] != null && !bubbleBitmaps[bubbleUrl]!!.isRecycled) return
        val target = PreloadBitmapTarget(bubbleUrl)
        Glide.with(DeviceInfo.getAppContext2()).asBitmap()
            .load(bubbleUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.shape_chat_tran)
                    .error(R.drawable.shape_chat_tran)
                    .dontAnimate()
            )
            .into(target)
    }

    fun updateMemberBubbles(list: List<GroupProfileMemberInfo>?) {
        list?.forEach {
            val bubbleInfo = toBubbleInfo(it.bubble)
            // The entry is written before the null check, so a member whose bubble is null
            // replaces any earlier style with null.
            getBubbleInfos()[it.userId ?: ""] = bubbleInfo
            bubbleInfo ?: return@forEach
            preloadBubbleBitmap(bubbleInfo.leftBubble)
            preloadBubbleBitmap(bubbleInfo.rightBubble)
            preloadBubbleBitmap(bubbleInfo.leftBubbleBackground)
            preloadBubbleBitmap(bubbleInfo.rightBubbleBackground)
        }
        // Posted once after the whole list, even when the list is null, and before any preload has
        // finished.
        EventBusUtil.postEvent(LogoutEvent())
    }

    fun toBubbleInfo(info: GroupBubbleInfo?): MessageBubbleInfo? {
        info ?: return null
        return MessageBubbleInfo(
            info.id,
            info.textColor,
            info.leftBubble,
            info.leftBubbleBackground,
            info.rightBubble,
            info.rightBubbleBackground,
            info.isUsed,
            info.canBeUsed,
            info.userId,
            info.vipCardType,
            info.name,
            info.image
        )
    }

    /**
     * The response goes to BubbleFetchCallback for this remoteId, and a failure leaves the caches
     * unchanged.
     */
    fun fetchBubbles(remoteId: String) {
        NetRequests.subscribe2(getApi().queryBubble(remoteId), BubbleFetchCallback(remoteId))
    }

    private class BubbleBitmapTarget(private val bubbleUrl: String) : SimpleTarget<Bitmap>() {
        override fun onLoadCleared(drawable: Drawable?) {}

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            try {
                // Stores a mutable ARGB_8888 copy rather than the bitmap Glide passed in. If
                // copying throws, the exception is swallowed and no entry is written, so the next
                // call starts another request.
                val copy = resource.copy(Bitmap.Config.ARGB_8888, true)
                getBubbleBitmaps()[bubbleUrl] = copy
                EventBusUtil.postEvent(LogoutEvent())
            } catch (e: Exception) {
            }
        }
    }

    private class PreloadBitmapTarget(private val bubbleUrl: String) : SimpleTarget<Bitmap>() {
        override fun onLoadCleared(drawable: Drawable?) {}

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            try {
                val copy = resource.copy(Bitmap.Config.ARGB_8888, true)
                getBubbleBitmaps()[bubbleUrl] = copy
            } catch (e: Exception) {
            }
        }
    }

    private class BubbleFetchCallback(private val remoteId: String) :
        ResponseCallback<MessageBubbleData>() {
        override fun onSuccess(response: VchatResponse<MessageBubbleData>?) {
            // Starts with the peer and the signed-in user. Each user returned with a bubble is
            // crossed off, and whoever remains is evicted below.
            val uids = mutableListOf(remoteId, AccountHelper.getSelfUserId())
            response?.data?.bubbles?.forEach {
                if (uids.contains(it.userId))
                    uids.remove(it.userId)
                // Bubbles for other users are stored and preloaded too, but only the two listed
                // ids take part in eviction.
                getBubbleInfos()[it.userId] = it
                preloadBubbleBitmap(it.leftBubble)
                preloadBubbleBitmap(it.rightBubble)
                preloadBubbleBitmap(it.leftBubbleBackground)
                preloadBubbleBitmap(it.rightBubbleBackground)
            }
            // This is stored before the eviction loop, so a VIP entry for a listed user who got no
            // bubble back is removed again.
            response?.data?.vipMember?.let {
                getVipMembers()[it.userId] = it
            }
            // Users without a returned bubble lose their cached entries
            uids.forEach {
                // With remoteId A and self B, a response carrying only A's bubble removes B's
                // bubble and VIP entries.
                getBubbleInfos().remove(it)
                getVipMembers().remove(it)
            }
            EventBusUtil.postEvent(LogoutEvent())
        }

        override fun onFailure(msg: String?) {

        }
    }
}
