/*
 * Backs a ViewPager that shows the gift images from a user's gift wish list, one ImageView per
 * page. setGiftWishItems replaces the stored items and tells the pager to rebuild. getCount and
 * instantiateItem work together: with two or more items the count is Int.MAX_VALUE, and each page
 * position is wrapped onto the list with a modulo.
 */
package com.talvetra.vchat.module_room.oldstyle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse

class GiftWishPagerAdapter : PagerAdapter() {
    /**
     * Owned by the adapter; replaced only through setGiftWishItems, so callers' lists are never
     * held directly.
     */
    private val giftWishItems = mutableListOf<OtherProfileResponse.GiftWishItemInfo>()

    /**
     * A null or empty list clears the pager to zero pages.
     */
    fun setGiftWishItems(list: List<OtherProfileResponse.GiftWishItemInfo>?) {
        giftWishItems.clear()
        if (!list.isNullOrEmpty()) {
            giftWishItems.addAll(list)
        }
        notifyDataSetChanged()
    }

    // 多于一个时返回极大值以实现无限循环
    override fun getCount(): Int {
        return if (giftWishItems.size <= 1) {
            giftWishItems.size
        } else {
            Int.MAX_VALUE
        }
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(group: ViewGroup, position: Int): Any {
        val imageView = ImageView(group.context)
        imageView.layoutParams = androidx.viewpager.widget.ViewPager.LayoutParams()
        group.addView(imageView)
        // Pages repeat the list in order: with 3 items, position 7 gives 7 % 3 = 1, the second
        // item. A null gift passes a null image to the loader.
        GlideManagers.with(imageView).load(giftWishItems[position % giftWishItems.size].gift?.image).into(imageView)
        return imageView
    }

    /**
     * Only the View that instantiateItem returned is removed; anything else is ignored.
     */
    override fun destroyItem(group: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let {
            group.removeView(it)
        }
    }
}
