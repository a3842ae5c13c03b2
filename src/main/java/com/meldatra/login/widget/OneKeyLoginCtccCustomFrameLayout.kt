/*
 * A FrameLayout that ties a LoginAgreementHelper, created lazily with 2 and itself, to its window
 * lifecycle. Attaching registers the helper's one-shot layout listener, and detaching has the
 * helper dismiss its dialog.
 */
package com.meldatra.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.meldatra.login.agreement.LoginAgreementHelper

class OneKeyLoginCtccCustomFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    private val oneKeyLoginComplianceHelper: LoginAgreementHelper by lazy { LoginAgreementHelper(2, this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        oneKeyLoginComplianceHelper.addOneShotLayoutListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        oneKeyLoginComplianceHelper.dismissDialog()
    }
}
