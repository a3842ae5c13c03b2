package com.talvetra.vchat.module_room.background.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.background.widget.RoomBackgroundV2ContentListLayout
import com.talvetra.vchat.module_room.background.widget.RoomBackgroundV2CustomLayout

/**
 * The two pages of the room background dialog: the preset backgrounds and the custom ones. Both pages are made with
 * the adapter, so the dialog sets their listeners before the pager shows them.
 */
class RoomBackgroundPagerAdapter : PagerAdapter() {

    /**
     * Both pages are inflated once, when the adapter is built, so the dialog can set listeners
     * before the pager asks for any page.
     */
    private val contentListLayout = LayoutInflater.from(DeviceInfo.getAppContext2())
        .inflate(R.layout.room_background_v2_content_page, null) as RoomBackgroundV2ContentListLayout

    private val customLayout = LayoutInflater.from(DeviceInfo.getAppContext2())
        .inflate(R.layout.room_background_v2_custom_page, null) as RoomBackgroundV2CustomLayout

    fun setItemClickListener(listener: BackgroundAdapter.OnBackgroundSelectedListener?) {
        contentListLayout.onBackgroundImageItemClickListener = listener
    }

    fun getContentListLayout(): RoomBackgroundV2ContentListLayout = contentListLayout

    fun getCustomLayout(): RoomBackgroundV2CustomLayout = customLayout

    override fun getCount(): Int = 2

    /**
     * instantiateItem returns the page view itself, so the key and the view are the same object.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Position 0 is the preset list; any other position gets the custom page.
        val page: View = if (position == 0) contentListLayout else customLayout
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The page must leave its parent here, because the same instance is added again later and
        // a view cannot have two parents.
        container.removeView(item as View)
    }
}
