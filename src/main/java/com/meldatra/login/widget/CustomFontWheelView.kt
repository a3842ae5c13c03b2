/*
 * A WheelView that asks ViewUtil to load a typeface with the application-wide context. It applies
 * the typeface once the listener reports a non-null result; a null result leaves the default font
 * in place.
 */
package com.meldatra.login.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.contrarywind.view.WheelView
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.AppEnvironment

class CustomFontWheelView : WheelView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewUtil.loadTypeface(
            AppEnvironment.context,
            object : ViewUtil.TypefaceLoadListener {
                override fun onTypefaceLoaded(typeface: Typeface?) {
                    if (typeface != null) {
                        setTypeface(typeface)
                    }
                }
            })
    }
}
