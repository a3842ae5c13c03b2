package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.BannerBean
import com.talvetra.vchat.bb.common.service.ServiceManager

/**
 * The room's banner carousel: one page per banner showing its image (its drawable resource when it
 * has one, else its icon URL); a tap opens the banner's goto target.
 */
class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FixedViewPager(context, attrs) {

    fun setData(banners: List<BannerBean>?) {
        // A null list gives an empty carousel. Each call installs a new adapter, replacing all
        // pages.
        adapter = BannerPagerAdapter(banners ?: emptyList())
    }

    /**
     * A carousel page adapter; getRealCount is the number of distinct pages behind getCount.
     */
    abstract class CarouselAdapter : PagerAdapter() {
        abstract fun getRealCount(): Int
    }

    /**
     * Pages map one to one onto banners, with no looping.
     */
    private class BannerPagerAdapter(private val banners: List<BannerBean>) : CarouselAdapter() {
        override fun getRealCount(): Int = banners.size

        /**
         * Equal to getRealCount because this adapter repeats no pages.
         */
        override fun getCount(): Int = banners.size

        /**
         * Each page object is the ImageView returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner = banners[position]
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // 0 means the banner has no drawable resource, so the icon URL is loaded instead.
            if (banner.iconResourceId != 0) {
                image.setImageResource(banner.iconResourceId)
            } else {
                Glide.with(image).load(banner.icon).into(image)
            }
            // A tap does nothing when no goto helper service is registered.
            image.setOnClickListener { ServiceManager.gotoHelperService?.gotoPage(it.context, banner.gotoStr) }
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the ImageView added in instantiateItem.
            container.removeView(obj as View)
        }
    }
}
