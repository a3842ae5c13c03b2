package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.util.AttributeSet
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * The tab strip of the message page's simple mode: SmartTabLayout, set up with the page's
 * ViewPager through setViewPager.
 */
class MsgSmartTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SmartTabLayout(context, attrs, defStyle)
