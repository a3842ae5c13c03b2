/*
 * Measures a linear layout whose height, under an AT_MOST limit, is cut by a fixed reserve for the
 * rest of the publish screen and then raised to a minimum content height before normal
 * LinearLayout measuring runs. EXACTLY and UNSPECIFIED specs pass through unchanged.
 */
package com.talvetra.vchat.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @描述 高度受限时减去其余部分的高度重新计算内容高度，并保证内容不低于最小高度
 */

public class FeedPublishContentLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    //发布内容之外的其他部分总高度
    private int reservedHeight = DensityUtil.dpToPx(172.0F);

    private int minContentHeight = DensityUtil.dpToPx(78.0F);//最小内容高度

    public FeedPublishContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy reports the call as supported for changeQuickRedirect, this body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 24622, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int preHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Worked case with a 430px reserve and a 195px floor: a 1000px limit leaves 570px, and a
        // 600px limit leaves 170px, which is raised to 195px.
        if (mode == MeasureSpec.AT_MOST && preHeight > reservedHeight) {
            VLog.info("FeedPublishContentLayout", "pre height =" + preHeight);
            preHeight = preHeight - reservedHeight;
            if (preHeight < minContentHeight) {//不低于最小内容高度
                preHeight = minContentHeight;
            }
            VLog.info("FeedPublishContentLayout", "after height =" + preHeight);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(preHeight, mode));
        } else {
            // A limit not above the reserve is passed on whole rather than reduced.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
